/*
 * Each emitted list, empty or not, only signals the stored callback with the stored text and data;
 * the cells themselves are never read.
 */
package org.vp.android.apps.search.ui.main_search.details.items.poi

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import org.vp.android.apps.search.data.model.response.get_poi_from_map_params.PoiCell
import org.vp.android.apps.search.data.utils.MyDispatchers

/**
 * [FlowCollector] used by [fetchNearbyPoiFlowAlt].
 */
internal class PoiItemClickCollectorAlt(
    private val onItemClickSuccess: (String, UIPOIItemData) -> Unit,
    private val text: String,
    private val data: UIPOIItemData
) : FlowCollector<List<PoiCell>> {
    override suspend fun emit(list: List<PoiCell>) {
        // The callback runs on the main dispatcher, whatever thread the flow emits on.
        withContext(MyDispatchers.main) {
            onItemClickSuccess(text, data)
        }
    }
}

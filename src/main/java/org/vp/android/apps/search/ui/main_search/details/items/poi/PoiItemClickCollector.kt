package org.vp.android.apps.search.ui.main_search.details.items.poi

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import org.vp.android.apps.search.data.model.response.get_poi_from_map_params.PoiCell
import org.vp.android.apps.search.data.utils.MyDispatchers

/**
 * [FlowCollector] used by [fetchNearbyPoiFlow].
 *
 * Every emitted list triggers [onItemClickSuccess] on the main dispatcher with [text]
 * and [data].
 */
internal class PoiItemClickCollector(
    private val onItemClickSuccess: (String, UIPOIItemData) -> Unit,
    private val text: String,
    private val data: UIPOIItemData
) : FlowCollector<List<PoiCell>> {
    /**
     * The list contents are ignored. Each emission, even an empty list, fires the callback once
     * with the same text and data.
     */
    override suspend fun emit(list: List<PoiCell>) {
        withContext(MyDispatchers.main) {
            onItemClickSuccess(text, data)
        }
    }
}

/*
 * Flow collector that turns each emitted POI cell list into a click callback, carrying the text
 * and data fixed at construction.
 */
package org.vp.android.apps.search.ui.main_search.details.items.poi

import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import org.vp.android.apps.search.data.model.response.get_poi_from_map_params.PoiCell
import org.vp.android.apps.search.data.utils.MyDispatchers

/**
 * Holds no mutable state, so every emission passes the same callback arguments.
 */
internal class PoiCellsCollector(
    private val onItemClickSuccess: (String, UIPOIItemData) -> Unit,
    private val text: String,
    private val data: UIPOIItemData
) : FlowCollector<List<PoiCell>> {
    override suspend fun emit(value: List<PoiCell>) {
        // The callback runs on the main dispatcher for every emitted list.
        withContext(MyDispatchers.main) {
            onItemClickSuccess(text, data)
        }
    }
}

/*
 * Starts a nearby POI lookup from a coordinate and a POI type, then fires the click callback with
 * fixed text and data each time the view model's flow emits. fetchNearbyPoiFlowNested does not
 * suspend: it launches a coroutine and returns at once, so the callback comes later and is dropped
 * if the view model scope is cancelled first.
 */
package org.vp.android.apps.search.ui.main_search.details.items.poi

import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.vp.android.apps.search.data.model.response.get_poi_from_map_params.PoiCell
import org.vp.android.apps.search.data.model.response.propertyDetails.POIS
import org.vp.android.apps.search.data.utils.MyDispatchers
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel

/**
 * [FlowCollector] used by [fetchNearbyPoiFlowNested].
 */
internal class PoiItemClickCollectorNested(
    private val onItemClickSuccess: (String, UIPOIItemData) -> Unit,
    private val text: String,
    private val data: UIPOIItemData
) : FlowCollector<List<PoiCell>> {
    /**
     * The list is ignored, and an emission alone counts as success, so a flow that never emits
     * never calls back.
     */
    override suspend fun emit(list: List<PoiCell>) {
        withContext(MyDispatchers.main) {
            onItemClickSuccess(text, data)
        }
    }
}

/**
 * Launches the nearby POI fetch on the [viewModelScope] of [viewModel] and collects the
 * result with a [PoiItemClickCollectorNested].
 */
internal fun fetchNearbyPoiFlowNested(
    viewModel: RSearchViewModel,
    latLng: LatLng,
    poi: POIS,
    onItemClickSuccess: (String, UIPOIItemData) -> Unit,
    text: String,
    data: UIPOIItemData
) {
    viewModel.viewModelScope.run {
        launch {
            // Coordinates are sent as decimal strings from Double.toString, and a null POI type
            // becomes an empty string.
            viewModel
                .getNearByPOICells(
                    latLng.latitude.toString(),
                    latLng.longitude.toString(),
                    poi.t ?: ""
                )
                .collect(
                    PoiItemClickCollectorNested(
                        onItemClickSuccess = onItemClickSuccess,
                        text = text,
                        data = data
                    )
                )
        }
    }
}

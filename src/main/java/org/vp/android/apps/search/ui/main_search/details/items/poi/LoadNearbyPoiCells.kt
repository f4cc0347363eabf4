/*
 * Queries nearby POI cells for a point and calls the click callback on the main dispatcher once
 * per emitted list, passing the caller's text and data.
 */
package org.vp.android.apps.search.ui.main_search.details.items.poi

import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.withContext
import org.vp.android.apps.search.data.model.response.propertyDetails.POIS
import org.vp.android.apps.search.data.utils.MyDispatchers
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel

suspend fun RSearchViewModel.loadNearbyPoiCells(
    latLng: LatLng, poi: POIS,
    onItemClickSuccess: (String, UIPOIItemData) -> Unit,
    text: String,
    data: UIPOIItemData
) {
    // Suspends until the flow ends, and a flow that emits nothing never calls the callback.
    getNearByPOICells(
        latLng.latitude.toString(), latLng.longitude.toString(),
        poi.t ?: ""
    ).collect { cells ->
        withContext(MyDispatchers.main) {
            onItemClickSuccess(text, data)
        }
    }
}

/*
 * Runs the same nearby-cell query as loadNearbyPoiCells, but hands each emission to a
 * PoiCellsCollector, which makes the main-dispatcher callback.
 */
package org.vp.android.apps.search.ui.main_search.details.items.poi

import com.google.android.gms.maps.model.LatLng
import org.vp.android.apps.search.data.model.response.propertyDetails.POIS
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel

suspend fun RSearchViewModel.loadNearbyPoiCellsAlt(
    latLng: LatLng, poi: POIS,
    onItemClickSuccess: (String, UIPOIItemData) -> Unit,
    text: String,
    data: UIPOIItemData
) {
    // Latitude and longitude go to the query as Double.toString text.
    getNearByPOICells(
        latLng.latitude.toString(), latLng.longitude.toString(),
        poi.t ?: ""
    ).collect(
        PoiCellsCollector(onItemClickSuccess, text, data)
    )
}

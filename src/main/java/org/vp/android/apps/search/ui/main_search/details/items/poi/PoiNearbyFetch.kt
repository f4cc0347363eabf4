package org.vp.android.apps.search.ui.main_search.details.items.poi

import com.google.android.gms.maps.model.LatLng
import org.vp.android.apps.search.data.model.response.propertyDetails.POIS
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel

/**
 * Fetches the POI cells near [latLng] for the type of [poi] and collects them with a
 * [PoiItemClickCollector].
 */
internal suspend fun fetchNearbyPoiFlow(
    viewModel: RSearchViewModel,
    latLng: LatLng,
    poi: POIS,
    onItemClickSuccess: (String, UIPOIItemData) -> Unit,
    text: String,
    data: UIPOIItemData
) {
    // Suspends until the flow completes. Coordinates are sent as Double.toString text, so 0.0001
    // becomes "1.0E-4", and a null POI type is sent as an empty string.
    viewModel
        .getNearByPOICells(latLng.latitude.toString(), latLng.longitude.toString(), poi.t ?: "")
        .collect(
            PoiItemClickCollector(
                onItemClickSuccess = onItemClickSuccess,
                text = text,
                data = data
            )
        )
}

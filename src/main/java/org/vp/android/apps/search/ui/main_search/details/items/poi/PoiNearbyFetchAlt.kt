/*
 * Suspends the caller while nearby POI cells for a coordinate and POI type are fetched, calling
 * the click callback once per emitted list.
 */
package org.vp.android.apps.search.ui.main_search.details.items.poi

import com.google.android.gms.maps.model.LatLng
import org.vp.android.apps.search.data.model.response.propertyDetails.POIS
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel

/**
 * Same fetch as [fetchNearbyPoiFlow], collected with a [PoiItemClickCollectorAlt].
 */
internal suspend fun fetchNearbyPoiFlowAlt(
    viewModel: RSearchViewModel,
    latLng: LatLng,
    poi: POIS,
    onItemClickSuccess: (String, UIPOIItemData) -> Unit,
    text: String,
    data: UIPOIItemData
) {
    // Returns only when the flow completes, and a null POI type is sent as an empty string.
    viewModel
        .getNearByPOICells(latLng.latitude.toString(), latLng.longitude.toString(), poi.t ?: "")
        .collect(
            PoiItemClickCollectorAlt(
                onItemClickSuccess = onItemClickSuccess,
                text = text,
                data = data
            )
        )
}

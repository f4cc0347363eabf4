/*
 * Moshi-parsed response holding PoiCell entries; an absent CELLS key yields an empty list.
 */
package org.vp.android.apps.search.data.model.response.get_poi_from_map_params

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetPOIFromMapItemsResponse(
    val CELLS: List<PoiCell>? = ArrayList()
)

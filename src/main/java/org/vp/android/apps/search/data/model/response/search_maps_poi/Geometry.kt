package org.vp.android.apps.search.data.model.response.search_maps_poi

import com.squareup.moshi.JsonClass

/**
 * Places result geometry: the place's position and the viewport that frames it.
 */
@JsonClass(generateAdapter = true)
data class Geometry(
    val location: Location? = null,
    val viewport: Viewport? = null
)

/*
 * Coordinate pair as two boxed doubles, each null when absent.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Location(
    val lat: Double? = null,
    val lng: Double? = null
)

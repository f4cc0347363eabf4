/*
 * Holds one photo's size, attribution strings and reference; each property is nullable and
 * defaulted when JSON omits it.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Photo(
    val height: Int? = 0,
    val html_attributions: List<String>? = ArrayList(),
    val photo_reference: String? = null,
    val width: Int? = 0
)

/*
 * Moshi model with three optional text fields, start, duration and recurrence, kept as raw
 * strings.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi.here.poi

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Structured(
    val duration: String? = null,
    val recurrence: String? = null,
    val start: String? = null
)

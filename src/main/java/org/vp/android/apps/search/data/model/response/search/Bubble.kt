/*
 * Holds a count with a latitude and longitude, all kept as nullable strings.
 */
package org.vp.android.apps.search.data.model.response.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Bubble(
    val count: String? = null,
    val latitude: String? = null,
    val longitude: String? = null
)

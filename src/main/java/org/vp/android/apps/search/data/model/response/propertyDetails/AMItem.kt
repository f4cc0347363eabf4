/*
 * Moshi reads keys "A" and "AL" into two strings; with no defaults, both must be present.
 */
package org.vp.android.apps.search.data.model.response.propertyDetails

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AMItem(

    @Json(name = "A") val A: String,
    @Json(name = "AL") val AL: String,
)

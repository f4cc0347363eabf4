/*
 * Holds an open_now flag that defaults to false when the key is absent.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OpeningHours(
    val open_now: Boolean? = false

)

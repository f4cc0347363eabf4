/*
 * Top-level nearby search reply: attributions, paging token, MapResult list and status, each
 * nullable and defaulted when JSON omits it.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchMapsNearByPOIResponse(
    val html_attributions: List<Any>? = ArrayList(),
    val next_page_token: String? = null,
    val results: List<MapResult>? = ArrayList(),
    val status: String? = null
)

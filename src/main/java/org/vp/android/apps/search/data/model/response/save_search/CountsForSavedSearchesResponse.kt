/*
 * Five optional strings, null by default, read and written by a Moshi-generated adapter under JSON
 * keys of the same names.
 */
package org.vp.android.apps.search.data.model.response.save_search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CountsForSavedSearchesResponse(
    val active: String? = null,
    val contract: String? = null,
    val criteria: String? = null,
    val offmarket: String? = null,
    val sold: String? = null
)

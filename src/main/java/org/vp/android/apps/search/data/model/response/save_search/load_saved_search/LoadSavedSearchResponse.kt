package org.vp.android.apps.search.data.model.response.save_search.load_saved_search

import com.squareup.moshi.JsonClass

/**
 * A saved search as the server stores it: its display text and the search parameters it ran with.
 */
@JsonClass(generateAdapter = true)
data class LoadSavedSearchResponse(
    val MS_DS_PARAMETERPAIRS: MSDSPARAMETERPAIRS? = null,
    val MS_DS_SEARCHDISPLAY: String? = null
)

/*
 * Holds the SAVEDSEARCHES object of a saved-search cells response, null when absent.
 */
package org.vp.android.apps.search.data.model.response.save_search.saved_search_cells

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SavedSearchCellsResponse(
    val SAVEDSEARCHES: SavedSearches? = null
)

/*
 * Holds a saved search's CELLS list, empty by default, and its FOUNDSEARCH string.
 */
package org.vp.android.apps.search.data.model.response.save_search.saved_search_cells

import com.squareup.moshi.JsonClass
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

@JsonClass(generateAdapter = true)
data class SavedSearches(
    val CELLS: List<CELLS>? = ArrayList(),
    val FOUNDSEARCH: String? = null
)

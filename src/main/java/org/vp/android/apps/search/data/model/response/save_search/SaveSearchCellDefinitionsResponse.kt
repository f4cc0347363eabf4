/*
 * Wraps an optional list of Section values that defaults to an empty mutable list.
 */
package org.vp.android.apps.search.data.model.response.save_search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SaveSearchCellDefinitionsResponse(
    val sections: List<Section>? = mutableListOf()
)

/*
 * Holds filter criteria as a nullable list of lists, empty by default.
 */
package org.vp.android.apps.search.data.model.response.filters_criteria

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FiltersCriteriaResponse(
    val listName: List<List<Any?>>? = ArrayList()
)

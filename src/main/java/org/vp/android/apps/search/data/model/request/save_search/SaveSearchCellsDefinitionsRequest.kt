/*
 * Converts four optional saved-search fields into a request map, keeping only the non-null ones
 * under keys named like the properties.
 */
package org.vp.android.apps.search.data.model.request.save_search

data class SaveSearchCellsDefinitionsRequest(
    var cd_SearchID: String? = null,
    var maxResults: String? = null,
    var results: String? = null,
    var suggestedName: String? = null,
) {
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()

        cd_SearchID?.let { map["cd_SearchID"] = it }
        // maxResults is a String, so a count goes into the map as text, not as a number.
        maxResults?.let { map["maxResults"] = it }
        results?.let { map["results"] = it }
        suggestedName?.let { map["suggestedName"] = it }

        return map
    }
}

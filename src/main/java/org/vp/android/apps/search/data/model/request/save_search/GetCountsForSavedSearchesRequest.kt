/*
 * Puts cdSearchID into a request map when it is non-null; otherwise the map is empty.
 */
package org.vp.android.apps.search.data.model.request.save_search

data class GetCountsForSavedSearchesRequest(
    var cdSearchID: String? = null,
) {
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        cdSearchID?.let { map["cdSearchID"] = it }
        return map
    }
}

/*
 * Puts cd_Contact into a request map only when it is non-null, else the map is empty.
 */
package org.vp.android.apps.search.data.model.request.save_search

data class GetSavedSearchCellsRequest(
    var cd_Contact: String? = null,
) {
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        cd_Contact?.let { map["cd_Contact"] = it }
        return map
    }
}

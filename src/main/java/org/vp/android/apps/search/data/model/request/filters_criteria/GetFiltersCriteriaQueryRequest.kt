/*
 * Holds an optional list name and turns it into a query map that gets the listName key only when
 * the name is not null.
 */
package org.vp.android.apps.search.data.model.request.filters_criteria

data class GetFiltersCriteriaQueryRequest(

    var listName: String? = null
) {
    fun toMap(): Map<String, String> {
        val hashMap = linkedMapOf<String, String>()
        listName?.let { hashMap["listName"] = it }
        return hashMap
    }
}

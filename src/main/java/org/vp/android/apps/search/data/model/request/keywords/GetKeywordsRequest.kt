/*
 * Wraps an optional field name as a request map, which is empty when the field is null.
 */
package org.vp.android.apps.search.data.model.request.keywords

data class GetKeywordsRequest(
    var field: String ?= null
) {
    fun toMap(): Map<String, Any> {
        val map = linkedMapOf<String, Any>()
        field?.let { map["field"] = it }
        return map
    }
}

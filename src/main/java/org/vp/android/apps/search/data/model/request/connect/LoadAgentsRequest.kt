package org.vp.android.apps.search.data.model.request.connect

/**
 * With no office and no text it asks for all active agents.
 */
data class LoadAgentsRequest(
    var cdOffice: String? = null,
    var searchText: String? = null
) {
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        cdOffice?.let { map["cd_Office"] = it }
        searchText?.let { map["searchText"] = it }
        return map
    }
}

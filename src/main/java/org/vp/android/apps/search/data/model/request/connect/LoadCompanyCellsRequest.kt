/*
 * Wraps the contact id as the map's cd_CONTACT entry; a null id leaves the map empty.
 */
package org.vp.android.apps.search.data.model.request.connect

data class LoadCompanyCellsRequest(
    var cd_CONTACT: String? = null
) {
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        cd_CONTACT?.let { map["cd_CONTACT"] = it }
        return map
    }
}

/*
 * Turns an optional contact code into a request parameter map, omitting the key when it is null.
 */
package org.vp.android.apps.search.data.model.request.contact

data class ContactDetailsRequest(
    var cd_Contact: String? = null
) {
    fun toMap(): Map<String, Any> {
        val params = mutableMapOf<String, Any>()
        cd_Contact?.let { params["cd_Contact"] = it }
        return params
    }
}

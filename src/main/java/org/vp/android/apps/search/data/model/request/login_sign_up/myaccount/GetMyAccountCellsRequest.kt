/*
 * Builds the request map from the contact id; with a null id the map is empty and no key is sent.
 */
package org.vp.android.apps.search.data.model.request.login_sign_up.myaccount

data class GetMyAccountCellsRequest(
    var cd_Contact: String? = null
) {
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        cd_Contact?.let { map["cd_Contact"] = it }
        return map
    }
}

/*
 * Turns an optional email into a request map; a null email gives an empty map.
 */
package org.vp.android.apps.search.data.model.request.login_sign_up.reset_password

data class ResetPasswordRequest(
    var CE_EMAIL: String? = null
) {
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        CE_EMAIL?.let { map["CE_EMAIL"] = it }

        return map
    }
}

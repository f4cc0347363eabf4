package org.vp.android.apps.search.data.model.request.login_sign_up.login

/**
 * The silent re-login with the stored, already hashed, password.
 */
data class LoginWithEncPassRequest(
    var hashedPass: String? = null,
    var email: String? = null
) {
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        hashedPass?.let { map["hashedPass"] = it }
        email?.let { map["email"] = it }
        return map
    }
}

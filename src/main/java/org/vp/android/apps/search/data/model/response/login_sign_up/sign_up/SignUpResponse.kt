/*
 * Holds the sign-up reply read from JSON; every field is nullable and defaults to null, so absent
 * keys simply leave that property null.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.sign_up

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignUpResponse(
    val LEADBOOSTER_AUTH_DATA: LEADBOOSTERAUTHDATA? = null,
    val agentPhoto: String? = null,
    val cd_Agent: String? = null,
    val cd_Contact: String? = null,
    val email: String? = null,
    val hashedPass: String? = null,
    val message: String? = null,
    val status: String? = null
)

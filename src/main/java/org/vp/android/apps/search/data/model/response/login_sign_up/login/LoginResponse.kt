/*
 * Holds the fields of a login JSON reply, including nested LEADBOOSTERAUTHDATA. Every property is
 * optional and defaults to null, except E, which defaults to 0 when its key is absent.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.login

import com.squareup.moshi.JsonClass
import org.vp.android.apps.search.data.model.response.login_sign_up.sign_up.LEADBOOSTERAUTHDATA

@JsonClass(generateAdapter = true)
data class LoginResponse(
    val CC_FIRSTNAME: String? = null,
    val CC_LASTNAME: String? = null,
    val LEADBOOSTER_AUTH_DATA: LEADBOOSTERAUTHDATA? = null,
    val agentPhoto: String? = null,
    val cd_Agent: String? = null,
    val cd_Contact: String? = null,
    val email: String? = null,
    val hashedPass: String? = null,
    val message: String? = null,
    val status: String? = null,
    val M: String? = null,
    val E: Int? = 0
)

/*
 * Response body for a password reset, with an optional message and status.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.reset_password

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResetPasswordResponse(
    val msg: String? = null,
    val status: String? = null,
)

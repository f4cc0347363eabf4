/*
 * Holds the three optional string fields of a change-password JSON reply, each null when its key
 * is absent.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.change_password

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChangePasswordResponse(
    val hashedPass: String? = null,
    val message: String? = null,
    val status: String? = null
)

/*
 * Response body for removing a notification token, with one optional status.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.remove_notification_token

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoveNotificationsTokenResponse(
    val status: String? = null,
)

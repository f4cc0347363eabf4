/*
 * Wraps the notifications response: a badge count defaulting to 0 and an entry list defaulting to
 * empty.
 */
package org.vp.android.apps.search.data.model.response.app_notifications

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FavtNotificationsResponse(
    val badgeCount: Int? = 0,
    val favoriteNotifications: List<FavtNotificationModel>? = ArrayList()
)

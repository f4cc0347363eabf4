/*
 * Holds a badge count and search notifications list, defaulting to 0 and an empty list.
 */
package org.vp.android.apps.search.data.model.response.app_notifications

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchNotificationsResponse(
  val badgeCount: Int? = 0,
  val searchNotifications: List<AppNotification>? = ArrayList()
)

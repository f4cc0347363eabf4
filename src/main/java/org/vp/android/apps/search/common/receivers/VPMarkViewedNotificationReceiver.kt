/*
 * Handles the mark-viewed action of a push notification. When the parcelable data under the shared
 * extra key says markViewed is true, it hands the data to the notification helper and then cancels
 * the notification whose id is parsed from notificationId. Any other intent is ignored.
 */
package org.vp.android.apps.search.common.receivers

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.common.helpers.VPNotificationHelper
import org.vp.android.apps.search.common.services.UIPushNotificationData

class VPMarkViewedNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val notificationData = intent?.getParcelableExtra<UIPushNotificationData>(VPNotificationReceiver.EXTRA_NOTIFICATION_DATA)
        if (notificationData != null && notificationData.markViewed?.toBoolean() == true) {
            VPNotificationHelper.handleMarkViewedAction(context, notificationData)
            val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(StringHelper.intValue(notificationData.notificationId))
        }
    }
}

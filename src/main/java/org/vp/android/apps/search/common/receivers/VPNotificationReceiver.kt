/*
 * Receives push notification broadcasts and opens RSearchActivity with the notification data,
 * unless the data is flagged as mark-viewed, in which case nothing happens. The data is read under
 * one extra key and sent on under the activity's key. It may be null, and the activity still
 * starts in that case.
 */
package org.vp.android.apps.search.common.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import org.vp.android.apps.search.common.helpers.VPLog
import org.vp.android.apps.search.common.services.UIPushNotificationData
import org.vp.android.apps.search.ui.main_search.RSearchActivity

class VPNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        VPLog.d(TAG, "--- Start onReceive")

        // -- Mark-viewed notifications are not shown
        val notificationData = intent.getParcelableExtra<UIPushNotificationData>(EXTRA_NOTIFICATION_DATA)
        if (notificationData?.markViewed != null && notificationData.markViewed?.toBoolean() == true) {
            return
        }
        val isForeground = notificationData?.notificationShadeTop?.toBoolean() ?: false
        val isAppActive = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isApplicationActive", false)

        VPLog.d(TAG, "adding IS_APPLICATION_ACTIVE to intent: " + isAppActive)

        // -- Start the intent
        val i = Intent(context, RSearchActivity::class.java)
        i.putExtra(RSearchActivity.EXTRA_NOTIFICATION_DATA, notificationData)
        // A receiver's context is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK to
        // start an activity from it.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        VPLog.d(TAG, "Starting VPNotificationActivity")
        context.startActivity(i)
    }

    companion object {
        /**
         * VPMarkViewedNotificationReceiver reads its notification data under this same key.
         */
        const val EXTRA_NOTIFICATION_DATA = "extra_notification_data"
        private val TAG = VPNotificationReceiver::class.java.name
    }
}

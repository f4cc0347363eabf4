/*
 * Builds the intent that opens VPNotificationActivity with the push notification data attached
 * under its EXTRA_DATA key. The new-task flag lets callers that lack an activity context start it.
 */
package org.vp.android.apps.search.common.services

import android.content.Context
import android.content.Intent
import org.vp.android.apps.search.common.activities.VPNotificationActivity

class PushNotificationHelper {

    companion object {
        private val TAG = PushNotificationHelper::class.java.simpleName

        fun buildNotificationIntent(data: UIPushNotificationData, context: Context): Intent {
            val intent = Intent(context, VPNotificationActivity::class.java)
            intent.putExtra(VPNotificationActivity.EXTRA_DATA, data)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }
    }
}

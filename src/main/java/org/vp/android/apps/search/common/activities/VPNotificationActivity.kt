/*
 * Handles a push notification opened through this activity, reading UIPushNotificationData from
 * the Intent extra. When the data asks to be marked viewed, it dismisses that notification by its
 * id; otherwise it opens the main search screen. Either way it finishes inside onCreate, so
 * nothing is shown.
 */
package org.vp.android.apps.search.common.activities

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.common.helpers.VPLog
import org.vp.android.apps.search.common.services.UIPushNotificationData
import org.vp.android.apps.search.ui.base.BaseActivity
import org.vp.android.apps.search.ui.main_search.RSearchActivity

class VPNotificationActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        VPLog.d(_TAG, "--- Start onCreate ---")

        val data = intent.getParcelableExtra<UIPushNotificationData>(EXTRA_DATA)

        val markViewed = data?.markViewed
        // Cancelling needs all three: the extra exists, markViewed is non-null, and it converts to
        // true. Any other case, including a missing extra, starts RSearchActivity instead.
        if (data != null && markViewed != null && markViewed.toBoolean()) {
            val nm = this.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            nm?.cancel(StringHelper.intValue(data.notificationId))
        } else {
            startActivity(Intent(this, RSearchActivity::class.java))
        }

        this.finish()
    }

    companion object {

        private val _TAG = VPNotificationActivity::class.java.name

        val EXTRA_DATA = "extra_data"
    }
}

package org.vp.android.apps.search.common.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.vp.android.apps.search.common.helpers.VPLog

/**
 * Told which app the user picked in a share chooser (EXTRA_CHOSEN_COMPONENT). The brand apps
 * override it to track shares; this base only logs the choice.
 */
open class VPShareReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        VPLog.d(_TAG, "shared with ${intent.extras?.get(Intent.EXTRA_CHOSEN_COMPONENT)}")
    }

    companion object {
        private val _TAG = VPShareReceiver::class.java.name
    }
}

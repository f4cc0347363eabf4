/*
 * Application subclass that sets up Firebase and the lead-tracking client at startup, then ties
 * tracking to activity visibility through lifecycle callbacks. Each resumed activity registers the
 * local event receiver and logs a page view. Each paused activity ends the page session and
 * unregisters that receiver, so the two callbacks must stay paired. The share receiver class is
 * registered in the inherited class map during construction.
 */
package org.vp.android.apps.search.firstweber.common.application

import android.app.Activity
import android.app.Application
import android.content.IntentFilter
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.vp.android.apps.search.common.application.VPPublicApplication
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.firstweber.R
import org.vp.android.apps.search.firstweber.common.managers.LeadBoosterManager
import org.vp.android.apps.search.firstweber.common.receivers.FIRSTWEBERShareReceiver
import org.vp.android.apps.search.firstweber.common.receivers.LeadBoosterEventReceiver

class FIRSTWEBERPublicApplication: VPPublicApplication()
    , Application.ActivityLifecycleCallbacks {

    companion object {
        private val _TAG = FIRSTWEBERPublicApplication::class.java.name
    }

    private val TAG = FIRSTWEBERPublicApplication::class.java.simpleName

    private val lbEventReceiver = LeadBoosterEventReceiver()

    /**
     * LeadBoosterManager.init must come before setDebug, because setDebug and every other manager
     * call do nothing while the client is still null.
     */
    override fun onCreate() {
        super.onCreate()

        val options = FirebaseOptions.Builder()
                .setApplicationId("YOUR_FIREBASE_APPLICATION_ID")
                .setApiKey("YOUR_FIREBASE_API_KEY")
                .setProjectId("YOUR_FIREBASE_PROJECT_ID")
        FirebaseApp.initializeApp(this, options.build())

        super.init()

        Log.d(TAG, "onCreate()")

        LeadBoosterManager.instance.init(applicationContext)
        LeadBoosterManager.instance.setDebug(AppDefaults.getInstance().isDebugRelease)

        AppDefaults.getInstance().setUsesLeadBoosterTracking(true)
    }

    /**
     * Registering here and unregistering in onActivityPaused keeps the receiver attached only
     * while an activity is in the foreground.
     */
    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)

        // register receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(lbEventReceiver,
                IntentFilter(getString(R.string.leadbooster_broadcast_event)))

        // log page session
        LeadBoosterManager.instance.pageView(HashMap())
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)

        // kill page session
        LeadBoosterManager.instance.killSession()

        // unregister receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(lbEventReceiver)
    }

    /**
     * Runs at construction, before onCreate, so the share receiver mapping exists before startup
     * begins.
     */
    init {
        _CLASS_MAP.put("CLASS_COMMON_SHARE_RECEIVER", FIRSTWEBERShareReceiver::class.java)
    }
}

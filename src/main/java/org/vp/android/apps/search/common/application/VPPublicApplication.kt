/*
 * Sets up app-wide services and downloads server-side defaults, but only when init() is called,
 * because onCreate here just logs. init() configures logging, Koin, AppDefaults and the API
 * client, then posts a bootstrap request whose callback stores app defaults and, if a URL is
 * configured, fetches mortgage calculator defaults in a second nested request. isInitialized turns
 * true only once both callbacks have set their flags. The class also listens to its own activity
 * lifecycle, handing new activities to ContextManager and keeping an "isApplicationActive"
 * preference in step with resume and pause.
 */
package org.vp.android.apps.search.common.application

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.facebook.stetho.Stetho
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker

import java.util.HashMap

import org.json.JSONObject
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.callbacks.VPCallback
import org.vp.android.apps.search.common.helpers.AccountHelper
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.InstanceStateHelper
import org.vp.android.apps.search.common.helpers.JsonHelper
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.common.helpers.VPLog
import org.vp.android.apps.search.common.helpers.VPNotificationHelper
import org.vp.android.apps.search.common.helpers.VPPublicApiClient
import org.vp.android.apps.search.common.receivers.VPNotificationReceiver
import org.vp.android.apps.search.common.receivers.VPShareReceiver
import org.vp.android.apps.search.listingsearch.helpers.ContextManager
import org.vp.android.apps.search.listingsearch.helpers.MortgageCalculatorDefaults
import org.vp.android.apps.search.ui.utils.CommonUtils

import timber.log.Timber

open class VPPublicApplication : Application(), Application.ActivityLifecycleCallbacks {

    companion object {
        internal val _TAG = VPPublicApplication::class.java.name

        @JvmField
        val _CLASS_MAP = HashMap<String, Class<*>>()

        const val _CLASS_COMMON_SHARE_RECEIVER = "CLASS_COMMON_SHARE_RECEIVER"

        /**
         * Set only inside init(), so it stays null until init() has run.
         */
        var instance: VPPublicApplication? = null
            private set
    }

    /**
     * Set to true only from within the bootstrap callback, never synchronously in init().
     */
    private var isAppDefaultsInitialized: Boolean = false
    private var isMortgageDefaultsInitialized: Boolean = false

    /**
     * Defaults setting for forcing login on the detail page.
     */
    var forceLoginForDetailPage = false

    /**
     * Defaults setting for whether or not detail page for multiple condo non-cluster listing
     * will use condo title or not.
     */
    var useCondoTitleForMultipleCondos = false

    // Google Analytics Tracker
    private var mTracker: Tracker? = null
    private var mVPNotificationReceiver: BroadcastReceiver? = null

    /**
     * Runs at construction, so the share receiver entry exists before onCreate or init(); a later
     * construction overwrites the same key.
     */
    init {
        _CLASS_MAP[_CLASS_COMMON_SHARE_RECEIVER] = VPShareReceiver::class.java
    }

    override fun onCreate() {
        super.onCreate()
        VPLog.d(_TAG, "--- Start onCreate ---")
    }

    /**
     * Initializes the application.
     * App defaults and mortgage defaults are loaded asynchronously.
     * Calling isInitialized will let the caller know if init is still in progress or not.
     */
    fun init() {
        Timber.plant(Timber.DebugTree())
        Stetho.initializeWithDefaults(this@VPPublicApplication)
        CommonUtils.restartKoin(applicationContext)
        instance = this
        ContextManager.init(this)
        // The debug/release decision must be made here, before the isDebugRelease check below
        // reads it.
        AppDefaults.getInstance().setDebugRelease(this)
        AppDefaults.getInstance().init(getString(R.string._SITE), getString(R.string._BOOTSTRAP_VERSION))

        // Debug builds point at the test API and show a test label; release builds use the
        // production URL and an empty label.
        if (AppDefaults.getInstance().isDebugRelease) {
            AppDefaults.getInstance().setVpAgentAPIBaseURLString(getString(R.string.VPAgentAPIBaseTestURLString))
            AppDefaults.getInstance().setTestVSProductionDisplay(getString(R.string.TestVSProductionDisplay))
        } else {
            AppDefaults.getInstance().setVpAgentAPIBaseURLString(getString(R.string.VPAgentAPIBaseURLString))
            AppDefaults.getInstance().setTestVSProductionDisplay("")
        }

        // Clears both flags so isInitialized reports false until the new bootstrap callbacks
        // finish.
        isAppDefaultsInitialized = false
        isMortgageDefaultsInitialized = false
        forceLoginForDetailPage = false
        useCondoTitleForMultipleCondos = false

        val sp = PreferenceManager.getDefaultSharedPreferences(this@VPPublicApplication)
        // Removes the flag left over from an earlier run; the next resumed activity writes it
        // again.
        sp.edit().remove("isApplicationActive").apply()

        // Start tracking when each activity is created.
        registerActivityLifecycleCallbacks(this@VPPublicApplication)

        // Listen for VP Notification while the app is running.
        mVPNotificationReceiver = VPNotificationReceiver()
        if (mVPNotificationReceiver != null) {
            LocalBroadcastManager.getInstance(this@VPPublicApplication).registerReceiver(mVPNotificationReceiver!!,
                    IntentFilter(getString(R.string.vp_notification_broadcast)))
        }

        VPNotificationHelper.registerNotificationChannels(this@VPPublicApplication)

        // Get version name.
        var versionName: String
        try {
            // If the package lookup fails, the API client is given "Unknown" as the version name.
            versionName = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            VPLog.e(_TAG, "Error determining versionName: $e")
            versionName = "Unknown"
        }

        // Initialize the API Client.
        VPPublicApiClient.getInstance().init(Build.VERSION.SDK_INT, versionName, getString(R.string._BUILD_VERSION), AppDefaults.getInstance().site)

        // The base URL is joined without a separator, so it must end with a slash; e.g. base
        // ".../api/", version 3, site S gives
        // ".../api/utility/plistToJson?bootStrapVersion=3&site=S".
        val bootstrapURL = AppDefaults.getInstance().vpAgentAPIBaseURLString + "utility/plistToJson?bootStrapVersion=" + AppDefaults.getInstance().bootstrapVersion + "&site=" + AppDefaults.getInstance().site

        VPLog.d(_TAG, "Bootstrapping from : $bootstrapURL")

        VPPublicApiClient.getInstance()
                .post<Any>(applicationContext, bootstrapURL, null, null, null, object : VPCallback {
                    override fun onPostExecute(response: Any?) {
                        // The response has to be a HashMap carrying a JSONObject under
                        // "RESPONSE_JSON"; any other shape makes these casts throw.
                        val responseMap = response as java.util.HashMap<String, Any>
                        val json = responseMap["RESPONSE_JSON"] as JSONObject?
                        val ad = JsonHelper.jsonObjectToHashMap(json)
                        VPLog.d(_TAG, "ad: $ad")
                        // App defaults are stored before validateAccount runs and before
                        // MC_APP_URL is read from them below.
                        AppDefaults.getInstance().setAppDefaults(ad)
                        val accountHelper = AccountHelper.getInstance()
                        accountHelper.validateAccount(applicationContext)

                        // Load mortgage calculator defaults if a URL is configured.
                        val mcAppURL = AppDefaults.getInstance().getAppValueAsString("MC_APP_URL")
                        VPLog.d(_TAG, "mcAppURL: $mcAppURL")

                        // A second request is made only for a valid URL; otherwise the mortgage
                        // flag is set at once so isInitialized is not held back.
                        if (StringHelper.isStringValid(mcAppURL)) {
                            VPPublicApiClient.getInstance()
                                    .post<Any>(applicationContext, mcAppURL, null, null, null, object : VPCallback {
                                        override fun onPostExecute(o: Any?) {
                                            VPLog.d(_TAG, "done mcAppURL")
                                            val responseMap = o as java.util.HashMap<String, Any>
                                            val json = responseMap["RESPONSE_JSON"] as JSONObject?
                                            val ad = JsonHelper.jsonObjectToHashMap(json)
                                            // An empty result is only logged: the defaults are
                                            // still initialised with the empty map and the flag is
                                            // still set.
                                            if (ad.size == 0) {
                                                VPLog.d(_TAG, "Unable to load Mortgage Default Values")
                                            }
                                            MortgageCalculatorDefaults.getInstance().init(ad)
                                            isMortgageDefaultsInitialized = true
                                            VPLog.d(_TAG, "isMortgateDefaultsInitialized: $isMortgageDefaultsInitialized")
                                        }
                                    })
                        } else {
                            VPLog.d(_TAG, "Warn: mcAppURL is not a valid string")
                            isMortgageDefaultsInitialized = true
                        }

                        // This is set right after the mortgage request is sent, not when it
                        // returns; isInitialized still waits because it also needs the mortgage
                        // flag.
                        isAppDefaultsInitialized = true
                    }
                })

        // Purge stored instance state items.
        InstanceStateHelper.purgeItems(this@VPPublicApplication)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Each newly created activity is handed to ContextManager, just as init() handed it the
        // application.
        ContextManager.init(activity)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        VPLog.d(_TAG, "--- Start onActivityResumed ---")
        VPLog.d(_TAG, "${activity.javaClass.name} resumed")
        val sp = PreferenceManager.getDefaultSharedPreferences(activity)
        // Moving from activity A to B pauses A (false) and then resumes B (true), so the stored
        // value ends up true while any activity is in front.
        sp.edit().putBoolean("isApplicationActive", true).apply()
    }

    override fun onActivityPaused(activity: Activity) {
        VPLog.d(_TAG, "--- Start onActivityPaused ---")
        VPLog.d(_TAG, "${activity.javaClass.name} paused")
        val sp = PreferenceManager.getDefaultSharedPreferences(activity)
        // When the last activity pauses nothing resumes it again, so the flag stays false while
        // the app is in the background.
        sp.edit().putBoolean("isApplicationActive", false).apply()
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * Returns the boolean indicating if the app defaults and mortgage defaults have been loaded.
     */
    val isInitialized: Boolean
        get() {
            VPLog.d(_TAG, "--- Start isInitialized ---")
            // Both asynchronous loads must have finished; callers can poll this after calling
            // init().
            return isAppDefaultsInitialized && isMortgageDefaultsInitialized
        }

    @Synchronized
    fun getDefaultTracker(): Tracker? {
        if (mTracker == null) {
            val analytics = GoogleAnalytics.getInstance(this)
            // GA_ACCOUNT is read from the bootstrap defaults, and the tracker built on the first
            // call is cached, so a call made before the defaults arrive fixes whatever value is
            // present at that moment.
            val gaTracker = AppDefaults.getInstance().getAppValueAsString("GA_ACCOUNT")
            mTracker = analytics.newTracker(gaTracker)
        }
        return mTracker
    }

    /**
     * Returns the same value as the forceLoginForDetailPage property, for callers that prefer a
     * method.
     */
    fun forceLoginForDetailPage(): Boolean {
        return forceLoginForDetailPage
    }

    fun useCondoTitleForMultipleCondos(): Boolean {
        return useCondoTitleForMultipleCondos
    }

    @Throws(ClassNotFoundException::class)
    fun getClass(key: String): Class<*> {
        // An unregistered key throws rather than returning null, so callers must handle
        // ClassNotFoundException.
        if (!_CLASS_MAP.containsKey(key)) {
            throw ClassNotFoundException("No class found for $key")
        }
        return _CLASS_MAP[key]!!
    }

    /**
     * Gets Google API Key.
     *
     * @return the key, empty by default
     */
    open fun getGoogleApiKey(): String {
        // Subclasses override this to supply a key; the base class gives an empty string.
        return ""
    }
}

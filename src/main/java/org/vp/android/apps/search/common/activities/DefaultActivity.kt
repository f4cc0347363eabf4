/*
 * Acts as the app's entry screen. It checks for a network, silently logs the user back in from
 * stored credentials, waits for app defaults, then loads the map-search filter criteria and opens
 * RSearchActivity with them. onCreate builds the view model, a local broadcast receiver and, if
 * enabled, AppsFlyer tracking. onResume registers the receiver and starts the work: IO for login
 * and filters, main thread for observing and navigation. onPause unregisters the receiver, so
 * registrations stay paired with the lifecycle.
 */
package org.vp.android.apps.search.common.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.preference.PreferenceManager

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.android.ext.android.inject
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.callbacks.VPCallback
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.common.helpers.DialogHelper
import org.vp.android.apps.search.common.helpers.KeystoreUserPass
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.common.helpers.VPLog
import org.vp.android.apps.search.data.Prefs
import org.vp.android.apps.search.data.model.request.filters_criteria.GetFiltersCriteriaQueryRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.login.LoginWithEncPassRequest
import org.vp.android.apps.search.domain.login_sign_up.LoginWithEncPassUseCase
import org.vp.android.apps.search.domain.search.GetFiltersCriteriaListFirstTimeUseCase
import org.vp.android.apps.search.ui.base.BaseActivity
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.UIFiltersData
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_search.RSearchActivity
import org.vp.android.apps.search.ui.main_search.filters.items.FilterOption
import org.vp.android.apps.search.ui.utils.NetworkUtils

/**
 * Also serves as its own AppsFlyer conversion listener, passed to init in onCreate. Every
 * conversion and attribution callback below is empty.
 */
class DefaultActivity : BaseActivity(), AppsFlyerConversionListener {

    /**
     * Stays null until onCreate assigns it, so later uses go through safe calls.
     */
    var defaultViewModel: DefaultViewModel? = null
    /**
     * Built once in onCreate, then registered in each onResume and unregistered in each onPause
     * with the same instance.
     */
    private var mRegistrationBroadcastReceiver: BroadcastReceiver? = null
    private var initCallback: VPCallback? = null
    /**
     * Koin resolves these lazily on first access, so none of them is created before onCreate or
     * onResume touches it.
     */
    val loginUseCase: LoginWithEncPassUseCase by inject()
    val prefs: Prefs by inject()
    val getFilters: GetFiltersCriteriaListFirstTimeUseCase by inject()
    val networkUtils: NetworkUtils by inject()

    private var numWaitTime: Int = 0
    companion object {
        val _TAG: String = DefaultActivity::class.java.name

        private const val _INTERVAL : Long = 100
        private const val _MAX_WAIT : Int = 1000
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        VPLog.d(_TAG, "--- Start onCreate ---")
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_default)

        // NewInstanceFactory builds DefaultViewModel through its no-argument constructor. The
        // instance is scoped to this activity, so a rotation reuses it rather than creating a new
        // one.
        defaultViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            DefaultViewModel::class.java
        )

        mRegistrationBroadcastReceiver = (object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The flag is read under a key taken from a string resource and defaults to false
                // when it was never written, which leads to the warning branch.
                val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
                val sentToken: Boolean = sharedPreferences.getBoolean(
                    getString(org.vp.android.apps.search.R.string.gcm_sent_token_to_server),
                    false
                )
                if (sentToken) {
                    VPLog.d(_TAG, getString(R.string.gcm_send_message))
                } else {
                    VPLog.w(_TAG, getString(R.string.gcm_token_error_message))
                }

            }
        })

        if (AppDefaults.getInstance().usesAppsFlyerTracking()) {
            val key: String = getString(R.string._APPSFLYERID)
            // The resource is split on semicolons and only the second piece is the dev key. For
            // example, "x;y" gives ["x","y"] and init uses "y". A value with no semicolon gives
            // one element, so AppsFlyer is not initialised at all, and pieces after the second are
            // ignored.
            val values = key.split(";".toRegex()).toTypedArray()
            if (values.size > 1) {
                // only use the second value if there is a proper setting
                AppsFlyerLib.getInstance().init(values.get(1), this, this)
                VPLog.d(_TAG, "AppsFlyerLib init with dev key")
            }
        }
    }

    /**
     * Conversion results are received but not used anywhere in this activity.
     */
    override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
        // nothing to do
    }

    override fun onConversionDataFail(errorMessage: String?) {
        // nothing to do
    }

    override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
        // nothing to do
    }

    override fun onAttributionFailure(errorMessage: String?) {

    }

    override fun onResume() {
        VPLog.d(_TAG, "--- Start onResume ---")

        super.onResume()

        // The receiver only gets intents whose action equals the registration-complete string, and
        // only while the activity is between onResume and onPause.
        mRegistrationBroadcastReceiver?.let {
            LocalBroadcastManager.getInstance(this).registerReceiver(
                it,
                IntentFilter(getString(R.string.gcm_registration_complete))
            )
        }

        // Without a network, nothing else runs: there is no login, no navigation and no message,
        // and the screen stays as it is until the next resume.
        if (networkUtils.isNetworkAvailable()) {
            // reverified login if user credentials were saved
            lifecycleScope.launch(Dispatchers.IO) {
                // Credentials are loaded from the keystore on the IO dispatcher. A login is
                // attempted only when both "email" and "hashedPass" are present. Its result is not
                // read, and the code carries on to the defaults step either way.
                val decryptedUserCredentials =
                    KeystoreUserPass.getInstance().load(this@DefaultActivity)
                if (decryptedUserCredentials != null && decryptedUserCredentials.containsKey("email") && decryptedUserCredentials.containsKey(
                        "hashedPass"
                    )
                ) {
                    loginUseCase.invoke(
                        LoginWithEncPassRequest(
                            decryptedUserCredentials["hashedPass"].toString(),  // already hashed
                            decryptedUserCredentials["email"].toString()
                        )
                    )
                }

                // LiveData must be observed on the main thread, so this step switches back from IO
                // before observing.
                withContext(Dispatchers.Main) {
                    // The lambda runs for each value the defaults LiveData delivers. Each run
                    // starts its own IO coroutine that fetches filters and may navigate.
                    defaultViewModel?.getDefaultsLiveData(this@DefaultActivity)
                        ?.reObserve(this@DefaultActivity) {
                            lifecycleScope.launch(Dispatchers.IO) {
                                // This asks for the "MapSearch" criteria and passes a fresh,
                                // empty, ordered map as the second argument.
                                val result = getFilters.invoke(
                                    GetFiltersCriteriaQueryRequest("MapSearch"),
                                    LinkedHashMap<String, FilterOption>()
                                )

                                // Starts empty, so an error or any other non-success result still
                                // reaches RSearchActivity, just with no filters.
                                var filtersData: Map<String, FilterOption> = emptyMap()
                                if (result is Result.Success<Map<String, FilterOption>>) {
                                    filtersData = result.data
                                } else if (result is Result.Error) {
                                    // on error the filters stay empty
                                }
                                withContext(Dispatchers.Main) {
                                    // This is checked only after the filter request finishes. If
                                    // the defaults are missing, the alert's button finishes the
                                    // activity, and return@withContext skips the navigation below.
                                    if (!AppDefaults.getInstance().hasAppDefaults()) {
                                        VPLog.e(_TAG, "AppDefaults are not init")
                                        DialogHelper.showAlert(
                                            this@DefaultActivity,
                                            "Could not connect to the internet. Please verify your phones connection settings and re-try the application.",
                                            { _, _ ->
                                                finish()
                                            })
                                        return@withContext
                                    }
                                    // Clears the recently viewed list before the search screen
                                    // opens.
                                    DataManager.getInstance().recentlyViewed = arrayListOf()
                                    StringHelper.isStringValid(DataManager.getInstance().searchNotificationId)
                                    val intent = Intent(this@DefaultActivity, RSearchActivity::class.java)
                                    // The map is wrapped in UIFiltersData so it can travel as an
                                    // intent extra that RSearchActivity reads under
                                    // EXTRA_FILTERS_DATA.
                                    intent.putExtra(RSearchActivity.EXTRA_FILTERS_DATA, UIFiltersData(filtersData))
                                    startActivity(intent)
                                }

                            }
                        }
                }
            }
        }
    }

    /**
     * Mirrors the registration in onResume, so the receiver is never left registered while the
     * activity is paused.
     */
    override fun onPause() {
        super.onPause()

        mRegistrationBroadcastReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
    }

    private fun checkPlayServices(): Boolean {
        VPLog.d(_TAG, "--- Start checkPlayServices ---")

        val resultCode: Int = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000)
                    .show()
            } else {
                VPLog.i(_TAG, "This device is not supported.")
                DialogHelper.showAlert(
                    this,
                    "Google Play Services is required to use this App.",
                    { dialog: DialogInterface?, which: Int -> finish() })
            }
            return false
        }

        return true
    }
}

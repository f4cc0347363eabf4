/*
 * Gives every activity subclass a shared progress dialog, Google Analytics and Firebase event
 * helpers, and a simple error dialog. onCreate builds the progress dialog, so showProgressDialog
 * and hideProgressDialog must only be called after super.onCreate has run. Google Analytics hits
 * are sent only when the GA_ACCOUNT app value is non-empty. Every Firebase event carries the
 * DataManager client id under cd_Contact.
 */
package org.vp.android.apps.search.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics
import org.vp.android.apps.search.common.application.VPPublicApplication
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.data.model.response.search.PropertyListingCell
import org.vp.android.apps.search.data.utils.toBundle
import org.vp.android.apps.search.ui.dialog.AnimatedProgressDialog
import timber.log.Timber

abstract class BaseActivity : AppCompatActivity() {
    /**
     * This is resolved against BaseActivity itself, not the subclass, so the log tag and the GA
     * event category are both "BaseActivity" in every activity.
     */
    private val TAG = BaseActivity::class.java.simpleName

    /**
     * Accessing this before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var pDialog: AnimatedProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pDialog = AnimatedProgressDialog(this)
    }

    fun showProgressDialog(cancelable: Boolean = false) {
        // Skips showing the dialog on an activity that is finishing or destroyed, where a new
        // dialog window has no live host.
        if (isDestroyed || isFinishing)
            return

        // A second call while the dialog is visible does nothing, including ignoring a different
        // cancelable value.
        if (!pDialog.isShowing()) {
            pDialog.setCancelable(cancelable)
            pDialog.show()
        }
    }

    fun hideProgressDialog() {
        if (pDialog.isShowing()) {
            pDialog.cancel()
        }
    }

    fun gaTrackEvent(action: String?, lbl: String?) {
        // If GA_ACCOUNT is empty, nothing is sent and nothing is logged.
        if (AppDefaults.getInstance().getAppValueAsString("GA_ACCOUNT").isNotEmpty()) {
            val mTracker: Tracker? =
                (application as VPPublicApplication).getDefaultTracker()

            if (mTracker != null) {
                mTracker.send(
                    HitBuilders.EventBuilder().setCategory(TAG)
                        .setAction(action)
                        .setLabel(lbl)
                        .build()
                )
            } else {
                // A missing tracker only logs a warning; the event is dropped.
                Timber.tag(TAG).w("mTracker is null")
            }
        }
    }

    fun fbTrackWithPayload(name: String, payload: Map<String, Any>) {
        // Copies the payload so the caller's map is not changed, and any cd_Contact key it has is
        // overwritten by the client id.
        val params = payload.toMutableMap()
        params["cd_Contact"] = DataManager.getInstance().clientId
        FirebaseAnalytics.getInstance(this).logEvent(name, params.toBundle())
    }

    fun fbTrackEventWithItem(name: String, item: String) {
        FirebaseAnalytics.getInstance(this).logEvent(
            name, bundleOf(
                FirebaseAnalytics.Param.ITEM_NAME to item,
                "cd_Contact" to DataManager.getInstance().clientId
            )
        )
    }

    fun fbCustomTrackListingView(listing: PropertyListingCell) {
        // Values are nullable because listing fields may be null.
        val payload = mutableMapOf<String, Any?>()

        payload["L_CD_MLS"] = listing.cd_MLS
        payload["L_MLS_NUMBER"] = listing.L_MLS_NUMBER
        payload["L_LISTINGADDR1"] = listing.L_LISTINGADDR1
        payload["L_LISTINGCITY"] = listing.L_LISTINGCITY
        payload["L_LISTINGSTATE"] = listing.L_LISTINGSTATE
        payload["L_LISTINGZIP"] = listing.L_LISTINGZIP
        payload["LL_RES_LAT"] = listing.LL_RES_LAT
        payload["LL_RES_LONG"] = listing.LL_RES_LONG
        payload["cd_Contact"] = DataManager.getInstance().clientId

        FirebaseAnalytics.getInstance(this).logEvent("listing_view", payload.toBundle())
    }

    fun showErrorDialog(message: String, title: String? = null, onOkClick: () -> Unit = {}) {
        // With an empty message no dialog appears and onOkClick never runs.
        if (message.isNotEmpty()) {
            MaterialDialog(this).show {
                // A null title falls back to "Sorry".
                title(text = title ?: "Sorry")
                message(text = message)
                positiveButton(text = "Ok") {
                    onOkClick()
                }
            }
        }
    }
}

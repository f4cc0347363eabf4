/*
 * Receives Lead Booster broadcasts and routes each one, by an integer event code, to the
 * LeadBoosterManager singleton. Codes 1, 2 and 4 pass an auth-data map to registered,
 * authenticated and updatedUser. Code 3 posts a property only when both an event type string and a
 * data map are present. Any exception thrown while handling, including a failed cast, is logged
 * and recorded in Crashlytics so the receiver does not crash.
 */
package org.vp.android.apps.search.firstweber.common.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.HashMap

import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.common.helpers.VPLog
import org.vp.android.apps.search.firstweber.common.managers.LeadBoosterManager

class LeadBoosterEventReceiver : BroadcastReceiver() {

    companion object {
        private val _TAG = LeadBoosterEventReceiver::class.java.name
    }

    override fun onReceive(ctx: Context, intent: Intent) {
        VPLog.d(_TAG, "onReceive")
        try {
            // A missing extra reads as -1, which falls to the else branch; hasExtra there tells a
            // missing code apart from an unrecognised one.
            val event = intent.getIntExtra("EXTRA_LEADBOOSTER_EVENT", -1)
            when (event) {
                // registered
                1 -> {
                    // The unchecked non-null cast throws if the extra is absent (null) or not a
                    // map; the catch below handles that, so registered is never called with null.
                    val authData: HashMap<String, Any> =
                        intent.getSerializableExtra("EXTRA_LEADBOOSTER_AUTH_DATA") as HashMap<String, Any>
                    LeadBoosterManager.instance.registered(authData)
                }
                // authenticated
                2 -> {
                    val authData: HashMap<String, Any> =
                        intent.getSerializableExtra("EXTRA_LEADBOOSTER_AUTH_DATA") as HashMap<String, Any>
                    LeadBoosterManager.instance.authenticated(authData)
                }
                // updated user
                4 -> {
                    val authData: HashMap<String, Any> =
                        intent.getSerializableExtra("EXTRA_LEADBOOSTER_AUTH_DATA") as HashMap<String, Any>
                    LeadBoosterManager.instance.updatedUser(authData)
                }
                // post property
                3 -> {
                    val eventType =
                        intent.getStringExtra("EXTRA_LEADBOOSTER_EVENT_TYPE")
                    val dataObj =
                        intent.getSerializableExtra("EXTRA_LEADBOOSTER_DATA")
                    // A safe cast is used here instead, so a missing or wrong-typed extra gives
                    // null and ends in the warning branch rather than an exception.
                    val data = dataObj as? HashMap<String, Any>
                    if (StringHelper.isStringValid(eventType) && null != data) {
                        LeadBoosterManager.instance.postProperty(eventType, data)
                    } else {
                        VPLog.w(
                            _TAG,
                            "Received invalid _LEADBOOSTER_EVENT_POST_PROPERTY: [${eventType}:${data}]"
                        )
                    }
                }
                else -> if (intent.hasExtra("EXTRA_LEADBOOSTER_EVENT")) {
                    VPLog.w(_TAG, "Received unknown Lead Booster event: ${event}")
                } else {
                    VPLog.w(_TAG, "Received Lead Booster event with no EXTRA_LEADBOOSTER_EVENT extra!")
                }
            }
        } catch (e: Exception) {
            // Logged locally as well as recorded in Crashlytics.
            Log.e(_TAG, e.toString())
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}

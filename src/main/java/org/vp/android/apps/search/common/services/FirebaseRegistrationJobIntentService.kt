/*
 * Runs FCM token registration as queued background work. The token arrives as an intent extra, is
 * saved to Prefs and handed to AccountHelper, and topic subscriptions follow. A boolean in the
 * default shared preferences records whether those steps ran without throwing, and a local
 * broadcast announces that registration finished. Work is queued through enqueueWork or
 * startFromPrefs, and nothing runs until DataManager holds a valid client id.
 */
package org.vp.android.apps.search.common.services

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessaging
import org.koin.android.ext.android.inject
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AccountHelper
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.common.helpers.VPLog
import org.vp.android.apps.search.data.Prefs

class FirebaseRegistrationJobIntentService : JobIntentService() {

    val prefs: Prefs by inject()

    override fun onHandleWork(intent: Intent) {
        VPLog.d(TAG, "--- Start onHandleWork ---")

        // Returning here also skips the completion broadcast and leaves the saved flag unchanged.
        if (!StringHelper.isStringValid(DataManager.getInstance().clientId)) {
            return
        }

        val sharedPrefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        var token: String?

        try {
            // A missing extra yields null, which is still saved and passed on.
            token = intent.getStringExtra(EXTRA_TOKEN)

            prefs.firebaseToken = token
            VPLog.i(TAG, "FCM Registration Token: $token")

            savePushToken(token)

            subscribeTopics(token)
            // This line is reached only if every step above returned without throwing; any
            // exception records false instead.
            sharedPrefs.edit().putBoolean(getString(R.string.gcm_sent_token_to_server), true).apply()
        } catch (e: Exception) {
            VPLog.d(TAG, "Failed to complete token refresh")
            sharedPrefs.edit().putBoolean(getString(R.string.gcm_sent_token_to_server), false).apply()
        }

        // The broadcast goes out after success and failure alike, so receivers must read the saved
        // flag to tell them apart.
        val registrationComplete = Intent(getString(R.string.gcm_registration_complete))
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete)
    }

    private fun savePushToken(token: String?) {
        VPLog.d(TAG, "--- Start savePushToken ---")
        VPLog.d(TAG, "token: $token")

        AccountHelper.getInstance().updateNotificationToken(this, token)
        AccountHelper.getInstance().postNotificationToken(this)
    }

    private fun subscribeTopics(token: String?) {
        VPLog.d(TAG, "--- Start subscribeTopics ---")
        for (topic in TOPICS) {
            VPLog.d(TAG, "Subscribing to topic: /topics/$topic")
            // subscribeToTopic returns a Task that finishes later, so its outcome never reaches
            // the catch block above.
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
        }
    }

    companion object {
        const val EXTRA_TOKEN = "EXTRA_TOKEN"
        /**
         * JobIntentService expects one fixed job id per service class across all enqueued work.
         */
        private const val JOB_ID = 1000
        private val TAG = FirebaseRegistrationJobIntentService::class.java.name
        private val TOPICS = arrayOf("global")

        fun enqueueWork(ctx: Context?, work: Intent?) {
            // A null context or intent drops the work without notice.
            if (ctx != null && work != null) {
                JobIntentService.enqueueWork(ctx, FirebaseRegistrationJobIntentService::class.java, JOB_ID, work)
            }
        }

        /**
         * Enqueue service from prefs.
         *
         * @param token
         * the fcm token.
         */
        fun startFromPrefs(token: String, context: Context) {
            // The intent needs no target here, because enqueueWork names the service class.
            val work = Intent()
            work.putExtra(EXTRA_TOKEN, token)
            enqueueWork(context, work)
        }
    }
}

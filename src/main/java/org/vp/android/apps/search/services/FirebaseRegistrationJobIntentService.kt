package org.vp.android.apps.search.services

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessaging
import dagger.hilt.android.AndroidEntryPoint
import java.io.IOException
import javax.inject.Inject
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AccountHelper
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.common.helpers.VPLog
import org.vp.android.apps.search.data.BasePrefs
import org.vp.android.apps.search.common.helpers.StringHelper

@AndroidEntryPoint
class FirebaseRegistrationJobIntentService : JobIntentService() {

    @Inject
    lateinit var prefs: BasePrefs

    override fun onHandleWork(intent: Intent) {
        VPLog.d(TAG, "--- Start onHandleWork ---")
        // The whole job is skipped, with no broadcast, unless a valid client id is present.
        if (StringHelper.isStringValid(DataManager.getInstance().getClientId())) {
            val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
            try {
                val token: String? = intent.getStringExtra(EXTRA_TOKEN)
                // The token is stored before the server steps, so it stays saved even if a later
                // step throws. It is null if the intent has no EXTRA_TOKEN.
                prefs.setFirebaseToken(token)
                // This is the FCM Registration Token. You will need this to-be able to identify each device.
                VPLog.i(TAG, "FCM Registration Token: $token")
                // If this throws, no topics are subscribed and the sent flag is set to false.
                savePushToken(token)
                // Subscribe to any FCM topics of interest, as defined by the TOPICS constant.
                subscribeTopics(token)
                // Record that the token has been sent to the server.
                sharedPreferences.edit().putBoolean(getString(R.string.gcm_sent_token_to_server), true).apply()
            } catch (e: Exception) {
                VPLog.d(TAG, "Failed to complete token refresh")
                // Record that the token has not been sent to the server.
                sharedPreferences.edit().putBoolean(getString(R.string.gcm_sent_token_to_server), false).apply()
            }
            // Notify UI that registration has completed.
            val registrationComplete = Intent(getString(R.string.gcm_registration_complete))
            // This is sent on both success and failure, so receivers must read the sent-token flag
            // to learn the outcome.
            LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete)
        }
    }

    private fun savePushToken(token: String?) {
        VPLog.d(TAG, "--- Start savePushToken ---")
        VPLog.d(TAG, "token: $token")
        AccountHelper.getInstance().updateNotificationToken(this, token)

        // The token must be updated before it is posted.
        AccountHelper.getInstance().postNotificationToken(this)
    }

    /**
     * Subscribe to any FCM topics of interest, as defined by the TOPICS constant.
     */
    @Throws(IOException::class)
    private fun subscribeTopics(token: String?) {
        VPLog.d(TAG, "--- Start subscribeTopics ---")

        // Subscribe to topic channels
        for (topic in TOPICS) {
            VPLog.d(TAG, "Subscribing to topic: /topics/$topic")
            // The returned task is not awaited, so the loop does not wait for each subscription to
            // finish.
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
        }
    }

    companion object {
        private val TAG = FirebaseRegistrationJobIntentService::class.java.name
        /**
         * Extra used in the JobIntent to store the FCM Registration Token.
         */
        const val EXTRA_TOKEN = "EXTRA_TOKEN"

        private val TOPICS = arrayOf("global")
        /**
         * JobIntentService needs the same job id every time work is queued for this class.
         */
        private const val JOB_ID = 1000
        fun enqueueWork(ctx: Context?, intent: Intent?) {
            // A null context or intent drops the work without any notice.
            if (ctx == null || intent == null) {
                return
            }
            enqueueWork(
                ctx,
                FirebaseRegistrationJobIntentService::class.java, JOB_ID,
                intent
            )
        }

        /**
         * Enqueues the job with the given FCM Registration Token.
         */
        fun startFromPrefs(token: String, context: Context) {
            // The intent names no component because enqueueWork targets this service by class.
            val jobIntent = Intent()
            jobIntent.putExtra(EXTRA_TOKEN, token)
            enqueueWork(context, jobIntent)
        }
    }
}

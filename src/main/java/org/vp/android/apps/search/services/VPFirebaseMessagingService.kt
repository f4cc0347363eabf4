/*
 * Receives Firebase Cloud Messaging callbacks. A refreshed token is stored in preferences and
 * merged into the map that TokenHelper keeps, then handed to FirebaseRegistrationJobIntentService.
 * An incoming data message is recorded in preferences, copied into a UIPushNotificationData and
 * passed to sendNotification. sendNotification derives an id, builds a tap intent that opens
 * RSearchActivity and a Mark Viewed action broadcast to VPMarkViewedNotificationReceiver, and can
 * download an image for a big-picture style. It then posts the notification on the channel named
 * by the push type.
 */
package org.vp.android.apps.search.services

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.squareup.picasso.Picasso
import dagger.hilt.android.AndroidEntryPoint
import java.io.IOException
import javax.inject.Inject
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.TokenHelper
import org.vp.android.apps.search.common.helpers.VPLog
import org.vp.android.apps.search.common.receivers.VPMarkViewedNotificationReceiver
import org.vp.android.apps.search.data.BasePrefs
import org.vp.android.apps.search.ui.main_search.RSearchActivity

/**
 * Hilt generates the Hilt_ superclass, which injects prefs when the service is created, before any
 * callback runs.
 */
@AndroidEntryPoint
class VPFirebaseMessagingService : Hilt_VPFirebaseMessagingService() {

    @Inject
    lateinit var prefs: BasePrefs

    companion object {
        private val _TAG: String = VPFirebaseMessagingService::class.java.name
    }

    override fun onNewToken(token: String) {
        VPLog.d(_TAG, "--- Start onNewToken ---")
        super.onNewToken(token)
        prefs.firebaseToken = token

        // Loads the existing credentials map, or starts an empty one, so adding the token keeps
        // any other entries saved under the same names.
        val notificationToken =
            TokenHelper.load(
                applicationContext,
                "NOTIFICATION_CREDS",
                "NOTIFICATION_CREDS"
            ) ?: HashMap()
        notificationToken["NOTIFICATIONTOKEN"] = token
        TokenHelper.save(
            applicationContext,
            notificationToken,
            "NOTIFICATION_CREDS",
            "NOTIFICATION_CREDS",
        )
        // The registration service reads the new token from the EXTRA_TOKEN extra.
        val intent = Intent()
        intent.putExtra("EXTRA_TOKEN", token)
        FirebaseRegistrationJobIntentService.enqueueWork(this, intent)
    }

    /**
     * Called when message is received.
     *
     * @param message Object representing the message received from Firebase Cloud Messaging.
     */
    @SuppressLint("LongLogTag")
    override fun onMessageReceived(message: RemoteMessage) {
        VPLog.d(_TAG, "--- Start onMessageReceived ---")
        super.onMessageReceived(message)

        // Keeps the whole payload in its map string form.
        prefs.pushNotification = message.data.toString()
        // The cast checks only the runtime class; if the payload is another Map type, the
        // ClassCastException is caught and the entries are copied into a new mutable HashMap.
        val data = try {
            message.data as HashMap<String, String>
        } catch (ignored: Exception) {
            HashMap(message.data)
        }
        // Keys absent from the payload become null fields; sendNotification falls back to a random
        // id when t or i is null.
        val pushNotificationData =
            UIPushNotificationData(
                message = data.get("message"),
                title = data.get("title"),
                t = data.get("t"),
                i = data.get("i"),
                category = data.get("category"),
                mediaUrl = data.get("mediaUrl"),
                mediaType = data.get("mediaType")
            )
        data["notificationShadeTap"] = false.toString()
        sendNotification(pushNotificationData)
    }

    @SuppressLint("LongLogTag")
    private fun sendNotification(data: UIPushNotificationData) {
        VPLog.d(_TAG, "--- Start sendNotification ---")
        VPLog.d(_TAG, "data: $data")
        // Lookup key plus the character codes of the push type, or a random id when either is missing
        val notificationId = if (data.t == null || data.i == null)
            // nanoTime cut down to an Int gives an effectively arbitrary id.
            System.nanoTime().toInt() else {
            VPLog.d(_TAG, "lookup key: ${data.i}")
            // i must parse as a decimal integer; for example, i "100" and t "ab" give 100 + 97 +
            // 98 = 295.
            var key = (data.i?.toInt() ?: 0)

            (data.t?.toCharArray()?.indices ?: 0..0).forEach {
                key += (data.t?.toCharArray()?.get(it)?.code ?: 0)
            }

            key
        }
        val pushType = data.t ?: ""

        VPLog.d(_TAG, "pushType: $pushType")
        VPLog.d(_TAG, "notificationId: $notificationId")
        // Stored on data so that the tap intent and the mark-viewed payload carry the same id.
        data.notificationId = notificationId.toString()

        val pendingIntent = buildVPNotificationBroadcastPendingIntent(data, notificationId)
        // A separate minimal payload for the Mark Viewed receiver, holding only the id and the
        // shade flag.
        val viewedIntentData =
            UIPushNotificationData(
                notificationId = data.notificationId,
                notificationShadeTop = true.toString()
            )
        data.markViewed = false.toString()
        val viewIntent = buildMarkViewedNotificationBundleIntent(viewedIntentData)
        // buildMarkViewedNotificationBundleIntent always returns an intent, so this block always
        // runs.
        viewIntent?.let { markViewedIntent ->
            val markViewed = PendingIntent.getBroadcast(
                applicationContext,
                notificationId,
                markViewedIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val action = NotificationCompat.Action.Builder(
                R.drawable.logo_transparent,
                "Mark Viewed",
                markViewed
            ).build()

            val defaultSoundUri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            // The push type serves as both the builder's channel and setChannelId, so it must name
            // a channel the app has registered.
            val notificationBuilder =
                NotificationCompat.Builder(
                    this,
                    pushType
                ).setSmallIcon(R.drawable.logo_transparent)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setChannelId(pushType)
                    .setContentTitle(data.title)
                    .setContentText(data.message)
                    .addAction(action)
                    .setContentIntent(pendingIntent)

            if (!data.mediaUrl.isNullOrEmpty()) {
                var profileIcon: Bitmap? = null
                try {
                    // Picasso's get() loads synchronously and blocks until the bitmap arrives; a
                    // failed download lands in the IOException branch, and the notification is
                    // posted without an image.
                    profileIcon = Picasso.get().load(data.mediaUrl).get()
                    notificationBuilder.setLargeIcon(profileIcon)
                    // bigLargeIcon(null) hides the large icon while the notification is expanded,
                    // so the picture is not shown twice.
                    notificationBuilder.setStyle(
                        NotificationCompat.BigPictureStyle()
                            .bigPicture(profileIcon)
                            .bigLargeIcon(null)
                    )
                } catch (e: IOException) {
                    VPLog.e(_TAG, e.toString())
                }
            }
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notification = notificationBuilder.build()
            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
            // Each post uses a fresh nanoTime-based id, so repeated messages add new entries
            // rather than replacing earlier ones.
            notificationManager.notify(System.nanoTime().toInt(), notification)
        }
    }

    private fun buildVPNotificationBroadcastPendingIntent(
        data: UIPushNotificationData,
        requestCode: Int
    ): PendingIntent {
        VPLog.d(_TAG, "--- Start buildVPNotificationBroadcastPendingIntent ---")

        VPLog.d(_TAG, "Setting PendingIntent to VPNotificatinoReceiver")

        // Set on the caller's data before it is wrapped in the event, so the activity sees
        // notificationShadeTop as "true".
        data.notificationShadeTop = true.toString()

        val intent = Intent(applicationContext, RSearchActivity::class.java)
        intent.putExtra(
            RSearchActivity.EXTRA_NOTIFICATION_DATA,
            PushNotificationDataEvent(data)
        );
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        // The request code is i when present, else nanoTime; with FLAG_UPDATE_CURRENT, a later
        // message with the same i replaces the extras of the matching PendingIntent.
        return PendingIntent.getActivity(
            this,
            data.i?.toInt() ?: System.nanoTime().toInt(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or
                    PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun buildMarkViewedNotificationBundleIntent(
        data: UIPushNotificationData
    ): Intent? {
        val notificationIntent = Intent(this, VPMarkViewedNotificationReceiver::class.java)
        // VPMarkViewedNotificationReceiver must read the payload under this same extra key.
        notificationIntent.putExtra("extra_notification_data", data)
        return notificationIntent
    }

    /**
     * Inflates the vp_notification layout as RemoteViews and fills its title and text views.
     */
    private fun getComplexNotificationView(title: String, message: String): RemoteViews {
        VPLog.d(_TAG, "--- Start getComplexNotificationView ---")
        VPLog.d(_TAG, "title: $title  message: $message")
        val notificationView = RemoteViews(packageName, R.layout.vp_notification)
        notificationView.setTextViewText(R.id.title, title)
        notificationView.setTextViewText(R.id.text, message)
        return notificationView
    }
}

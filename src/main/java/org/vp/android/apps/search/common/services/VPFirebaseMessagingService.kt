package org.vp.android.apps.search.common.services

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.squareup.picasso.Picasso

import java.io.IOException
import java.util.HashMap

import org.koin.android.ext.android.inject
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.TokenHelper
import org.vp.android.apps.search.common.helpers.VPLog
import org.vp.android.apps.search.common.receivers.VPMarkViewedNotificationReceiver
import org.vp.android.apps.search.data.Prefs
import org.vp.android.apps.search.ui.main_search.RSearchActivity

class VPFirebaseMessagingService : FirebaseMessagingService() {
    val prefs: Prefs by inject()

    /**
     * Called when message is received.
     *
     * @param message Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        VPLog.d(_TAG, "--- Start onMessageReceived ---")
        super.onMessageReceived(message)

        // Stores the raw payload map rendered as a string.
        prefs.pushNotification = message.data.toString()
        // reuse the payload map when it already is a HashMap, otherwise copy it
        var data = message.data as? HashMap<String, String?>
        if (data == null) {
            data = HashMap(message.data)
        }
        // let's build our default object
        val uiPushNotificationData: UIPushNotificationData
        // The first seven fields and fid come from the payload. markViewed and notificationShadeTop
        // keep their "false" defaults, and notificationId is filled in by sendNotification.
        uiPushNotificationData = UIPushNotificationData(data["message"],
                data["title"],
                data["t"],
                data["i"], // lookupKey
                data["category"],
                data["mediaUrl"],
                data["mediaType"],
                fid = data["fid"])
        data["notificationShadeTap"] = false.toString()
        sendNotification(uiPushNotificationData)
    }

    /**
     * Called when a new FCM token is generated.
     */
    override fun onNewToken(token: String) {
        VPLog.d(_TAG, "--- Start onNewToken ---")
        super.onNewToken(token)

        // save token to prefs
        prefs.firebaseToken = token
        //load creds
        var creds = TokenHelper.load<HashMap<String?, String?>?>(applicationContext, "NOTIFICATION_CREDS", "NOTIFICATION_CREDS")
        // With no saved credentials, start from an empty map so the token can still be stored.
        if (creds == null) creds = HashMap()
        //set val in hash map
        creds["NOTIFICATIONTOKEN"] = token
        //save creds
        TokenHelper.save(applicationContext, creds, "NOTIFICATION_CREDS", "NOTIFICATION_CREDS")
        val intent = Intent()
        intent.putExtra("EXTRA_TOKEN", token)
        // Hands the new token to background work through the EXTRA_TOKEN extra.
        FirebaseRegistrationJobIntentService.enqueueWork(this, intent)
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param data Object representing the message received from Firebase Cloud Messaging.
     */
    private fun sendNotification(data: UIPushNotificationData) {
        VPLog.d(_TAG, "--- Start sendNotification ---")
        VPLog.d(_TAG, "data: $data")
        // Fallback id for pushes without t or i. The nanosecond clock is truncated to Int, so it
        // is only likely to be unique.
        var notificationId = System.nanoTime().toInt() // Assume no match
        if (data.t != null && data.i != null) {
            VPLog.d(_TAG, "lookup key: " + data.i)
            // i must be a decimal integer, otherwise toInt throws NumberFormatException. Example:
            // i="100", t="ab" gives 100 + 97 + 98 = 295. The same t and i always yield the same
            // id, so a repeat push replaces the earlier notification.
            notificationId = data.i!!.toInt()
            val lookupKeyCharArr = data.t!!.toCharArray()
            for (c in lookupKeyCharArr) {
                notificationId += c.toInt()
            }
        }

        // With no t, the empty string becomes the channel id.
        val pushType = if (data.t != null) data.t else ""
        VPLog.d(_TAG, "pushType: $pushType")
        VPLog.d(_TAG, "notificationId: $notificationId")
        data.notificationId = notificationId.toString()
        // This call sets data.notificationShadeTop to "true" before data is put into the content
        // intent.
        val pendingIntent = buildVPNotificationPendingIntent(data, notificationId)
        //this creates the Mark Viewed button
        val uiPushNotificationDataMarkViewed = UIPushNotificationData(t = data.t, i = data.i, markViewed = true.toString(), notificationId = data.notificationId, fid = data.fid)
        data.markViewed = false.toString()
        val intent = buildMarkViewedNotificationBundleIntent(uiPushNotificationDataMarkViewed)
        // Shares the request code with the content intent but targets a receiver, not an activity,
        // so the two PendingIntents stay distinct. FLAG_UPDATE_CURRENT refreshes the extras when an
        // id is reused.
        val pendingIntentMarkViewed = PendingIntent.getBroadcast(applicationContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val actionMarkViewed = NotificationCompat.Action.Builder(R.drawable.logo_transparent,
                "Mark Viewed", pendingIntentMarkViewed).build()

        // specify sound to be played when notifications are received
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, pushType!!)
                .setSmallIcon(R.drawable.logo_transparent)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setChannelId(pushType)
                .setContentTitle(data.title)
                .setContentText(data.message)
                .addAction(actionMarkViewed)
                .setContentIntent(pendingIntent)

        //bitmap must be loaded only on background thread
        if (data.mediaUrl != null && !data.mediaUrl!!.isEmpty()) {
            try {
                // get() downloads synchronously. On IOException the notification is still posted,
                // just without the picture.
                val bitmap = Picasso.with(this).load(data.mediaUrl).get()
                notificationBuilder.setLargeIcon(bitmap).setStyle(NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .bigLargeIcon(null as Bitmap?))
            } catch (e: IOException) {
                VPLog.e(_TAG, e.toString())
            }
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = notificationBuilder.build()
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        // Posting with an existing id replaces that notification.
        notificationManager.notify(notificationId, notification)
    }

    private fun buildVPNotificationPendingIntent(data: UIPushNotificationData, notificationId: Int): PendingIntent {
        VPLog.d(_TAG, "--- Start buildVPNotificationPendingIntent ---")
        VPLog.d(_TAG, "Setting PendingIntent to RSearchActivity")
        data.notificationShadeTop = true.toString()
        // An activity intent: since Android 12 an activity started from a tapped notification's
        // broadcast receiver is blocked.
        return PendingIntent.getActivity(applicationContext, notificationId, buildNotificationBundleIntent(data), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun buildNotificationBundleIntent(data: UIPushNotificationData): Intent {
        val intent = Intent(this, RSearchActivity::class.java)
        intent.putExtra(RSearchActivity.EXTRA_NOTIFICATION_DATA, data)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return intent
    }

    private fun buildMarkViewedNotificationBundleIntent(data: UIPushNotificationData): Intent {
        val intent = Intent(this, VPMarkViewedNotificationReceiver::class.java)
        intent.putExtra("extra_notification_data", data)
        return intent
    }

    private fun getComplexNotificationView(title: String?, message: String?): RemoteViews {
        VPLog.d(_TAG, "--- Start getComplexNotificationView ---")
        VPLog.d(_TAG, "title: $title  message: $message")
        val notificationView = RemoteViews(packageName,
                R.layout.vp_notification)
        // set the text into the layout's TextViews
        notificationView.setTextViewText(R.id.title, title)
        notificationView.setTextViewText(R.id.text, message)
        return notificationView
    }

    companion object {
        private val _TAG = VPFirebaseMessagingService::class.java.name
    }
}

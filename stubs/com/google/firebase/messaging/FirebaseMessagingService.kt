// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (Google's Firebase SDK, not usable here), written from the app's calls.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The app's push service. No push server reaches this process, so a message or a new token is
 * handed over by calling [onMessageReceived] or [onNewToken] on the service.
 */
abstract class FirebaseMessagingService : Service() {

    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}

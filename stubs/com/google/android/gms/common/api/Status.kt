// Stand-in for Play services base's Status (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.common.api

import android.app.Activity
import android.app.PendingIntent
import android.content.IntentSender

/** The status of a failed call, with the screen that can mend it when there is one. */
class Status @JvmOverloads constructor(
    val statusCode: Int,
    val statusMessage: String? = null,
    val resolution: PendingIntent? = null
) {
    /** Opens the [resolution] screen; its answer reaches the activity's onActivityResult under [requestCode]. */
    @Throws(IntentSender.SendIntentException::class)
    fun startResolutionForResult(activity: Activity, requestCode: Int) {
        val intent = resolution ?: return
        activity.startIntentSenderForResult(intent.intentSender, requestCode, null, 0, 0, 0)
    }

    override fun toString(): String = "Status{statusCode=$statusCode, resolution=$resolution}"
}

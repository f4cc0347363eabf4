// Stand-in for Play services base's ResolvableApiException (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.common.api

import android.app.Activity
import android.content.IntentSender

/** A failed call the user can mend on the screen the status names. */
class ResolvableApiException(status: Status) : ApiException(status) {

    @Throws(IntentSender.SendIntentException::class)
    fun startResolutionForResult(activity: Activity, requestCode: Int) {
        status.startResolutionForResult(activity, requestCode)
    }
}

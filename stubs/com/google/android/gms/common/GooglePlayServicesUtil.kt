// Stand-in for Play services base's GooglePlayServicesUtil (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.common

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context

object GooglePlayServicesUtil {

    /** The stand-ins built with the app take the place of Google Play services, so they are always there. */
    @JvmStatic
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS

    /** Errors the user can mend by installing, updating or enabling Google Play services. */
    @JvmStatic
    fun isUserRecoverableError(errorCode: Int): Boolean = errorCode in listOf(
        ConnectionResult.SERVICE_MISSING,
        ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
        ConnectionResult.SERVICE_DISABLED,
        ConnectionResult.SERVICE_INVALID
    )

    /** A dialog telling the user that Google Play services can't be used, and why. */
    @JvmStatic
    fun getErrorDialog(errorCode: Int, activity: Activity, requestCode: Int): Dialog {
        val reason = when (errorCode) {
            ConnectionResult.SERVICE_MISSING -> "is not installed"
            ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> "needs an update"
            ConnectionResult.SERVICE_DISABLED -> "is disabled"
            else -> "is not available (error $errorCode)"
        }
        return AlertDialog.Builder(activity)
            .setMessage("Google Play services $reason.")
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}

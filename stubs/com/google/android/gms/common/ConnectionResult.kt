// Stand-in for Play services base's ConnectionResult (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.common

/** The outcome of connecting to, or checking for, Google Play services. */
class ConnectionResult(val errorCode: Int) {

    override fun toString(): String = "ConnectionResult{statusCode=$errorCode}"

    companion object {
        const val SUCCESS = 0
        const val SERVICE_MISSING = 1
        const val SERVICE_VERSION_UPDATE_REQUIRED = 2
        const val SERVICE_DISABLED = 3
        const val SERVICE_INVALID = 9
    }
}

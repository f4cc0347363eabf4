// Stand-in for Play services location's LocationSettingsStatusCodes (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.location

/** Status codes of a failed settings check ([com.google.android.gms.common.api.ApiException.statusCode]). */
object LocationSettingsStatusCodes {
    /** A setting is off; the exception is resolvable, its resolution opens the location settings. */
    const val RESOLUTION_REQUIRED = 6

    /** The device has no provider that could meet the request. */
    const val SETTINGS_CHANGE_UNAVAILABLE = 8502
}

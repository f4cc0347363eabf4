// Stand-in for the Google Maps SDK's GoogleMapOptions (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.maps

/** Options for a map made in code. In lite mode the map takes taps but no panning. */
class GoogleMapOptions {
    var liteMode: Boolean? = null
        private set

    fun liteMode(enabled: Boolean): GoogleMapOptions = apply { liteMode = enabled }
}

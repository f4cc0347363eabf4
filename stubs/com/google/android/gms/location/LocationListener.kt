// Stand-in for Play services location's LocationListener (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.location

import android.location.Location

/** Receives locations requested through [FusedLocationProviderApi]. */
fun interface LocationListener {
    fun onLocationChanged(location: Location)
}

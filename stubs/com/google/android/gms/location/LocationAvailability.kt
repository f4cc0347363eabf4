// Stand-in for Play services location's LocationAvailability (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.location

/** Whether a request can get locations at the moment (one of its providers is on). */
class LocationAvailability internal constructor(val isLocationAvailable: Boolean) {
    override fun toString(): String = "LocationAvailability[isLocationAvailable: $isLocationAvailable]"
}

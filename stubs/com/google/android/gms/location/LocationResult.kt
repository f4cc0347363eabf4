// Stand-in for Play services location's LocationResult (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.location

import android.location.Location

/** One batch of locations, oldest first. */
class LocationResult private constructor(val locations: List<Location>) {

    val lastLocation: Location?
        get() = locations.lastOrNull()

    override fun toString(): String = "LocationResult[locations: $locations]"

    companion object {
        @JvmStatic
        fun create(locations: List<Location>): LocationResult = LocationResult(locations.toList())
    }
}

// Stand-in for the Google Maps SDK's VisibleRegion (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.maps.model

/** The part of the earth the map view shows, as the box around it. */
class VisibleRegion(@JvmField val latLngBounds: LatLngBounds) {
    override fun toString(): String = "VisibleRegion($latLngBounds)"
}

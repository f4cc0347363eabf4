// Stand-in for the Google Maps SDK's LatLngBounds (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.maps.model

/**
 * A latitude/longitude box from its south-west to its north-east corner. When the east edge has a
 * smaller longitude than the west edge the box crosses the 180th meridian.
 */
data class LatLngBounds(@JvmField val southwest: LatLng, @JvmField val northeast: LatLng) {

    init {
        require(northeast.latitude >= southwest.latitude) {
            "southern latitude exceeds northern latitude (${southwest.latitude} > ${northeast.latitude})"
        }
    }

    /** Mid latitude, and the longitude halfway along the box's width (across 180 if it wraps). */
    val center: LatLng
        get() {
            val west = southwest.longitude
            val east = if (northeast.longitude < west) northeast.longitude + 360.0 else northeast.longitude
            return LatLng((southwest.latitude + northeast.latitude) / 2.0, (west + east) / 2.0)
        }

    fun contains(point: LatLng): Boolean {
        if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) return false
        val west = southwest.longitude
        val east = northeast.longitude
        return if (west <= east) point.longitude in west..east else point.longitude >= west || point.longitude <= east
    }
}

// Stand-in for the Google Maps SDK's Polyline (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.maps.model

/** A line on a map; it stays in the map's list until removed or the map is cleared. */
class Polyline internal constructor(options: PolylineOptions, private val owner: MutableList<Polyline>) {
    val points: List<LatLng> = options.points.toList()
    val color: Int = options.color
    val width: Float = options.width

    fun remove() {
        owner.remove(this)
    }
}

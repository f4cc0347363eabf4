// Stand-in for the Google Maps SDK's Polygon (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.maps.model

/** A filled shape on a map; it stays in the map's list until removed or the map is cleared. */
class Polygon internal constructor(options: PolygonOptions, private val owner: MutableList<Polygon>) {
    val points: List<LatLng> = options.points.toList()
    val strokeColor: Int = options.strokeColor
    val strokeWidth: Float = options.strokeWidth
    val fillColor: Int = options.fillColor

    fun remove() {
        owner.remove(this)
    }
}

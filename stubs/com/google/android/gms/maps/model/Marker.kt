// Stand-in for the Google Maps SDK's Marker (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.maps.model

/** A marker on a map; it stays in the map's list until removed or the map is cleared. */
class Marker internal constructor(options: MarkerOptions, private val owner: MutableList<Marker>) {
    var position: LatLng = options.position ?: throw IllegalArgumentException("no position in MarkerOptions")
    var icon: BitmapDescriptor? = options.icon
    var isVisible: Boolean = options.isVisible
    var tag: Any? = null

    fun remove() {
        owner.remove(this)
    }

    override fun toString(): String = "Marker($position, tag=$tag)"
}

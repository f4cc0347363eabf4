// Stand-in for the Google Maps SDK's PolylineOptions (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.maps.model

/** The points and look of a new line; each setter returns the options for chaining. */
class PolylineOptions {
    private val pointList = mutableListOf<LatLng>()
    val points: List<LatLng>
        get() = pointList
    var color: Int = 0xff000000.toInt()
        private set
    var width: Float = 10f
        private set

    fun addAll(points: Iterable<LatLng>): PolylineOptions = apply { pointList.addAll(points) }
    fun color(color: Int): PolylineOptions = apply { this.color = color }
    fun width(width: Float): PolylineOptions = apply { this.width = width }
}

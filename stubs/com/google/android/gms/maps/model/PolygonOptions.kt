// Stand-in for the Google Maps SDK's PolygonOptions (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.maps.model

/** The outline and colours of a new polygon; each setter returns the options for chaining. */
class PolygonOptions {
    private val pointList = mutableListOf<LatLng>()
    val points: List<LatLng>
        get() = pointList
    var strokeColor: Int = 0xff000000.toInt()
        private set
    var strokeWidth: Float = 10f
        private set
    var fillColor: Int = 0
        private set

    fun addAll(points: Iterable<LatLng>): PolygonOptions = apply { pointList.addAll(points) }
    fun strokeColor(color: Int): PolygonOptions = apply { strokeColor = color }
    fun strokeWidth(width: Float): PolygonOptions = apply { strokeWidth = width }
    fun fillColor(color: Int): PolygonOptions = apply { fillColor = color }
}

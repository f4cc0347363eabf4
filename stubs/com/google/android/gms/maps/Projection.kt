// Stand-in for the Google Maps SDK's Projection (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.maps

import android.graphics.Point
import android.graphics.Rect
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sinh
import kotlin.math.tan

/**
 * Web-Mercator sums. x and y are fractions of the world's width, 0 at the west edge / north edge and
 * 1 at the east edge / south edge. At zoom z the world is 256 dp times 2^z wide.
 */
internal object Mercator {
    private const val TILE_DP = 256.0
    private const val MAX_LATITUDE = 85.05112878

    fun x(longitude: Double) = (longitude + 180.0) / 360.0

    fun y(latitude: Double): Double {
        val phi = Math.toRadians(latitude.coerceIn(-MAX_LATITUDE, MAX_LATITUDE))
        return (1.0 - ln(tan(phi) + 1.0 / cos(phi)) / PI) / 2.0
    }

    fun longitude(x: Double) = x * 360.0 - 180.0

    fun latitude(y: Double) = Math.toDegrees(atan(sinh(PI * (1.0 - 2.0 * y.coerceIn(0.0, 1.0)))))

    fun worldPixels(zoom: Float, density: Float) = TILE_DP * density * 2.0.pow(zoom.toDouble())
}

/**
 * Turns screen pixels of a map view of [width] x [height] into earth points and back, for the
 * [camera]. The camera target sits at the centre of the area left inside the map's [padding].
 */
class Projection internal constructor(
    camera: CameraPosition,
    private val width: Int,
    private val height: Int,
    padding: Rect,
    density: Float
) {
    private val world = Mercator.worldPixels(camera.zoom, density)
    private val centreX = padding.left + (width - padding.left - padding.right) / 2.0
    private val centreY = padding.top + (height - padding.top - padding.bottom) / 2.0
    private val targetX = Mercator.x(camera.target.longitude) * world
    private val targetY = Mercator.y(camera.target.latitude) * world

    fun fromScreenLocation(point: Point): LatLng = at(point.x.toDouble(), point.y.toDouble())

    fun toScreenLocation(location: LatLng): Point {
        var dx = Mercator.x(location.longitude) * world - targetX
        dx -= world * Math.round(dx / world) // the copy of the world nearest the target
        val dy = Mercator.y(location.latitude) * world - targetY
        return Point((centreX + dx).roundToInt(), (centreY + dy).roundToInt())
    }

    /** The whole view, from its bottom-left to its top-right corner. */
    val visibleRegion: VisibleRegion
        get() {
            val southwest = at(0.0, height.toDouble())
            val northeast = at(width.toDouble(), 0.0)
            if (width < world) return VisibleRegion(LatLngBounds(southwest, northeast))
            // The view is wider than the world: every longitude shows.
            return VisibleRegion(LatLngBounds(LatLng(southwest.latitude, -180.0), LatLng(northeast.latitude, Math.nextDown(180.0))))
        }

    private fun at(x: Double, y: Double) = LatLng(
        Mercator.latitude((targetY + y - centreY) / world),
        Mercator.longitude((targetX + x - centreX) / world)
    )
}

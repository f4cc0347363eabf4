// Stand-in for the Google Maps SDK's CameraUpdateFactory (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.log2
import kotlin.math.min

object CameraUpdateFactory {

    @JvmStatic
    fun newLatLng(latLng: LatLng?): CameraUpdate {
        val target = latLng ?: throw NullPointerException("latLng must not be null")
        return CameraUpdate { camera, _, _, _ -> camera.copy(target = target) }
    }

    @JvmStatic
    fun newLatLngZoom(latLng: LatLng?, zoom: Float): CameraUpdate {
        val target = latLng ?: throw NullPointerException("latLng must not be null")
        return CameraUpdate { camera, _, _, _ -> camera.copy(target = target, zoom = zoom) }
    }

    /** Fits [bounds] into the map view, [padding] pixels in from each edge; the view must be laid out. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds?, padding: Int): CameraUpdate {
        val box = bounds ?: throw NullPointerException("bounds must not be null")
        return CameraUpdate { camera, width, height, density ->
            check(width > 0 && height > 0) {
                "Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. Most likely, layout has not yet occured for the map view."
            }
            fit(camera, box, width, height, padding, density)
        }
    }

    /** Fits [bounds] into a [width] x [height] box at the centre of the map, [padding] pixels in from its edges. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds?, width: Int, height: Int, padding: Int): CameraUpdate {
        val box = bounds ?: throw NullPointerException("bounds must not be null")
        return CameraUpdate { camera, _, _, density -> fit(camera, box, width, height, padding, density) }
    }

    /** Centres the box and takes the largest zoom at which both its width and its height fit. */
    private fun fit(camera: CameraPosition, bounds: LatLngBounds, width: Int, height: Int, padding: Int, density: Float): CameraPosition {
        val west = Mercator.x(bounds.southwest.longitude)
        var east = Mercator.x(bounds.northeast.longitude)
        if (east < west) east += 1.0 // across the 180th meridian
        val north = Mercator.y(bounds.northeast.latitude)
        val south = Mercator.y(bounds.southwest.latitude)
        val target = LatLng(Mercator.latitude((north + south) / 2.0), Mercator.longitude((west + east) / 2.0))
        val zoom = min(zoomToFit(width - 2 * padding, east - west, density), zoomToFit(height - 2 * padding, south - north, density))
        return camera.copy(target = target, zoom = zoom.toFloat(), tilt = 0f, bearing = 0f)
    }

    /** The zoom at which [span] (a fraction of the world) is [pixels] wide; unlimited for a zero span. */
    private fun zoomToFit(pixels: Int, span: Double, density: Float): Double =
        if (span <= 0.0) Double.POSITIVE_INFINITY
        else log2(pixels.coerceAtLeast(1) / (span * Mercator.worldPixels(0f, density)))
}

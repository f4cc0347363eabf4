// Stand-in for the Google Maps SDK's CameraUpdate (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition

/** A camera move, made by [CameraUpdateFactory] and carried out by [GoogleMap.moveCamera]. */
class CameraUpdate internal constructor(private val move: (CameraPosition, Int, Int, Float) -> CameraPosition) {

    /** The camera after this move, on a map area of [width] x [height] pixels (padding left out) at [density]. */
    fun applyTo(camera: CameraPosition, width: Int, height: Int, density: Float): CameraPosition =
        move(camera, width, height, density)
}

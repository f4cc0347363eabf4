// Stand-in for the Google Maps SDK's CameraPosition (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.maps.model

/** Where the camera looks: target, zoom level, tilt and bearing in degrees. */
data class CameraPosition(
    @JvmField val target: LatLng,
    @JvmField val zoom: Float,
    @JvmField val tilt: Float,
    @JvmField val bearing: Float
)

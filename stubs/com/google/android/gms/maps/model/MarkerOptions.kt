// Stand-in for the Google Maps SDK's MarkerOptions (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.maps.model

/** What a new marker is made of; each setter returns the options for chaining. */
class MarkerOptions {
    var position: LatLng? = null
        private set
    var icon: BitmapDescriptor? = null
        private set
    var title: String? = null
        private set
    var snippet: String? = null
        private set
    var isVisible: Boolean = true
        private set

    fun position(latLng: LatLng): MarkerOptions = apply { position = latLng }
    fun icon(descriptor: BitmapDescriptor?): MarkerOptions = apply { icon = descriptor }
    fun title(text: String?): MarkerOptions = apply { title = text }
    fun snippet(text: String?): MarkerOptions = apply { snippet = text }
    fun visible(visible: Boolean): MarkerOptions = apply { isVisible = visible }
}

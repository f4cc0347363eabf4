// Stand-in for the Google Maps SDK's BitmapDescriptorFactory (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromBitmap(image: Bitmap?): BitmapDescriptor =
        BitmapDescriptor(image ?: throw NullPointerException("image must not be null"))
}

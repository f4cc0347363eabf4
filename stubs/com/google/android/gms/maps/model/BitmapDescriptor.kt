// Stand-in for the Google Maps SDK's BitmapDescriptor (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

/** The image of a marker. */
class BitmapDescriptor internal constructor(val bitmap: Bitmap)

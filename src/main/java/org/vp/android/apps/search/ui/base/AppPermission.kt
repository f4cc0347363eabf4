package org.vp.android.apps.search.ui.base

import android.Manifest

/**
 * A runtime permission the app asks for: the manifest name that is checked, the names requested
 * with it, and the request code its result comes back with.
 */
sealed class AppPermission(
    val permissionName: String,
    val requestCode: Int,
    val requestedNames: Array<String> = arrayOf(permissionName)
) {
    /** From Android 12 a precise-location request is only shown together with approximate. */
    object ACCESS_FINE_LOCATION : AppPermission(
        Manifest.permission.ACCESS_FINE_LOCATION, 42,
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    )
}

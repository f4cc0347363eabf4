/*
 * Checks and requests runtime permissions described by AppPermission. A check looks only at
 * permissionName, while a request asks for every name in requestedNames, so a fine-location
 * request also shows coarse location. Answers arrive in the platform's onRequestPermissionsResult
 * under the permission's requestCode. handlePermission is called there and decides by checking the
 * granted state again, not by reading the result arrays.
 */
package org.vp.android.apps.search.ui.extensions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import org.vp.android.apps.search.ui.base.AppPermission

fun Context.isGranted(permission: AppPermission): Boolean =
    ContextCompat.checkSelfPermission(this, permission.permissionName) == PackageManager.PERMISSION_GRANTED

fun Fragment.isGranted(permission: AppPermission): Boolean = requireContext().isGranted(permission)

/** Asks for each permission not granted yet; the answers reach the activity's onRequestPermissionsResult. */
fun Activity.requestAllPermissions(vararg permissions: AppPermission) {
    // Only permissions not granted yet are requested; when all are granted no dialog appears and
    // no result callback comes.
    val missing = permissions.filterNot { isGranted(it) }
    if (missing.isEmpty()) return
    // Names are flattened and deduplicated, so a shared name is asked once, and the whole batch
    // carries the first missing permission's request code only.
    ActivityCompat.requestPermissions(
        this, missing.flatMap { it.requestedNames.toList() }.distinct().toTypedArray(), missing.first().requestCode
    )
}

/** The answer reaches this fragment's onRequestPermissionsResult. */
@Suppress("DEPRECATION")
fun Fragment.requestPermission(permission: AppPermission) {
    requestPermissions(permission.requestedNames, permission.requestCode)
}

/** Called from onRequestPermissionsResult: runs [onGranted] or [onDenied] by the permission's state now. */
fun Context.handlePermission(
    permission: AppPermission,
    onGranted: (AppPermission) -> Unit,
    onDenied: (AppPermission) -> Unit
) {
    if (isGranted(permission)) onGranted(permission) else onDenied(permission)
}

fun Fragment.handlePermission(
    permission: AppPermission,
    onGranted: (AppPermission) -> Unit,
    onDenied: (AppPermission) -> Unit
) = requireContext().handlePermission(permission, onGranted, onDenied)

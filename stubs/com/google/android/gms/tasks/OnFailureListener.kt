// Stand-in for Play services tasks' OnFailureListener (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.tasks

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

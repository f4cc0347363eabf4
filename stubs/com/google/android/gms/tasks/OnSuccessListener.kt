// Stand-in for Play services tasks' OnSuccessListener (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.tasks

fun interface OnSuccessListener<TResult> {
    fun onSuccess(result: TResult)
}

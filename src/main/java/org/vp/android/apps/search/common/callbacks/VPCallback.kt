package org.vp.android.apps.search.common.callbacks

/**
 * Receives the outcome of a background task, such as the response map of a VPPublicApiClient
 * call, on the main thread.
 */
fun interface VPCallback {
    fun onPostExecute(result: Any?)
}

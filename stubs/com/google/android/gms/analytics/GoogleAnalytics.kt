// Stand-in for Google Analytics v4 (com.google.android.gms.analytics; its implementation is not served by
// Maven Central), written from the app's calls. Hits are kept in memory, nothing is sent.
package com.google.android.gms.analytics

import android.content.Context

class GoogleAnalytics private constructor() {
    private val trackers = mutableMapOf<String, Tracker>()

    /** One tracker per tracking id, made on first request. */
    @Synchronized
    fun newTracker(trackingId: String): Tracker = trackers.getOrPut(trackingId) { Tracker(trackingId) }

    companion object {
        private val instance = GoogleAnalytics()

        @JvmStatic
        fun getInstance(context: Context): GoogleAnalytics = instance
    }
}

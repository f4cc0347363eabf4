// Stand-in for Google Analytics v4 (com.google.android.gms.analytics; its implementation is not served by
// Maven Central), written from the app's calls. Hits are kept in memory, nothing is sent.
package com.google.android.gms.analytics

class Tracker internal constructor(val trackingId: String) {
    /** Every hit sent through this tracker, oldest first, each with the tracking id under "&tid". */
    val hits: MutableList<Map<String, String>> = java.util.Collections.synchronizedList(mutableListOf())

    fun send(params: Map<String, String>) {
        hits.add(params + ("&tid" to trackingId))
    }
}

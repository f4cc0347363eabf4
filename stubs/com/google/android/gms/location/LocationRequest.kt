// Stand-in for Play services location's LocationRequest (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.location

/**
 * How often and how precisely locations are wanted. Defaults: balanced power, every 60 minutes, at
 * most every 10 minutes (a sixth of the interval unless set), no limit on count or time.
 */
class LocationRequest {
    // The property setters are hidden from Java, which sees the chaining setters below instead.
    @set:JvmSynthetic
    var priority: Int = PRIORITY_BALANCED_POWER_ACCURACY
    @set:JvmSynthetic
    var interval: Long = 60 * 60 * 1000L
    private var explicitFastestInterval: Long? = null
    var fastestInterval: Long
        get() = explicitFastestInterval ?: (interval / 6)
        @JvmSynthetic
        set(value) {
            explicitFastestInterval = value
        }
    var numUpdates: Int = Int.MAX_VALUE
        private set
    /** Milliseconds after the request is made when it ends by itself. */
    var expirationDuration: Long = Long.MAX_VALUE
        private set
    var smallestDisplacement: Float = 0f
        private set

    fun setPriority(priority: Int): LocationRequest = apply { this.priority = priority }
    fun setInterval(millis: Long): LocationRequest = apply { interval = millis }
    fun setFastestInterval(millis: Long): LocationRequest = apply { fastestInterval = millis }
    fun setNumUpdates(count: Int): LocationRequest = apply { require(count > 0) { "invalid numUpdates: $count" }; numUpdates = count }
    fun setExpirationDuration(millis: Long): LocationRequest = apply { expirationDuration = millis }
    fun setSmallestDisplacement(meters: Float): LocationRequest = apply { smallestDisplacement = meters }

    override fun toString(): String =
        "LocationRequest[priority=$priority, interval=$interval, fastest=$fastestInterval, numUpdates=$numUpdates, expiration=$expirationDuration, displacement=$smallestDisplacement]"

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102

        @JvmStatic
        fun create(): LocationRequest = LocationRequest()
    }
}

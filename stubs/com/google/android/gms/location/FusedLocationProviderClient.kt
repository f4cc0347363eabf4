// Stand-in for Play services location's FusedLocationProviderClient (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import android.location.LocationListener as PlatformLocationListener

/**
 * The device's location, from the platform LocationManager: the newest last-known fix of its
 * providers, and updates from its GPS and network providers.
 */
class FusedLocationProviderClient internal constructor(context: Context) {

    private val locationManager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** The newest last-known location of any provider, or null; fails without location permission. */
    val lastLocation: Task<Location?>
        get() = try {
            Tasks.forResult(lastKnownLocation())
        } catch (e: SecurityException) {
            Tasks.forException(e)
        }

    internal fun lastKnownLocation(): Location? =
        locationManager.allProviders.mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }

    /**
     * Sends the locations to [callback] on [looper] (the calling thread's looper when null) until
     * the request's count or expiry runs out or the updates are removed. A callback has one request
     * at a time: a new one replaces the old.
     */
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void?> {
        val loop = looper ?: Looper.myLooper() ?: throw IllegalStateException("looper is null and the calling thread has no Looper")
        removeLocationUpdates(callback)
        val registration = Registration(locationManager, callback, updateProviders(locationManager), request.numUpdates, Handler(loop))
        synchronized(registrations) { registrations[callback] = registration }
        registration.providers.forEach {
            locationManager.requestLocationUpdates(it, request.fastestInterval, request.smallestDisplacement, registration, loop)
        }
        if (request.expirationDuration != Long.MAX_VALUE) registration.handler.postDelayed(registration::end, request.expirationDuration)
        return Tasks.forResult(null)
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> {
        synchronized(registrations) { registrations[callback] }?.end()
        return Tasks.forResult(null)
    }

    /** Passes one callback's platform locations on, counting them down. */
    private class Registration(
        val locationManager: LocationManager,
        val callback: LocationCallback,
        val providers: List<String>,
        var left: Int,
        val handler: Handler
    ) : PlatformLocationListener {

        override fun onLocationChanged(location: Location) {
            if (left <= 0) return
            if (--left == 0) end()
            callback.onLocationResult(LocationResult.create(listOf(location)))
        }

        override fun onProviderEnabled(provider: String) {
            callback.onLocationAvailability(LocationAvailability(true))
        }

        override fun onProviderDisabled(provider: String) {
            callback.onLocationAvailability(LocationAvailability(providers.any { locationManager.isProviderEnabled(it) }))
        }

        fun end() {
            left = 0
            synchronized(registrations) { if (registrations[callback] === this) registrations.remove(callback) }
            handler.removeCallbacksAndMessages(null)
            locationManager.removeUpdates(this)
        }
    }

    private companion object {
        /** Requests of the whole process, by callback, as the location service keeps them. */
        val registrations = HashMap<LocationCallback, Registration>()
    }
}

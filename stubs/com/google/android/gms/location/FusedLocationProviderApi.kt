// Stand-in for Play services location's FusedLocationProviderApi (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.location

import android.location.Location
import android.os.Looper
import com.google.android.gms.common.api.GoogleApiClient

/** The older, GoogleApiClient-based way to the device's location ([LocationServices.FusedLocationApi]). */
interface FusedLocationProviderApi {
    fun getLastLocation(client: GoogleApiClient?): Location?

    /** Sends the locations to [listener] on the calling thread's looper. */
    fun requestLocationUpdates(client: GoogleApiClient?, request: LocationRequest?, listener: LocationListener)

    fun removeLocationUpdates(client: GoogleApiClient?, listener: LocationListener)
}

/** Serves the older API through [FusedLocationProviderClient]; the client must be connected. */
internal object GoogleApiClientLocations : FusedLocationProviderApi {

    private val callbacks = HashMap<LocationListener, LocationCallback>()

    private fun locations(client: GoogleApiClient?): FusedLocationProviderClient {
        checkNotNull(client) { "GoogleApiClient must not be null" }
        check(client.isConnected) { "GoogleApiClient is not connected yet." }
        return FusedLocationProviderClient(client.context)
    }

    override fun getLastLocation(client: GoogleApiClient?): Location? = locations(client).lastKnownLocation()

    override fun requestLocationUpdates(client: GoogleApiClient?, request: LocationRequest?, listener: LocationListener) {
        val locations = locations(client)
        val callback = synchronized(callbacks) {
            callbacks.getOrPut(listener) {
                object : LocationCallback() {
                    override fun onLocationResult(locationResult: LocationResult) {
                        locationResult.lastLocation?.let(listener::onLocationChanged)
                    }
                }
            }
        }
        locations.requestLocationUpdates(checkNotNull(request) { "LocationRequest must not be null" }, callback, Looper.myLooper())
    }

    override fun removeLocationUpdates(client: GoogleApiClient?, listener: LocationListener) {
        val locations = locations(client)
        synchronized(callbacks) { callbacks.remove(listener) }?.let { locations.removeLocationUpdates(it) }
    }
}

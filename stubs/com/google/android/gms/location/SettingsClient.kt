// Stand-in for Play services location's SettingsClient (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.location

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/** Checks the device's location settings against location requests, from the platform LocationManager. */
class SettingsClient internal constructor(context: Context) {

    private val context = context.applicationContext

    /**
     * Succeeds when, for every request, the provider its priority needs is on. Fails with a
     * [ResolvableApiException] (its resolution opens the location settings) when one is off, and
     * with SETTINGS_CHANGE_UNAVAILABLE when the device has no such provider.
     */
    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val needed = request.locationRequests.map { mainProvider(locationManager, it.priority) }
        return when {
            needed.any { it == null } ->
                Tasks.forException(ApiException(Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, "No location provider")))
            needed.all { locationManager.isProviderEnabled(it!!) } -> Tasks.forResult(LocationSettingsResponse())
            else -> {
                val settings = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val resolution = PendingIntent.getActivity(context, 0, settings, PendingIntent.FLAG_IMMUTABLE)
                Tasks.forException(ResolvableApiException(Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off", resolution)))
            }
        }
    }
}

// Stand-in for Play services location's LocationServices (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.location

import android.content.Context
import android.location.LocationManager
import com.google.android.gms.common.api.Api

/** Entry points of the location stand-ins, which answer from the platform LocationManager. */
object LocationServices {
    @JvmField
    val API = Api("LocationServices.API")

    @JvmField
    val FusedLocationApi: FusedLocationProviderApi = GoogleApiClientLocations

    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = FusedLocationProviderClient(context)

    @JvmStatic
    fun getSettingsClient(context: Context): SettingsClient = SettingsClient(context)
}

/** The platform provider a priority mainly needs: GPS for high accuracy, else the network, else the other one. */
internal fun mainProvider(locationManager: LocationManager, priority: Int): String? {
    val order = if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
    else listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
    return order.firstOrNull { it in locationManager.allProviders }
}

/** Providers listened to for updates, whatever the priority: GPS and network, those the device has. */
internal fun updateProviders(locationManager: LocationManager): List<String> =
    listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).filter { it in locationManager.allProviders }

// Stand-in for Play services location's LocationSettingsRequest (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.location

/** The location requests whose device settings [SettingsClient.checkLocationSettings] checks. */
class LocationSettingsRequest private constructor(val locationRequests: List<LocationRequest>, val alwaysShow: Boolean) {

    class Builder {
        private val requests = mutableListOf<LocationRequest>()
        private var alwaysShow = false

        fun addLocationRequest(request: LocationRequest): Builder = apply { requests.add(request) }
        fun setAlwaysShow(show: Boolean): Builder = apply { alwaysShow = show }
        fun build(): LocationSettingsRequest = LocationSettingsRequest(requests.toList(), alwaysShow)
    }
}

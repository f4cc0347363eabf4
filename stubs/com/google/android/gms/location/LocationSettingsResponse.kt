// Stand-in for Play services location's LocationSettingsResponse (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.location

/** The answer of a settings check that found the device's location settings good enough. */
class LocationSettingsResponse internal constructor()

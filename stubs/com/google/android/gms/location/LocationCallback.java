// Stand-in for Play services location's LocationCallback (Google Play services, not usable here), written from the app's calls.
// Java, like the library, so that Kotlin callers may take the arguments as nullable or not.
package com.google.android.gms.location;

/** Receives the locations and availability changes of a request made with FusedLocationProviderClient. */
public class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }

    public void onLocationAvailability(LocationAvailability locationAvailability) {
    }
}

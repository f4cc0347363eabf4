// Stand-in for the Google Maps SDK's OnMapReadyCallback (Google Play services, not usable here), written from the app's calls.
// Java, like the library, so that callers may take the map as GoogleMap or GoogleMap?.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

// Stand-in for the Google Maps Android API (not served by any registry here): only the members
// the app calls. It draws no map; it keeps the routes the app draws.
package com.google.android.gms.maps;

/** Stand-in: hears when a MapView's map is ready. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

// Stand-in for the Google Maps Android API (not served by any registry here): only the members
// the app calls. It draws no map; it keeps what the app asks it to draw.
package com.google.android.gms.maps;

/** Stand-in: hears when a MapView's map is ready. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

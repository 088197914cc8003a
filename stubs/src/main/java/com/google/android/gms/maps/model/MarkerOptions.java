// Stand-in for the Google Maps Android API (not served by any registry here): only the members
// the app calls. It draws no map; it keeps the routes the app draws.
package com.google.android.gms.maps.model;

/** Stand-in: where and how to draw a marker. */
public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}

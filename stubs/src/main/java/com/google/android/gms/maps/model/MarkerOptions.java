// Stand-in for the Google Maps Android API (not served by any registry here): only the members
// the app calls. It draws no map; it keeps what the app asks it to draw.
package com.google.android.gms.maps.model;

/** Stand-in: where and how to draw a marker. */
public final class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}

// Stand-in for the Google Maps Android API (not served by any registry here): only the members
// the app calls. It draws no map; it keeps the routes the app draws.
package com.google.android.gms.maps;

import android.content.Context;

/** Stand-in: there is nothing to load, so initializing always succeeds (0, success). */
public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return 0;
    }
}

// Stand-in for the Google Maps Android API (not served by any registry here): only the members
// the app calls. It draws no map; it keeps the routes the app draws.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in: a real (empty) View, so layouts inflate, holding one {@link GoogleMap}. After
 * onCreate, getMapAsync hands the map to the callback on the main thread, as the real view does.
 */
public class MapView extends FrameLayout {
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap();
        }
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            throw new IllegalStateException("MapView.onCreate was not called");
        }
        final GoogleMap ready = map;
        mainThread.post(() -> callback.onMapReady(ready));
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map = null;
    }
}

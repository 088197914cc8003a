package mobi.obletix.dashcam.modules.utils;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import mobi.obletix.dashcam.R;
import mobi.obletix.model.GPSSignal;
import mobi.obletix.model.Incident;
import mobi.obletix.model.Ride;

/** A ride on a map: its route from the GPS signals, and a marker at each located incident. */
public class MapUtils {
    private final int routeColor;
    private final float routeWidth;
    private final int padding;

    /** The route's look comes from the resources. */
    public MapUtils(AssetManager assets, Resources resources) {
        routeColor = resources.getColor(R.color.common_map_route, null);
        routeWidth = resources.getDimension(R.dimen.common_map_route_width);
        padding = resources.getDimensionPixelSize(R.dimen.common_map_padding);
    }

    /** The ride's GPS signals in order, as points; empty when it has none. */
    public static List<LatLng> getRoute(Ride ride) {
        final List<LatLng> route = new ArrayList<>();
        for (GPSSignal signal : ride.getGPSSignals()) {
            route.add(new LatLng(signal.getLatitude(), signal.getLongitude()));
        }
        return route;
    }

    /** Where the ride's incidents happened, for those with a known location. */
    public static List<LatLng> getMarkers(Ride ride) {
        final List<LatLng> markers = new ArrayList<>();
        for (Incident incident : ride.getIncidents()) {
            if (incident.getLatitude() != null && incident.getLongitude() != null) {
                markers.add(new LatLng(incident.getLatitude(), incident.getLongitude()));
            }
        }
        return markers;
    }

    /**
     * Replaces what the map shows with the route and the markers, and fits the camera to them.
     * An empty route and no markers leave the map empty.
     */
    public void drawRoute(GoogleMap map, List<LatLng> route, List<LatLng> markers) {
        map.clear();
        final LatLngBounds.Builder bounds = LatLngBounds.builder();
        if (!route.isEmpty()) {
            map.addPolyline(new PolylineOptions().addAll(route).color(routeColor).width(routeWidth));
        }
        for (LatLng point : route) {
            bounds.include(point);
        }
        for (LatLng marker : markers) {
            map.addMarker(new MarkerOptions().position(marker));
            bounds.include(marker);
        }
        if (!route.isEmpty() || !markers.isEmpty()) {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), padding));
        }
    }
}

/*
 * Shows a ride's route and markers on a Google map in a full-screen dialog. newInstance turns the
 * Ride into LatLng arrays stored in the arguments, and onCreate reads them back. onActivityCreated
 * starts the MapView and asks for the map, and onMapReady draws the route through MapUtils. The
 * MapView lifecycle is forwarded from onResume, onPause and onDestroy; when creating or resuming
 * the map throws, the map is hidden and the error_map view is shown instead.
 */
package mobi.obletix.dashcam.modules.history;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;

import mobi.obletix.common.Logger;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.utils.MapUtils;
import mobi.obletix.model.Ride;

public class MapDialog extends DialogFragment implements OnMapReadyCallback {
    static final Logger logger = Logger.getLogger();
    @Bind(R.id.mapview)
    MapView mapView;
    @Bind(R.id.error_map)
    View errorMap;
    @Bind(R.id.ico_close)
    ImageView btnClose;

    private GoogleMap map;
    /**
     * Both arrays come from the arguments Bundle; the route may be empty, in which case nothing is
     * drawn.
     */
    private LatLng[] route;
    private LatLng[] markers;
    private MapUtils mapUtils;

    /**
     * Route and markers go into the arguments Bundle, which the framework keeps when the fragment
     * is recreated. mapUtils is set as a field on this instance, and made again after a recreation.
     */
    static MapDialog newInstance(Ride currentRide, MapUtils mapUtils) {
        MapDialog f = new MapDialog();
        f.mapUtils = mapUtils;
        Bundle args = new Bundle();
        List<LatLng> route = MapUtils.getRoute(currentRide);
        List<LatLng> markers = MapUtils.getMarkers(currentRide);
        args.putParcelableArray("route", route.toArray(new LatLng[route.size()]));
        args.putParcelableArray("markers", markers.toArray(new LatLng[markers.size()]));
        f.setArguments(args);
        return f;
    }

    /**
     * Reads the route and marker points from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is built after onCreate, so its style is set here.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ObletixDialog);
        // Covers a dialog that the framework recreated through its no-argument constructor, where
        // newInstance never set mapUtils.
        if (mapUtils == null) mapUtils = new MapUtils(getActivity().getAssets(), getResources());
        route = (LatLng[]) getArguments().getParcelableArray("route");
        markers = (LatLng[])getArguments().getParcelableArray("markers");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_map, container, false);
        // The title feature has to be requested before the window gets its content, so it is done
        // while the view is built.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ButterKnife.bind(this, v);
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Any Throwable is caught, not only exceptions, so an error from the maps library while
        // creating the MapView switches to the error view instead of ending the dialog.
        try {
            mapView.onCreate(null);
            mapView.getMapAsync(this);
        }
        catch (Throwable e) {
            logger.error("Could not display map", e);
            mapView.setVisibility(View.GONE);
            errorMap.setVisibility(View.VISIBLE);
        }

        btnClose.setOnClickListener(view -> {
            dismiss();
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window is sized here, once the dialog exists, and is stretched to fill the screen in
        // both directions.
        getDialog().getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
    }

    public void onResume() {
        super.onResume();

        try {
            mapView.onResume();
        }
        catch (Throwable ex) {
            logger.error("Exception calling mapView::onResume ", ex);
            mapView.setVisibility(View.GONE);
            errorMap.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Failures on pause and destroy are only logged, because the dialog is going away and
            // no view needs to be swapped.
            mapView.onPause();
        } catch (Throwable ex) {
            logger.error("Exception calling mapView::onPause ", ex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            mapView.onDestroy();
        } catch (Throwable ex) {
            logger.error("Exception calling mapView::onDestroy ", ex);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Initialising the maps library first readies its factory classes, such as those for
        // camera updates and marker icons, before anything is drawn.
        MapsInitializer.initialize(getActivity());
        this.map = googleMap;

        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // A route with at least one point is drawn together with the markers; a null or empty
        // route leaves the plain map.
        if (route != null && route.length > 0)
            mapUtils.drawRoute(map, Arrays.asList(route), Arrays.asList(markers));
    }
}

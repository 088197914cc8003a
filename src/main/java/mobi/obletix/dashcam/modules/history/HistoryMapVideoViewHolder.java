/*
 * Fills one ride row in the history list: an optional Google map of the route, a video pane, a
 * map/video toggle, ride duration and distance, an origin/destination legend, and the thumbnail,
 * play and camera-facing controls, which it hands off to the adapter. The constructor binds the
 * views and builds a MapUtils; init wires the click listeners and, when the ShowMap tweak is on,
 * starts loading the map asynchronously. update and populate run each time the row is reused for
 * another ride. The map arrives later through onMapReady, which draws the route of the Ride stored
 * in the MapView's tag, while populate redraws whenever map is already set, so the route is drawn
 * whichever call comes last. showingMap keeps the user's map or video choice across later populate
 * calls.
 */
package mobi.obletix.dashcam.modules.history;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.List;

import mobi.obletix.common.DateFormatUtil;
import mobi.obletix.common.tweaks.Tweaks;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.utils.MapUtils;
import mobi.obletix.dashcam.modules.utils.UIHelper;
import mobi.obletix.model.GPSSignal;
import mobi.obletix.model.Ride;
import mobi.obletix.model.TimeRange;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements OnMapReadyCallback so that initializeMapView can pass this holder to getMapAsync.
 */
public class HistoryMapVideoViewHolder implements OnMapReadyCallback {

    @Bind(R.id.img_ride_summary_placeholder)    ImageView imgRideSummaryPlaceholder;
    @Bind(R.id.img_ride_summary)                ImageView imgRideSummary;
    @Bind(R.id.img_play_video)                  ImageView imgPlayVideo;
    @Bind(R.id.ico_toggle_map_on)               ImageView icoToggleMapOn;
    @Bind(R.id.ico_toggle_map_off)              ImageView icoToggleMapOff;
    @Bind(R.id.ico_toggle_video_on)             ImageView icoToggleVideoOn;
    @Bind(R.id.ico_toggle_video_off)            ImageView icoToggleVideoOff;

    @Bind(R.id.container_ride_in_progress_placeholder) View  containerRideInProgress;
    @Bind(R.id.img_toggle_video_facing)                ImageView toggleFacing;

    @Bind(R.id.container_map)                   View containerMap;
    @Bind(R.id.container_video)                 View containerVideo;
    @Bind(R.id.container_toggle_map_video)      View containerToggle;

    @Bind(R.id.ico_show_full_map)               ImageView icoShowFullMap;

    @Bind(R.id.container_map_legend)            View mapLegend;
    @Bind(R.id.ico_map_legend_destination)      ImageView icoMapLegendDestination;
    @Bind(R.id.ico_map_legend_origin)           ImageView icoMapLegendOrigin;
    @Bind(R.id.text_map_legend_destination)     TextView textMapLegendDestination;
    @Bind(R.id.text_map_legend_origin)          TextView textMapLegendOrigin;
    @Bind(R.id.text_map_legend_connector)       TextView textMapLegendConnector;
    @Bind(R.id.text_ride_distance)              TextView textRideDistance;
    @Bind(R.id.text_ride_duration)              TextView textRideDuration;

    ViewGroup parent;
    View view;
    /**
     * Group position of the row; childPosition is its index inside that group. Both are replaced
     * by update when the row is reused.
     */
    int position;
    int childPosition;
    HistoryExpandableAdapter adapter;
    MapView mapView;
    /**
     * Stays null until onMapReady runs, so code that draws on it must check for null first.
     */
    GoogleMap map;
    final MapUtils mapUtils;

    /**
     * Defaults to false and is set to true in init only when the ShowMap tweak is on; the toggle
     * listeners then flip it.
     */
    boolean showingMap;

    /**
     * The parent's context must be an Activity, because it is cast to one here and again in
     * onMapReady and init. mapView is looked up directly rather than bound, and may be null, which
     * initializeMapView checks.
     */
    public HistoryMapVideoViewHolder(ViewGroup parent, View view, int groupPosition, int childPosition, HistoryExpandableAdapter adapter) {

        ButterKnife.bind(this, view);

        this.parent = parent;
        this.view = view;
        this.position = groupPosition;
        this.childPosition = childPosition;
        this.adapter = adapter;
        mapView = (MapView) view.findViewById(R.id.mapview);

        Activity act = (Activity) parent.getContext();
        mapUtils = new MapUtils(act.getAssets(), act.getResources());

    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {

        // Initialises the Maps SDK before the map and its marker resources are used.
        Activity act = (Activity) parent.getContext();
        MapsInitializer.initialize(act);

        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.getUiSettings().setMapToolbarEnabled(false);

        // The tag is set by populate; if populate has not run yet the ride is null and nothing is
        // drawn here, but map is now set, so the next populate draws the route.
        Ride ride = (Ride) mapView.getTag();
        if (ride != null) {
            List<LatLng> route = MapUtils.getRoute(ride);
            mapUtils.drawRoute(map, route, MapUtils.getMarkers(ride));
        }

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latlong) {
            }
        });
    }

    /**
     * Does nothing when the layout has no MapView. onCreate must run before getMapAsync; a null
     * bundle means no saved map state is restored.
     */
    public void initializeMapView() {
        if (mapView != null) {
            mapView.onCreate(null);
            mapView.getMapAsync(this);
        }
    }

    /**
     * Call once after construction. The listeners read childPosition as a field of this holder at
     * click time rather than copying it, so a later update makes them act on the new row.
     */
    public void init() {

        final Activity act = (Activity) parent.getContext();

        imgPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.playFullRideVideo(HistoryMapVideoViewHolder.this, childPosition, act);
            }
        });

        toggleFacing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.toggleThumbnail(HistoryMapVideoViewHolder.this, childPosition);
            }
        });

        // All map-related wiring is skipped when the ShowMap tweak is off, leaving showingMap
        // false.
        if (Tweaks.$().ShowMap.get()) {

            initializeMapView();

            // Makes the first populate show the map pane, provided the ride has a non-empty route.
            showingMap = true;

            // Tapping the inactive map icon shows the map pane and flips both icon pairs, so the
            // active map icon and the inactive video icon are the visible ones.
            icoToggleMapOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    containerVideo.setVisibility(View.GONE);
                    containerMap.setVisibility(View.VISIBLE);

                    icoToggleMapOff.setVisibility(View.GONE);
                    icoToggleMapOn.setVisibility(View.VISIBLE);

                    icoToggleVideoOn.setVisibility(View.GONE);
                    icoToggleVideoOff.setVisibility(View.VISIBLE);

                    showingMap = true;
                }
            });

            // The mirror of the map listener: shows the video pane and leaves the inactive map
            // icon and the active video icon visible.
            icoToggleVideoOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    containerVideo.setVisibility(View.VISIBLE);
                    containerMap.setVisibility(View.GONE);

                    icoToggleMapOff.setVisibility(View.VISIBLE);
                    icoToggleMapOn.setVisibility(View.GONE);

                    icoToggleVideoOn.setVisibility(View.VISIBLE);
                    icoToggleVideoOff.setVisibility(View.GONE);

                    showingMap = false;
                }
            });

            // The group position is kept in the tag, and the click handler reads it at click time,
            // so update can retarget the button by resetting the tag. The tag holds a boxed
            // Integer that the (int) cast unboxes.
            icoShowFullMap.setTag(position);
            icoShowFullMap.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {

                     int position = (int) icoShowFullMap.getTag();
                     // The child at these positions is expected to be a Ride; anything else throws
                     // ClassCastException here.
                     Ride ride = (Ride) adapter.getChild(position, childPosition);

                     MapDialog mapDialog = MapDialog.newInstance(ride, mapUtils);
                     mapDialog.show(act.getFragmentManager(), "");
                 }
             }
            );
        }
    }

    public void update(int groupPosition, int childPosition) {
        this.position = groupPosition;
        this.childPosition = childPosition;

        if (Tweaks.$().ShowMap.get())
            icoShowFullMap.setTag(groupPosition);
    }

    /**
     * Rebinds this row to ride. The user's map or video choice in showingMap is kept, unless the
     * ride has no route, in which case the video pane is shown without changing showingMap.
     */
    public void populate(Ride ride) {

        if (Tweaks.$().ShowMap.get()) {

            // Stored so that onMapReady can draw this ride's route if the map becomes ready after
            // this call.
            mapView.setTag(ride);

            TimeRange range = ride.getTimeRange();
            if (range != null) {
                Date start = range.getStart();
                Date end = range.getEnd();
                if (start != null && end != null) {
                    // Integer division gives whole seconds: for example 1,530,999 ms between start
                    // and end becomes 1530 s. When the range or either date is null, the duration
                    // text is not changed.
                    long duration = (end.getTime() - start.getTime()) / 1000;
                    String rideDuration = DateFormatUtil.formatRideDuration(duration);
                    textRideDuration.setText(rideDuration);
                }
            }

            List<GPSSignal> signals = ride.getGPSSignals();
            // The distance is computed between the first and last GPS signals only; intermediate
            // points are not added up.
            if (!signals.isEmpty()) {
                GPSSignal startLocation = signals.get(0);
                GPSSignal endLocation = signals.get(signals.size() - 1);
                String distance = UIHelper.formatDistance(UIHelper.getDistance(startLocation, endLocation));
                textRideDistance.setText(distance);
            }

            String originAddress = ride.getOriginAddress();
            String destAddress = ride.getDestinationAddress();
            textMapLegendOrigin.setText(originAddress);
            textMapLegendDestination.setText(destAddress);
            // StringUtils.isEmpty is true for both null and "", so each address and its icon are
            // shown only when the address has text.
            int originAddrVisibility = StringUtils.isEmpty(originAddress) ? View.GONE : View.VISIBLE;
            icoMapLegendOrigin.setVisibility(originAddrVisibility);
            textMapLegendOrigin.setVisibility(originAddrVisibility);
            int destAddrVisibility = StringUtils.isEmpty(destAddress) ? View.GONE : View.VISIBLE;
            icoMapLegendDestination.setVisibility(destAddrVisibility);
            textMapLegendDestination.setVisibility(destAddrVisibility);

            // The connector needs both ends, and the legend hides only when both are missing. For
            // example, with an origin and a null destination the origin row and legend are shown
            // and the connector is hidden.
            textMapLegendConnector.setVisibility(originAddrVisibility == View.VISIBLE && destAddrVisibility == View.VISIBLE? View.VISIBLE : View.GONE);
            mapLegend.setVisibility(originAddrVisibility == View.GONE && destAddrVisibility == View.GONE ? View.GONE : View.VISIBLE);

            // Only used to decide whether the toggle and map pane can be shown and, when the map
            // is ready, to draw the route.
            List<LatLng> route = MapUtils.getRoute(ride);

            // set up the video/map visibility


            icoToggleMapOff.setVisibility(View.GONE);
            // All four icons are hidden first, and each branch below re-shows exactly two: the
            // active map icon and inactive video icon in map mode, or the inactive map icon and
            // active video icon in video mode.
            icoToggleMapOn.setVisibility(View.GONE);
            icoToggleVideoOn.setVisibility(View.GONE);
            icoToggleVideoOff.setVisibility(View.GONE);

            if (showingMap) { // we are supposed to show the map
                // showingMap stays true here, so the next ride that does have a route opens on the
                // map again.
                if (route.isEmpty()) {  // if route is empty, override map visible with video visible

                    containerToggle.setVisibility(View.GONE);
                    containerMap.setVisibility(View.GONE);
                    containerVideo.setVisibility(View.VISIBLE);
                }
                else {
                    containerToggle.setVisibility(View.VISIBLE);
                    containerMap.setVisibility(View.VISIBLE);
                    containerVideo.setVisibility(View.GONE);
                    if (map != null) // map stays null until onMapReady has run
                        mapUtils.drawRoute(map, route, MapUtils.getMarkers(ride));
                    icoToggleMapOn.        setVisibility(View.VISIBLE); // we shouldn't get to a position where map is visible and map/video toggle hidden
                    icoToggleVideoOff.    setVisibility(View.VISIBLE);
                }
            }
            else { // we are supposed to show the video
                // The route is still drawn when the map is ready, so switching to the map pane
                // later shows the current ride.
                containerMap.setVisibility(View.GONE);
                containerVideo.setVisibility(View.VISIBLE);

                if (route.isEmpty()) { // if route is empty, don't show map, override map visible
                    containerToggle.setVisibility(View.GONE);
                }
                else {
                    containerToggle.setVisibility(View.VISIBLE);
                    if (map != null)  // map stays null until onMapReady has run
                        mapUtils.drawRoute(map, route, MapUtils.getMarkers(ride));
                    icoToggleMapOff.setVisibility(View.VISIBLE);
                    icoToggleVideoOn.setVisibility(View.VISIBLE); // we shouldn't get to a position where video is visible and map/video toggle hidden
                }
            }
        }
        else {
            // With the ShowMap tweak off the row is video-only and the toggle never appears.
            containerMap.setVisibility(View.GONE);
            containerVideo.setVisibility(View.VISIBLE);
            containerToggle.setVisibility(View.GONE);
        }

        // These three views are reset first because the row may still show state from a previously
        // bound ride.
        imgRideSummaryPlaceholder   .setVisibility(View.GONE);
        toggleFacing                .setVisibility(View.GONE);
        containerRideInProgress    .setVisibility(View.GONE);

        // A ride in progress gets the placeholder and in-progress container instead of a summary
        // image or play button.
        if (adapter.rideInProgress(ride)) {
            imgRideSummary.setVisibility            (View.GONE);
            imgPlayVideo.setVisibility              (View.GONE);
            imgRideSummaryPlaceholder.setVisibility (View.VISIBLE);
            containerRideInProgress.setVisibility(View.VISIBLE);
        } else {
            imgRideSummaryPlaceholder.setVisibility (View.VISIBLE);
            // From here on the stored copy is passed to the adapter, while the MapView tag still
            // holds the ride object that was passed in.
            ride = adapter.interactor.rideStore().get(ride.getInternalId()); // reload the stored ride
            adapter.setToggleFacingVisibility(this, ride);
            adapter.generateThumbnails(this, ride);
        }
    }

}

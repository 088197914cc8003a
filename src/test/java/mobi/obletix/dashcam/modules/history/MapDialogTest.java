package mobi.obletix.dashcam.modules.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import mobi.obletix.dashcam.modules.utils.MapUtils;
import mobi.obletix.model.GPSSignal;
import mobi.obletix.model.Incident;
import mobi.obletix.model.Ride;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapDialogTest {
    @Test
    public void fullMapShowsTheRouteAndTheLocatedIncidents() {
        final Ride ride = new Ride("uuid-1", "42", new Date(1000), new File("/media"));
        ride.getGPSSignals().add(new GPSSignal("uuid-1", 52.50, 13.40, new Date(1000), 10f));
        ride.getGPSSignals().add(new GPSSignal("uuid-1", 52.51, 13.42, new Date(2000), 12f));
        ride.getGPSSignals().add(new GPSSignal("uuid-1", 52.53, 13.45, new Date(3000), 9f));
        final Incident located = new Incident("inc-1", "uuid-1", 0, 1500, new Date(2500));
        located.setLatitude(52.52);
        located.setLongitude(13.43);
        ride.getIncidents().add(located);
        ride.getIncidents().add(new Incident("inc-2", "uuid-1", 0, 1800, new Date(2800)));

        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final MapDialog dialog = MapDialog.newInstance(ride, new MapUtils(activity.getAssets(), activity.getResources()));
        dialog.show(activity.getFragmentManager(), "map");
        shadowOf(Looper.getMainLooper()).idle();

        final AtomicReference<GoogleMap> map = new AtomicReference<>();
        dialog.mapView.getMapAsync(map::set);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, map.get().getPolylines().size());
        assertEquals(List.of(new LatLng(52.50, 13.40), new LatLng(52.51, 13.42), new LatLng(52.53, 13.45)),
                map.get().getPolylines().get(0).getPoints());
        final List<LatLng> markers = new ArrayList<>();
        for (Marker marker : map.get().getMarkers()) markers.add(marker.getPosition());
        assertEquals(List.of(new LatLng(52.52, 13.43)), markers);
        assertNotNull(map.get().getCamera());
        assertEquals(new LatLng(52.50, 13.40), map.get().getCamera().getBounds().southwest);
    }
}

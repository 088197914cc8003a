/*
 * Drives MainActivity's dashcam page end to end under Robolectric with the real
 * ObletixApplication. setUp adds cameras, resets the fragment's static activation flag, grants the
 * permissions, starts a backend, signs a user in and binds the real CameraService. startDashcam
 * builds the activity, refuses any optional permissions still requested, and waits until a ride
 * runs. Tests act through views, GPS fixes, notifications and lifecycle steps. They read results
 * back from the ride controller, the ride store reached by reflection, the ticker and the
 * notification shadows. After each test, endTheRide stops the ride and the backend.
 */
package mobi.obletix.dashcam.modules.dashcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPopupMenu;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import mobi.obletix.camera.CameraFragment;
import mobi.obletix.camera.NxCamera;
import mobi.obletix.common.tweaks.Tweaks;
import mobi.obletix.dashcam.AppUnderTest;
import mobi.obletix.dashcam.ObletixApplication;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.base.MainActivity;
import mobi.obletix.dashcam.modules.history.HistoryListView;
import mobi.obletix.dashcam.service.CameraService;
import mobi.obletix.dashcam.service.NotificationService;
import mobi.obletix.model.Ride;
import mobi.obletix.model.store.RideStore;
import mobi.obletix.stubs.server.BackendServer;
import mobi.obletix.user.SessionManager.Session;

/** The dashcam page of the started MainActivity, driven through its views (classic camera). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ObletixApplication.class)
public class DashcamScreenTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;
    private ObletixApplication app;
    private CameraService cameraService;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private Ride ride;
    private Session session;

    @Before
    public void setUp() throws Exception {
        AppUnderTest.addCameras();
        // a new process each test: the once-per-process camera activation is due again
        Field activated = DashcamFragment.class.getDeclaredField("firstTimeCameraActivated");
        activated.setAccessible(true);
        activated.set(null, false);
        app = (ObletixApplication) RuntimeEnvironment.getApplication();
        // The audio test denies RECORD_AUDIO afterwards, which overrides this grant for that test
        // only.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS);
        // the app pointed at a backend of its own, and signed in there
        backend = AppUnderTest.start(folder.newFolder());
        session = AppUnderTest.signIn("fb-token-dashcam");
        // the host runs the app's services: a bind reaches the real CameraService
        cameraService = Robolectric.buildService(CameraService.class).create().get();
        // A bind to CameraService returns this instance's binder, so the foreground notification
        // the activity causes can be read from this object's shadow.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CameraService.class),
                cameraService.onBind(null));
    }

    @After
    public void endTheRide() {
        if (main != null) {
            // Stopping with true keeps the recorders from carrying on into the next test.
            main.rideController.stopRide(true); // its recorders end instead of running into the next test
        }
        backend.stop();
    }

    /** Starts MainActivity on its dashcam page; the page starts a ride. */
    private void startDashcam() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // A null request means nothing was asked; otherwise every requested permission is refused
        // under the same request code.
        if (request != null) { // the user refuses the optional ones
            int[] refused = new int[request.requestedPermissions.length];
            Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        }
        // Waits through AppUnderTest.waitFor with a limit of 30, then keeps the started ride for
        // the checks.
        await(() -> main.rideController.isStarted(), "the page starts a ride");
        ride = main.rideController.currentRide().get();
        idle(); // the screen shows the ride
    }

    @Test
    public void thePageStartsARideWithItsTimerTickerAndServices() throws Exception {
        startDashcam();
        // While the ride runs, its stored time range has no end.
        Ride stored = rideStore().get(ride.getInternalId());
        assertNotNull(stored);
        assertNull(stored.getTimeRange().getEnd());
        // The timer must have moved past both 00:00 and 00:01, and the landscape copy must show
        // the same text.
        await(() -> !text(R.id.text_ride_timer).equals("00:00") && !text(R.id.text_ride_timer).equals("00:01"),
                "the timer runs");
        assertEquals(text(R.id.text_ride_timer), text(R.id.text_ride_timer_landscape));
        assertTrue(ticker(0).startsWith("Recording started"));
        assertEquals(NotificationService.RIDE_NOTIFICATION_ID, shadowOf(cameraService).getLastForegroundNotificationId());
        List<String> started = new ArrayList<>();
        // Each call removes one started-service intent, so the loop drains the queue.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.contains(CameraService.class.getName()));
        assertTrue(started.contains(NotificationService.class.getName()));
    }

    @Test
    public void aTapOnThePreviewCapturesAnIncidentAndTheCountdownCancelsIt() throws Exception {
        startDashcam();
        // A tap on the preview captures one incident, which shows the count, the shutter, the
        // unsynced marker and the countdown, and hides the end-ride button.
        preview().getView().performClick();
        idle();

        assertEquals(1, main.rideController.incidentsCount());
        assertEquals(View.VISIBLE, view(R.id.container_incident_count).getVisibility());
        assertEquals("1", text(R.id.legend_incident_count));
        assertEquals(View.VISIBLE, view(R.id.slide_down).getVisibility()); // the shutter
        assertEquals(View.VISIBLE, view(R.id.incidents_sync_container).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.img_incidents_sync_target).getVisibility()); // not uploaded yet
        assertTrue(ticker(0).startsWith("Incident captured at"));
        assertEquals(View.VISIBLE, view(R.id.incident_countdown_container).getVisibility());
        assertEquals(View.GONE, view(R.id.btn_end_ride_from_dashcam).getVisibility());

        // Tapping the countdown cancels the incident, so the count returns to 0 and the end-ride
        // button comes back.
        view(R.id.incident_countdown_container).performClick();
        idle();

        assertEquals(0, main.rideController.incidentsCount());
        assertEquals(View.GONE, view(R.id.container_incident_count).getVisibility());
        assertEquals(View.GONE, view(R.id.incident_countdown_container).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_end_ride_from_dashcam).getVisibility());
    }

    @Test
    public void aHardBrakeShowsItsWarningForFiveSeconds() throws Exception {
        startDashcam();
        View warning = view(R.id.container_bottom_panel_warning);
        assertEquals(View.GONE, warning.getVisibility());
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

        // The speed drops from 20 to 10 m/s between 1000 and 2500 ms, which is about 6.7 m/s² of
        // deceleration over 1.5 s.
        gps.simulateLocation(fix(20, 1000));
        // Idles in 100 ms steps, so timed tasks posted in between run in order.
        idle(Duration.ofMillis(1600));
        gps.simulateLocation(fix(10, 2500)); // 10 m/s less 1.5 s later
        idle(Duration.ofSeconds(1));

        assertEquals(View.VISIBLE, warning.getVisibility());
        assertTrue(ticker(0).startsWith("Hard brake captured at"));
        // Five more seconds later the warning must be hidden again.
        idle(Duration.ofSeconds(5));
        assertEquals(View.GONE, warning.getVisibility());
    }

    @Test
    public void aLongPressSwitchesToTheFrontCameraAndBlocksCapturesForASecond() throws Exception {
        startDashcam();
        preview().getView().performLongClick();
        await(() -> previewCamera().getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT
                && previewCamera().isRecording(), "the front camera records");

        // This tap comes within a second of the switch, so no incident may be counted and the ride
        // must still run.
        preview().getView().performClick(); // within the second after the switch
        idle();
        assertEquals(0, main.rideController.incidentsCount());
        assertTrue(main.rideController.isStarted());
    }

    @Test
    public void withoutTheMicrophoneTheAudioButtonExplainsWhy() throws Exception {
        // the EGL path, the one with an audio switch; the backend hands the tweak on each fetch
        backend.setTweaks(session.userId, Map.of("Enable_EGL_Camera", "true"));
        app.getSharedPreferences(app.getString(R.string.ApplicationReferences), Context.MODE_PRIVATE).edit()
                .putString(Tweaks.key("Enable_EGL_Camera"), "true").commit();
        // Overrides setUp's grant of RECORD_AUDIO for this test.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        startDashcam();
        // The audio button gets its listener only once the ride is shown.
        await(() -> view(R.id.btn_toggle_audio_recording).hasOnClickListeners(), "the screen shows the ride");

        view(R.id.btn_toggle_audio_recording).performClick();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.no_audio_permissions_alert_title), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void theEndRideButtonStopsAndStoresTheRide() throws Exception {
        startDashcam();
        view(R.id.btn_end_ride_from_dashcam).performClick();
        idle();

        assertRideEnded();
        // Ending the ride resets the timer text to 00:00.
        assertEquals("00:00", text(R.id.text_ride_timer));
    }

    @Test
    public void theNotificationsEndRideActionStopsTheRide() throws Exception {
        startDashcam();
        Notification rideNotification = shadowOf(cameraService).getLastForegroundNotification();
        // The notification's first action carries the end-ride extra.
        Intent endRide = shadowOf(rideNotification.actions[0].actionIntent).getSavedIntent();
        assertTrue(endRide.getBooleanExtra(MainActivity.INTENT_END_RIDE, false));

        // The activity is stopped first, so the intent is delivered as it would be from the
        // notification shade.
        controller.pause().stop(); // the user is in the notification shade
        deliver(endRide);

        assertRideEnded();
        // Swiping away and back to the dashcam page starts a fresh ride.
        main.swipeLeft(); // a new ride from the dashcam page
        main.swipeRight();
        await(() -> main.rideController.isStarted(), "a new ride starts");
        // A later pause and resume must not end the new ride, so the end-ride extra acts only
        // once.
        controller.pause().resume(); // the extra was handled once
        assertTrue(main.rideController.isStarted());
    }

    @Test
    public void theNewRideNotificationOfARideStoppedInTheBackgroundStartsOne() throws Exception {
        startDashcam();
        controller.pause().stop();
        // Stopping with false while in the background posts the new-ride notification read below.
        main.rideController.stopRide(false);
        Notification newRide = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationService.NEW_RIDE_NOTIFICATION_ID);

        deliver(shadowOf(newRide.contentIntent).getSavedIntent());

        await(() -> main.rideController.isStarted(), "a new ride starts");
        // "Recording started" is 17 characters, so the substring compares the whole prefix.
        assertEquals("Recording started", ticker(0).substring(0, 17));
    }

    @Test
    public void theNewRideNotificationOpensANewMainScreenThatStartsOne() throws Exception {
        startDashcam();
        controller.pause().stop().destroy(); // the app goes on in CameraService
        main.rideController.stopRide(false);
        Notification newRide = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationService.NEW_RIDE_NOTIFICATION_ID);

        // A new activity is built from the notification's own content intent, as when the old
        // screen is gone.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(newRide.contentIntent).getSavedIntent());
        main = controller.create().start().resume().get();
        idle(); // as on a device, the main thread runs what onResume posted before the first layout
        controller.visible();

        await(() -> main.rideController.isStarted(), "a new ride starts");
    }

    /** A notification's tap: the running, stopped MainActivity (singleTask) gets its intent. */
    private void deliver(Intent intent) throws Exception {
        // a copy, as the system sends (Robolectric's PendingIntent would update the one it keeps)
        controller.newIntent(new Intent(intent)).restart().start().resume();
        idle();
    }

    @Test
    public void anIncidentIsNotifiedOnlyWhileTheDashcamIsNotShowing() throws Exception {
        // A NotificationService is created before the ride starts; it is where
        // INCIDENT_NOTIFICATION_ID is expected to appear.
        Robolectric.buildService(NotificationService.class).create();
        startDashcam();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        preview().getView().performClick(); // the dashcam swallows the incident broadcast
        idle();
        // No incident notification may appear while the dashcam is showing; the countdown tap then
        // cancels that incident.
        assertNull(notifications.getNotification(NotificationService.INCIDENT_NOTIFICATION_ID));
        view(R.id.incident_countdown_container).performClick();

        controller.pause().stop();
        // With the activity stopped, a captured incident must post the incident notification.
        assertTrue(main.interactor.captureIncident(0, false));
        idle();
        assertNotNull(notifications.getNotification(NotificationService.INCIDENT_NOTIFICATION_ID));
    }

    @Test
    public void theGoToListButtonSwipesToTheHistory() throws Exception {
        startDashcam();
        view(R.id.btn_goto_list).performClick();
        idle();

        // The pager must land on the History page.
        assertEquals(MainActivity.History, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void aRideKeepsItsRoutePlacesAndOwnerForTheHistory() throws Exception {
        startDashcam();
        Address harbour = new Address(Locale.US);
        harbour.setAddressLine(0, "1 Harbour Road");
        // The shadowed geocoder returns this one address for any lookup, so origin and destination
        // both read "1 Harbour Road".
        shadowOf(AppUnderTest.<Geocoder>field(main.interactor, "geocoder")).setFromLocation(List.of(harbour));
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.simulateLocation(fix(0, 1000));
        // Moving 0.02° north at the same longitude is about 0.02 × 111 km ≈ 2.2 km, the distance
        // the history row must show.
        Location north = fix(0, 2000);
        north.setLatitude(32.10);
        gps.simulateLocation(north);
        idle();
        view(R.id.btn_end_ride_from_dashcam).performClick();
        // Waits until the ride, now ended, has a stored destination address.
        await(() -> rideStore().get(ride.getInternalId()).getDestinationAddress() != null, "the addresses are found");

        view(R.id.btn_goto_list).performClick();
        HistoryListView list = (HistoryListView) view(R.id.list_ride);
        // Waits for group 0 to open with a child row, which is at index 1 below its group header.
        await(() -> list.isGroupExpanded(0) && list.getChildCount() > 1 && "2.2 km".equals(
                ((TextView) list.getChildAt(1).findViewById(R.id.text_ride_distance)).getText().toString()), "the ride opens with its distance");
        View childRow = list.getChildAt(1);
        assertEquals("1 Harbour Road", ((TextView) childRow.findViewById(R.id.text_map_legend_origin)).getText().toString());
        assertEquals("1 Harbour Road", ((TextView) childRow.findViewById(R.id.text_map_legend_destination)).getText().toString());
        childRow.findViewById(R.id.ico_show_full_map).performClick();
        idle();
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((MapView) main.getFragmentManager().findFragmentByTag("").getView().findViewById(R.id.mapview)).getMapAsync(map::set);
        idle();
        // The route's only polyline must hold exactly the two fixes, in order.
        assertEquals(List.of(new LatLng(32.08, 34.78), new LatLng(32.10, 34.78)), map.get().getPolylines().get(0).getPoints());
        // a debug build's stats name the owner
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        list.getChildAt(0).findViewById(R.id.container_open_popup_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.popupmenu_stats));
        String stats = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertNotNull(ride.getUserId());
        assertTrue(stats.contains("user id: " + ride.getUserId()));
        // The Cognito id is read from the upload manager's first emission.
        assertTrue(stats.contains("cognito id: " + app.uploadManager.cognitoId().toBlocking().first().get()));
    }

    private void assertRideEnded() throws Exception {
        assertFalse(main.rideController.isStarted());
        Ride stored = rideStore().get(ride.getInternalId());
        assertNotNull(stored.getTimeRange().getEnd());
        // The stored end must not be before the start.
        assertFalse(stored.getTimeRange().getEnd().before(stored.getTimeRange().getStart()));
        assertTrue(shadowOf(cameraService).isForegroundStopped());
    }

    private static Location fix(float speed, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(32.08);
        location.setLongitude(34.78);
        location.setSpeed(speed);
        location.setTime(time);
        // The elapsed time is the fix time in nanoseconds, so 2500 ms becomes 2.5 × 10⁹ ns and
        // both clocks agree.
        location.setElapsedRealtimeNanos(time * 1000000);
        return location;
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The ticker's line at this position, as the list shows it. */
    private String ticker(int position) {
        // The line is built through the adapter, as the list would build it, without needing the
        // row to be laid out.
        RideActivityListView ticker = (RideActivityListView) view(R.id.ticker);
        return ((TextView) ticker.getAdapter().getView(position, null, ticker)).getText().toString();
    }

    private RideStore rideStore() {
        return AppUnderTest.field(main.rideController, "rideStore");
    }

    private CameraFragment preview() {
        return (CameraFragment) main.getSupportFragmentManager().findFragmentByTag("nxcam-fragment");
    }

    private NxCamera previewCamera() {
        return AppUnderTest.field(preview(), "camera");
    }

    private static void idle() throws InterruptedException {
        // The real sleep gives the camera thread time to post its work, and idle then runs
        // everything queued on the main looper.
        Thread.sleep(200); // the camera thread
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(Duration time) {
        // Steps in 100 ms slices and rounds up, so 1600 ms takes 16 steps and 150 ms would take 2
        // steps, which is 200 ms.
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void await(BooleanSupplier condition, String what) {
        AppUnderTest.waitFor(what, 30, condition);
    }
}

/*
 * Robolectric tests of the ride history screen, run inside the application's Dagger graph. Setup
 * activates a session, then stores two rides and one incident with its clip through the injected
 * interactor's stores. Each test shows HistoryListFragment in a bare FragmentActivity and polls
 * with waitFor until background loading has reached the main thread. The tests cover newest-first
 * order and auto-expansion, incident rows and their play intent, and the merged full-ride video.
 * They also cover a failed load of a removed ride, worker threads ending after resumes, and the
 * map dialog drawing its route after recreation.
 */
package mobi.obletix.dashcam.modules.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import mobi.obletix.dashcam.ObletixApplication;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.login.LoginActivity;
import mobi.obletix.dashcam.modules.utils.MapUtils;
import mobi.obletix.dashcam.modules.utils.UIHelper;
import mobi.obletix.model.GPSSignal;
import mobi.obletix.model.Incident;
import mobi.obletix.model.Ride;
import mobi.obletix.model.RideSegment;
import mobi.obletix.model.TimeRange;
import mobi.obletix.model.store.RideStore;
import mobi.obletix.user.LoginResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import dagger.ObjectGraph;

@RunWith(RobolectricTestRunner.class)
@Config(application = ObletixApplication.class)
public class HistoryListFragmentTest {

    private HistoryInteractor interactor;
    private File clip;

    @Before
    public void signInAndStoreRides() throws Exception {
        ObletixApplication app = (ObletixApplication) RuntimeEnvironment.getApplication();
        ObjectGraph graph = app.getObjectGraph();
        LoginResult login = new LoginResult();
        login.userId = "user-1";
        login.sessionId = "session-1";
        login.secretKey = "secret-1";
        // A LoginActivity is injected only to reach its session manager and activate the session.
        LoginActivity signIn = new LoginActivity();
        graph.inject(signIn);
        signIn.sessionManager.activate(login);

        // This fragment is never shown; injecting it is just a way to get the interactor and its
        // stores.
        HistoryListFragment injected = new HistoryListFragment();
        graph.inject(injected);
        interactor = injected.interactor;
        RideStore rides = interactor.rideStore();
        File media = app.getFilesDir();
        // Each ride lasts 600,000 ms from its start, so "newer", starting at 3,000,000 ms, sorts
        // before "older", starting at 1,000,000 ms.
        rides.save(ride("older", 1_000_000L, media));
        rides.save(ride("newer", 3_000_000L, media));
        // Its time, 3,065,000 ms, is 65,000 ms after the newer ride starts, which the list later
        // shows as 01:05.
        Incident incident = new Incident("incident-1", "newer", 1, 65_000L, new Date(3_065_000L));
        clip = new File(media, "incident-1-newer.mp4");
        // A one-byte file is enough for the clip to exist as a real path for the play intent.
        Files.write(clip.toPath(), new byte[]{1});
        incident.setClipPath(clip.getAbsolutePath());
        interactor.incidentStore().save(incident);
    }

    private static Ride ride(String internalId, long start, File media) {
        Ride ride = new Ride(internalId, "user-1", new Date(start), media);
        ride.setTimeRange(new TimeRange(new Date(start), new Date(start + 600_000L)));
        return ride;
    }

    @Test
    public void listsStoredRidesNewestFirstAndOpensTheTappedOne() throws Exception {
        final HistoryListView list = showHistory();

        // the newest ride comes first and opens by itself
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2 && list.isGroupExpanded(0));
        assertEquals("newer", ((Ride) list.getExpandableListAdapter().getGroup(0)).getInternalId());
        assertEquals("older", ((Ride) list.getExpandableListAdapter().getGroup(1)).getInternalId());

        // its child row lists the ride's incident
        waitFor(() -> childRow(list) != null);
        HistoryCompositeViewHolder row = childRow(list);
        assertEquals(1, row.incidentAdapter.getCount());
        View incident = row.incidentAdapter.getView(0, null, row.incidentList);
        // The incident created in setup is expected to display under this name.
        assertEquals("Hard brake", ((TextView) incident.findViewById(R.id.text_incident_name)).getText().toString());
        assertEquals("01:05", ((TextView) incident.findViewById(R.id.text_incident_time)).getText().toString());
        // its play button hands the clip to an outside player
        incident.findViewById(R.id.btn_play_incident).performClick();
        Intent play = shadowOf((FragmentActivity) list.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The expected URI is built with the same UIHelper.getUri call, so the test does not
        // depend on how paths map to URIs.
        assertEquals(UIHelper.getUri(list.getContext(), clip.getAbsolutePath()), play.getData());

        // tapping the second ride opens it and closes the first
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat,
                list.getExpandableListAdapter().getGroupId(1));
        waitFor(() -> list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
        // the child row now shows the second ride, which has no incidents
        waitFor(() -> childRow(list) != null && childRow(list).incidentAdapter.getCount() == 0
                && childRow(list).containerNoIncidents.getVisibility() == View.VISIBLE);
    }

    @Test
    public void playsTheFullRideVideoMergedFromItsSegments() throws Exception {
        File media = RuntimeEnvironment.getApplication().getFilesDir();
        Ride ride = ride("with-video", 4_000_000L, media);
        // two high-def segments of the back camera, one second each
        for (int i = 0; i < 2; i++) {
            File segment = new File(media, "VID__with-video_" + i + ".mp4");
            // Needs an ffmpeg binary on the PATH. Each call writes a one-second 160x120 clip at 10
            // fps, and a non-zero exit fails the test.
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                    "testsrc=duration=1:size=160x120:rate=10", "-pix_fmt", "yuv420p", segment.getAbsolutePath())
                    .inheritIO().start();
            assertEquals(0, ffmpeg.waitFor());
            // The segments run back to back, 4,000,000 to 4,001,000 ms and 4,001,000 to 4,002,000
            // ms.
            ride.getSegments().add(new RideSegment("with-video", segment.getAbsolutePath(),
                    Camera.CameraInfo.CAMERA_FACING_BACK, true, new Date(4_000_000L + i * 1000), new Date(4_001_000L + i * 1000)));
        }
        interactor.rideStore().save(ride);

        final HistoryListView list = showHistory();
        FragmentActivity activity = (FragmentActivity) list.getContext();
        // This ride starts at 4,000,000 ms, after the other two, so it is group 0 and is the group
        // that expands on its own.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3 && list.isGroupExpanded(0) && childRow(list) != null);
        HistoryMapVideoViewHolder video = childRow(list).mapVideoViewHolder;
        assertEquals(View.VISIBLE, video.imgPlayVideo.getVisibility());
        video.imgPlayVideo.performClick();
        // the segments are merged into the full video, which goes to an outside player
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent play = shadowOf(activity).getNextStartedActivity();
        File merged = new File(ride.getRideVideo(Camera.CameraInfo.CAMERA_FACING_BACK).getAbsolutePath());
        // A non-empty file at the ride's back-camera video path shows the merge produced output.
        assertTrue(merged.length() > 0);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(UIHelper.getUri(activity, merged.getAbsolutePath()), play.getData());
    }

    @Test
    public void aPlaceholderRideThatFailsToLoadHidesTheLoader() throws Exception {
        Ride placeholder = ride("placeholder", 500_000L, RuntimeEnvironment.getApplication().getFilesDir());
        // The placeholder starts at 500,000 ms, earlier than the other rides, so it lands in group
        // 2.
        placeholder.setId("ID_PLACEHOLDER");
        interactor.rideStore().save(placeholder);
        final HistoryListView list = showHistory();
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3 && list.isGroupExpanded(0));
        // the ride goes from the store before it is opened: its load fails
        interactor.rideStore().delete(placeholder);
        list.expandGroup(2);
        View loader = ((FragmentActivity) list.getContext()).findViewById(R.id.container_load_ride);
        // The loader is checked right after expandGroup, before any polling, so it must appear
        // straight away.
        assertEquals(View.VISIBLE, loader.getVisibility());
        waitFor(() -> loader.getVisibility() == View.GONE);
        // After the failed load the group is collapsed again as well as the loader hidden.
        assertFalse(list.isGroupExpanded(2));
    }

    @Test
    public void eachResumeLoadsTheRidesOnAThreadThatEnds() throws Exception {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HistoryListFragment()).commitNow();
        // Snapshot of live threads taken after the fragment is added, so only threads from the
        // resumes are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        for (int i = 0; i < 3; i++) {
            screen.pause().resume();
        }
        // Passes once no new thread whose name starts with "pool-" is alive, the default naming of
        // java.util.concurrent executor threads; otherwise waitFor times out after 30 s.
        waitFor(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread) && thread.getName().startsWith("pool-")) return false;
            }
            return true;
        });
    }

    @Test
    public void theFullMapDrawsTheRouteAfterTheScreenIsRecreated() throws Exception {
        Ride ride = ride("mapped", 5_000_000L, RuntimeEnvironment.getApplication().getFilesDir());
        ride.getGPSSignals().add(new GPSSignal("mapped", 32.08, 34.78, new Date(5_000_000L), 10));
        ride.getGPSSignals().add(new GPSSignal("mapped", 32.10, 34.78, new Date(5_001_000L), 10));
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // The two GPS fixes differ only in latitude, giving a two-point route.
        MapDialog.newInstance(ride, new MapUtils(screen.get().getAssets(), screen.get().getResources()))
                .show(screen.get().getFragmentManager(), "map");
        ShadowLooper.idleMainLooper();
        // turned before the map is ready: the dialog is made again from its arguments
        screen.recreate();
        ShadowLooper.idleMainLooper();
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((MapView) screen.get().getFragmentManager().findFragmentByTag("map").getView().findViewById(R.id.mapview))
                .getMapAsync(map::set);
        ShadowLooper.idleMainLooper();
        // The first polyline must hold the fixes in their stored order.
        assertEquals(Arrays.asList(new LatLng(32.08, 34.78), new LatLng(32.10, 34.78)),
                map.get().getPolylines().get(0).getPoints());
    }

    private static HistoryListView showHistory() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HistoryListFragment fragment = new HistoryListFragment();
        // commitNow runs the fragment's view creation synchronously, so rideList is set when this
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.rideList;
    }

    /** The holder of the child row on screen, or null. */
    private static HistoryCompositeViewHolder childRow(HistoryListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The child row is found by its tag, because group rows carry no holder under this
            // key.
            Object holder = list.getChildAt(i).getTag(R.id.tag_history_composite);
            if (holder != null) {
                return (HistoryCompositeViewHolder) holder;
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Waits at most 30 seconds. Each failed check sleeps 20 ms so background threads can post,
        // then advances the main looper by 100 ms to run what they posted.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}

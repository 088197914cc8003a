/*
 * Tests the history screen's ride actions against a local BackendServer that each test starts in a
 * temporary folder. signIn points the app's website host and upload endpoint at that server's port
 * and restarts and signs in the app. It then takes the session and the history interactor from
 * injected objects. storeRide reports a ride to the backend and saves a matching local Ride. Each
 * test shows the list in a bare FragmentActivity, then clicks rows, popup items and confirmations,
 * checking the local store, the backend's JSON files and, for sharing, the lengths of real
 * ffmpeg-made clips.
 */
package mobi.obletix.dashcam.modules.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;

import com.google.common.base.Optional;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import io.intercom.android.sdk.Intercom;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Date;
import java.util.Map;

import mobi.obletix.common.ffmpeg.FFmpegVideoProcessor;
import mobi.obletix.communicator.Communicator;
import mobi.obletix.communicator.RideService;
import mobi.obletix.communicator.ServiceContext;
import mobi.obletix.dashcam.AppUnderTest;
import mobi.obletix.dashcam.ObletixApplication;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.login.LoginActivity;
import mobi.obletix.model.Ride;
import mobi.obletix.model.RideSegment;
import mobi.obletix.model.TimeRange;
import mobi.obletix.stubs.server.BackendServer;
import mobi.obletix.user.SessionManager.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The history screen's ride actions against the backend replacement: archive, delete, share, ride page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ObletixApplication.class)
public class HistoryActionsTest {
    /**
     * Holds both the backend's data folder and the rides' media folder, and is removed after each
     * test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;
    private Session session;
    private HistoryInteractor interactor;
    private File media;

    @Before
    public void signIn() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Installs a connected Wi-Fi network as the active one before the backend and app start.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        backend = AppUnderTest.start(folder.newFolder("backend"));
        final Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Both entries are written before AppUnderTest.restart, so the app started afresh sees the
        // local host and port.
        meta.putString("mobi.obletix.dashcam.website_host", "127.0.0.1:" + backend.port());
        meta.putString("mobi.obletix.dashcam.communicator.upload.s3_endpoint", "http://127.0.0.1:" + backend.port() + "/s3/");
        AppUnderTest.restart();
        AppUnderTest.signIn("fb-history");
        // the screen signing in opens
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The loop above empties the started-activity queue, so later getNextStartedActivity
        // checks see only what the tests start. LoginActivity is injected only to reach the
        // session manager.
        final LoginActivity login = new LoginActivity();
        ((ObletixApplication) app).getObjectGraph().inject(login);
        // Supplies the user id for local rides, the voucher for backend calls, and the credentials
        // the ride page must send.
        session = login.sessionManager.activeSession().getValue().get();
        // This fragment is never shown. It is injected only to get the interactor whose ride store
        // the tests read and write.
        final HistoryListFragment injected = new HistoryListFragment();
        ((ObletixApplication) app).getObjectGraph().inject(injected);
        interactor = injected.interactor;
        media = folder.newFolder("media");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** A finished ride the backend knows; returns its backend id. */
    private String storeRide(String internalId, long start) {
        final RideService.RideReport report = new RideService.RideReport();
        report.internalId = internalId;
        report.start = start;
        // A separate Communicator aimed at the backend's /api/ path reports the ride with the
        // session voucher. toBlocking().first() waits for the backend id.
        final String id = new Communicator(new ServiceContext("http://127.0.0.1:" + backend.port() + "/api/", "1",
                RuntimeEnvironment.getApplication().getPackageName())).rideService()
                .reportRide(session.voucher(), report).toBlocking().first();
        // The local ride shares the internal id, spans 600,000 ms (ten minutes), keeps its media
        // in the test folder and carries the backend id.
        final Ride ride = new Ride(internalId, session.userId, new Date(start), media);
        ride.setId(id);
        ride.setTimeRange(new TimeRange(new Date(start), new Date(start + 600_000L)));
        interactor.rideStore().save(ride);
        return id;
    }

    private File backendRide(String id) {
        // The backend keeps each ride as rides/<id>.json under its data folder.
        return new File(backend.dataDir(), "rides/" + id + ".json");
    }

    @Test
    public void archiveFromTheSwipeMenuAndDeleteFromThePopupMenuAfterConfirming() throws Exception {
        final String older = storeRide("older", 1_000_000L);
        final String newer = storeRide("newer", 2_000_000L);
        // The name follows the VID__<internal id>_ pattern, so the file belongs to the newer ride
        // and should go when that ride is archived.
        final File video = new File(media, "VID__newer_1.mp4");
        assertTrue(video.createNewFile());
        // Rows are listed newest first: "newer" is group 0 and "older" is group 1.
        final HistoryListView list = showHistory();
        AppUnderTest.waitFor("the rides", () -> list.getExpandableListAdapter().getGroupCount() == 2
                && list.isGroupExpanded(0));
        // below the open first ride, the second ride's row is the one after the child row
        assertEquals(Optional.fromNullable(groupRow(list, 1)),
                list.getGroupView((Ride) list.getExpandableListAdapter().getGroup(1)));

        // with the backend out of reach the archive fails: its wait dialog goes, the ride stays
        final int port = backend.port();
        // The port is kept so a new server can take the same one, the one the app was configured
        // with.
        backend.stop();
        groupRow(list, 0).findViewById(R.id.container_archive_ride).performClick();
        confirm(R.string.confirm_archive_ride);
        // The latest dialog is the archive's wait dialog. Once it is hidden, the failure has been
        // handled.
        AppUnderTest.waitFor("the failed archive's wait dialog gone", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // The field is replaced, so stopBackend stops this new server. The data folder is reused,
        // so both rides are still known.
        backend = BackendServer.start(port, backend.dataDir());

        groupRow(list, 0).findViewById(R.id.container_archive_ride).performClick();
        confirm(R.string.confirm_archive_ride);
        AppUnderTest.waitFor("the archived row gone", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        // a wait dialog was up until the backend had answered
        final Dialog archiving = ShadowDialog.getLatestDialog();
        assertTrue(archiving instanceof ProgressDialog && !archiving.isShowing());
        // Only "older" is left, and it is now group 0.
        assertEquals("older", ((Ride) list.getExpandableListAdapter().getGroup(0)).getInternalId());
        // Archiving removes the ride's local video file.
        assertFalse(video.exists());
        // The backend keeps the archived ride's record, with archived set to true.
        assertTrue(JsonParser.parseString(new String(Files.readAllBytes(backendRide(newer).toPath())))
                .getAsJsonObject().get("archived").getAsBoolean());

        groupRow(list, 0).findViewById(R.id.container_open_popup_menu).performClick();
        final PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the delete item, as a tap on that item
        // would call it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.popupmenu_delete));
        confirm(R.string.confirm_delete_ride);
        AppUnderTest.waitFor("the deleted row gone", () -> list.getExpandableListAdapter().getGroupCount() == 0);
        // Unlike archiving, deleting removes the backend record as well as the local store entry.
        assertFalse(backendRide(older).exists());
        assertEquals(null, interactor.rideStore().get("older"));
        // no row was left to slide into place, and the list takes input again
        assertTrue(list.isEnabled());
    }

    @Test
    public void sharesTheRideVideoTrimmedToTheSlidersRange() throws Exception {
        final Ride ride = new Ride("shared", session.userId, new Date(3_000_000L), media);
        // A 4000 ms ride that the two 2 s segments below cover end to end.
        ride.setTimeRange(new TimeRange(new Date(3_000_000L), new Date(3_004_000L)));
        // two high-def segments of the back camera, two seconds each, every frame a key frame (exact cuts)
        for (int i = 0; i < 2; i++) {
            final File segment = new File(media, "VID__shared_" + i + ".mp4");
            final Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                    "testsrc=duration=2:size=160x120:rate=10", "-g", "1", "-pix_fmt", "yuv420p", segment.getAbsolutePath())
                    .inheritIO().start();
            assertEquals(0, ffmpeg.waitFor());
            // Segment i runs from 3,000,000 + 2000·i to 3,002,000 + 2000·i ms, so the segments
            // cover the ride's 0–2 s and 2–4 s.
            ride.getSegments().add(new RideSegment("shared", segment.getAbsolutePath(), Camera.CameraInfo.CAMERA_FACING_BACK,
                    true, new Date(3_000_000L + i * 2000), new Date(3_002_000L + i * 2000)));
        }
        interactor.rideStore().save(ride);
        // the device's retriever reads the merged video's length, which the host has not got
        ShadowMediaMetadataRetriever.addMetadata(ride.getRideVideo(Camera.CameraInfo.CAMERA_FACING_BACK).getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        // The frame is registered at 975,000 microseconds, which is 975 ms, 25% of 3900 ms, so the
        // preview after the slider moves finds it.
        ShadowMediaMetadataRetriever.addFrame(ride.getRideVideo(Camera.CameraInfo.CAMERA_FACING_BACK).getAbsolutePath(),
                975_000L, Bitmap.createBitmap(17, 13, Bitmap.Config.ARGB_8888));
        final HistoryListView list = showHistory();
        final FragmentActivity activity = (FragmentActivity) list.getContext();
        AppUnderTest.waitFor("the ride", () -> list.getExpandableListAdapter().getGroupCount() == 1);

        // only the back camera has video: its share item takes the plain title, the front one hides
        groupRow(list, 0).findViewById(R.id.container_open_popup_menu).performClick();
        final PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Only the back camera's share item is used below.
        final MenuItem shareBack = popup.getMenu().findItem(R.id.popupmenu_share_back);
        assertTrue(shareBack.isVisible());
        assertEquals(activity.getString(R.string.menu_ride_share), shareBack.getTitle().toString());
        assertFalse(popup.getMenu().findItem(R.id.popupmenu_share_front).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(shareBack);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is looked up by an empty tag in the platform fragment manager, not the
        // support one.
        final RideUploadDialog dialog = (RideUploadDialog) activity.getFragmentManager().findFragmentByTag("");
        // the segments are merged before the slider shows
        AppUnderTest.waitFor("the merged video", () -> dialog.sliderContainer.getVisibility() == View.VISIBLE);
        // The slider's bounds are set and its change callback is called by hand, as the bar would
        // call it.
        dialog.slider.setSelectedMinValue(25);
        dialog.slider.setSelectedMaxValue(75);
        dialog.onRangeSeekBarValuesChanged(dialog.slider, 25, 75);
        // the preview shows the (17 px wide) frame at the moved start (25% of 3.9 s)
        AppUnderTest.waitFor("the frame", () -> dialog.previewButton.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) dialog.previewButton.getDrawable()).getBitmap().getWidth() == 17);

        // the preview goes to an outside player, which reads the trimmed clip through the provider
        dialog.previewButton.performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can then
        // take it.
        AppUnderTest.waitFor("the preview", () -> shadowOf(activity).peekNextStartedActivity() != null);
        final Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        final File previewed = folder.newFile("previewed.mp4");
        // The data URI is opened through the content resolver and copied to a file so its length
        // can be measured.
        try (InputStream in = activity.getContentResolver().openInputStream(preview.getData())) {
            Files.copy(in, previewed.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        final FFmpegVideoProcessor ffmpeg = new FFmpegVideoProcessor(activity);
        // 25% to 75% of 3900 ms is half of it: 1950 ms, give or take 300 ms.
        assertEquals(1950, ffmpeg.durationMs(previewed.getAbsolutePath()), 300);

        dialog.uploadButtonShare.performClick();
        AppUnderTest.waitFor("the dialog closed", () -> !dialog.isAdded());
        // the backend shares the clip that S3 holds
        final File[] clip = new File[1];
        // The array cell lets the lambda hand the found file out. Polling goes on until sharedClip
        // returns a file.
        AppUnderTest.waitFor("the share call", () -> (clip[0] = sharedClip()) != null);
        // The shared clip has the same 1950 ms length as the preview.
        assertEquals(1950, ffmpeg.durationMs(clip[0].getAbsolutePath()), 300);
    }

    @Test
    public void opensTheRidePageWithTheSessionAndSharesItsLinkOnceSharable() throws Exception {
        final String id = storeRide("page", 5_000_000L);
        final HistoryListView list = showHistory();
        AppUnderTest.waitFor("the ride", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        // a debug build also offers the ride's stats
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        groupRow(list, 0).findViewById(R.id.container_open_popup_menu).performClick();
        final PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(popup.getMenu().findItem(R.id.popupmenu_stats).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.popupmenu_stats));
        // The stats dialog's text includes the backend id.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("external id: " + id));
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.popupmenu_open_ride));
        // The intent the list's activity started is taken from it and used to build a real
        // OpenRidePageActivity.
        final Intent open = shadowOf((FragmentActivity) list.getContext()).getNextStartedActivity();

        final OpenRidePageActivity page = Robolectric.buildActivity(OpenRidePageActivity.class, open).setup().get();
        final String url = "http://127.0.0.1:" + backend.port() + "/ride/" + id;
        final ShadowWebView web = shadowOf(page.webviewRidePage);
        assertEquals(url, web.getLastLoadedUrl());
        // The first load sends the session id and secret key as headers.
        assertEquals(Map.of("ObletixAccessKeyId", session.sessionId, "ObletixSecretAccessKey", session.secretKey),
                web.getLastAdditionalHttpHeaders());
        // links within the page: the session goes to the ride page's host only
        page.webviewRidePage.getWebViewClient().shouldOverrideUrlLoading(page.webviewRidePage, url + "?tab=map");
        // A link on the ride page's host is loaded with the secret key header again.
        assertEquals(session.secretKey, web.getLastAdditionalHttpHeaders().get("ObletixSecretAccessKey"));
        page.webviewRidePage.getWebViewClient().shouldOverrideUrlLoading(page.webviewRidePage, "https://example.org/");
        assertEquals("https://example.org/", web.getLastLoadedUrl());
        // A link to another host is loaded with no extra headers.
        assertNull(web.getLastAdditionalHttpHeaders());
        final Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog stays up until the page reports that loading is complete.
        assertTrue(loading.isShowing());
        // not sharable yet
        page.shareButton.performClick();
        // Before the page reports the ride sharable, a toast shows and no chooser starts.
        assertEquals(page.getString(R.string.make_ride_sharable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        // the page's script calls the bridge
        final Object bridge = web.getJavascriptInterface("Android");
        // The bridge methods are called by reflection, under the same names the page's script uses
        // through the Android interface.
        bridge.getClass().getMethod("setIsSharable", boolean.class).invoke(bridge, true);
        bridge.getClass().getMethod("setLoadingComplete").invoke(bridge);
        assertFalse(loading.isShowing());
        page.shareButton.performClick();
        final Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the open intent's SHARE_TEXT, a space, then the ride's URL.
        assertEquals(open.getStringExtra("SHARE_TEXT") + " " + url, share.getStringExtra(Intent.EXTRA_TEXT));

        // both screens' support buttons open the support composer
        final int composerOpenings = Intercom.client().getComposerOpenings();
        page.findViewById(R.id.btn_support).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        ((Activity) list.getContext()).findViewById(R.id.btn_support).performClick();
        // Two more openings: one from each screen's support button.
        assertEquals(composerOpenings + 2, Intercom.client().getComposerOpenings());
    }

    /** The S3 object of the video the backend has shared for the one ride it has, or null. */
    private File sharedClip() {
        final File[] rides = new File(backend.dataDir(), "rides").listFiles((dir, name) -> name.endsWith(".json"));
        if (rides == null || rides.length == 0) return null;
        try {
            final JsonArray shared = JsonParser.parseString(new String(Files.readAllBytes(rides[0].toPath())))
                    .getAsJsonObject().getAsJsonArray("sharedVideos");
            return shared.size() == 0 ? null : new File(backend.dataDir(), "s3/obletix-rides/" + shared.get(0).getAsString());
        } catch (IOException e) {
            // Rethrown unchecked so the method can be called inside a waitFor lambda.
            throw new UncheckedIOException(e);
        }
    }

    private static void confirm(int message) {
        // Checks that the latest alert shows the expected confirmation text, presses its positive
        // button, then runs the main looper so the confirmed action starts.
        final AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(message),
                shadowOf(confirmation).getMessage().toString());
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HistoryListView showHistory() {
        // Each call builds a new activity. commitNow adds the fragment at once, so its rideList
        // exists on return.
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final HistoryListFragment fragment = new HistoryListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.rideList;
    }

    private static View groupRow(HistoryListView list, int group) {
        // getChildAt counts only the rows on screen, so the first visible position is subtracted
        // from the flat position. For example, flat 3 with first visible 1 gives child 2. It
        // returns null if that row is off screen.
        final int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }
}

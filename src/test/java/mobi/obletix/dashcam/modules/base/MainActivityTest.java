/*
 * Checks MainActivity's permission flow with a backend started, a user signed in and CameraService
 * hosted. A first screen receives an empty permission result and must close without pages. A
 * second screen, opened with the start-new-ride extra, must ask for permissions with request code
 * 101 and show no pager adapter until the grant. After the grant it must show the dashcam and
 * history pages and consume the extra on the next resume. The backend is stopped afterwards if it
 * was started.
 */
package mobi.obletix.dashcam.modules.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.obletix.dashcam.AppUnderTest;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.dashcam.DashcamFragment;
import mobi.obletix.dashcam.modules.history.HistoryListFragment;
import mobi.obletix.dashcam.service.CameraService;
import mobi.obletix.engine.signals.PermissionsManagerImpl;
import mobi.obletix.stubs.server.BackendServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the main screen asks for the permissions, and once they are granted shows its two pages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    @After
    public void tearDown() {
        // backend stays null if the test failed before starting it.
        if (backend != null) backend.stop();
    }

    @Test
    public void grantedPermissionsShowThePagerWithDashcamAndHistory() throws Exception {
        // The main screen is the signed-in user's.
        backend = AppUnderTest.start(folder.newFolder());
        AppUnderTest.signIn("fb-token-main");
        AppUnderTest.hostService(CameraService.class);

        // An interrupted request gives no results: refused, so no pages, and the screen closes.
        final MainActivity interrupted = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Empty permission and result arrays stand for an interrupted request; the screen must
        // finish and never set the pager adapter.
        interrupted.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertNull(((ViewPager) interrupted.findViewById(R.id.pager)).getAdapter());
        assertTrue(interrupted.isFinishing());

        // Opened from the notification to start a new ride, before the permissions are granted.
        final ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                        .putExtra(MainActivity.INTENT_START_NEW_RIDE, true)).setup();
        final MainActivity activity = screen.get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        final ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        assertNull(pager.getAdapter());

        // The optional permissions plus camera and fine location are granted on the application
        // shadow before the result is delivered, so the activity's own permission checks also see
        // them.
        final List<String> permissions = new ArrayList<>(PermissionsManagerImpl.optionalPermissions);
        permissions.addAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions.toArray(new String[0]));
        // Every requested permission is answered PERMISSION_GRANTED, in an array the same length
        // as the request.
        final int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(101, request.requestedPermissions, granted);
        // Runs the tasks the grant posted to the main thread, which includes setting up the pages.
        ShadowLooper.idleMainLooper();

        assertEquals(MainActivity.Dashcam, pager.getCurrentItem());
        final List<Class<?>> pages = new ArrayList<>();
        // Collects the class of each attached fragment; the list is also the assertion's message
        // when it fails.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            pages.add(fragment.getClass());
        }
        assertTrue(pages.toString(), pages.contains(DashcamFragment.class) && pages.contains(HistoryListFragment.class));
        // the notification's request waited for the pages and is handled on the next resume
        assertTrue(activity.getIntent().getBooleanExtra(MainActivity.INTENT_START_NEW_RIDE, false));
        // A pause and resume is what consumes the start-new-ride extra.
        screen.pause().resume();
        assertFalse(activity.getIntent().hasExtra(MainActivity.INTENT_START_NEW_RIDE));
    }
}

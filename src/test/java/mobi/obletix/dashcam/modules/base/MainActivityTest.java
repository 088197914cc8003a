package mobi.obletix.dashcam.modules.base;

import android.Manifest;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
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
        if (backend != null) backend.stop();
    }

    @Test
    public void grantedPermissionsShowThePagerWithDashcamAndHistory() throws Exception {
        // The main screen is the signed-in user's.
        backend = AppUnderTest.start(folder.newFolder());
        AppUnderTest.signIn("fb-token-main");
        AppUnderTest.hostService(CameraService.class);

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        final ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        assertNull(pager.getAdapter());

        final List<String> permissions = new ArrayList<>(PermissionsManagerImpl.optionalPermissions);
        permissions.addAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions.toArray(new String[0]));
        final int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(101, request.requestedPermissions, granted);
        ShadowLooper.idleMainLooper();

        assertEquals(MainActivity.Dashcam, pager.getCurrentItem());
        final List<Class<?>> pages = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            pages.add(fragment.getClass());
        }
        assertTrue(pages.toString(), pages.contains(DashcamFragment.class) && pages.contains(HistoryListFragment.class));
    }
}

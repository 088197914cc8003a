/*
 * Checks PermissionsManagerImpl under a plain Application: verifyPermissions requests only the
 * permissions not yet granted and returns whether it made a request. It asks for optional
 * permissions once but keeps asking for required ones, and a permanent refusal passed to
 * onDenyPermission opens the app's system settings and finishes the activity.
 */
package mobi.obletix.engine.signals;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionsManagerImplTest {
    private Application context;
    private PermissionsManagerImpl permissionsManager;
    private Activity activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        permissionsManager = new PermissionsManagerImpl(context, PreferenceManager.getDefaultSharedPreferences(context));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void asksForWhatIsMissingAndOptionalPermissionsOnlyOnce() {
        // Granted in advance so the request must leave these two out.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);

        // True here means a request was sent, with the request code passed through unchanged.
        assertTrue(permissionsManager.verifyPermissions(activity, 101));
        final ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        final List<String> asked = Arrays.asList(request.requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertTrue(asked.contains(Manifest.permission.RECORD_AUDIO));
        assertFalse(asked.contains(Manifest.permission.CAMERA));
        assertFalse(asked.contains(Manifest.permission.READ_PHONE_STATE));

        // Optional permissions refused once are not asked for again; required ones are.
        assertTrue(permissionsManager.verifyPermissions(activity, 101));
        // Nothing was granted between the calls, yet only fine location is asked again, which
        // marks it as required and record audio as optional.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With location granted and the optional one already asked for, nothing remains to
        // request, so the call returns false.
        assertFalse(permissionsManager.verifyPermissions(activity, 101));
    }

    @Test
    public void requiredPermissionRefusedForGoodOpensTheSettingsAndClosesTheScreen() {
        // Both permissions are reported denied, as after a refusal the user will not be asked
        // about again.
        permissionsManager.onDenyPermission(activity,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }
}

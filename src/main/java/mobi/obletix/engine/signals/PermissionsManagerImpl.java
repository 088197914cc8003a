/*
 * Checks grants against the system and asks for everything missing in a single request. Required
 * permissions are asked each time they are missing. Optional ones are asked at most once,
 * remembered by a SharedPreferences flag written when the request goes out. The answer to a
 * request that denied a required permission closes the activity. The location grant is also kept
 * as an observable state: it is seeded from the system at construction and changes only through
 * updateGpsPermission.
 */
package mobi.obletix.engine.signals;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import mobi.obletix.common.Logger;
import mobi.obletix.common.Observables;
import mobi.obletix.common.State;
import mobi.obletix.common.StateView;
import mobi.obletix.dashcam.R;

/**
 * Asks for the permissions the app needs: the required ones until they are granted, the optional
 * ones once (the app records without them).
 */
public class PermissionsManagerImpl implements PermissionsManager {
    private static final Logger logger = Logger.getLogger();

    /**
     * Fixed order: required permissions come first in the request.
     */
    private static final List<String> requiredPermissions = Arrays.asList(
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);

    /**
     * Fixed at class load from the running SDK level, and unmodifiable.
     */
    public static final Collection<String> optionalPermissions = optionalPermissions();

    // Preference key prefix marking an optional permission as asked for.
    private static final String ASKED_KEY_PREFIX = "permission-asked-";

    private final Context context;
    private final SharedPreferences sharedPreferences;
    private final State<Boolean> gpsPermission;

    public PermissionsManagerImpl(Context context, SharedPreferences sharedPreferences) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
        // Reflects the grant at construction only; later grants show up here only when
        // updateGpsPermission reports them.
        this.gpsPermission = Observables.create(isGranted(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    private static Collection<String> optionalPermissions() {
        final HashSet<String> result = new HashSet<>();
        result.add(Manifest.permission.RECORD_AUDIO);
        result.add(Manifest.permission.READ_PHONE_STATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            result.add(Manifest.permission.ACTIVITY_RECOGNITION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            result.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        return Collections.unmodifiableSet(result);
    }

    @Override
    public boolean verifyPermissions(Activity activity, int requestCode) {
        final List<String> missing = new ArrayList<>();
        for (String permission : requiredPermissions) {
            if (!isGranted(permission)) missing.add(permission);
        }
        // The editor gets entries only for optional permissions being asked, and its changes are
        // applied only when a request is issued.
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        for (String permission : optionalPermissions) {
            // The flag is set when the permission is asked, whatever the answer, so an optional
            // permission denied once is never requested again.
            if (!isGranted(permission) && !sharedPreferences.getBoolean(ASKED_KEY_PREFIX + permission, false)) {
                missing.add(permission);
                editor.putBoolean(ASKED_KEY_PREFIX + permission, true);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        // apply writes the flags in the background, without waiting.
        editor.apply();
        logger.info("Requesting permissions " + missing);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        return true;
    }

    @Override
    public void onDenyPermission(Activity activity, String[] permissions, int[] grantResults) {
        // The app can't record without the required permissions, so the screen closes. A
        // permission refused for good can then only be given in the app's settings.
        boolean refusedForGood = false;
        for (int i = 0; i < grantResults.length; i++) {
            // Only denied required permissions count; optional ones and granted ones are skipped.
            if (optionalPermissions.contains(permissions[i])
                    || grantResults[i] == PackageManager.PERMISSION_GRANTED) continue;
            logger.warn("Permission denied: " + permissions[i]);
            // One required permission refused with "don't ask again" is enough. For example, a
            // denied CAMERA for which shouldShowRequestPermissionRationale returns false sends the
            // user to settings.
            refusedForGood |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
        }
        if (refusedForGood) {
            Toast.makeText(activity, R.string.signals_permissions_denied_in_settings, Toast.LENGTH_LONG).show();
            // Opens this app's details screen in the system settings, where permissions can be
            // switched on.
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        } else {
            Toast.makeText(activity, R.string.signals_permissions_denied, Toast.LENGTH_LONG).show();
        }
        // Finishes in every case, after either toast.
        activity.finish();
    }

    @Override
    public void updateGpsPermission(boolean granted) {
        logger.info("GPS permission " + (granted ? "granted" : "not granted"));
        gpsPermission.onNext(granted);
    }

    @Override
    public StateView<Boolean> gpsPermission() {
        return gpsPermission;
    }

    @Override
    public boolean hasRecordAudioPermission() {
        return isGranted(Manifest.permission.RECORD_AUDIO);
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}

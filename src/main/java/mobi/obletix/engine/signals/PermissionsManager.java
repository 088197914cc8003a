package mobi.obletix.engine.signals;

import android.app.Activity;

import mobi.obletix.common.StateView;

/** The app's runtime permissions. */
public interface PermissionsManager {
    /**
     * Requests the permissions the app still lacks.
     *
     * @return true when a request was issued (the answer comes to the activity's
     * onRequestPermissionsResult with the given request code), false when nothing is missing.
     */
    boolean verifyPermissions(Activity activity, int requestCode);

    /** Called with the answer of a request in which a required permission was denied. */
    void onDenyPermission(Activity activity, String[] permissions, int[] grantResults);

    /** Reports whether location may now be used. */
    void updateGpsPermission(boolean granted);

    /** Whether location may be used; follows {@link #updateGpsPermission(boolean)}. */
    StateView<Boolean> gpsPermission();

    boolean hasRecordAudioPermission();
}

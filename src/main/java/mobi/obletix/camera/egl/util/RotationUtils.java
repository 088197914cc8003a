package mobi.obletix.camera.egl.util;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

/** Caches the display rotation read at start, for code that has no Context at hand. */
public class RotationUtils {
    private static Integer cachedRotation = null;

    /** Reads the display's rotation (Surface.ROTATION_*), caches it and returns it. */
    public static int getAndCacheDeviceRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        cachedRotation = rotation;
        return rotation;
    }

    /** Throws IllegalStateException when no rotation has been cached yet. */
    public static boolean isCachedOrientationInLandscape() {
        if (cachedRotation == null) {
            throw new IllegalStateException("Device rotation was never cached");
        }
        return cachedRotation == Surface.ROTATION_90 || cachedRotation == Surface.ROTATION_270;
    }
}

package mobi.obletix.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** Facts about the app's build. */
public final class BundleUtils {
    private BundleUtils() {
    }

    /** Whether this is a debuggable (debug) build of the app. */
    public static boolean isDebugApp(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

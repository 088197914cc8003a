package mobi.obletix.dashcam.modules.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import mobi.obletix.model.GPSSignal;

/** Small helpers of the screens. */
public final class UIHelper {
    /** The authority of the content provider that serves the app's videos to other apps. */
    public static final String VIDEO_AUTHORITY = "mobi.obletix.dashcam.videos";

    private UIHelper() {
    }

    /** The height of the system status bar in pixels, 0 when the system names none. */
    public static int getStatusBarHeight(Activity activity) {
        final int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Lets the activity draw under a transparent status bar. */
    public static void makeStatusBarTransparent(Activity activity) {
        final Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** URL-encodes text in UTF-8, e.g. "+44 7700" gives "%2B44+7700". */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A content:// Uri through which other apps (players, share targets) read the file at this
     * absolute path: the video provider opens the file named by the Uri's path.
     */
    public static Uri getUri(Context context, String path) {
        return new Uri.Builder()
                .scheme("content")
                .authority(VIDEO_AUTHORITY)
                .path(path)
                .build();
    }

    /** The distance in meters between two GPS fixes, along the earth's surface. */
    public static float getDistance(GPSSignal from, GPSSignal to) {
        final float[] results = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), results);
        return results[0];
    }

    /** A distance in meters as "850 m" or, from one kilometre on, "12.3 km". */
    public static String formatDistance(float meters) {
        if (meters < 1000) {
            return String.format(Locale.getDefault(), "%d m", Math.round(meters));
        }
        return String.format(Locale.getDefault(), "%.1f km", meters / 1000);
    }
}

package mobi.obletix.dashcam;

import android.app.Service;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import mobi.obletix.dashcam.modules.login.LoginActivity;
import mobi.obletix.stubs.server.BackendServer;
import mobi.obletix.user.SessionManager.Session;

import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The started app pointed at a backend replacement of its own, for the screens' tests. */
public final class AppUnderTest {

    private AppUnderTest() {
    }

    /** A back and a front camera, each with 720p and 480p recording profiles. */
    public static void addCameras() {
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(facing, info);
            for (int quality : new int[]{CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_480P}) {
                ShadowCamcorderProfile.addProfile(facing, quality, ShadowCamcorderProfile.createProfile(
                        30, quality, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                        5000000, 30, 1280, 720, MediaRecorder.AudioEncoder.AAC, 96000, 48000, 2));
            }
        }
    }

    /** A field that the app keeps to itself, read from this object. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            final Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the backend replacement on a free port and points the app at it. Robolectric has
     * already created ObletixApplication, and with it the graph, from the manifest's URL before
     * the test runs. So the test changes the meta-data in the package manager's record of the app
     * (where ApplicationModule reads it) and runs the app's own onCreate again: it builds a new
     * graph from ApplicationModule, which every screen then takes from the app. Nothing is added
     * to the app for this.
     */
    public static BackendServer start(File dataDir) throws IOException {
        resetClickDebouncer();
        final BackendServer backend = BackendServer.start(0, dataDir);
        final ObletixApplication app = (ObletixApplication) RuntimeEnvironment.getApplication();
        final ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData.putString("mobi.obletix.dashcam.base_api_url",
                "http://127.0.0.1:" + backend.port() + "/api/");
        restart();
        return backend;
    }

    /**
     * ButterKnife's click debouncer is off from a click until the main looper runs the post that
     * turns it on again; a test that ends before that post ran leaves it off for the next test in
     * the same JVM, and then no bound button reacts.
     */
    private static void resetClickDebouncer() {
        try {
            final Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app started again: a new graph over the same preferences. */
    public static void restart() {
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * Signs in through the login screen's interactor with a Facebook token, and waits until the
     * app has the user (and the tweaks) that the sign-in fetched.
     */
    public static Session signIn(String facebookToken) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.interactor.loginWithFacebook(facebookToken);
        waitFor("a session", () -> login.sessionManager.activeSession().getValue().isPresent());
        final ObletixApplication app = (ObletixApplication) RuntimeEnvironment.getApplication();
        waitFor("the user", () -> app.uploadManager.cognitoId().toBlocking().first().isPresent());
        return login.sessionManager.activeSession().getValue().get();
    }

    /**
     * The host's part of binding a service of the app: Robolectric hands a bound connection only
     * the binder it was given, so the service is created and its binder handed over.
     */
    public static void hostService(Class<? extends Service> serviceClass) {
        final Service service = Robolectric.buildService(serviceClass).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), serviceClass), service.onBind(null));
    }

    /** Idles the main looper until the condition holds; the app's I/O runs on other threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, 10, condition);
    }

    /** The same, for at most the given seconds. */
    public static void waitFor(String what, int seconds, BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("Timed out waiting for " + what);
    }
}

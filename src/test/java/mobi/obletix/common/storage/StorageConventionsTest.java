package mobi.obletix.common.storage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera.CameraInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mobi.obletix.common.tweaks.Tweaks;
import mobi.obletix.communicator.Communicator;
import mobi.obletix.communicator.ServiceContext;
import mobi.obletix.dashcam.storage.StorageManager;
import mobi.obletix.user.LoginManagerImpl;
import mobi.obletix.user.SessionManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.Observable;

/** Each kind of file StorageManager makes is told apart: of its own kind and of no other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageConventionsTest {
    private static List<String> kinds(File f) {
        final List<String> kinds = new ArrayList<>();
        if (StorageConventions.isSkeletonFile(f)) kinds.add("skeleton");
        if (StorageConventions.isMergedIncidentFile(f)) kinds.add("incident");
        if (StorageConventions.isTimelapseFile(f)) kinds.add("timelapse");
        if (StorageConventions.isVideoFile(f)) kinds.add("video");
        if (StorageConventions.isFullRideVideoFile(f)) kinds.add("ride");
        if (StorageConventions.isThumbnail(f)) kinds.add("thumbnail");
        if (StorageConventions.isSensorLogFile(f)) kinds.add("signals");
        return kinds;
    }

    private static List<String> kinds(String name) {
        return kinds(new File("/videos", name));
    }

    @Test
    public void tellsStorageManagersFileKindsApart() {
        final Application app = RuntimeEnvironment.getApplication();
        Tweaks.init(app);
        final SharedPreferences prefs = app.getSharedPreferences("test", Context.MODE_PRIVATE);
        prefs.edit().putString("obletix-session", "{\"userId\":\"42\"}").commit();
        final StorageManager storage = new StorageManager(new SessionManagerImpl(prefs,
                new LoginManagerImpl(new Communicator(new ServiceContext("http://127.0.0.1:9/api/", "1", "test")))),
                Observable.never(), app);
        storage.stop();
        final String u = "0b9c2a9e-5d1f-4a43-9e55-1f7c3f0e2a11";

        assertEquals(List.of("skeleton"), kinds(StorageManager.getSkeletonFileName(u)));
        assertEquals(List.of("incident"), kinds(String.format(StorageManager.getMergedVideoFilenamePatternForIncident(u), 3)));
        assertEquals(List.of("timelapse"), kinds(storage.newOutputMediaFile(StorageManager.MediaType.Timelapse, u)));
        assertEquals(List.of("video"), kinds(storage.newOutputMediaFile(StorageManager.MediaType.Video, u)));
        assertEquals(List.of("video"), kinds(storage.newOutputMediaFile(StorageManager.MediaType.Video, null)));
        assertEquals(List.of("ride"), kinds(StorageManager.getBackCameraRideVideoFileName(u)));
        assertEquals(List.of("ride"), kinds(StorageManager.getFrontCameraRideVideoFileName(u)));
        assertEquals(List.of("thumbnail"), kinds(storage.getThumbnailFileForRide(u, CameraInfo.CAMERA_FACING_FRONT)));
        assertEquals(List.of("thumbnail"), kinds(storage.getVideoThumbnailFilenameForIncident(u, CameraInfo.CAMERA_FACING_BACK)));
        assertEquals(List.of("thumbnail"), kinds(storage.newOutputMediaFile(StorageManager.MediaType.Image, u)));
        assertEquals(List.of("signals"), kinds(storage.getSignalsLogFile(new Date(), false)));
        assertEquals(List.of("signals"), kinds(storage.getSignalsLogFile(new Date(), true)));
        // Shared trims, the silence clip and logs are none of these kinds
        assertEquals(List.of(), kinds(StorageManager.getBackCameraRideShareFileName(u)));
        assertEquals(List.of(), kinds(storage.getTrimmedVideoResource(u, CameraInfo.CAMERA_FACING_BACK)));
        assertEquals(List.of(), kinds(storage.getSilenceVideoResource()));
        assertEquals(List.of(), kinds(StorageManager.getLogsFilename()));
        // A file beside a recording is not a video file
        assertEquals(List.of(), kinds(storage.newOutputMediaFile(StorageManager.MediaType.Video, u).getName() + ".tmp"));
    }
}

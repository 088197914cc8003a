/*
 * Tests the share dialog's video preparation by RideUploadInteractorImpl. A ride holds two
 * back-camera HD segments and one front-camera segment. The interactor should merge only the back
 * camera's segments into the ride video, then trim that video to a time range into its own file.
 * The setup uses a real session manager and StorageManager on the Robolectric application, makes
 * clips with the ffmpeg binary, and measures them with FFmpegVideoProcessor within a 300 ms
 * tolerance.
 */
package mobi.obletix.dashcam.modules.history;

import android.app.Application;
import android.content.Context;
import android.hardware.Camera;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import mobi.obletix.common.VideoProcessor;
import mobi.obletix.common.ffmpeg.FFmpegVideoProcessor;
import mobi.obletix.communicator.Communicator;
import mobi.obletix.communicator.ServiceContext;
import mobi.obletix.dashcam.storage.StorageManager;
import mobi.obletix.model.Ride;
import mobi.obletix.model.RideSegment;
import mobi.obletix.user.LoginManagerImpl;
import mobi.obletix.user.LoginResult;
import mobi.obletix.user.SessionManagerImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The share dialog's video work: RideUploadInteractorImpl merges a camera's HD segments, then trims. */
@RunWith(RobolectricTestRunner.class)
public class RideUploadInteractorImplTest {
    private StorageManager storageManager;
    private RideUploadInteractorImpl interactor;

    @After
    public void tearDown() {
        // Shuts the interactor down before stopping the storage manager it was built with.
        interactor.shutdown();
        storageManager.stop();
    }

    /** A 160x120 test video of the given length, made by ffmpeg. */
    private static File testVideo(File file, int seconds) throws Exception {
        // Needs an ffmpeg binary on the PATH; -t sets the clip length in seconds, and a non-zero
        // exit fails the test.
        final Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=size=160x120:rate=10", "-t", String.valueOf(seconds), "-pix_fmt", "yuv420p",
                file.getAbsolutePath()).inheritIO().start();
        assertEquals(0, process.waitFor());
        return file;
    }

    @Test
    public void mergesTheBackCamerasSegmentsThenTrimsToTheRange() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final SessionManagerImpl sessionManager = new SessionManagerImpl(
                app.getSharedPreferences("video-test", Context.MODE_PRIVATE),
                new LoginManagerImpl(new Communicator(new ServiceContext("http://127.0.0.1:1/api/", "1", app.getPackageName()))));
        final LoginResult login = new LoginResult();
        login.userId = "user-1";
        login.sessionId = "session-1";
        login.secretKey = "secret-1";
        // The session is activated before the StorageManager is built from this session manager.
        sessionManager.activate(login);
        // Observable.never() never emits, so that input gives the storage manager no values during
        // the test.
        storageManager = new StorageManager(sessionManager, Observable.never(), app);
        final File media = storageManager.getPublishedMediaStorageDirectory();
        final FFmpegVideoProcessor ffmpeg = new FFmpegVideoProcessor(app);

        final Date start = new Date();
        final Ride ride = new Ride("ride-1", "user-1", start, media);
        // The back camera's segments last 2 s and 2 s, so the merge should be 4000 ms. Including
        // the 1 s front segment would give about 5000 ms and fail the check.
        ride.getSegments().add(new RideSegment("ride-1", testVideo(new File(media, "VID__ride-1_1.mp4"), 2).getAbsolutePath(),
                Camera.CameraInfo.CAMERA_FACING_BACK, true, start, new Date(start.getTime() + 2000)));
        ride.getSegments().add(new RideSegment("ride-1", testVideo(new File(media, "VID__ride-1_2.mp4"), 1).getAbsolutePath(),
                Camera.CameraInfo.CAMERA_FACING_FRONT, true, start, new Date(start.getTime() + 1000)));
        ride.getSegments().add(new RideSegment("ride-1", testVideo(new File(media, "VID__ride-1_3.mp4"), 2).getAbsolutePath(),
                Camera.CameraInfo.CAMERA_FACING_BACK, true, new Date(start.getTime() + 2000), new Date(start.getTime() + 4000)));

        interactor = new RideUploadInteractorImpl(ride,
                new VideoProcessor(app, storageManager.getSilenceVideoResource(), ffmpeg), storageManager,
                Camera.CameraInfo.CAMERA_FACING_BACK);
        // Blocks for the first emitted value with a 60 second timeout. By then the merged
        // back-camera video is expected on disk.
        interactor.videoDuration().$().timeout(60, TimeUnit.SECONDS).toBlocking().first();
        final File merged = ride.getRideVideo(Camera.CameraInfo.CAMERA_FACING_BACK).getFile();
        assertEquals(4000, ffmpeg.durationMs(merged.getAbsolutePath()), 300);

        // Trimming from 1000 ms to 2500 ms should leave 2500 - 1000 = 1500 ms of video.
        final File trimmed = interactor.trim(1000L, 2500L).timeout(60, TimeUnit.SECONDS).toBlocking().first();
        // The trimmed file must sit where the storage manager keeps the trimmed video for this
        // ride and camera.
        assertEquals(storageManager.getTrimmedVideoResource("ride-1", Camera.CameraInfo.CAMERA_FACING_BACK), trimmed);
        assertEquals(1500, ffmpeg.durationMs(trimmed.getAbsolutePath()), 300);
        // Trimming writes a separate file and leaves the merged video in place.
        assertTrue(merged.exists());
    }
}

/*
 * Tests that ride recording works end to end through the object graph the application builds.
 * setUp signs a user in and injects a bare MainActivity, whose interactor and ride controller the
 * tests then drive. Most tests activate the dashcam through the flow controller and poll until the
 * back camera's recorder reports STARTED, reaching private fields (recorder, mediaRecorder, the
 * static watcher) by reflection. Other tests run the ffmpeg command line to make real video files
 * for incident cutting and merging, and drive SmartRideEmperor with broadcast activity results and
 * parked GPS signals.
 */
package mobi.obletix.dashcam.modules.dashcam.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.FileObserver;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import dagger.ObjectGraph;
import mobi.obletix.camera.NxCamera;
import mobi.obletix.camera.NxCameraRepository;
import mobi.obletix.camera.NxRecorder;
import mobi.obletix.camera.classic.NxCameraImpl;
import mobi.obletix.camera.classic.NxRecorderImpl;
import mobi.obletix.common.VideoProcessor;
import mobi.obletix.common.application.LifeCycle;
import mobi.obletix.common.ffmpeg.FFmpegVideoProcessor;
import mobi.obletix.common.video.VideoSegment;
import mobi.obletix.dashcam.AppUnderTest;
import mobi.obletix.dashcam.ObletixApplication;
import mobi.obletix.dashcam.modules.base.MainActivity;
import mobi.obletix.dashcam.modules.dashcam.DashcamFragment;
import mobi.obletix.dashcam.modules.dashcam.DashcamInteractor;
import mobi.obletix.dashcam.modules.login.LoginActivity;
import mobi.obletix.dashcam.service.CameraService;
import mobi.obletix.dashcam.service.NotificationService;
import mobi.obletix.engine.signals.ride.deducer.RecognizedActivityProvider;
import mobi.obletix.engine.signals.ride.deducer.RecognizedActivityProviderImpl;
import mobi.obletix.engine.signals.signal.LocationSignal;
import mobi.obletix.model.Incident;
import mobi.obletix.model.Ride;
import mobi.obletix.user.LoginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaRecorder;

import rx.Subscription;

/** Recording rides through the parts as ApplicationModule builds them (classic camera). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ObletixApplication.class)
public class RideRecordingTest {
    /**
     * Facing values as Camera.CameraInfo defines them, used to find the recording camera and to
     * build a second recorder.
     */
    private static final int BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    private static final int FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /** Cameras of earlier tests stay in the (static) repository: this test's come after. */
    private static int firstCameraId = 0;
    private ObjectGraph graph;
    private DashcamInteractor interactor;
    /**
     * Holds the current ride, its status signal and the ride store that the assertions read.
     */
    private RideManufacturer rides;
    private MainActivity main;

    @Before
    public void setUp() {
        // Scans upward from the last value to the first free id, so recordingCamera only sees
        // cameras added after this point. For example, if ids 0 to 3 are taken by earlier tests,
        // firstCameraId becomes 4.
        while (NxCameraRepository.getInstance().get(firstCameraId) != null) {
            firstCameraId++;
        }
        // Runs after the scan, so the cameras it adds take ids from firstCameraId on.
        AppUnderTest.addCameras();
        ObletixApplication app = (ObletixApplication) RuntimeEnvironment.getApplication();
        // Only location is granted. RECORD_AUDIO stays ungranted, which the audio-source test
        // depends on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        graph = app.getObjectGraph();
        // This session's user id shapes the video folder path that the first test expects to end
        // in nx/users/u1/videos.
        LoginResult login = new LoginResult();
        login.userId = "u1";
        login.sessionId = "s1";
        login.secretKey = "k1";
        login.firstName = "Dana";
        LoginActivity signIn = new LoginActivity();
        graph.inject(signIn);
        signIn.sessionManager.activate(login);
        // The activity is constructed, not launched, only so that it receives injected members.
        main = new MainActivity();
        graph.inject(main);
        interactor = main.interactor;
        rides = main.rideController;
    }

    @After
    public void stopTheRide() {
        rides.stopRide(true); // its recorders end instead of running on into the next test
    }

    @Test
    public void activatingTheDashcamStartsARideRecordedByTheClassicCamera() throws Exception {
        // No startRide call comes first, so activating the dashcam alone must start the ride
        // checked below.
        ShadowMediaRecorder recorder = shadowOf(mediaRecorder(backCameraRecording()));

        Ride ride = rides.currentRide().get();
        assertTrue(rides.rideStatusSignal().getValue().status.isStarted());
        assertNotNull(rides.rideStore.get(ride.getInternalId()));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        File output = new File(recorder.getOutputPath());
        // The name must begin with VID__, the ride's internal id and an underscore. What follows
        // is not checked.
        assertTrue(output.getName().startsWith("VID__" + ride.getInternalId() + "_"));
        assertTrue(output.getParent().endsWith("nx/users/u1/videos"));
    }

    @Test
    public void aRecorderCancelledBeforeItStartsIsReleasedAndTheRecordingOneStillHearsOfItsVideo() throws Exception {
        NxRecorderImpl recording = backCameraRecording();
        File video = new File(shadowOf(mediaRecorder(recording)).getOutputPath());

        // a recording into another folder is cancelled before it starts
        NxRecorderImpl cancelled = NxRecorderImpl.Builder.newBuilder().setFacing(BACK).setQuality(CamcorderProfile.QUALITY_480P)
                .setObserver(AppUnderTest.field(recording, "observer")).build(AppUnderTest.field(recordingCamera(BACK), "nxCameraId"));
        // The cancelled recorder shares the running one's observer and camera id, both read from
        // private fields. It is prepared into the cache folder and then released without ever
        // starting.
        cancelled.prepare(new File(RuntimeEnvironment.getApplication().getCacheDir(), "VID__cancelled_0.mp4"));
        cancelled.release();
        // The state is polled through await rather than asserted once.
        await(() -> cancelled.getState() == NxRecorder.State.RELEASED, "the cancelled recorder is released");

        // the device reports the recording one's file written: its recording goes on in a new segment
        Field watcher = NxRecorderImpl.class.getDeclaredField("staticWatcher");
        // staticWatcher is a static field, so get(null) reads it. Its directoryObservers map is
        // keyed by folder path, which is why the video's parent folder selects the observer.
        watcher.setAccessible(true);
        Map<String, FileObserver> folders = AppUnderTest.field(watcher.get(null), "directoryObservers");
        // Sends CLOSE_WRITE with the video's file name to the observer of the recording folder, as
        // the file system would when that file is closed.
        folders.get(video.getParent()).onEvent(FileObserver.CLOSE_WRITE, video.getName());
        // Passes once the back camera's recorder is a different object from the first one. The
        // release of the cancelled recorder must not have stopped that hand-over.
        await(() -> recordingCamera(BACK) != null && recorder(recordingCamera(BACK)) != recording, "the next segment");
    }

    @Test
    public void withoutTheMicrophoneTheRecorderIsGivenNoAudioSource() throws Exception {
        NxRecorderImpl recording = backCameraRecording(); // RECORD_AUDIO isn't granted

        // Only CAMCORDER is ruled out, so any other source value, the shadow's default included,
        // passes.
        assertNotEquals(MediaRecorder.AudioSource.CAMCORDER, shadowOf(mediaRecorder(recording)).getAudioSource());
    }

    @Test
    public void stoppingTheRideStoresItsEndAndStopsTheRecorder() throws Exception {
        // A real CameraService subscribed to the ride status, so its foreground state and
        // notifications can be checked.
        CameraService service = Robolectric.buildService(CameraService.class).create().get();
        service.subscribeToRideStatus(rides.rideStatusSignal());
        CameraFlowController flow = main.flowController;
        flow.attach(new DashcamFragment(), null);
        flow.activate();
        await(() -> recordingCamera(BACK) != null, "the back camera records");
        NxCameraImpl camera = recordingCamera(BACK);
        NxRecorderImpl recorder = recorder(camera);
        // While the ride records, the service runs in the foreground under the ride notification
        // id.
        assertEquals(NotificationService.RIDE_NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());

        // The app is put in the background before the stop. The new-ride notification checked
        // below follows that stop.
        main.lifeCycleObserver.update(LifeCycle.Stopped); // the app in the background

        rides.stopRide(true);

        assertTrue(shadowOf(service).isForegroundStopped());
        Notification newRide = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NotificationService.NEW_RIDE_NOTIFICATION_ID);
        // The notification's content intent carries INTENT_START_NEW_RIDE set to true.
        assertTrue(shadowOf(newRide.contentIntent).getSavedIntent().getBooleanExtra(MainActivity.INTENT_START_NEW_RIDE, false));
        assertTrue(rides.rideStatusSignal().getValue().status.isStopped());
        Ride stored = rides.rideStore.get(rides.currentRide().get().getInternalId());
        assertNotNull(stored.getTimeRange().getEnd());
        // The end must not precede the start. Equal times pass.
        assertFalse(stored.getTimeRange().getEnd().before(stored.getTimeRange().getStart()));
        await(() -> recorder.getState() == NxRecorder.State.RELEASED, "the recorder is released");
        assertFalse(camera.isRecording());
    }

    @Test
    public void anIncidentIsCutFromTheSegmentStoredAndQueued() throws Exception {
        // The video is written into the ride's media folder under the VID__<internal id>_ pattern,
        // so it belongs to this ride.
        rides.startRide(true);
        Ride ride = rides.currentRide().get();
        File video = new File(ride.getMediaDirectory(), "VID__" + ride.getInternalId() + "_test.mp4");
        // A 3 s test pattern at 160x120 and 10 fps, with no audio track.
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=10", video.getAbsolutePath());

        List<Boolean> uploading = new CopyOnWriteArrayList<>();
        // Collects every value the upload-in-progress stream emits, into a list that is safe to
        // add to from any thread.
        interactor.currentRideIncidentsUploadInProgress().subscribe(uploading::add);
        assertTrue(interactor.captureIncident(0, false));
        // The capture time recorded by the ride controller anchors the segment's time range below.
        long captured = rides.latestIncidentTime().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // the window ends
        // The segment is reported as running from captured - 2000 to captured + 1000 ms. That is
        // 3000 ms, the length of the file, which puts the capture 2 s into it.
        rides.segmentRecorded(ride.getInternalId(), 0, video.getAbsolutePath(), captured - 2000, captured + 1000);

        await(() -> !incidentsOf(ride).isEmpty(), "the incident is stored");
        // The ride is reloaded from the store on each call, so the poll above sees the incident
        // once it has been saved.
        Incident incident = incidentsOf(ride).get(0);
        assertEquals(new File(ride.getMediaDirectory(), "incident-0-" + incident.getInternalId() + ".mp4").getAbsolutePath(),
                incident.getClipPath());
        long clipMs = new FFmpegVideoProcessor(main).durationMs(incident.getClipPath());
        // Accepts anything from 1500 to 3100 ms cut out of the 3 s segment.
        assertTrue("clip of " + clipMs + " ms", clipMs >= 1500 && clipMs <= 3100);
        assertTrue(new File(incident.getThumbnailPath()).length() > 0);
        assertEquals(1, rides.incidentsCount());
        // Passes if true was emitted at any point, not only as the latest value.
        assertTrue("upload queued", uploading.contains(true));
    }

    @Test
    public void twoSegmentsMergeIntoOneVideoWithSilenceForTheMutedOne() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File withSound = new File(dir, "a.mp4");
        File muted = new File(dir, "b.mp4");
        // The first file has a sine audio track, and -shortest keeps both of its streams at 3 s.
        // The second file below has no audio track.
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=10", "-f", "lavfi", "-i",
                "sine=duration=3", "-shortest", withSound.getAbsolutePath());
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10", muted.getAbsolutePath());
        File merged = new File(dir, "merged.mp4");
        FFmpegVideoProcessor ffmpeg = new FFmpegVideoProcessor(RuntimeEnvironment.getApplication());
        // VideoProcessor is given a path in the cache folder for a silence file, plus the ffmpeg
        // processor it works through.
        VideoProcessor videoProcessor = new VideoProcessor(RuntimeEnvironment.getApplication(),
                new File(dir, "obletix-silence.mp4"), ffmpeg);

        // Segments sit back to back at 0–3000 and 3000–5000 ms. toList().toBlocking().single()
        // waits for the stream to complete and returns every progress value emitted.
        List<Double> progress = videoProcessor.mergeVideoFiles(Arrays.asList(
                new VideoSegment(withSound.getAbsolutePath(), 0, 3000),
                new VideoSegment(muted.getAbsolutePath(), 3000, 5000)), merged.getAbsolutePath(), "r1")
                .toList().toBlocking().single();

        // The last progress value must be exactly 1.0.
        assertEquals(1.0, progress.get(progress.size() - 1), 0);
        // 3000 + 2000 = 5000 ms, give or take 300 ms.
        assertEquals(5000, ffmpeg.durationMs(merged.getAbsolutePath()), 300);
        // An audio format is present, so the muted segment did not strip audio from the merge.
        assertNotNull(ffmpeg.audioFormat(merged.getAbsolutePath()));
    }

    @Test
    public void theEmperorStartsARideWhenDrivingAndStopsItWhenDrivingEnds() throws Exception {
        // The emperor is not kept in a variable. It works only through the ride controller, signal
        // center and life-cycle subject it is given.
        new SmartRideEmperor(rides, main.signalCenter, noGraceTimes(), main.lifeCycleObserver.getApplicationLifeCycleSubject());
        main.lifeCycleObserver.update(LifeCycle.Resumed);
        main.signalCenter.startDeviceSignals();

        // recognized broadcasts before returning true, so each poll sends IN_VEHICLE again until a
        // ride has started.
        await(() -> recognized(DetectedActivity.IN_VEHICLE) && rides.isStarted(), "driving starts a ride");
        // manual is false: the emperor started this ride, not a startRide call.
        assertFalse(rides.rideStatusSignal().getValue().manual);
        Ride ride = rides.currentRide().get();

        await(() -> recognized(DetectedActivity.ON_FOOT) && !rides.isStarted(), "walking stops the ride");
        assertNotNull(rides.rideStore.get(ride.getInternalId()).getTimeRange().getEnd());
    }

    @Test
    public void aCountdownThatEndsWithinAnIncidentsCooldownIsFollowedByANewOne() throws Exception {
        // The sleeps below assume these numbers are milliseconds: a 100 countdown and a 1000
        // cooldown after an incident.
        SmartRideEmperor.SmartRideEmperorPreference quick = noGraceTimes();
        quick.NoDrivingMaxDuration = 100;
        quick.IncidentCooldownInterval = 1000;
        SmartRideEmperor emperor = new SmartRideEmperor(rides, main.signalCenter, quick,
                main.lifeCycleObserver.getApplicationLifeCycleSubject());
        rides.startRide(true);
        assertTrue(interactor.captureIncident(0, false));
        // Only the provider name is set on this fix. It has no coordinates or speed.
        Location parked = new Location(LocationManager.GPS_PROVIDER);

        // the first countdown ends within the incident's cooldown: the ride goes on
        emperor.autoStopRideWithGpsSignal(new LocationSignal(parked));
        // After 300 ms the first countdown of 100 has ended, still inside the 1000 cooldown from
        // the incident, so the ride must still be running.
        Thread.sleep(300);
        assertTrue(rides.isStarted());
        // after the cooldown the next parked fix counts down again, and the ride stops
        Thread.sleep(1000);
        // About 1300 ms have now passed since the incident, past its cooldown, so this fix starts
        // a countdown that ends the ride.
        emperor.autoStopRideWithGpsSignal(new LocationSignal(parked));
        await(() -> !rides.isStarted(), "the ride stops");
    }

    @Test
    public void theRecognizerIsAskedForUpdatesWhileTheProviderIsSubscribed() {
        Context context = RuntimeEnvironment.getApplication();
        // Subscribing to the provider's stream is what leads to the request for updates checked
        // next.
        Subscription subscription = graph.get(RecognizedActivityProvider.class).recognizedActivity().subscribe();
        // Gives the PendingIntent the client was given for updates, or null once none is
        // requested.
        PendingIntent updates = ActivityRecognition.getClient(context).requestedUpdates();
        assertTrue(shadowOf(updates).isBroadcast());
        assertEquals(RecognizedActivityProviderImpl.ACTION_ACTIVITY_RECOGNIZED, shadowOf(updates).getSavedIntent().getAction());

        subscription.unsubscribe();
        // Unsubscribing withdraws the request.
        assertNull(ActivityRecognition.getClient(context).requestedUpdates());
    }

    /**
     * Builds a result with 100 confidence for one activity, broadcasts it to this package and runs
     * the main looper so receivers handle it. It always returns true, so it can sit inside an
     * await condition and be repeated on each poll.
     */
    private static boolean recognized(int activity) {
        Intent intent = new ActivityRecognitionResult(Collections.singletonList(new DetectedActivity(activity, 100)),
                System.currentTimeMillis()).putInto(new Intent(RecognizedActivityProviderImpl.ACTION_ACTIVITY_RECOGNIZED));
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    private List<Incident> incidentsOf(Ride ride) {
        Ride stored = rides.rideStore.get(ride.getInternalId());
        stored.resetIncidents();
        return stored.getIncidents();
    }

    /** The camera of this facing that records now. */
    private static NxCameraImpl recordingCamera(int facing) {
        // Scans ids from firstCameraId until the repository returns null. If several cameras
        // match, the one with the highest id is kept.
        NxCameraImpl found = null;
        for (int id = firstCameraId; NxCameraRepository.getInstance().get(id) != null; id++) {
            NxCamera camera = NxCameraRepository.getInstance().get(id);
            if (camera instanceof NxCameraImpl && camera.isRecording() && camera.getFacing() == facing) {
                found = (NxCameraImpl) camera;
            }
        }
        return found;
    }

    /** The emperor's preferences with no grace times, and a battery reading that stays fresh. */
    private static SmartRideEmperor.SmartRideEmperorPreference noGraceTimes() {
        SmartRideEmperor.SmartRideEmperorPreference preferences = new SmartRideEmperor.SmartRideEmperorPreference();
        preferences.TimeToAvoidDeducedStop = 0;
        // Zero for the foreground case and -1 for the background one. A battery interval of
        // Long.MAX_VALUE means a reading never becomes stale.
        preferences.TimeToAvoidDeducedStopFromBackground = -1;
        preferences.BatteryStateFreshnessInterval = Long.MAX_VALUE;
        return preferences;
    }

    /** Activates the dashcam, and gives the back camera's recorder once it records. */
    private NxRecorderImpl backCameraRecording() {
        // Each call attaches a new DashcamFragment before activating the flow.
        main.flowController.attach(new DashcamFragment(), null);
        main.flowController.activate();
        await(() -> recordingCamera(BACK) != null && recorder(recordingCamera(BACK)).getState() == NxRecorder.State.STARTED,
                "the back camera records");
        // Looked up again after the wait, so the recorder returned is the one that reached
        // STARTED.
        return recorder(recordingCamera(BACK));
    }

    private static NxRecorderImpl recorder(NxCameraImpl camera) {
        // Reads the private field through AppUnderTest's reflection helper. The returned type is
        // taken from this method's return type.
        return AppUnderTest.field(camera, "recorder");
    }

    private static MediaRecorder mediaRecorder(NxRecorderImpl recorder) {
        return AppUnderTest.field(recorder, "mediaRecorder");
    }

    private static void ffmpeg(String... args) throws Exception {
        // -y overwrites existing outputs and -loglevel error prints only errors. The executable is
        // looked up on the host's PATH.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).inheritIO().start();
        // Fails if ffmpeg runs past 60 seconds or exits with a nonzero code.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
    }

    private static void await(BooleanSupplier condition, String what) {
        // Every wait in this class passes the same limit of 60 to AppUnderTest.waitFor.
        AppUnderTest.waitFor(what, 60, condition);
    }
}

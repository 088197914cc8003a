package mobi.obletix.dashcam.modules.dashcam.ride;

import android.app.Activity;
import android.view.View;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mobi.obletix.camera.CameraFragment;
import mobi.obletix.camera.DualCameraCheck;
import mobi.obletix.camera.NxCamera;
import mobi.obletix.camera.NxRecorder;
import mobi.obletix.camera.egl.recorder.AudioRecordController;
import mobi.obletix.common.Logger;
import mobi.obletix.dashcam.modules.dashcam.DashcamFragment;
import mobi.obletix.dashcam.modules.dashcam.DashcamInteractor;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Runs the cameras for the dashcam screen. activate() opens the camera, puts its preview on the
 * attached screen and starts a ride if none runs; while the ride runs the camera records segment
 * after segment into the ride (screen or not), and when it stops the recording stops. Camera work happens on the
 * camera thread, screen work on the main thread.
 * <p>
 * A tap on the preview captures an incident; a long press switches between the back and the
 * front camera (when the device has one). With dual-camera support the front camera records
 * too.
 */
public class CameraFlowController {
    private static final Logger logger = Logger.getLogger();

    private final NxCamera backCamera;
    private final NxCamera frontCamera;
    private final DashcamInteractor interactor;
    private final DualCameraCheck dualCameraCheck;
    private final Scheduler cameraScheduler;
    private final AudioRecordController audioRecordController;

    private static final long RETRY_DELAY_MS = 2000;
    private static final int MAX_FAILURES_IN_A_ROW = 3;

    private DashcamFragment fragment;
    private volatile int failuresInARow = 0;
    private NxCamera activeCamera;
    private boolean activated = false;
    /** What each running recorder records: its ride and facing, and when it started/ended. */
    private final Map<Integer, Recording> recordings = new HashMap<>();

    public CameraFlowController(NxCamera backCamera, NxCamera frontCamera, DashcamInteractor interactor,
                                DualCameraCheck dualCameraCheck, CameraSchedulerSupplier schedulerSupplier,
                                AudioRecordController audioRecordController) {
        this.backCamera = backCamera;
        this.frontCamera = frontCamera;
        this.interactor = interactor;
        this.dualCameraCheck = dualCameraCheck;
        this.cameraScheduler = schedulerSupplier.camera();
        this.audioRecordController = audioRecordController;
        this.activeCamera = backCamera;

        // The recording follows the ride whether or not a screen is attached.
        RideManufacturer rides = interactor.getRideManufacturer();
        rides.statusChanges()
                .observeOn(cameraScheduler)
                .subscribe(status -> {
                    if (status.status.isStarted()) {
                        startRecording();
                    } else {
                        stopRecording();
                    }
                    onScreen(status.status.isStarted() ? this::showRideStarted : this::showRideStopped);
                }, e -> logger.error("Ride status failed", e));
        rides.segmentCuts()
                .observeOn(cameraScheduler)
                .subscribe(time -> {
                    if (rides.isStarted()) {
                        stopRecording();
                        startRecording();
                    }
                }, e -> logger.error("Segment cut failed", e));
    }

    /** The dashcam screen to show the preview and the ride on. */
    public void attach(DashcamFragment fragment, Activity activity) {
        this.fragment = fragment;
    }

    public void detach() {
        fragment = null;
    }

    /**
     * Brings up the camera and its preview, and starts a ride when none runs (the dashcam page
     * was opened).
     */
    public void activate() {
        logger.info("activate");
        activated = true;
        onScreen(() -> fragment.showCameraLoader());
        cameraScheduler.createWorker().schedule(() -> {
            if (!activeCamera.open()) {
                logger.error("Camera " + activeCamera.getFacing() + " could not be opened");
            }
            onScreen(this::showPreview);
            if (!interactor.rideStarted()) {
                interactor.getRideManufacturer().startRide(true);
            }
        });
    }

    /** The dashcam screen is (again) visible: its preview comes back if the camera is up. */
    public void viewReady() {
        if (activated && activeCamera.isOpen()) {
            onScreen(this::showPreview);
        }
    }

    /** Moves the preview and the recording to the other camera. */
    public void switchCamera() {
        if (frontCamera == null) {
            logger.warn("No front camera to switch to");
            return;
        }
        cameraScheduler.createWorker().schedule(() -> {
            boolean recording = interactor.rideStarted();
            if (!dualRecording()) {
                stopRecording(activeCamera);
                activeCamera.close();
            }
            activeCamera = activeCamera == backCamera ? frontCamera : backCamera;
            if (!activeCamera.open()) {
                logger.error("Camera " + activeCamera.getFacing() + " could not be opened");
            }
            onScreen(this::showPreview);
            if (recording && !activeCamera.isRecording()) {
                record(activeCamera);
            }
        });
    }

    private boolean dualRecording() {
        return frontCamera != null && dualCameraCheck.isDualCameraSupported();
    }

    /** Runs on the camera thread. */
    private void startRecording() {
        if (!activeCamera.isOpen() && !activeCamera.open()) {
            logger.error("Can't record: camera " + activeCamera.getFacing() + " is closed");
            return;
        }
        record(activeCamera);
        if (dualRecording()) {
            NxCamera other = activeCamera == backCamera ? frontCamera : backCamera;
            if (other.isOpen() || other.open()) {
                record(other);
            }
        }
    }

    private void record(NxCamera camera) {
        RideManufacturer rides = interactor.getRideManufacturer();
        File file = rides.newVideoFile();
        if (file == null || !rides.currentRide().isPresent()) {
            return;
        }
        final Recording recording = new Recording(rides, rides.currentRide().get().getInternalId(), camera.getFacing(), file.getAbsolutePath());
        camera.startRecording(file, muted(), new NxRecorder.Observer() {
            @Override
            public void onRecorderVideoReady(int nxId, String path) {
                if (!path.equals(recording.path)) {
                    return;
                }
                boolean stoppedByItself = recording.endMs == 0; // the recorder's maximum duration
                failuresInARow = 0;
                recording.ready();
                if (stoppedByItself) {
                    cameraScheduler.createWorker().schedule(() -> {
                        synchronized (recordings) {
                            if (recordings.get(camera.getFacing()) != recording) {
                                return; // already replaced
                            }
                        }
                        stopRecording(camera);
                        if (rides.isStarted()) {
                            record(camera);
                        }
                    });
                }
            }

            @Override
            public void onRecorderErrorDetected(int nxId, String msg, Throwable throwable) {
                logger.error("Recorder of camera " + recording.facing + " failed: " + msg, throwable);
                // A new segment if the ride still runs; a recorder that keeps failing at once
                // is given up after a few tries.
                boolean atOnce = System.currentTimeMillis() - recording.startMs < RETRY_DELAY_MS;
                failuresInARow = atOnce ? failuresInARow + 1 : 0;
                if (failuresInARow >= MAX_FAILURES_IN_A_ROW) {
                    logger.error("Camera " + recording.facing + " keeps failing: recording given up");
                    return;
                }
                cameraScheduler.createWorker().schedule(() -> {
                    if (rides.isStarted() && !camera.isRecording()) {
                        record(camera);
                    }
                }, RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
            }
        });
        synchronized (recordings) {
            recordings.put(camera.getFacing(), recording);
        }
    }

    /** Runs on the camera thread. */
    private void stopRecording() {
        for (NxCamera camera : new NxCamera[]{backCamera, frontCamera}) {
            if (camera != null) {
                stopRecording(camera);
            }
        }
    }

    private void stopRecording(NxCamera camera) {
        if (!camera.isRecording()) {
            return;
        }
        Recording recording;
        synchronized (recordings) {
            recording = recordings.remove(camera.getFacing());
        }
        if (recording != null) {
            recording.endMs = System.currentTimeMillis();
        }
        camera.stopRecording();
        // The folder watcher may miss the file's closing (the recorder's release stops it
        // listening); once released the file is complete either way.
        if (recording != null && new File(recording.path).length() > 0) {
            recording.ready();
        }
    }

    /** Sound is recorded only with RECORD_AUDIO granted, and unless the EGL path's audio switch says otherwise. */
    private boolean muted() {
        return !interactor.hasRecordAudioPermission()
                || audioRecordController != null && !audioRecordController.isRecording().getValue();
    }

    private void showPreview() {
        fragment.prepareCameraPreview(CameraFragment.create(activeCamera,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fragment != null) {
                            fragment.captureIncident();
                        }
                    }
                },
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return fragment != null && fragment.switchCameraFacing();
                    }
                }));
    }

    private void showRideStarted() {
        fragment.clearTicker();
        fragment.resetUI();
        fragment.rideStarted();
    }

    private void showRideStopped() {
        fragment.resetUI();
    }

    /** Runs the step on the main thread once the dashcam screen's views exist. */
    private void onScreen(Runnable step) {
        final DashcamFragment target = fragment;
        if (target == null) {
            return;
        }
        target.initialized()
                .filter(ready -> ready)
                .first()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ready -> {
                    if (fragment == target && target.isAdded()) {
                        step.run();
                    }
                });
    }

    /** One segment being recorded; it is added to its ride once, when its file is ready. */
    private static class Recording {
        final RideManufacturer rides;
        final String rideInternalId;
        final int facing;
        final String path;
        final long startMs = System.currentTimeMillis();
        volatile long endMs = 0;
        private boolean reported = false;

        Recording(RideManufacturer rides, String rideInternalId, int facing, String path) {
            this.rides = rides;
            this.rideInternalId = rideInternalId;
            this.facing = facing;
            this.path = path;
        }

        void ready() {
            synchronized (this) {
                if (reported) {
                    return;
                }
                reported = true;
            }
            long end = endMs > 0 ? endMs : System.currentTimeMillis();
            rides.segmentRecorded(rideInternalId, facing, path, startMs, end);
        }
    }
}

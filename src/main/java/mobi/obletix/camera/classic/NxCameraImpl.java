/*
 * Wraps one android.hardware.Camera chosen by facing, and registers itself in NxCameraRepository
 * when constructed so its recorders can be traced back by id. open() must succeed before
 * startPreview or startRecording do anything. startRecording builds an NxRecorderImpl with the
 * quality from Tweaks, then prepares and starts it. stopRecording detaches the recorder under the
 * lock, then waits outside the lock for it to be released. close() stops recording, then preview,
 * then releases the hardware camera.
 */
package mobi.obletix.camera.classic;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

import mobi.obletix.camera.NxCamera;
import mobi.obletix.camera.NxCameraRepository;
import mobi.obletix.camera.NxRecorder;
import mobi.obletix.common.Logger;
import mobi.obletix.common.tweaks.Tweaks;

/**
 * The classic camera: android.hardware.Camera for the preview and, through NxRecorderImpl,
 * MediaRecorder for the video files.
 */
public class NxCameraImpl implements NxCamera {
    private static final Logger logger = Logger.getLogger();

    /**
     * Repository id, not the hardware index; it is passed to each recorder built here.
     */
    private final int nxCameraId;
    private final int facing;
    private Camera camera;
    /**
     * Hardware index passed to Camera.open; it stays -1 until open() succeeds.
     */
    private int cameraId = -1;
    /**
     * Copied from CameraInfo.orientation of the opened camera; it stays 0 until then.
     */
    private int orientation = 0;
    private NxRecorderImpl recorder;
    /**
     * Records whether startPreview succeeded, so stopPreview only calls the hardware while a
     * preview runs.
     */
    private boolean previewing = false;

    private NxCameraImpl(int facing) {
        this.facing = facing;
        this.nxCameraId = NxCameraRepository.getInstance().add(this);
    }

    public static class Builder {
        private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;

        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public NxCameraImpl build() {
            return new NxCameraImpl(facing);
        }
    }

    @Override
    public int getFacing() {
        return facing;
    }

    public Camera getCamera() {
        return camera;
    }

    /** The hardware id of the opened camera. */
    public int getCameraId() {
        return cameraId;
    }

    /** Degrees the recorded frames must be turned to stand upright. */
    public int getOrientation() {
        return orientation;
    }

    @Override
    public synchronized boolean open() {
        // When the camera is already open, a second call keeps it instead of opening it twice.
        if (camera != null) {
            return true;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first camera with a matching facing; if that one fails to open, no later match
        // is tried.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    camera = Camera.open(i);
                } catch (RuntimeException e) {
                    logger.error("Failed to open camera " + i, e);
                    return false;
                }
                cameraId = i;
                orientation = info.orientation;
                logger.info("Opened camera " + i + " facing " + facing + " orientation " + orientation);
                return camera != null;
            }
        }
        logger.error("No camera facing " + facing);
        return false;
    }

    @Override
    public synchronized boolean isOpen() {
        return camera != null;
    }

    @Override
    public void close() {
        // Runs before taking the lock, because stopRecording can wait up to five seconds and would
        // otherwise hold the lock through that wait.
        stopRecording();
        synchronized (this) {
            stopPreview();
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    @Override
    public synchronized void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            logger.error("Failed to start preview", e);
        }
    }

    @Override
    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    @Override
    public synchronized void startRecording(File outputFile, boolean muted, NxRecorder.Observer observer) {
        // Only one recorder exists at a time; a second call while recording only logs a warning.
        if (camera == null || recorder != null) {
            logger.warn("Can't record: camera " + (camera == null ? "closed" : "already recording"));
            return;
        }
        recorder = NxRecorderImpl.Builder.newBuilder()
                .setFacing(facing)
                .setIsMuted(muted)
                .setQuality(Tweaks.$().VideoRecordingProfile.get())
                .setObserver(observer)
                .build(nxCameraId);
        // The recorder queues prepare and start and runs them in this order; results come back
        // through the observer.
        recorder.prepare(outputFile);
        recorder.start();
    }

    @Override
    public void stopRecording() {
        final NxRecorderImpl stopped;
        synchronized (this) {
            // Detaching under the lock makes isRecording() false at once and lets only one caller
            // stop a given recorder.
            stopped = recorder;
            recorder = null;
        }
        if (stopped == null) {
            return;
        }
        stopped.stop();
        stopped.release();
        // The recorder works on its own thread; the camera is only handed on (or released) once
        // it has let go. MediaRecorder locks the camera again itself (API 14+).
        long deadline = System.currentTimeMillis() + 5000;
        // Polls every 50 ms for at most 5000 ms, about 100 checks. On timeout it returns anyway;
        // an interrupt ends the wait and restores the flag.
        while (stopped.getState() != NxRecorder.State.RELEASED && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    @Override
    public synchronized boolean isRecording() {
        return recorder != null;
    }

    /**
     * Drops the recorder after an error. It is released unless it is still recording; then
     * release() would throw on its own thread.
     */
    public synchronized void releaseRecorder(int nxId) {
        // Acts only on the current recorder; an error reported by an older recorder whose id no
        // longer matches is ignored.
        if (recorder != null && recorder.getNxId() == nxId) {
            if (recorder.getState() != NxRecorder.State.STARTED) {
                recorder.release();
            }
            recorder = null;
        }
    }
}

/*
 * Drives an Android MediaRecorder for a camera taken from NxCameraRepository, doing every recorder
 * operation on its own Looper thread. The public prepare, start, stop and release calls only post
 * messages, and Loop.handleMessage runs them one at a time in posting order, checking and
 * advancing the shared state field. Finished videos are reported through one FileObserver per
 * output directory, which passes a closed video file to the recorder currently registered for that
 * directory. Failures in prepare, start or stop, and the recorder's error listener, all go through
 * onErrorDetected, which releases the recorder on the camera, relocks the camera and notifies the
 * observer. The state checks allow prepare, start, stop, then prepare again or release.
 */
package mobi.obletix.camera.classic;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Semaphore;

import mobi.obletix.camera.NxCameraRepository;
import mobi.obletix.camera.NxRecorder;
import mobi.obletix.camera.internal.CameraUtil;
import mobi.obletix.camera.internal.ProfileSize;
import mobi.obletix.common.Logger;
import mobi.obletix.common.Utils;
import mobi.obletix.common.storage.StorageConventions;
import mobi.obletix.common.tweaks.Tweaks;

@Deprecated
public class NxRecorderImpl implements NxRecorder {
    private static final Logger logger = Logger.getLogger();
    /**
     * Shared by every instance, so recorders writing to the same directory share one FileObserver.
     */
    private static final Watcher staticWatcher = new Watcher();

    /**
     * Written only by the loop thread; sendMessage reads it on the caller's thread to drop
     * messages after release.
     */
    private NxRecorder.State state;
    /**
     * Lets the constructor block until the loop thread has created its Handler, so sendMessage
     * never sees a null handler.
     */
    private Semaphore looperStart = new Semaphore(0);
    private final int nxCameraId;
    private final int facing;

    private static final int FALLBACK_QUALITY = CamcorderProfile.QUALITY_480P;
    private MediaRecorder mediaRecorder;
    private final int maxDurationSeconds;
    private final int quality;
    private final NxRecorder.Observer observer;
    private final int nxId;
    private final boolean isMuted;
    private final Loop loop;

    private NxRecorderImpl(int nxCameraId, int quality, int maxDurationSeconds, boolean isMuted, int facing, NxRecorder.Observer observer) {
        // Random identity passed to the observer callbacks and to NxCameraImpl.releaseRecorder.
        this.nxId = new Random().nextInt();
        this.nxCameraId = nxCameraId;
        this.facing = facing;
        this.quality = quality;
        this.observer = observer;
        this.maxDurationSeconds = maxDurationSeconds;
        this.isMuted = isMuted;

        state = NxRecorder.State.INITIALIZED;
        logger.info(this + " New recorder generated. ");
        mediaRecorder = new MediaRecorder();

        loop = new Loop();
        new Thread(loop).start();
        // Waits for looperStart.release() in Loop.run, which happens after the handler is
        // assigned.
        looperStart.acquireUninterruptibly();
    }

    public String toString() {
        return ("cid:" + nxCameraId + " nx:" + nxId);
    }

    @Override
    public int getNxId() {
        return nxId;
    }

    @Override
    public int getFacing() {
        return facing;
    }

    @Override
    public void prepare(File outputFile) {
        logger.info(this + " : Called Prepare");
        // Returns at once; the result arrives later through state or the observer's error
        // callback.
        loop.sendMessage(new PrepareMessage(outputFile));
    }

    @Override
    public void stop() {
        logger.info(this + " : Called stop");
        loop.sendMessage(new StopMessage());
    }

    @Override
    public void start() {
        logger.info(this + " : Called start");
        loop.sendMessage(new StartMessage());
    }

    @Override
    public void release() {
        // Once the loop has processed this, state is RELEASED and sendMessage drops every later
        // message.
        loop.sendMessage(new ReleaseMessage());
    }

    /**
     * Called on the FileObserver's event thread, not on the loop thread.
     */
    private void onVideoReady(String file) {
        observer.onRecorderVideoReady(nxId, file);
    }

    /**
     * Runs on the loop thread or on the MediaRecorder error listener's thread. The lock call takes
     * back the camera that prepare unlocked; a lock failure is only logged so the observer is
     * still told.
     */
    private void onErrorDetected(String errMsg, Throwable throwable) {
        logger.error("cid:" + nxCameraId + " nx:" + nxId + " On error detected: " + errMsg, throwable);
        // The cast requires the repository to hold an NxCameraImpl under this id.
        NxCameraImpl nxCamera = (NxCameraImpl) NxCameraRepository.getInstance().get(nxCameraId);
        nxCamera.releaseRecorder(nxId);
        try {
            nxCamera.getCamera().lock();
        } catch (Exception e) {
            logger.error("Failed to lock camera", e);
        }
        observer.onRecorderErrorDetected(nxId, errMsg, throwable);
    }

    public NxRecorder.State getState() {
        return state;
    }

    public static class Builder {
        /**
         * Passed to setMaxDuration in milliseconds: 1200 s becomes 1,200,000 ms.
         */
        private int maxDurationSeconds = 20 * 60; //20 min.
        /**
         * -1 marks an unset quality; build rejects it, so setQuality is required.
         */
        private int quality = -1;
        private boolean isMuted = false;
        private int facing = -1;
        private Observer observer = null;

        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setIsMuted(boolean isMuted) {
            this.isMuted = isMuted;
            return this;
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder setObserver(Observer observer) {
            this.observer = observer;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        /**
         * Validates quality and facing, then constructs, which starts the loop thread and blocks
         * until it is ready.
         */
        public NxRecorderImpl build(int nxCameraId) {

            if (quality == -1) {
                throw new RuntimeException("NxRecorder must have a quality flag set");
            }
            if (facing < 0 || facing > 1) {
                throw new RuntimeException("Invalid facing value " + facing + ". Facing must be {0,1}");
            }

            return new NxRecorderImpl(nxCameraId, quality, maxDurationSeconds, isMuted, facing, observer);
        }
    }

    private static class Watcher {
        private final Map<String, NxRecorderFileObserver> directoryObservers = new HashMap<>();

        /**
         * If a second recorder registers for the same directory, it replaces the first as
         * listener, so only the latest registrant for a directory gets video-ready callbacks.
         */
        public synchronized void register(File outputFile, NxRecorderImpl recorder) {
            // One file observer per output directory
            String path = outputFile.getParentFile().getAbsolutePath();
            NxRecorderFileObserver observer = directoryObservers.get(path);
            if (observer == null) {
                // Only CLOSE_WRITE events are watched, and watching begins in the constructor. Map
                // entries are never removed, so each observer keeps watching after its recorders
                // are released.
                observer = new NxRecorderFileObserver(path, FileObserver.CLOSE_WRITE);
                directoryObservers.put(path, observer);
            }
            observer.listener = recorder;
        }

        /**
         * Clears the listener of every directory that the given recorder listens to; other
         * recorders keep theirs.
         */
        public synchronized void unregister(NxRecorderImpl recorder) {
            //Will unregister the recorder's listeners while keeping the file observers alive
            for (NxRecorderFileObserver observer : directoryObservers.values()) {
                // Compared by identity, so only this recorder's entries are cleared.
                if (observer.listener == recorder) observer.listener = null;
            }
        }
    }


    private static class NxRecorderFileObserver extends FileObserver {
        /**
         * Set under the Watcher lock but read on the event thread, hence volatile.
         */
        private volatile NxRecorderImpl listener;
        private final String directory;

        public NxRecorderFileObserver(String path, int mask) {
            super(path, mask);
            directory = path;
            startWatching();
        }

        @Override
        public void onEvent(int event, String path) {
            logger.info(" New file was created: " + path + " event:" + event);
            // The event path is relative to the watched directory: directory "/a/b" and path
            // "v.mp4" give "/a/b/v.mp4".
            String fullPath = directory + File.separator + path;
            // A null path still builds a string here but returns before use; files that
            // StorageConventions does not treat as video are ignored.
            if (path == null || !StorageConventions.isVideoFile(new File(fullPath))) {
                return;
            }
            if (listener != null) {
                listener.onVideoReady(fullPath);
            } else {
                logger.warn("New video created while Listener is null");
            }
        }
    }

    /**
     * Each command is a subclass; only PrepareMessage carries data, the output file.
     */
    private abstract class Message {
        abstract MessageType getType();
    }

    private enum MessageType {PREPARE, START, STOP, RELEASE}

    private class PrepareMessage extends Message {
        private File outputFile;

        @Override
        MessageType getType() {
            return MessageType.PREPARE;
        }

        PrepareMessage(File outputFile) {
            this.outputFile = outputFile;
        }
    }


    private class StopMessage extends Message {
        @Override
        MessageType getType() {
            return MessageType.STOP;
        }
    }

    private class ReleaseMessage extends Message {
        @Override
        MessageType getType() {
            return MessageType.RELEASE;
        }
    }

    private class StartMessage extends Message {
        @Override
        MessageType getType() {
            return MessageType.START;
        }
    }

    public class Loop implements Runnable {

        protected Handler handler;
        /**
         * Set when recording starts; stop uses it to keep every recording at least one second
         * long.
         */
        private long lastStartTime = 0;

        public void start() {
            logger.info(NxRecorderImpl.this + " : Execute start");
            // Thrown inside a posted Runnable, this leaves Looper.loop, is logged by run's catch,
            // and the loop thread ends.
            if (state != NxRecorder.State.PREPARED) {
                logger.error("cid:" + nxCameraId + " nx:" + nxId + " Invalid state " + state);
                throw new IllegalStateException();
            }
            try {
                CameraFlowVerifier.emit(CameraFlowVerifier.CameraOperation.START_RECORDING);
                mediaRecorder.start();
                state = NxRecorder.State.STARTED;
                // Recorded only after mediaRecorder.start() succeeds.
                lastStartTime = System.currentTimeMillis();
            } catch (Throwable e) {
                onErrorDetected("Failed to start media recorder", e);
            }
        }

        public void stop(StopMessage message) {
            logger.info(NxRecorderImpl.this + " : Execute stop");
            if (state != NxRecorder.State.STARTED) {
                logger.error("cid:" + nxCameraId + " nx:" + nxId + " Invalid state " + state);
                throw new IllegalStateException();
            }
            try {
                logger.info("cid:" + nxCameraId + " nx:" + nxId + " Stop recorder");
                // Blocks the loop thread, and any queued messages, until one second has passed
                // since start: a stop 300 ms after start sleeps in 100 ms steps about seven times.
                while (System.currentTimeMillis() - lastStartTime < 1000) {
                    logger.warn("Stop called prematurely. Waiting for time to pass since start");
                    Thread.sleep(100);
                }
                CameraFlowVerifier.emit(CameraFlowVerifier.CameraOperation.STOP_RECORDING);
                mediaRecorder.stop();
                // On an emulator the recorder is replaced after each stop; the next prepare then
                // resets the fresh instance, because state is STOPPED.
                if (Utils.isRunningOnEmulator()) {
                    mediaRecorder.release();
                    mediaRecorder = new MediaRecorder();
                }
                state = NxRecorder.State.STOPPED;
            } catch (Throwable e) {
                onErrorDetected("Failed to stop media recorder", e);
            }
        }

        public void release() {
            logger.info(NxRecorderImpl.this + " : Execute release");
            // Releasing twice is a no-op. Releasing while recording throws: stop comes first.
            if (state != NxRecorder.State.RELEASED) {
                if (state == NxRecorder.State.STARTED) {
                    throw new IllegalStateException();
                }
                mediaRecorder.reset();
                mediaRecorder.release();
                // Stops later CLOSE_WRITE events in shared directories from reaching this released
                // recorder.
                staticWatcher.unregister(NxRecorderImpl.this);
                state = NxRecorder.State.RELEASED;
                // Runs on the loop thread, so it quits this recorder's own Looper and ends run.
                requestStop();
            }
        }

        public void prepare(PrepareMessage message) {
            logger.info(NxRecorderImpl.this + " : Execute prepare ");
            if (state == NxRecorder.State.STARTED) {
                logger.error("cid:" + nxCameraId + " nx:" + nxId + " Prepare is called while recording");
                throw new IllegalStateException();
            }

            // A stopped recorder must be reset before it can be configured again; a new one in
            // INITIALIZED needs no reset.
            if (state == NxRecorder.State.STOPPED) {
                mediaRecorder.reset();
            }

            NxCameraImpl nxCamera = (NxCameraImpl) NxCameraRepository.getInstance().get(nxCameraId);
            Camera camera = nxCamera.getCamera();
            int cameraId = nxCamera.getCameraId();

            logger.info(NxRecorderImpl.this + " : Received camera orientation: " + nxCamera.getOrientation() + ", id:[" + nxCameraId + "]");

            mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    // Reported with a null throwable, since only the error codes are known.
                    onErrorDetected("Error listener was call with what: " + what + " extra: " + extra, null);
                }
            });

            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // Reaching the maximum duration is only logged; state stays STARTED.
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        logger.error("video recorder stopped automatically");
                    }
                }
            });

            // Registered before recording, so this recorder is the listener when the file is
            // closed.
            staticWatcher.register(message.outputFile, NxRecorderImpl.this);
            // MediaRecorder can use the camera only once it is unlocked; onErrorDetected relocks
            // it on failure.
            camera.unlock();

            try {
                mediaRecorder.setCamera(camera);
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mediaRecorder.setMaxDuration(maxDurationSeconds * 1000);

                // If the camera lacks the requested quality, the 480P profile supplies frame rate,
                // codecs and audio values, while the video size below still comes from the
                // requested quality.
                int profileQuality = CamcorderProfile.hasProfile(cameraId, quality) ? quality : FALLBACK_QUALITY;
                CamcorderProfile profile = CamcorderProfile.get(cameraId, profileQuality);
                ProfileSize nxProfile = CameraUtil.getProfileSize(quality);
                logger.info("Recording profile :" + nxProfile);
                // A size mismatch is only logged; nxProfile's size is the one used.
                if (nxProfile.profileHeight != profile.videoFrameHeight || nxProfile.profileWidth != profile.videoFrameWidth) {
                    logger.warn("Recording profile (" + nxProfile + ") differs from Camcorder profile (" + profile.videoFrameWidth + "x" + profile.videoFrameHeight + ")");
                }

                // The muted branch sets no audio source. Both branches set sources before the
                // output format and encoders after it, the order MediaRecorder requires.
                if (isMuted) {
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mediaRecorder.setVideoFrameRate(profile.videoFrameRate);
                    mediaRecorder.setVideoSize(nxProfile.profileWidth, nxProfile.profileHeight);
                    mediaRecorder.setVideoEncodingBitRate(Tweaks.$().HighResBitRate.get().intValue());
                    mediaRecorder.setVideoEncoder(profile.videoCodec);
                } else {
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mediaRecorder.setVideoFrameRate(profile.videoFrameRate);
                    mediaRecorder.setVideoSize(nxProfile.profileWidth, nxProfile.profileHeight);
                    mediaRecorder.setVideoEncodingBitRate(Tweaks.$().HighResBitRate.get().intValue());
                    // Audio bit rate and sample rate are half the profile's values, e.g. 44100 Hz
                    // becomes 22050 Hz.
                    mediaRecorder.setAudioEncodingBitRate(profile.audioBitRate / 2);
                    mediaRecorder.setAudioChannels(profile.audioChannels);
                    mediaRecorder.setAudioSamplingRate(profile.audioSampleRate / 2);
                    mediaRecorder.setVideoEncoder(profile.videoCodec);
                    mediaRecorder.setAudioEncoder(profile.audioCodec);
                }

                mediaRecorder.setOrientationHint(nxCamera.getOrientation());
                mediaRecorder.setOutputFile(message.outputFile.getAbsolutePath());

                CameraFlowVerifier.emit(CameraFlowVerifier.CameraOperation.PREPARE_RECORDING);
                mediaRecorder.prepare();
                // Reached only if every setter and prepare succeeded; otherwise state stays as it
                // was and the error path runs.
                state = NxRecorder.State.PREPARED;
            } catch (Throwable e) {
                onErrorDetected("Failed to prepare media recorder", e);
            }
        }

        /**
         * Runs on the loop thread, so commands never overlap and run in the order they were
         * posted.
         */
        private void handleMessage(Message msg) {
            switch (msg.getType()) {
                case PREPARE:
                    prepare((PrepareMessage) msg);
                    break;
                case START:
                    start();
                    break;
                case STOP:
                    stop((StopMessage) msg);
                    break;
                case RELEASE:
                    release();
                    break;
            }
        }

        /*package*/ void sendMessage(final Message msg) {
            // Messages posted before release is processed still run; if the loop has already quit,
            // Handler.post returns false and the message is dropped.
            if (state != NxRecorder.State.RELEASED) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleMessage(msg);
                    }
                });
            }
        }

        @Override
        public void run() {
            try {
                // Binds a Looper to this new thread, so the no-argument Handler below posts to it.
                Looper.prepare();
                handler = new Handler();
                // Released only after handler is assigned, which unblocks the constructor.
                looperStart.release();
                Looper.loop();
            } catch (Exception e) {
                logger.error("cid:" + nxCameraId + " nx:" + nxId + " Exception occured while running camera loop", e);
            }
        }

        public void requestStop() {
            try {
                // Called from release on the loop thread, so myLooper() is this loop's Looper.
                if (Looper.myLooper() != null) {
                    Looper.myLooper().quit();
                }
            } catch (Exception e) {
                logger.error("Exception occurred while stopping camera loop", e);
            }
        }
    }
}

package mobi.obletix.dashcam.modules.dashcam;

import mobi.obletix.camera.egl.recorder.AudioRecordController;
import mobi.obletix.common.Logger;
import mobi.obletix.engine.signals.SignalCenter;

/**
 * Keeps phone calls out of the ride's sound: while a call is on, audio recording is switched
 * off, and switched on again after it if it was on before. Without an audio switch (the classic
 * camera) there is nothing to do.
 */
public class MicrophoneManager {
    private static final Logger logger = Logger.getLogger();

    private final AudioRecordController audioRecordController;
    private boolean pausedForCall = false;

    public MicrophoneManager(SignalCenter signalCenter, AudioRecordController audioRecordController) {
        this.audioRecordController = audioRecordController;
        if (audioRecordController != null) {
            signalCenter.inCall().$().distinctUntilChanged().subscribe(this::onCall,
                    e -> logger.error("Call state failed", e));
        }
    }

    private synchronized void onCall(boolean inCall) {
        boolean recording = Boolean.TRUE.equals(audioRecordController.isRecording().getValue());
        if (inCall && recording) {
            logger.info("Call: audio recording paused");
            pausedForCall = true;
            audioRecordController.toggleRecording(false);
        } else if (!inCall && pausedForCall) {
            logger.info("Call ended: audio recording resumed");
            pausedForCall = false;
            if (!recording) {
                audioRecordController.toggleRecording(false);
            }
        }
    }
}

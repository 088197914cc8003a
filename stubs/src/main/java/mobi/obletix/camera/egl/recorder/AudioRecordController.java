// Stand-in: the audio switch of the EGL camera path (see NxEglCameraImpl), which can't run in
// this build.
package mobi.obletix.camera.egl.recorder;

import mobi.obletix.common.StateView;

public interface AudioRecordController {
    boolean isRecordingPermitted();

    StateView<Boolean> isRecording();

    void toggleRecording(boolean byUser);
}

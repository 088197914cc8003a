// Stand-in for the EGL path's audio recorder (AudioRecord into the MediaCodec muxer), which can't
// run in this build. It keeps only the on/off switch the dashcam screen shows; the provider
// builds it only when Enable_EGL_Camera is on.
package mobi.obletix.camera.egl.recorder;

import android.content.SharedPreferences;

import mobi.obletix.common.Observables;
import mobi.obletix.common.State;
import mobi.obletix.common.StateView;

import rx.functions.Func0;

public class AudioRecorderService implements AudioRecordController {
    private final Func0<Boolean> hasPermission;
    private final State<Boolean> recording = Observables.create(false);

    public AudioRecorderService(SharedPreferences preferences, Func0<Boolean> hasPermission) {
        this.hasPermission = hasPermission;
    }

    @Override
    public boolean isRecordingPermitted() {
        return hasPermission.call();
    }

    @Override
    public StateView<Boolean> isRecording() {
        return recording;
    }

    @Override
    public void toggleRecording(boolean byUser) {
        recording.onNext(isRecordingPermitted() && !recording.getValue());
    }
}

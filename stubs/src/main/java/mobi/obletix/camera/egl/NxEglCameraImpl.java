// Stand-in for the EGL camera (an OpenGL renderer that encodes with MediaCodec), which can't run
// in this build. The Enable_EGL_Camera tweak is off by default, so the classic camera records;
// this one only refuses to open.
package mobi.obletix.camera.egl;

import android.view.SurfaceHolder;

import java.io.File;

import mobi.obletix.camera.NxCamera;
import mobi.obletix.camera.NxRecorder;
import mobi.obletix.camera.egl.recorder.AudioRecorderService;
import mobi.obletix.common.Logger;
import mobi.obletix.common.application.LifeCycle;
import mobi.obletix.common.reactive.ReplaySubjectView;

public class NxEglCameraImpl implements NxCamera {
    private static final Logger logger = Logger.getLogger();

    public enum Type {CAMERA_FACING_BACK, CAMERA_FACING_FRONT}

    private final Type type;

    public NxEglCameraImpl(Type type, ReplaySubjectView<LifeCycle> lifeCycle, AudioRecorderService audioRecorderService) {
        this.type = type;
    }

    @Override
    public int getFacing() {
        return type == Type.CAMERA_FACING_BACK ? 0 : 1;
    }

    @Override
    public boolean open() {
        logger.error("The EGL camera is not available in this build; turn Enable_EGL_Camera off");
        return false;
    }

    @Override
    public void close() {
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public void startPreview(SurfaceHolder holder) {
    }

    @Override
    public void stopPreview() {
    }

    @Override
    public void startRecording(File outputFile, boolean muted, NxRecorder.Observer observer) {
        logger.error("The EGL camera is not available in this build: nothing is recorded");
    }

    @Override
    public void stopRecording() {
    }

    @Override
    public boolean isRecording() {
        return false;
    }
}

package mobi.obletix.camera;

import android.view.SurfaceHolder;

import java.io.File;

/**
 * One of the device's cameras: it is opened, shows its preview on a surface and records video
 * files while the ride runs.
 */
public interface NxCamera {

    /** Camera.CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT. */
    int getFacing();

    /** Takes the hardware camera; false when it can't be had. */
    boolean open();

    /** Stops preview and recording and gives the hardware camera back. */
    void close();

    boolean isOpen();

    void startPreview(SurfaceHolder holder);

    void stopPreview();

    /** Records into outputFile until {@link #stopRecording()}; the observer gets the file. */
    void startRecording(File outputFile, boolean muted, NxRecorder.Observer observer);

    void stopRecording();

    boolean isRecording();
}

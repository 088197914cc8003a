/*
 * Shows one NxCamera's preview in a SurfaceView built in code, with the tap and long-press
 * listeners from create() attached to that view. The surface's lifecycle drives the camera:
 * preview starts when the surface is created and stops when it is destroyed. With NxCameraImpl, a
 * camera not yet opened when the surface appears shows no preview, because its startPreview
 * returns early.
 */
package mobi.obletix.camera;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * The camera preview: a SurfaceView that shows the camera's picture while it exists. A tap and a
 * long press go to the listeners that the flow controller sets.
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback {

    private NxCamera camera;
    private View.OnClickListener onTap;
    private View.OnLongClickListener onLongPress;

    /**
     * A null camera makes the surface callbacks below do nothing.
     */
    public static CameraFragment create(NxCamera camera, View.OnClickListener onTap, View.OnLongClickListener onLongPress) {
        CameraFragment fragment = new CameraFragment();
        fragment.camera = camera;
        fragment.onTap = onTap;
        fragment.onLongPress = onLongPress;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SurfaceView surfaceView = new SurfaceView(inflater.getContext());
        // Registering this fragment as the callback ties preview start and stop to the surface's
        // own creation and destruction.
        surfaceView.getHolder().addCallback(this);
        surfaceView.setOnClickListener(onTap);
        surfaceView.setOnLongClickListener(onLongPress);
        return surfaceView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            camera.startPreview(holder);
        }
    }

    /**
     * Size and format changes trigger nothing here; the preview keeps running on the same holder.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }
}

// Stand-in for the EGL path's dual-camera check (it tries to encode both cameras at once with
// MediaCodec), which can't run in this build: it reports no dual-camera support.
package mobi.obletix.camera.egl.util;

import android.content.SharedPreferences;

import mobi.obletix.camera.DualCameraCheck;

public class DualCameraCheckImpl implements DualCameraCheck {

    public DualCameraCheckImpl(int profile, int fps, Integer bitRate, SharedPreferences preferences) {
    }

    @Override
    public boolean isDualCameraSupported() {
        return false;
    }
}

/*
 * Static helpers for the camera code. One decides from the API level and a tweak whether the EGL
 * camera may be used; the other maps a CamcorderProfile quality constant to its frame size as a
 * ProfileSize.
 */
package mobi.obletix.camera.internal;

import android.media.CamcorderProfile;
import android.os.Build;

import mobi.obletix.common.tweaks.Tweaks;

public class CameraUtil {

    /** The EGL camera needs API 18 (its encoder surface) and the Enable_EGL_Camera tweak. */
    public static boolean eglCameraEnabled() {
        // The SDK check runs first, so the tweak is only read on API 18 and up.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                Tweaks.$().Enable_EGL_Camera.get();
    }

    /** The standard frame size of a CamcorderProfile quality; unknown ones get 480p. */
    public static ProfileSize getProfileSize(int quality) {
        switch (quality) {
            case CamcorderProfile.QUALITY_2160P:
                return new ProfileSize(3840, 2160);
            case CamcorderProfile.QUALITY_1080P:
                return new ProfileSize(1920, 1080);
            case CamcorderProfile.QUALITY_720P:
                return new ProfileSize(1280, 720);
            case CamcorderProfile.QUALITY_CIF:
                return new ProfileSize(352, 288);
            case CamcorderProfile.QUALITY_QVGA:
                return new ProfileSize(320, 240);
            case CamcorderProfile.QUALITY_QCIF:
                return new ProfileSize(176, 144);
            case CamcorderProfile.QUALITY_480P:
            // QUALITY_480P and every unlisted value, such as QUALITY_HIGH, fall through to
            // 720x480.
            default:
                return new ProfileSize(720, 480);
        }
    }
}

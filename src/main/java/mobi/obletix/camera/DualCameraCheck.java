package mobi.obletix.camera;

/** Tells whether the device can record with both cameras at once. */
public interface DualCameraCheck {
    boolean isDualCameraSupported();
}

package mobi.obletix.camera;

/** A fixed answer, for devices where no check is made. */
public class DualCameraCheckMock implements DualCameraCheck {
    private final boolean supported;

    public DualCameraCheckMock(boolean supported) {
        this.supported = supported;
    }

    @Override
    public boolean isDualCameraSupported() {
        return supported;
    }
}

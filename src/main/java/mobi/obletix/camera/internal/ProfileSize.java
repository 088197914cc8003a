/*
 * Immutable width and height pair returned by CameraUtil.getProfileSize.
 */
package mobi.obletix.camera.internal;

/** The frame size recorded for a CamcorderProfile quality. */
public class ProfileSize {
    public final int profileWidth;
    public final int profileHeight;

    public ProfileSize(int profileWidth, int profileHeight) {
        this.profileWidth = profileWidth;
        this.profileHeight = profileHeight;
    }

    /**
     * Formats as width x height, e.g. 1920x1080.
     */
    @Override
    public String toString() {
        return profileWidth + "x" + profileHeight;
    }
}

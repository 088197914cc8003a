package mobi.obletix.dashcam.modules.model;

/** How far the upload of a ride's shared video has come: a fraction from 0 to 1. */
public class RideShareUploadProgress {
    private final String rideInternalId;
    private final double progress;

    public RideShareUploadProgress(String rideInternalId, double progress) {
        this.rideInternalId = rideInternalId;
        this.progress = progress;
    }

    public String getRideInternalId() {
        return rideInternalId;
    }

    public boolean isDone() {
        return progress >= 1;
    }

    @Override
    public String toString() {
        return "RideShareUploadProgress{" + rideInternalId + " " + progress + "}";
    }
}

package mobi.obletix.dashcam.modules.dashcam.ride;

/** Where the ride stands, and whether the user (not the automatic start/stop) put it there. */
public class RideStatus {

    public enum Status {
        Started, Stopped;

        public boolean isStarted() {
            return this == Started;
        }

        public boolean isStopped() {
            return this == Stopped;
        }
    }

    public final Status status;
    public final boolean manual;

    public RideStatus(Status status, boolean manual) {
        this.status = status;
        this.manual = manual;
    }

    @Override
    public String toString() {
        return status + (manual ? " (manual)" : " (automatic)");
    }
}

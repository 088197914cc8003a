package mobi.obletix.communicator;

import rx.Observable;

/**
 * The backend's ride calls.
 */
public class RideService extends Service {

    public RideService(ServiceContext context) {
        super(context);
    }

    /**
     * Reports a ride, or reports it again as it goes on (the backend knows it by its internal id).
     * Answers the ride's id at the backend.
     */
    public Observable<String> reportRide(Voucher voucher, RideReport ride) {
        return call("POST", "rides", ride, voucher, RideAnswer.class).map(answer -> answer.id);
    }

    /** Tells the backend a segment of the ride is stored under the key. */
    public Observable<Boolean> reportSegment(Voucher voucher, String rideId, SegmentReport segment) {
        return call("POST", "rides/" + rideId + "/segments", segment, voucher, null);
    }

    /** Tells the backend an incident of the ride is stored under the key. */
    public Observable<Boolean> reportIncident(Voucher voucher, String rideId, IncidentReport incident) {
        return call("POST", "rides/" + rideId + "/incidents", incident, voucher, null);
    }

    public Observable<Boolean> archiveRide(Voucher voucher, String rideId) {
        return call("POST", "rides/" + rideId + "/archive", null, voucher, null);
    }

    public Observable<Boolean> deleteRide(Voucher voucher, String rideId) {
        return call("DELETE", "rides/" + rideId, null, voucher, null);
    }

    /** Shares the ride's video stored under the key. Answers the share link. */
    public Observable<String> shareRideVideo(Voucher voucher, String rideId, String key) {
        return call("POST", "rides/" + rideId + "/share", new ShareRequest(key), voucher, ShareAnswer.class)
                .map(answer -> answer.url);
    }

    /** A ride as the backend keeps it; times in ms since the epoch, end null while it goes on. */
    public static class RideReport {
        public String internalId;
        public String cognitoId;
        public Long start;
        public Long end;
        public String originAddress;
        public String destinationAddress;
    }

    public static class SegmentReport {
        public String key;
        public int facing;
        public Long start;
        public Long end;
    }

    public static class IncidentReport {
        public String internalId;
        public String key;
        public int type;
        public long timeElapsedSinceRideStart;
    }

    static class RideAnswer {
        String id;
    }

    static class ShareRequest {
        final String key;

        ShareRequest(String key) {
            this.key = key;
        }
    }

    static class ShareAnswer {
        String url;
    }
}

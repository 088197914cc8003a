/*
 * Holds one segment row: the path of the video file, the camera it came from, whether it is
 * high-def, whether it was uploaded, and its start and end in a TimeRange. Ride sorts its segment
 * list by highDef and facing, and getVideoFile wraps the path in a RideResource for file checks.
 */
package mobi.obletix.model;

import java.util.Date;

/**
 * Entity mapped to table "RIDE_SEGMENT": one recorded video file of a ride, for one camera.
 */
public class RideSegment {

    private Long localId;
    /** Not-null value. */
    private String rideInternalId;
    /** Not-null value. */
    private String videoPath;
    /**
     * A Camera.CameraInfo facing constant; Ride.getHighDefRideSegments picks segments by plain
     * equality on it.
     */
    private int facing;
    private boolean highDef;
    private boolean uploaded;
    /**
     * Kept non-null: the constructors always build one, and setTimeRange swaps a null for an empty
     * range.
     */
    private TimeRange timeRange = new TimeRange();

    public RideSegment() {
    }

    public RideSegment(Long localId) {
        this.localId = localId;
    }

    public RideSegment(Long localId, String rideInternalId, String videoPath, int facing, boolean highDef,
                       boolean uploaded, Date startTime, Date endTime) {
        this.localId = localId;
        this.rideInternalId = rideInternalId;
        this.videoPath = videoPath;
        this.facing = facing;
        this.highDef = highDef;
        this.uploaded = uploaded;
        this.timeRange = new TimeRange(startTime, endTime);
    }

    /**
     * A segment as the recorder hands it over: facing is a Camera.CameraInfo constant.
     */
    public RideSegment(String rideInternalId, String videoPath, int facing, boolean highDef, Date startTime, Date endTime) {
        // A new segment starts with no key, so it inserts as a new row, and with uploaded false.
        this(null, rideInternalId, videoPath, facing, highDef, false, startTime, endTime);
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    /** Not-null value. */
    public String getRideInternalId() {
        return rideInternalId;
    }

    public void setRideInternalId(String rideInternalId) {
        this.rideInternalId = rideInternalId;
    }

    /** Not-null value. */
    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Builds a new wrapper from the current path on each call; it does not check that the file
     * exists.
     */
    public RideResource getVideoFile() {
        return new RideResource(videoPath);
    }

    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public boolean isHighDef() {
        return highDef;
    }

    public void setHighDef(boolean highDef) {
        this.highDef = highDef;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    /** Never null. */
    public TimeRange getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(TimeRange timeRange) {
        // Null is replaced by an empty range, so getTimeRange never returns null.
        this.timeRange = timeRange == null ? new TimeRange() : timeRange;
    }
}

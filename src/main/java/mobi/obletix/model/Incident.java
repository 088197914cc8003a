/*
 * Holds one incident row as a plain bean. The capture constructor fills the ids, the type and the
 * timing. The rest starts empty: uploaded is false, and clip, thumbnail, location and address are
 * null, to be filled through the setters as each part is made. localId is the table key.
 * internalId names the incident, and internalRideId holds the id of the ride it belongs to, the
 * same value as that ride's own internalId.
 */
package mobi.obletix.model;

import java.util.Date;

/**
 * Entity mapped to table "INCIDENT": a clip cut from a ride around a moment the user or the
 * hard-brake detection marked. Type 1 is a hard brake.
 */
public class Incident {

    /**
     * Row key; null on an incident built with the capture constructor.
     */
    private Long localId;
    /** Not-null value. */
    private String internalId;
    /** Not-null value. */
    private String internalRideId;
    private int incidentType;
    /**
     * Offset of the incident from the start of its ride, kept beside the absolute time so the clip
     * can be placed within the ride's video.
     */
    private long timeElapsedSinceRideStart;
    private Date time;
    private String clipPath;
    private String thumbnailPath;
    /**
     * A separate flag from clipPath, so an incident can have a clip and still be waiting to
     * upload; it starts false on capture.
     */
    private boolean uploaded;
    /**
     * A boxed Double rather than a double, so an incident whose location is not known yet holds
     * null and cannot be mistaken for the coordinate 0.
     */
    private Double latitude;
    private Double longitude;
    private String address;

    public Incident() {
    }

    public Incident(Long localId) {
        this.localId = localId;
    }

    /**
     * Full constructor that sets every field, including localId and the optional media and
     * location fields.
     */
    public Incident(Long localId, String internalId, String internalRideId, int incidentType, long timeElapsedSinceRideStart,
                    Date time, String clipPath, String thumbnailPath, boolean uploaded, Double latitude, Double longitude,
                    String address) {
        this.localId = localId;
        this.internalId = internalId;
        this.internalRideId = internalRideId;
        this.incidentType = incidentType;
        this.timeElapsedSinceRideStart = timeElapsedSinceRideStart;
        this.time = time;
        this.clipPath = clipPath;
        this.thumbnailPath = thumbnailPath;
        this.uploaded = uploaded;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    /**
     * An incident as it is captured; clip, thumbnail, location and address are set as they are made.
     */
    public Incident(String internalId, String internalRideId, int incidentType, long timeElapsedSinceRideStart, Date time) {
        // localId stays null, so the incident counts as not stored yet, and uploaded starts false.
        this(null, internalId, internalRideId, incidentType, timeElapsedSinceRideStart, time, null, null, false,
                null, null, null);
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    /** Not-null value. */
    public String getInternalId() {
        return internalId;
    }

    public void setInternalId(String internalId) {
        this.internalId = internalId;
    }

    /** Not-null value. */
    public String getInternalRideId() {
        return internalRideId;
    }

    public void setInternalRideId(String internalRideId) {
        this.internalRideId = internalRideId;
    }

    public int getIncidentType() {
        return incidentType;
    }

    public void setIncidentType(int incidentType) {
        this.incidentType = incidentType;
    }

    public long getTimeElapsedSinceRideStart() {
        return timeElapsedSinceRideStart;
    }

    public void setTimeElapsedSinceRideStart(long timeElapsedSinceRideStart) {
        this.timeElapsedSinceRideStart = timeElapsedSinceRideStart;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getClipPath() {
        return clipPath;
    }

    public void setClipPath(String clipPath) {
        this.clipPath = clipPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

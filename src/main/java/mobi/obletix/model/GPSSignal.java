/*
 * Holds one stored location fix of a ride as a plain bean that GPSSignalDao writes and reads
 * column by column. localId is the row key, rideInternalId ties the fix to its ride, and latitude,
 * longitude, time and speed make up the sample.
 */
package mobi.obletix.model;

import java.util.Date;

/**
 * Entity mapped to table "GPSSIGNAL": one location fix of a ride.
 */
public class GPSSignal {

    /**
     * Null on a fix that has not been inserted; GPSSignalDao then sets it to the SQLite row id.
     */
    private Long localId;
    /** Not-null value. */
    private String rideInternalId;
    private double latitude;
    private double longitude;
    /**
     * Stored as epoch milliseconds in the TIME column, the only value column that may be null.
     */
    private Date time;
    /** Meters per second. */
    private float speed;

    public GPSSignal() {
    }

    public GPSSignal(Long localId) {
        this.localId = localId;
    }

    public GPSSignal(Long localId, String rideInternalId, double latitude, double longitude, Date time, float speed) {
        this.localId = localId;
        this.rideInternalId = rideInternalId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
        this.speed = speed;
    }

    /**
     * Leaves localId null, so the DAO inserts a new row and assigns the key.
     */
    public GPSSignal(String rideInternalId, double latitude, double longitude, Date time, float speed) {
        this(null, rideInternalId, latitude, longitude, time, speed);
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

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}

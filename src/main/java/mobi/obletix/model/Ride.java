package mobi.obletix.model;

import android.hardware.Camera;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import mobi.obletix.dashcam.storage.StorageManager;
import mobi.obletix.model.greendao.DaoSession;
import mobi.obletix.model.greendao.GPSSignalDao;
import mobi.obletix.model.greendao.IncidentDao;
import mobi.obletix.model.greendao.RideDao;
import mobi.obletix.model.greendao.RideSegmentDao;

/**
 * Entity mapped to table "RIDE". Segments, GPS signals and incidents hang off the ride by its
 * internal id (a UUID string). The server id ({@link #getId()}) is a separate string set once
 * the backend knows the ride, so the table's own key is named localId.
 */
public class Ride {

    private Long localId;
    /** Not-null value. */
    private String internalId;
    private String id;
    private String userId;
    private String cognitoId;
    private String originAddress;
    private String destinationAddress;
    private TimeRange timeRange = new TimeRange();
    /** Folder that holds the ride's media, where the merged full videos go. */
    private String mediaDirectory;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RideDao myDao;

    private List<RideSegment> segments;
    private List<GPSSignal> gpsSignals;
    private List<Incident> incidents;

    public Ride() {
    }

    public Ride(Long localId) {
        this.localId = localId;
    }

    public Ride(Long localId, String internalId, String id, String userId, String cognitoId, String originAddress,
                String destinationAddress, Date startTime, Date endTime, String mediaDirectory) {
        this.localId = localId;
        this.internalId = internalId;
        this.id = id;
        this.userId = userId;
        this.cognitoId = cognitoId;
        this.originAddress = originAddress;
        this.destinationAddress = destinationAddress;
        this.timeRange = new TimeRange(startTime, endTime);
        this.mediaDirectory = mediaDirectory;
    }

    /**
     * A new ride as recording starts it: no end time, no server id yet.
     */
    public Ride(String internalId, String userId, Date startTime, File mediaDirectory) {
        this(null, internalId, null, userId, null, null, null, startTime, null,
                mediaDirectory == null ? null : mediaDirectory.getAbsolutePath());
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getRideDao() : null;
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

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setInternalId(String internalId) {
        this.internalId = internalId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCognitoId() {
        return cognitoId;
    }

    public void setCognitoId(String cognitoId) {
        this.cognitoId = cognitoId;
    }

    public String getOriginAddress() {
        return originAddress;
    }

    public void setOriginAddress(String originAddress) {
        this.originAddress = originAddress;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    /** Never null; its end is null while the ride is recording. */
    public TimeRange getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(TimeRange timeRange) {
        this.timeRange = timeRange == null ? new TimeRange() : timeRange;
    }

    public String getMediaDirectory() {
        return mediaDirectory;
    }

    public void setMediaDirectory(String mediaDirectory) {
        this.mediaDirectory = mediaDirectory;
    }

    /**
     * To-many relationship, resolved on first access. Changes to the list are written by
     * RideStore.save. A ride that was never stored starts with an empty list.
     */
    public List<RideSegment> getSegments() {
        if (segments == null) {
            List<RideSegment> segmentsNew;
            if (daoSession == null) {
                segmentsNew = new ArrayList<>();
            } else {
                RideSegmentDao targetDao = daoSession.getRideSegmentDao();
                segmentsNew = new ArrayList<>(targetDao._queryRide_Segments(internalId));
            }
            synchronized (this) {
                if (segments == null) {
                    segments = segmentsNew;
                }
            }
        }
        return segments;
    }

    /**
     * To-many relationship in time order, resolved on first access. Never null. Changes to the
     * list are written by RideStore.save.
     */
    public List<GPSSignal> getGPSSignals() {
        if (gpsSignals == null) {
            List<GPSSignal> gpsSignalsNew;
            if (daoSession == null) {
                gpsSignalsNew = new ArrayList<>();
            } else {
                GPSSignalDao targetDao = daoSession.getGPSSignalDao();
                gpsSignalsNew = new ArrayList<>(targetDao._queryRide_GpsSignals(internalId));
            }
            synchronized (this) {
                if (gpsSignals == null) {
                    gpsSignals = gpsSignalsNew;
                }
            }
        }
        return gpsSignals;
    }

    /**
     * To-many relationship in time order, resolved on first access (and after calling reset).
     * Incidents are written through IncidentStore, which resets this list of a loaded ride.
     */
    public List<Incident> getIncidents() {
        if (incidents == null) {
            List<Incident> incidentsNew;
            if (daoSession == null) {
                incidentsNew = new ArrayList<>();
            } else {
                IncidentDao targetDao = daoSession.getIncidentDao();
                incidentsNew = new ArrayList<>(targetDao._queryRide_Incidents(internalId));
            }
            synchronized (this) {
                if (incidents == null) {
                    incidents = incidentsNew;
                }
            }
        }
        return incidents;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetIncidents() {
        incidents = null;
    }

    /** The segments that are not high-def (timelapse). */
    public Collection<RideSegment> getRideSegments() {
        List<RideSegment> result = new ArrayList<>();
        for (RideSegment segment : getSegments()) {
            if (!segment.isHighDef()) {
                result.add(segment);
            }
        }
        return result;
    }

    /** The high-def segments of both cameras, in time order. */
    public Collection<RideSegment> getAllHighDefRideSegments() {
        List<RideSegment> result = new ArrayList<>();
        for (RideSegment segment : getSegments()) {
            if (segment.isHighDef()) {
                result.add(segment);
            }
        }
        return result;
    }

    /** The high-def segments of one camera (Camera.CameraInfo facing), in time order. */
    public List<RideSegment> getHighDefRideSegments(int facing) {
        List<RideSegment> result = new ArrayList<>();
        for (RideSegment segment : getAllHighDefRideSegments()) {
            if (segment.getFacing() == facing) {
                result.add(segment);
            }
        }
        return result;
    }

    /**
     * The merged full video of one camera, in the ride's media folder. The file need not exist;
     * its path is null when the media folder is unknown.
     */
    public RideResource getRideVideo(int facing) {
        if (mediaDirectory == null) {
            return new RideResource(null);
        }
        String fileName = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? StorageManager.getFrontCameraRideVideoFileName(internalId)
                : StorageManager.getBackCameraRideVideoFileName(internalId);
        return new RideResource(new File(mediaDirectory, fileName).getAbsolutePath());
    }
}

package mobi.obletix.dashcam.modules.dashcam.ride;

import android.content.Context;

import com.google.common.base.Optional;

import java.io.File;
import java.util.Date;
import java.util.UUID;

import javax.inject.Inject;

import mobi.obletix.common.Logger;
import mobi.obletix.common.State;
import mobi.obletix.common.application.LifeCycle;
import mobi.obletix.common.reactive.ReplaySubjectView;
import mobi.obletix.dashcam.ObletixApplication;
import mobi.obletix.dashcam.storage.StorageManager;
import mobi.obletix.engine.signals.SignalCenter;
import mobi.obletix.model.Ride;
import mobi.obletix.model.RideSegment;
import mobi.obletix.model.store.RideStore;
import mobi.obletix.user.SessionManager;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Makes the rides: starts one (stored at once, status Started), takes the video segments the
 * cameras record into it, counts its incidents, and stops it (its end time stored, status
 * Stopped). It also builds the SmartRideEmperor, which starts and stops rides from the driving
 * signals through this same object.
 * <p>
 * The ride store comes by members injection from the application's graph, on first use.
 */
public class RideManufacturer implements RideController {
    private static final Logger logger = Logger.getLogger();

    @Inject RideStore rideStore;

    private final SessionManager sessionManager;
    private final StorageManager storageManager;
    private final State<RideStatus> rideStatus;
    private final Context context;
    private final SmartRideEmperor emperor;
    private final PublishSubject<RideSegment> recordedSegments = PublishSubject.create();
    private final PublishSubject<Long> segmentCuts = PublishSubject.create();
    private final PublishSubject<RideStatus> statusChanges = PublishSubject.create();

    private Optional<Ride> currentRide = Optional.absent();
    private boolean started = false;
    private long lastStateChange = 0;
    private int incidentsCount = 0;
    private Optional<Long> latestIncidentTime = Optional.absent();

    public RideManufacturer(SessionManager sessionManager, StorageManager storageManager,
                            SignalCenter signalCenter, State<RideStatus> rideStatus,
                            ReplaySubjectView<LifeCycle> lifeCycle, Context context) {
        this.sessionManager = sessionManager;
        this.storageManager = storageManager;
        this.rideStatus = rideStatus;
        this.context = context;
        this.emperor = new SmartRideEmperor(this, signalCenter, lifeCycle);
    }

    @Override
    public State<RideStatus> rideStatusSignal() {
        return rideStatus;
    }

    /**
     * Each start and stop from now on. (The status signal replays every status since the app
     * started, for those that want the whole story.)
     */
    public Observable<RideStatus> statusChanges() {
        return statusChanges;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    @Override
    public void startRide(boolean manual) {
        synchronized (this) {
            if (isStarted()) {
                return;
            }
            Optional<SessionManager.Session> session = sessionManager.activeSession().getValue();
            if (session == null || !session.isPresent()) {
                logger.warn("Not starting a ride: nobody is signed in");
                return;
            }
            String internalId = UUID.randomUUID().toString();
            File mediaDirectory = storageManager.newOutputMediaFile(StorageManager.MediaType.Video, internalId).getParentFile();
            Ride ride = new Ride(internalId, session.get().userId, new Date(), mediaDirectory);
            store().save(ride);
            logger.info("Ride " + internalId + " started " + (manual ? "by the user" : "automatically"));
            currentRide = Optional.of(ride);
            incidentsCount = 0;
            latestIncidentTime = Optional.absent();
            lastStateChange = System.currentTimeMillis();
            // the status is set here so a second caller sees it; subscribers hear it below,
            // outside this lock
            started = true;
        }
        RideStatus status = new RideStatus(RideStatus.Status.Started, manual);
        rideStatus.onNext(status);
        statusChanges.onNext(status);
    }

    @Override
    public void stopRide(boolean manual) {
        synchronized (this) {
            if (!isStarted()) {
                return;
            }
            Ride ride = currentRide.get();
            ride.getTimeRange().setEnd(new Date());
            store().save(ride);
            logger.info("Ride " + ride.getInternalId() + " stopped " + (manual ? "by the user" : "automatically"));
            lastStateChange = System.currentTimeMillis();
            started = false;
        }
        RideStatus status = new RideStatus(RideStatus.Status.Stopped, manual);
        rideStatus.onNext(status);
        statusChanges.onNext(status);
    }

    @Override
    public synchronized Optional<Ride> currentRide() {
        return currentRide;
    }

    @Override
    public synchronized long lastStateChange() {
        return lastStateChange;
    }

    @Override
    public synchronized Optional<Long> latestIncidentTime() {
        return latestIncidentTime;
    }

    public synchronized int incidentsCount() {
        return incidentsCount;
    }

    /** Counts an incident of the current ride, captured at this epoch ms. */
    public synchronized void incidentCaptured(long time) {
        incidentsCount++;
        latestIncidentTime = Optional.of(time);
    }

    public synchronized void incidentCancelled() {
        incidentsCount = Math.max(0, incidentsCount - 1);
    }

    /** A new file for the current ride's next video segment (null without a ride). */
    public synchronized File newVideoFile() {
        if (!currentRide.isPresent()) {
            return null;
        }
        return storageManager.newOutputMediaFile(StorageManager.MediaType.Video, currentRide.get().getInternalId());
    }

    /**
     * A camera finished a segment of the ride with this id: it's added to the ride and stored.
     * The last segment can arrive after the ride stopped.
     */
    public void segmentRecorded(String rideInternalId, int facing, String path, long startMs, long endMs) {
        Ride ride;
        synchronized (this) {
            ride = currentRide.isPresent() && currentRide.get().getInternalId().equals(rideInternalId)
                    ? currentRide.get() : store().get(rideInternalId);
        }
        if (ride == null) {
            logger.error("Segment " + path + " of an unknown ride " + rideInternalId);
            return;
        }
        RideSegment segment = new RideSegment(rideInternalId, path, facing, true, new Date(startMs), new Date(endMs));
        synchronized (this) {
            ride.getSegments().add(segment);
            store().save(ride);
        }
        logger.info("Segment " + path + " added to ride " + rideInternalId);
        recordedSegments.onNext(segment);
    }

    /** The segments as they are added to their rides. */
    public Observable<RideSegment> recordedSegments() {
        return recordedSegments;
    }

    /**
     * Asks the cameras to close the segment they record now and go on in a new one, so what
     * was recorded up to now can be read (an incident's clip).
     */
    public void requestSegmentCut() {
        segmentCuts.onNext(System.currentTimeMillis());
    }

    public Observable<Long> segmentCuts() {
        return segmentCuts;
    }

    private synchronized RideStore store() {
        if (rideStore == null) {
            ((ObletixApplication) context.getApplicationContext()).getObjectGraph().inject(this);
        }
        return rideStore;
    }
}

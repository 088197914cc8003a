/*
 * Wires the dashcam screen to the ride. The constructor subscribes to location fixes, ride stops
 * and status changes, and everything else reacts to those or to calls from the screen. At most one
 * incident is open at a time: captureIncident sets pendingIncident, starts a main-thread timer for
 * the window after the capture and publishes when that window ends. cancelIncident or
 * closeIncidentWindow then clears it, and closeIncidentWindow also hands the clip to the
 * IncidentProcessor. Changes to the ride's lists and saves lock on the RideManufacturer, while
 * incident state is guarded by this object's monitor.
 */
package mobi.obletix.dashcam.modules.dashcam;

import android.location.Geocoder;
import android.location.Location;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import mobi.obletix.common.Logger;
import mobi.obletix.common.Observables;
import mobi.obletix.common.State;
import mobi.obletix.common.application.LifeCycle;
import mobi.obletix.dashcam.communicator.upload.RideUploadManager;
import mobi.obletix.dashcam.modules.dashcam.ride.CameraSchedulerSupplier;
import mobi.obletix.dashcam.modules.dashcam.ride.RideManufacturer;
import mobi.obletix.dashcam.modules.dashcam.ride.RideStatus;
import mobi.obletix.dashcam.modules.dashcam.ride.incident.IncidentProcessor;
import mobi.obletix.dashcam.storage.StorageManager;
import mobi.obletix.engine.signals.PermissionsManager;
import mobi.obletix.engine.signals.SignalCenter;
import mobi.obletix.model.GPSSignal;
import mobi.obletix.model.Incident;
import mobi.obletix.model.Ride;
import mobi.obletix.model.store.RideStore;
import mobi.obletix.user.SessionManager;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * The dashcam's ride logic: incidents are captured (by the user, or by themselves on a hard brake
 * seen in the GPS speed) with a window of
 * {@link IncidentProcessor#SECONDS_BEFORE} s before and {@link IncidentProcessor#SECONDS_AFTER} s
 * after the capture; during the window after, the incident can be cancelled; when it ends (or
 * the ride stops) the cameras close their segment and the IncidentProcessor cuts, stores and
 * uploads the clip.
 * <p>
 * A ride takes its user's Cognito identity when it starts, each location fix while it runs, and
 * the addresses of its first and last fix when it stops.
 */
public class DashcamInteractorImpl implements DashcamInteractor {
    private static final Logger logger = Logger.getLogger();

    /** The incident type of a hard brake (the dashcam warns of it). */
    public static final int HARD_BRAKE = 1;
    /** About 0.6 g: harder than any ordinary stop. */
    private static final float HARD_BRAKE_DECELERATION = 6f;
    /** Below this speed (m/s) the GPS speed is mostly noise. */
    private static final float HARD_BRAKE_MIN_SPEED = 5f;
    /**
     * Two fixes more than 2 s apart are not compared, since the speed between them is unknown.
     */
    private static final long HARD_BRAKE_MAX_FIX_GAP_MS = 2000;

    private final SignalCenter signalCenter;
    private final Geocoder geocoder;
    private final RideStore rideStore;
    private final IncidentProcessor incidentProcessor;
    private final RideUploadManager rideUploadManager;
    private final RideManufacturer rideManufacturer;
    private final MicrophoneManager microphoneManager;
    private final PermissionsManager permissionsManager;

    /**
     * Each captured incident is published here; subscribers see only incidents captured after they
     * subscribe.
     */
    private final PublishSubject<Incident> incidents = PublishSubject.create();
    /**
     * Set to the window's end when an incident is captured, and back to null when it is cancelled
     * or closed; lastIncidentEndTime is built on it.
     */
    private final State<Long> lastIncidentEnd = Observables.create(null);
    /**
     * Read and written only in the synchronized capture, cancel and close methods.
     */
    private Incident pendingIncident;
    private Subscription pendingWindow;
    /**
     * volatile so that captureIncident reads the latest fix, whatever thread delivered it.
     */
    private volatile Location lastLocation;

    public DashcamInteractorImpl(SignalCenter signalCenter, Geocoder geocoder, RideStore rideStore,
                                 SessionManager sessionManager, IncidentProcessor incidentProcessor,
                                 RideUploadManager rideUploadManager, StorageManager storageManager,
                                 RideManufacturer rideManufacturer, Observable<LifeCycle> lifeCycle,
                                 CameraSchedulerSupplier schedulerSupplier, PermissionsManager permissionsManager,
                                 MicrophoneManager microphoneManager) {
        this.signalCenter = signalCenter;
        this.geocoder = geocoder;
        this.rideStore = rideStore;
        this.incidentProcessor = incidentProcessor;
        this.rideUploadManager = rideUploadManager;
        this.rideManufacturer = rideManufacturer;
        this.microphoneManager = microphoneManager;
        this.permissionsManager = permissionsManager;

        // An error is logged and ends the location subscription.
        signalCenter.location().subscribe(signal -> onLocation(signal.location), e -> logger.error("Location failed", e));
        // the open incident ends with its ride
        rideManufacturer.rideStatusSignal().getSignal()
                .filter(status -> status.status.isStopped())
                .subscribe(status -> closeIncidentWindow());
        // When a ride starts, the Cognito id is fetched with a blocking call on this thread before
        // the ride is saved. On any other status, the address lookup moves to an io thread,
        // because Geocoder calls may block.
        rideManufacturer.statusChanges().subscribe(status -> {
            Ride ride = rideManufacturer.currentRide().get();
            if (status.status.isStarted()) {
                // toBlocking().first() waits for the first value; an absent identity is stored as
                // null.
                ride.setCognitoId(rideUploadManager.cognitoId().toBlocking().first().orNull());
                save(ride);
            } else {
                Observable.just(ride).observeOn(Schedulers.io())
                        .subscribe(this::findAddresses, e -> logger.error("No addresses for ride " + ride.getInternalId(), e));
            }
        }, e -> logger.error("Ride status failed", e));
    }

    /** Saves the ride as the RideManufacturer does, so its lists don't change meanwhile. */
    private void save(Ride ride) {
        // Uses the same lock as onLocation and findAddresses, so a save never runs while a fix is
        // being appended to the route.
        synchronized (rideManufacturer) {
            rideStore.save(ride);
        }
    }

    /** The origin address from the ride's first fix, the destination address from its last. */
    private void findAddresses(Ride ride) {
        List<GPSSignal> route;
        synchronized (rideManufacturer) {
            // The route is copied under the lock, so appends in onLocation cannot change the list
            // while it is read.
            route = new ArrayList<>(ride.getGPSSignals());
        }
        // With no fix, or no geocoder backend, the addresses stay unset and nothing is saved.
        if (route.isEmpty() || !Geocoder.isPresent()) {
            return;
        }
        GPSSignal origin = route.get(0);
        GPSSignal destination = route.get(route.size() - 1);
        ride.setOriginAddress(IncidentProcessor.addressAt(geocoder, origin.getLatitude(), origin.getLongitude()));
        ride.setDestinationAddress(IncidentProcessor.addressAt(geocoder, destination.getLatitude(), destination.getLongitude()));
        save(ride);
    }

    /**
     * Adds the fix to the running ride's route, keeps the latest place for the incidents, and
     * captures a hard brake (type 1) when the speed falls at least
     * {@link #HARD_BRAKE_DECELERATION} m/s² between two close fixes.
     */
    private void onLocation(Location location) {
        Location previous = lastLocation;
        lastLocation = location;
        Ride ride = rideManufacturer.currentRide().orNull();
        // The route grows only while a ride runs. The hard-brake check below runs even without a
        // ride, but captureIncident then refuses the capture.
        if (rideStarted() && ride != null) {
            synchronized (rideManufacturer) {
                ride.getGPSSignals().add(new GPSSignal(ride.getInternalId(), location.getLatitude(),
                        location.getLongitude(), new Date(location.getTime()), location.getSpeed()));
                rideStore.save(ride);
            }
        }
        // Needs a previous fix, a speed on both fixes, and a previous speed of at least 5 m/s.
        if (previous == null || !previous.hasSpeed() || !location.hasSpeed()
                || previous.getSpeed() < HARD_BRAKE_MIN_SPEED) {
            return;
        }
        long dt = location.getTime() - previous.getTime();
        // dt <= 0 skips fixes out of order or with the same time, which would also divide by zero.
        if (dt <= 0 || dt > HARD_BRAKE_MAX_FIX_GAP_MS) {
            return;
        }
        // Speed drop per second. For example, 20 m/s then 12 m/s, 1000 ms apart, gives (20 − 12) ·
        // 1000 / 1000 = 8 m/s², which is a hard brake; the same drop over 2000 ms gives 4, which
        // is not.
        float deceleration = (previous.getSpeed() - location.getSpeed()) * 1000f / dt;
        if (deceleration >= HARD_BRAKE_DECELERATION && captureIncident(HARD_BRAKE, true)) {
            logger.info("Hard brake of " + deceleration + " m/s² captured");
        }
    }

    @Override
    public RideManufacturer getRideManufacturer() {
        return rideManufacturer;
    }

    @Override
    public boolean rideStarted() {
        return rideManufacturer.isStarted();
    }

    @Override
    public Observable<Incident> onIncident() {
        return incidents;
    }

    @Override
    public Observable<Long> rideProgress() {
        // Ticks at once and then every second; ticks while no ride runs are dropped, so nothing is
        // emitted between rides.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .filter(tick -> rideStarted() && rideManufacturer.currentRide().isPresent())
                .map(tick -> System.currentTimeMillis() - rideManufacturer.currentRide().get().getTimeRange().getStart().getTime());
    }

    @Override
    public Observable<Integer> currentRideUploadedIncidentsCount() {
        // switchMap starts a fresh count on each ride start, and scan emits 0 at once, then adds
        // one for each uploaded incident of that ride.
        return rideManufacturer.rideStatusSignal().getSignal()
                .filter(status -> status.status.isStarted())
                .switchMap(status -> {
                    final String rideId = rideManufacturer.currentRide().get().getInternalId();
                    return rideUploadManager.uploadedIncidents()
                            .filter(incident -> rideId.equals(incident.getInternalRideId()))
                            .scan(0, (count, incident) -> count + 1);
                });
    }

    @Override
    public Observable<Boolean> currentRideIncidentsUploadInProgress() {
        // startWith(false) gives subscribers a value before the upload manager emits one.
        return rideUploadManager.incidentsUploadInProgress().startWith(false);
    }

    @Override
    public Observable<Long> lastIncidentEndTime() {
        // A null or past end is emitted once. A future end is repeated every 500 ms up to and
        // including the tick that reaches it; an end 10 s away gives about 21 values. switchMap
        // drops the old ticking when a new end or null arrives.
        return lastIncidentEnd.$().switchMap(end -> end == null || end <= System.currentTimeMillis()
                ? Observable.just(end)
                : Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                .map(tick -> end)
                .takeUntil(tick -> System.currentTimeMillis() >= end));
    }

    @Override
    public Observable<Float> batteryTemperature() {
        // -1 marks that no battery state is known.
        return signalCenter.batteryState().$()
                .map(state -> state.isPresent() ? state.get().getTemperature() : -1f);
    }

    @Override
    public synchronized boolean captureIncident(int type, boolean automatic) {
        // Refused without a running ride, and refused while an incident is still open, so at most
        // one incident is pending.
        if (!rideStarted() || !rideManufacturer.currentRide().isPresent()) {
            logger.warn("No incident without a ride");
            return false;
        }
        if (pendingIncident != null) {
            logger.warn("An incident is still open");
            return false;
        }
        Ride ride = rideManufacturer.currentRide().get();
        long now = System.currentTimeMillis();
        Incident incident = new Incident(UUID.randomUUID().toString(), ride.getInternalId(), type,
                now - ride.getTimeRange().getStart().getTime(), new Date(now));
        Location location = lastLocation;
        if (location != null) {
            incident.setLatitude(location.getLatitude());
            incident.setLongitude(location.getLongitude());
        }
        logger.info("Incident " + incident.getInternalId() + " (type " + type + (automatic ? ", automatic" : "") + ") captured");
        pendingIncident = incident;
        rideManufacturer.incidentCaptured(now);
        long end = now + TimeUnit.SECONDS.toMillis(IncidentProcessor.SECONDS_AFTER);
        // end - now is just the window length. The timer fires on the main thread and closes the
        // window, unless cancelIncident or closeIncidentWindow unsubscribes it first.
        pendingWindow = Observable.timer(end - now, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(tick -> closeIncidentWindow());
        lastIncidentEnd.onNext(end);
        incidents.onNext(incident);
        return true;
    }

    @Override
    public synchronized void cancelIncident() {
        if (pendingIncident == null) {
            return;
        }
        logger.info("Incident " + pendingIncident.getInternalId() + " cancelled");
        // pendingWindow is set together with pendingIncident, so it is non-null here.
        pendingWindow.unsubscribe();
        pendingIncident = null;
        rideManufacturer.incidentCancelled();
        lastIncidentEnd.onNext(null);
    }

    @Override
    public boolean hasRecordAudioPermission() {
        return permissionsManager.hasRecordAudioPermission();
    }

    /** The open incident's window ends: its clip is made from what the cameras recorded. */
    private synchronized void closeIncidentWindow() {
        // Both the timer and a ride stop call this; whichever comes second finds no incident and
        // returns.
        if (pendingIncident == null) {
            return;
        }
        final Incident incident = pendingIncident;
        pendingIncident = null;
        pendingWindow.unsubscribe();
        lastIncidentEnd.onNext(null);
        Ride ride = rideManufacturer.currentRide().get();
        // The clip end is capped at now, so a ride that stops early cuts the window short. For
        // example, with a capture at t and a stop 4 s later, end is t + 4 s whenever SECONDS_AFTER
        // is longer than 4 s.
        long end = Math.min(System.currentTimeMillis(),
                incident.getTime().getTime() + TimeUnit.SECONDS.toMillis(IncidentProcessor.SECONDS_AFTER));
        // The result is only logged; a failure does not reach the screen.
        incidentProcessor.process(incident, end, ride, rideManufacturer.recordedSegments())
                .subscribe(processed -> logger.info("Incident " + processed.getInternalId() + " stored"),
                        e -> logger.error("Incident " + incident.getInternalId() + " could not be processed", e));
        // A segment cut is requested only while the ride is still running.
        if (rideStarted()) {
            rideManufacturer.requestSegmentCut();
        }
    }
}

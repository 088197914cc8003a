/*
 * Sends finished rides and queued incidents from the ride store to S3 through the upload manager,
 * then reports each file with the ride service. A sweep starts on the reporter thread, which
 * reports the rides the backend lacks or lacks the end of, and then schedules the file pass on the
 * worker. The worker is also where queued incidents and forgetAll() run, so these steps follow one
 * another in schedule order. The tracker store decides per key whether a file must be sent again
 * or only reported again. Each step needs a signed-in session for its voucher and throws without
 * one; the callers catch this, log it and go on.
 */
package mobi.obletix.dashcam.communicator.upload;

import com.google.common.base.Optional;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.obletix.common.Logger;
import mobi.obletix.common.Observables;
import mobi.obletix.common.State;
import mobi.obletix.common.reactive.ReplaySubjectView;
import mobi.obletix.communicator.RideService;
import mobi.obletix.communicator.Voucher;
import mobi.obletix.dashcam.modules.dashcam.ride.RideStatus;
import mobi.obletix.model.Incident;
import mobi.obletix.model.Ride;
import mobi.obletix.model.RideSegment;
import mobi.obletix.model.store.RideStore;
import mobi.obletix.user.SessionManager.Session;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Uploads the signed-in user's rides to "ride/&lt;ride id&gt;/" of the user's folder and reports them
 * to the backend. Each time a user signs in and each time a ride stops, every finished ride's
 * timelapse segments and incidents not uploaded yet go up; an incident queued during a ride goes up
 * at once. The uploads themselves wait for Wi-Fi. The tracker store keeps each file's transfer
 * state by its key; a transfer is completed once the backend knows the file. The uploads run on
 * one thread of their own, one file after another; the sweeps report the rides on another, which
 * waits for no upload.
 */
public class RideUploadManagerImpl implements RideUploadManager {
    private static final Logger logger = Logger.getLogger();

    private final UploadManager uploadManager;
    private final RideService rideService;
    private final TrackerStore trackerStore;
    private final RideStore rideStore;

    private final State<Optional<Session>> session = Observables.create(Optional.<Session>absent());
    /**
     * A single thread, so queued-incident drains, file passes and forgetAll() never overlap.
     */
    private final Scheduler.Worker worker = Schedulers.from(Executors.newSingleThreadExecutor()).createWorker();
    /**
     * A separate thread, so reporting a ride's end does not wait behind an upload that is blocked
     * on Wi-Fi.
     */
    private final Scheduler.Worker reporter = Schedulers.from(Executors.newSingleThreadExecutor()).createWorker();
    /** The rides last reported without their end (while recorded), by internal id. */
    private final Set<String> reportedWithoutEnd = Collections.synchronizedSet(new HashSet<>());
    /**
     * True from the scheduling of a sweep until that sweep starts.
     */
    private final AtomicBoolean ridesQueued = new AtomicBoolean();
    /** The incidents waiting for their upload, by internal id. */
    private final Map<String, Incident> queuedIncidents = new LinkedHashMap<>();
    private final State<Boolean> incidentsInProgress = Observables.create(false);
    private final PublishSubject<Incident> uploadedIncidents = PublishSubject.create();
    private final PublishSubject<Ride> uploadedRides = PublishSubject.create();

    public RideUploadManagerImpl(UploadManager uploadManager, RideService rideService, TrackerStore trackerStore,
                                 ReplaySubjectView<RideStatus> rideStatusSignal,
                                 Observable<Optional<Session>> activeSession, RideStore rideStore) {
        this.uploadManager = uploadManager;
        this.rideService = rideService;
        this.trackerStore = trackerStore;
        this.rideStore = rideStore;

        activeSession.subscribe(current -> {
            // True only on a change from present to absent. The session is updated before
            // forgetting, so a step running on another thread fails at voucher().
            final boolean signedOut = session.getValue().isPresent() && !current.isPresent();
            session.onNext(current);
            if (signedOut) forgetUploads();
        }, e -> logger.error("Session signal failed", e));

        // Emits whenever either input changes, and each emission where the user is signed in and
        // the ride is stopped requests a sweep. Signing in while stopped triggers one, and so does
        // a ride stopping while signed in.
        Observable.combineLatest(session.$().map(Optional::isPresent).distinctUntilChanged(),
                rideStatusSignal.getSignal().map(rideStatus -> rideStatus.status).distinctUntilChanged(),
                (signedIn, status) -> signedIn && status.isStopped())
                .filter(upload -> upload)
                .subscribe(upload -> queueFinishedRides(), e -> logger.error("Ride status signal failed", e));
    }

    @Override
    public void queueIncident(Incident incident) {
        synchronized (queuedIncidents) {
            queuedIncidents.put(incident.getInternalId(), incident);
            incidentsInProgress.onNext(true);
        }
        // Every call schedules a drain. A later drain finds the queue already emptied by the first
        // one and only sets the state to false.
        worker.schedule(this::uploadQueuedIncidents);
    }

    @Override
    public Observable<Incident> uploadedIncidents() {
        return uploadedIncidents.asObservable();
    }

    @Override
    public Observable<Boolean> incidentsUploadInProgress() {
        return incidentsInProgress.$();
    }

    @Override
    public Observable<Ride> uploadedRides() {
        return uploadedRides.asObservable();
    }

    @Override
    public Optional<Session> session() {
        return session.getValue();
    }

    @Override
    public Observable<Optional<String>> cognitoId() {
        return uploadManager.cognitoId();
    }

    @Override
    public Observable<Ride> reportRide(Ride ride) {
        // Runs on the subscriber's thread when subscribed and blocks on the backend. It fails when
        // nobody is signed in or no Cognito identity is known.
        return Observable.fromCallable(() -> reported(ride, voucher()));
    }

    /** On logout: the queued incidents and the transfer records go (the connector stops the transfers). */
    private void forgetUploads() {
        synchronized (queuedIncidents) {
            queuedIncidents.clear();
            incidentsInProgress.onNext(false);
        }
        // Scheduled after the worker's current upload, which the connector's logout ends. The
        // failed() record that upload leaves is then wiped too.
        worker.schedule(trackerStore::forgetAll);
    }

    private void queueFinishedRides() {
        // A sweep already waiting covers this one too.
        if (ridesQueued.compareAndSet(false, true)) {
            reporter.schedule(() -> {
                // The flag is cleared before sweeping, so a trigger that arrives during this sweep
                // schedules another one.
                ridesQueued.set(false);
                uploadFinishedRides(false);
                worker.schedule(() -> uploadFinishedRides(true));
            });
        }
    }

    /** Reports the finished rides that need it, or (files) uploads their files. */
    private void uploadFinishedRides(boolean files) {
        for (Ride ride : rideStore.getAll()) {
            // Checked per ride, so a logout stops the sweep at the next ride.
            if (!session.getValue().isPresent()) return;
            // A ride without an end is still being recorded.
            if (ride.getTimeRange() == null || ride.getTimeRange().getEnd() == null) continue;
            try {
                // A failing ride is logged and the sweep goes on to the next ride.
                uploadRide(ride, files);
            } catch (RuntimeException e) {
                logger.warn("Upload of ride " + ride.getInternalId() + " stopped: " + e);
            }
        }
    }

    private void uploadRide(Ride ride, boolean files) {
        final List<RideSegment> segments = new ArrayList<>();
        for (RideSegment segment : ride.getRideSegments()) {
            // Only segments not yet marked uploaded whose video still exists are kept.
            if (!segment.isUploaded() && segment.getVideoFile().isFileExists()) segments.add(segment);
        }
        final List<Incident> incidents = new ArrayList<>();
        for (Incident incident : ride.getIncidents()) {
            // Incidents already sent stay in this list; allReported() and uploadIncident() skip
            // them through the tracker.
            if (incident.getClipPath() != null && new File(incident.getClipPath()).exists()) incidents.add(incident);
        }
        // Nothing is left to do when no segment is pending, the backend has an id, the last report
        // included the end and every incident transfer is completed.
        if (segments.isEmpty() && ride.getId() != null && !reportedWithoutEnd.contains(ride.getInternalId())
                && allReported(ride, incidents)) return;

        final Voucher voucher = voucher();
        if (!files) {
            // Reported again, so the backend gets the ride's end.
            report(ride, voucher);
            return;
        }
        // The reporter pass has usually set the id already, so this calls the backend only for a
        // ride that still has none.
        reported(ride, voucher);
        for (RideSegment segment : segments) {
            final File file = segment.getVideoFile().getFile();
            // For ride id 42 and file "seg1.mp4" this gives "ride/42/seg1.mp4", and the reported
            // key becomes "cognitoId/<cognito id>/ride/42/seg1.mp4".
            final String key = "ride/" + ride.getId() + "/" + file.getName();
            upload(key, file, () -> {
                final RideService.SegmentReport report = new RideService.SegmentReport();
                report.key = fullKey(ride, key);
                report.facing = segment.getFacing();
                report.start = segment.getTimeRange().getStart() == null ? null : segment.getTimeRange().getStart().getTime();
                report.end = segment.getTimeRange().getEnd() == null ? null : segment.getTimeRange().getEnd().getTime();
                // Blocks until the backend answers. A failure propagates through upload(), which
                // marks the transfer failed and leaves the segment unmarked.
                rideService.reportSegment(voucher, ride.getId(), report).toBlocking().single();
            });
            // Reached only after both the upload and the report succeeded, since upload() throws
            // otherwise.
            segment.setUploaded(true);
            // A ride deleted meanwhile stays deleted.
            if (rideStore.get(ride.getInternalId()) == null) return;
            rideStore.save(ride);
            // Emitted once per segment, so watchers see the ride grow.
            uploadedRides.onNext(ride);
        }
        for (Incident incident : incidents) {
            uploadIncident(ride, incident, voucher);
        }
    }

    private boolean allReported(Ride ride, List<Incident> incidents) {
        for (Incident incident : incidents) {
            final Transfer transfer = trackerStore.get(incidentKey(ride, incident));
            // A missing or unfinished transfer record means the incident still has to go up.
            if (transfer == null || !transfer.isCompleted()) return false;
        }
        return true;
    }

    private void uploadQueuedIncidents() {
        while (true) {
            final Incident incident;
            synchronized (queuedIncidents) {
                if (queuedIncidents.isEmpty()) {
                    // Cleared only under the lock with the queue empty, so a concurrent
                    // queueIncident's true cannot be overwritten afterwards.
                    incidentsInProgress.onNext(false);
                    return;
                }
                // Read but not removed, so the incident still counts as queued while it uploads.
                incident = queuedIncidents.values().iterator().next();
            }
            try {
                final Ride ride = rideStore.get(incident.getInternalRideId());
                // An incident whose ride is gone from the store is dropped without an upload.
                if (ride != null) {
                    final Voucher voucher = voucher();
                    // A ride still being recorded is reported here without its end. That puts it
                    // in reportedWithoutEnd, so a later sweep reports it again with the end.
                    uploadIncident(reported(ride, voucher), incident, voucher);
                }
            } catch (RuntimeException e) {
                // Left for the sweep after the ride (or the next sign-in).
                logger.warn("Upload of incident " + incident.getInternalId() + " stopped: " + e);
            }
            synchronized (queuedIncidents) {
                // Removed whether it succeeded or not. A failed incident is retried only by a
                // sweep.
                queuedIncidents.remove(incident.getInternalId());
            }
        }
    }

    private void uploadIncident(Ride ride, Incident incident, Voucher voucher) {
        final String key = incidentKey(ride, incident);
        final Transfer transfer = trackerStore.get(key);
        // A completed transfer means the clip is both uploaded and reported.
        if (transfer != null && transfer.isCompleted()) return;
        upload(key, new File(incident.getClipPath()), () -> {
            final RideService.IncidentReport report = new RideService.IncidentReport();
            report.internalId = incident.getInternalId();
            report.key = fullKey(ride, key);
            report.type = incident.getIncidentType();
            report.timeElapsedSinceRideStart = incident.getTimeElapsedSinceRideStart();
            rideService.reportIncident(voucher, ride.getId(), report).toBlocking().single();
        });
        incident.setUploaded(true);
        uploadedIncidents.onNext(incident);
    }

    /**
     * Uploads the file unless the tracker has it uploaded already, then reports it; the transfer
     * is completed once reported. Blocks until then (Wi-Fi included).
     */
    private void upload(String key, File file, Runnable report) {
        final Transfer transfer = trackerStore.get(key);
        final long length = file.length();
        // The file is sent again when there is no record, when the record is short of its total,
        // or when the file size has changed. For example, a record of 100 of 100 bytes with a
        // 100-byte file skips the upload and only reports.
        if (transfer == null || transfer.getBytesDone() < transfer.getBytesTotal() || transfer.getBytesTotal() != length) {
            trackerStore.started(key, file, length);
            try {
                // Blocks the worker until takeUntil completes the upload at 1.0, including any
                // wait for Wi-Fi. For a 1000-byte file, progress 0.5 is recorded as 500.
                uploadManager.upload(key, file)
                        .doOnNext(part -> trackerStore.progress(key, (long) (part * length), length))
                        .toBlocking().lastOrDefault(null);
            } catch (RuntimeException e) {
                trackerStore.failed(key);
                throw e;
            }
        }
        try {
            report.run();
        } catch (RuntimeException e) {
            trackerStore.failed(key);
            throw e;
        }
        // Completed only after the report, so a failed report leaves the file for reporting again
        // without sending it again.
        trackerStore.completed(key);
    }

    /** The ride with its backend id (reported now when it has none). */
    private Ride reported(Ride ride, Voucher voucher) {
        return ride.getId() != null ? ride : report(ride, voucher);
    }

    /** Reports the ride and stores it with the backend's id for it. */
    private Ride report(Ride ride, Voucher voucher) {
        // Takes the identity's current value, so a ride is never reported without a Cognito
        // identity.
        final String cognitoId = uploadManager.cognitoId().toBlocking().first().orNull();
        if (cognitoId == null) throw new IllegalStateException("No Cognito identity");
        final RideService.RideReport report = new RideService.RideReport();
        report.internalId = ride.getInternalId();
        report.cognitoId = cognitoId;
        if (ride.getTimeRange() != null) {
            report.start = ride.getTimeRange().getStart() == null ? null : ride.getTimeRange().getStart().getTime();
            report.end = ride.getTimeRange().getEnd() == null ? null : ride.getTimeRange().getEnd().getTime();
        }
        report.originAddress = ride.getOriginAddress();
        report.destinationAddress = ride.getDestinationAddress();
        ride.setId(rideService.reportRide(voucher, report).toBlocking().single());
        // Tracks whether the backend has the ride's end, which uploadRide's skip check depends on.
        if (report.end == null) reportedWithoutEnd.add(ride.getInternalId());
        else reportedWithoutEnd.remove(ride.getInternalId());
        ride.setCognitoId(cognitoId);
        // Saved only if still stored, so a ride deleted meanwhile is not recreated.
        if (rideStore.get(ride.getInternalId()) != null) rideStore.save(ride);
        return ride;
    }

    private static String incidentKey(Ride ride, Incident incident) {
        return "ride/" + ride.getId() + "/" + new File(incident.getClipPath()).getName();
    }

    private static String fullKey(Ride ride, String key) {
        return "cognitoId/" + ride.getCognitoId() + "/" + key;
    }

    private Voucher voucher() {
        final Optional<Session> current = session.getValue();
        // The exception is caught and logged by the callers, or reaches the subscriber of
        // reportRide.
        if (!current.isPresent()) throw new IllegalStateException("Nobody is signed in");
        return current.get().voucher();
    }
}

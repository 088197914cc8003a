/*
 * Serves the history screen from the RideStore and the backend's ride service. Archive and delete
 * both go through removeRide on the io scheduler. It tells the backend first when the ride has a
 * backend id, then collects the ride's files, deletes the record, and deletes the files last.
 * Sharing reports the ride, uploads the trimmed file, asks the backend to share it, and publishes
 * progress on shareProgress. Each backend call takes its voucher from the upload manager's current
 * session.
 */
package mobi.obletix.dashcam.modules.history;

import com.google.common.base.Optional;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.obletix.common.Logger;
import mobi.obletix.common.VideoProcessor;
import mobi.obletix.common.ffmpeg.FFmpegVideoProcessor;
import mobi.obletix.communicator.Communicator;
import mobi.obletix.communicator.RideService;
import mobi.obletix.communicator.Voucher;
import mobi.obletix.dashcam.communicator.upload.RideUploadManager;
import mobi.obletix.dashcam.communicator.upload.UploadManager;
import mobi.obletix.dashcam.modules.model.RideShareUploadProgress;
import mobi.obletix.model.Incident;
import mobi.obletix.model.Ride;
import mobi.obletix.model.RideSegment;
import mobi.obletix.model.store.IncidentStore;
import mobi.obletix.model.store.RideStore;
import mobi.obletix.user.SessionManager.Session;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Works on the stored rides for the history: the backend is told first, then the ride and its
 * files go from this device. Shared videos go to the ride's folder in S3, then the backend shares
 * them. The video processors the graph hands over go unused: the share dialog merges and trims
 * through RideUploadInteractorImpl before shareRideVideo.
 */
public class HistoryInteractorImpl implements HistoryInteractor {
    private static final Logger logger = Logger.getLogger();

    private final RideStore rideStore;
    private final IncidentStore incidentStore;
    private final RideService rideService;
    private final RideUploadManager rideUploadManager;
    private final UploadManager uploadManager;
    /**
     * A hot subject shared by all shares started on this instance. Subscribers see only events
     * sent after they subscribe, and the ride's internal id tells the events apart. It never gets
     * onError, because failures are only logged.
     */
    private final PublishSubject<RideShareUploadProgress> shareProgress = PublishSubject.create();

    public HistoryInteractorImpl(RideStore rideStore, IncidentStore incidentStore, VideoProcessor videoProcessor,
                                 Communicator communicator, RideUploadManager rideUploadManager,
                                 UploadManager uploadManager, FFmpegVideoProcessor ffmpeg) {
        this.rideStore = rideStore;
        this.incidentStore = incidentStore;
        this.rideService = communicator.rideService();
        this.rideUploadManager = rideUploadManager;
        this.uploadManager = uploadManager;
    }

    @Override
    public Observable<Ride> uploadedRides() {
        return rideUploadManager.uploadedRides();
    }

    @Override
    public Observable<RideShareUploadProgress> uploadedShareRides() {
        return shareProgress.asObservable();
    }

    @Override
    public RideStore rideStore() {
        return rideStore;
    }

    @Override
    public IncidentStore incidentStore() {
        return incidentStore;
    }

    @Override
    public Observable<Ride> loadSingleRide(String internalId) {
        // The store read happens on subscription, on an io thread. A missing ride arrives as an
        // IllegalArgumentException error, not as an empty stream.
        return Observable.fromCallable(() -> storedRide(internalId)).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Void> archiveRide(String internalId) {
        return removeRide(internalId, true);
    }

    @Override
    public Observable<Void> deleteRide(String internalId) {
        return removeRide(internalId, false);
    }

    private Observable<Void> removeRide(String internalId, boolean archive) {
        return Observable.fromCallable(() -> {
            final Ride ride = storedRide(internalId);
            // A ride the backend never had is only removed here.
            if (ride.getId() != null) {
                // With no session, voucher throws before any call is made. The next statement
                // blocks this io thread for exactly one backend reply. A backend error ends the
                // stream and leaves the ride and its files in place.
                final Voucher voucher = voucher();
                (archive ? rideService.archiveRide(voucher, ride.getId()) : rideService.deleteRide(voucher, ride.getId()))
                        .toBlocking().single();
            }
            // The files are collected before the record is deleted, so the incident lookup in
            // rideFiles runs against the stores as they were.
            final List<File> files = rideFiles(ride);
            rideStore.delete(ride);
            for (File file : files) {
                // A missing file is skipped. A failed delete is logged and the loop goes on, so
                // the stream still completes.
                if (file.exists() && !file.delete()) logger.warn("Unable to delete " + file);
            }
            logger.info((archive ? "Archived" : "Deleted") + " ride " + internalId + " with " + files.size() + " files");
            // ignoreElements drops this value and the map only retypes the empty stream, so
            // subscribers see only onCompleted or onError.
            return true;
        }).subscribeOn(Schedulers.io()).ignoreElements().map(done -> (Void) null);
    }

    /** The ride's segments, incident clips and every file of its media folder named after it. */
    private List<File> rideFiles(Ride ride) {
        final List<File> files = new ArrayList<>();
        for (RideSegment segment : ride.getSegments()) {
            if (segment.getVideoPath() != null) files.add(new File(segment.getVideoPath()));
        }
        // Clips and thumbnails are looked up in incidentStore by internal id, not taken from
        // ride.getIncidents.
        for (Incident incident : incidentStore.forRide(ride.getInternalId())) {
            if (incident.getClipPath() != null) files.add(new File(incident.getClipPath()));
            if (incident.getThumbnailPath() != null) files.add(new File(incident.getThumbnailPath()));
        }
        if (ride.getMediaDirectory() != null) {
            // Keeps each entry whose name contains the internal id, including files already listed
            // above. The exists check in the delete loop skips those repeats. listFiles returns
            // null for a missing or unreadable folder.
            final File[] named = new File(ride.getMediaDirectory()).listFiles(
                    (dir, name) -> name.contains(ride.getInternalId()));
            if (named != null) {
                for (File file : named) files.add(file);
            }
        }
        return files;
    }

    @Override
    public void shareRideVideo(String internalId, File trimmedFile) {
        // The subscription is not kept: the chain runs on an io thread, and callers learn its
        // outcome only through uploadedShareRides. The ride emitted by reportRide, not the stored
        // one, supplies the backend id used in the key and in the share call.
        Observable.fromCallable(() -> storedRide(internalId))
                .flatMap(rideUploadManager::reportRide)
                .flatMap(ride -> {
                    // The current milliseconds in the name give each share of the same ride its
                    // own key.
                    final String key = "ride/" + ride.getId() + "/share-" + System.currentTimeMillis() + ".mp4";
                    // Only fractions below 1 are forwarded, so 0.4 reaches subscribers but a final
                    // 1.0 from the upload does not. ignoreElements then holds back the deferred
                    // share call, and its voucher, until the upload completes. The backend gets
                    // the same key behind a cognitoId prefix.
                    return uploadManager.upload(key, trimmedFile)
                            .doOnNext(part -> {
                                // Done only once the backend has shared it.
                                if (part < 1) shareProgress.onNext(new RideShareUploadProgress(internalId, part));
                            })
                            .ignoreElements()
                            .concatWith(Observable.defer(() -> rideService.shareRideVideo(voucher(), ride.getId(),
                                    "cognitoId/" + ride.getCognitoId() + "/" + key).map(url -> 1.0)));
                })
                .subscribeOn(Schedulers.io())
                .subscribe(done -> {
                    // Runs for each reply of the share call. Progress 1 makes isDone true for this
                    // ride.
                    logger.info("Shared the video of ride " + internalId);
                    shareProgress.onNext(new RideShareUploadProgress(internalId, 1));
                }, e -> logger.error("Unable to share the video of ride " + internalId, e));
    }

    private Ride storedRide(String internalId) {
        final Ride ride = rideStore.get(internalId);
        // Every caller runs this inside fromCallable, so the exception becomes an error of that
        // caller's stream.
        if (ride == null) throw new IllegalArgumentException("No stored ride " + internalId);
        return ride;
    }

    private Voucher voucher() {
        final Optional<Session> session = rideUploadManager.session();
        if (!session.isPresent()) throw new IllegalStateException("Nobody is signed in");
        return session.get().voucher();
    }
}

package mobi.obletix.dashcam.modules.dashcam.ride.incident;

import android.location.Address;
import android.location.Geocoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.obletix.common.ImageProcessor;
import mobi.obletix.common.Logger;
import mobi.obletix.common.VideoProcessor;
import mobi.obletix.common.video.VideoSegment;
import mobi.obletix.dashcam.communicator.upload.RideUploadManager;
import mobi.obletix.dashcam.storage.StorageManager;
import mobi.obletix.model.Incident;
import mobi.obletix.model.Ride;
import mobi.obletix.model.RideSegment;
import mobi.obletix.model.store.IncidentStore;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Makes an incident out of the ride's recording: once the segments cover its window, the clip
 * (incident-&lt;facing&gt;-&lt;incident id&gt;.mp4 beside the ride's videos) is cut out of them
 * and a thumbnail taken from it; the place is looked up, the incident stored and its upload
 * queued.
 */
public class IncidentProcessor {
    private static final Logger logger = Logger.getLogger();

    /** The clip starts this many seconds before the capture... */
    public static final int SECONDS_BEFORE = 10;
    /** ...and ends this many after it; until then the incident can be cancelled. */
    public static final int SECONDS_AFTER = 10;
    /** How long to wait for the camera to hand over the segment that holds the window's end. */
    private static final long SEGMENT_TIMEOUT_SECONDS = 120;

    private final VideoProcessor videoProcessor;
    private final ImageProcessor imageProcessor;
    private final StorageManager storageManager;
    private final RideUploadManager uploadManager;
    private final IncidentStore incidentStore;
    private final Geocoder geocoder;

    public IncidentProcessor(VideoProcessor videoProcessor, ImageProcessor imageProcessor,
                             StorageManager storageManager, RideUploadManager uploadManager,
                             IncidentStore incidentStore, Geocoder geocoder) {
        this.videoProcessor = videoProcessor;
        this.imageProcessor = imageProcessor;
        this.storageManager = storageManager;
        this.uploadManager = uploadManager;
        this.incidentStore = incidentStore;
        this.geocoder = geocoder;
        // The upload manager marks the incidents it uploads; the mark is stored here.
        uploadManager.uploadedIncidents().subscribe(incidentStore::save, e -> logger.error("Upload signal failed", e));
    }

    /**
     * Processes the incident whose window ends at endMs, once a segment of the ride reaches
     * that time (those recorded so far, then newSegments). Emits the stored incident.
     */
    public Observable<Incident> process(final Incident incident, final long endMs, final Ride ride,
                                        Observable<RideSegment> newSegments) {
        final long startMs = incident.getTime().getTime() - TimeUnit.SECONDS.toMillis(SECONDS_BEFORE);
        final String rideId = ride.getInternalId();
        return newSegments
                .mergeWith(Observable.defer(() -> Observable.from(new ArrayList<>(ride.getSegments()))))
                .filter(segment -> rideId.equals(segment.getRideInternalId()) && segment.getTimeRange().getEnd().getTime() >= endMs)
                .first()
                .timeout(SEGMENT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .flatMap(last -> cut(incident, ride, startMs, endMs))
                .map(clip -> store(incident, clip));
    }

    /** Cuts the clip from the segments of the facing that covers most of the window. */
    private Observable<File> cut(Incident incident, Ride ride, long startMs, long endMs) {
        List<RideSegment> segments = new ArrayList<>(ride.getSegments());
        int facing = facingCoveringMost(segments, startMs, endMs);
        List<VideoSegment> videos = new ArrayList<>();
        for (RideSegment segment : segments) {
            if (segment.getFacing() == facing) {
                videos.add(new VideoSegment(segment.getVideoFile().getAbsolutePath(),
                        segment.getTimeRange().getStart().getTime(), segment.getTimeRange().getEnd().getTime()));
            }
        }
        File directory = new File(ride.getMediaDirectory());
        final File clip = new File(directory, String.format(
                StorageManager.getMergedVideoFilenamePatternForIncident(incident.getInternalId()), facing));
        final File thumbnail = new File(directory,
                storageManager.getVideoThumbnailFilenameForIncident(incident.getInternalId(), facing));
        return videoProcessor.cutClip(videos, startMs, endMs, clip.getAbsolutePath())
                .ignoreElements()
                .map(progress -> thumbnail)
                .concatWith(imageProcessor.createThumbnail(clip, 0, thumbnail, videoProcessor))
                .last()
                .map(written -> {
                    incident.setThumbnailPath(written.getAbsolutePath());
                    return clip;
                });
    }

    private static int facingCoveringMost(List<RideSegment> segments, long startMs, long endMs) {
        long[] covered = new long[2];
        for (RideSegment segment : segments) {
            long from = Math.max(startMs, segment.getTimeRange().getStart().getTime());
            long to = Math.min(endMs, segment.getTimeRange().getEnd().getTime());
            if (to > from && segment.getFacing() >= 0 && segment.getFacing() < 2) {
                covered[segment.getFacing()] += to - from;
            }
        }
        return covered[1] > covered[0] ? 1 : 0;
    }

    /** The first address line the geocoder finds for the place, or null. */
    public static String addressAt(Geocoder geocoder, double latitude, double longitude) {
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            logger.warn("No address for " + latitude + ", " + longitude, e);
        }
        return null;
    }

    private Incident store(Incident incident, File clip) {
        incident.setClipPath(clip.getAbsolutePath());
        if (incident.getLatitude() != null && incident.getLongitude() != null && Geocoder.isPresent()) {
            incident.setAddress(addressAt(geocoder, incident.getLatitude(), incident.getLongitude()));
        }
        incidentStore.save(incident);
        uploadManager.queueIncident(incident);
        return incident;
    }
}

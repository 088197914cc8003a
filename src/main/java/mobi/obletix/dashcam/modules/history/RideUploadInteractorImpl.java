/*
 * Builds one ride's full video for one camera facing, then lets a caller preview frames, read the
 * duration and cut a clip. Construction starts the merge; when it completes, the file is opened in
 * a MediaMetadataRetriever and its duration is published through videoDuration, with 0 for a
 * missing or unreadable file. Frame extraction and the release in shutdown both run on one
 * background handler, so they never overlap. The retrieverOpen flag tells queued frame requests
 * whether the retriever may be used.
 */
package mobi.obletix.dashcam.modules.history;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.google.common.base.Optional;

import java.io.File;

import mobi.obletix.common.Logger;
import mobi.obletix.common.Observables;
import mobi.obletix.common.State;
import mobi.obletix.common.StateView;
import mobi.obletix.common.ThreadUtil;
import mobi.obletix.common.VideoProcessor;
import mobi.obletix.common.concurrent.StackTracingHandler;
import mobi.obletix.common.concurrent.StackTracingRunnableImpl;
import mobi.obletix.common.reactive.Subscribers;
import mobi.obletix.dashcam.storage.StorageManager;
import mobi.obletix.model.Ride;

import rx.Observable;
import rx.subjects.ReplaySubject;

public class RideUploadInteractorImpl implements RideUploadInteractor {

    private static final Logger logger = Logger.getLogger();

    private final VideoProcessor videoProcessor;
    private final RideVideoProcessor rideVideoProcessor;
    private File fullRideVideo;

    // metadata retriever
    private final MediaMetadataRetriever retriever;
    /**
     * Receives a single duration in milliseconds from the merge callback, or an error when the
     * merge fails.
     */
    private State<Long> videoDuration = Observables.create();

    /**
     * Volatile so the processing thread sees writes made from the merge callback and from
     * shutdown.
     */
    private volatile boolean retrieverOpen = false;

    private final File outputFile;
    /**
     * A single background looper, so each frame extraction and the retriever's release run one
     * after another.
     */
    private StackTracingHandler processingThread = new StackTracingHandler(ThreadUtil.getBackgroundThread(
            RideUploadInteractor.class.getSimpleName(), true).getLooper());

    public RideUploadInteractorImpl(Ride ride, final VideoProcessor videoProcessor, StorageManager storageManager, final int facing) {
        this.videoProcessor = videoProcessor;
        rideVideoProcessor = new RideVideoProcessor(ride, videoProcessor);
        retriever = new MediaMetadataRetriever();
        // Merge the full ride video if needed, then read its duration
        rideVideoProcessor.mergeFullRideVideo(facing)
                .subscribe(Subscribers.with(videoDuration::onError, () -> {
                    // Runs when the merge completes, including the immediate completion when the
                    // full video already exists. A merge error skips this block.
                    fullRideVideo = new File(ride.getRideVideo(facing).getAbsolutePath());
                    // if no full video file, no duration
                    if (!fullRideVideo.exists()) {
                        videoDuration.onNext(0L);
                        videoDuration.onCompleted();
                    } else {
                        // retrieve metadata
                        logger.info("Retrieve metadata from " + fullRideVideo.getAbsolutePath());
                        try {
                            // If this fails, retrieverOpen stays false, so later frame requests
                            // return an absent bitmap without touching the retriever.
                            retriever.setDataSource(fullRideVideo.getAbsolutePath());
                        } catch (Exception e) {
                            logger.error("Error retrieving metadata from " + fullRideVideo.getAbsolutePath(), e);
                            videoDuration.onNext(0L);
                            videoDuration.onCompleted();
                            return;
                        }
                        retrieverOpen = true;
                        try {
                            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            // The published duration is 100 ms short of the metadata value, so
                            // "5000" gives 4900. A null or non-numeric value is caught below and
                            // becomes 0.
                            videoDuration.onNext(duration - 100);
                        } catch (NumberFormatException e) {
                            videoDuration.onNext(0L);
                        }
                        videoDuration.onCompleted();
                    }
                }));

        // Resolved at construction, so every trim writes to the same file for this ride and
        // facing.
        outputFile = storageManager.getTrimmedVideoResource(ride.getInternalId(), facing);
    }

    @Override
    public Observable<Optional<Bitmap>> extractFrame(final long timeInMilliseconds) {
        // Replayed: the frame may be ready before the caller subscribes.
        final ReplaySubject<Optional<Bitmap>> subject = ReplaySubject.create(1);
        processingThread.postWithStackTrace(new StackTracingRunnableImpl() {
            @Override
            public void run() {
                Bitmap image = null;
                if (retrieverOpen) {
                    // getFrameAtTime takes microseconds, so 2500 ms becomes 2,500,000.
                    // CLOSEST_SYNC picks the nearest sync frame rather than the exact time.
                    image = retriever.getFrameAtTime(timeInMilliseconds * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                }
                // A skipped extraction, or a null frame, yields Optional.absent() rather than an
                // error.
                subject.onNext(Optional.fromNullable(image));
                subject.onCompleted();
            }
        });
        return subject;
    }

    @Override
    public StateView<Long> videoDuration() {
        return videoDuration;
    }

    @Override
    public Observable<File> trim(Long start, Long end) {
        ReplaySubject<File> subject = ReplaySubject.create(1);

        // when length is unmodified, there's no need to trim
        if (start == null && end == null) {
            subject.onNext(fullRideVideo);
            subject.onCompleted();
            return subject;
        }

        // A missing start means the beginning and a missing end means the published duration, so
        // trim(null, 3000L) cuts 0 to 3000.
        if (start == null) {
            start = 0l;
        }
        if (end == null) {
            end = videoDuration.getValue();
        }

        // Values the processor emits along the way are ignored. The output file is emitted only on
        // completion, and errors pass straight through.
        videoProcessor.trim(fullRideVideo, start, end, outputFile.getAbsolutePath())
                .subscribe(v -> {
                }, subject::onError, () -> {
                    subject.onNext(outputFile);
                    subject.onCompleted();
                });
        return subject;
    }

    @Override
    public void shutdown() {
        // Clear the flag before release so frame requests that run afterwards skip the retriever.
        // The release runs on the processing thread, after a frame extraction already running.
        retrieverOpen = false;
        processingThread.postWithStackTrace(new StackTracingRunnableImpl() {
            @Override
            public void run() {
                try {
                    retriever.release();
                } catch (java.io.IOException e) {
                    logger.error("Error releasing the metadata retriever", e);
                }
            }
        });
    }
}

/*
 * Builds a ride's full video for one camera facing from its high-definition segment files, and
 * reports whether that video exists or could be built. The merge checks the target path first. It
 * calls the VideoProcessor only when that file is absent or empty, and passes it only segments
 * whose own files are non-empty.
 */
package mobi.obletix.dashcam.modules.history;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import mobi.obletix.common.Logger;
import mobi.obletix.common.VideoProcessor;
import mobi.obletix.common.video.VideoSegment;
import mobi.obletix.dashcam.storage.StorageManager;
import mobi.obletix.model.Ride;
import mobi.obletix.model.RideResource;
import mobi.obletix.model.RideSegment;

import rx.Observable;

public class RideVideoProcessor {
    private static final Logger logger = Logger.getLogger();

    private final Ride ride;
    private final VideoProcessor videoProcessor;

    public RideVideoProcessor(final Ride ride, final VideoProcessor videoProcessor) {
        this.ride = ride;
        this.videoProcessor = videoProcessor;
    }

    /**
     * When a non-empty full video already sits at the target path, the result is an empty
     * observable, so subscribers see completion with no values. A missing resource or path, or no
     * usable segment, gives an IllegalArgumentException as an observable error rather than a
     * thrown exception.
     */
    public Observable<Double> mergeFullRideVideo(int facing) {
        logger.info("Merging full vide for ride id:" + ride.getInternalId() + ", facing=" + facing);
        RideResource videoResource = ride.getRideVideo(facing);
        String absolutePath = videoResource != null ? videoResource.getAbsolutePath() : null;
        if (absolutePath == null) {
            return Observable.error(new IllegalArgumentException("Full video is absolute path null"));
        } else {
            logger.info("Checking existance of " + absolutePath);
            if (StorageManager.fileNotEmpty(absolutePath)) {
                logger.info("File exists :" + absolutePath);
                return Observable.empty();
            } else {
                List<VideoSegment> videoSegments = extractValidVideoSegments(facing);
                if (videoSegments.isEmpty()) {
                    return Observable.error(new IllegalArgumentException("All ride segments are missing a valid video file."));
                } else {
                    return videoProcessor.mergeVideoFiles(videoSegments, absolutePath, ride.getInternalId());
                }
            }
        }
    }

    /**
     * True when at least one high-definition segment has a non-empty video file, which is the same
     * test mergeFullRideVideo applies before merging.
     */
    public boolean canMergeFullRideVideo(int facing) {
        return !extractValidVideoSegments(facing).isEmpty();
    }

    public boolean fullRideVideoExists(int facing) {
        RideResource videoResource = ride.getRideVideo(facing);
        String absolutePath = videoResource != null ? videoResource.getAbsolutePath() : null;
        return absolutePath != null && StorageManager.fileNotEmpty(absolutePath);
    }

    @NonNull
    private List<VideoSegment> extractValidVideoSegments(int facing) {
        List<RideSegment> rideSegments = ride.getHighDefRideSegments(facing);
        List<VideoSegment> videoSegments = new ArrayList<>();
        for (final RideSegment rideSegment : rideSegments) {
            String videoPath = rideSegment.getVideoFile().getAbsolutePath();
            if (StorageManager.fileNotEmpty(videoPath)) {
                videoSegments.add(new VideoSegment(videoPath, rideSegment.getTimeRange().getStart().getTime(), rideSegment.getTimeRange().getEnd().getTime()));
            }
        }
        return videoSegments;
    }
}

package mobi.obletix.common.storage;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Tells the kinds of files in the user's folders apart by their names, as StorageManager makes
 * them: "ride-skeleton-&lt;uuid&gt;.binary", "incident-&lt;n&gt;-&lt;uuid&gt;.mp4",
 * "rideTimeLapse_...mp4", "VID_...mp4", "ride-video-back|front-&lt;uuid&gt;.mp4",
 * "..._thumbnail.jpeg" and "IMG_...jpg", "NxSignals-&lt;time&gt;[.gz]".
 */
public final class StorageConventions {
    private static final Pattern SKELETON = Pattern.compile("ride-skeleton-.+\\.binary");
    private static final Pattern MERGED_INCIDENT = Pattern.compile("incident-\\d+-.+\\.mp4");
    private static final Pattern TIMELAPSE = Pattern.compile("rideTimeLapse_.+\\.mp4");
    private static final Pattern VIDEO = Pattern.compile("VID_.+\\.mp4");
    private static final Pattern FULL_RIDE_VIDEO = Pattern.compile("ride-video-(back|front)-.+\\.mp4");
    private static final Pattern THUMBNAIL = Pattern.compile(".+_thumbnail\\.jpeg|IMG_.+\\.jpg");
    private static final Pattern SENSOR_LOG = Pattern.compile("NxSignals-[^.]+(\\.gz)?");

    private StorageConventions() {
    }

    /** A ride's skeleton, the binary record of its signals. */
    public static boolean isSkeletonFile(File file) {
        return matches(SKELETON, file);
    }

    /** An incident's clip, cut and merged from the recording. */
    public static boolean isMergedIncidentFile(File file) {
        return matches(MERGED_INCIDENT, file);
    }

    public static boolean isTimelapseFile(File file) {
        return matches(TIMELAPSE, file);
    }

    /** A segment the camera recorded. */
    public static boolean isVideoFile(File file) {
        return matches(VIDEO, file);
    }

    /** A ride's segments merged into one video, per camera. */
    public static boolean isFullRideVideoFile(File file) {
        return matches(FULL_RIDE_VIDEO, file);
    }

    /** A ride's or an incident's thumbnail, or a still image. */
    public static boolean isThumbnail(File file) {
        return matches(THUMBNAIL, file);
    }

    /** A log of the device's signals, compressed or not. */
    public static boolean isSensorLogFile(File file) {
        return matches(SENSOR_LOG, file);
    }

    private static boolean matches(Pattern pattern, File file) {
        return pattern.matcher(file.getName()).matches();
    }
}

/*
 * Resolves per-user storage folders and periodically trims recorded media so it stays within a
 * share of the device's space. The session signal sets or clears user-relative paths, and each
 * folder getter resolves them against external storage (through StorageHelper) or the app's
 * internal files folder. Each getter creates the folder and throws when no user is signed in. A
 * Timer is started by the constructor and on the lifecycle Started event, and stopped on
 * Destroyed. It runs cleanupDeviceStorageIfNeeded every 30 seconds, which compares the media
 * folder's size with free space and deletes files by priority tier, oldest first. Static helpers
 * build the file names for rides, thumbnails, incidents, logs and signals.
 */
package mobi.obletix.dashcam.storage;

import android.content.Context;
import android.hardware.Camera;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import mobi.obletix.common.Logger;
import mobi.obletix.common.application.LifeCycle;
import mobi.obletix.common.storage.StorageConventions;
import mobi.obletix.common.tweaks.Tweaks;
import mobi.obletix.user.SessionManager;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

public class StorageManager {
    /**
     * 30,000 ms, used both as the delay before the first cleanup and as the period between
     * cleanups.
     */
    private final static long CLEAN_UP_PERIOD = 30 * 1000;

    private static final Logger logger = Logger.getLogger();
    private final Context context;

    /**
     * Non-null only while cleanup is scheduled; it is read and written only inside the
     * synchronized start and stop.
     */
    private Timer timer = null;

    /**
     * These paths are relative to a storage root and are present only while a session is active;
     * every folder getter throws while they are absent.
     */
    private Optional<String> obletixInternalDirectory = Optional.absent();
    private Optional<String> databaseDirectory = Optional.absent();
    private Optional<String> publishedMediaDirectory = Optional.absent();
    private Optional<String> binaryDirectory = Optional.absent();
    private Optional<String> signalsDirectory = Optional.absent();

    /**
     * A single-thread executor handles lifecycle events one at a time, in the order they arrive.
     */
    private final Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    public StorageManager(SessionManager sessionManager, Observable<LifeCycle> lifeCycleObservable, Context context) {
        // Each emission replaces all five paths; for example, user id 42 gives
        // "nx/users/42/videos" and "nx/users/42/db". The media and published-media paths are the
        // same relative folder.
        sessionManager.activeSession().getSignal().subscribe(sessionOptional -> {
            if (sessionOptional.isPresent()) {
                obletixInternalDirectory = Optional.of(PREFIX + sessionOptional.get().userId + "/videos");
                databaseDirectory = Optional.of(PREFIX + sessionOptional.get().userId + "/db");
                binaryDirectory = Optional.of(PREFIX + sessionOptional.get().userId + "/binary");
                signalsDirectory = Optional.of(PREFIX + sessionOptional.get().userId + "/signals");
                publishedMediaDirectory = Optional.of(PREFIX + sessionOptional.get().userId + "/videos");
            } else {
                obletixInternalDirectory = Optional.absent();
                databaseDirectory = Optional.absent();
                binaryDirectory = Optional.absent();
                publishedMediaDirectory = Optional.absent();
                signalsDirectory = Optional.absent();
            }
        });
        // Lifecycle values other than Started and Destroyed are ignored.
        lifeCycleObservable.observeOn(scheduler).subscribe(lifeCycle -> {
            switch (lifeCycle) {
                case Started:
                    start();
                    break;
                case Destroyed:
                    stop();
                    break;
            }
        });
        this.context = context;
        // Scheduling begins without waiting for a Started event; a later Started is a no-op
        // because the timer already exists.
        start();
    }

    public synchronized void start() {
        if (timer == null) {
            timer = new Timer();
            // TimerTask runs on the Timer's own background thread, first after 30 s and then every
            // 30 s.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    cleanupDeviceStorageIfNeeded();
                }
            }, CLEAN_UP_PERIOD, CLEAN_UP_PERIOD);
        }
    }

    public synchronized void stop() {
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so the field is cleared and the next start
            // creates a new Timer.
            timer.cancel();
            timer = null;
        }
    }

    public enum MediaType {
        Image,
        Video,
        Timelapse
    }

    public File newOutputMediaFile(MediaType type, String rideInternalUuid) {
        File file = null;
        String uuidPrefix = "";
        // A null or empty uuid adds no segment; otherwise the uuid is wrapped in underscores, so
        // "abc" gives "VID__abc_" + timestamp + ".mp4".
        if (!Strings.isNullOrEmpty(rideInternalUuid)) {
            uuidPrefix = "_" + rideInternalUuid + "_";
        }
        File mediaStorageDir = getObletixMediaStorageDirectory();

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        // Only a path is built, not a file. The timestamp has one-second resolution, so two calls
        // with the same type and uuid in the same second return the same path.
        switch (type) {
            case Image:
                file = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + uuidPrefix + timeStamp + ".jpg");
                break;

            case Video:
                file = new File(mediaStorageDir.getPath() + File.separator + "VID_" + uuidPrefix + timeStamp + ".mp4");
                break;

            case Timelapse:
                file = new File(mediaStorageDir.getPath() + File.separator + "rideTimeLapse_" + uuidPrefix + timeStamp + ".mp4");
                break;
        }

        return file;
    }

    public static String getMergedVideoFilenamePatternForIncident(String internalUuid) {
        // The %d is left for the caller's String.format; for example, String.format(pattern, 3)
        // gives "incident-3-<uuid>.mp4".
        return "incident-%d-" + internalUuid + ".mp4";
    }

    public File getThumbnailFileForRide(String internalUuid, int cameraFacing) {
        // The media folder is resolved and created before the facing is checked, so an invalid
        // facing still creates the folder before throwing.
        File mediaStorageDir = getObletixMediaStorageDirectory();
        switch (cameraFacing) {
            case Camera.CameraInfo.CAMERA_FACING_BACK:
                return new File(mediaStorageDir, StorageManager.getBackCameraRideThumbnailFileName(internalUuid));

            case Camera.CameraInfo.CAMERA_FACING_FRONT:
                return new File(mediaStorageDir, StorageManager.getFrontCameraRideThumbnailFileName(internalUuid));
        }
        // Only the back and front cameras are supported
        throw new IllegalArgumentException("Invalid facing value: " + cameraFacing);
    }

    public File getTrimmedVideoResource(String internalUuid, int cameraFacing) {
        File mediaStorageDir = getObletixMediaStorageDirectory();
        // The same shared file is used for every camera
        return new File(mediaStorageDir, StorageManager.getRideShareFileName());
    }

    /**
     * The uuid becomes part of the format string and the facing fills %d; "abc" with facing 1
     * gives "abc1-_thumbnail.jpeg".
     */
    public String getVideoThumbnailFilenameForIncident(String internalUuid, int cameraFacing) {
        // Create a media file name
        return String.format(internalUuid + "%d-_thumbnail.jpeg", cameraFacing);
    }

    protected File getObletixMediaStorageDirectory() {
        // External storage is preferred; null comes back only when StorageHelper finds no usable
        // external folder, because a missing user throws first.
        File res = getExternalApplicationDirectory(obletixInternalDirectory);
        if (res == null) {
            logger.error("No External Store found. Use internal store.");
            res = getInternalApplicationDirectory(obletixInternalDirectory);
        }
        return res;
    }

    public File getDatabaseDirectory() {
        // The database, binary and signals folders always live under internal storage.
        return getInternalApplicationDirectory(databaseDirectory);
    }

    public File getBinaryDirectory() {
        return getInternalApplicationDirectory(binaryDirectory);
    }

    public File getSignalsDirectory() {
        return getInternalApplicationDirectory(signalsDirectory);
    }

    public File getPublishedMediaStorageDirectory() {
        // Uses the same external-then-internal fallback as the media folder.
        File res = getPublishedMediaDirectory(publishedMediaDirectory);
        if (res == null) {
            logger.error("No External Store found. Use internal store.");
            res = getInternalApplicationDirectory(publishedMediaDirectory);
        }
        return res;
    }

    private File getInternalApplicationDirectory(Optional<String> tag) {
        // Runs before tag.get() so that an absent path fails with "User is not logged in" rather
        // than Optional's own exception.
        verify(tag);

        // For example, this resolves to <filesDir>/nx/users/42/db.
        final File result = new File(context.getFilesDir(), tag.get());

        createDirIfNeeded(result);
        return result;
    }

    protected File getExternalApplicationDirectory(Optional<String> tag) {
        verify(tag);

        final File result;

        // The folder is chosen again on every call, so the volume used can change as storage is
        // mounted or removed.
        Optional<File> maybeExternalFolder = StorageHelper.externalMemory(context);

        if (!maybeExternalFolder.isPresent()) {
            logger.error("No External or Internal Store found.");
            result = null;
        } else {
            result = new File(maybeExternalFolder.get(), tag.get());

            createDirIfNeeded(result);
        }

        return result;
    }

    private void verify(Optional<String> tag) {
        if (!tag.isPresent()) {
            throw new RuntimeException("User is not logged in");
        }
    }

    private static void createDirIfNeeded(File result) {
        // mkdirs also creates missing parents. Its failure becomes a RuntimeException, so callers
        // get an exception, not an unusable folder.
        if (!result.exists()) {
            if (!result.mkdirs()) {
                logger.warn("failed to create directory " + result.getAbsolutePath());
                throw new RuntimeException("Failed to create directory");
            }
        }
    }

    private File getPublishedMediaDirectory(Optional<String> directory) {
        File mediaStorageDir = null;
        if (directory.isPresent()) {
            mediaStorageDir = getExternalApplicationDirectory(publishedMediaDirectory);
        } else {
            throw new RuntimeException("User is not logged in");
        }
        return mediaStorageDir;
    }

    /**
     * Clean up stored ride content if needed.
     * Only the media directory is cleaned up; the internal database directory is left untouched.
     */
    protected void cleanupDeviceStorageIfNeeded() {
        try {
            // Timer runs can start before any session has set the paths.
            if (!obletixInternalDirectory.isPresent()) {
                //disk manager started working but the storage has not been initialized yet - there is nothing to cleanup
                logger.warn("Disk cleanup won't start since storage manger is not ready yet");
                return;
            }

            // The flag is read on every run, so changing it takes effect on the next tick.
            final boolean diskCleanupEnabled = Tweaks.$().ExecuteDiskCleanup.get();
            if (!diskCleanupEnabled) {
                logger.debug("Disk cleanup disabled");
                return;
            }

            final File obletixMediaDirectory = getObletixMediaStorageDirectory();
            //math has to be done on doubles
            final Optional<Long> maybeDeviceFreeSpaceInBytes = deviceRemainingFreeSpaceInBytes(obletixMediaDirectory);
            // Absent when the media folder does not exist at measurement time.
            if (!maybeDeviceFreeSpaceInBytes.isPresent()) {
                logger.error("Can't get free space out of external storage");
                return;
            }
            final long deviceFreeSpaceInByte = maybeDeviceFreeSpaceInBytes.get();
            final long obletixFolderSize = getObletixFolderSizeInBytes(obletixMediaDirectory);

            //off-limit to free space = total Obletix folder size + free space
            final long totalPotentialFreeSpace = deviceFreeSpaceInByte + obletixFolderSize;

            // This is the share of (folder size + free space) that the folder occupies; for
            // example, 200 MB used with 800 MB free gives 0.2.
            final double obletixUsagePercentage = ((double) obletixFolderSize) / totalPotentialFreeSpace;
            final double maxAllowUserFolderStorage = Tweaks.$().MaxAllowUserFolderStorage.get();
            if (obletixUsagePercentage > maxAllowUserFolderStorage) {
                // Deletes the excess over the allowed share; with a share of 0.2 and a limit of
                // 0.1 on 1000 MB, round(0.1 × 1000 MB) = 100 MB.
                long byteToClearUp = Math.round((obletixUsagePercentage - maxAllowUserFolderStorage) * totalPotentialFreeSpace);
                long byteDeleted = clearSpaceFromUserFolder(byteToClearUp, obletixMediaDirectory);
                logger.warn("Requested to clear [" + byteToClearUp + "] Bytes by deleting [" + byteDeleted + "] bytes");
            } else {
                logger.debug("No need to clean up folder (Obletix size [" + obletixFolderSize + " bytes])");
            }
        } catch (Exception e) {
            // Every exception, including a sign-out or a folder-creation failure, is caught here;
            // an exception escaping a TimerTask would end the Timer thread and stop all later
            // runs.
            logger.error("Unable to cleanup device storage", e);
        }
    }

    private long clearSpaceFromUserFolder(long byteToClearUp, File obletixDirectory) {
        final long now = System.currentTimeMillis();
        long totalSizeDeletedSoFar = 0;
        // Only the direct children of the media folder are considered.
        final List<File> mediaFiles = Arrays.asList(obletixDirectory.listFiles());

        // Sorts oldest first. Long.signum turns the long difference into -1, 0 or 1, avoiding the
        // overflow a cast to int could cause.
        Collections.sort(mediaFiles, (file1, file2) -> Long.signum(file1.lastModified() - file2.lastModified()));
        // ArrayListMultimap keeps insertion order per key, so each tier stays oldest first.
        Multimap<NxFilePriority, File> priorityFileMultimap = ArrayListMultimap.create();
        for (File file : mediaFiles) {
            NxFilePriority prio = getFilePriority(file);
            priorityFileMultimap.put(prio, file);
        }

        prioritiesLoop:
        for (NxFilePriority prio : NxFilePriority.orderedPriorities) {
            final Collection<File> filesForPriority = priorityFileMultimap.get(prio);

            for (File file : filesForPriority) {
                // Retention in ms: 5 minutes is 300,000 and Medium's 10,080 minutes is
                // 604,800,000. High's Integer.MAX_VALUE minutes is about 1.29e14 ms in long
                // arithmetic, far beyond the current time, so High files are never deleted.
                if (file.lastModified() < now - prio.retentionPolicyInMinutes * 60L * 1000L) {
                    // The size is read before deletion, since a deleted file reports length 0, and
                    // it is counted only if the deletion succeeds.
                    long fileSize = file.length();
                    if (StorageManager.removeFile(file)) {
                        totalSizeDeletedSoFar += fileSize;
                    }
                }
                // Checked after every file, deleted or not, and stops only once strictly more than
                // requested is gone. The last deletion may overshoot, and if every tier runs out,
                // less than requested is returned.
                if (totalSizeDeletedSoFar > byteToClearUp) {
                    break prioritiesLoop;
                }
            }
        }
        return totalSizeDeletedSoFar;
    }

    public enum NxFilePriority {
        /**
         * Unknown, Lowest and Low share the same 5-minute retention; only their place in
         * orderedPriorities separates them.
         */
        Unknown(5),
        Lowest(5),
        Low(5),
        Medium(60 * 24 * 7),
        High(Integer.MAX_VALUE);

        /**
         * This array's order, not the declaration order, sets the order in which tiers are
         * deleted.
         */
        static NxFilePriority[] orderedPriorities = new NxFilePriority[]{
                Unknown, Lowest, Low, Medium, High
        };

        private final long retentionPolicyInMinutes;

        NxFilePriority(long retentionPolicyInMinutes) {
            this.retentionPolicyInMinutes = retentionPolicyInMinutes;
        }
    }

    private NxFilePriority getFilePriority(File file) {
        final NxFilePriority result;
        String fileName = file.getName();

        // The first match wins, so the specific checks must stay ahead of the generic ".mp4"
        // suffix test.
        if (StorageConventions.isSkeletonFile(file)) {
            result = NxFilePriority.High;
        } else if (StorageConventions.isMergedIncidentFile(file)) {
            result = NxFilePriority.Medium;
        } else if (StorageConventions.isTimelapseFile(file)) {
            result = NxFilePriority.Low;
        } else if (StorageConventions.isVideoFile(file)) {
            result = NxFilePriority.Lowest;
        } else if (StorageConventions.isFullRideVideoFile(file)) {
            result = NxFilePriority.Lowest;
        } else if (fileName.endsWith(".mp4")) {
            result = NxFilePriority.Lowest;
        } else if (StorageConventions.isThumbnail(file)) {
            result = NxFilePriority.Medium;
        } else if (StorageConventions.isSensorLogFile(file)) {
            result = NxFilePriority.Medium;
        } else {
            result = NxFilePriority.Unknown;
        }

        return result;
    }

    protected long getObletixFolderSizeInBytes(File obletixDirectory) {
        long totalFolderSize = 0;

        // Not recursive: a subfolder's length() does not include its contents.
        File[] listOfFiles = obletixDirectory.listFiles();

        // listFiles returns null when the path is not a readable folder, and the size is then 0.
        if (listOfFiles != null) {
            for (int i = 0; i < listOfFiles.length; i++) {
                totalFolderSize += listOfFiles[i].length();
            }
        }
        return totalFolderSize;
    }

    protected Optional<Long> deviceRemainingFreeSpaceInBytes(File obletixMediaDirectory) {
        // Protected so the free-space source can be swapped by overriding.
        return StorageHelper.getAvailableExternalMemorySize(obletixMediaDirectory);
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        return fileExists(file);
    }

    public static boolean fileExists(File file) {
        return file.exists();
    }

    public static boolean fileNotEmpty(String path) {
        File file = new File(path);
        return fileNotEmpty(file);
    }

    public static boolean fileNotEmpty(File file) {
        return fileExists(file) && file.length() > 0;
    }

    public static boolean removeFile(String path) {
        boolean res = true;
        // A null or empty path deletes nothing and reports success.
        if (!StringUtils.isEmpty(path)) {
            File file = new File(path);
            res = removeFile(file);
        }
        return res;
    }

    public static boolean removeFile(File file) {
        logger.debug("Deleting file : " + file.getAbsolutePath());
        // Returns false when the file is missing or cannot be deleted.
        return file.delete();
    }

    public static String getBackCameraRideVideoFileName(String internalUuid) {
        return "ride-video-back-" + internalUuid + ".mp4";
    }

    public static String getFrontCameraRideVideoFileName(String internalUuid) {
        return "ride-video-front-" + internalUuid + ".mp4";
    }

    public static String getSkeletonFileName(String internalUuid) {
        return "ride-skeleton-" + internalUuid + ".binary";
    }

    public static String getBackCameraRideThumbnailFileName(String internalUuid) {
        return "ride-thumbnail-back-" + internalUuid + "_thumbnail.jpeg";
    }

    public static String getFrontCameraRideThumbnailFileName(String internalUuid) {
        return "ride-thumbnail-front-" + internalUuid + "_thumbnail.jpeg";
    }

    public static String getBackCameraRideShareFileName(String internalUuid) {
        return "ride-sharedback-" + internalUuid + ".mp4";
    }

    public static String getFrontCameraRideShareFileName(String internalUuid) {
        return "ride-sharedfront-" + internalUuid + ".mp4";
    }

    public static String getRideShareFileName() {
        return "ride-shared.mp4";
    }

    private final static String PREFIX = "nx/users/";

    public static File getLogsDir(Context context) {
        File logsDir = new File(context.getFilesDir(), "logs");
        // Needs no signed-in user, but throws if the folder cannot be created.
        StorageManager.createDirIfNeeded(logsDir);
        return logsDir;
    }

    public static String getLogsFilename() {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; it uses
        // the device's time zone, with Locale.US to keep ASCII digits.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
        return dateFormat.format(new Date()) + ".log";
    }

    public File getSignalsLogFile(Date date, boolean shouldCompress) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
        // GMT keeps the name independent of the device's time zone, e.g.
        // "NxSignals-yyyy-MM-dd-HH-mm-ss.gz".
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String fileName = "NxSignals-" + dateFormat.format(date);
        if (shouldCompress) {
            fileName += ".gz";
        }
        // getSignalsDirectory throws when no user is signed in.
        return new File(getSignalsDirectory(), fileName);
    }

    public File getSilenceVideoResource() {
        // Concatenates the folder's string form with the separator and the fixed name.
        return new File(getObletixMediaStorageDirectory() + File.separator + "obletix-silence.mp4");
    }
}

/*
 * Answers storage questions for the app: whether primary external storage is mounted, how many
 * bytes are free or in total on the file system that holds a folder, and which of the app's
 * external files folders to use. externalMemory keeps only the folders whose storage state reports
 * mounted, using state calls that depend on the API level. It then picks the folder with the
 * largest total size, as reported by getTotalMemorySize. Sizes come from StatFs through helpers
 * that depend on the API level, and missing folders give an absent Optional rather than a failure.
 */
package mobi.obletix.dashcam.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;

import com.google.common.base.Optional;

import java.io.File;

import mobi.obletix.common.Logger;

public class StorageHelper {
    private static final Logger logger = Logger.getLogger();

    public static boolean externalMemoryAvailable() {
        // The state is compared case-insensitively with MEDIA_MOUNTED, so any other state, such as
        // a read-only mount, counts as unavailable.
        return Environment.getExternalStorageState() != null && Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
    }

    public static Optional<Long> getAvailableExternalMemorySize(File folder) {
        final Optional<Long> result;

        // StatFs needs an existing path, so a missing folder yields absent instead of a StatFs
        // query.
        if (folder.exists()) {
            final StatFs stat = new StatFs(folder.getPath());
            result = Optional.of(getAvailableSpaceFromStats(stat));
        } else {
            result = Optional.absent();
        }

        return result;
    }

    public static Optional<Long> getTotalMemorySize(File folder) {
        final Optional<Long> result;

        // Unlike the free-space query, a null folder is accepted here and gives absent.
        if (folder != null && folder.exists()) {
            final StatFs stat = new StatFs(folder.getPath());
            result = Optional.of(getTotalSpaceFromStats(stat));
        } else {
            result = Optional.absent();
        }

        return result;
    }

    private static long getAvailableSpaceFromStats(StatFs stat) {
        final long result;
        // From API 18, StatFs reports byte counts directly; older versions multiply the block size
        // by the block count.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            result = stat.getAvailableBytes();
        } else {
            long blockSize = stat.getBlockSize();

            @SuppressWarnings("deprecation")
            long availableBlocks = stat.getAvailableBlocks();

            // Both operands are long, so the product cannot overflow int; for example, 4096 ×
            // 1,000,000 blocks gives 4,096,000,000 bytes.
            result = blockSize * availableBlocks;
        }

        return result;
    }

    private static long getTotalSpaceFromStats(StatFs stat) {
        final long result;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            result = stat.getTotalBytes();
        } else {
            long blockSize = stat.getBlockSize();

            @SuppressWarnings("deprecation")
            long totalBlocks = stat.getBlockCount();
            result = blockSize * totalBlocks;
        }

        return result;
    }

    public static Optional<File> externalMemory(Context context) {
        final Optional<File> result;

        // Returns one entry per storage volume; an entry can be null when that volume is
        // unavailable, which the loop below skips.
        final File[] externalFolders = ContextCompat.getExternalFilesDirs(context,null);

        // With no per-volume list, the primary external files folder is used, and a null result
        // there becomes absent.
        if (externalFolders == null || externalFolders.length == 0) {
            result = Optional.fromNullable(context.getExternalFilesDir(null));
        } else{
            long totalSizeMax = 0;
            File externalDevice = null;

            for(File externalFolder : externalFolders) {
                if (externalFolder != null) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        // On Lollipop and later, the File-based external state is tried first, and
                        // getStorageState is used if it throws. If both throw, the error is logged
                        // and the folder is still considered, because no continue runs.
                        try {
                            String state = Environment.getExternalStorageState(externalFolder);
                            if (!isMediaMounted(state)) {
                                continue;
                            }
                        } catch (Exception e) {
                            try {
                                String state = Environment.getStorageState(externalFolder);
                                if (!isMediaMounted(state)) {
                                    continue;
                                }

                            } catch (Exception e1) {
                                logger.error("Error while resolving storage state for external folder:" + externalFolder);
                            }
                        }
                    } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        // On KitKat, getStorageState is used; below KitKat no state check happens
                        // and every non-null folder is measured.
                        String state = Environment.getStorageState(externalFolder);
                        if (!isMediaMounted(state)) {
                            continue;
                        }
                    }

                    // An unknown size counts as 0, which never beats the starting maximum of 0, so
                    // such a folder is never chosen. Because the comparison is strict, a tie keeps
                    // the earlier folder; for example, a 16 GB primary folder and a 64 GB card
                    // give the card.
                    long totalSize = getTotalMemorySize(externalFolder).or(0L);
                    if (totalSize > totalSizeMax) {
                        totalSizeMax = totalSize;
                        externalDevice = externalFolder;
                    }
                }
            }

            // Absent when no folder was mounted with a positive total size.
            result = Optional.fromNullable(externalDevice);
        }

        return result;
    }

    private static boolean isMediaMounted(String state) {
        return state != null && state.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
    }
}

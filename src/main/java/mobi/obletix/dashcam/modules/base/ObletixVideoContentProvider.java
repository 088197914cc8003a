package mobi.obletix.dashcam.modules.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.inject.Inject;

import mobi.obletix.common.Logger;
import mobi.obletix.dashcam.ObletixApplication;
import mobi.obletix.dashcam.storage.StorageManager;

/**
 * Hands the user's ride videos to an outside player, read only, at the Uri UIHelper.getUri gives
 * (authority "mobi.obletix.dashcam.videos", the file's path as the Uri's path). Only files in the
 * signed-in user's media folder are served.
 */
public class ObletixVideoContentProvider extends ContentProvider {
    private static final Logger logger = Logger.getLogger();

    @Inject StorageManager storageManager;

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Providers are made before the application's onCreate builds the graph, so the injection
     * waits for the first request.
     */
    private synchronized void injectOnce() {
        if (storageManager == null) {
            ((ObletixApplication) getContext()).getObjectGraph().inject(this);
        }
    }

    /** The file the Uri names, if it lies in the user's media folder. */
    private File videoFile(Uri uri) throws FileNotFoundException {
        injectOnce();
        try {
            final File file = new File(uri.getPath()).getCanonicalFile();
            final File mediaDir = storageManager.getPublishedMediaStorageDirectory().getCanonicalFile();
            if (mediaDir.equals(file.getParentFile()) && file.isFile()) return file;
        } catch (IOException | RuntimeException e) {
            logger.warn("No video for " + uri + ": " + e);
        }
        throw new FileNotFoundException("No ride video at " + uri);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(videoFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "video/mp4";
    }

    /** The name and size of the video, as players ask for them. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final File file;
        try {
            file = videoFile(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        final String[] columns = projection != null ? projection
                : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        final Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) row[i] = file.getName();
            else if (OpenableColumns.SIZE.equals(columns[i])) row[i] = file.length();
        }
        final MatrixCursor cursor = new MatrixCursor(columns, 1);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Ride videos are read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Ride videos are read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Ride videos are read only");
    }
}

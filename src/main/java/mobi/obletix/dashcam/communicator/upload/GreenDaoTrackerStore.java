/*
 * Keeps one transfer record per upload key in SQLite through greenDAO's TransferDao. started()
 * creates or resets a record, progress(), completed() and failed() update it, get() looks it up
 * and forgetAll() empties the table. Every method is synchronized on the store, so one
 * read-modify-write of a record cannot interleave with another call.
 */
package mobi.obletix.dashcam.communicator.upload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

import de.greenrobot.dao.internal.DaoConfig;

import mobi.obletix.communicator.aws.AwsConnector;

/**
 * TrackerStore in its own database file (an absolute path in the user's database folder). The
 * AWS connector is not used here: the upload manager calls forgetAll() when the user logs out.
 */
public class GreenDaoTrackerStore implements TrackerStore {
    /**
     * Raising this on an existing database runs onUpgrade, which drops every record.
     */
    private static final int SCHEMA_VERSION = 1;

    private final TransferDao transferDao;

    public GreenDaoTrackerStore(Context context, String dbPath, AwsConnector awsConnector) {
        SQLiteDatabase db = new OpenHelper(context, dbPath).getWritableDatabase();
        transferDao = new TransferDao(new DaoConfig(db, TransferDao.class));
    }

    @Override
    public synchronized void started(String key, File file, long bytesTotal) {
        Transfer transfer = get(key);
        if (transfer == null) {
            // A new record has a null id, so insertOrReplace inserts it. An existing key reuses
            // its row, which keeps one row per key as get()'s unique() requires.
            transfer = new Transfer(null, key, file.getAbsolutePath(), 0, bytesTotal, State.InProgress);
        } else {
            transfer.setFilePath(file.getAbsolutePath());
            // Progress goes back to 0 because a restarted upload sends the whole file again.
            transfer.setBytesDone(0);
            transfer.setBytesTotal(bytesTotal);
            transfer.setState(State.InProgress);
        }
        transferDao.insertOrReplace(transfer);
    }

    @Override
    public synchronized void progress(String key, long bytesDone, long bytesTotal) {
        Transfer transfer = get(key);
        // No record means a no-op, for example after forgetAll() cleared the table during an
        // upload.
        if (transfer != null) {
            transfer.setBytesDone(bytesDone);
            transfer.setBytesTotal(bytesTotal);
            transferDao.update(transfer);
        }
    }

    @Override
    public synchronized void completed(String key) {
        Transfer transfer = get(key);
        if (transfer != null) {
            // Setting done equal to total lets the ride uploader's check see the file as fully
            // sent.
            transfer.setBytesDone(transfer.getBytesTotal());
            transfer.setState(State.Completed);
            transferDao.update(transfer);
        }
    }

    @Override
    public synchronized void failed(String key) {
        Transfer transfer = get(key);
        if (transfer != null) {
            // The bytes done are kept. A file fully sent whose report failed is then only reported
            // again, not uploaded again.
            transfer.setState(State.Failed);
            transferDao.update(transfer);
        }
    }

    @Override
    public synchronized Transfer get(String key) {
        return transferDao.queryBuilder().where(TransferDao.Properties.Key.eq(key)).unique();
    }

    @Override
    public synchronized void forgetAll() {
        transferDao.deleteAll();
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context, String dbPath) {
            super(context, dbPath, null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            TransferDao.createTable(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Transfer records of a schema this helper does not know are dropped: uploads are
            // then tracked afresh.
            db.execSQL("DROP TABLE IF EXISTS \"" + TransferDao.TABLENAME + "\"");
            onCreate(db);
        }
    }
}

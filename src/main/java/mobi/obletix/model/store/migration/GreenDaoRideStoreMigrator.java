package mobi.obletix.model.store.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import mobi.obletix.common.Logger;
import mobi.obletix.model.greendao.DaoMaster;

/**
 * Open helper of the ride store at an absolute file path (the user's database folder plus the
 * store's file name). The file name carries the store's generation, so a file of an older
 * generation is never opened here; a schema version this helper does not know is rebuilt empty.
 */
public class GreenDaoRideStoreMigrator extends DaoMaster.OpenHelper {
    private static final Logger logger = Logger.getLogger();

    public GreenDaoRideStoreMigrator(Context context, String absoluteDbPath, SQLiteDatabase.CursorFactory factory) {
        super(context, absoluteDbPath, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logger.warn("Ride store schema " + oldVersion + " has no migration to " + newVersion + ", rebuilding it");
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}

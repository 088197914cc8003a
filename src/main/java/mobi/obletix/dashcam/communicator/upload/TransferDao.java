/*
 * Maps Transfer to the TRANSFER table for greenDAO's AbstractDao, which calls the methods here.
 * bindValues writes an entity into an insert or update statement, readEntity and readKey build or
 * refill one from a cursor row, and updateKeyAfterInsert hands the new row id back to the entity.
 * The column order in Properties, in createTable, in the bind indexes (one higher, as SQLite binds
 * count from 1) and in the cursor offsets must stay the same. The state enum is stored as its name
 * text.
 */
package mobi.obletix.dashcam.communicator.upload;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TRANSFER".
 */
public class TransferDao extends AbstractDao<Transfer, Long> {

    public static final String TABLENAME = "TRANSFER";

    /**
     * Properties of entity Transfer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 must match the column order in createTable and the cursor offsets below;
         * only _id carries the primary-key flag.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property FilePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
        public final static Property BytesDone = new Property(3, long.class, "bytesDone", false, "BYTES_DONE");
        public final static Property BytesTotal = new Property(4, long.class, "bytesTotal", false, "BYTES_TOTAL");
        /**
         * Declared as String because the enum reaches the column as State.name(); renaming an enum
         * constant makes existing rows fail in valueOf when read.
         */
        public final static Property State = new Property(5, String.class, "state", false, "STATE");
    }

    public TransferDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creating the table over an existing one makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KEY is UNIQUE, so inserting a second row for the same storage key fails; restarting an
        // upload has to update the row it already has.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSFER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"KEY\" TEXT NOT NULL UNIQUE ," + // 1: key
                "\"FILE_PATH\" TEXT NOT NULL ," + // 2: filePath
                "\"BYTES_DONE\" INTEGER NOT NULL ," + // 3: bytesDone
                "\"BYTES_TOTAL\" INTEGER NOT NULL ," + // 4: bytesTotal
                "\"STATE\" TEXT NOT NULL );"); // 5: state
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Transfer entity) {
        // The statement is reused, so old bindings are cleared first; without this, a null localId
        // would keep the previous entity's id in slot 1.
        stmt.clearBindings();

        Long localId = entity.getLocalId();
        // A null id leaves slot 1 unbound, that is NULL, so AUTOINCREMENT picks the id on insert.
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
        stmt.bindString(2, entity.getKey());
        stmt.bindString(3, entity.getFilePath());
        stmt.bindLong(4, entity.getBytesDone());
        stmt.bindLong(5, entity.getBytesTotal());
        // A null state throws here, in line with the NOT NULL STATE column.
        stmt.bindString(6, entity.getState().name());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Transfer readEntity(Cursor cursor, int offset) {
        // State.valueOf throws IllegalArgumentException when the stored name matches none of the
        // constants.
        Transfer entity = new Transfer( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.getString(offset + 1), // key
            cursor.getString(offset + 2), // filePath
            cursor.getLong(offset + 3), // bytesDone
            cursor.getLong(offset + 4), // bytesTotal
            TrackerStore.State.valueOf(cursor.getString(offset + 5)) // state
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Transfer entity, int offset) {
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.getString(offset + 1));
        entity.setFilePath(cursor.getString(offset + 2));
        entity.setBytesDone(cursor.getLong(offset + 3));
        entity.setBytesTotal(cursor.getLong(offset + 4));
        entity.setState(TrackerStore.State.valueOf(cursor.getString(offset + 5)));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Transfer entity, long rowId) {
        // Copies the new row id into the entity, so later updates and deletes find the row by it.
        entity.setLocalId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Transfer entity) {
        if(entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}

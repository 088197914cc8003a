/*
 * Maps Ride objects to RIDE rows for greenDAO and hands this DAO's session to each ride it
 * attaches. bindValues writes a row and readEntity or readKey reads one; positions follow the
 * Properties ordinals, with bind positions one higher than the cursor offsets of the same column.
 * The entity holds start and end as one TimeRange while the table holds them as two INTEGER
 * columns, split when written and rebuilt when read in place.
 */
package mobi.obletix.model.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import mobi.obletix.model.Ride;
import mobi.obletix.model.TimeRange;

/**
 * DAO for table "RIDE".
 */
public class RideDao extends AbstractDao<Ride, Long> {

    /**
     * Must match the quoted "RIDE" literals in the SQL below, which do not use this constant.
     */
    public static final String TABLENAME = "RIDE";

    /**
     * Properties of entity Ride.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the column's ordinal, Java type, field name, primary-key flag and
         * column name; only LocalId is the key.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public final static Property InternalId = new Property(1, String.class, "internalId", false, "INTERNAL_ID");
        /**
         * ID is a separate nullable text column, not the primary key; the key is LocalId in "_id".
         */
        public final static Property Id = new Property(2, String.class, "id", false, "ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property CognitoId = new Property(4, String.class, "cognitoId", false, "COGNITO_ID");
        public final static Property OriginAddress = new Property(5, String.class, "originAddress", false, "ORIGIN_ADDRESS");
        public final static Property DestinationAddress = new Property(6, String.class, "destinationAddress", false, "DESTINATION_ADDRESS");
        /**
         * Both times are stored as epoch milliseconds; getAll in the ride store sorts on
         * StartTime.
         */
        public final static Property StartTime = new Property(7, java.util.Date.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(8, java.util.Date.class, "endTime", false, "END_TIME");
        public final static Property MediaDirectory = new Property(9, String.class, "mediaDirectory", false, "MEDIA_DIRECTORY");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity passes null to each ride.
     */
    private DaoSession daoSession;


    public RideDao(DaoConfig config) {
        super(config);
    }

    public RideDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists is skipped instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No CREATE INDEX follows, but SQLite builds an automatic index for the UNIQUE INTERNAL_ID
        // column, which lookups by internal id can use. A second insert-or-replace with the same
        // INTERNAL_ID removes the older row.
        db.execSQL("CREATE TABLE " + constraint + "\"RIDE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"INTERNAL_ID\" TEXT NOT NULL UNIQUE ," + // 1: internalId
                "\"ID\" TEXT," + // 2: id
                "\"USER_ID\" TEXT," + // 3: userId
                "\"COGNITO_ID\" TEXT," + // 4: cognitoId
                "\"ORIGIN_ADDRESS\" TEXT," + // 5: originAddress
                "\"DESTINATION_ADDRESS\" TEXT," + // 6: destinationAddress
                "\"START_TIME\" INTEGER," + // 7: startTime
                "\"END_TIME\" INTEGER," + // 8: endTime
                "\"MEDIA_DIRECTORY\" TEXT);"); // 9: mediaDirectory
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RIDE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Ride entity) {
        // Positions skipped below for null values must read as NULL, not keep a value bound for an
        // earlier ride if the statement is reused.
        stmt.clearBindings();

        // A null localId leaves _id NULL, so AUTOINCREMENT assigns it and updateKeyAfterInsert
        // copies it back.
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
        // INTERNAL_ID is NOT NULL and is bound without a check; bindString rejects null with
        // IllegalArgumentException.
        stmt.bindString(2, entity.getInternalId());

        // Every remaining text column is nullable and left unbound when null.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(3, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        String cognitoId = entity.getCognitoId();
        if (cognitoId != null) {
            stmt.bindString(5, cognitoId);
        }

        String originAddress = entity.getOriginAddress();
        if (originAddress != null) {
            stmt.bindString(6, originAddress);
        }

        String destinationAddress = entity.getDestinationAddress();
        if (destinationAddress != null) {
            stmt.bindString(7, destinationAddress);
        }

        // getTimeRange() is used without a null check, so a ride must always carry a TimeRange,
        // although either end may be null. For example, a range with only a start binds START_TIME
        // and leaves END_TIME NULL.
        TimeRange timeRange = entity.getTimeRange();
        if (timeRange.getStart() != null) {
            stmt.bindLong(8, timeRange.getStart().getTime());
        }
        if (timeRange.getEnd() != null) {
            stmt.bindLong(9, timeRange.getEnd().getTime());
        }

        String mediaDirectory = entity.getMediaDirectory();
        if (mediaDirectory != null) {
            stmt.bindString(10, mediaDirectory);
        }
    }

    /**
     * Runs for each ride this DAO attaches, after the base class's own handling, and gives the
     * ride this DAO's session.
     */
    @Override
    protected void attachEntity(Ride entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; offset is where those columns start in
        // the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Ride readEntity(Cursor cursor, int offset) {
        // Only INTERNAL_ID is read without isNull, since it is the only NOT NULL column after the
        // key. Start and end go to the constructor as separate Dates, while the in-place read
        // below wraps them in a TimeRange.
        Ride entity = new Ride( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.getString(offset + 1), // internalId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cognitoId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // originAddress
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // destinationAddress
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // startTime
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // endTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // mediaDirectory
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Ride entity, int offset) {
        // Overwrites every field of an existing ride, so a refresh updates the object already in
        // memory.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInternalId(cursor.getString(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCognitoId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOriginAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDestinationAddress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // A new TimeRange replaces the old one rather than changing it, so a TimeRange obtained
        // before the refresh keeps its old times.
        entity.setTimeRange(new TimeRange(
                cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)),
                cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8))));
        entity.setMediaDirectory(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Ride entity, long rowId) {
        // Stores SQLite's new row id in localId, so a later update or delete of this object finds
        // the row.
        entity.setLocalId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Ride entity) {
        // Null-safe: a null ride, or one not inserted yet, gives a null key.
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

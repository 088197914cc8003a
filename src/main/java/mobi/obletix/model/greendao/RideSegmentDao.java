/*
 * Maps RideSegment objects to RIDE_SEGMENT rows for greenDAO. Each row belongs to one ride through
 * RIDE_INTERNAL_ID rather than through the ride's numeric key. bindValues writes a row and
 * readEntity or readKey reads one, with bind positions one above the cursor offsets of the same
 * column. _queryRide_Segments lists one ride's segments in start-time order, using one query that
 * is built on first use and copied per thread.
 */
package mobi.obletix.model.greendao;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import mobi.obletix.model.RideSegment;
import mobi.obletix.model.TimeRange;

/**
 * DAO for table "RIDE_SEGMENT".
 */
public class RideSegmentDao extends AbstractDao<RideSegment, Long> {

    public static final String TABLENAME = "RIDE_SEGMENT";

    /**
     * Properties of entity RideSegment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the column's ordinal, Java type, field name, primary-key flag and
         * column name; only LocalId is the key.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public final static Property RideInternalId = new Property(1, String.class, "rideInternalId", false, "RIDE_INTERNAL_ID");
        public final static Property VideoPath = new Property(2, String.class, "videoPath", false, "VIDEO_PATH");
        public final static Property Facing = new Property(3, int.class, "facing", false, "FACING");
        /**
         * HighDef and Uploaded are booleans stored as 1 or 0.
         */
        public final static Property HighDef = new Property(4, boolean.class, "highDef", false, "HIGH_DEF");
        public final static Property Uploaded = new Property(5, boolean.class, "uploaded", false, "UPLOADED");
        public final static Property StartTime = new Property(6, java.util.Date.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(7, java.util.Date.class, "endTime", false, "END_TIME");
    }

    /**
     * Segments-of-a-ride query, built on first use in _queryRide_Segments and guarded by this
     * object's monitor.
     */
    private Query<RideSegment> ride_SegmentsQuery;

    public RideSegmentDao(DaoConfig config) {
        super(config);
    }

    public RideSegmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Shared by the table and the index statements, so with ifNotExists both are skipped when
        // they already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column but the key and the two times is NOT NULL, so a segment needs a ride id and
        // a video path before it is saved. The index created after the table serves lookups and
        // deletes by RIDE_INTERNAL_ID.
        db.execSQL("CREATE TABLE " + constraint + "\"RIDE_SEGMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"RIDE_INTERNAL_ID\" TEXT NOT NULL ," + // 1: rideInternalId
                "\"VIDEO_PATH\" TEXT NOT NULL ," + // 2: videoPath
                "\"FACING\" INTEGER NOT NULL ," + // 3: facing
                "\"HIGH_DEF\" INTEGER NOT NULL ," + // 4: highDef
                "\"UPLOADED\" INTEGER NOT NULL ," + // 5: uploaded
                "\"START_TIME\" INTEGER," + // 6: startTime
                "\"END_TIME\" INTEGER);"); // 7: endTime
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_RIDE_SEGMENT_RIDE_INTERNAL_ID ON RIDE_SEGMENT" +
                " (\"RIDE_INTERNAL_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw an SQLException; dropping it
        // also drops its index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RIDE_SEGMENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RideSegment entity) {
        // Positions skipped below for null times must read as NULL, not keep a value from an
        // earlier segment if the statement is reused.
        stmt.clearBindings();

        // A null localId leaves _id NULL for AUTOINCREMENT to fill, and updateKeyAfterInsert
        // copies the id back.
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
        // Bound without a check; bindString rejects null with IllegalArgumentException.
        stmt.bindString(2, entity.getRideInternalId());
        stmt.bindString(3, entity.getVideoPath());
        stmt.bindLong(4, entity.getFacing());
        // true is bound as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(5, entity.isHighDef() ? 1L: 0L);
        stmt.bindLong(6, entity.isUploaded() ? 1L: 0L);

        // getTimeRange() is used without a null check, so a segment must always carry a TimeRange;
        // a null end leaves END_TIME NULL.
        TimeRange timeRange = entity.getTimeRange();
        if (timeRange.getStart() != null) {
            stmt.bindLong(7, timeRange.getStart().getTime());
        }
        if (timeRange.getEnd() != null) {
            stmt.bindLong(8, timeRange.getEnd().getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; offset is where they start in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public RideSegment readEntity(Cursor cursor, int offset) {
        // Only the key and the two times can be NULL, so only those are read with isNull.
        RideSegment entity = new RideSegment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.getString(offset + 1), // rideInternalId
            cursor.getString(offset + 2), // videoPath
            cursor.getInt(offset + 3), // facing
            cursor.getShort(offset + 4) != 0, // highDef
            cursor.getShort(offset + 5) != 0, // uploaded
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // startTime
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)) // endTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RideSegment entity, int offset) {
        // Overwrites every field of an existing segment in place, so a refresh updates the object
        // already in memory.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRideInternalId(cursor.getString(offset + 1));
        entity.setVideoPath(cursor.getString(offset + 2));
        entity.setFacing(cursor.getInt(offset + 3));
        entity.setHighDef(cursor.getShort(offset + 4) != 0);
        entity.setUploaded(cursor.getShort(offset + 5) != 0);
        // A new TimeRange replaces the old one, so a TimeRange obtained before the refresh keeps
        // its old times.
        entity.setTimeRange(new TimeRange(
                cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)),
                cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7))));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RideSegment entity, long rowId) {
        // Stores SQLite's new row id in localId, so later updates and deletes find this row.
        entity.setLocalId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(RideSegment entity) {
        // Null-safe: a null segment, or one not inserted yet, gives a null key.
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

    /** Internal query to resolve the "segments" to-many relationship of Ride. */
    public List<RideSegment> _queryRide_Segments(String rideInternalId) {
        // Only the first call builds the query; the lock makes concurrent first calls build it
        // once.
        synchronized (this) {
            if (ride_SegmentsQuery == null) {
                QueryBuilder<RideSegment> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder for parameter 0, set on each call below.
                queryBuilder.where(Properties.RideInternalId.eq(null));
                // Ascending START_TIME gives recording order; SQLite sorts a NULL start time
                // before all others.
                queryBuilder.orderRaw("T.'START_TIME' ASC");
                ride_SegmentsQuery = queryBuilder.build();
            }
        }
        // A per-thread copy, so this thread's parameter cannot change the value another thread's
        // copy is running with.
        Query<RideSegment> query = ride_SegmentsQuery.forCurrentThread();
        query.setParameter(0, rideInternalId);
        return query.list();
    }

}

/*
 * Maps GPSSignal objects to rows of the GPSSIGNAL table for greenDAO. The column order set in
 * Properties is the order that createTable declares, bindValues binds and readEntity reads.
 * localId is the auto-increment key, written back into the entity after insert. The class also
 * creates and drops the table, with an index on RIDE_INTERNAL_ID, and serves the query Ride uses
 * to load a ride's fixes in time order.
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

import mobi.obletix.model.GPSSignal;

/**
 * DAO for table "GPSSIGNAL".
 */
public class GPSSignalDao extends AbstractDao<GPSSignal, Long> {

    public static final String TABLENAME = "GPSSIGNAL";

    /**
     * Properties of entity GPSSignal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal of each Property must match the column's position in createTable and its
         * cursor offset in readEntity; bind indexes are one higher because SQLite numbers
         * parameters from 1.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public final static Property RideInternalId = new Property(1, String.class, "rideInternalId", false, "RIDE_INTERNAL_ID");
        public final static Property Latitude = new Property(2, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
        public final static Property Time = new Property(4, java.util.Date.class, "time", false, "TIME");
        public final static Property Speed = new Property(5, float.class, "speed", false, "SPEED");
    }

    /**
     * Built once, on first use, and then shared; each call takes a copy for its own thread before
     * setting the parameter.
     */
    private Query<GPSSignal> ride_GpsSignalsQuery;

    public GPSSignalDao(DaoConfig config) {
        super(config);
    }

    public GPSSignalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on the index statement, so a call with ifNotExists true on an
        // existing schema adds neither the table nor the index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TIME is the only value column without NOT NULL, so a fix with no Date is stored with a
        // null TIME.
        db.execSQL("CREATE TABLE " + constraint + "\"GPSSIGNAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"RIDE_INTERNAL_ID\" TEXT NOT NULL ," + // 1: rideInternalId
                "\"LATITUDE\" REAL NOT NULL ," + // 2: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 3: longitude
                "\"TIME\" INTEGER," + // 4: time
                "\"SPEED\" REAL NOT NULL );"); // 5: speed
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_GPSSIGNAL_RIDE_INTERNAL_ID ON GPSSIGNAL" +
                " (\"RIDE_INTERNAL_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GPSSIGNAL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GPSSignal entity) {
        // The statement is reused, so earlier bindings must be cleared; an unbound parameter then
        // goes in as NULL, which lets a null localId take the next auto-increment key.
        stmt.clearBindings();

        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
        // bindString rejects null, so rideInternalId must be set before insert, in line with the
        // NOT NULL column.
        stmt.bindString(2, entity.getRideInternalId());
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());

        java.util.Date time = entity.getTime();
        if (time != null) {
            // Stored as epoch milliseconds: a Date of 1000 ms is stored as 1000 and reads back as
            // the same instant.
            stmt.bindLong(5, time.getTime());
        }
        stmt.bindDouble(6, entity.getSpeed());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at the offset; null when the row has none.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GPSSignal readEntity(Cursor cursor, int offset) {
        // Reads the columns from offset plus 0 to offset plus 5 in Properties order; the offset
        // lets the same code read an entity from a cursor whose columns do not start at 0.
        GPSSignal entity = new GPSSignal( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.getString(offset + 1), // rideInternalId
            cursor.getDouble(offset + 2), // latitude
            cursor.getDouble(offset + 3), // longitude
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // time
            cursor.getFloat(offset + 5) // speed
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GPSSignal entity, int offset) {
        // Refills an existing object in place, using the same mapping as the constructor-based
        // read.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRideInternalId(cursor.getString(offset + 1));
        entity.setLatitude(cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setSpeed(cursor.getFloat(offset + 5));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GPSSignal entity, long rowId) {
        // Copies the SQLite row id into the entity, so later updates and the identity scope can
        // find it by key.
        entity.setLocalId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GPSSignal entity) {
        if(entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows and refresh loaded entities in place.
        return true;
    }

    /** Internal query to resolve the "gpsSignals" to-many relationship of Ride. */
    public List<GPSSignal> _queryRide_GpsSignals(String rideInternalId) {
        synchronized (this) {
            if (ride_GpsSignalsQuery == null) {
                QueryBuilder<GPSSignal> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0, which each call fills with the ride's
                // internal id.
                queryBuilder.where(Properties.RideInternalId.eq(null));
                // T is greenDAO's alias for this table. Ordering by TIME ascending gives
                // Ride.getGPSSignals the fixes oldest first, and SQLite sorts a null TIME before
                // every stored time.
                queryBuilder.orderRaw("T.'TIME' ASC");
                ride_GpsSignalsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own query instance, so setting the parameter does
        // not clash with other threads that use the shared query.
        Query<GPSSignal> query = ride_GpsSignalsQuery.forCurrentThread();
        query.setParameter(0, rideInternalId);
        return query.list();
    }

}

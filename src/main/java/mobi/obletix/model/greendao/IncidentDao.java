/*
 * Maps Incident objects to INCIDENT rows and back for greenDAO's AbstractDao, which calls
 * bindValues to write a row, readEntity or readKey to read one, and updateKeyAfterInsert to give
 * the generated row id back to the entity. The column order is fixed in three places that must
 * agree: the Properties ordinals, the 1-based bind positions (ordinal plus one) and the 0-based
 * cursor offsets added to the caller's offset. For example, Address has ordinal 11, is bound at
 * position 12 and is read at offset + 11. _queryRide_Incidents lists one ride's incidents by the
 * ride's internal id, reusing one prepared query across calls and threads.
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

import mobi.obletix.model.Incident;

/**
 * DAO for table "INCIDENT".
 */
public class IncidentDao extends AbstractDao<Incident, Long> {

    /**
     * Must match the quoted "INCIDENT" literals in the SQL below, which do not use this constant.
     */
    public static final String TABLENAME = "INCIDENT";

    /**
     * Properties of entity Incident.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the column's ordinal, Java type, field name, whether it is the
         * primary key, and column name; only LocalId is the key, stored in the "_id" column.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public final static Property InternalId = new Property(1, String.class, "internalId", false, "INTERNAL_ID");
        public final static Property InternalRideId = new Property(2, String.class, "internalRideId", false, "INTERNAL_RIDE_ID");
        public final static Property IncidentType = new Property(3, int.class, "incidentType", false, "INCIDENT_TYPE");
        public final static Property TimeElapsedSinceRideStart = new Property(4, long.class, "timeElapsedSinceRideStart", false, "TIME_ELAPSED_SINCE_RIDE_START");
        public final static Property Time = new Property(5, java.util.Date.class, "time", false, "TIME");
        public final static Property ClipPath = new Property(6, String.class, "clipPath", false, "CLIP_PATH");
        public final static Property ThumbnailPath = new Property(7, String.class, "thumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property Uploaded = new Property(8, boolean.class, "uploaded", false, "UPLOADED");
        public final static Property Latitude = new Property(9, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(10, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Address = new Property(11, String.class, "address", false, "ADDRESS");
    }

    /**
     * Incidents-of-a-ride query, built on first use in _queryRide_Incidents and guarded by this
     * object's monitor.
     */
    private Query<Incident> ride_IncidentsQuery;

    public IncidentDao(DaoConfig config) {
        super(config);
    }

    public IncidentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Shared by the table and the index statements, so with ifNotExists both are skipped when
        // they already exist instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns are the ones bindValues binds without a null check and readEntity
        // reads without isNull. Because INTERNAL_ID is UNIQUE, an INSERT OR REPLACE with an
        // internal id already stored removes the older row, even when its _id differs.
        db.execSQL("CREATE TABLE " + constraint + "\"INCIDENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"INTERNAL_ID\" TEXT NOT NULL UNIQUE ," + // 1: internalId
                "\"INTERNAL_RIDE_ID\" TEXT NOT NULL ," + // 2: internalRideId
                "\"INCIDENT_TYPE\" INTEGER NOT NULL ," + // 3: incidentType
                "\"TIME_ELAPSED_SINCE_RIDE_START\" INTEGER NOT NULL ," + // 4: timeElapsedSinceRideStart
                "\"TIME\" INTEGER," + // 5: time
                "\"CLIP_PATH\" TEXT," + // 6: clipPath
                "\"THUMBNAIL_PATH\" TEXT," + // 7: thumbnailPath
                "\"UPLOADED\" INTEGER NOT NULL ," + // 8: uploaded
                "\"LATITUDE\" REAL," + // 9: latitude
                "\"LONGITUDE\" REAL," + // 10: longitude
                "\"ADDRESS\" TEXT);"); // 11: address
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_INCIDENT_INTERNAL_RIDE_ID ON INCIDENT" +
                " (\"INTERNAL_RIDE_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw an SQLException; dropping the
        // table also drops its index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INCIDENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Incident entity) {
        // Positions skipped below for null values must read as NULL, not keep a value bound for an
        // earlier entity if the statement is reused.
        stmt.clearBindings();

        // A null localId is left unbound, so _id gets NULL and AUTOINCREMENT assigns the next id,
        // which updateKeyAfterInsert copies back.
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
        // NOT NULL columns are bound without a check, and bindString rejects null with
        // IllegalArgumentException, so internalId and internalRideId must be set before a save.
        stmt.bindString(2, entity.getInternalId());
        stmt.bindString(3, entity.getInternalRideId());
        stmt.bindLong(4, entity.getIncidentType());
        stmt.bindLong(5, entity.getTimeElapsedSinceRideStart());

        // Stored as milliseconds since the epoch: a Date 1.5 s after the epoch is bound as 1500,
        // and readEntity rebuilds it as new Date(1500).
        java.util.Date time = entity.getTime();
        if (time != null) {
            stmt.bindLong(6, time.getTime());
        }

        String clipPath = entity.getClipPath();
        if (clipPath != null) {
            stmt.bindString(7, clipPath);
        }

        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(8, thumbnailPath);
        }
        // SQLite has no boolean type: true is stored as 1 and false as 0, and both read methods
        // turn any non-zero value back into true.
        stmt.bindLong(9, entity.isUploaded() ? 1L: 0L);

        // Boxed, so a missing coordinate stays NULL instead of being stored as 0.0.
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(10, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(11, longitude);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(12, address);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; offset is where those columns start in
        // the cursor, 0 for a plain query on this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Incident readEntity(Cursor cursor, int offset) {
        // Offsets 1 to 4 and 8 are NOT NULL and are read without isNull; every other column is
        // checked so that NULL becomes null rather than 0.
        Incident entity = new Incident( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.getString(offset + 1), // internalId
            cursor.getString(offset + 2), // internalRideId
            cursor.getInt(offset + 3), // incidentType
            cursor.getLong(offset + 4), // timeElapsedSinceRideStart
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // clipPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // thumbnailPath
            cursor.getShort(offset + 8) != 0, // uploaded
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // latitude
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // longitude
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // address
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Incident entity, int offset) {
        // Overwrites every field of an existing instance in place, so a refresh updates the object
        // already held in memory instead of creating a new one.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInternalId(cursor.getString(offset + 1));
        entity.setInternalRideId(cursor.getString(offset + 2));
        entity.setIncidentType(cursor.getInt(offset + 3));
        entity.setTimeElapsedSinceRideStart(cursor.getLong(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setClipPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setThumbnailPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUploaded(cursor.getShort(offset + 8) != 0);
        entity.setLatitude(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setLongitude(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setAddress(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Incident entity, long rowId) {
        // Receives SQLite's new row id after an insert; storing it in localId lets a later update
        // or delete of the same object find this row.
        entity.setLocalId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Incident entity) {
        // Null-safe: a null entity gives a null key, as does an entity not inserted yet.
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

    /** Internal query to resolve the "incidents" to-many relationship of Ride. */
    public List<Incident> _queryRide_Incidents(String internalRideId) {
        // Only the first call builds the query; holding the lock makes concurrent first calls
        // build it once.
        synchronized (this) {
            if (ride_IncidentsQuery == null) {
                QueryBuilder<Incident> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder for parameter 0, filled on each call by
                // setParameter below.
                queryBuilder.where(Properties.InternalRideId.eq(null));
                // T is the query builder's alias for this table; ascending elapsed time lists a
                // ride's incidents in the order they happened.
                queryBuilder.orderRaw("T.'TIME_ELAPSED_SINCE_RIDE_START' ASC");
                ride_IncidentsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a copy bound to this thread, so setting the parameter cannot
        // change the value another thread's copy is running with.
        Query<Incident> query = ride_IncidentsQuery.forCurrentThread();
        query.setParameter(0, internalRideId);
        return query.list();
    }

}

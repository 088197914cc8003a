/*
 * Builds one DAO per entity table for a single session. Each DaoConfig from the master's map is
 * cloned, so this session gets its own identity scope of the given type. Each DAO is then built on
 * that config and registered for its entity class. Entities such as Ride reach their related
 * tables through the getters here, and clear empties all four identity caches at once.
 */
package mobi.obletix.model.greendao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import mobi.obletix.model.GPSSignal;
import mobi.obletix.model.Incident;
import mobi.obletix.model.Ride;
import mobi.obletix.model.RideSegment;

/**
 * {@inheritDoc}
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig rideDaoConfig;
    private final DaoConfig rideSegmentDaoConfig;
    private final DaoConfig gPSSignalDaoConfig;
    private final DaoConfig incidentDaoConfig;

    private final RideDao rideDao;
    private final RideSegmentDao rideSegmentDao;
    private final GPSSignalDao gPSSignalDao;
    private final IncidentDao incidentDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that the identity scope set up on the next line belongs to this session alone
        // and is not shared with other sessions of the same master.
        rideDaoConfig = daoConfigMap.get(RideDao.class).clone();
        rideDaoConfig.initIdentityScope(type);

        rideSegmentDaoConfig = daoConfigMap.get(RideSegmentDao.class).clone();
        rideSegmentDaoConfig.initIdentityScope(type);

        gPSSignalDaoConfig = daoConfigMap.get(GPSSignalDao.class).clone();
        gPSSignalDaoConfig.initIdentityScope(type);

        incidentDaoConfig = daoConfigMap.get(IncidentDao.class).clone();
        incidentDaoConfig.initIdentityScope(type);

        // The DAOs are made only after all four configs are ready, and each one gets this session
        // so the entities it loads can be attached to it.
        rideDao = new RideDao(rideDaoConfig, this);
        rideSegmentDao = new RideSegmentDao(rideSegmentDaoConfig, this);
        gPSSignalDao = new GPSSignalDao(gPSSignalDaoConfig, this);
        incidentDao = new IncidentDao(incidentDaoConfig, this);

        registerDao(Ride.class, rideDao);
        registerDao(RideSegment.class, rideSegmentDao);
        registerDao(GPSSignal.class, gPSSignalDao);
        registerDao(Incident.class, incidentDao);
    }

    /**
     * Empties the entity caches of all four tables, so later loads build new objects from the
     * database instead of returning cached ones.
     */
    public void clear() {
        rideDaoConfig.getIdentityScope().clear();
        rideSegmentDaoConfig.getIdentityScope().clear();
        gPSSignalDaoConfig.getIdentityScope().clear();
        incidentDaoConfig.getIdentityScope().clear();
    }

    public RideDao getRideDao() {
        return rideDao;
    }

    public RideSegmentDao getRideSegmentDao() {
        return rideSegmentDao;
    }

    public GPSSignalDao getGPSSignalDao() {
        return gPSSignalDao;
    }

    public IncidentDao getIncidentDao() {
        return incidentDao;
    }

}

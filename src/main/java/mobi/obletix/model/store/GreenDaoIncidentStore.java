package mobi.obletix.model.store;

import java.util.List;

import de.greenrobot.dao.async.AsyncSession;

import mobi.obletix.model.Incident;
import mobi.obletix.model.Ride;
import mobi.obletix.model.greendao.DaoSession;
import mobi.obletix.model.greendao.RideDao;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * IncidentStore on the greenDAO session. Saves are synchronous on the caller's thread; the async
 * session is shared with the ride store, which queues its bulk deletes there.
 */
public class GreenDaoIncidentStore implements IncidentStore {

    private final DaoSession daoSession;
    private final Subject<Incident, Incident> updatedIncident = new SerializedSubject<>(PublishSubject.<Incident>create());

    public GreenDaoIncidentStore(DaoSession daoSession, AsyncSession asyncSession) {
        this.daoSession = daoSession;
    }

    @Override
    public void save(Incident incident) {
        daoSession.getIncidentDao().insertOrReplace(incident);

        // A ride already loaded in this session keeps its incident list; it is reloaded on next use.
        Ride ride = daoSession.getRideDao().queryBuilder()
                .where(RideDao.Properties.InternalId.eq(incident.getInternalRideId()))
                .unique();
        if (ride != null) {
            ride.resetIncidents();
        }
        updatedIncident.onNext(incident);
    }

    @Override
    public List<Incident> forRide(String internalRideId) {
        return daoSession.getIncidentDao()._queryRide_Incidents(internalRideId);
    }

    @Override
    public Observable<Incident> updatedIncident() {
        return updatedIncident.asObservable();
    }
}

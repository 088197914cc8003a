/*
 * Keeps rides in the greenDAO session. save writes a ride, its segments and its not-yet-stored GPS
 * signals in one transaction and notifies subscribers only after that. delete removes the ride row
 * at once and queues the removal of the rows tied to the ride. Those rows are linked to a ride by
 * its internal id, which save stamps onto each segment and each new signal before writing them.
 */
package mobi.obletix.model.store;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.async.AsyncSession;

import mobi.obletix.model.GPSSignal;
import mobi.obletix.model.Ride;
import mobi.obletix.model.RideSegment;
import mobi.obletix.model.greendao.DaoSession;
import mobi.obletix.model.greendao.GPSSignalDao;
import mobi.obletix.model.greendao.IncidentDao;
import mobi.obletix.model.greendao.RideDao;
import mobi.obletix.model.greendao.RideSegmentDao;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * RideStore on the greenDAO session. Reads and saves are synchronous on the caller's thread, so a
 * saved ride can be read back at once; the rows a deleted ride leaves (segments, GPS signals,
 * incidents) are removed in the background through the async session.
 */
public class GreenDaoRideStore implements RideStore {

    private final DaoSession daoSession;
    private final AsyncSession asyncSession;
    /**
     * Serialized, so calls to onNext from different threads reach subscribers one at a time. A
     * PublishSubject sends only to current subscribers, so a ride saved before someone subscribes
     * is not replayed to them.
     */
    private final Subject<Ride, Ride> updatedRide = new SerializedSubject<>(PublishSubject.<Ride>create());

    public GreenDaoRideStore(DaoSession daoSession, AsyncSession asyncSession) {
        this.daoSession = daoSession;
        this.asyncSession = asyncSession;
    }

    /**
     * unique() gives null when no row matches; the UNIQUE INTERNAL_ID column rules out more than
     * one match.
     */
    @Override
    public Ride get(String internalId) {
        return daoSession.getRideDao().queryBuilder()
                .where(RideDao.Properties.InternalId.eq(internalId))
                .unique();
    }

    @Override
    public List<Ride> getAll() {
        // In SQLite, rides with a NULL START_TIME sort last in this descending order.
        return daoSession.getRideDao().queryBuilder()
                .orderDesc(RideDao.Properties.StartTime)
                .list();
    }

    @Override
    public void save(final Ride ride) {
        // If any insert throws, the whole transaction rolls back and the exception reaches the
        // caller, so onNext below is not reached.
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                daoSession.getRideDao().insertOrReplace(ride);

                RideSegmentDao segmentDao = daoSession.getRideSegmentDao();
                for (RideSegment segment : ride.getSegments()) {
                    // Stamped before the insert, because segments are matched to their ride by
                    // this id.
                    segment.setRideInternalId(ride.getInternalId());
                    segmentDao.insertOrReplace(segment);
                }

                // A signal never changes once taken, so only the ones not stored yet are written.
                List<GPSSignal> newSignals = new ArrayList<>();
                for (GPSSignal signal : ride.getGPSSignals()) {
                    // A null localId marks a signal that has not been stored yet.
                    if (signal.getLocalId() == null) {
                        signal.setRideInternalId(ride.getInternalId());
                        newSignals.add(signal);
                    }
                }
                if (!newSignals.isEmpty()) {
                    daoSession.getGPSSignalDao().insertInTx(newSignals);
                }
            }
        });
        // Runs only after the transaction has committed.
        updatedRide.onNext(ride);
    }

    @Override
    public void delete(Ride ride) {
        // Read before the ride is deleted, for the queued runnable that runs later.
        final String internalId = ride.getInternalId();
        daoSession.getRideDao().delete(ride);

        // Runs later on the async session's thread, so the child rows can outlive this call for a
        // short time, and a failure there does not reach the caller.
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                // The delete runs as SQL, and entities already cached by the session stay in
                // memory.
                daoSession.getRideSegmentDao().queryBuilder()
                        .where(RideSegmentDao.Properties.RideInternalId.eq(internalId))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                daoSession.getGPSSignalDao().queryBuilder()
                        .where(GPSSignalDao.Properties.RideInternalId.eq(internalId))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                daoSession.getIncidentDao().queryBuilder()
                        .where(IncidentDao.Properties.InternalRideId.eq(internalId))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            }
        });
    }

    @Override
    public Observable<Ride> updatedRide() {
        // asObservable hides the subject, so callers can only subscribe and cannot emit.
        return updatedRide.asObservable();
    }
}

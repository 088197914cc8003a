/*
 * Robolectric tests that write rides, with their segments, GPS signals and incidents, through
 * GreenDaoRideStore and GreenDaoIncidentStore into a greenDAO database file, then check what comes
 * back. setUp must run first: it fixes the file and media paths and creates the database folder.
 * Each test then opens a DaoSession with open(), which builds the database through
 * GreenDaoRideStoreMigrator at that file. The first test closes and reopens the file to read data
 * from disk. The second checks the update streams. The third checks the order of getAll and what
 * delete removes.
 */
package mobi.obletix.model.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Camera.CameraInfo;

import java.io.File;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.obletix.model.GPSSignal;
import mobi.obletix.model.Incident;
import mobi.obletix.model.Ride;
import mobi.obletix.model.RideSegment;
import mobi.obletix.model.greendao.DaoMaster;
import mobi.obletix.model.greendao.DaoSession;
import mobi.obletix.model.store.migration.GreenDaoRideStoreMigrator;
import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class GreenDaoRideStoreTest {
    private Context context;
    private File dbFile;
    private File mediaDir;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The "42" in the path matches the user id that every Ride in these tests is given.
        dbFile = new File(context.getFilesDir(), "nx/users/42/db/obletix-ride-store-v2");
        // The folder is created up front so that the database can be created at dbFile.
        dbFile.getParentFile().mkdirs();
        // This folder is not created; it only serves to build the expected ride video path in the
        // first test.
        mediaDir = new File(context.getFilesDir(), "nx/users/42/videos");
    }

    /** Opens the store file as ApplicationModule does. */
    private DaoSession open() {
        // Each call opens a new connection to the same file, so a closed session can be followed
        // by a fresh one that reads from disk.
        return new DaoMaster(new GreenDaoRideStoreMigrator(context, dbFile.getAbsolutePath(), null)
                .getWritableDatabase()).newSession();
    }

    /**
     * A bare ride for user "42" with no segments or signals, starting at the given millisecond
     * time.
     */
    private static Ride ride(String uuid, long start) {
        return new Ride(uuid, "42", new Date(start), new File("/media"));
    }

    @Test
    public void rideWithSegmentsSignalsAndIncidentsIsReadBackFromTheFile() {
        DaoSession session = open();
        RideStore rides = new GreenDaoRideStore(session, session.startAsyncSession());
        IncidentStore incidents = new GreenDaoIncidentStore(session, session.startAsyncSession());

        Ride ride = new Ride("uuid-1", "42", new Date(1000), mediaDir);
        ride.getSegments().add(new RideSegment("uuid-1", "/v/VID__uuid-1_a.mp4", CameraInfo.CAMERA_FACING_BACK, true, new Date(1000), new Date(2000)));
        ride.getSegments().add(new RideSegment("uuid-1", "/v/VID__uuid-1_b.mp4", CameraInfo.CAMERA_FACING_FRONT, true, new Date(1000), new Date(2000)));
        // Two segments are saved with the flag true and one with false. The assertions below count
        // the true ones as high-def (2 in all, 1 front-facing) and the false one as the single
        // plain ride segment.
        ride.getSegments().add(new RideSegment("uuid-1", "/v/rideTimeLapse__uuid-1_c.mp4", CameraInfo.CAMERA_FACING_BACK, false, new Date(1000), new Date(2000)));
        ride.getGPSSignals().add(new GPSSignal("uuid-1", 52.5, 13.4, new Date(1500), 10f));
        rides.save(ride);
        incidents.save(new Incident("inc-1", "uuid-1", 1, 500, new Date(1500)));
        // A second save (the ride ends) must not store the signal twice.
        ride.getTimeRange().setEnd(new Date(3000));
        // Segment 0 is the back-facing high-def one, which the check further down reads back as
        // uploaded.
        ride.getSegments().get(0).setUploaded(true);
        rides.save(ride);
        // Closing the database makes the read below go through a new session on the file, not
        // through cached objects.
        session.getDatabase().close();

        assertTrue(dbFile.exists());
        // The store is built with no async session, because this read needs only the synchronous
        // one.
        Ride back = new GreenDaoRideStore(open(), null).get("uuid-1");
        assertEquals(1000, back.getTimeRange().getStart().getTime());
        assertEquals(3000, back.getTimeRange().getEnd().getTime());
        assertEquals(1, back.getHighDefRideSegments(CameraInfo.CAMERA_FACING_FRONT).size());
        assertEquals(2, back.getAllHighDefRideSegments().size());
        assertEquals(1, back.getRideSegments().size());
        assertTrue(back.getHighDefRideSegments(CameraInfo.CAMERA_FACING_BACK).get(0).isUploaded());
        // Exactly one signal after two saves of the same ride.
        assertEquals(1, back.getGPSSignals().size());
        assertEquals(52.5, back.getGPSSignals().get(0).getLatitude(), 0);
        assertEquals(1, back.getIncidents().get(0).getIncidentType());
        assertEquals(new File(mediaDir, "ride-video-front-uuid-1.mp4").getAbsolutePath(),
                back.getRideVideo(CameraInfo.CAMERA_FACING_FRONT).getAbsolutePath());
    }

    @Test
    public void savesEmitAndALoadedRideSeesItsNewIncidents() {
        DaoSession session = open();
        RideStore rides = new GreenDaoRideStore(session, session.startAsyncSession());
        IncidentStore incidents = new GreenDaoIncidentStore(session, session.startAsyncSession());
        TestSubscriber<Ride> rideUpdates = new TestSubscriber<>();
        TestSubscriber<Incident> incidentUpdates = new TestSubscriber<>();
        // Subscribing before any save lets the test subscribers record every emitted ride and
        // incident.
        rides.updatedRide().subscribe(rideUpdates);
        incidents.updatedIncident().subscribe(incidentUpdates);

        rides.save(ride("uuid-2", 1000));
        Ride loaded = rides.get("uuid-2");
        assertTrue(loaded.getIncidents().isEmpty());
        Incident incident = new Incident("inc-2", "uuid-2", 0, 100, new Date(1100));
        incidents.save(incident);
        incident.setUploaded(true);
        incidents.save(incident);

        // One ride save gives one ride event. The two saves of the same incident each emit, which
        // gives the count of 2 below.
        assertEquals(1, rideUpdates.getOnNextEvents().size());
        assertEquals("uuid-2", rideUpdates.getOnNextEvents().get(0).getInternalId());
        assertEquals(2, incidentUpdates.getOnNextEvents().size());
        // The ride was loaded before the incident was saved, yet its incident list now holds it.
        assertEquals(1, loaded.getIncidents().size());
        // The second save replaced the stored incident, so its uploaded flag is read back.
        assertTrue(incidents.forRide("uuid-2").get(0).isUploaded());
    }

    @Test
    public void allIsNewestFirstAndDeleteTakesTheRidesRows() {
        DaoSession session = open();
        // One async session is shared by both stores, so the wait further down covers work queued
        // by either.
        de.greenrobot.dao.async.AsyncSession async = session.startAsyncSession();
        RideStore rides = new GreenDaoRideStore(session, async);
        IncidentStore incidents = new GreenDaoIncidentStore(session, async);
        rides.save(ride("old", 1000));
        Ride newer = ride("new", 5000);
        newer.getGPSSignals().add(new GPSSignal("new", 1, 2, new Date(5000), 0));
        rides.save(newer);
        incidents.save(new Incident("inc-3", "new", 0, 10, new Date(5010)));

        // "new" starts at 5000 ms and "old" at 1000 ms, so newest first puts "new" at index 0.
        assertEquals("new", rides.getAll().get(0).getInternalId());
        rides.delete(newer);
        // The checks that follow need the delete finished, so the test waits until the shared
        // async session has no pending work.
        async.waitForCompletion();

        assertNull(rides.get("new"));
        assertEquals(1, rides.getAll().size());
        assertTrue(incidents.forRide("new").isEmpty());
        // Only "new" had a GPS signal, so a count of zero shows that its signals were deleted with
        // it.
        assertEquals(0, session.getGPSSignalDao().count());
    }
}

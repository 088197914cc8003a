/*
 * Each test builds an UploadRig in a temporary folder, with a backend replacement over its own
 * data folder, the stores, a connector and a wifi signal, and a RideUploadManagerImpl over those
 * parts, a ride status that starts as Started and a session state holding the rig's session. Tests
 * write ride segments and incident clips as small text files in a media folder, then drive wifi,
 * the ride status and the session, and check the outcome in the stores and in the replacement's
 * data folder: objects under s3, ride JSON under rides, and the ride page. The rig is stopped
 * after every test.
 */
package mobi.obletix.dashcam.communicator.upload;

import android.hardware.Camera;

import com.google.common.base.Optional;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import mobi.obletix.common.Observables;
import mobi.obletix.common.State;
import mobi.obletix.dashcam.modules.dashcam.ride.RideStatus;
import mobi.obletix.dashcam.modules.dashcam.ride.incident.IncidentProcessor;
import mobi.obletix.model.Incident;
import mobi.obletix.model.Ride;
import mobi.obletix.model.RideSegment;
import mobi.obletix.model.greendao.DaoMaster;
import mobi.obletix.model.store.GreenDaoIncidentStore;
import mobi.obletix.model.store.IncidentStore;
import mobi.obletix.model.store.RideStore;
import mobi.obletix.model.store.migration.GreenDaoRideStoreMigrator;
import mobi.obletix.user.SessionManager.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.observers.TestSubscriber;

import static mobi.obletix.dashcam.communicator.upload.UploadRig.await;
import static mobi.obletix.dashcam.communicator.upload.UploadRig.read;
import static mobi.obletix.dashcam.communicator.upload.UploadRig.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Ride and incident uploads through RideUploadManagerImpl, built as ApplicationModule builds it. */
@RunWith(RobolectricTestRunner.class)
public class RideUploadManagerImplTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private UploadRig rig;
    private RideStore rideStore;
    private IncidentStore incidentStore;
    /**
     * The manager sees a ride in progress until stopRide pushes Stopped.
     */
    private final State<RideStatus> rideStatus = Observables.create(new RideStatus(RideStatus.Status.Started, true));
    private State<Optional<Session>> session;
    private RideUploadManagerImpl manager;
    private File media;

    @Before
    public void setUp() throws Exception {
        rig = new UploadRig(folder.newFolder("server"));
        media = folder.newFolder("media");
        rideStore = rig.rideStore;
        incidentStore = rig.incidentStore;
        // A State, not a fixed value, so a test can push an absent session to sign out.
        session = Observables.create(Optional.of(rig.session));
        manager = new RideUploadManagerImpl(rig.uploads, rig.communicator.rideService(), rig.trackerStore, rideStatus,
                session.$(), rideStore);
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    private Ride recordRide(String internalId) throws Exception {
        final Date start = new Date(System.currentTimeMillis() - 60000);
        final Ride ride = new Ride(internalId, rig.session.userId, start, media);
        // A timelapse file and a VID file; the first test expects only the timelapse to reach S3
        // and the backend.
        ride.getSegments().add(new RideSegment(internalId, write(new File(media, "rideTimeLapse__" + internalId + "_1.mp4"),
                "timelapse").getAbsolutePath(), Camera.CameraInfo.CAMERA_FACING_BACK, false, start, new Date()));
        ride.getSegments().add(new RideSegment(internalId, write(new File(media, "VID__" + internalId + "_1.mp4"),
                "high def").getAbsolutePath(), Camera.CameraInfo.CAMERA_FACING_BACK, true, start, new Date()));
        rideStore.save(ride);
        return ride;
    }

    private Incident captureIncident(String internalRideId) throws Exception {
        final Incident incident = new Incident("incident-of-" + internalRideId, internalRideId, 1, 5000, new Date());
        // The word written into the clip is what the tests read back from S3.
        incident.setClipPath(write(new File(media, "incident-1-" + internalRideId + ".mp4"), "clip").getAbsolutePath());
        incidentStore.save(incident);
        return incident;
    }

    private void stopRide(Ride ride) {
        // The end is saved before Stopped is pushed, so it is already in the store when the
        // manager reacts to the stop.
        ride.getTimeRange().setEnd(new Date());
        rideStore.save(ride);
        rideStatus.onNext(new RideStatus(RideStatus.Status.Stopped, true));
    }

    private JsonObject backendRide(String id) throws Exception {
        // The replacement keeps each ride as rides/<id>.json in its data folder.
        return JsonParser.parseString(read(new File(rig.dataDir, "rides/" + id + ".json"))).getAsJsonObject();
    }

    @Test
    public void stoppedRideSegmentAndIncidentReachS3AndTheBackend() throws Exception {
        // Wifi is on from the start, so only the ride status holds the uploads back.
        rig.wifi.onNext(true);
        final Ride ride = recordRide("ride-1");
        captureIncident("ride-1");
        final TestSubscriber<Ride> uploadedRides = new TestSubscriber<>();
        final TestSubscriber<Incident> uploadedIncidents = new TestSubscriber<>();
        manager.uploadedRides().subscribe(uploadedRides);
        manager.uploadedIncidents().subscribe(uploadedIncidents);

        // Nothing goes while the ride is recorded.
        Thread.sleep(300);
        assertTrue(uploadedRides.getOnNextEvents().isEmpty());

        stopRide(ride);
        // Waiting for the incident; the checks below expect the ride and its timelapse segment
        // done by then.
        uploadedIncidents.awaitValueCount(1, 10, TimeUnit.SECONDS);

        // The backend's id for the ride is written back into the local ride.
        final String id = rideStore.get("ride-1").getId();
        assertNotNull(id);
        assertEquals(rig.cognitoId, rideStore.get("ride-1").getCognitoId());
        assertTrue(rideStore.get("ride-1").getRideSegments().iterator().next().isUploaded());
        assertEquals(id, uploadedRides.getOnNextEvents().get(0).getId());
        assertEquals("timelapse", read(rig.s3Object("ride/" + id + "/rideTimeLapse__ride-1_1.mp4")));
        assertEquals("clip", read(rig.s3Object("ride/" + id + "/incident-1-ride-1.mp4")));
        // The VID segment is never sent.
        assertFalse(rig.s3Object("ride/" + id + "/VID__ride-1_1.mp4").exists());

        final JsonObject recorded = backendRide(id);
        assertEquals("ride-1", recorded.get("internalId").getAsString());
        assertEquals(ride.getTimeRange().getEnd().getTime(), recorded.get("end").getAsLong());
        // The segment key held by the backend puts the cognitoId prefix ahead of the ride path
        // used with s3Object.
        assertEquals("cognitoId/" + rig.cognitoId + "/ride/" + id + "/rideTimeLapse__ride-1_1.mp4",
                recorded.getAsJsonArray("segments").get(0).getAsJsonObject().get("key").getAsString());
        // One segment only: the VID file is left out of the backend record as well.
        assertEquals(1, recorded.getAsJsonArray("segments").size());
        assertEquals("incident-of-ride-1",
                recorded.getAsJsonArray("incidents").get(0).getAsJsonObject().get("internalId").getAsString());
        // The incident key, resolved under the replacement's s3 folder for the bucket, must name
        // the same file s3Object gives for the clip.
        assertEquals(rig.s3Object("ride/" + id + "/incident-1-ride-1.mp4").getPath(), new File(rig.dataDir, "s3/" + UploadRig.BUCKET
                + "/" + recorded.getAsJsonArray("incidents").get(0).getAsJsonObject().get("key").getAsString()).getPath());
    }

    @Test
    public void incidentQueuedDuringTheRideWaitsForWifi() throws Exception {
        // Wifi is never turned on before the incident is queued here.
        recordRide("ride-2");
        final Incident incident = captureIncident("ride-2");
        final TestSubscriber<Incident> uploadedIncidents = new TestSubscriber<>();
        manager.uploadedIncidents().subscribe(uploadedIncidents);

        manager.queueIncident(incident);
        // In progress turns true as soon as the incident is queued, while wifi is still off.
        assertTrue(await(manager.incidentsUploadInProgress()));
        Thread.sleep(500);
        // Half a second with nothing uploaded shows the incident waiting.
        assertTrue(uploadedIncidents.getOnNextEvents().isEmpty());

        rig.wifi.onNext(true);
        uploadedIncidents.awaitValueCount(1, 10, TimeUnit.SECONDS);
        // The filter waits for the flag to drop back to false after the upload.
        assertFalse(await(manager.incidentsUploadInProgress().filter(inProgress -> !inProgress)));
        final String id = rideStore.get("ride-2").getId();
        assertEquals("clip", read(rig.s3Object("ride/" + id + "/incident-1-ride-2.mp4")));
        assertEquals(1, backendRide(id).getAsJsonArray("incidents").size());
    }

    @Test
    public void logoutDropsTheQueuedIncidents() throws Exception {
        recordRide("ride-3");
        manager.queueIncident(captureIncident("ride-3"));
        assertTrue(await(manager.incidentsUploadInProgress()));

        // The connector is signed out first, then the session goes absent; the queued incident is
        // dropped and in progress turns false.
        rig.connector.logout();
        session.onNext(Optional.absent());
        assertFalse(await(manager.incidentsUploadInProgress()));
        rig.wifi.onNext(true);
        Thread.sleep(500);
        // No s3 folder means nothing reached storage, even with wifi turned on after the sign-out.
        assertFalse(new File(rig.dataDir, "s3").exists());
    }

    @Test
    public void finishedRideIsReportedWhileAQueuedIncidentWaitsForWifi() throws Exception {
        recordRide("ride-4");
        manager.queueIncident(captureIncident("ride-4"));
        assertTrue(await(manager.incidentsUploadInProgress()));
        // A second ride is recorded and stopped while the incident of ride-4 is still queued
        // without wifi.
        stopRide(recordRide("ride-5"));

        // Polls up to 100 times 50 ms, about five seconds, for the backend id.
        for (int i = 0; i < 100 && rideStore.get("ride-5").getId() == null; i++) Thread.sleep(50);
        // The ride's page exists, so ride-5 was reported despite the waiting incident.
        assertTrue(rig.ridePage(rideStore.get("ride-5").getId()).contains("<h1>Ride</h1>"));
    }

    @Test
    public void rideReportedWhileRecordedGetsItsEnd() throws Exception {
        rig.wifi.onNext(true);
        final Ride ride = recordRide("ride-6");
        // Nothing but the incident to upload (the classic camera records no timelapse).
        ride.getSegments().get(0).setUploaded(true);
        final TestSubscriber<Incident> uploadedIncidents = new TestSubscriber<>();
        manager.uploadedIncidents().subscribe(uploadedIncidents);
        manager.queueIncident(captureIncident("ride-6"));
        // The incident is uploaded while the ride is still recorded, so the ride reaches the
        // backend before it has an end.
        uploadedIncidents.awaitValueCount(1, 10, TimeUnit.SECONDS);
        stopRide(ride);

        final String id = rideStore.get("ride-6").getId();
        // Polls up to about five seconds for the backend ride JSON to gain its end.
        for (int i = 0; i < 100 && !backendRide(id).has("end"); i++) Thread.sleep(50);
        // The page shows a real end instead of a dash.
        assertFalse(rig.ridePage(id).contains("End: -"));
    }

    @Test
    public void uploadedIncidentIsStillUploadedAfterARestart() throws Exception {
        rig.wifi.onNext(true);
        recordRide("ride-7");
        // An IncidentProcessor is built over this manager and the incident store, with its other
        // arguments null.
        new IncidentProcessor(null, null, null, manager, incidentStore, null);
        final TestSubscriber<Incident> uploadedIncidents = new TestSubscriber<>();
        manager.uploadedIncidents().subscribe(uploadedIncidents);
        manager.queueIncident(captureIncident("ride-7"));
        uploadedIncidents.awaitValueCount(1, 10, TimeUnit.SECONDS);

        // Started again, the app reads the incident from the database file.
        final GreenDaoRideStoreMigrator db = new GreenDaoRideStoreMigrator(RuntimeEnvironment.getApplication(),
                new File(rig.dataDir, "rides.db").getAbsolutePath(), null);
        assertTrue(new GreenDaoIncidentStore(new DaoMaster(db.getWritableDatabase()).newSession(), null)
                .forRide("ride-7").get(0).isUploaded());
    }
}

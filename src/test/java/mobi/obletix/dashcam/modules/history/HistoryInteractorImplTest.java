package mobi.obletix.dashcam.modules.history;

import android.hardware.Camera;

import com.google.common.base.Optional;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.Date;

import mobi.obletix.common.Observables;
import mobi.obletix.dashcam.communicator.upload.RideUploadManagerImpl;
import mobi.obletix.dashcam.communicator.upload.UploadRig;
import mobi.obletix.dashcam.modules.dashcam.ride.RideStatus;
import mobi.obletix.dashcam.modules.model.RideShareUploadProgress;
import mobi.obletix.model.Incident;
import mobi.obletix.model.Ride;
import mobi.obletix.model.RideSegment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;

import static mobi.obletix.dashcam.communicator.upload.UploadRig.await;
import static mobi.obletix.dashcam.communicator.upload.UploadRig.read;
import static mobi.obletix.dashcam.communicator.upload.UploadRig.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Archive, delete and share through HistoryInteractorImpl, built as ApplicationModule builds it. */
@RunWith(RobolectricTestRunner.class)
public class HistoryInteractorImplTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private UploadRig rig;
    private File media;
    private RideUploadManagerImpl rideUploads;
    private HistoryInteractorImpl interactor;

    @Before
    public void setUp() throws Exception {
        rig = new UploadRig(folder.newFolder("server"));
        media = folder.newFolder("media");
        // A ride in progress, so no upload sweep runs beside these calls.
        rideUploads = new RideUploadManagerImpl(rig.uploads, rig.communicator.rideService(), rig.trackerStore,
                Observables.create(new RideStatus(RideStatus.Status.Started, true)),
                Observable.just(Optional.of(rig.session)), rig.rideStore);
        interactor = new HistoryInteractorImpl(rig.rideStore, rig.incidentStore, null, rig.communicator,
                rideUploads, rig.uploads, null);
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /** A finished ride with a segment, its full video and an incident, known to the backend. */
    private Ride storedRide(String internalId) throws Exception {
        final Ride ride = new Ride(internalId, rig.session.userId, new Date(), media);
        ride.getTimeRange().setEnd(new Date());
        ride.getSegments().add(new RideSegment(internalId, write(new File(media, "VID__" + internalId + "_1.mp4"),
                "segment").getAbsolutePath(), Camera.CameraInfo.CAMERA_FACING_BACK, true, new Date(), new Date()));
        write(ride.getRideVideo(Camera.CameraInfo.CAMERA_FACING_BACK).getFile(), "full video");
        rig.rideStore.save(ride);
        final Incident incident = new Incident("incident-" + internalId, internalId, 1, 1000, new Date());
        incident.setClipPath(write(new File(media, "incident-1-" + internalId + ".mp4"), "clip").getAbsolutePath());
        rig.incidentStore.save(incident);
        return await(rideUploads.reportRide(ride));
    }

    private File backendRide(String id) {
        return new File(rig.dataDir, "rides/" + id + ".json");
    }

    @Test
    public void archiveAndDeleteRemoveTheRideAndItsFilesAfterTheBackend() throws Exception {
        final String archivedId = storedRide("ride-a").getId();
        final String deletedId = storedRide("ride-b").getId();

        assertTrue(await(interactor.archiveRide("ride-a").toList()).isEmpty());
        assertNull(rig.rideStore.get("ride-a"));
        assertFalse(new File(media, "VID__ride-a_1.mp4").exists());
        assertFalse(new File(media, "ride-video-back-ride-a.mp4").exists());
        assertFalse(new File(media, "incident-1-ride-a.mp4").exists());
        final JsonObject archived = JsonParser.parseString(read(backendRide(archivedId))).getAsJsonObject();
        assertTrue(archived.get("archived").getAsBoolean());

        await(interactor.deleteRide("ride-b").toList());
        assertNull(rig.rideStore.get("ride-b"));
        assertFalse(new File(media, "incident-1-ride-b.mp4").exists());
        assertFalse(backendRide(deletedId).exists());
    }

    @Test
    public void backendRefusalKeepsTheRide() throws Exception {
        storedRide("ride-c");
        rig.session.secretKey = "not the session's";

        assertTrue(await(interactor.deleteRide("ride-c").materialize()).isOnError());
        assertEquals("ride-c", rig.rideStore.get("ride-c").getInternalId());
        assertTrue(new File(media, "VID__ride-c_1.mp4").exists());
    }

    @Test
    public void sharedVideoReachesS3AndTheBackend() throws Exception {
        final String id = storedRide("ride-d").getId();
        final File trimmed = write(new File(media, "ride-shared.mp4"), "trimmed");
        rig.wifi.onNext(true);

        final Observable<RideShareUploadProgress> done = interactor.uploadedShareRides()
                .filter(RideShareUploadProgress::isDone).replay().autoConnect(0);
        interactor.shareRideVideo("ride-d", trimmed);
        assertEquals("ride-d", await(done).getRideInternalId());

        final JsonObject shared = JsonParser.parseString(read(backendRide(id))).getAsJsonObject();
        final String key = shared.getAsJsonArray("sharedVideos").get(0).getAsString();
        final String prefix = "cognitoId/" + rig.cognitoId + "/";
        assertTrue(key, key.startsWith(prefix + "ride/" + id + "/"));
        assertEquals("trimmed", read(rig.s3Object(key.substring(prefix.length()))));
    }
}

/*
 * Checks that when the backend refuses to delete a ride, the interactor's delete ends in an error
 * while the ride stays in the local store and its segment file stays on disk. The setup builds an
 * UploadRig whose server data lives in a temporary folder, plus an upload manager and an
 * interactor over the rig's stores. Each test first reports a ride so the backend knows it. It
 * then swaps the session's secret key before asking for the delete.
 */
package mobi.obletix.dashcam.modules.history;

import android.hardware.Camera;

import com.google.common.base.Optional;

import java.io.File;
import java.util.Date;

import mobi.obletix.common.Observables;
import mobi.obletix.dashcam.communicator.upload.RideUploadManagerImpl;
import mobi.obletix.dashcam.communicator.upload.UploadRig;
import mobi.obletix.dashcam.modules.dashcam.ride.RideStatus;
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
import static mobi.obletix.dashcam.communicator.upload.UploadRig.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** HistoryInteractorImpl, built as ApplicationModule builds it, when the backend refuses a delete. */
@RunWith(RobolectricTestRunner.class)
public class HistoryInteractorImplTest {
    /**
     * One fresh folder per test holds both the rig's server data and the ride media, so nothing
     * carries over between tests.
     */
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
        // The interactor gets null for two of its constructor arguments, and the rest come from
        // the rig and the upload manager built above.
        interactor = new HistoryInteractorImpl(rig.rideStore, rig.incidentStore, null, rig.communicator,
                rideUploads, rig.uploads, null);
    }

    @After
    public void tearDown() {
        // Stops the rig so the next test starts against a new server.
        rig.stop();
    }

    /** A finished ride with a segment, known to the backend. */
    private Ride storedRide(String internalId) throws Exception {
        final Ride ride = new Ride(internalId, rig.session.userId, new Date(), media);
        // Setting an end time makes the ride finished rather than still recording.
        ride.getTimeRange().setEnd(new Date());
        // The segment file holds a short text, so the later existence check has a real file to
        // look for.
        ride.getSegments().add(new RideSegment(internalId, write(new File(media, "VID__" + internalId + "_1.mp4"),
                "segment").getAbsolutePath(), Camera.CameraInfo.CAMERA_FACING_BACK, true, new Date(), new Date()));
        rig.rideStore.save(ride);
        // Blocks until reportRide emits, so the backend has the ride before the test continues.
        return await(rideUploads.reportRide(ride));
    }

    @Test
    public void backendRefusalKeepsTheRide() throws Exception {
        storedRide("ride-c");
        // The key is changed only after the ride is reported, so the report succeeds and only the
        // later delete is refused.
        rig.session.secretKey = "not the session's";

        // materialize turns the error into a notification, so await returns it instead of
        // throwing, and isOnError confirms the delete failed.
        assertTrue(await(interactor.deleteRide("ride-c").materialize()).isOnError());
        assertEquals("ride-c", rig.rideStore.get("ride-c").getInternalId());
        // The media file is named as in storedRide, so its survival shows the refused delete
        // removed no local video.
        assertTrue(new File(media, "VID__ride-c_1.mp4").exists());
    }
}

/*
 * Uploads files through the upload manager to the backend's S3 replacement, then checks which
 * objects appear under the user's Cognito folder on disk. Each test gets a fresh UploadRig in its
 * own temporary folder, and the rig's backend is stopped after the test. The tests queue uploads
 * or start a log upload, then change the rig's Wi-Fi state, log out, or push a voucher. Progress
 * is watched with a TestSubscriber or with the rig's blocking await.
 */
package mobi.obletix.dashcam.communicator.upload;

import com.google.common.base.Optional;

import java.io.File;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

import mobi.obletix.user.SessionManager.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.observers.TestSubscriber;

import static mobi.obletix.dashcam.communicator.upload.UploadRig.await;
import static mobi.obletix.dashcam.communicator.upload.UploadRig.read;
import static mobi.obletix.dashcam.communicator.upload.UploadRig.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** UploadManagerImpl over S3AwsConnector against the S3 replacement; LogsUploadManager. */
@RunWith(RobolectricTestRunner.class)
public class S3UploadTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private UploadRig rig;

    @Before
    public void setUp() throws Exception {
        // This folder becomes the rig's data directory, and s3Object resolves uploaded keys
        // beneath it.
        rig = new UploadRig(folder.newFolder("server"));
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void uploadsWaitForWifiThenGoInOrder() throws Exception {
        final File first = write(new File(folder.getRoot(), "a.mp4"), "first");
        final File second = write(new File(folder.getRoot(), "b.mp4"), "second");
        final TestSubscriber<Double> firstProgress = new TestSubscriber<>();
        rig.uploads.upload("ride/r1/a.mp4", first).subscribe(firstProgress);
        final Observable<Double> secondProgress = rig.uploads.upload("ride/r1/b.mp4", second);

        // The rig starts with Wi-Fi off, so after this pause neither upload may have reached S3
        // and the first progress stream must still be open.
        Thread.sleep(500);
        assertFalse(rig.s3Object("ride/r1/a.mp4").exists());
        firstProgress.assertNoTerminalEvent();

        // Turning Wi-Fi on releases the queue, and both uploads are expected to finish.
        rig.wifi.onNext(true);
        // last() blocks until the second upload ends, and the delta of 0 requires its final
        // progress to be exactly 1.0.
        assertEquals(1.0, await(secondProgress.last()), 0);
        firstProgress.awaitTerminalEvent(1, TimeUnit.SECONDS);
        firstProgress.assertCompleted();
        assertEquals("first", read(rig.s3Object("ride/r1/a.mp4")));
        assertEquals("second", read(rig.s3Object("ride/r1/b.mp4")));
    }

    @Test
    public void logoutStopsAndForgetsTheUsersTransfers() throws Exception {
        final File file = write(new File(folder.getRoot(), "c.mp4"), "clip");
        final TestSubscriber<Double> progress = new TestSubscriber<>();
        rig.uploads.upload("ride/r2/c.mp4", file).subscribe(progress);

        // Logging out must end the pending upload with a CancellationException and clear the
        // Cognito id.
        rig.connector.logout();
        progress.awaitTerminalEvent(5, TimeUnit.SECONDS);
        progress.assertError(CancellationException.class);
        assertFalse(await(rig.connector.cognitoId()).isPresent());

        // Nobody is signed in: a new upload fails at once, and Wi-Fi sends nothing.
        final TestSubscriber<Double> later = new TestSubscriber<>();
        rig.uploads.upload("ride/r2/c.mp4", file).subscribe(later);
        later.awaitTerminalEvent(5, TimeUnit.SECONDS);
        later.assertError(IllegalStateException.class);
        // Wi-Fi turning on after the logout must not revive the cancelled transfer, so 300 ms
        // later the object is still absent.
        rig.wifi.onNext(true);
        Thread.sleep(300);
        assertFalse(rig.s3Object("ride/r2/c.mp4").exists());
    }

    @Test
    public void logsFolderIsUploadedOnceTheUsersIdentityIsKnown() throws Exception {
        final File logsDir = folder.newFolder("logs");
        write(new File(logsDir, "2026-12-17-06-00-00.log"), "old log");
        write(new File(logsDir, "2026-12-17-07-00-00.log"), "new log");
        // The order mirrors start-up: Wi-Fi is on and the voucher stream is empty before the
        // manager exists, and the user's voucher arrives only afterwards.
        rig.wifi.onNext(true);
        // At start the kept session is there before the user, and so the identity, is fetched.
        rig.vouchers.onNext(Optional.absent());

        new LogsUploadManager(rig.uploads, logsDir, Observable.just(Optional.<Session>absent(), Optional.of(rig.session)));
        rig.vouchers.onNext(Optional.of(rig.session.voucher()));

        final File uploaded = rig.s3Object("logs/2026-12-17-07-00-00.log");
        // Polls for up to 100 × 50 ms = 5 s for the newer log, then checks that both logs were
        // uploaded under "logs/" with their file names.
        for (int i = 0; i < 100 && !uploaded.exists(); i++) Thread.sleep(50);
        assertEquals("new log", read(uploaded));
        assertEquals("old log", read(rig.s3Object("logs/2026-12-17-06-00-00.log")));
    }
}

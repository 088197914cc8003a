/*
 * Builds the whole upload setting in the constructor, in an order the later steps depend on. It
 * starts the backend under dataDir and writes the S3 endpoint into the app's meta-data. It then
 * signs a user in, builds the S3 connector from the session's voucher stream and the Wi-Fi state,
 * and blocks until the connector reports a Cognito id. Only after that does it wrap the connector
 * in UploadManagerImpl and open the stores. Tests drive the rig through the public wifi and
 * vouchers states and find uploads on disk through s3Object, which needs both BUCKET and
 * cognitoId. The static write, read and await helpers serve the tests.
 */
package mobi.obletix.dashcam.communicator.upload;

import android.app.Application;

import com.google.common.base.Optional;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import mobi.obletix.common.Observables;
import mobi.obletix.common.State;
import mobi.obletix.common.application.LifeCycleObserver;
import mobi.obletix.communicator.Communicator;
import mobi.obletix.communicator.ServiceContext;
import mobi.obletix.communicator.Voucher;
import mobi.obletix.communicator.aws.S3AwsConnector;
import mobi.obletix.communicator.user.UserUpdater;
import mobi.obletix.model.greendao.DaoMaster;
import mobi.obletix.model.greendao.DaoSession;
import mobi.obletix.model.store.GreenDaoIncidentStore;
import mobi.obletix.model.store.GreenDaoRideStore;
import mobi.obletix.model.store.IncidentStore;
import mobi.obletix.model.store.RideStore;
import mobi.obletix.model.store.migration.GreenDaoRideStoreMigrator;
import mobi.obletix.stubs.server.BackendServer;
import mobi.obletix.user.LoginResult;
import mobi.obletix.user.SessionManager.Session;

import org.robolectric.RuntimeEnvironment;

import rx.Observable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The upload tests' setting, built as ApplicationModule builds it: the backend replacement, a
 * user signed in there, the S3 connector pointed at the replacement's S3 through the app's
 * meta-data, Wi-Fi off, the upload manager, and the ride, incident and tracker stores.
 */
public class UploadRig {
    /**
     * Given to the connector and also used in s3Object's path, so the two always point at the same
     * bucket folder.
     */
    public static final String BUCKET = "test-bucket";

    public final File dataDir;
    public final BackendServer backend;
    public final Communicator communicator;
    public final Session session = new Session();
    /**
     * Starts false, so uploads stay queued until a test pushes true.
     */
    public final State<Boolean> wifi = Observables.create(false);
    /** The session's credentials the user (and so the Cognito identity) is fetched with. */
    public final State<Optional<Voucher>> vouchers;
    public final S3AwsConnector connector;
    public final UploadManagerImpl uploads;
    public final String cognitoId;
    public final RideStore rideStore;
    public final IncidentStore incidentStore;
    public final TrackerStore trackerStore;

    public UploadRig(File dataDir) throws Exception {
        this.dataDir = dataDir;
        // Every URL below is built from backend.port(), not from the argument passed here.
        backend = BackendServer.start(0, dataDir);
        final Application app = RuntimeEnvironment.getApplication();
        // The endpoint goes into the app's meta-data before the connector is built, and it points
        // at the backend's /s3/ path.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("mobi.obletix.dashcam.communicator.upload.s3_endpoint",
                        "http://127.0.0.1:" + backend.port() + "/s3/");
        communicator = new Communicator(new ServiceContext(
                "http://127.0.0.1:" + backend.port() + "/api/", "1", app.getPackageName()));

        // Signs in against the backend and copies the three login values into session, whose
        // voucher then seeds vouchers.
        final LoginResult login = await(communicator.userService().loginWithFacebook("fb-uploads"));
        session.userId = login.userId;
        session.sessionId = login.sessionId;
        session.secretKey = login.secretKey;
        vouchers = Observables.create(Optional.of(session.voucher()));
        final UserUpdater userUpdater = new UserUpdater(communicator, vouchers.$(), Optional.absent(), new LifeCycleObserver());
        connector = new S3AwsConnector(BUCKET, "local:pool", "local", "login.test", app, userUpdater, wifi.$());
        // Blocks for up to 10 s through await; the filter skips absent ids, so the first present
        // Cognito id is kept.
        cognitoId = await(connector.cognitoId().filter(Optional::isPresent)).get();
        uploads = new UploadManagerImpl(connector);

        // Both the ride store and the incident store share one DaoSession over rides.db in
        // dataDir, and each gets its own async session.
        final DaoSession dao = new DaoMaster(new GreenDaoRideStoreMigrator(app,
                new File(dataDir, "rides.db").getAbsolutePath(), null).getWritableDatabase()).newSession();
        rideStore = new GreenDaoRideStore(dao, dao.startAsyncSession());
        incidentStore = new GreenDaoIncidentStore(dao, dao.startAsyncSession());
        trackerStore = new GreenDaoTrackerStore(app, new File(dataDir, "tracker.db").getAbsolutePath(), connector);
    }

    public void stop() {
        backend.stop();
    }

    /** Where the S3 replacement keeps the user's object. */
    public File s3Object(String key) {
        // For example, the key "ride/r1/a.mp4" resolves to
        // dataDir/s3/test-bucket/cognitoId/<cognitoId>/ride/r1/a.mp4.
        return new File(dataDir, "s3/" + BUCKET + "/cognitoId/" + cognitoId + "/" + key);
    }

    /** The ride page the backend replacement serves (what OpenRidePageActivity loads). */
    public String ridePage(String id) throws IOException {
        // Reads the whole page as UTF-8, and try-with-resources closes the stream.
        try (InputStream in = new URL("http://127.0.0.1:" + backend.port() + "/ride/" + id).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static File write(File file, String text) throws IOException {
        // Creates missing parent directories so files can be written into new folders, and returns
        // the same file for chaining.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static <T> T await(Observable<T> signal) {
        // Waits for the first item; after 10 s the timeout turns a stalled signal into an
        // exception instead of a hang, and an error or empty signal also throws.
        return signal.timeout(10, TimeUnit.SECONDS).toBlocking().first();
    }
}

/*
 * Checks that ObletixVideoContentProvider serves only the signed-in user's published media. It
 * activates a hand-made LoginResult in a SessionManagerImpl and builds a StorageManager on that
 * session. It then registers the provider under the videos authority and injects the storage
 * manager into it by hand. A file in the published media folder must be readable through
 * UIHelper.getUri and typed video/mp4, and a file in the app's files directory must be refused
 * with FileNotFoundException.
 */
package mobi.obletix.dashcam.modules.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ProviderInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mobi.obletix.communicator.Communicator;
import mobi.obletix.communicator.ServiceContext;
import mobi.obletix.dashcam.modules.utils.UIHelper;
import mobi.obletix.dashcam.storage.StorageManager;
import mobi.obletix.user.LoginManagerImpl;
import mobi.obletix.user.LoginResult;
import mobi.obletix.user.SessionManagerImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** An outside player opens a ride video through the provider at UIHelper.getUri's Uri. */
@RunWith(RobolectricTestRunner.class)
public class ObletixVideoContentProviderTest {
    private StorageManager storageManager;

    @After
    public void tearDown() {
        storageManager.stop();
    }

    @Test
    public void opensTheUsersRideVideoByItsUriAndNothingElse() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final SessionManagerImpl sessionManager = new SessionManagerImpl(
                app.getSharedPreferences("provider-test", Context.MODE_PRIVATE),
                new LoginManagerImpl(new Communicator(new ServiceContext("http://127.0.0.1:1/api/", "1", app.getPackageName()))));
        final LoginResult login = new LoginResult();
        login.userId = "user-1";
        login.sessionId = "session-1";
        login.secretKey = "secret-1";
        // The session is activated before StorageManager is built, so the storage manager is made
        // with a user signed in.
        sessionManager.activate(login);
        storageManager = new StorageManager(sessionManager, Observable.never(), app);

        final ProviderInfo info = new ProviderInfo();
        // The content resolver routes by authority, so this must be the authority in the Uri that
        // UIHelper.getUri builds.
        info.authority = "mobi.obletix.dashcam.videos";
        final ObletixVideoContentProvider provider =
                Robolectric.buildContentProvider(ObletixVideoContentProvider.class).create(info).get();
        // The user's storage as the graph would inject it; this one has a user signed in.
        provider.storageManager = storageManager;

        final File video = new File(storageManager.getPublishedMediaStorageDirectory(), "ride-video-back-ride-1.mp4");
        Files.write(video.toPath(), "video".getBytes(StandardCharsets.UTF_8));
        // The whole stream must read back as the five bytes written; try-with-resources closes it.
        try (InputStream in = app.getContentResolver().openInputStream(UIHelper.getUri(app, video.getAbsolutePath()))) {
            assertEquals("video", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals("video/mp4", app.getContentResolver().getType(UIHelper.getUri(app, video.getAbsolutePath())));

        final File outside = new File(app.getFilesDir(), "secret.txt");
        Files.write(outside.toPath(), "secret".getBytes(StandardCharsets.UTF_8));
        // Only FileNotFoundException counts as a refusal, and any other exception fails the test.
        try {
            app.getContentResolver().openInputStream(UIHelper.getUri(app, outside.getAbsolutePath())).close();
            fail("A file outside the user's media folder was served");
        } catch (FileNotFoundException expected) {
        }
    }
}

/*
 * Runs StorageManager's device cleanup over Robolectric's external files directory, whose size is
 * fixed with ShadowStatFs, for a session manager holding user "42". Files are written with chosen
 * names, sizes and ages into the published media folder. A first cleanup at the default limit
 * removes the oldest lowest-priority files until enough is freed. A second, after the
 * MaxAllowUserFolderStorage tweak is set to 0.01, removes only files past their priority's
 * retention.
 */
package mobi.obletix.dashcam.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.google.common.base.Optional;

import mobi.obletix.common.reactive.ReplaySubjectView;
import mobi.obletix.common.tweaks.Tweaks;
import mobi.obletix.user.LoginResult;
import mobi.obletix.user.SessionManager;
import rx.Observable;
import rx.subjects.ReplaySubject;

@RunWith(RobolectricTestRunner.class)
public class StorageManagerTest {
    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;

    private Context context;
    private StorageManager storageManager;
    private File folder;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Tweaks.init(context);
        File external = context.getExternalFilesDir(null);
        // Reports the directory as mounted, which the storage manager is given as its media
        // location.
        ShadowEnvironment.setExternalStorageState(external, Environment.MEDIA_MOUNTED);
        // 4096-byte blocks: one block (4096 bytes) free.
        ShadowStatFs.registerStats(external, 1000, 1, 1);
        // The second argument never emits, so nothing but the direct calls below triggers a
        // cleanup.
        storageManager = new StorageManager(new SignedIn("42"), Observable.never(), context);
        folder = storageManager.getPublishedMediaStorageDirectory();
    }

    @After
    public void tearDown() {
        storageManager.stop();
    }

    /**
     * Writes size zero bytes and backdates the modification time by age milliseconds; cleanup
     * compares ages using that time.
     */
    private File file(String name, int size, long age) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    @Test
    public void cleanupDeletesTheLowestPriorityOldestFilesFirstAndKeepsWhatItMust() throws IOException {
        // File names select the priority class; ages run from 30 days down to one minute, and the
        // six sizes sum to 12000 bytes.
        File skeleton = file("ride-skeleton-u.binary", 1000, 30 * DAY);
        File fullVideo = file("ride-video-back-u.mp4", 2000, 20 * MINUTE);
        File oldSegment = file("VID__u_20260101_000000.mp4", 3000, 10 * MINUTE);
        File newSegment = file("VID__u_20260101_001000.mp4", 3000, MINUTE);
        File incident = file("incident-1-u.mp4", 2000, 2 * DAY);
        File thumbnail = file("ride-thumbnail-back-u_thumbnail.jpeg", 1000, 8 * DAY);
        // Confirms the files sit under the directory whose StatFs figures were registered, so the
        // usage computed covers them.
        assertTrue(folder.getAbsolutePath().startsWith(context.getExternalFilesDir(null).getAbsolutePath()));

        // 12000 of 16096 bytes (74.6%) against the default 50%: 3952 bytes to free, which the two
        // old Lowest files cover, so the older thumbnail (Medium) stays.
        storageManager.cleanupDeviceStorageIfNeeded();
        // Lowest files go oldest first: the 20-minute full video frees 2000, which is short of
        // 3952, then the 10-minute segment brings it to 5000, so the 1-minute segment is never
        // reached.
        assertFalse(fullVideo.exists());
        assertFalse(oldSegment.exists());
        assertTrue(thumbnail.exists());

        // Asked for nearly all: only files past their priority's retention go.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(Tweaks.key("MaxAllowUserFolderStorage"), "0.01").commit();
        storageManager.cleanupDeviceStorageIfNeeded();
        assertFalse(thumbnail.exists());
        assertTrue(newSegment.exists());
        assertTrue(incident.exists());
        assertTrue(skeleton.exists());
    }

    /** A session manager that holds one user's session. */
    private static class SignedIn implements SessionManager {
        private final ReplaySubject<Optional<Session>> session = ReplaySubject.create();

        SignedIn(String userId) {
            Session s = new Session();
            s.userId = userId;
            // Pushed in the constructor; the ReplaySubject replays it to subscribers that arrive
            // later.
            session.onNext(Optional.of(s));
        }

        @Override
        public ReplaySubjectView<Optional<Session>> activeSession() {
            return new ReplaySubjectView<>(session);
        }

        @Override
        public Observable<SessionStatus> sessionStatus() {
            return Observable.just(SessionStatus.LoggedIn);
        }

        @Override
        public void activate(LoginResult loginResult) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void deactivate() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void update(String firstName, String lastName) {
            throw new UnsupportedOperationException();
        }
    }
}

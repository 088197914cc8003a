/*
 * Checks that GreenDaoTrackerStore keeps upload state in the database file at the given path: two
 * transfers are started, advanced and one completed, the other restarted, then a second store
 * opened on the same file must read those values back, after which a failure and forgetAll are
 * checked.
 */
package mobi.obletix.dashcam.communicator.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.obletix.communicator.aws.AwsConnector;

@RunWith(RobolectricTestRunner.class)
public class GreenDaoTrackerStoreTest {
    // The tracker store does not call the connector.
    private final AwsConnector aws = null;

    @Test
    public void transfersKeepTheirStateAcrossReopeningUntilForgotten() {
        Context context = RuntimeEnvironment.getApplication();
        // The folders above the database file are created first, as the store is handed only the
        // file path.
        File dbDir = new File(context.getFilesDir(), "nx/users/42/db");
        dbDir.mkdirs();
        String dbPath = dbDir.getAbsolutePath() + "/obletix-tracker-store";

        TrackerStore store = new GreenDaoTrackerStore(context, dbPath, aws);
        store.started("ride/1/a.mp4", new File("/v/a.mp4"), 100);
        store.started("ride/1/b.mp4", new File("/v/b.mp4"), 200);
        store.progress("ride/1/a.mp4", 40, 100);
        store.progress("ride/1/b.mp4", 200, 200);
        store.completed("ride/1/b.mp4");
        // Restarting an upload starts its count again.
        store.started("ride/1/a.mp4", new File("/v/a.mp4"), 100);
        store.progress("ride/1/a.mp4", 10, 100);

        // A second store on the same path reads from the file, not from the first store's memory.
        store = new GreenDaoTrackerStore(context, dbPath, aws);
        assertTrue(new File(dbPath).exists());
        // 10, not 40: the restart reset the count, then progress reached 10 of 100.
        assertEquals(10, store.get("ride/1/a.mp4").getBytesDone());
        // b stays completed across the reopening after its 200 of 200 bytes.
        assertTrue(store.get("ride/1/b.mp4").isCompleted());

        store.failed("ride/1/a.mp4");
        assertEquals(TrackerStore.State.Failed, store.get("ride/1/a.mp4").getState());
        // forgetAll drops completed transfers too, so b is gone.
        store.forgetAll();
        assertNull(store.get("ride/1/b.mp4"));
    }
}

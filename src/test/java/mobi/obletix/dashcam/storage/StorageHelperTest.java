package mobi.obletix.dashcam.storage;

import static org.junit.Assert.assertTrue;

import com.google.common.base.Optional;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorageHelperTest {
    @Test
    public void externalMemoryIsTheAppsOwnFolderWithItsSizes() {
        final File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        ShadowEnvironment.setExternalStorageState(dir, Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(dir, 1000, 400, 300);
        final Optional<File> folder = StorageHelper.externalMemory(RuntimeEnvironment.getApplication());
        assertTrue(folder.isPresent());
        final Optional<Long> free = StorageHelper.getAvailableExternalMemorySize(folder.get());
        final Optional<Long> total = StorageHelper.getTotalMemorySize(folder.get());
        assertTrue(free.isPresent() && total.isPresent() && free.get() <= total.get());
    }
}

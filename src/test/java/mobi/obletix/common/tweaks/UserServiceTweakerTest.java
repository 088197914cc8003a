/*
 * Checks that UserServiceTweaker writes the user tweaks pushed through a subject onto the Tweaks
 * singleton: server values replace defaults, unknown names are ignored, the values are kept in the
 * app preferences so a later Tweaks.init sees them, and a tweak the server stops naming returns to
 * its default.
 */
package mobi.obletix.common.tweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import mobi.obletix.dashcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserServiceTweakerTest {
    @Test
    public void theServersValueWinsOverATweaksDefaultAndOutlivesTheRun() {
        final Application app = RuntimeEnvironment.getApplication();
        // Tweaks is set up before the tweaker so the defaults are in place to be overridden.
        Tweaks.init(app);
        // The preferences the app hands to its Tweaker
        final SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.ApplicationReferences), Context.MODE_PRIVATE);
        final PublishSubject<Map> userTweaks = PublishSubject.create();
        // The tweaker is not kept; it works only through what it does with userTweaks.
        new UserServiceTweaker(prefs, userTweaks);
        // The defaults, before the server has named anything.
        assertFalse(Tweaks.$().Enable_EGL_Camera.get());
        assertFalse(Tweaks.$().NeverAutoStartRide.get());
        assertTrue(Tweaks.$().OverheatActions.get().contains(OverheatActions.DimScreen));

        // As gson reads the user's tweaks: numbers are doubles, lists are lists
        final Map<String, Object> server = new HashMap<>();
        server.put("NeverAutoStartRide", true);
        // The double 2500000.0 must come out as the integer 2500000.
        server.put("HighResBitRate", 2500000.0);
        server.put("MaxAllowUserFolderStorage", 0.25);
        // An empty list replaces the default set that held DimScreen.
        server.put("OverheatActions", Arrays.asList());
        // A name with no matching tweak is skipped without failing the update.
        server.put("NoSuchTweak", 1.0);
        userTweaks.onNext(server);
        assertTrue(Tweaks.$().NeverAutoStartRide.get());
        assertEquals(2500000, Tweaks.$().HighResBitRate.get().intValue());
        assertEquals(0.25, Tweaks.$().MaxAllowUserFolderStorage.get(), 0);
        assertTrue(Tweaks.$().OverheatActions.get().isEmpty());
        // ShowMap, not in the map, keeps its default of true.
        assertTrue(Tweaks.$().ShowMap.get());

        // The next run reads the kept values before any Tweaker exists
        Tweaks.init(app);
        assertTrue(Tweaks.$().NeverAutoStartRide.get());

        // A tweak the server stops naming is back to its default
        server.remove("NeverAutoStartRide");
        userTweaks.onNext(server);
        // Only the removed tweak resets; MaxAllowUserFolderStorage, still in the map, keeps 0.25.
        assertFalse(Tweaks.$().NeverAutoStartRide.get());
        assertEquals(0.25, Tweaks.$().MaxAllowUserFolderStorage.get(), 0);
    }
}

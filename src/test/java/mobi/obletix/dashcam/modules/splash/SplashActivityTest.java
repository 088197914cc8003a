/*
 * Starts the app with AppUnderTest over a backend kept in a temporary folder, then launches
 * SplashActivity and reads which activity it opened. The cases differ by stored state: no session;
 * a stored session before and after the onboarding flag is set; and a stored session that a fresh
 * backend no longer knows, which must log out and route back to login.
 */
package mobi.obletix.dashcam.modules.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import mobi.obletix.dashcam.AppUnderTest;
import mobi.obletix.dashcam.ObletixApplication;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.base.MainActivity;
import mobi.obletix.dashcam.modules.login.LoginActivity;
import mobi.obletix.dashcam.modules.login.MainActivityOpener;
import mobi.obletix.dashcam.modules.onboarding.OnboardingActivity;
import mobi.obletix.stubs.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the app starts, builds its graph, and the launcher sends the user on. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new backend folder, and tearDown stops it.
        backend = AppUnderTest.start(folder.newFolder());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static Intent launch() {
        // setup() runs create, start and resume; the splash has already chosen its target and
        // finished when it returns, which the assertion requires.
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void noSessionGoesToLoginAndTheGraphIsWhole() {
        // Every binding the graph's entries need resolves.
        ((ObletixApplication) RuntimeEnvironment.getApplication()).getObjectGraph().validate();

        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void storedSessionGoesToOnboardingThenToMain() {
        AppUnderTest.signIn("fb-token-splash");

        // Started again, the app finds the session it stored.
        AppUnderTest.restart();
        // With a session but no onboarding flag, the launcher routes to onboarding.
        assertEquals(OnboardingActivity.class.getName(), launch().getComponent().getClassName());

        // commit() writes synchronously, so the next launch reads the flag; with it set, routing
        // goes to MainActivity.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(RuntimeEnvironment.getApplication().getString(R.string.ApplicationReferences), Context.MODE_PRIVATE)
                .edit().putBoolean(MainActivityOpener.ONBOARDING_FLOW_DONE, true).commit();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void aSessionTheBackendRefusesEndsAtTheLoginWithoutACrash() throws Exception {
        AppUnderTest.signIn("fb-token-22");
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(RuntimeEnvironment.getApplication().getString(R.string.ApplicationReferences), Context.MODE_PRIVATE)
                .edit().putBoolean(MainActivityOpener.ONBOARDING_FLOW_DONE, true).commit();
        // Stopped before the restart so the session stored against it is unknown to the new
        // backend.
        backend.stop();
        // The app starts again, with its session, at a backend that forgot it.
        backend = AppUnderTest.start(folder.newFolder());
        // The splash still routes on the stored session; its intent is reused below to create
        // MainActivity.
        final Intent main = launch();
        final ObletixApplication app = (ObletixApplication) RuntimeEnvironment.getApplication();
        // Blocks until the session manager holds no session, which happens once the refused
        // session has been logged out.
        AppUnderTest.waitFor("the logout", () -> !app.sessionManager.activeSession().getValue().isPresent());

        // Created after the logout; as on a device, an activity that finishes in onCreate is destroyed next.
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        final Intent splash = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The restarted splash, now without a session, routes to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(Robolectric.buildActivity(SplashActivity.class, splash).setup().get())
                .getNextStartedActivity().getComponent().getClassName());
    }
}

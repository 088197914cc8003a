/*
 * Robolectric tests of the sign-in screens against a BackendServer that AppUnderTest starts in a
 * temporary folder for each test. They cover asking for an SMS code, checking it, the name screen,
 * Facebook login, and logging out when the backend answers unauthorized. Helpers find the fragment
 * in the container, fill EditTexts, and poll through AppUnderTest.waitFor until a fragment or a
 * started activity appears. Codes are read back from the backend's record of the SMS it sent to
 * PHONE.
 */
package mobi.obletix.dashcam.modules.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mobi.obletix.dashcam.AppUnderTest;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.onboarding.OnboardingActivity;
import mobi.obletix.dashcam.modules.splash.SplashActivity;
import mobi.obletix.stubs.server.BackendServer;
import mobi.obletix.user.SessionManager.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 to 5 and 7: the sign-in screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The backend records the typed "5551234567" under this full number, so lastSmsCode looks it
     * up with it.
     */
    private static final String PHONE = "+15551234567";

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;
    private ActivityController<LoginActivity> screen;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = AppUnderTest.start(folder.newFolder());
        screen = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = screen.get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /**
     * Each getNextStartedActivity call removes one queued intent, so intents for other screens are
     * skipped until the wanted one comes.
     */
    private void waitForNextScreen(Class<?> screen) {
        AppUnderTest.waitFor(screen.getSimpleName(), () -> {
            final Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(screen.getName());
        });
    }

    private Session session() {
        return activity.sessionManager.activeSession().getValue().get();
    }

    private void requestCode() {
        assertTrue(shown() instanceof LoginFragment);
        type(R.id.edit_phone, "5551234567");
        view(R.id.btn_request_sms_code).performClick();
        AppUnderTest.waitFor("the code screen", () -> shown() instanceof VerifySmsFragment);
    }

    // Box 0 is filled last, so the six boxes are full only once and one verification is sent.
    private void enterCode(String code) {
        // Clearing box 0 first stops a digit left from an earlier entry from completing all six
        // boxes while the others are still being typed.
        type(R.id.edit_code_0, "");
        final int[] boxes = {R.id.edit_code_1, R.id.edit_code_2, R.id.edit_code_3, R.id.edit_code_4, R.id.edit_code_5};
        for (int i = 0; i < 5; i++) {
            type(boxes[i], code.substring(i + 1, i + 2));
        }
        type(R.id.edit_code_0, code.substring(0, 1));
    }

    /** A new user signs in with the code the backend sent, and is asked for the name. */
    private void signInByCode() {
        requestCode();
        enterCode(backend.lastSmsCode(PHONE));
        AppUnderTest.waitFor("the name screen", () -> shown() instanceof EnterUserInfoFragment);
    }

    @Test
    public void requestingACodeShowsTheCodeScreen() {
        requestCode();
        // The code the backend sent has six digits, one per input box.
        assertEquals(6, backend.lastSmsCode(PHONE).length());
        assertEquals(View.VISIBLE, view(R.id.enter_confirmation_code).getVisibility());
    }

    @Test
    public void aCodeSentWhileTheUserIsAwayShowsTheCodeScreenOnReturn() {
        type(R.id.edit_phone, "5551234567");
        view(R.id.btn_request_sms_code).performClick();
        // Saving state and stopping models the user leaving while the code request is still
        // running.
        screen.pause().saveInstanceState(new Bundle()).stop();
        AppUnderTest.waitFor("the code sent",
                () -> activity.interactor.requestSmsProgress().toBlocking().first() == LoginInteractor.Progress.Completed);
        // Only on return does the activity switch to the code screen.
        screen.restart().resume();
        AppUnderTest.waitFor("the code screen", () -> shown() instanceof VerifySmsFragment);
    }

    @Test
    public void aSecondSignInAsksForTheNameOnce() {
        signInByCode();
        final List<Fragment> nameScreens = new ArrayList<>();
        // Registered after the first sign-in, so only name screens created later are counted;
        // false leaves child fragment managers out.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager manager, Fragment fragment, Bundle state) {
                if (fragment instanceof EnterUserInfoFragment) nameScreens.add(fragment);
            }
        }, false);

        // back to the phone number, and signed in by code again
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        signInByCode();
        ShadowLooper.idleMainLooper();
        // The second sign-in must not create another name screen.
        assertEquals(1, nameScreens.size());
    }

    @Test
    public void wrongCodeShowsAnErrorTheRightOneAsksANewUserForTheName() {
        requestCode();
        final String code = backend.lastSmsCode(PHONE);
        // Picks a six-digit code that is sure to differ from the one sent.
        enterCode(code.equals("000000") ? "000001" : "000000");
        AppUnderTest.waitFor("the code error", () -> view(R.id.error_validating_sms).getVisibility() == View.VISIBLE);
        // A wrong code leaves no active session.
        assertFalse(activity.sessionManager.activeSession().getValue().isPresent());

        enterCode(code);
        AppUnderTest.waitFor("the name screen", () -> shown() instanceof EnterUserInfoFragment);
        assertTrue(activity.sessionManager.activeSession().getValue().isPresent());
    }

    @Test
    public void nameGoesToTheBackendThenTheAppOpens() throws Exception {
        signInByCode();

        type(R.id.edit_user_name, "Ann Lee Smith");
        view(R.id.link_update_user).performClick();
        waitForNextScreen(OnboardingActivity.class);
        // The first word of the typed name becomes the first name and the rest the last name.
        assertEquals("Ann", session().firstName);
        assertEquals("Lee Smith", session().lastName);
        // The backend keeps its data in state.json in its data folder, and the check expects its
        // pretty-printed form with a space after the colon.
        final String kept = new String(Files.readAllBytes(new File(backend.dataDir(), "state.json").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(kept, kept.contains("\"lastName\": \"Lee Smith\""));
    }

    @Test
    public void facebookLoginOpensTheApp() {
        view(R.id.btn_login_facebook).performClick();
        // Hands the login manager a successful Facebook result in place of a real Facebook
        // sign-in.
        com.facebook.login.LoginManager.getInstance().deliverSuccess(new AccessToken("fb-token-4", "fb-user-4"));
        waitForNextScreen(OnboardingActivity.class);
        assertTrue(activity.isFinishing());
        assertTrue(session().userId.length() > 0);
    }

    @Test
    public void unauthorizedAnswerLogsOut() throws Exception {
        signInByCode();

        // The backend starts again without the session it gave.
        final int port = backend.port();
        backend.stop();
        backend = BackendServer.start(port, folder.newFolder());

        type(R.id.edit_user_name, "Ann");
        view(R.id.link_update_user).performClick();
        AppUnderTest.waitFor("the logout", () -> !activity.sessionManager.activeSession().getValue().isPresent());
        // The user is logged out and the name screen also shows its update error.
        AppUnderTest.waitFor("the name error", () -> view(R.id.error_updating_user).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theNextScreenOpensOnce() {
        signInByCode();
        type(R.id.edit_user_name, "Ann");
        view(R.id.link_update_user).performClick();
        waitForNextScreen(OnboardingActivity.class);
        // Runs any posted work, so a second start of the next screen would have been queued by
        // now.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unauthorizedAtAnyStartLogsOutAndTheNextStartShowsTheLogin() throws Exception {
        // Signs in through Facebook first, so the app holds a session when the backend is
        // replaced.
        AppUnderTest.signIn("fb-token-17");
        backend.stop();
        // The app starts again, with its session, at a backend that doesn't know it.
        backend = AppUnderTest.start(folder.newFolder());
        final SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppUnderTest.waitFor("the logout", () -> !first.sessionManager.activeSession().getValue().isPresent());
        // Drops what the first splash screen started, so only the next start is checked.
        shadowOf(first).clearNextStartedActivities();
        AppUnderTest.restart();
        final SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the session gone, the next splash screen opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }
}

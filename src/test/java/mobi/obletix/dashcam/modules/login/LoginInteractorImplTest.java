/*
 * Exercises LoginInteractorImpl against a local BackendServer. It is wired with a real
 * Communicator, LoginManagerImpl and SessionManagerImpl, plus an inline AwsConnector that counts
 * logouts. Each step starts an action on the interactor, then blocks on the matching progress
 * observable until a value other than Started arrives. The result is checked against the session
 * that the session manager holds. The SharedPreferences instance outlives buildApp, so calling
 * buildApp again shows what a restarted app reads from storage.
 */
package mobi.obletix.dashcam.modules.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.obletix.common.application.LifeCycleObserver;
import mobi.obletix.communicator.Communicator;
import mobi.obletix.communicator.ServiceContext;
import mobi.obletix.communicator.aws.AwsConnector;
import mobi.obletix.communicator.user.User;
import mobi.obletix.communicator.user.UserUpdater;
import mobi.obletix.dashcam.modules.login.LoginInteractor.LoginProgress;
import mobi.obletix.dashcam.modules.login.LoginInteractor.Progress;
import mobi.obletix.stubs.server.BackendServer;
import mobi.obletix.user.LoginManager;
import mobi.obletix.user.LoginManagerImpl;
import mobi.obletix.user.SessionManager;
import mobi.obletix.user.SessionManager.Session;
import mobi.obletix.user.SessionManager.SessionStatus;
import mobi.obletix.user.SessionManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sign-in through LoginInteractorImpl, built as ApplicationModule builds it, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginInteractorImplTest {
    /**
     * The number in percent-encoded form ("%2B" is an encoded '+'), as passed to the interactor;
     * the backend is queried with the decoded "+1…" form.
     */
    private static final String PHONE = "%2B15551234567";

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Incremented by the AwsConnector's logout each time the interactor calls it.
     */
    private final AtomicInteger awsLogouts = new AtomicInteger();
    private BackendServer backend;
    private SharedPreferences preferences;
    private Communicator communicator;
    private SessionManager sessionManager;
    private LoginInteractorImpl interactor;

    @Before
    public void setUp() throws IOException {
        // Port 0 is given here, and buildApp reads the actual port back through backend.port();
        // each test gets a fresh backend folder from TemporaryFolder.
        backend = BackendServer.start(0, folder.newFolder());
        // The store SessionManagerImpl persists the session to; buildApp reuses this same object,
        // which is what lets a rebuilt app find the stored session.
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE);
        buildApp();
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next test's backend starts with no users or codes.
        backend.stop();
    }

    // As ApplicationModule's providers do; a second call is the app started again.
    private void buildApp() {
        // Base URL points at the local backend so every request the login stack makes reaches it.
        communicator = new Communicator(new ServiceContext(
                "http://127.0.0.1:" + backend.port() + "/api/", "1", "mobi.obletix.dashcam"));
        final LoginManager loginManager = new LoginManagerImpl(communicator);
        sessionManager = new SessionManagerImpl(preferences, loginManager);
        interactor = new LoginInteractorImpl(loginManager, sessionManager, communicator, new AwsConnector() {
            // Only logout is called at sign-in; nothing is uploaded here.
            @Override
            public Observable<Double> upload(String key, File file) {
                return Observable.error(new UnsupportedOperationException());
            }

            @Override
            public Observable<Optional<String>> cognitoId() {
                // Emits an absent id rather than failing, so callers that read it carry on.
                return Observable.just(Optional.absent());
            }

            @Override
            public void logout() {
                awsLogouts.incrementAndGet();
            }
        });
    }

    private static <T> T await(Observable<T> signal) {
        // The 10-second timeout turns a signal that never fires into a failed test instead of a
        // hang; toBlocking().first() blocks the test thread until the first value.
        return signal.timeout(10, TimeUnit.SECONDS).toBlocking().first();
    }

    private LoginProgress awaitLogin() {
        // Skips null and Started so the value returned is an outcome such as Failed,
        // FinishRegistration or Completed; the tests call resetLoginProgress before a further
        // attempt so the awaited value belongs to that attempt.
        return await(interactor.loginProgress().filter(p -> p != null && p.progress != Progress.Started));
    }

    private Session session() {
        // Assumes a session is present: Guava's Optional.get() throws IllegalStateException when
        // it is absent.
        return sessionManager.activeSession().getValue().get();
    }

    @Test
    public void smsCodeSignsUpThenTheNameIsKept() {
        interactor.loginWithSMS("US", PHONE);
        assertEquals(Progress.Completed, await(interactor.requestSmsProgress().filter(p -> p != Progress.Started)));
        // The backend records the last code it sent, keyed by the decoded number.
        final String code = backend.lastSmsCode("+15551234567");

        // Picks a code that cannot match: a sent "000000" gives "000001", and any other code gives
        // "000000".
        interactor.verifySms(PHONE, code.equals("000000") ? "000001" : "000000");
        assertEquals(Progress.Failed, awaitLogin().progress);
        assertFalse(sessionManager.activeSession().getValue().isPresent());

        interactor.resetLoginProgress();
        interactor.verifySms(PHONE, code);
        // A first sign-in ends at FinishRegistration with status Active, where a restored session
        // in the other test reports LoggedIn.
        assertEquals(Progress.FinishRegistration, awaitLogin().progress);
        assertEquals(SessionStatus.Active, await(interactor.sessionStatus()));

        interactor.updateUser("Ann", "Lee Smith");
        assertEquals(Progress.Completed, await(interactor.updateUserDetailsProgress().filter(p -> p != Progress.Started)));

        // Signing in again finds the same user with the name the backend kept.
        final String userId = session().userId;
        interactor.loginWithSMS("US", PHONE);
        assertEquals(Progress.Completed, await(interactor.requestSmsProgress().filter(p -> p != Progress.Started)));
        interactor.resetLoginProgress();
        interactor.verifySms(PHONE, backend.lastSmsCode("+15551234567"));
        final LoginProgress again = awaitLogin();
        assertEquals(Progress.Completed, again.progress);
        assertFalse(again.newUser);
        assertEquals(userId, session().userId);
        assertEquals("Ann", session().firstName);
    }

    @Test
    public void facebookSessionOutlivesARestartAndTheUserComesWithTweaks() {
        // Built before any sign-in, so the vehicle argument comes from whatever session is active
        // now, while vouchers follow the live session signal.
        final UserUpdater userUpdater = new UserUpdater(communicator,
                sessionManager.activeSession().getSignal().map(s -> s.transform(Session::voucher)),
                sessionManager.activeSession().getValue().transform(Session::vehicle), new LifeCycleObserver());

        interactor.loginWithFacebook("fb-token-1");
        final LoginProgress signup = awaitLogin();
        assertEquals(Progress.Completed, signup.progress);
        assertTrue(signup.newUser);
        final String userId = session().userId;
        // Tweaks are set only after sign-up, so just a later user fetch can carry them.
        backend.setTweaks(userId, ImmutableMap.of("InitialFragment", "1"));

        // A new session (same token: same user) fetches the user again.
        interactor.resetLoginProgress();
        interactor.loginWithFacebook("fb-token-1");
        assertFalse(awaitLogin().newUser);
        assertEquals(userId, session().userId);
        // Earlier emissions without tweaks are skipped; the wait ends at the first user whose
        // tweak map is non-empty.
        final User user = await(userUpdater.user().getSignal()
                .filter(u -> u.isPresent() && !u.get().getTweaks().isEmpty())).get();
        assertEquals("1", user.getTweaks().get("InitialFragment"));

        // New objects over the same preferences stand for a restart; the session comes back as
        // LoggedIn with the same user id.
        buildApp();
        assertEquals(SessionStatus.LoggedIn, await(interactor.sessionStatus()));
        assertEquals(userId, session().userId);
    }
}

/*
 * Restores a session saved as JSON under one preferences key when built, then keeps three things
 * in step on every change: the stored JSON, the voucher the LoginManager signs its calls with, and
 * the activeSession state, with sessionStatus set beside them. A session found in the preferences
 * starts as LoggedIn, a login passed to activate makes it Active, and deactivate clears all three
 * and reports LoggedOut. activate, deactivate and update are synchronized on this object, so their
 * writes to the preferences, the voucher and the states do not interleave.
 */
package mobi.obletix.user;

import android.content.SharedPreferences;

import com.google.common.base.Optional;
import com.google.gson.Gson;

import mobi.obletix.common.Logger;
import mobi.obletix.common.Observables;
import mobi.obletix.common.State;
import mobi.obletix.common.reactive.ReplaySubjectView;

import rx.Observable;

/**
 * Keeps the session in the shared preferences, so a session made in one run is there in the next,
 * and hands its credentials to the LoginManager.
 */
public class SessionManagerImpl implements SessionManager {
    private static final Logger logger = Logger.getLogger();
    private static final String SESSION_KEY = "obletix-session";

    private final Gson gson = new Gson();
    private final SharedPreferences sharedPreferences;
    private final LoginManager loginManager;
    private final State<Optional<Session>> activeSession;
    private final State<SessionStatus> sessionStatus;

    public SessionManagerImpl(SharedPreferences sharedPreferences, LoginManager loginManager) {
        this.sharedPreferences = sharedPreferences;
        this.loginManager = loginManager;

        // Gson returns null for a null string, so a missing key gives an absent session rather
        // than an error.
        final Optional<Session> stored = Optional.fromNullable(
                gson.fromJson(sharedPreferences.getString(SESSION_KEY, null), Session.class));
        // The LoginManager gets the restored credentials at once, so updateUser works for a
        // session kept from an earlier run without a new login.
        loginManager.setVoucher(stored.transform(Session::voucher));
        activeSession = Observables.create(stored);
        // A restored session is LoggedIn, not Active; only activate reports Active.
        sessionStatus = Observables.create(stored.isPresent() ? SessionStatus.LoggedIn : SessionStatus.LoggedOut);
    }

    @Override
    public ReplaySubjectView<Optional<Session>> activeSession() {
        return activeSession;
    }

    @Override
    public Observable<SessionStatus> sessionStatus() {
        return sessionStatus.$();
    }

    @Override
    public synchronized void activate(LoginResult loginResult) {
        final Session session = new Session();
        session.userId = loginResult.userId;
        session.sessionId = loginResult.sessionId;
        session.secretKey = loginResult.secretKey;
        session.firstName = loginResult.firstName;
        session.lastName = loginResult.lastName;
        session.vehicleId = loginResult.vehicleId;
        logger.info("Session activated for user " + session.userId);

        // The session is published before the status, so whoever reacts to Active finds it.
        store(session);
        sessionStatus.onNext(SessionStatus.Active);
    }

    @Override
    public synchronized void deactivate() {
        logger.info("Session deactivated");
        // apply changes the preferences in memory at once and writes them to disk in the
        // background.
        sharedPreferences.edit().remove(SESSION_KEY).apply();
        // The voucher is cleared before the absent session is published, so whoever reacts to the
        // logout finds updateUser already failing with no signed-in user.
        loginManager.setVoucher(Optional.absent());
        activeSession.onNext(Optional.absent());
        sessionStatus.onNext(SessionStatus.LoggedOut);
    }

    @Override
    public synchronized void update(String firstName, String lastName) {
        // Without a session the call is only logged; the name is not kept anywhere.
        final Optional<Session> current = activeSession.getValue();
        if (!current.isPresent()) {
            logger.warn("No session to update");
            return;
        }
        // The JSON round trip makes a copy, so the Session object already handed to subscribers is
        // not changed in place; the copy goes out as a new value, and the status stays as it was.
        final Session session = gson.fromJson(gson.toJson(current.get()), Session.class);
        session.firstName = firstName;
        session.lastName = lastName;
        store(session);
    }

    /**
     * Preferences, then voucher, then the published session: a subscriber that sees the new
     * session finds the LoginManager already holding its credentials.
     */
    private void store(Session session) {
        sharedPreferences.edit().putString(SESSION_KEY, gson.toJson(session)).apply();
        loginManager.setVoucher(Optional.of(session.voucher()));
        activeSession.onNext(Optional.of(session));
    }
}

package mobi.obletix.user;

import com.google.common.base.Optional;

import mobi.obletix.common.reactive.ReplaySubjectView;
import mobi.obletix.communicator.Voucher;

import rx.Observable;

/**
 * Holds the signed-in user's session. Both signals replay the current value to a new subscriber.
 */
public interface SessionManager {

    enum SessionStatus {
        LoggedOut,
        /** A session kept from an earlier run. */
        LoggedIn,
        /** A session made by a login in this run. */
        Active
    }

    ReplaySubjectView<Optional<Session>> activeSession();

    Observable<SessionStatus> sessionStatus();

    void activate(LoginResult loginResult);

    void deactivate();

    /** Changes the session user's name. */
    void update(String firstName, String lastName);

    class Session {
        public String userId;
        public String sessionId;
        public String secretKey;
        public String firstName;
        public String lastName;
        public String vehicleId;

        public Voucher voucher() {
            return new Voucher(sessionId, secretKey);
        }

        public Vehicle vehicle() {
            return new Vehicle(vehicleId);
        }
    }
}

/*
 * Runs the login flows (Facebook login, SMS code request and verification, and the name update) by
 * calling LoginManager and publishing each step's progress into three observable states that
 * callers subscribe to. A successful login activates the session in SessionManager before the new
 * progress value is published. SMS login takes two calls: loginWithSMS requests the code, and
 * verifySms then checks it. The constructor watches both services' error streams, and an
 * Unauthorized error from either calls logout, which clears the login and SMS progress and
 * deactivates the session.
 */
package mobi.obletix.dashcam.modules.login;

import mobi.obletix.common.Logger;
import mobi.obletix.common.Observables;
import mobi.obletix.common.State;
import mobi.obletix.common.analytics.Analytics;
import mobi.obletix.communicator.Communicator;
import mobi.obletix.communicator.NxCommError;
import mobi.obletix.communicator.aws.AwsConnector;
import mobi.obletix.user.LoginManager;
import mobi.obletix.user.SessionManager;

import rx.Observable;

public class LoginInteractorImpl implements LoginInteractor {

    private static final Logger logger = Logger.getLogger();

    /**
     * Null means no login attempt is in progress; resetLoginProgress and logout both put it back
     * to null.
     */
    private final State<LoginProgress> loginProgress = Observables.create(null);
    private final State<Progress> requestSmsProgress = Observables.create(Progress.None);
    private final State<Progress> updateUserDetailsProgress = Observables.create(Progress.None);

    private final LoginManager loginManager;
    private final SessionManager sessionManager;
    private final Communicator communicator;
    private final AwsConnector awsConnector;

    public LoginInteractorImpl(LoginManager loginManager, SessionManager sessionManager,
                               Communicator communicator, AwsConnector connector) {
        this.loginManager = loginManager;
        this.sessionManager = sessionManager;
        this.communicator = communicator;
        this.awsConnector = connector;

        register();
    }

    // Logs out as soon as either service reports an unauthorized session.
    private void register() {
        // distinctUntilChanged works on the merged stream, so Unauthorized twice in a row, even
        // once from each service, logs out only once until another error value arrives in between.
        communicator.userService().getCommErrorState().$()
                .mergeWith(communicator.rideService().getCommErrorState().$())

                .distinctUntilChanged()

                .filter(nxCommError -> nxCommError == NxCommError.Unauthorized)

                .subscribe(err -> logout());
    }

    @Override
    public Observable<LoginProgress> loginProgress() {
        return loginProgress.$();
    }

    @Override
    public Observable<Progress> requestSmsProgress() {
        return requestSmsProgress.$();
    }

    @Override
    public Observable<Progress> updateUserDetailsProgress() {
        return updateUserDetailsProgress.$();
    }

    @Override
    public Observable<SessionManager.SessionStatus> sessionStatus() {
        return sessionManager.sessionStatus();
    }

    @Override
    public void loginWithFacebook(String token) {
        loginProgress.onNext(LoginProgress.newFacebookLogin(Progress.Started));

        loginManager.loginWithFacebook(token)
                .subscribe(loginResult -> {
                    sessionManager.activate(loginResult);

                    // newUser chooses signup over login; any error from the call is published as
                    // the same Failed value.
                    loginProgress.onNext(loginResult.newUser ? LoginProgress.newFacebookSignup() : LoginProgress.newFacebookLogin(Progress.Completed));
                }, error -> {
                    loginProgress.onNext(LoginProgress.newFacebookLogin(Progress.Failed));
                });
    }

    @Override
    public void loginWithSMS(String iso, String phone) {
        requestSmsProgress.onNext(Progress.Started);

        loginManager.loginWithSms(iso, phone)
                .subscribe(result -> {
                    requestSmsProgress.onNext(Progress.Completed);
                }, error -> {
                    requestSmsProgress.onNext(Progress.Failed);
                });
    }

    @Override
    public void resetSmsProgress() {
        requestSmsProgress.onNext(Progress.None);
    }

    @Override
    public void verifySms(String phone, String code) {
        loginProgress.onNext(LoginProgress.newSmsLogin(Progress.Started));

        loginManager.verifySms(phone, code)
                .subscribe(loginResult -> {
                    sessionManager.activate(loginResult);

                    // A first name that is null, empty or only whitespace, such as "  ", leads to
                    // FinishRegistration even for a new user, so the caller can collect the names
                    // through updateUser.
                    if (loginResult.firstName == null || loginResult.firstName.trim().length() == 0) {
                        loginProgress.onNext(LoginProgress.newSmsLogin(Progress.FinishRegistration));

                    } else {

                        // Reached only when a first name is present; newUser then separates signup
                        // from an ordinary completed login.
                        loginProgress.onNext(loginResult.newUser ? LoginProgress.newSmsSignup() : LoginProgress.newSmsLogin(Progress.Completed));
                    }
                }, error -> {
                    loginProgress.onNext(LoginProgress.newSmsLogin(Progress.Failed));
                });
    }

    @Override
    public void resetLoginProgress() {
        // Lets the view drop a finished or failed attempt, so a later subscriber does not see that
        // old result again.
        loginProgress.onNext(null);
    }

    @Override
    public void updateUser(String firstName, String lastName) {
        updateUserDetailsProgress.onNext(Progress.Started);

        // Success or failure only moves the progress state, and the result value is not used.
        loginManager.updateUser(firstName, lastName).subscribe(result -> {
            updateUserDetailsProgress.onNext(Progress.Completed);
        }, error -> {
            updateUserDetailsProgress.onNext(Progress.Failed);
        });
    }

    @Override
    public void logout() {
        logger.info("Logging out!");

        Analytics.trackLogout();

        awsConnector.logout();

        // Only login and SMS progress are reset here; updateUserDetailsProgress keeps its last
        // value.
        loginProgress.onNext(null);
        requestSmsProgress.onNext(Progress.None);

        // The session is deactivated last, after the AWS logout and after the progress states are
        // reset.
        sessionManager.deactivate();
    }

}

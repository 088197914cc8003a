/*
 * The contract between the login screens and the login logic. Callers start an SMS request, a
 * Facebook login, SMS verification, a user update or a logout, and follow the results as Rx
 * streams of Progress values and session status. The two reset methods are called by LoginFragment
 * after it handles a Completed value. LoginProgress labels each login progress value with its
 * method and whether it created a new user, which LoginFragment uses to pick the analytics event.
 */
package mobi.obletix.dashcam.modules.login;

import mobi.obletix.common.analytics.Analytics;
import mobi.obletix.user.SessionManager;

import rx.Observable;

public interface LoginInteractor {

    void loginWithSMS(String isoCode, String phone);

    Observable<Progress> requestSmsProgress();

    void loginWithFacebook(String accessToken);

    Observable<LoginProgress> loginProgress();

    void resetLoginProgress();

    void resetSmsProgress();

    void verifySms(String phone, String code);

    void updateUser(String firstName, String lastName);

    void logout();

    Observable<SessionManager.SessionStatus> sessionStatus();

    Observable<Progress> updateUserDetailsProgress();

    class LoginProgress {
        Progress progress;
        Analytics.LoginMethod method;
        boolean newUser;

        LoginProgress(Analytics.LoginMethod method, Progress progress, boolean newUser) {
            this.method = method;
            this.progress = progress;
            this.newUser = newUser;
        }

        /**
         * Signup factories always report Completed with newUser true, while the login factories
         * carry the progress they are given with newUser false.
         */
        static LoginProgress newFacebookSignup() {
            return new LoginProgress(Analytics.LoginMethod.Facebook, Progress.Completed, true);
        }

        static LoginProgress newFacebookLogin(Progress progress) {
            return new LoginProgress(Analytics.LoginMethod.Facebook, progress, false);
        }

        static LoginProgress newSmsSignup() {
            return new LoginProgress(Analytics.LoginMethod.SMS, Progress.Completed, true);
        }

        static LoginProgress newSmsLogin(Progress progress) {
            return new LoginProgress(Analytics.LoginMethod.SMS, progress, false);
        }
    }

    /**
     * LoginFragment acts only on Started, Failed and Completed; the other values reach it without
     * effect.
     */
    enum Progress {
        None, Started, Canceled, Failed, FinishRegistration, Completed
    }
}

/*
 * Wraps the backend's user endpoints: each method hands the inherited call() an HTTP method, a
 * path, a request body, an optional voucher and a result type, and returns its Observable. The SMS
 * login takes two calls: requestSmsCode first, then verifySmsCode with the code the user received.
 */
package mobi.obletix.communicator;

import mobi.obletix.communicator.user.User;
import mobi.obletix.user.LoginResult;

import rx.Observable;

/**
 * The backend's user calls.
 */
public class UserService extends Service {

    public UserService(ServiceContext context) {
        super(context);
    }

    /** Has the backend send an SMS code to the phone. */
    public Observable<Boolean> requestSmsCode(String iso2, String phone) {
        // The body goes with a null code here; verifySmsCode reuses the same body class with iso2
        // null and the code set.
        return call("POST", "user/sms/request", new SmsCodeRequest(iso2, phone, null), null, null);
    }

    public Observable<LoginResult> verifySmsCode(String phone, String code) {
        return call("POST", "user/sms/verify", new SmsCodeRequest(null, phone, code), null, LoginResult.class);
    }

    public Observable<LoginResult> loginWithFacebook(String accessToken) {
        // No voucher is passed: like the SMS calls, this one runs before a session exists.
        return call("POST", "user/facebook/login", new FacebookLoginRequest(accessToken), null, LoginResult.class);
    }

    public Observable<Boolean> updateUser(Voucher voucher, String firstName, String lastName) {
        // Only updateUser and user pass a voucher, so only these two act for a session.
        return call("POST", "user/update", new UserUpdate(firstName, lastName), voucher, null);
    }

    /** The session's user with its tweaks. */
    public Observable<User> user(Voucher voucher) {
        return call("GET", "user", null, voucher, User.class);
    }

    static class SmsCodeRequest {
        final String iso2;
        final String phone;
        final String code;

        SmsCodeRequest(String iso2, String phone, String code) {
            this.iso2 = iso2;
            this.phone = phone;
            this.code = code;
        }
    }

    static class FacebookLoginRequest {
        final String accessToken;

        FacebookLoginRequest(String accessToken) {
            this.accessToken = accessToken;
        }
    }

    static class UserUpdate {
        final String firstName;
        final String lastName;

        UserUpdate(String firstName, String lastName) {
            this.firstName = firstName;
            this.lastName = lastName;
        }
    }
}

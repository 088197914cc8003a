package mobi.obletix.user;

import com.google.common.base.Optional;

import mobi.obletix.communicator.Voucher;

import rx.Observable;

/**
 * The backend's login calls. Each Observable does its call off the main thread, then emits once or
 * errors.
 */
public interface LoginManager {

    Observable<LoginResult> loginWithFacebook(String fbAccessToken);

    /** Asks the backend to send an SMS code to the phone (E.164, encoded). */
    Observable<Boolean> loginWithSms(String iso2, String phone);

    Observable<LoginResult> verifySms(String phone, String code);

    /** Updates the name of the signed-in user. */
    Observable<Boolean> updateUser(String firstName, String lastName);

    /** The credentials the calls for the signed-in user go with; absent when signed out. */
    void setVoucher(Optional<Voucher> voucher);
}

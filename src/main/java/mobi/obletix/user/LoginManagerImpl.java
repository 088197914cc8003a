package mobi.obletix.user;

import com.google.common.base.Optional;

import mobi.obletix.communicator.Communicator;
import mobi.obletix.communicator.Voucher;

import rx.Observable;

/**
 * The login calls through the Communicator's user service; they run on the io scheduler.
 */
public class LoginManagerImpl implements LoginManager {

    private final Communicator communicator;
    private volatile Optional<Voucher> voucher = Optional.absent();

    public LoginManagerImpl(Communicator communicator) {
        this.communicator = communicator;
    }

    @Override
    public Observable<LoginResult> loginWithFacebook(String fbAccessToken) {
        return communicator.userService().loginWithFacebook(fbAccessToken);
    }

    @Override
    public Observable<Boolean> loginWithSms(String iso2, String phone) {
        return communicator.userService().requestSmsCode(iso2, phone);
    }

    @Override
    public Observable<LoginResult> verifySms(String phone, String code) {
        return communicator.userService().verifySmsCode(phone, code);
    }

    @Override
    public Observable<Boolean> updateUser(String firstName, String lastName) {
        // The voucher is read when the call is made, so a session activated after this Observable
        // was built is the one used.
        return Observable.defer(() -> {
            final Optional<Voucher> current = voucher;
            if (!current.isPresent()) {
                return Observable.error(new IllegalStateException("No signed-in user to update"));
            }
            return communicator.userService().updateUser(current.get(), firstName, lastName);
        });
    }

    @Override
    public void setVoucher(Optional<Voucher> voucher) {
        this.voucher = voucher;
    }
}

package mobi.obletix.communicator.user;

import com.google.common.base.Optional;

import mobi.obletix.common.Logger;
import mobi.obletix.common.Observables;
import mobi.obletix.common.State;
import mobi.obletix.common.application.LifeCycle;
import mobi.obletix.common.application.LifeCycleObserver;
import mobi.obletix.common.reactive.ReplaySubjectView;
import mobi.obletix.communicator.Communicator;
import mobi.obletix.communicator.Voucher;
import mobi.obletix.user.Vehicle;

import rx.Observable;

/**
 * Keeps the signed-in user (with its tweaks) as the backend has it: fetched again whenever the
 * session's credentials are given anew and whenever the app starts again; absent when signed out.
 */
public class UserUpdater {
    private static final Logger logger = Logger.getLogger();

    private final State<Optional<User>> user = Observables.create(Optional.<User>absent());

    /**
     * The vehicle is the session's at the time this is built (absent before a login); the user call
     * needs only the voucher.
     */
    public UserUpdater(Communicator communicator, Observable<Optional<Voucher>> vouchers,
                       Optional<Vehicle> vehicle, LifeCycleObserver lifeCycleObserver) {
        // The life cycle signal replays its current value first; only later starts fetch again.
        final Observable<LifeCycle> restarts = lifeCycleObserver.getApplicationLifeCycleSubject().getSignal()
                .skip(1)
                .filter(lifeCycle -> lifeCycle == LifeCycle.Started);

        vouchers.switchMap(voucher -> {
            if (!voucher.isPresent()) return Observable.just(Optional.<User>absent());

            return restarts.startWith(LifeCycle.Started)
                    .concatMap(lifeCycle -> communicator.userService().user(voucher.get())
                            .map(Optional::of)
                            .onErrorResumeNext(error -> {
                                // The last known user stays; a refused session is handled by the
                                // service's comm error state.
                                logger.warn("Unable to fetch the user", error);
                                return Observable.empty();
                            }));
        }).subscribe(user::onNext);
    }

    public ReplaySubjectView<Optional<User>> user() {
        return user;
    }
}

package mobi.obletix.common.reactive;

import mobi.obletix.common.Logger;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;

/** Subscribers built from the actions a caller cares about; values are ignored. */
public final class Subscribers {
    private static final Logger logger = Logger.getLogger();

    private Subscribers() {
    }

    /** Runs the action on completion; an error is logged. */
    public static <T> Subscriber<T> withOnCompleted(final Action0 onCompleted) {
        return with(new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                logger.error("Error before completion", e);
            }
        }, onCompleted);
    }

    /** Runs onError on an error and onCompleted on completion. */
    public static <T> Subscriber<T> with(final Action1<Throwable> onError, final Action0 onCompleted) {
        return new Subscriber<T>() {
            @Override
            public void onNext(T t) {
            }

            @Override
            public void onError(Throwable e) {
                onError.call(e);
            }

            @Override
            public void onCompleted() {
                onCompleted.call();
            }
        };
    }
}

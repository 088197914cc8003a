package mobi.obletix.common;

import mobi.obletix.common.reactive.ReplaySubjectView;

import rx.Observable;
import rx.Observer;
import rx.subjects.ReplaySubject;

/**
 * A value that changes over time. Like a BehaviorSubject, a subscriber first gets the latest
 * value (or the last {@code capacity} values), then each new one. Thread safe for writers.
 */
public class State<T> extends ReplaySubjectView<T> implements StateView<T>, Observer<T> {
    private final ReplaySubject<T> subject;

    State(ReplaySubject<T> subject) {
        super(subject);
        this.subject = subject;
    }

    @Override
    public synchronized void onNext(T value) {
        subject.onNext(value);
    }

    @Override
    public synchronized void onCompleted() {
        subject.onCompleted();
    }

    @Override
    public synchronized void onError(Throwable e) {
        subject.onError(e);
    }

    @Override
    public Observable<T> $() {
        return getSignal();
    }
}

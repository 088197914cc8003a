package mobi.obletix.common.reactive;

import rx.Observable;
import rx.subjects.ReplaySubject;

/**
 * A read-only view of a ReplaySubject: subscribers of {@link #getSignal()} get the values it
 * holds at once, then every new one.
 */
public class ReplaySubjectView<T> {
    private final ReplaySubject<T> subject;

    public ReplaySubjectView(ReplaySubject<T> subject) {
        this.subject = subject;
    }

    public Observable<T> getSignal() {
        return subject.asObservable();
    }

    public T getValue() {
        return subject.getValue();
    }
}

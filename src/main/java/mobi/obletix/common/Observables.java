package mobi.obletix.common;

import rx.subjects.ReplaySubject;

/** Factories of {@link State}. */
public final class Observables {
    private Observables() {
    }

    /** A state with no value yet. */
    public static <T> State<T> create() {
        return new State<>(ReplaySubject.<T>createWithSize(1));
    }

    /** A state that starts with the given value (null included). */
    public static <T> State<T> create(T initial) {
        return create(initial, 1);
    }

    /** A state that starts with the given value and replays up to {@code capacity} values. */
    public static <T> State<T> create(T initial, int capacity) {
        final State<T> state = new State<>(ReplaySubject.<T>createWithSize(capacity));
        state.onNext(initial);
        return state;
    }
}

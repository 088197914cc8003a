package mobi.obletix.common;

import rx.Observable;

/**
 * A read-only view of a {@link State}: its signal, which replays the current value to every new
 * subscriber, and the current value itself.
 */
public interface StateView<T> {
    Observable<T> $();

    T getValue();
}

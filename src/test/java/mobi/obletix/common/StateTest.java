package mobi.obletix.common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StateTest {
    @Test
    public void replaysItsLastValueToALateSubscriber() {
        final State<String> state = Observables.create("first");
        state.onNext("second");
        final List<String> seen = new ArrayList<>();
        state.$().subscribe(seen::add);
        state.onNext("third");
        assertEquals(List.of("second", "third"), seen);
        assertEquals("third", state.getValue());
    }
}

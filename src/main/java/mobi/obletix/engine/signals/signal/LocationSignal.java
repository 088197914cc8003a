/*
 * Wraps one Android Location fix in its own value type, whose toString shows the fix for logs.
 */
package mobi.obletix.engine.signals.signal;

import android.location.Location;

/** A location fix from the device. */
public class LocationSignal {
    public final Location location;

    public LocationSignal(Location location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "LocationSignal{" + location + "}";
    }
}

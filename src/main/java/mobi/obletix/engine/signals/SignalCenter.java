package mobi.obletix.engine.signals;

import com.google.common.base.Optional;

import mobi.obletix.common.StateView;
import mobi.obletix.engine.signals.ride.deducer.RideStateDeducer;
import mobi.obletix.engine.signals.signal.LocationSignal;

import rx.Observable;

/**
 * The device's signals in one place: battery, overheat, location, phone calls, Wi-Fi and the
 * deduced ride state. The device listeners run only after {@link #startDeviceSignals()} and
 * while the center's activation signal is true.
 */
public interface SignalCenter {
    /** Starts following the activation signal; calling it again does nothing. */
    void startDeviceSignals();

    Observable<RideStateDeducer.RideStatusDeduction> rideStatusDeductionSignal();

    /** The latest battery state; absent until the first reading. */
    StateView<Optional<BatteryStatusManager.BatteryState>> batteryState();

    Observable<LocationSignal> location();

    /** True while the battery is hotter than the overheat threshold. */
    Observable<Boolean> overheat();

    /** True while a phone call is ringing or in progress. */
    StateView<Boolean> inCall();

    StateView<Boolean> hasWifi();
}

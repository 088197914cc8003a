package mobi.obletix.dashcam.modules.dashcam.ride;

import com.google.common.base.Optional;

import mobi.obletix.common.reactive.ReplaySubjectView;
import mobi.obletix.model.Ride;

/** Starts and stops rides; what the automatic ride start/stop (SmartRideEmperor) works with. */
public interface RideController {
    /** Epoch ms of the last start or stop. */
    long lastStateChange();

    /** Epoch ms of the current ride's latest incident. */
    Optional<Long> latestIncidentTime();

    void startRide(boolean manual);

    void stopRide(boolean manual);

    ReplaySubjectView<RideStatus> rideStatusSignal();

    /** The ride that runs, or the last one that ran. */
    Optional<Ride> currentRide();
}

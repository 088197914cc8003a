package mobi.obletix.engine.signals.ride.deducer;

import rx.Observable;

/** Deduces from the recognized activities whether the user is driving. */
public interface RideStateDeducer {
    enum State {
        OutOfVehicle, Driving
    }

    class RideStatusDeduction {
        public final State state;
        /** The confidence of the recognized activity behind the deduction, 0 to 100. */
        public final int confidence;

        public RideStatusDeduction(State state, int confidence) {
            this.state = state;
            this.confidence = confidence;
        }

        @Override
        public String toString() {
            return "RideStatusDeduction{" + state + ", confidence " + confidence + "}";
        }
    }

    /**
     * A deduction for each recognized activity that tells whether the user is in a vehicle,
     * while subscribed. Activities that tell nothing of it (still, tilting, unknown, low
     * confidence) give none, so the last deduction holds.
     */
    Observable<RideStatusDeduction> rideStatusDeduction();
}

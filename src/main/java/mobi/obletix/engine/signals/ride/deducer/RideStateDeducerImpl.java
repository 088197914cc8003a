package mobi.obletix.engine.signals.ride.deducer;

import com.google.android.gms.location.DetectedActivity;

import rx.Observable;

/**
 * In a vehicle means driving; on foot, walking, running or cycling means out of the vehicle.
 * Still, tilting and unknown tell neither (a car waits at lights), so they give no deduction.
 */
public class RideStateDeducerImpl implements RideStateDeducer {
    // The least confidence (0 to 100) of an activity that counts.
    static final int MIN_CONFIDENCE = 50;

    private final RecognizedActivityProvider recognizedActivityProvider;

    public RideStateDeducerImpl(RecognizedActivityProvider recognizedActivityProvider) {
        this.recognizedActivityProvider = recognizedActivityProvider;
    }

    @Override
    public Observable<RideStatusDeduction> rideStatusDeduction() {
        return recognizedActivityProvider.recognizedActivity()
                .filter(activity -> activity.getConfidence() >= MIN_CONFIDENCE && stateOf(activity) != null)
                .map(activity -> new RideStatusDeduction(stateOf(activity), activity.getConfidence()));
    }

    /** The state the activity tells, null when it tells none. */
    private static State stateOf(DetectedActivity activity) {
        switch (activity.getType()) {
            case DetectedActivity.IN_VEHICLE:
                return State.Driving;
            case DetectedActivity.ON_FOOT:
            case DetectedActivity.WALKING:
            case DetectedActivity.RUNNING:
            case DetectedActivity.ON_BICYCLE:
                return State.OutOfVehicle;
            default:
                return null;
        }
    }
}

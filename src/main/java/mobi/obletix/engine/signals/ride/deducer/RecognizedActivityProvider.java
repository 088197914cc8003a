package mobi.obletix.engine.signals.ride.deducer;

import com.google.android.gms.location.DetectedActivity;

import rx.Observable;

/** The user's activities (in vehicle, on foot, still...) as the device recognizes them. */
public interface RecognizedActivityProvider {
    /** The most probable activity of each recognition result, while subscribed. */
    Observable<DetectedActivity> recognizedActivity();
}

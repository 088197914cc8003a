package mobi.obletix.engine.signals.ride.deducer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import mobi.obletix.common.Logger;

import rx.Observable;
import rx.subscriptions.Subscriptions;

/**
 * Takes the activity recognition results that come as broadcasts of
 * {@link #ACTION_ACTIVITY_RECOGNIZED} to this app (the action of the PendingIntent the
 * recognizer is given).
 */
public class RecognizedActivityProviderImpl implements RecognizedActivityProvider {
    private static final Logger logger = Logger.getLogger();

    public static final String ACTION_ACTIVITY_RECOGNIZED = "mobi.obletix.dashcam.ACTIVITY_RECOGNIZED";

    private final Context context;

    public RecognizedActivityProviderImpl(Context context) {
        this.context = context;
    }

    /** Subscribe on a thread with a looper. */
    @Override
    public Observable<DetectedActivity> recognizedActivity() {
        return Observable.create(subscriber -> {
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!ActivityRecognitionResult.hasResult(intent)) {
                        return;
                    }
                    final DetectedActivity activity =
                            ActivityRecognitionResult.extractResult(intent).getMostProbableActivity();
                    logger.debug("Recognized activity " + activity);
                    subscriber.onNext(activity);
                }
            };
            final IntentFilter filter = new IntentFilter(ACTION_ACTIVITY_RECOGNIZED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The results come through the app's own PendingIntent, so no other app needs
                // to reach the receiver.
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            subscriber.add(Subscriptions.create(() -> context.unregisterReceiver(receiver)));
        });
    }
}

package mobi.obletix.engine.signals.ride.deducer;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import mobi.obletix.common.Logger;

import rx.Observable;
import rx.subscriptions.Subscriptions;

/**
 * Asks Play services for activity updates while subscribed, and takes the results that come as
 * broadcasts of {@link #ACTION_ACTIVITY_RECOGNIZED} to this app (the action of the PendingIntent
 * the recognizer is given).
 */
public class RecognizedActivityProviderImpl implements RecognizedActivityProvider {
    private static final Logger logger = Logger.getLogger();

    public static final String ACTION_ACTIVITY_RECOGNIZED = "mobi.obletix.dashcam.ACTIVITY_RECOGNIZED";
    private static final long DETECTION_INTERVAL_MS = 10000;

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
            // Mutable: the recognizer fills in its result.
            final PendingIntent updates = PendingIntent.getBroadcast(context, 0,
                    new Intent(ACTION_ACTIVITY_RECOGNIZED).setPackage(context.getPackageName()),
                    PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
            final ActivityRecognitionClient client = ActivityRecognition.getClient(context);
            client.requestActivityUpdates(DETECTION_INTERVAL_MS, updates);
            subscriber.add(Subscriptions.create(() -> {
                client.removeActivityUpdates(updates);
                context.unregisterReceiver(receiver);
            }));
        });
    }
}

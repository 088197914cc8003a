/*
 * Posts and builds the app's notifications, all on one low-importance channel. While the service
 * runs, a receiver registered in onCreate turns each incident broadcast that reaches it into a
 * tappable notification that opens the main screen. The static helpers build the ride
 * notifications for other callers, and every tap goes through openMain, each with its own request
 * code. notify and cancel reach the system NotificationManager directly, so any context can use
 * them without the service running.
 */
package mobi.obletix.dashcam.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import mobi.obletix.common.Logger;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.base.MainActivity;

/**
 * The app's notifications. As a service it posts the "incident captured" notification: it
 * listens to the ordered incident broadcast at the lowest priority, so it only gets it when the
 * dashcam screen (which aborts it) isn't showing. Its static helpers build the ride
 * notifications, whose taps open MainActivity with INTENT_END_RIDE or INTENT_START_NEW_RIDE.
 */
public class NotificationService extends Service {
    private static final Logger logger = Logger.getLogger();

    public static final String INCIDENT_BROADCAST = "mobi.obletix.dashcam.INCIDENT_BROADCAST";
    public static final String EXTRA_INCIDENT_TEXT = "incident_text";
    /**
     * Posting with an id already shown replaces that notification, so each kind gets its own id;
     * CameraService uses RIDE_NOTIFICATION_ID as its foreground notification id.
     */
    public static final int RIDE_NOTIFICATION_ID = 1;
    public static final int NEW_RIDE_NOTIFICATION_ID = 2;
    public static final int INCIDENT_NOTIFICATION_ID = 3;
    /**
     * Channel id for every notification; the channel is created lazily in builder.
     */
    private static final String CHANNEL = "rides";

    private final BroadcastReceiver incidentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra gives a null text, so the notification then has no
            // title.
            String text = intent.getStringExtra(EXTRA_INCIDENT_TEXT);
            logger.info("Incident while the dashcam isn't showing: " + text);
            // The incident text goes in as the title, with no body text; request code 0 matches
            // rideInProgress's content intent, and both open MainActivity with no extra.
            NotificationService.notify(context, INCIDENT_NOTIFICATION_ID, builder(context, text, null)
                    .setContentIntent(openMain(context, null, 0))
                    .setAutoCancel(true)
                    .build());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(INCIDENT_BROADCAST);
        // An ordered broadcast reaches higher-priority receivers first, and any of them that
        // aborts it keeps it from getting here.
        filter.setPriority(0);
        // The export flag argument only exists from Android 13 on; older versions take the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // the app sends it to itself only
            registerReceiver(incidentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(incidentReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service it recreates it, and onCreate registers the receiver
        // again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Must pair with the registration in onCreate; unregistering a receiver that isn't
        // registered throws.
        unregisterReceiver(incidentReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    /** The ongoing notification of a running ride; its action ends the ride. */
    public static Notification rideInProgress(Context context) {
        // The action uses request code 1 and the tap uses 0. Intents that differ only in extras
        // count as equal, so with one request code FLAG_UPDATE_CURRENT would merge both into a
        // single PendingIntent carrying the end-ride extra.
        return builder(context, context.getString(R.string.notification_ride_recording_title),
                context.getString(R.string.notification_ride_recording_text))
                .setOngoing(true)
                .setContentIntent(openMain(context, null, 0))
                .addAction(0, context.getString(R.string.notification_ride_end),
                        openMain(context, MainActivity.INTENT_END_RIDE, 1))
                .build();
    }

    /** After a ride stopped: its tap starts a new one. */
    public static Notification rideStopped(Context context) {
        // Request code 2 keeps this PendingIntent apart from the two in rideInProgress.
        return builder(context, context.getString(R.string.notification_ride_stopped_title),
                context.getString(R.string.notification_ride_new))
                .setAutoCancel(true)
                .setContentIntent(openMain(context, MainActivity.INTENT_START_NEW_RIDE, 2))
                .build();
    }

    public static void notify(Context context, int id, Notification notification) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    public static void cancel(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    private static NotificationCompat.Builder builder(Context context, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android O on; the first call creates the channel, and later calls
        // find it and skip this. Its user-visible name is the recording title string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.notification_ride_recording_title), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.notification_ride)
                .setContentTitle(title)
                .setContentText(text);
    }

    /** Opens MainActivity, with the extra set to true when there is one. */
    private static PendingIntent openMain(Context context, String extra, int requestCode) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets a notification start the activity from outside any task; CLEAR_TOP brings
        // an existing MainActivity to the top instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extra != null) {
            // For example, INTENT_END_RIDE arrives as a boolean extra set to true; a null extra
            // adds nothing.
            intent.putExtra(extra, true);
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent;
        // FLAG_IMMUTABLE, because nothing fills these intents in.
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}

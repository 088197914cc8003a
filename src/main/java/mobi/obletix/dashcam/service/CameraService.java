package mobi.obletix.dashcam.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import mobi.obletix.common.Logger;
import mobi.obletix.common.reactive.ReplaySubjectView;
import mobi.obletix.dashcam.modules.dashcam.DashcamInteractor;
import mobi.obletix.dashcam.modules.dashcam.ride.RideStatus;

import rx.Subscription;

/**
 * Keeps the app's process (and so the cameras) alive while a ride records: it follows the ride
 * status and runs in the foreground, with the ride notification, while the ride is started.
 * When the app's task is removed, the running ride is stopped so its end is stored.
 */
public class CameraService extends Service {
    private static final Logger logger = Logger.getLogger();

    @Inject DashcamInteractor interactor;

    private final IBinder binder = new LocalBinder();
    private Subscription rideStatusSubscription;

    public class LocalBinder extends Binder {
        public CameraService getService() {
            return CameraService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public synchronized void subscribeToRideStatus(ReplaySubjectView<RideStatus> rideStatus) {
        if (rideStatusSubscription != null) {
            rideStatusSubscription.unsubscribe();
        }
        // the signal replays every status so far at once: only the current one counts
        final AtomicBoolean replaying = new AtomicBoolean(true);
        rideStatusSubscription = rideStatus.getSignal()
                .filter(status -> !replaying.get())
                .subscribe(status -> follow(status.status), e -> logger.error("Ride status failed", e));
        replaying.set(false);
        follow(rideStatus.getValue().status);
    }

    private void follow(RideStatus.Status status) {
        if (status.isStarted()) {
            logger.info("Ride started: camera service in the foreground");
            startForeground(NotificationService.RIDE_NOTIFICATION_ID, NotificationService.rideInProgress(this));
        } else {
            logger.info("Ride stopped: camera service leaves the foreground");
            stopForeground(true);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (interactor != null && interactor.rideStarted()) {
            logger.info("App removed during a ride: stopping it");
            interactor.getRideManufacturer().stopRide(false);
        }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        if (rideStatusSubscription != null) {
            rideStatusSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}

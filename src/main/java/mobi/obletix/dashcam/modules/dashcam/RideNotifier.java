package mobi.obletix.dashcam.modules.dashcam;

import android.content.Context;
import android.content.Intent;

import mobi.obletix.common.Logger;
import mobi.obletix.common.application.LifeCycle;
import mobi.obletix.dashcam.modules.dashcam.ride.activity.IncidentCapturedActivity;
import mobi.obletix.dashcam.service.NotificationService;

import rx.Observable;

/**
 * Tells the user about the ride outside the dashcam screen: each incident goes out as the
 * ordered incident broadcast (the dashcam aborts it while it shows; otherwise
 * NotificationService posts it), and a ride that stops while the app is in the background
 * leaves a notification that starts a new one. Coming back to the app clears it.
 */
public class RideNotifier {
    private static final Logger logger = Logger.getLogger();

    private final Context context;
    private volatile LifeCycle lifeCycle = LifeCycle.Stopped;

    public RideNotifier(Context context, Observable<LifeCycle> lifeCycles, DashcamInteractor interactor) {
        this.context = context.getApplicationContext();
        lifeCycles.subscribe(this::onLifeCycle, e -> logger.error("Life cycle failed", e));
        interactor.onIncident().subscribe(incident -> {
            Intent broadcast = new Intent(NotificationService.INCIDENT_BROADCAST);
            broadcast.setPackage(this.context.getPackageName());
            broadcast.putExtra(NotificationService.EXTRA_INCIDENT_TEXT, new IncidentCapturedActivity(
                    incident.getTimeElapsedSinceRideStart(), incident.getInternalId(), incident.getIncidentType())
                    .describe(this.context));
            this.context.sendOrderedBroadcast(broadcast, null);
        }, e -> logger.error("Incidents failed", e));
        interactor.getRideManufacturer().statusChanges()
                .subscribe(status -> {
                    if (status.status.isStopped() && inBackground()) {
                        NotificationService.notify(this.context, NotificationService.NEW_RIDE_NOTIFICATION_ID,
                                NotificationService.rideStopped(this.context));
                    } else if (status.status.isStarted()) {
                        NotificationService.cancel(this.context, NotificationService.NEW_RIDE_NOTIFICATION_ID);
                    }
                }, e -> logger.error("Ride status failed", e));
    }

    private void onLifeCycle(LifeCycle lifeCycle) {
        this.lifeCycle = lifeCycle;
        if (lifeCycle == LifeCycle.Started) {
            NotificationService.cancel(context, NotificationService.NEW_RIDE_NOTIFICATION_ID);
        }
    }

    private boolean inBackground() {
        return lifeCycle == LifeCycle.Stopped || lifeCycle == LifeCycle.Destroyed;
    }
}

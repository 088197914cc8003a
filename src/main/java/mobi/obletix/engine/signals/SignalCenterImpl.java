/*
 * Gathers the device signals into subjects and states that outlive the listeners, so a subscriber
 * of location() or inCall() keeps its subscription while the listeners come and go.
 * startDeviceSignals subscribes once to the activation observable and moves its changes to the
 * main thread. There, onActivation builds or drops one CompositeSubscription that holds the
 * battery, phone, ride-deduction and location subscriptions. Inside it, location is switched on
 * and off again by the GPS permission state. overheat is derived from the battery state, and
 * hasWifi comes straight from the connectivity manager.
 */
package mobi.obletix.engine.signals;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.google.common.base.Optional;

import mobi.obletix.common.Logger;
import mobi.obletix.common.Observables;
import mobi.obletix.common.State;
import mobi.obletix.common.StateView;
import mobi.obletix.common.net.ConnectivityManager;
import mobi.obletix.engine.signals.ride.deducer.RideStateDeducer;
import mobi.obletix.engine.signals.signal.LocationSignal;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Once {@link #startDeviceSignals()} was called, the device listeners (battery, phone, activity
 * recognition, location) are registered each time the activation signal turns true and removed
 * when it turns false. Location is followed only while it is permitted.
 */
public class SignalCenterImpl implements SignalCenter {
    private static final Logger logger = Logger.getLogger();

    // Battery temperature (°C) above which the phone counts as overheating.
    static final float OVERHEAT_TEMPERATURE = 45f;
    // Least time between two location updates.
    private static final long LOCATION_MIN_TIME_MS = 1000;

    private final Context context;
    private final PermissionsManager permissionsManager;
    private final BatteryStatusManager batteryStatusManager;
    private final PhoneStateManager phoneStateManager;
    private final ConnectivityManager connectivityManager;
    private final RideStateDeducer rideStateDeducer;
    private final Observable<Boolean> activation;

    /**
     * Absent until the first reading; switching signals off does not clear it, so it keeps the
     * last reading.
     */
    private final State<Optional<BatteryStatusManager.BatteryState>> batteryState =
            Observables.create(Optional.absent());
    /**
     * False until the phone reports; like the battery state, it keeps its last value while signals
     * are off.
     */
    private final State<Boolean> inCall = Observables.create(false);
    /**
     * No replay: a subscriber gets only the fixes after it subscribed, and nothing while signals
     * are off.
     */
    private final PublishSubject<LocationSignal> location = PublishSubject.create();
    private final PublishSubject<RideStateDeducer.RideStatusDeduction> rideStatusDeduction =
            PublishSubject.create();

    /**
     * Non-null once started; synchronized on startDeviceSignals guards its check-then-set.
     */
    private Subscription activationSubscription;
    /**
     * Null while signals are off and non-null while on; onActivation compares against this to know
     * the current state.
     */
    private CompositeSubscription deviceSubscriptions;

    /** The sensor manager is not used: none of the center's signals comes from the sensors. */
    public SignalCenterImpl(Context context, PermissionsManager permissionsManager,
                            SensorManager sensorManager, BatteryStatusManager batteryStatusManager,
                            PhoneStateManager phoneStateManager, ConnectivityManager connectivityManager,
                            RideStateDeducer rideStateDeducer, Observable<Boolean> activation) {
        this.context = context;
        this.permissionsManager = permissionsManager;
        this.batteryStatusManager = batteryStatusManager;
        this.phoneStateManager = phoneStateManager;
        this.connectivityManager = connectivityManager;
        this.rideStateDeducer = rideStateDeducer;
        this.activation = activation;
    }

    @Override
    public synchronized void startDeviceSignals() {
        if (activationSubscription != null) {
            return;
        }
        logger.info("Starting device signals");
        // The listeners need a looper, and the activation may change on any thread.
        activationSubscription = activation
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onActivation,
                        e -> logger.error("Device signals activation failed", e));
    }

    private void onActivation(boolean active) {
        // Skips a request for the state already in force. For example, a first activation value of
        // false meets a null deviceSubscriptions and does nothing, which distinctUntilChanged
        // alone would not prevent.
        if (active == (deviceSubscriptions != null)) {
            return;
        }
        if (!active) {
            logger.info("Device signals off");
            // Unsubscribing each inner subscription unregisters its listener.
            deviceSubscriptions.unsubscribe();
            deviceSubscriptions = null;
            return;
        }
        logger.info("Device signals on");
        // These subscriptions run on the main thread, where onActivation is observed, which gives
        // the managers the looper they need. switchMap unsubscribes the running location updates
        // when permission turns false, and subscribes anew when it turns true.
        deviceSubscriptions = new CompositeSubscription(
                batteryStatusManager.batteryState().subscribe(
                        state -> batteryState.onNext(Optional.of(state)),
                        e -> logger.error("Battery signal failed", e)),
                phoneStateManager.inCall().subscribe(
                        inCall::onNext,
                        e -> logger.error("Phone state signal failed", e)),
                rideStateDeducer.rideStatusDeduction().subscribe(
                        rideStatusDeduction::onNext,
                        e -> logger.error("Ride state deduction failed", e)),
                permissionsManager.gpsPermission().$()
                        .distinctUntilChanged()
                        .switchMap(permitted -> permitted ? locationUpdates() : Observable.<LocationSignal>empty())
                        .subscribe(location::onNext,
                                e -> logger.error("Location signal failed", e)));
    }

    /**
     * Each subscription registers its own listener. When there is no GPS provider or no
     * permission, it returns without completing, so the stream just stays silent.
     */
    private Observable<LocationSignal> locationUpdates() {
        return Observable.create(subscriber -> {
            final LocationManager locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null ||
                    !locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                logger.warn("No GPS: location not followed");
                return;
            }
            // Checked against the system again, since the permissions manager's state may differ
            // from the real grant.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                logger.warn("No location permission: location not followed");
                return;
            }
            // Only fixes are used; the status and provider callbacks do nothing.
            final LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    subscriber.onNext(new LocationSignal(location));
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // Minimum distance 0, so updates are spaced only by time, at least one second apart;
            // callbacks run on the main looper.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    LOCATION_MIN_TIME_MS, 0, listener, Looper.getMainLooper());
            // Runs on deactivation or when permission turns false, through the switchMap.
            subscriber.add(Subscriptions.create(() -> locationManager.removeUpdates(listener)));
        });
    }

    @Override
    public Observable<RideStateDeducer.RideStatusDeduction> rideStatusDeductionSignal() {
        return rideStatusDeduction;
    }

    @Override
    public StateView<Optional<BatteryStatusManager.BatteryState>> batteryState() {
        return batteryState;
    }

    @Override
    public Observable<LocationSignal> location() {
        return location;
    }

    @Override
    public Observable<Boolean> overheat() {
        // Strictly above the threshold: 45.0 gives false and 45.1 gives true, and an unreported
        // temperature (-1) gives false. Absent readings are dropped, and only changes between
        // false and true are emitted.
        return batteryState.$()
                .filter(Optional::isPresent)
                .map(state -> state.get().getTemperature() > OVERHEAT_TEMPERATURE)
                .distinctUntilChanged();
    }

    @Override
    public StateView<Boolean> inCall() {
        return inCall;
    }

    @Override
    public StateView<Boolean> hasWifi() {
        // Delegated as is; it does not depend on the activation signal.
        return connectivityManager.isWifiConnected();
    }
}

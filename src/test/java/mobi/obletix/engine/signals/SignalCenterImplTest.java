/*
 * Builds SignalCenterImpl from real collaborators over Robolectric's system services, with an
 * activation subject that starts as true. Device events are fed in: battery broadcasts, simulated
 * location fixes, call-state changes and activity-recognition broadcasts. The tests then check the
 * signals the center exposes. Every helper idles the main looper after sending, because receivers
 * and listeners run there and must finish before the asserts.
 */
package mobi.obletix.engine.signals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.time.Duration;
import java.util.Arrays;

import mobi.obletix.common.net.ConnectivityManager;
import mobi.obletix.engine.signals.ride.deducer.RecognizedActivityProviderImpl;
import mobi.obletix.engine.signals.ride.deducer.RideStateDeducer;
import mobi.obletix.engine.signals.ride.deducer.RideStateDeducerImpl;
import mobi.obletix.engine.signals.signal.LocationSignal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.observers.TestSubscriber;
import rx.subjects.BehaviorSubject;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignalCenterImplTest {
    private Application context;
    private BehaviorSubject<Boolean> activation;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Starts true, so the center is active from construction; one test later pushes false to
        // deactivate it.
        activation = BehaviorSubject.create(true);
    }

    /**
     * The sampling interval goes to BatteryStatusManager: 0 lets every reading through, while 60
     * drops readings inside the interval unless charging changes.
     */
    private SignalCenterImpl signalCenter(int batterySamplingSeconds) {
        final SignalCenterImpl center = new SignalCenterImpl(context,
                new PermissionsManagerImpl(context, PreferenceManager.getDefaultSharedPreferences(context)),
                (SensorManager) context.getSystemService(Context.SENSOR_SERVICE),
                new BatteryStatusManager(context, batterySamplingSeconds),
                new PhoneStateManager(context), new ConnectivityManager(context),
                new RideStateDeducerImpl(new RecognizedActivityProviderImpl(context)), activation);
        // Registers the device listeners; the idle lets registration posted to the main looper
        // finish before any event is sent.
        center.startDeviceSignals();
        idle();
        return center;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Temperature is in tenths of a degree, so 312 becomes 31.2 °C; a plugged value of 0 means not
     * charging.
     */
    private void sendBattery(int plugged, int tenthsOfDegree) {
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree));
        idle();
    }

    @Test
    public void batteryBroadcastGivesBatteryStateAndHotBatteryOverheat() {
        final SignalCenterImpl center = signalCenter(0);
        final TestSubscriber<Boolean> overheat = new TestSubscriber<>();
        center.overheat().subscribe(overheat);

        sendBattery(BatteryManager.BATTERY_PLUGGED_USB, 312);
        assertTrue(center.batteryState().getValue().get().isCharging());
        assertEquals(31.2f, center.batteryState().getValue().get().getTemperature(), 0.01f);

        sendBattery(0, 478);
        assertFalse(center.batteryState().getValue().get().isCharging());
        sendBattery(0, 401);
        // Across 31.2, 47.8 and 40.1 °C the overheat signal is false, then true, then false: 47.8
        // °C counts as overheated, and the later 40.1 °C clears it.
        overheat.assertValues(false, true, false);
    }

    @Test
    public void batteryReadingsWithinSamplingIntervalPassOnlyOnChargingChange() {
        final SignalCenterImpl center = signalCenter(60);
        sendBattery(BatteryManager.BATTERY_PLUGGED_AC, 300);
        // With a 60-second interval and unchanged charging, this reading is dropped, so the stored
        // temperature stays at 30 °C.
        sendBattery(BatteryManager.BATTERY_PLUGGED_AC, 350);
        assertEquals(30f, center.batteryState().getValue().get().getTemperature(), 0.01f);
        // Charging changes, so this reading passes at once despite the interval, bringing 36 °C
        // with it.
        sendBattery(0, 360);
        assertFalse(center.batteryState().getValue().get().isCharging());
        assertEquals(36f, center.batteryState().getValue().get().getTemperature(), 0.01f);
    }

    @Test
    public void locationUpdatesReachLocationWhileActive() {
        // Granted before the center is built so it can register for location updates.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final SignalCenterImpl center = signalCenter(60);
        final TestSubscriber<LocationSignal> locations = new TestSubscriber<>();
        center.location().subscribe(locations);
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.08);
        fix.setLongitude(34.78);
        fix.setSpeed(12f);
        shadowOf(locationManager).simulateLocation(fix);
        idle();
        locations.assertValueCount(1);
        assertEquals(12f, locations.getOnNextEvents().get(0).location.getSpeed(), 0f);

        activation.onNext(false);
        // Deactivated, and the looper is run 5 seconds ahead so the deactivation takes effect
        // before the next fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The second fix is 5 seconds later in wall time and carries the current elapsed realtime,
        // so it is a distinct, newer fix; its absence from the signal comes from the deactivation.
        final Location later = new Location(fix);
        later.setTime(fix.getTime() + 5000);
        later.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(later);
        idle();
        locations.assertValueCount(1);
    }

    @Test
    public void phoneCallGivesInCall() {
        // Granted first so the center can listen for call-state changes.
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final SignalCenterImpl center = signalCenter(60);
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Off-hook counts as in a call; idle returns it to not in a call.
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        idle();
        assertTrue(center.inCall().getValue());
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertFalse(center.inCall().getValue());
    }

    private void recognize(int type, int confidence) {
        // The given activity is paired with UNKNOWN at the remaining confidence, so the two sum to
        // 100: for example, WALKING 30 goes with UNKNOWN 70. The intent carries the provider's
        // action and this app's package so it reaches the provider's receiver.
        context.sendBroadcast(new ActivityRecognitionResult(
                Arrays.asList(new DetectedActivity(type, confidence),
                        new DetectedActivity(DetectedActivity.UNKNOWN, 100 - confidence)), 0)
                .putInto(new Intent(RecognizedActivityProviderImpl.ACTION_ACTIVITY_RECOGNIZED)
                        .setPackage(context.getPackageName())));
        idle();
    }

    @Test
    public void recognizedActivitiesAreDeducedAsDrivingOrOutOfVehicle() {
        final SignalCenterImpl center = signalCenter(60);
        final TestSubscriber<RideStateDeducer.RideStatusDeduction> deductions = new TestSubscriber<>();
        center.rideStatusDeductionSignal().subscribe(deductions);

        recognize(DetectedActivity.IN_VEHICLE, 80);
        recognize(DetectedActivity.STILL, 90);
        recognize(DetectedActivity.WALKING, 30);
        recognize(DetectedActivity.WALKING, 70);

        // Four recognition results yield only two deductions, Driving first and OutOfVehicle
        // second; the other two results add none.
        deductions.assertValueCount(2);
        assertEquals(RideStateDeducer.State.Driving, deductions.getOnNextEvents().get(0).state);
        assertEquals(RideStateDeducer.State.OutOfVehicle, deductions.getOnNextEvents().get(1).state);
    }
}

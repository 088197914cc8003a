package mobi.obletix.engine.signals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;

import mobi.obletix.common.Logger;

import rx.Observable;
import rx.subscriptions.Subscriptions;

/** Reads the battery's charging state and temperature from the system's battery broadcast. */
public class BatteryStatusManager {
    private static final Logger logger = Logger.getLogger();

    /** A battery reading. */
    public static class BatteryState {
        private final boolean charging;
        private final float temperature;

        public BatteryState(boolean charging, float temperature) {
            this.charging = charging;
            this.temperature = temperature;
        }

        /** True while the device is plugged into a power source. */
        public boolean isCharging() {
            return charging;
        }

        /** The battery temperature in °C; negative when the device does not report it. */
        public float getTemperature() {
            return temperature;
        }

        @Override
        public String toString() {
            return "BatteryState{charging " + charging + ", " + temperature + "°C}";
        }
    }

    private final Context context;
    private final long samplingIntervalMs;

    /**
     * @param samplingIntervalSeconds seconds between two readings that carry no change of
     *                                the charging state
     */
    public BatteryStatusManager(Context context, int samplingIntervalSeconds) {
        this.context = context;
        this.samplingIntervalMs = samplingIntervalSeconds * 1000L;
    }

    /**
     * Battery readings while subscribed: the current one at once (the battery broadcast is
     * sticky), then one whenever the charging state changes or the sampling interval has passed
     * since the last reading given. Subscribe on a thread with a looper.
     */
    public Observable<BatteryState> batteryState() {
        return Observable.create(subscriber -> {
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                private BatteryState last;
                private long lastTime;

                @Override
                public void onReceive(Context context, Intent intent) {
                    final BatteryState state = fromIntent(intent);
                    final long now = SystemClock.elapsedRealtime();
                    if (last == null || state.isCharging() != last.isCharging()
                            || now - lastTime >= samplingIntervalMs) {
                        last = state;
                        lastTime = now;
                        subscriber.onNext(state);
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            subscriber.add(Subscriptions.create(() -> context.unregisterReceiver(receiver)));
            logger.debug("Battery receiver registered");
        });
    }

    static BatteryState fromIntent(Intent intent) {
        final boolean plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        // The broadcast gives tenths of a degree.
        final int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.MIN_VALUE);
        return new BatteryState(plugged, temperature == Integer.MIN_VALUE ? -1f : temperature / 10f);
    }
}

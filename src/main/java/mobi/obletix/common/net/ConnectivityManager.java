/*
 * Tracks whether the active network is a connected Wi-Fi one: start registers a connectivity
 * broadcast receiver and reads the state once, each broadcast reads it again, and isWifiConnected
 * exposes the result as a state that emits only when it changes.
 */
package mobi.obletix.common.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;

import mobi.obletix.common.Logger;
import mobi.obletix.common.Observables;
import mobi.obletix.common.State;
import mobi.obletix.common.StateView;

/**
 * Follows the device's connectivity once started: {@link #isWifiConnected()} holds whether the
 * active network is a connected Wi-Fi one, and changes with each connectivity broadcast.
 */
public class ConnectivityManager {
    private static final Logger logger = Logger.getLogger();

    private final Context context;
    private final State<Boolean> wifiConnected = Observables.create(false);
    private BroadcastReceiver receiver;

    public ConnectivityManager(Context context) {
        // Registration and system service lookups go through the application context, not the one
        // passed in.
        this.context = context.getApplicationContext();
    }

    /** Reads the current state and listens for changes. Starting twice does nothing more. */
    public synchronized void start() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                update();
            }
        };
        context.registerReceiver(receiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // Reads the state now so the value does not wait for the first broadcast.
        update();
    }

    public StateView<Boolean> isWifiConnected() {
        return wifiConnected;
    }

    private void update() {
        final android.net.ConnectivityManager system =
                (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo network = system == null ? null : system.getActiveNetworkInfo();
        final boolean wifi = network != null && network.isConnected()
                && network.getType() == android.net.ConnectivityManager.TYPE_WIFI;
        // Emits only when the value flips, so repeated broadcasts with the same state (say Wi-Fi
        // stays up while another network changes) cause no emission and no log line.
        if (wifiConnected.getValue() != wifi) {
            logger.info("Wi-Fi " + (wifi ? "connected" : "disconnected"));
            wifiConnected.onNext(wifi);
        }
    }
}

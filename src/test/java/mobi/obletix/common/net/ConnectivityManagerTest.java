/*
 * Checks under Robolectric that the app's own ConnectivityManager, whose simple name is the
 * platform's, so the platform class is written out in full, turns connectivity broadcasts into a
 * wifi flag. The device starts on a mobile network, moves to wifi, then to no network, and the
 * flag must read false, true, false.
 */
package mobi.obletix.common.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectivityManagerTest {
    @Test
    public void wifiStateFollowsTheConnectivityBroadcasts() {
        final Application app = RuntimeEnvironment.getApplication();
        final android.net.ConnectivityManager system =
                (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network is set before start so the first value is false.
        shadowOf(system).setActiveNetworkInfo(network(android.net.ConnectivityManager.TYPE_MOBILE));

        final ConnectivityManager manager = new ConnectivityManager(app);
        manager.start();
        final List<Boolean> seen = new ArrayList<>();
        // The expected list opens with false before any broadcast, so the flag hands its current
        // value to a new subscriber.
        manager.isWifiConnected().$().subscribe(seen::add);

        shadowOf(system).setActiveNetworkInfo(network(android.net.ConnectivityManager.TYPE_WIFI));
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts reach the receiver through the main looper; idling after each one makes it
        // read the network set just before, not the next.
        shadowOf(Looper.getMainLooper()).idle();
        // No active network at all must also count as not on wifi.
        shadowOf(system).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(false, true, false), seen);
    }

    private static NetworkInfo network(int type) {
        // A connected, available network of the given type with subtype 0.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }
}

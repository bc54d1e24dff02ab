/*
 * Checks CallbackNetwork against Robolectric's ConnectivityManager shadow. Subscribing a listener
 * registers one network callback, and a lost network with no active network info reaches the
 * listener as 0. Unsubscribing the only listener removes the callback.
 */
package talteto.iotview.com.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class CallbackNetworkTest {

    @Test
    public void listenersHearEachChangeOfTheNetworkWhileSubscribed() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadow = shadowOf(manager);
        // Gives the active network validated Wi-Fi capabilities, so it starts out as a usable
        // connection.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Network network = manager.getActiveNetwork();
        shadow.setNetworkCapabilities(network, wifi);

        List<Integer> heard = new ArrayList<>();
        OnNetStatListener listener = heard::add;
        CallbackNetwork.subscribeListener(listener);
        // Exactly one callback is registered for the subscription.
        assertEquals(1, shadow.getNetworkCallbacks().size());

        // Clearing the default network and its info before onLost makes the shadow's state match a
        // disconnection.
        shadow.setDefaultNetworkActive(false);
        shadow.setActiveNetworkInfo(null);
        // Calls onLost by hand on each registered callback, as the system would when the network
        // drops.
        for (ConnectivityManager.NetworkCallback callback : shadow.getNetworkCallbacks()) {
            callback.onLost(network);
        }
        // Runs the main looper's queued tasks so that any report posted there arrives before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        // The listener hears exactly one change, with status 0.
        assertEquals(List.of(0), heard);

        CallbackNetwork.unSubscribeListener(listener);
        // With its only listener gone, CallbackNetwork has unregistered its callback.
        assertTrue(shadow.getNetworkCallbacks().isEmpty());
    }
}

/*
 * Shares one default-network callback among all listeners: the first subscription registers it and
 * the last unsubscription removes it. Each system callback is moved to the main thread. There the
 * current state is read again, and listeners are told only if it differs from the last value seen.
 */
package talteto.iotview.com.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import libp.camera.tool.def.DefNetState;

/**
 * Watches the phone's default network while anyone listens, and tells the listeners on the main
 * thread when its state (DefNetState.getNetState) changes.
 */
public class CallbackNetwork {

    /**
     * A copy-on-write list lets the main-thread loop iterate while listeners are added or removed
     * from other threads.
     */
    private static final List<OnNetStatListener> listeners = new CopyOnWriteArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ConnectivityManager.NetworkCallback callback;
    /**
     * Holds -1 until the first subscription reads the real state.
     */
    private static int lastState = -1;

    public static synchronized void subscribeListener(OnNetStatListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (callback == null) {
            // The state is seeded before registering. So the first callback, which can arrive for
            // a network that is already up, notifies only if the state has really changed.
            lastState = DefNetState.getNetState(Utils.getApp());
            callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    onChanged();
                }

                @Override
                public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities capabilities) {
                    onChanged();
                }

                @Override
                public void onLost(@NonNull Network network) {
                    onChanged();
                }
            };
            manager().registerDefaultNetworkCallback(callback);
        }
    }

    public static synchronized void unSubscribeListener(OnNetStatListener listener) {
        listeners.remove(listener);
        // Once the list is empty the callback is dropped, so a later subscription registers a new
        // one and reads the state afresh.
        if (listeners.isEmpty() && callback != null) {
            manager().unregisterNetworkCallback(callback);
            callback = null;
        }
    }

    private static ConnectivityManager manager() {
        return (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static void onChanged() {
        // Both the state read and the listener calls happen on the main thread, whichever thread
        // the system callback used.
        mainHandler.post(() -> {
            int state = DefNetState.getNetState(Utils.getApp());
            // One change can raise several callbacks, such as onAvailable followed by
            // onCapabilitiesChanged; they collapse into a single notification here.
            if (state == lastState) {
                return;
            }
            lastState = state;
            for (OnNetStatListener listener : listeners) {
                listener.onNetStat(state);
            }
        });
    }
}

package com.tencent.xnet;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Tencent's XP2P SDK (a native library that can't be had), which opens the P2P link
 * to a camera: a plain stand-in with no device behind it. A service started with the device's
 * xp2p info reports the link ready (event 1004, from another thread as the SDK does), and
 * delegateHttpFlv hands the local stream address of a started service.
 */
public class XP2P {

    /** The SDK's answer for a service that is already running. */
    public static final int ALREADY_STARTED = -1011;
    /** The local port of the SDK's stream proxy. */
    private static final int PROXY_PORT = 8900;

    private static volatile XP2PCallback callback;
    private static final Set<String> services = ConcurrentHashMap.newKeySet();

    public static void setCallback(XP2PCallback xp2pCallback) {
        callback = xp2pCallback;
    }

    /** 0 when the service starts, -1 without xp2p info, -1011 when it runs already. */
    public static int startServiceWithXp2pInfo(Context context, String id, String productId, String deviceName, String xp2pInfo) {
        if (xp2pInfo == null || xp2pInfo.isEmpty()) {
            return -1;
        }
        if (!services.add(id)) {
            return ALREADY_STARTED;
        }
        new Thread(() -> {
            XP2PCallback listener = callback;
            if (listener != null && services.contains(id)) {
                listener.xp2pEventNotify(id, "link ready", 1004);
            }
        }, "xp2p-" + id).start();
        return 0;
    }

    /** The local HTTP-FLV address of the device's live stream, or "" when no service runs. */
    public static String delegateHttpFlv(String id) {
        return services.contains(id) ? "http://127.0.0.1:" + PROXY_PORT + "/" + id + "/" : "";
    }

    public static void stopService(String id) {
        services.remove(id);
    }
}

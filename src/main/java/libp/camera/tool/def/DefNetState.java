/*
 * Sorts the active network into four codes, checked in order: 0 when its capabilities can't be
 * read, 1 when its internet access isn't validated, and otherwise 3 for cellular and 2 for any
 * other transport.
 */
package libp.camera.tool.def;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/** The phone's network: none, a network without internet (a camera's access point), Wi-Fi or mobile. */
public class DefNetState {

    private static final int NONE = 0;
    private static final int NO_INTERNET = 1;
    private static final int WIFI = 2;
    private static final int MOBILE = 3;

    public static int getNetState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (caps == null) {
            return NONE;
        }
        // This check runs before the transport one, so a cellular network without validated
        // internet still gives 1.
        if (!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            return NO_INTERNET;
        }
        // Any transport that isn't cellular, such as Ethernet, counts as 2.
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? MOBILE : WIFI;
    }
}

package libp.camera.tool;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

/** The Wi-Fi network the phone is on (a camera's access point while binding). */
public class UtilNetInfo {

    /** The SSID without quotes; "" when none is known. */
    public static String getWifiSsid(Context context) {
        WifiInfo info = wifiInfo(context);
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID();
        if (ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        return ssid.replace("\"", "");
    }

    /** The phone's IPv4 address on Wi-Fi, e.g. "192.168.1.20". */
    public static String getIpAddress(Context context) {
        WifiInfo info = wifiInfo(context);
        int ip = info == null ? 0 : info.getIpAddress();
        return String.format(Locale.ENGLISH, "%d.%d.%d.%d", ip & 0xFF, ip >> 8 & 0xFF, ip >> 16 & 0xFF, ip >> 24 & 0xFF);
    }

    private static WifiInfo wifiInfo(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager == null ? null : manager.getConnectionInfo();
    }
}

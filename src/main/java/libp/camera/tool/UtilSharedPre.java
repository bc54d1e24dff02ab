/*
 * Stores and reads key-value preferences in SPUtils' default store, and each typed getter returns
 * its default when the key is absent. saveWifi keeps one password per SSID under a prefixed key.
 */
package libp.camera.tool;

import com.blankj.utilcode.util.SPUtils;

/** The app's preferences (tokens, domains, per-device settings). */
public class UtilSharedPre {

    public static void putString(String key, String value) {
        SPUtils.getInstance().put(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return SPUtils.getInstance().getString(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        SPUtils.getInstance().put(key, value);
    }

    /**
     * SharedPreferences fails when a key is read as a type other than the one it was stored as, so
     * keep each key to one type.
     */
    public static int getInt(String key, int defaultValue) {
        return SPUtils.getInstance().getInt(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        SPUtils.getInstance().put(key, value);
    }

    public static long getLong(String key, long defaultValue) {
        return SPUtils.getInstance().getLong(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        SPUtils.getInstance().put(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return SPUtils.getInstance().getBoolean(key, defaultValue);
    }

    public static void remove(String key) {
        SPUtils.getInstance().remove(key);
    }

    /** Keeps the password of a Wi-Fi network a device was bound on, under its SSID. */
    public static void saveWifi(String ssid, String password) {
        // For the SSID "Home" the key is "SHARE_WIFI_Home", and saving again for the same SSID
        // replaces the earlier password.
        putString("SHARE_WIFI_" + ssid, password);
    }
}

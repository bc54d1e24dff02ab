/*
 * Loads a native library when the class initializes and exposes three string values that come from
 * native methods. Each getter calls its native method only once, trims the result and caches it in
 * a static field using a check, lock, check sequence. If the library fails to load, the error is
 * only logged, and the first native call then throws UnsatisfiedLinkError.
 */
package libp.camera.tool;

//在插件層 SSL key
public class UtilSSLValue {
    /**
     * Cached trimmed results, null until the matching getter first runs.
     */
    private static String sslKey = null;
    private static String sslPsd = null;
    private static String aesKey = null;

    static {
        try {
            System.loadLibrary("libpTool");
        } catch (UnsatisfiedLinkError e) {
            UtilLog.error(UtilSSLValue.class.getName(), String.format("plug_tool load error:%s", e.getMessage()));
        }
    }

    private static native String getSSLKey();

    private static native String getSSLPsd();

    private static native String getAESKey();


    /**
     * The second null check inside the lock stops a thread that waited on the lock from calling
     * the native method again.
     */
    public static String getCachedAesKey() {
        if (aesKey == null) {
            synchronized (UtilSSLValue.class) {
                if (aesKey == null) {
                    aesKey = getAESKey().trim();
                }
            }
        }
        return aesKey;
    }


    public static String getCachedSslKey() {
        if (sslKey == null) {
            synchronized (UtilSSLValue.class) {
                if (sslKey == null) {
                    sslKey = getSSLKey().trim();
                }
            }
        }
        return sslKey;
    }

    public static String getCachedSslPsd() {
        if (sslPsd == null) {
            synchronized (UtilSSLValue.class) {
                if (sslPsd == null) {
                    sslPsd = getSSLPsd().trim();
                }
            }
        }
        return sslPsd;
    }
}

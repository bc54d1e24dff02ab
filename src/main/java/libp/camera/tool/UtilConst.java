package libp.camera.tool;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/** The app's folders and build switches. */
public class UtilConst {

    /** Off in the release: the cloud purchase prompt and the cloud expiry notice apply. */
    public static final boolean DEBUG = false;
    public static final boolean isCloudTipHidden = false;

    /** The app's own storage; the logs (crash, iot, syberia, p2p_logs) are kept in it. */
    public static final String logPath = root();
    /** The web pages, unzipped from the server's H5 bundle into souce/ below it. */
    public static final String H5_PATH = logPath + File.separator + "h5";
    public static final String ADS_PATH = logPath + File.separator + "ads";
    public static final String SNAPSHOT_DIR = logPath + File.separator + "snapshot";

    private static String root() {
        File dir = Utils.getApp().getExternalFilesDir(null);
        return (dir != null ? dir : Utils.getApp().getFilesDir()).getAbsolutePath();
    }
}

package libp.camera.tool;

import android.media.MediaScannerConnection;
import android.os.Environment;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/** Where recordings, downloads and snapshots are saved, and their hand-over to the gallery. */
public class UtilFile {

    /** The media folder; the download temp folders (m3u8_temp, sd_temp) are kept in it too. */
    public static String getSavePath() {
        File dir = Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (dir == null) {
            dir = new File(Utils.getApp().getFilesDir(), Environment.DIRECTORY_DCIM);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Lets the media scanner pick up a saved picture or video. */
    public static void onFileSaved(String path) {
        MediaScannerConnection.scanFile(Utils.getApp(), new String[]{path}, null, null);
    }
}

package libp.camera.tool;

import android.widget.Toast;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;

/** The app's toasts, shown on the main thread from any thread. */
public class UtilToast {

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(String msg, int duration) {
        ThreadUtils.runOnUiThread(() -> Toast.makeText(Utils.getApp(), msg, duration).show());
    }
}

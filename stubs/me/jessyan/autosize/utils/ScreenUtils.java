package me.jessyan.autosize.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/** Stand-in for AndroidAutoSize's screen helper (see me.jessyan.autosize.AutoSize). */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** The whole screen's width and height in pixels, in the current orientation. */
    public static int[] getScreenSize(Context context) {
        Point size = new Point();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getRealSize(size);
        return new int[]{size.x, size.y};
    }
}

package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import me.jessyan.autosize.utils.ScreenUtils;

/**
 * Stand-in for AndroidAutoSize (not served), with the members the app calls. It adapts the density
 * for real when asked (autoConvertDensity); it does not adapt every page by itself, as the library
 * does from a design size in the manifest, which the app does not give.
 */
public final class AutoSize {

    private AutoSize() {
    }

    /**
     * Sets the density of the activity and of the app so that the screen's width (or height) is
     * sizeInDp dp, keeping the user's font scale.
     */
    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        int[] size = ScreenUtils.getScreenSize(activity);
        float density = (isBaseOnWidth ? size[0] : size[1]) / sizeInDp;
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        float scaledDensity = density * (system.scaledDensity / system.density);
        apply(activity.getResources().getDisplayMetrics(), density, scaledDensity);
        apply(activity.getApplication().getResources().getDisplayMetrics(), density, scaledDensity);
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity) {
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = scaledDensity;
    }
}

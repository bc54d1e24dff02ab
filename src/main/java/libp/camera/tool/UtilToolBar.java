package libp.camera.tool;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowInsetsControllerCompat;

import com.blankj.utilcode.util.BarUtils;

/**
 * The status bar and the bars of the screens: pages draw under a transparent status bar, and
 * their top bar (or a view standing in for the status bar) makes room for it.
 */
public class UtilToolBar {

    /** Pads a top bar below the status bar and sets its background's alpha (0..255). */
    public static void initToolBar(View toolbar, int alpha, boolean darkIcons) {
        toolbar.setPadding(toolbar.getPaddingLeft(), BarUtils.getStatusBarHeight(), toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        initBar(toolbar, alpha, darkIcons);
    }

    /** Gives a view the status bar's height and sets its background's alpha (0..255). */
    public static void initStatusBar(View statusBar, int alpha, boolean darkIcons) {
        statusBar.getLayoutParams().height = BarUtils.getStatusBarHeight();
        statusBar.requestLayout();
        initBar(statusBar, alpha, darkIcons);
    }

    /** Lays the page out under the status bar again (after its window or density changed). */
    public static void refresh(Activity activity) {
        BarUtils.transparentStatusBar(activity);
    }

    /** A status bar in a light color, with dark icons. */
    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColor(activity, color, true);
    }

    public static void setStatusBarColor(Activity activity, int color, boolean darkIcons) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(darkIcons);
    }

    private static void initBar(View bar, int alpha, boolean darkIcons) {
        if (bar.getBackground() != null) {
            bar.getBackground().mutate().setAlpha(alpha);
        }
        if (bar.getContext() instanceof Activity) {
            Activity activity = (Activity) bar.getContext();
            BarUtils.transparentStatusBar(activity);
            new WindowInsetsControllerCompat(activity.getWindow(), bar).setAppearanceLightStatusBars(darkIcons);
        }
    }
}

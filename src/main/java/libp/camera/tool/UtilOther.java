/*
 * Window helpers for an activity: they switch system bar visibility flags on the decor view and
 * toggle the window's fullscreen and no-limits layout flags together. A separate helper opens the
 * Wi-Fi settings screen, with a second intent as fallback.
 */
package libp.camera.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class UtilOther {

    public static void hideSystemBars(AppCompatActivity appCompatActivity) {
        // Immersive sticky fullscreen with hidden navigation
        appCompatActivity.getWindow().getDecorView().setSystemUiVisibility(7686);
    }

    /**
     * If starting the settings screen throws, it tries the Wi-Fi network picker action instead; a
     * failure there is only printed.
     */
    public static void openWifiSettings(Context context) {
        try {
            context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent();
                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                context.startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void showSystemBars(AppCompatActivity appCompatActivity) {
        // Stable layout behind the bars, with light status bar from API 23
        appCompatActivity.getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= 23 ? 9984 : 1792);
    }

    /**
     * A null activity is ignored. The fullscreen path hides the bars, sets FLAG_FULLSCREEN and
     * adds FLAG_LAYOUT_NO_LIMITS; the other path undoes each of these. setAttributes pushes the
     * changed flags back to the window.
     */
    public static void setFullScreen(boolean fullScreen, AppCompatActivity appCompatActivity) {
        if (appCompatActivity != null) {
            if (fullScreen) {
                hideSystemBars(appCompatActivity);
                WindowManager.LayoutParams attrs = appCompatActivity.getWindow().getAttributes();
                attrs.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | attrs.flags;
                appCompatActivity.getWindow().setAttributes(attrs);
                appCompatActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                return;
            }
            showSystemBars(appCompatActivity);
            WindowManager.LayoutParams attrs2 = appCompatActivity.getWindow().getAttributes();
            // ANDing with the complement clears only FLAG_FULLSCREEN and keeps every other window
            // flag.
            attrs2.flags = (~WindowManager.LayoutParams.FLAG_FULLSCREEN) & attrs2.flags;
            appCompatActivity.getWindow().setAttributes(attrs2);
            appCompatActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}

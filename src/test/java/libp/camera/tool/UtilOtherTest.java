/*
 * Runs two UtilOther helpers on a real Robolectric activity: one opens the Wi-Fi settings screen,
 * and the other sets and then clears the full-screen window flags.
 */
package libp.camera.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilOtherTest {

    @Test
    public void openWifiSettingsStartsTheWifiSettingsScreen() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UtilOther.openWifiSettings(activity);
        // The shadow records intents the activity started instead of launching them, so the next
        // recorded one is the intent that openWifiSettings sent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("android.settings.WIFI_SETTINGS", started.getAction());
    }

    @Test
    public void setFullScreenSetsAndClearsTheFullScreenFlags() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Masking with both flags tests exactly these two bits and ignores any other window flags
        // the theme may set.
        int both = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        UtilOther.setFullScreen(true, activity);
        assertEquals(both, activity.getWindow().getAttributes().flags & both);
        UtilOther.setFullScreen(false, activity);
        // Turning full screen off clears both flags again.
        assertEquals(0, activity.getWindow().getAttributes().flags & both);
    }
}

/*
 * Starts ComWebAct with title, URL and load-flag extras. It then checks that the view binding
 * exists, the toolbar shows the title and the WebView was given the URL. It also checks that
 * UtilActivity's registry returns this same activity for its page name.
 */
package talteto.iotview.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import libp.camera.tool.UtilActivity;

@RunWith(RobolectricTestRunner.class)
public class ComWebActTest {

    @Test
    public void theWebScreenIsBoundLoadsItsPageAndIsFoundByItsPageName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComWebAct.class)
                .putExtra("EXTRA_ATC_WEB_TITLE", "Privacy Policy")
                .putExtra("EXTRA_ATC_WEB_URL", "file:///android_asset/html/privacy.html")
                .putExtra("EXTRA_ATC_WEB_URL_LOAD", true);
        // setup() runs the activity through create, start and resume, so its views are bound and
        // the page load has been requested.
        ComWebAct act = Robolectric.buildActivity(ComWebAct.class, intent).setup().get();

        assertNotNull(act.binding);
        assertEquals("Privacy Policy", act.binding.toolbar.getTitle().toString());
        // Robolectric's WebView shadow records the last URL passed to it instead of rendering the
        // page.
        assertEquals("file:///android_asset/html/privacy.html", shadowOf(act.binding.webView).getLastLoadedUrl());
        // assertSame requires the registry to return this very instance for the page name.
        assertSame(act, UtilActivity.getInstance().findActivity(act.getPageName()));
    }
}

/*
 * Shows each dialog fragment in an AppCompatActivity and checks that its texts come from the
 * constructor arguments and that its button runs the listener set on it. One test checks that
 * recreating the activity leaves no dialog behind.
 */
package talteto.iotview.com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import dormetro.iotviewapp.main.ui.dialog.DialogSd;

import talteto.iotview.com.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Replaced before each test; aShownDialogClosesWhenItsScreenIsMadeAnew puts in its own so that
     * it can recreate it.
     */
    private AppCompatActivity host;
    /**
     * Set only by the listeners under test; JUnit makes a new instance for each test, so the flag
     * starts false every time.
     */
    private final AtomicBoolean clicked = new AtomicBoolean();

    @Before
    public void openHost() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Commits the show transaction at once and idles the main looper so the dialog is created and
     * visible. It returns the fragment's root view for id lookups.
     */
    private View show(DialogFragment dialog) {
        dialog.show(host.getSupportFragmentManager(), "dialog");
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        return dialog.getView();
    }

    /**
     * The id must name a TextView inside the dialog's layout.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmShowsItsTextsAndCallsItsListener() {
        // The constructor takes the message first and the title second, as the assertions below
        // show.
        DialogConfirm dialog = new DialogConfirm("The device is offline", "Notice", true);
        dialog.setViewClick(v -> clicked.set(true));
        View root = show(dialog);
        assertEquals("Notice", text(root, R.id.tv_title));
        assertEquals("The device is offline", text(root, R.id.tv_message));
        root.findViewById(R.id.btn_confirm).performClick();
        assertTrue(clicked.get());
    }

    @Test
    public void aShownDialogClosesWhenItsScreenIsMadeAnew() {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host = screen.get();
        show(new DialogSd(true));
        // recreate destroys the activity and builds a new one, and the new fragment manager holds
        // nothing under the "dialog" tag.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void des1ShowsItsTextsAndCallsItsListener() {
        DialogDes_1 dialog = new DialogDes_1("Format the SD card", "All recordings are deleted", true);
        // The first listener is null; the second is the one btn_secondary runs.
        dialog.setButtonListeners(null, v -> clicked.set(true));
        View root = show(dialog);
        assertEquals("Format the SD card", text(root, R.id.tv_title));
        assertEquals("All recordings are deleted", text(root, R.id.tv_message));
        root.findViewById(R.id.btn_secondary).performClick();
        assertTrue(clicked.get());
    }

    @Test
    public void inputShowsItsTextsAndCallsItsListenerOnceSomethingIsTyped() {
        DialogInput dialog = new DialogInput("Device name", "Front door", true);
        dialog.setViewClickListener(v -> clicked.set(true));
        View root = show(dialog);
        assertEquals("Device name", text(root, R.id.tv_title));
        EditText input = root.findViewById(R.id.et_input);
        assertEquals("Front door", input.getHint().toString());
        View confirm = root.findViewById(R.id.btn_confirm);
        // The confirm button stays disabled while nothing is typed.
        assertTrue(!confirm.isEnabled());
        // The surrounding spaces show that getInput returns the trimmed text.
        input.setText(" Garage ");
        confirm.performClick();
        assertTrue(clicked.get());
        assertEquals("Garage", dialog.getInput());
    }
}

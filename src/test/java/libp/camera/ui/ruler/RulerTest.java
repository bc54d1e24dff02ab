/*
 * Tests the two ruler views by sending touches to laid-out instances. ViewZoomRuler maps a drag
 * along its length, inside a 12 dp padding at each end, to positions 0 to 30. It reports start,
 * moving and end positions but leaves its current position unchanged; only scrollToPosition moves
 * it, and not while notChangPos is set. ViewRunTimeRuler turns horizontal drags into seconds at 30
 * per dp and reports the new time once, on release. It ignores setTimeIndex after a drag until
 * setMoving(false) is called.
 */
package libp.camera.ui.ruler;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sends one single-pointer event through the view's normal touch dispatch, then returns it to
     * the pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Gives the view a FrameLayout parent and lays it out at the given size, so it has dimensions
     * to map touches against.
     */
    private <T extends View> T laidOut(T view, int width, int height) {
        new FrameLayout(context).addView(view);
        view.layout(0, 0, width, height);
        return view;
    }

    @Test
    public void zoomRulerReportsTheDraggedPositionAndMovesOnlyWhenTold() {
        ViewZoomRuler ruler = laidOut(new ViewZoomRuler(context, null), 40, 400);
        ruler.setNumbers(4);
        // After setNumbers(4) the ruler starts at position 30, the 1x end.
        assertEquals(30, ruler.getCurPos());
        // Converts the 12 dp padding to px with the display density; the track length is the
        // height minus padding at both ends.
        float padding = 12 * context.getResources().getDisplayMetrics().density;
        float length = 400 - 2 * padding;
        List<String> events = new ArrayList<>();
        ruler.setZoomMoveListener(new ViewZoomRuler.ZoomMoveListener() {
            @Override
            public void onMoveStart(int pos) {
                events.add("start " + pos);
            }

            @Override
            public boolean isIntercept() {
                return events.contains("refuse");
            }

            @Override
            public void onMoveEnd(int pos) {
                events.add("end " + pos);
            }

            @Override
            public void onMoving(int pos) {
                events.add("moving " + pos);
            }
        });

        // upright: position 0 (4x) at the top, 30 (1x) at the bottom
        touch(ruler, MotionEvent.ACTION_DOWN, 20, padding + length);
        touch(ruler, MotionEvent.ACTION_MOVE, 20, padding + length / 2);
        touch(ruler, MotionEvent.ACTION_UP, 20, padding + length / 3);
        // Worked: 30 positions span the track. The bottom end is 30, the middle is 15 and one
        // third from the top is 10. The up event reports end 10 without a moving event of its own.
        assertEquals(List.of("start 30", "moving 15", "end 10"), events);
        // The drag only reports positions; the ruler's current position is still 30.
        assertEquals(30, ruler.getCurPos());
        ruler.scrollToPosition(10, false);
        assertEquals(10, ruler.getCurPos());

        // lying flat: position 0 at the right
        ruler.setPortrait(false);
        // After switching to landscape the ruler is laid out again, 400 wide and 40 high, so the
        // track runs horizontally.
        ruler.layout(0, 0, 400, 40);
        events.clear();
        touch(ruler, MotionEvent.ACTION_DOWN, padding, 20);
        touch(ruler, MotionEvent.ACTION_UP, padding, 20);
        // A touch at the left padding edge is position 30, because position 0 lies at the right.
        assertEquals(List.of("start 30", "end 30"), events);

        // a refused drag reports nothing more; notChangPos holds the position
        events.clear();
        events.add("refuse");
        touch(ruler, MotionEvent.ACTION_DOWN, 200, 20);
        // isIntercept returns true once "refuse" is in the list, so the down is refused and no
        // start event is added.
        assertEquals(List.of("refuse"), events);
        ruler.notChangPos = true;
        ruler.scrollToPosition(0, false);
        // While notChangPos is set, scrollToPosition(0) leaves the position at 10.
        assertEquals(10, ruler.getCurPos());
    }

    @Test
    public void timeRulerReportsTheDraggedTimeAndHoldsItUntilTheSeekSettles() {
        ViewRunTimeRuler ruler = laidOut(new ViewRunTimeRuler(context, null), 600, 60);
        ruler.setTimeIndex(3600);
        // At 30 seconds per dp, one pixel is worth 30 / density seconds.
        float secondsPerPixel = 30 / context.getResources().getDisplayMetrics().density;
        List<Long> changes = new ArrayList<>();
        ruler.setOnChangedListener(changes::add);

        // dragging the line 100 px to the left brings later times under the centre
        touch(ruler, MotionEvent.ACTION_DOWN, 300, 30);
        touch(ruler, MotionEvent.ACTION_MOVE, 250, 30);
        touch(ruler, MotionEvent.ACTION_MOVE, 200, 30);
        touch(ruler, MotionEvent.ACTION_UP, 200, 30);
        // Worked: each 50 px move to the left adds 50 * secondsPerPixel seconds, and the time is
        // truncated to an int after each move. The up event at the same x adds nothing, and only
        // the release reports the time.
        long dragged = (int) ((int) (3600 + 50 * secondsPerPixel) + 50 * secondsPerPixel);
        assertEquals(List.of(dragged), changes);

        // the player's progress does not move it back until the seek has settled
        ruler.setTimeIndex(3700);
        drag(ruler, 10);
        // A 10 px drag to the right goes back 10 * secondsPerPixel seconds from the dragged time,
        // not from 3700.
        long back = (int) (dragged - 10 * secondsPerPixel);
        assertEquals(List.of(dragged, back), changes);
        // Once setMoving(false) is called, the next setTimeIndex takes effect.
        ruler.setMoving(false);
        ruler.setTimeIndex(3700);
        drag(ruler, 10);
        // This time the drag starts from 3700.
        assertEquals(List.of(dragged, back, (long) (int) (3700 - 10 * secondsPerPixel)), changes);

        // it stops at the day's start, and a drag that changes nothing reports nothing
        ruler.setMoving(false);
        // Starting from -50, a drag to the right toward earlier times changes nothing, so no
        // fourth change is reported.
        ruler.setTimeIndex(-50);
        drag(ruler, 10);
        assertEquals(3, changes.size());
    }

    /**
     * Touches down at x 300, moves to 300 + dx and lifts there; a positive dx drags toward earlier
     * times.
     */
    private static void drag(View view, float dx) {
        touch(view, MotionEvent.ACTION_DOWN, 300, 30);
        touch(view, MotionEvent.ACTION_MOVE, 300 + dx, 30);
        touch(view, MotionEvent.ACTION_UP, 300 + dx, 30);
    }
}

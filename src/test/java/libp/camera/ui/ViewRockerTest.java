/*
 * Feeds synthetic touches to a 200 x 200 ViewRocker and records what its listener hears. The
 * listener gets a start, then one direction each time the drag enters a new direction outside the
 * dead zone, and a finish on release. Each direction comes with its angle rounded to whole
 * degrees, counted anticlockwise from the right with screen y turned upward.
 */
package libp.camera.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewRockerTest {

    /**
     * Builds a single-pointer event at (x, y) stamped with the current uptime and sends it through
     * the view's normal touch dispatch. The event is then recycled because MotionEvent.obtain
     * takes it from a pool.
     */
    private static void touch(ViewRocker rocker, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        rocker.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void reportsEachNewDirectionOfADragAndTheRelease() {
        Context context = RuntimeEnvironment.getApplication();
        ViewRocker rocker = new ViewRocker(context, null);
        new FrameLayout(context).addView(rocker);
        rocker.layout(0, 0, 200, 200);
        List<String> events = new ArrayList<>();
        rocker.setOnRockerListener(new ViewRocker.OnRockerListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onDirection(ViewRocker.Direction direction, double angle) {
                events.add(direction + " " + Math.round(angle));
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });

        touch(rocker, MotionEvent.ACTION_DOWN, 100, 100);
        // An offset of (10, -5) from the centre is about 11 px, which is too close to report a
        // direction.
        touch(rocker, MotionEvent.ACTION_MOVE, 110, 95);   // inside the dead zone
        // An offset of (80, 0) points straight right, so the angle is 0.
        touch(rocker, MotionEvent.ACTION_MOVE, 180, 100);
        // An offset of (90, -10) is still right, so no second right is reported.
        touch(rocker, MotionEvent.ACTION_MOVE, 190, 90);   // still right
        // An offset of (0, -80) on screen is straight up, so the angle is 90.
        touch(rocker, MotionEvent.ACTION_MOVE, 100, 20);
        // An offset of (-60, 10) gives 180 + atan(10 / 60), about 189.5 degrees, which is reported
        // as 189 and left.
        touch(rocker, MotionEvent.ACTION_MOVE, 40, 110);
        // An offset of (-10, 70) gives 180 + atan(70 / 10), about 261.9 degrees, which is reported
        // as 262 and down.
        touch(rocker, MotionEvent.ACTION_MOVE, 90, 170);
        touch(rocker, MotionEvent.ACTION_UP, 90, 170);
        assertEquals(List.of("start", "DIRECTION_RIGHT 0", "DIRECTION_UP 90", "DIRECTION_LEFT 189",
                "DIRECTION_DOWN 262", "finish"), events);

        // a touch outside the pad is not taken
        events.clear();
        // The corner point (5, 5) is about 134 px from the centre.
        touch(rocker, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(List.of(), events);
    }
}

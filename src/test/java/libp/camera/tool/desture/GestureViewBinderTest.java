/*
 * Drives GestureViewBinder through setScale and scrollBy on a 400 x 200 view in a FrameLayout. It
 * checks that the scale is clamped between 1 and the maximum, and that translation stays within
 * the room the scaled view has. It also checks that the scroll listener hears only the distance
 * actually applied, divided by the scale.
 */
package libp.camera.tool.desture;

import static org.junit.Assert.assertEquals;

import android.content.Context;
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
public class GestureViewBinderTest {

    @Test
    public void scalesAndPansWithinBoundsAndReportsTheRealMove() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout group = new FrameLayout(context);
        View player = new View(context);
        group.addView(player);
        // Laying out the view gives it the size from which its scaled bounds follow.
        player.layout(0, 0, 400, 200);
        GestureViewBinder binder = GestureViewBinder.bind(context, group, player);
        List<Float> moves = new ArrayList<>();
        binder.setOnScrollListener(new ScrollGestureListener.ScrollEventListener() {
            @Override
            public void onHorizontalScroll(float distanceX) {
                moves.add(distanceX);
            }

            @Override
            public void onVerticalScroll(float distanceY) {
                moves.add(distanceY);
            }

            @Override
            public boolean interceptHorizontalScroll() {
                return false;
            }

            @Override
            public boolean interceptVerticalScroll() {
                return false;
            }

            @Override
            public void onSingleTapConfirmed(MotionEvent e) {
            }

            @Override
            public void onDoubleTap() {
            }

            @Override
            public void onDown(MotionEvent e) {
            }
        });

        binder.setScale(10f);
        // With no maximum set, 10x is clamped to 4x, so the default maximum is 4.
        assertEquals(4f, binder.getScale(), 0f);
        binder.setMaxScale(3f);
        binder.setScale(10f);
        assertEquals(3f, binder.getScale(), 0f);
        // The view's own scaleY follows the binder's scale.
        assertEquals(3f, player.getScaleY(), 0f);

        // at 3x a 400 x 200 view may move 400 px sideways and 200 px up or down, no further
        binder.scrollBy(500f, -50f, false);
        // Worked: at 3x the view is 1200 wide, which is 800 px more than 400, or 400 px per side.
        // A 500 px scroll is therefore limited to a translation of -400. Vertically the spare room
        // is 200 px per side, so the -50 scroll passes whole as +50.
        assertEquals(-400f, player.getTranslationX(), 0f);
        assertEquals(50f, player.getTranslationY(), 0f);
        // The listener gets the applied distance in the scroll's own sign, divided by the scale:
        // 400 of the 500 px over 3, and -50 over 3.
        assertEquals(List.of(400f / 3, -50f / 3), moves);

        // zooming out pulls the picture back inside; below 1x it stays at 1x
        binder.setScale(2f);
        // At 2x the room per side shrinks to 400 * (2 - 1) / 2 = 200, so a translation of -400 is
        // pulled in to -200.
        assertEquals(-200f, player.getTranslationX(), 0f);
        binder.setScale(0.5f);
        assertEquals(1f, binder.getScale(), 0f);
        // At 1x there is no room to move, so the translation returns to 0.
        assertEquals(0f, player.getTranslationX(), 0f);
        binder.scrollBy(30f, 30f, false);
        assertEquals(0f, player.getTranslationY(), 0f);
        // The scroll at 1x applies nothing and reports nothing, so only the two earlier moves are
        // listed.
        assertEquals(2, moves.size());
    }
}

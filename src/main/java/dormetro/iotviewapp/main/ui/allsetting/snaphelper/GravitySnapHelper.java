/*
 * For START and END, findSnapView picks the laid-out child whose chosen edge lies nearest the
 * list's padded edge. calculateDistanceToFinalSnap then returns how far to scroll to bring that
 * edge there. Both read positions through one cached horizontal OrientationHelper.
 */
package dormetro.iotviewapp.main.ui.allsetting.snaphelper;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal list so that an item's start (Gravity.START) or end (Gravity.END) edge meets
 * the list's edge once a fling or drag settles; other gravities snap the centre.
 */
public class GravitySnapHelper extends LinearSnapHelper {
    private final int gravity;
    private OrientationHelper helper;

    public GravitySnapHelper(int gravity) {
        this.gravity = gravity;
    }

    private OrientationHelper helper(RecyclerView.LayoutManager layoutManager) {
        // The helper is rebuilt when the list's layout manager changes, so measurements always
        // come from the current one.
        if (helper == null || helper.getLayoutManager() != layoutManager) {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return helper;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Gravity.LEFT and Gravity.RIGHT are values distinct from START and END, so they take the
        // centre snap.
        if (gravity != Gravity.START && gravity != Gravity.END) {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        }
        OrientationHelper h = helper(layoutManager);
        int distance = gravity == Gravity.START
                ? h.getDecoratedStart(targetView) - h.getStartAfterPadding()
                : h.getDecoratedEnd(targetView) - h.getEndAfterPadding();
        return new int[]{distance, 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (gravity != Gravity.START && gravity != Gravity.END) {
            return super.findSnapView(layoutManager);
        }
        OrientationHelper h = helper(layoutManager);
        View closest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            // The distance is absolute, so a child 10 px past the edge counts the same as one 10
            // px short of it. On a tie the earlier child wins, because only a strictly smaller
            // distance replaces it.
            int distance = gravity == Gravity.START
                    ? Math.abs(h.getDecoratedStart(child) - h.getStartAfterPadding())
                    : Math.abs(h.getDecoratedEnd(child) - h.getEndAfterPadding());
            if (distance < best) {
                best = distance;
                closest = child;
            }
        }
        // Null when there are no laid-out children.
        return closest;
    }
}

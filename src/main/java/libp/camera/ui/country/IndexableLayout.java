package libp.camera.ui.country;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list grouped under index letters (see IndexableAdapter); prepareLayout adds the bar of
 * letters at its side, a tap on a letter scrolls to that group.
 */
public class IndexableLayout extends FrameLayout {

    /** Sorts by the initial letter only, keeping the given order within a letter. */
    public static final int MODE_FAST = 0;

    private final RecyclerView recycler;
    private IndexableAdapter<?> adapter;
    private int compareMode = MODE_FAST;

    public IndexableLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        recycler = new RecyclerView(context);
        addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recycler.setLayoutManager(layoutManager);
    }

    /** MODE_FAST, or any other value to sort by the whole pinyin; for the items set from then on. */
    public void setCompareMode(int compareMode) {
        this.compareMode = compareMode;
        if (adapter != null) adapter.compareMode = compareMode;
    }

    public void setAdapter(IndexableAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.compareMode = compareMode;
        recycler.setAdapter(adapter);
    }

    /** Adds the letter bar at the right edge, over the list. */
    public void prepareLayout() {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(LinearLayout.VERTICAL);
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
        for (int i = 0; i < letters.length(); i++) {
            String letter = letters.substring(i, i + 1);
            TextView view = new TextView(getContext());
            view.setText(letter);
            view.setTextSize(11);
            view.setTextColor(Color.DKGRAY);
            view.setPadding(16, 2, 16, 2);
            view.setOnClickListener(v -> scrollToIndex(letter));
            bar.addView(view);
        }
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    private void scrollToIndex(String letter) {
        int position = adapter == null ? -1 : adapter.getIndexPosition(letter);
        if (position >= 0 && recycler.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recycler.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }
}

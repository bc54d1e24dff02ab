/*
 * A single-column picker whose rows are kept in two parallel lists, labels and withData, filled by
 * one of the three setters. The resting state is the selected index with offset 0; a drag only
 * moves offset, within limits that keep the first or last row from passing the middle line. On
 * release the new index is worked out from offset or from the tap position, and select clamps it
 * and clears offset. settle compares it with the old index, so the listener is told only of a real
 * change and never by the setters.
 */
package libp.camera.ui.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import libp.camera.ui.wheel.data.DataWheelDate;

/**
 * One wheel of the date dialog: the years, the months of a year or the days of a month of
 * {@link DataWheelDate}. The middle row is the selection. A drag scrolls the rows and, on release,
 * settles on the nearest one; a tap selects the row under it. Entries with recordings are drawn in
 * the accent colour. The listener hears the index of each new selection made by the user.
 */
public class ViewWheelDate extends View {

    public interface OnSelectedListener {
        void onSelected(int index);
    }

    /**
     * Together with the 40 dp row height this sets the preferred height: 5 × 40 dp = 200 dp.
     */
    private static final int VISIBLE_ROWS = 5;
    private static final int COLOR_TEXT = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFF000000;
    private static final int COLOR_DATA = 0xFF1E88E5;

    private final List<String> labels = new ArrayList<>();
    /**
     * Always the same length as labels, since both are filled only through add and cleared
     * together.
     */
    private final List<Boolean> withData = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private final int touchSlop;
    private int selected;
    /**
     * Pixels the rows are shifted from rest; a positive value moves them down and brings earlier
     * entries towards the middle.
     */
    private float offset;
    /**
     * downY is used for the touch-slop test and lastY for the distance of each move.
     */
    private float downY;
    private float lastY;
    private boolean dragging;
    private OnSelectedListener listener;

    public ViewWheelDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setYears(List<DataWheelDate> years, int index) {
        labels.clear();
        withData.clear();
        for (DataWheelDate year : years) {
            boolean data = false;
            for (DataWheelDate.Month month : year.months) {
                // A year is marked if any of its months is; the days themselves are not consulted
                // here.
                data |= month.hasData;
            }
            add(String.valueOf(year.year), data);
        }
        select(index);
    }

    public void setMonths(List<DataWheelDate.Month> months, int index) {
        labels.clear();
        withData.clear();
        for (DataWheelDate.Month month : months) {
            add(String.valueOf(month.month), month.hasData);
        }
        select(index);
    }

    public void setDays(List<DataWheelDate.Day> days, int index) {
        labels.clear();
        withData.clear();
        for (DataWheelDate.Day day : days) {
            add(String.valueOf(day.day), day.hasData);
        }
        select(index);
    }

    public void setListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selected;
    }

    private void add(String label, boolean data) {
        labels.add(label);
        withData.add(data);
    }

    private void select(int index) {
        // With an empty list the upper bound is -1 and the lower bound lifts it back to 0, so
        // selected stays 0.
        selected = Math.max(0, Math.min(index, labels.size() - 1));
        offset = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is five rows; resolveSize shrinks it to the parent's limit when
        // that is smaller.
        int height = resolveSize((int) (rowHeight * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        paint.setColor(0xFFEEEEEE);
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, paint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, paint);
        // ascent is negative, so subtracting this half-sum moves the baseline down enough to
        // centre the text on y.
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < labels.size(); i++) {
            // Example: with rowHeight 120, selected 3 and offset 0, row 5 is centred 240 px below
            // the middle.
            float y = centerY + (i - selected) * rowHeight + offset;
            // Rows more than a row beyond the top or bottom edge are not drawn.
            if (y < -rowHeight || y > getHeight() + rowHeight) {
                continue;
            }
            boolean middle = Math.abs(y - centerY) < rowHeight / 2;
            // The data colour takes precedence, so a marked row in the middle shows only by being
            // bold.
            paint.setColor(withData.get(i) ? COLOR_DATA : middle ? COLOR_SELECTED : COLOR_TEXT);
            paint.setFakeBoldText(middle);
            canvas.drawText(labels.get(i), getWidth() / 2f, y - textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (labels.isEmpty()) {
            // Without entries the touch is not claimed and passes on to the views below.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                // Keeps a scrolling parent from taking over the gesture while the wheel is
                // touched.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement within the touch slop keeps the gesture a tap; only beyond it do the
                // rows follow the finger.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // The rows stop at the first and last entry.
                    float max = selected * rowHeight;
                    // Example: 10 entries, selected 3, rowHeight 100 gives a range of -600 to 300,
                    // which centres row 9 or row 0 at the ends.
                    float min = -(labels.size() - 1 - selected) * rowHeight;
                    offset = Math.max(min, Math.min(max, offset + event.getY() - lastY));
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // Drag: offset 250, rowHeight 100, selected 3 gives round(0.5) = 1. Tap: 130 px
                // below centre gives 3 + round(1.3) = 4. select clamps any result outside the
                // list.
                int index = dragging ? Math.round(selected - offset / rowHeight)
                        : selected + Math.round((event.getY() - getHeight() / 2f) / rowHeight);
                settle(index);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps back to the current row; the index is unchanged, so
                // the listener stays silent.
                settle(selected);
                return true;
            default:
                return false;
        }
    }

    private void settle(int index) {
        int old = selected;
        select(index);
        // Only a changed index is reported, so a drag that settles on the same row fires nothing.
        if (selected != old && listener != null) {
            listener.onSelected(selected);
        }
    }
}

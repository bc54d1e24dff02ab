package libp.camera.ui.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A day's time line for SD-card and cloud playback. The time under the centre line is the time
 * index, in seconds from the day's start; the recorded stretches ({@link #getTimePartList()}) are
 * drawn as coloured bars. Dragging moves the line under the centre and, on release, reports the
 * new time index to the {@link OnChangedListener}. From the drag on the ruler is "moving": it then
 * ignores {@link #setTimeIndex(int)} (the player's progress) until {@link #setMoving(boolean)}
 * clears it, once the seek has settled.
 */
public class ViewRunTimeRuler extends View {

    public static final int DAY_SECONDS = 24 * 3600;
    /** Scale: one density-independent pixel covers this many seconds (3 hours on a 360dp screen). */
    private static final float SECONDS_PER_DP = 30f;
    private static final int DEFAULT_PART_COLOR = 0xDD8FA3B8;

    private final ArrayList<DataTimeLight> timePartList = new ArrayList<>();
    private final float secondsPerPixel;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint partPaint = new Paint();
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int timeIndex;
    private boolean moving;
    private boolean dragged;
    private float lastX;
    private OnChangedListener onChangedListener;

    public ViewRunTimeRuler(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        secondsPerPixel = SECONDS_PER_DP / density;
        tickPaint.setColor(0xFF9D9D9D);
        tickPaint.setStrokeWidth(density);
        textPaint.setColor(0xFF9D9D9D);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(0xFFFFA000);
        centerPaint.setStrokeWidth(2 * density);
    }

    public ArrayList<DataTimeLight> getTimePartList() {
        return timePartList;
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    /** Puts the given second of the day under the centre line, unless the ruler is moving. */
    public void setTimeIndex(int seconds) {
        if (moving) {
            return;
        }
        timeIndex = clamp(seconds);
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener listener) {
        onChangedListener = listener;
    }

    private static int clamp(float seconds) {
        return (int) Math.max(0, Math.min(DAY_SECONDS, seconds));
    }

    private float xOf(float seconds) {
        return getWidth() / 2f + (seconds - timeIndex) / secondsPerPixel;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moving = true;
                dragged = false;
                lastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                dragTo(event.getX());
                // fall through
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (dragged && onChangedListener != null) {
                    onChangedListener.onChanged(timeIndex);
                } else {
                    moving = false;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void dragTo(float x) {
        int index = clamp(timeIndex - (x - lastX) * secondsPerPixel);
        lastX = x;
        if (index != timeIndex) {
            timeIndex = index;
            dragged = true;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        float barTop = height * 0.45f;
        for (DataTimeLight part : timePartList) {
            int color = DEFAULT_PART_COLOR;
            if (!TextUtils.isEmpty(part.color)) {
                try {
                    color = Color.parseColor(part.color);
                } catch (IllegalArgumentException ignored) {
                    // a colour that does not parse keeps the default
                }
            }
            partPaint.setColor(color);
            canvas.drawRect(xOf(part.start), barTop, xOf(part.end), height, partPaint);
        }
        // a tick every 10 minutes, a long one with its label every hour
        float halfSpan = getWidth() / 2f * secondsPerPixel;
        int first = Math.max(0, (int) ((timeIndex - halfSpan) / 600) * 600);
        int last = (int) Math.min(DAY_SECONDS, timeIndex + halfSpan);
        for (int second = first; second <= last; second += 600) {
            float x = xOf(second);
            boolean hour = second % 3600 == 0;
            canvas.drawLine(x, barTop, x, barTop - (hour ? height * 0.2f : height * 0.1f), tickPaint);
            if (hour) {
                canvas.drawText(String.format(Locale.ENGLISH, "%02d:00", second / 3600), x, barTop - height * 0.25f, textPaint);
            }
        }
        float center = getWidth() / 2f;
        canvas.drawLine(center, 0, center, height, centerPaint);
    }

    /** Told the second of the day that a drag left under the centre line. */
    public interface OnChangedListener {
        void onChanged(long seconds);
    }
}

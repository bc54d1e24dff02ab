package libp.camera.ui.ruler;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * The optical zoom ruler. It has {@link #getNumber()} zoom steps of ten positions each; position
 * 0 is the highest zoom (number x) and the last position, (number - 1) * 10, is 1x. In portrait it
 * stands upright, 0 at the top; in landscape it lies flat, 0 at the right. A drag shows its
 * position at once and reports start, moves and end to the {@link ZoomMoveListener}; the ruler's
 * own position ({@link #getCurPos()}) changes only through {@link #scrollToPosition}, which the
 * owner calls once the camera has taken the zoom (with no listener, a drag sets it itself).
 */
public class ViewZoomRuler extends View {

    /** While true, {@link #scrollToPosition} leaves the position as it is. */
    public boolean notChangPos;
    private int number = 4;
    private int curPos = maxPos();
    private int prePos;
    private int dragPos = -1;
    private boolean indicatorShow = true;
    private boolean portrait = true;
    private boolean fake;
    private ValueAnimator animator;
    private ZoomMoveListener zoomMoveListener;
    private final float padding;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewZoomRuler(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        padding = 12 * density;
        tickPaint.setStrokeWidth(density);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(10 * density);
        indicatorPaint.setColor(0xFFFFA000);
        indicatorPaint.setStrokeWidth(3 * density);
    }

    public int getCurPos() {
        return curPos;
    }

    public int getPrePos() {
        return prePos;
    }

    public void setPrePos(int prePos) {
        this.prePos = prePos;
    }

    public int getNumber() {
        return number;
    }

    /** Sets the number of zoom steps and goes back to 1x. */
    public void setNumbers(int number) {
        this.number = Math.max(1, number);
        curPos = maxPos();
        invalidate();
    }

    private int maxPos() {
        return (number - 1) * 10;
    }

    /** Moves to a position, at once or animated. */
    public void scrollToPosition(int pos, boolean smooth) {
        if (notChangPos) {
            return;
        }
        int target = Math.max(0, Math.min(maxPos(), pos));
        if (animator != null) {
            animator.cancel();
        }
        if (smooth) {
            animator = ValueAnimator.ofInt(curPos, target);
            animator.addUpdateListener(a -> {
                curPos = (int) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            curPos = target;
            invalidate();
        }
    }

    /** Shows or hides the position mark (hidden while the camera's zoom is unknown). */
    public void setIndicatorShow(boolean show) {
        indicatorShow = show;
        invalidate();
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
        invalidate();
    }

    /** Fake mode: the upper half of the zoom is digital and is drawn dimmed. */
    public void setFake(boolean fake) {
        this.fake = fake;
        invalidate();
    }

    /** True above half the highest zoom, where a long-short camera uses its long-focus lens. */
    public boolean isLongFocus() {
        return number * 10 - curPos > number * 5;
    }

    public void setZoomMoveListener(ZoomMoveListener listener) {
        zoomMoveListener = listener;
    }

    private float length() {
        return (portrait ? getHeight() : getWidth()) - 2 * padding;
    }

    /** The position under a touch. */
    private int posAt(float x, float y) {
        float fraction = portrait ? (y - padding) / length() : 1 - (x - padding) / length();
        return Math.max(0, Math.min(maxPos(), Math.round(fraction * maxPos())));
    }

    /** Where a position lies along the ruler. */
    private float alongOf(int pos) {
        float fraction = (float) pos / Math.max(1, maxPos());
        return padding + (portrait ? fraction : 1 - fraction) * length();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (zoomMoveListener != null && zoomMoveListener.isIntercept()) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                dragPos = posAt(event.getX(), event.getY());
                if (zoomMoveListener != null) {
                    zoomMoveListener.onMoveStart(dragPos);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                int pos = posAt(event.getX(), event.getY());
                if (pos != dragPos) {
                    dragPos = pos;
                    if (zoomMoveListener != null) {
                        zoomMoveListener.onMoving(pos);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int end = event.getActionMasked() == MotionEvent.ACTION_UP ? posAt(event.getX(), event.getY()) : dragPos;
                dragPos = -1;
                if (zoomMoveListener != null) {
                    zoomMoveListener.onMoveEnd(end);
                } else {
                    scrollToPosition(end, false);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int max = maxPos();
        float across = portrait ? getWidth() : getHeight();
        for (int pos = 0; pos <= max; pos++) {
            float along = alongOf(pos);
            boolean step = pos % 10 == 0;
            tickPaint.setColor(fake && pos < max / 2 ? 0x66FFFFFF : 0xFFFFFFFF);
            float tick = across * (step ? 0.4f : 0.2f);
            if (portrait) {
                canvas.drawLine(0, along, tick, along, tickPaint);
                if (step) {
                    canvas.drawText(label(pos), tick + 2, along + textPaint.getTextSize() / 2, textPaint);
                }
            } else {
                canvas.drawLine(along, across - tick, along, across, tickPaint);
                if (step) {
                    canvas.drawText(label(pos), along - textPaint.getTextSize() / 2, across - tick - 2, textPaint);
                }
            }
        }
        if (indicatorShow || dragPos >= 0) {
            int shown = dragPos >= 0 ? dragPos : curPos;
            float along = alongOf(shown);
            if (portrait) {
                canvas.drawLine(0, along, across, along, indicatorPaint);
            } else {
                canvas.drawLine(along, 0, along, across, indicatorPaint);
            }
        }
    }

    private String label(int pos) {
        return String.format(Locale.ENGLISH, "%dx", number - pos / 10);
    }

    /** Told of a drag on the ruler; isIntercept refuses the drag before it starts. */
    public interface ZoomMoveListener {
        void onMoveStart(int pos);

        boolean isIntercept();

        void onMoveEnd(int pos);

        void onMoving(int pos);
    }
}

package libp.camera.player.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The PTZ calibration overlay on the live picture: nine targets in a 3x3 grid, set one after the
 * other. {@link #addPoint()} sets the current target (the listener sends it to the camera);
 * {@link #nextStep()}, once the camera has taken it, marks it done and moves to the next, and the
 * ninth finishes the calibration. Tapping a target already done goes back to it, to set it again.
 */
public class PtzCalibrationLayout extends FrameLayout {

    public static final int POINT_COUNT = 9;
    /** The targets' places, as shares of the picture's width and height (column, row). */
    private static final float[] COLUMNS = {428 / 2560f, 1280 / 2560f, 2132 / 2560f};
    private static final float[] ROWS = {400 / 1440f, 760 / 1440f, 1120 / 1440f};

    private final Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint todoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float targetRadius;
    private int step;
    private OnPtzCalibrationListener onPtzCalibrationListener;

    public PtzCalibrationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        targetRadius = 10 * density;
        donePaint.setColor(0xFF10B784);
        currentPaint.setColor(0xFFFFA000);
        currentPaint.setStyle(Paint.Style.STROKE);
        currentPaint.setStrokeWidth(2 * density);
        todoPaint.setColor(0x99FFFFFF);
    }

    public void setOnPtzCalibrationListener(OnPtzCalibrationListener listener) {
        onPtzCalibrationListener = listener;
    }

    /** Sets the current target: its place in this view and its number go to the listener. */
    public void addPoint() {
        if (step < POINT_COUNT && onPtzCalibrationListener != null) {
            onPtzCalibrationListener.onCalibrationPointSet((int) xOf(step), (int) yOf(step), step);
        }
    }

    /** The camera took the current target: it is done, and the next one is current. */
    public void nextStep() {
        if (step >= POINT_COUNT) {
            return;
        }
        step++;
        invalidate();
        if (onPtzCalibrationListener != null) {
            if (step == POINT_COUNT) {
                onPtzCalibrationListener.onCalibrationFinished(true);
            } else {
                onPtzCalibrationListener.onCalibrationConfirmChanged(true);
            }
        }
    }

    private float xOf(int position) {
        return COLUMNS[position % 3] * getWidth();
    }

    private float yOf(int position) {
        return ROWS[position / 3] * getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        for (int position = 0; position < step; position++) {
            if (Math.hypot(event.getX() - xOf(position), event.getY() - yOf(position)) <= targetRadius * 2) {
                step = position;
                invalidate();
                if (onPtzCalibrationListener != null) {
                    onPtzCalibrationListener.onCalibrationFinished(false);
                    onPtzCalibrationListener.onCalibrationConfirmChanged(false);
                }
                break;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int position = 0; position < POINT_COUNT; position++) {
            float x = xOf(position);
            float y = yOf(position);
            if (position < step) {
                canvas.drawCircle(x, y, targetRadius, donePaint);
            } else if (position == step) {
                canvas.drawCircle(x, y, targetRadius, currentPaint);
                canvas.drawLine(x - targetRadius * 1.5f, y, x + targetRadius * 1.5f, y, currentPaint);
                canvas.drawLine(x, y - targetRadius * 1.5f, x, y + targetRadius * 1.5f, currentPaint);
            } else {
                canvas.drawCircle(x, y, targetRadius / 2, todoPaint);
            }
        }
    }

    public interface OnPtzCalibrationListener {
        /** All targets are set (isFinish), or a target is to be set again. */
        void onCalibrationFinished(boolean isFinish);

        /** The current target, at (px, py) in the overlay, is number position (0 to 8). */
        void onCalibrationPointSet(int px, int py, int position);

        /** The last target was set (isComfirm), or one is to be set again. */
        void onCalibrationConfirmChanged(boolean isComfirm);
    }
}

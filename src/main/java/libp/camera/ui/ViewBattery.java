package libp.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery icon: the outline with its tip, filled to the charge level. The fill is green while
 * charging (status 3), charged (4) or on USB power (5), red at 20 % or less, and white otherwise.
 * Set the level and status, then {@link #refresh()}.
 */
public class ViewBattery extends View {

    private static final int STATUS_CHARGING = 3;
    private static final int STATUS_CHARGED = 4;
    private static final int STATUS_USB = 5;

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float power;
    private int batteryStatus;

    public ViewBattery(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(0xFFFFFFFF);
        outlinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /** The charge level, 0 to 1. */
    public void setPower(float power) {
        this.power = Math.max(0f, Math.min(1f, power));
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = outlinePaint.getStrokeWidth();
        float tip = getWidth() * 0.08f;
        float body = getWidth() - tip;
        rect.set(stroke / 2, stroke / 2, body - stroke / 2, getHeight() - stroke / 2);
        canvas.drawRoundRect(rect, stroke * 2, stroke * 2, outlinePaint);
        canvas.drawRect(body, getHeight() * 0.3f, getWidth(), getHeight() * 0.7f, outlinePaint);
        boolean powered = batteryStatus == STATUS_CHARGING || batteryStatus == STATUS_CHARGED || batteryStatus == STATUS_USB;
        fillPaint.setColor(powered ? 0xFF10B784 : power <= 0.2f ? 0xFFE53935 : 0xFFFFFFFF);
        float inset = stroke * 2;
        canvas.drawRect(inset, inset, inset + (body - 2 * inset) * power, getHeight() - inset, fillPaint);
    }
}

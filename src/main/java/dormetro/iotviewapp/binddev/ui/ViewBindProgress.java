/*
 * A horizontal progress bar that draws its whole-number percentage centred on top of the bar once
 * the bar itself is drawn.
 */
package dormetro.iotviewapp.binddev.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import java.util.Locale;

/** The progress of a bind: a bar with its percentage written on it. */
public class ViewBindProgress extends ProgressBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewBindProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14 scaled pixels, so the text follows the user's font size setting.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The share of the bar that is done, 0 to 100. */
    public int getPercent() {
        // Integer math truncates, so progress 1 of 3 gives 33; max must be above zero.
        return getProgress() * 100 / getMax();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the text vertically: height 100, ascent -30 and descent 8 give (100-8+30)/2 =
        // 61.
        float baseline = (getHeight() - textPaint.descent() - textPaint.ascent()) / 2;
        // Locale.ENGLISH keeps the digits Western whatever the device's language.
        canvas.drawText(String.format(Locale.ENGLISH, "%d%%", getPercent()), getWidth() / 2f, baseline, textPaint);
    }
}

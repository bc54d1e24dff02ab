/*
 * An EditText that accepts only up to six digits and draws its own cells in place of the usual
 * text, box and cursor. onDraw does not call the superclass, so the text itself is never drawn by
 * the platform; each frame is rebuilt from getResult(). The constructor's TextWatcher is the one
 * path to the listener: every edit, typed or set in code, passes through afterTextChanged.
 */
package libp.camera.ui.verify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * Entry of a 6-digit code, drawn as six cells with one digit each. The listener hears every
 * change, and the completion when the sixth digit is entered.
 */
public class ViewVerifyCode extends AppCompatEditText {

    /**
     * One count drives the length filter, the number of cells drawn and the completion check, so
     * changing it changes all three together.
     */
    private static final int LENGTH = 6;

    public interface OnCodeFinishListener {
        void onTextChange(View view, String content);

        void onComplete(View view, String content);
    }

    private OnCodeFinishListener onCodeFinishListener;
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewVerifyCode(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter also cuts a longer paste or setText down to its first six characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        // The background is cleared and the cursor hidden because the cells drawn in onDraw stand
        // in for both.
        setBackground(null);
        cellPaint.setStyle(Paint.Style.STROKE);
        cellPaint.setStrokeWidth(3);
        digitPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onCodeFinishListener == null) {
                    return;
                }
                // onTextChange comes first, then onComplete; onComplete fires on any edit that
                // leaves six characters, not only the first time they are reached.
                onCodeFinishListener.onTextChange(ViewVerifyCode.this, s.toString());
                if (s.length() == LENGTH) {
                    onCodeFinishListener.onComplete(ViewVerifyCode.this, s.toString());
                }
            }
        });
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.onCodeFinishListener = listener;
    }

    /** The digits entered so far. */
    public String getResult() {
        // getText() may be null for an EditText, and the empty string then keeps onDraw's length
        // checks working.
        return getText() == null ? "" : getText().toString();
    }

    /** The cells in place of the text: the next cell to fill is drawn in the accent colour. */
    @Override
    protected void onDraw(Canvas canvas) {
        String code = getResult();
        float cell = (float) getWidth() / LENGTH;
        // The cells are squares inset 8 px; with width 600 and height 80, cell is 100, side is 72,
        // the first cell's left is 14 and its top is 4.
        float side = Math.min(cell, getHeight()) - 8;
        digitPaint.setTextSize(side * 0.6f);
        digitPaint.setColor(getCurrentTextColor());
        for (int i = 0; i < LENGTH; i++) {
            float left = i * cell + (cell - side) / 2;
            float top = (getHeight() - side) / 2;
            // When all six digits are filled, i never equals the length, so no cell is
            // highlighted.
            cellPaint.setColor(i == code.length() ? Color.rgb(0x1E, 0x88, 0xE5) : Color.GRAY);
            canvas.drawRect(left, top, left + side, top + side, cellPaint);
            if (i < code.length()) {
                canvas.drawText(code.substring(i, i + 1), left + side / 2, top + side * 0.7f, digitPaint);
            }
        }
    }
}

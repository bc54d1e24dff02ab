package libp.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A corner button: a right triangle filling the lower right half of the view in one colour, with
 * an icon in it (the download state of a recording row).
 */
public class ViewTriangle extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF iconRect = new RectF();
    private Bitmap bitmap;

    public ViewTriangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2A8CFF);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        path.reset();
        path.moveTo(w, 0);
        path.lineTo(w, h);
        path.lineTo(0, h);
        path.close();
        canvas.drawPath(path, paint);
        if (bitmap != null) {
            // a square of a third of the side, in the corner's middle
            float side = Math.min(w, h) / 3f;
            iconRect.set(w - side * 1.25f, h - side * 1.25f, w - side * 0.25f, h - side * 0.25f);
            canvas.drawBitmap(bitmap, null, iconRect, null);
        }
    }
}

package libp.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The small overview of a zoomed player: the whole picture, with a frame around the part that the
 * player shows. The frame follows the player's scale ({@link #setScale}) and pans
 * ({@link #moveBy}); dragging the frame pans the player through the {@link TouchEventListener}.
 * While person tracking is on, the camera steers the view and drags are ignored.
 */
public class ViewLinkageImage extends AppCompatImageView {

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    /** Container size over player size (unscaled), and the container size in pixels. */
    private float ratioX = 1f;
    private float ratioY = 1f;
    private int containerWidth;
    private int containerHeight;
    private float scale = 1f;
    /** The frame's centre, as an offset from this view's centre. */
    private float frameX;
    private float frameY;
    private boolean personTrack;
    private int curPlayer;
    private TouchEventListener touchEventListener;

    public ViewLinkageImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(0xFFFFA000);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (personTrack || (touchEventListener != null && touchEventListener.interceptTouch())) {
                    return false;
                }
                float oldX = frameX;
                float oldY = frameY;
                moveBy(-distanceX, -distanceY);
                if (touchEventListener != null && getWidth() > 0 && getHeight() > 0) {
                    // the frame's move in the player's pixels, scaled as the player is shown
                    touchEventListener.onScroll(
                            (frameX - oldX) * containerWidth / ratioX / getWidth() * scale,
                            (frameY - oldY) * containerHeight / ratioY / getHeight() * scale);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (touchEventListener != null) {
                    touchEventListener.onSingleTapConfirmed(e);
                }
                return true;
            }
        });
    }

    /**
     * The container's size over the player's (widthRatio, heightRatio) and the container's size
     * in pixels, which together give the share of the picture the player shows.
     */
    public void setLinkageSize(float widthRatio, float heightRatio, int width, int height) {
        ratioX = widthRatio;
        ratioY = heightRatio;
        containerWidth = width;
        containerHeight = height;
        moveBy(0, 0);
    }

    /** The player's current scale. */
    public void setScale(float scale) {
        this.scale = scale;
        moveBy(0, 0);
    }

    /** Moves the frame by the given pixels of this view, kept inside the picture. */
    public void moveBy(float dx, float dy) {
        float boundX = (getWidth() - frameWidth()) / 2;
        float boundY = (getHeight() - frameHeight()) / 2;
        frameX = Math.max(-boundX, Math.min(boundX, frameX + dx));
        frameY = Math.max(-boundY, Math.min(boundY, frameY + dy));
        invalidate();
    }

    /** The player now shown (0 live, 1 SD card, 2 cloud); a change starts the frame centred. */
    public void setCurPlayer(int player) {
        if (player != curPlayer) {
            curPlayer = player;
            frameX = 0;
            frameY = 0;
            invalidate();
        }
    }

    public void setUserDataPresonTrack(boolean personTrack) {
        this.personTrack = personTrack;
    }

    public void setTouchEventListener(TouchEventListener listener) {
        touchEventListener = listener;
    }

    private float frameWidth() {
        return getWidth() * Math.min(1f, ratioX / scale);
    }

    private float frameHeight() {
        return getHeight() * Math.min(1f, ratioY / scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        moveBy(0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float halfWidth = frameWidth() / 2;
        float halfHeight = frameHeight() / 2;
        float cx = getWidth() / 2f + frameX;
        float cy = getHeight() / 2f + frameY;
        canvas.drawRect(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight, framePaint);
    }

    /** Told of drags on the frame (as distances in the player) and taps; interceptTouch refuses a drag. */
    public interface TouchEventListener {
        void onSingleTapConfirmed(MotionEvent e);

        boolean interceptTouch();

        void onScroll(float distanceX, float distanceY);
    }
}

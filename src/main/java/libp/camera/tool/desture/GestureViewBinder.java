package libp.camera.tool.desture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

/**
 * Digital zoom and pan of a player view: pinches and drags on its parent group scale the view
 * (between 1 and the highest scale) and move it, never so far that an edge of the view comes
 * inside the area it fills unscaled. Taps, double taps and the moves go to the listeners.
 */
public class GestureViewBinder {

    private final View targetView;
    private final ScaleGestureListener scaleGestureListener;
    private final ScrollGestureListener scrollGestureListener;
    private float maxScale = 4f;
    private boolean gestureEnabled = true;

    @SuppressLint("ClickableViewAccessibility")
    private GestureViewBinder(Context context, ViewGroup group, View targetView) {
        this.targetView = targetView;
        scaleGestureListener = new ScaleGestureListener(this);
        scrollGestureListener = new ScrollGestureListener(this);
        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(context, scaleGestureListener);
        GestureDetector gestureDetector = new GestureDetector(context, scrollGestureListener);
        group.setOnTouchListener((v, event) -> {
            if (!gestureEnabled) {
                return false;
            }
            scaleDetector.onTouchEvent(event);
            if (!scaleDetector.isInProgress()) {
                gestureDetector.onTouchEvent(event);
            }
            return true;
        });
    }

    /** Binds the gestures on group to targetView, a view inside it. */
    public static GestureViewBinder bind(Context context, ViewGroup group, View targetView) {
        return new GestureViewBinder(context, group, targetView);
    }

    public float getScale() {
        return targetView.getScaleX();
    }

    /** Scales the view, kept between 1 and the highest scale; the pan is kept in bounds. */
    public void setScale(float scale) {
        scale = Math.max(1f, Math.min(maxScale, scale));
        targetView.setScaleX(scale);
        targetView.setScaleY(scale);
        scrollBy(0, 0, true);
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * Moves the view's picture as a drag would (positive distances show more of the right and the
     * bottom), within bounds. Unless silent, the distance it really moved, in the view's unscaled
     * pixels, goes to the scroll listener.
     */
    public void scrollBy(float distanceX, float distanceY, boolean silent) {
        float scale = getScale();
        float boundX = targetView.getWidth() * (scale - 1) / 2;
        float boundY = targetView.getHeight() * (scale - 1) / 2;
        float oldX = targetView.getTranslationX();
        float oldY = targetView.getTranslationY();
        float newX = Math.max(-boundX, Math.min(boundX, oldX - distanceX));
        float newY = Math.max(-boundY, Math.min(boundY, oldY - distanceY));
        targetView.setTranslationX(newX);
        targetView.setTranslationY(newY);
        if (!silent) {
            scrollGestureListener.onScrolled((oldX - newX) / scale, (oldY - newY) / scale);
        }
    }

    public void setOnScrollListener(ScrollGestureListener.ScrollEventListener listener) {
        scrollGestureListener.setScrollEventListener(listener);
    }

    public void setOnScaleListener(ScaleGestureListener.ScaleEventListener listener) {
        scaleGestureListener.setScaleEventListener(listener);
    }

    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }
}

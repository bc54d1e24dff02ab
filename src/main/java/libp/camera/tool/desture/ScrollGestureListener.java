package libp.camera.tool.desture;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Turns drags into pans of a {@link GestureViewBinder}'s view and passes taps on. */
public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final GestureViewBinder binder;
    private ScrollEventListener scrollEventListener;

    ScrollGestureListener(GestureViewBinder binder) {
        this.binder = binder;
    }

    void setScrollEventListener(ScrollEventListener listener) {
        scrollEventListener = listener;
    }

    /** Reports a pan that the binder made, in the view's unscaled pixels. */
    void onScrolled(float distanceX, float distanceY) {
        if (scrollEventListener == null) {
            return;
        }
        if (distanceX != 0) {
            scrollEventListener.onHorizontalScroll(distanceX);
        }
        if (distanceY != 0) {
            scrollEventListener.onVerticalScroll(distanceY);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (scrollEventListener != null) {
            scrollEventListener.onDown(e);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean lockX = scrollEventListener != null && scrollEventListener.interceptHorizontalScroll();
        boolean lockY = scrollEventListener != null && scrollEventListener.interceptVerticalScroll();
        binder.scrollBy(lockX ? 0 : distanceX, lockY ? 0 : distanceY, false);
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (scrollEventListener != null) {
            scrollEventListener.onSingleTapConfirmed(e);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (scrollEventListener != null) {
            scrollEventListener.onDoubleTap();
        }
        return true;
    }

    /**
     * Told of pans (the distance the shown part moved over the picture, in the view's unscaled
     * pixels, positive toward its right and bottom), taps and double taps; an intercept locks its
     * axis.
     */
    public interface ScrollEventListener {
        void onHorizontalScroll(float distanceX);

        void onVerticalScroll(float distanceY);

        boolean interceptHorizontalScroll();

        boolean interceptVerticalScroll();

        void onSingleTapConfirmed(MotionEvent e);

        void onDoubleTap();

        void onDown(MotionEvent e);
    }
}

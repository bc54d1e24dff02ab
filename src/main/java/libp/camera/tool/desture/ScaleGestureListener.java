package libp.camera.tool.desture;

import android.view.ScaleGestureDetector;

/** Turns pinches into scales of a {@link GestureViewBinder}'s view. */
public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

    private final GestureViewBinder binder;
    private ScaleEventListener scaleEventListener;

    ScaleGestureListener(GestureViewBinder binder) {
        this.binder = binder;
    }

    void setScaleEventListener(ScaleEventListener listener) {
        scaleEventListener = listener;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return scaleEventListener == null || !scaleEventListener.interceptScale();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        binder.setScale(binder.getScale() * detector.getScaleFactor());
        if (scaleEventListener != null) {
            scaleEventListener.onScale(binder.getScale());
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (scaleEventListener != null) {
            scaleEventListener.onScaleEnd();
        }
    }

    /** Told of pinches; interceptScale refuses a pinch before it starts. */
    public interface ScaleEventListener {
        boolean interceptScale();

        /** The view's scale after this step of the pinch. */
        void onScale(float scale);

        void onScaleEnd();
    }
}

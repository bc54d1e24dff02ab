/*
 * Fades the tap marker (the track point view) from opaque to transparent over 250 ms once its
 * shrink animation ends, then passes to HideOverlayListener to hide it. The fade animator is kept
 * on PtzTouchListener.
 */
package dormetro.iotviewapp.main.stream.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

class FadeAnimListener extends AnimatorListenerAdapter {

    final ScaleAnimListener scaleListener;

    FadeAnimListener(ScaleAnimListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (scaleListener.ptzListener.activity.binding == null) {
            return;
        }
        // Built on the first fade only and reused for every later tap; its listener is added just
        // once for the same reason.
        if (scaleListener.ptzListener.alphaAnimator == null) {
            scaleListener.ptzListener.alphaAnimator = ObjectAnimator.ofFloat(scaleListener.ptzListener.activity.binding.trackPointView, "alpha", 1f, 0f)
                    .setDuration(250);
            scaleListener.ptzListener.alphaAnimator.addListener(new HideOverlayListener(this));
        }
        scaleListener.ptzListener.alphaAnimator.start();
    }
}

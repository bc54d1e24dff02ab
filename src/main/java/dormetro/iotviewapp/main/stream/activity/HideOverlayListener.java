/*
 * Ends the tap marker chain: when the fade finishes, the track point view goes to GONE.
 * PtzTouchListener ignores taps while that view is VISIBLE, so this is what lets the next tap
 * through.
 */
package dormetro.iotviewapp.main.stream.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideOverlayListener extends AnimatorListenerAdapter {

    final FadeAnimListener fadeListener;

    HideOverlayListener(FadeAnimListener fadeListener) {
        this.fadeListener = fadeListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (fadeListener.scaleListener.ptzListener.activity.binding == null) {
            return;
        }
        fadeListener.scaleListener.ptzListener.activity.binding.trackPointView.setVisibility(View.GONE);
    }
}

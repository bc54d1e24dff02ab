/*
 * Second step of the tap marker chain: when the grow animation ends, it scales the track point
 * view from 1 to 0.76 on both axes over 250 ms, then passes to FadeAnimListener. The scaling
 * starts at 1, so the marker snaps back from its grown 1.3 first. The set is kept in
 * PtzTouchListener.scaleAnimator and reused, and nothing starts once the activity's binding is
 * null.
 */
package dormetro.iotviewapp.main.stream.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

class ScaleAnimListener extends AnimatorListenerAdapter {

    final PtzTouchListener ptzListener;

    ScaleAnimListener(PtzTouchListener ptzListener) {
        this.ptzListener = ptzListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (ptzListener.activity.binding == null) {
            return;
        }
        if (ptzListener.scaleAnimator == null) {
            ptzListener.scaleAnimator = new AnimatorSet();
            ptzListener.scaleAnimator.playTogether(
                    ObjectAnimator.ofFloat(ptzListener.activity.binding.trackPointView, "scaleX", 1f, 0.76f).setDuration(250),
                    ObjectAnimator.ofFloat(ptzListener.activity.binding.trackPointView, "scaleY", 1f, 0.76f).setDuration(250)
            );
            ptzListener.scaleAnimator.addListener(new FadeAnimListener(this));
        }
        ptzListener.scaleAnimator.start();
    }
}

/*
 * Builds an animator set that shrinks ivFinger on both axes together from scale 1 to 0.76 over 250
 * ms, then starts the gesture listener's fingerAlpha animation when it ends. Both animators begin
 * at 1, so a view left at 1.3 snaps back to 1 before shrinking.
 */
package dormetro.iotviewapp.main.stream.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator

import dormetro.iotviewapp.main.databinding.MasterActStreamBinding

internal class ZoomInAnimatorFactory(
    private val activity: StreamAct,
    private val gesture: StreamActGestureListener
) :
    Function0<AnimatorSet> {
    override fun invoke(): AnimatorSet {
        val s = AnimatorSet()
        s.playTogether(
            ObjectAnimator.ofFloat(
                (StreamAct.Companion.getBinding(activity) as MasterActStreamBinding?)?.ivFinger,
                "scaleX",
                *floatArrayOf(1f, 0.76f)
            ).setDuration(250),
            ObjectAnimator.ofFloat(
                (StreamAct.Companion.getBinding(activity) as MasterActStreamBinding?)?.ivFinger,
                "scaleY",
                *floatArrayOf(1f, 0.76f)
            ).setDuration(250)
        )
        s.addListener(ZoomInEndListener(activity, gesture))
        return s
    }
}

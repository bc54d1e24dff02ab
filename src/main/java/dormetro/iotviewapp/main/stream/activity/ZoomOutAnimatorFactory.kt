/*
 * Builds an animator set that grows ivFinger from scale 1 to 1.3 on both axes at once over 250 ms.
 * Its end listener starts the gesture listener's zoomIn animation, so the growth leads straight
 * into the next step. The binding lookup is null-safe, so the target may be null.
 */
package dormetro.iotviewapp.main.stream.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator

import dormetro.iotviewapp.main.databinding.MasterActStreamBinding

internal class ZoomOutAnimatorFactory(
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
                *floatArrayOf(1f, 1.3f)
            ).setDuration(250),
            ObjectAnimator.ofFloat(
                (StreamAct.Companion.getBinding(activity) as MasterActStreamBinding?)?.ivFinger,
                "scaleY",
                *floatArrayOf(1f, 1.3f)
            ).setDuration(250)
        )
        s.addListener(ZoomOutEndListener(activity, gesture))
        return s
    }
}

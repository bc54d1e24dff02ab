/*
 * Builds a 250 ms animation that fades the activity's ivFinger view from opaque to transparent,
 * with an end listener that hides the view once the fade finishes.
 */
package dormetro.iotviewapp.main.stream.activity

import android.animation.ObjectAnimator

import dormetro.iotviewapp.main.databinding.MasterActStreamBinding

internal class AlphaFingerAnimatorFactory(private val activity: StreamAct) :
    Function0<ObjectAnimator> {
    override fun invoke(): ObjectAnimator {
        val oa = ObjectAnimator.ofFloat(
            (StreamAct.Companion.getBinding(activity) as MasterActStreamBinding?)?.ivFinger,
            "alpha",
            *floatArrayOf(1f, 0f)
        )
        oa.setDuration(250)
        oa.addListener(AlphaFingerEndListener(activity))
        return oa
    }
}

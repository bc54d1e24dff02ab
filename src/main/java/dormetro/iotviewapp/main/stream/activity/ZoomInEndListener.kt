/*
 * When the shrink ends, starts the gesture listener's fingerAlpha animation; a null binding stops
 * the chain here and nothing starts.
 */
package dormetro.iotviewapp.main.stream.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class ZoomInEndListener(
    private val activity: StreamAct,
    private val gesture: StreamActGestureListener
) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (StreamAct.Companion.getBinding(activity) == null) {
            return
        }
        gesture.fingerAlpha.start()
    }
}

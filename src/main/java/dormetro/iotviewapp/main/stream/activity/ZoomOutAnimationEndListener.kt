/*
 * Starts the zoom-101 zoom-in animator when the animation it listens to ends, unless the
 * activity's binding is null.
 */
package dormetro.iotviewapp.main.stream.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class ZoomOutAnimationEndListener(private val act: StreamAct) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (act.binding == null) return
        act.animatorZoom101ZoomIn.start()
    }
}

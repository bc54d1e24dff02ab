/*
 * Hides the zoom-101 click image when the animation it listens to ends, and does nothing if the
 * activity's binding is null.
 */
package dormetro.iotviewapp.main.stream.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class AlphaZoom101AnimationEndListener(private val act: StreamAct) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (act.binding == null) return
        act.binding!!.ivZoom101Click.visibility = View.GONE
    }
}

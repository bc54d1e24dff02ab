/*
 * Starts the zoom-101 alpha animation when the animation it listens to ends, unless the activity's
 * binding is null.
 */
package dormetro.iotviewapp.main.stream.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class ZoomInAnimationEndListener(private val act: StreamAct) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (act.binding == null) return
        act.alphaZoom101Anim.start()
    }
}

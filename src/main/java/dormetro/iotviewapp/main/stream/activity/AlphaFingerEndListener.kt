/*
 * When the listened animation ends, sets ivFinger to GONE so the faded view stops taking layout
 * space; a null binding is skipped.
 */
package dormetro.iotviewapp.main.stream.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import dormetro.iotviewapp.main.databinding.MasterActStreamBinding

internal class AlphaFingerEndListener(private val activity: StreamAct) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        (StreamAct.Companion.getBinding(activity) as MasterActStreamBinding?)?.ivFinger
            ?.setVisibility(View.GONE)
    }
}

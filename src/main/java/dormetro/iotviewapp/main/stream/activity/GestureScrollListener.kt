package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.view.MotionEvent

import com.blankj.utilcode.util.Utils

import libp.camera.tool.UtilToast
import libp.camera.tool.desture.ScrollGestureListener

import dormetro.iotviewapp.main.R

class GestureScrollListener : ScrollGestureListener.ScrollEventListener {

    private val act: SplicingAct

    constructor(renderz: SplicingAct) {
        act = renderz
    }

    /**
     * Horizontal and vertical scroll both lock while playState is 0 with tracking on. These are
     * the same conditions that show the tip in onDown and onDoubleTap.
     */
    override fun interceptHorizontalScroll(): Boolean {
        return act.playState == 0 && act.isTrackEnabled
    }

    override fun interceptVerticalScroll(): Boolean {
        return act.playState == 0 && act.isTrackEnabled
    }

    override fun onVerticalScroll(distanceY: Float) {
        // Converts the gesture distance from layoutTwo's size to firstLinearLayout's. Example:
        // distance 30, firstLinearLayout height 600 and layoutTwo height 300 give 60.
        act.binding!!.linkageImage.moveBy(0f,
            distanceY *
                    act.binding!!.firstLinearLayout.height /
                    act.binding!!.layoutTwo.height,
        )
    }

    override fun onHorizontalScroll(distanceX: Float) {
        act.binding!!.linkageImage.moveBy(
            distanceX *
                    act.binding!!.firstLinearLayout.width /
                    act.binding!!.layoutTwo.width,
            0f,
        )
    }

    override fun onDown(e: MotionEvent?) {
        if (act.playState == 0 && act.isTrackEnabled) {
            UtilToast.show(act.getString(R.string.userdata_preson_track))
        }
    }

    override fun onDoubleTap() {
        if (act.playState == 0 && act.isTrackEnabled) {
            UtilToast.show(Utils.getApp().applicationContext.getString(R.string.userdata_preson_track))
            return
        }

        val gestureBinder = act.gestureBinder
        val currentScale = gestureBinder?.getScale() ?: 1f
        // Toggles between 1 and 2. At 2 or above it animates from the current scale down to 1, and
        // otherwise from 1 up to 2.
        val targetScale = if (currentScale >= 2f) 1f else 2f
        val animator =
            ValueAnimator.ofFloat(
                if (targetScale == 1f) currentScale else 1f,
                targetScale,
            )
        // Frames that arrive after the binding is cleared are skipped.
        animator.addUpdateListener { animation ->
            if (act.binding == null) {
                return@addUpdateListener
            }
            val value = animation.animatedValue as Float
            act.gestureBinder?.setScale(value)
        }
        animator.duration = 150L
        animator.start()

        // The target scale is stored at once, not the animated value. It goes to touchStartX when
        // playState is 2 and to touchStartY otherwise.
        if (act.isZoomEnabled) {
            if (act.playState == 2) {
                act.touchStartX = targetScale
            } else {
                act.touchStartY = targetScale
            }
        }
    }

    override fun onSingleTapConfirmed(e: MotionEvent) {
    }

}

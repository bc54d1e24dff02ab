package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator

/**
 * Moves the linked image along the animation path. The axis equal to dominantOffset takes the raw
 * step, and the other axis takes the same fraction of its own offset.
 */
class PlayerZoomAnimatorListener : ValueAnimator.AnimatorUpdateListener {

    private val act : SplicingAct
    private val playerState : PlayerState

    constructor(renderz : SplicingAct , playerStatez: PlayerState) {
        act = renderz
        playerState = playerStatez
    }

    private var mPreviousValue = 0f

    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (act.binding == null) {
            return
        }
        val value = animation.animatedValue as Float

        // Reset when animation starts from zero.
        if (value == 0f) {
            mPreviousValue = 0f
        }

        val dx: Float
        val dy: Float
        // Example: offsetX 100, offsetY 50, dominantOffset 100, a step from 0 to 20 gives dx 20
        // and dy 10.
        if (playerState.dominantOffset == playerState.offsetX) {
            dx = value - mPreviousValue
            dy = (value / playerState.dominantOffset) * playerState.offsetY -
                    (mPreviousValue / playerState.dominantOffset) * playerState.offsetY
        } else {
            dy = value - mPreviousValue
            dx = (value / playerState.dominantOffset) * playerState.offsetX -
                    (mPreviousValue / playerState.dominantOffset) * playerState.offsetX
        }

        if (playerState.zoomDelta != 0f) {
            val gestureBinder = act.gestureBinder
            gestureBinder!!.setScale(
                (1.0f * playerState.currentScale) - ((value / playerState.dominantOffset) * playerState.zoomDelta),
            )
        }

        // Moves are per-frame deltas, so they add up to the full offset by the last frame.
        act.binding!!.linkageImage.moveBy(dx, dy)

        // Stored so the next frame moves only by the difference from this one.
        mPreviousValue = value
    }

}

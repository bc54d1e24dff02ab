/*
 * Forwards scroll distances on the linkage image to the activity's gestureBinder and does nothing
 * while it is null. Taps are ignored and touches are never intercepted.
 */
package dormetro.iotviewapp.main.stream.activity

import android.view.MotionEvent
import libp.camera.ui.ViewLinkageImage

/**
 * 直播画面回调
 */
internal class StreamActTouchListener(private val act: StreamAct) : ViewLinkageImage.TouchEventListener {

    override fun onSingleTapConfirmed(e: MotionEvent) {
    }

    override fun interceptTouch() = false

    override fun onScroll(distanceX: Float, distanceY: Float) {
        act.gestureBinder?.scrollBy(distanceX, distanceY, true)
    }
}

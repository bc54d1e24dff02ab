/*
 * Reacts to pinch scaling of the live picture. In linkage mode it shows the linkage layout from
 * 1.5x upward and passes every scale to the linkage image. In portrait it records only the
 * boundary values for later reuse.
 */
package dormetro.iotviewapp.main.stream.activity

import android.view.View
import libp.camera.tool.desture.ScaleGestureListener

/**
 * 直播回调
 */
internal class StreamActScaleListener(private val act: StreamAct) : ScaleGestureListener.ScaleEventListener {

    override fun interceptScale() = false

    override fun onScale(scale: Float) {
            act.binding ?: return
            if (act.isLandscape2 && act.playMode == 0) {
                if (act.isPortrait) {
                    // The visibility checks keep the layout from being set again on every event;
                    // e.g. going from 1.4 to 1.6 shows it once, and going from 1.6 to 1.2 hides
                    // it.
                    if (scale >= 1.5 && act.binding!!.layoutLinkage.visibility == View.GONE) {
                        act.binding!!.layoutLinkage.visibility = View.VISIBLE
                    } else if (scale < 1.5 && act.binding!!.layoutLinkage.visibility == View.VISIBLE) {
                        act.binding!!.layoutLinkage.visibility = View.GONE
                    }
                }
                act.binding!!.ivLinkage.setScale(scale)
            }
            if (act.isPortrait) {
                // Only exactly 1, or anything at or above fitScale clamped to fitScale, is stored.
                // E.g. with fitScale 2, scale 2.3 stores 2 and scale 1.5 stores nothing.
                if (scale == 1f) {
                    if (act.playMode == 2) {
                        act.scale = scale
                    } else {
                        act.lastScale = scale
                    }
                }else{
                    if(scale >= act.fitScale){
                        if(act.playMode == 2){
                            act.scale = act.fitScale
                        }else{
                            act.lastScale = act.fitScale
                        }
                    }
                }
            }
    }

    override fun onScaleEnd() {
    }
}

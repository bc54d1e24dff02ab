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
            if (act.isPlaybackMode && act.playerType == 0) {
                if (act.isLiveMode) {
                    // The preview appears at 1.5 and above and hides below; it changes only from
                    // GONE or VISIBLE.
                    if (scale >= 1.5 && act.binding!!.flZoomPreview.visibility == View.GONE) {
                        act.binding!!.flZoomPreview.visibility = View.VISIBLE
                    } else if (scale < 1.5 && act.binding!!.flZoomPreview.visibility == View.VISIBLE) {
                        act.binding!!.flZoomPreview.visibility = View.GONE
                    }
                }
                // The zoom frame follows the scale even outside live mode.
                act.binding!!.viewZoomFrame.setScale(scale)
            }
            if (act.isLiveMode) {
                // Distance resets at exactly 1 and clamps to zoomSpacing at or above it; values
                // between store nothing.
                if (scale == 1f) {
                    if (act.playerType == 2) {
                        act.setStartDistance(scale)
                    } else {
                        act.setLastDistance(scale)
                    }
                }else{
                    if(scale >= act.zoomSpacing){
                        if(act.playerType == 2){
                            act.setStartDistance(act.zoomSpacing)
                        }else{
                            act.setLastDistance(act.zoomSpacing)
                        }
                    }
                }
            }
    }

    override fun onScaleEnd() {
    }
}

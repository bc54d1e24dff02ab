/*
 * Turns gestures on the live player into actions on StreamAct. Scrolls move the linkage image. A
 * single tap either sends a finger-track PTZ command or asks for autofocus. A double tap animates
 * the zoom between 1 and fitScale. All state is read from and written to the activity's binding,
 * gestureBinder and scale fields, and the animators are built lazily on first access.
 */
package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import com.blankj.utilcode.util.VibrateUtils
import java.util.Locale
import libp.camera.tool.UtilToast
import libp.camera.tool.desture.ScrollGestureListener
import dormetro.iotviewapp.main.R

/**
 * 直播回调
 */
internal class StreamActGestureListener(private val act: StreamAct) : ScrollGestureListener.ScrollEventListener {
    private val zoomOutAnimator = lazy(ZoomOutAnimatorFactory(act, this))
    private val zoomInAnimator = lazy(ZoomInAnimatorFactory(act, this))
    private val fingerAlphaAnimator = lazy(AlphaFingerAnimatorFactory(act))
    private var fingerOffsetX = 0f
    private var fingerOffsetY = 0f

    internal val fingerAlpha get() = fingerAlphaAnimator.value
    internal val zoomIn get() = zoomInAnimator.value
    private val zoomOut get() = zoomOutAnimator.value

    /**
     * Converts the scroll distance from play-root units to linkage-layout units, so the marker
     * moves by the same fraction of its frame as the finger moved across the view.
     */
    override fun onVerticalScroll(disY: Float) {
        if (act.isLandscape2 && act.playMode == 0) act.binding!!.ivLinkage.moveBy(0f, disY * act.binding!!.layoutLinkage.height / act.binding!!.clPlayRoot.height)
    }

    override fun onHorizontalScroll(disX: Float) {
        if (act.isLandscape2 && act.playMode == 0) act.binding!!.ivLinkage.moveBy(disX * act.binding!!.layoutLinkage.width / act.binding!!.clPlayRoot.width, 0f)
    }

    override fun onSingleTapConfirmed(e: MotionEvent) {
        // Every listed flag must hold and playMode must be 0; otherwise the tap does nothing, and
        // a null isPtzEnabled result also counts as disabled.
        if (act.specialScreenFlag && act.isLandscape2 && act.hasFunctionFlag40000 && act.hasPTZControl && act.playMode == 0) {
            if (act.binding!!.player.isPtzEnabled() != true) return
            if (act.isPortrait && act.gestureBinder != null) {
                if (act.binding!!.player.ptzCalibrationLayout == null || act.binding!!.player.ptzCalibrationLayout?.visibility == View.GONE) {
                    val screenH = act.binding!!.player.height / 2f//view高度的一半
                    // Removes the vertical offset of the scaled player and divides by the scale;
                    // e.g. root 1000, player 600 and scale 1 give an offset of 200, so e.y 350
                    // becomes eventY 150, inside the upper half 0..300.
                    val eventY = (e.y - (act.binding!!.clPlayRoot.height - act.binding!!.player.height * act.gestureBinder!!.getScale()) / 2f) / act.gestureBinder!!.getScale()
                    // A tap with eventY below 0 or beyond the player height matches no branch and
                    // is dropped.
                    when {
                        eventY in 0f..screenH -> {
                            //画面上半屏的点击
                            if (act.binding!!.ivFinger.visibility == View.VISIBLE) {
                                return
                            }
                            // Maps the tap onto a 2560x1440 grid; e.g. e.x 540 on a 1080-wide
                            // player gives 1280, and eventY 150 of 300 gives 720.
                            val x: Int = (e.x / act.binding!!.player.width * 2560).toInt()
                            val y: Int = (eventY / screenH * 1440).toInt()
                            // Half the icon size, cached once it is known; it stays 0 while the
                            // icon is unmeasured and is retried on the next tap.
                            if (fingerOffsetX == 0f) fingerOffsetX = act.binding!!.ivFinger.width * 1f / 2
                            if (fingerOffsetY == 0f) fingerOffsetY = act.binding!!.ivFinger.height * 1f / 2
                            act.binding!!.ivFinger.alpha = 1f
                            act.binding!!.ivFinger.x = e.x - fingerOffsetX
                            act.binding!!.ivFinger.y = e.y - fingerOffsetY
                            act.binding!!.ivFinger.visibility = View.VISIBLE
                            zoomOut.start()
                            VibrateUtils.vibrate(180)
                            val params = String.format(Locale.ENGLISH, "{\"data\":{\"ptz_finger_track\":{\"px\":%d,\"py\":%d}}}", x, y)
                            // Any non-zero result code is reported by onPtzCommandResult as a
                            // toast.
                            act.binding!!.player.sendUserData(params) { i: Int, s: String -> onPtzCommandResult(act, i, s) }
                        }
                        // The lower half asks for autofocus at the raw touch point, except in
                        // picture-in-picture.
                        eventY > screenH && eventY <= act.binding!!.player.height -> if (!act.isPip) {
                            act.autoFocus(e.x, e.y)
                        }
                    }
                    return
                }
            }
        }
    }

    override fun interceptVerticalScroll() = false

    override fun interceptHorizontalScroll() = false

    override fun onDoubleTap() {
        //双击
        var targetDraw = act.fitScale//缩放目标
        var nowDraw: Float = act.gestureBinder?.getScale() ?: 1f //获得当前缩放
        if (nowDraw >= act.fitScale) targetDraw = 1f//如果当前缩放大于等于目标缩放，则复原
        // At or above fitScale it animates back to 1; otherwise it animates from 1 up to fitScale,
        // even from an in-between scale. E.g. with fitScale 2, scale 2.5 animates 2.5 to 1, and
        // scale 1.5 animates 1 to 2.
        val anim = ValueAnimator.ofFloat(if (targetDraw == 1f) nowDraw else 1f, targetDraw) //属性动画
        anim.addUpdateListener { animation: ValueAnimator ->
            if (act.binding == null) return@addUpdateListener
            val progress = animation.animatedValue as Float
            act.gestureBinder?.setScale(progress)//更改缩放比例
        }
        anim.duration = 150
        anim.start()
        // The target is saved immediately rather than when the animation ends: into scale for
        // playMode 2 and into lastScale otherwise.
        if (act.isPortrait) {
                if (act.playMode == 2) {
                    act.scale = targetDraw
                } else {
                    act.lastScale = targetDraw
                }
        }
    }

    override fun onDown(e: MotionEvent) {}

    private companion object {

        /**
         * Runs as the sendUserData callback; it does nothing once the binding is cleared.
         */
        private fun onPtzCommandResult(act: StreamAct, code: Int, message: String) {
            if (act.binding == null) return
            if (code != 0) {
                UtilToast.show(act.getString(R.string.equipment_other_err))
            }
        }

    }


}

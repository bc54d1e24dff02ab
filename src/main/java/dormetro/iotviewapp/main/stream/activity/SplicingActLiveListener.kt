package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.View
import java.util.Locale
import libp.camera.player.NIot
import libp.camera.player.listener.OnLiveStatusListener
import libp.camera.tool.UtilActivity
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilSharedPre
import libp.camera.tool.UtilToast
import org.json.JSONException
import org.json.JSONObject
import dormetro.iotviewapp.main.ComMainAct
import dormetro.iotviewapp.main.R

/**
 * Receives live-stream callbacks for SplicingAct and drives its views. Every callback returns
 * early once act.binding is null, so nothing touches the layout after it has been released.
 */
internal class SplicingActLiveListener(
    private val act: SplicingAct
) : OnLiveStatusListener {
    //矫正动画需要的横向、纵向位移及其中较大的一个
    private var offsetX = 0f
    private var offsetY = 0f
    private var maxOffset = 0f
    //矫正前的缩放比例和需要改变的缩放差值
    private var previousScale = 0f
    private var scaleDelta = 0f

    override fun onLiveCount(lives: Int) {
        if (act.binding == null) return
        // The normal and full-screen labels show the same count.
        act.binding?.tvLives?.text = String.format(
            Locale.ENGLISH,
            "%s: %d",
            act.getString(R.string.lives),
            lives
        )
        act.binding?.tvLivesFull?.text = String.format(
            Locale.ENGLISH,
            "%s: %d",
            act.getString(R.string.lives),
            lives
        )
    }

    override fun onStatus(state: Int) {
        UtilLog.info(
            javaClass.name, "OnLiveStatusListener state $state"
        )
        // Status changes are only applied while playState is 0. Only states 2, 5 and 7 change the
        // UI; the others are only logged.
        if (act.binding == null || act.playState != 0) return
        when (state) {
            2 -> act.binding!!.loadingView.visibility = View.VISIBLE
            7 -> {
                if (act.isFullScreen) {
                    act.binding!!.layoutTopTools.visibility = View.GONE
                    act.binding!!.layoutBottomTools.visibility = View.GONE
                    act.binding!!.layoutSideTools.visibility = View.GONE
                    act.binding!!.layoutExtraTools.visibility = View.GONE
                }
                act.binding!!.player.setConnected(false)
                // The SD fragment is made selectable again only when no talk is pending, there are
                // no cloud items and the fragment is not already selectable.
                if (!act.talkPending && act.cloudList.size == 0
                    && act.backAdapter?.sdFragment?.isSelectable == false
                ) {
                    act.backAdapter?.sdFragment?.refreshLayout?.let { refreshLayout ->
                        act.applyRefreshLayout(refreshLayout)
                    }
                    act.backAdapter?.sdFragment?.selectable = true
                }
                act.retryDisposable?.let {
                    if (!it.isDisposed) {
                        it.dispose()
                    }
                }
                act.popupWindow?.let { popupWindow ->
                    if (popupWindow.isShowing) popupWindow.dismiss()
                }
                // This clears the message that state 5 posts with what = viewId when audio is off.
                if (act.audioOff) act.mainHandler.removeMessages(act.viewId)
                act.binding!!.player.liveStopTalk(null)
                act.binding!!.ivSpeak.setImageResource(R.mipmap.mip_stream_speak_off)
                act.binding!!.ivSpeakFull.setImageResource(R.mipmap.mip_stream_full_speak_off)
                act.stopAnimationAndReset()
                act.refreshAll()
            }

            5 -> {
                if (act.userDevice.isHost()) {
                    if (act.interval == 2L) {
                        act.reloadStream()
                    }
                }
                // Setting seekIndex to 3 after a successful connect leaves exactly one automatic
                // retry. onError retries while seekIndex < 4, and retryPlayback raises it to 4, so
                // the next error shows the error layout.
                act.seekIndex = 3
                if (!act.talkPending) {
                    act.queryRecordDates()
                }
                if (act.audioOff && act.userDevice.device.getOwnership() == 0) {
                    act.showOwnershipPrompt()
                }
                if (act.userDevice.device.isForeignSim) {
                    act.showForeignSimWarning()
                }
                act.binding!!.layoutCover.visibility = View.GONE
                act.autoHideMessage?.let { disposable ->
                    if (!disposable.isDisposed) {
                        disposable.dispose()
                    }
                }
                act.refreshLiveViews()
                act.refreshStreams()
                act.updateLiveViews()
                act.binding!!.loadingView.visibility = View.GONE
                if (act.isFullScreen) {
                    act.binding!!.layoutLiveMenu.visibility = View.VISIBLE
                    if (!act.audioOff) act.binding!!.layoutTalk.visibility = View.VISIBLE
                    act.hdSdVersion = UtilSharedPre.getInt(
                        "SHARE_PRE_HD_SD_VERSION_" + act.userDevice.device.getTid(), -1
                    )
                    UtilLog.info(
                        javaClass.name,
                        " isUserDataHDSD : " + act.hdSdVersion
                    )
                    if (act.hdSdVersion != -1 && act.userDevice.isHost()) {
                        act.binding!!.ivHdSd.setImageResource(
                            if (act.hdSdVersion == 2) R.mipmap.mip_stream_live_4k
                            else R.mipmap.mip_stream_live_hd
                        )
                        act.binding!!.ivHdSdFull.setImageResource(
                            if (act.hdSdVersion == 2) R.mipmap.mip_stream_live_4k_full
                            else R.mipmap.mip_stream_live_hd_full
                        )
                        if (act.isFullScreen) act.binding!!.ivHdSd.visibility = View.VISIBLE
                        if (!act.isFullScreen) act.binding!!.ivHdSdFull.visibility = View.VISIBLE
                    }
                    // The reply reaches onUserData, which sets the icons. The callback below only
                    // re-queries on a failure code.
                    act.binding!!.player.sendUserData(
                        "{\"data\":{\"hd_sd\":\"get\"}}"
                    ) { code, msg -> onHdSdResult(act, this, code, msg) }
                    act.binding!!.layoutMore.visibility = View.VISIBLE
                }
                if (act.binding!!.layoutError.visibility == View.VISIBLE) {
                    act.binding!!.layoutError.visibility = View.GONE
                }
                if (act.binding!!.layoutOffline.visibility == View.VISIBLE) {
                    act.binding!!.layoutOffline.visibility = View.GONE
                }
                act.binding!!.loadingView.visibility = View.GONE
                // Pairs with removeMessages in state 7. The seek time is taken just before the
                // handler message is posted.
                if (act.audioOff) {
                    act.seekTime = System.currentTimeMillis()
                    act.mainHandler.sendEmptyMessage(act.viewId)
                }
                act.resetBufferState()
                //延迟100毫秒，把方向设为系统的，置为系统默认
                act.mainHandler.postDelayed({ restoreSensorOrientation() }, 100)
            }
        }
    }

    override fun onError(errorCode: Int) {
        if (act.binding == null) return
        act.retryDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        if (errorCode == 20015) {
            val activity = UtilActivity.getInstance().findActivity("ComMainAct")
            if (activity != null) {
                val user = (activity as ComMainAct).getUser()
                // The account key is the phone number, or the email when the phone is empty.
                val key = if (TextUtils.isEmpty(user.getPhone())) user.getEmail() else user.getPhone()
                val access_id = user.getTAccessId()
                val access_token = user.getTAccessToken()
                val host = user.getMqttConfig()
                NIot.init("YOUR_APP_ID", key!!, access_id, access_token, host)
            }
        } else if (errorCode == 20151) {
            UtilToast.show(act.getString(R.string.equipment_other_intercom))
            act.binding!!.player.liveStopTalk(null)
            act.binding!!.ivSpeak.setImageResource(R.mipmap.mip_stream_speak_off)
            act.binding!!.ivSpeakFull.setImageResource(R.mipmap.mip_stream_full_speak_off)
            return
        }
        // Early in a session each error schedules a retry 500 ms later instead of showing an
        // error. The error code 20015 also falls through to here, so a reconnect is followed by a
        // playback retry.
        if (act.seekIndex < 4) {
            act.binding!!.loadingView.visibility = View.VISIBLE
            act.mainHandler.postDelayed({ retryPlayback(act) }, 500)
            return
        }
        if (act.playState == 0) {
            act.binding!!.layoutLiveMenu.visibility = View.GONE
            act.binding!!.layoutTopTools.visibility = View.GONE
            act.binding!!.layoutBottomTools.visibility = View.GONE
            act.binding!!.layoutTalk.visibility = View.GONE
            act.binding!!.ivHdSd.visibility = View.GONE
            if (act.isSdPlaying) act.binding!!.layoutMore.visibility = View.GONE
            act.binding!!.layoutError.visibility = View.VISIBLE
            if (errorCode == 8000) {
                act.binding!!.tvError.text = act.getString(R.string.equipment_connect_err_8000)
            } else {
                act.binding!!.tvError.text = String.format(
                    Locale.ENGLISH,
                    "%s : %d",
                    act.getString(R.string.equipment_connect_err), errorCode
                )
            }
            act.binding!!.tvRetry.visibility = View.VISIBLE
            act.binding!!.tvRetry.setText(R.string.retry)
            // The error layout is shown only for live play. curIndex restarts at 0 for the next
            // attempt.
            act.curIndex = 0
        }
    }

    override fun onUserData(data: String) {
        if (act.binding == null) return
        // The timer is reset for every user-data message, including ones that fail to parse.
        act.resetPlaybackTimer()
        try {
            val `object` = JSONObject(data)
            // Replies are matched against the serialized text, which holds the echoed request. The
            // request must appear compact, with exactly this key order, or no branch matches.
            if (`object`.toString().contains("{\"data\":{\"hd_sd\":\"get\"}")) {
                val value = `object`.getString("result")
                // "hd" is stored as 2 and "sd" as 1. Any other result is ignored. The value is
                // stored per device tid and is read back on the next connect, with -1 meaning
                // never stored.
                if (value == "hd" || value == "sd") {
                    act.hdSdVersion = if (value == "hd") 2 else 1
                    UtilSharedPre.putInt(
                        "SHARE_PRE_HD_SD_VERSION_" + act.userDevice.device.getTid(),
                        act.hdSdVersion
                    )
                    act.binding!!.ivHdSd.setImageResource(
                        if (act.hdSdVersion == 2) R.mipmap.mip_stream_live_4k
                        else R.mipmap.mip_stream_live_hd
                    )
                    act.binding!!.ivHdSdFull.setImageResource(
                        if (act.hdSdVersion == 2) R.mipmap.mip_stream_live_4k_full
                        else R.mipmap.mip_stream_live_hd_full
                    )
                    if (act.userDevice.isHost()) {
                        if (act.isFullScreen && act.playState == 0
                            && act.binding!!.player.isPlaying() == true
                        ) {
                            act.binding!!.ivHdSd.visibility = View.VISIBLE
                        }
                        if (!act.isFullScreen && act.playState == 0
                            && act.binding!!.player.isPlaying() == true
                        ) {
                            act.binding!!.ivHdSdFull.visibility = View.VISIBLE
                        }
                    }
                }
            } else if (`object`.toString().contains("{\"data\":{\"hd_sd\":\"set\",\"val\":\"hd\"}")) {
                // getInt throws JSONException when result is not an integer. The catch below then
                // shows the generic toast.
                if (`object`.getInt("result") == 0) {
                    act.hdSdVersion = 2
                    //保存清晰度4k
                    UtilSharedPre.putInt(
                        "SHARE_PRE_HD_SD_VERSION_" + act.userDevice.device.getTid(),
                        act.hdSdVersion
                    )
                    act.binding!!.ivHdSdFull.setImageResource(R.mipmap.mip_stream_live_4k_full)
                    act.binding!!.ivHdSd.setImageResource(R.mipmap.mip_stream_live_4k)
                    if (act.popupWindow != null && act.popupWindow!!.isShowing) {
                        act.popupWindow!!.dismiss()
                    }
                } else {
                    UtilToast.show(act.getString(R.string.http_code_other_1))
                }
            } else if (`object`.toString().contains("{\"data\":{\"hd_sd\":\"set\",\"val\":\"sd\"}")) {
                if (`object`.getInt("result") == 0) {
                    act.hdSdVersion = 1
                    //保存清晰度高清
                    UtilSharedPre.putInt(
                        "SHARE_PRE_HD_SD_VERSION_" + act.userDevice.device.getTid(),
                        act.hdSdVersion
                    )
                    act.binding!!.ivHdSdFull.setImageResource(R.mipmap.mip_stream_live_hd_full)
                    act.binding!!.ivHdSd.setImageResource(R.mipmap.mip_stream_live_hd)
                    if (act.popupWindow != null && act.popupWindow!!.isShowing) {
                        act.popupWindow!!.dismiss()
                    }
                } else {
                    UtilToast.show(act.getString(R.string.http_code_other_1))
                }
            } else if (`object`.toString().contains("{\"pts\":") && `object`.toString().contains(",\"p0\":[") && `object`.toString().contains(",\"p1\":[")) { //形如{"pts":1588964810,"p0":[117,332],"p1":[2390,857]}
                // The region box is only followed during live play in full screen with the region
                // shown.
                if (act.playState != 0 || !act.isRegionVisible || !act.isFullScreen) return
                val arrayP0 = `object`.getJSONArray("p0")
                val arrayP1 = `object`.getJSONArray("p1")
                //此处个数是相机本身的宽度3840x1200
                //按比例算出屏幕上实际显示的框的坐标
                val scaleX = 1.0f * act.binding!!.splicingView.width / 3840
                val scaleY = 1.0f * act.binding!!.splicingView.height / 1200
                //左上角横坐标
                val x1 = (arrayP0.getInt(0) * scaleX).toInt()
                //右下角横坐标
                val x2 = (arrayP1.getInt(0) * scaleX).toInt()
                //左上角纵坐标
                val y1 = (arrayP0.getInt(1) * scaleY).toInt()
                //右下角纵坐标
                val y2 = (arrayP1.getInt(1) * scaleY).toInt()
                //上边间距
                val top = y1 - act.binding!!.splicingView.getLEFT().top
                //底边间距
                val bottom = act.binding!!.splicingView.getRIGHT().bottom - y2
                //左边间距
                val left = x1 - act.binding!!.splicingView.getLEFT().right
                //右边间距
                val right = act.binding!!.splicingView.getRIGHT().left - x2
                //如果都是正值并且不超过150就不需要动画，因为操作的视图已经在比例范围
                if (top in 1..149 && bottom in 1..149 && left in 1..149 && right in 1..149) return
                act.playbackSubscription?.let {
                    if (!it.isDisposed) {
                        it.dispose()
                    }
                }
                //如果之前的动画没有执行首先把之前的矫正动画取消掉
                if (act.linkAnimator != null) {
                    if (act.linkAnimator!!.isStarted || act.linkAnimator!!.isRunning) {
                        // 取消动画
                        act.linkAnimator!!.cancel()
                    }
                }
                if (act.rotateAnimator != null) {
                    if (act.rotateAnimator!!.isStarted || act.rotateAnimator!!.isRunning) {
                        // 取消动画
                        act.rotateAnimator!!.cancel()
                    }
                }
                if (act.positionAnimator != null) {
                    if (act.positionAnimator!!.isStarted || act.positionAnimator!!.isRunning) {
                        // 取消动画
                        act.positionAnimator!!.cancel()
                    }
                }
                //矩形框的高度加上60的边距
                val sideHeight = y2 - y1 + 60
                //按框高度算出目标缩放比例，与当前比例相差过小就不缩放
                if (act.gestureBinder != null) {
                    // Example: height 600 and sideHeight 300 give targetScale 2. With a current
                    // scale of 1, scaleDelta is -1.
                    val targetScale = act.binding!!.splicingView.height * 1.0f / sideHeight
                    val binder = act.gestureBinder!!
                    previousScale = binder.scale
                    scaleDelta = previousScale - targetScale
                    if (act.gestureBinder == null || Math.abs(scaleDelta.toDouble()) < 0.2) {
                        scaleDelta = 0.0f
                    }
                } else {
                    scaleDelta = 0.0f
                }
                //框在相机画面中的中心点
                val centerX = arrayP0.getInt(0) + (arrayP1.getInt(0) - arrayP0.getInt(0)) / 2
                val centerY = arrayP0.getInt(1) + (arrayP1.getInt(1) - arrayP0.getInt(1)) / 2
                val moveX = act.binding!!.splicingView.moveX
                val moveY = act.binding!!.splicingView.moveY
                val viewWidth = act.binding!!.splicingView.width * 1.0f
                val half = 2f
                //把中心点移到界面中间所需的位置
                val targetX = viewWidth / half - centerX * scaleX *
                        act.binding!!.playerContainer.width / act.binding!!.splicingContainer.width
                val targetY = act.binding!!.splicingView.height * 1.0f / half - centerY * scaleY *
                        act.binding!!.playerContainer.width / act.binding!!.splicingContainer.width
                // The offset is the current pan minus the target pan. Both axes and the scale
                // advance by the same progress fraction.
                offsetX = moveX - targetX
                offsetY = moveY - targetY
                //取位移较大的轴作为动画的值
                maxOffset = if (Math.abs(offsetY.toDouble()) > Math.abs(offsetX.toDouble())) offsetY else offsetX
                //没有缩放时固定100毫秒，缩放差越大时间越长
                val delta = scaleDelta
                // Example: delta -1 gives 100 + (1 + 1) * 30 = 160 ms. delta 0.5 gives 100 + 1 *
                // 30 = 130 ms because of the toLong truncation.
                val duration = if (delta == 0.0f) 100L else 100 + (Math.abs(delta.toDouble()) + 1).toLong() * 30
                // The animator is created only once. Its listener reads offsetX, offsetY,
                // maxOffset, previousScale and scaleDelta from this object, so later boxes only
                // need new float values.
                if (act.rotateAnimator == null) {
                    act.rotateAnimator = ValueAnimator.ofFloat(0.0f, maxOffset)
                    act.rotateAnimator!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            if (act.binding == null) return
                            val animatedValue = animation.animatedValue as Float
                            //动画已完成的比例
                            val progress = if (maxOffset == 0f) 1f else animatedValue / maxOffset
                            act.binding!!.splicingView.moveXY(offsetX * progress, offsetY * progress, false)
                            if (scaleDelta != 0f) {
                                // At progress 1 this reaches previousScale - scaleDelta, which is
                                // targetScale.
                                act.gestureBinder?.setScale(previousScale - scaleDelta * progress)
                            }
                        }
                    })
                } else {
                    act.rotateAnimator!!.setFloatValues(0.0f, maxOffset)
                }
                act.rotateAnimator!!.duration = duration
                //开始执行动画
                act.rotateAnimator!!.start()
            }
        } catch (e: JSONException) {
            // A message that is not valid JSON shows the generic failure toast and is logged.
            UtilToast.show(act.getString(R.string.http_code_other_1))
            UtilLog.error(
                javaClass.name, "setUserDataListener e : $e"
            )
        }
    }

    private fun restoreSensorOrientation() {
        act.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    private fun onHdSdResult(act: SplicingAct, listener: SplicingActLiveListener, code: Int, msg: String) {
        if (act.binding == null) return
        UtilLog.info(
            listener.javaClass.name, " isUserDataHDSD : " + act.hdSdVersion + " , " + "get hs_sd code : " + code + " , msg : " + msg
        )
        // A failed query is repeated once after 600 ms. That second request has no callback, so it
        // is never retried again.
        if (code != 0) act.mainHandler.postDelayed({
            //查询清晰度出错后再查询一次
            if (act.binding != null) {
                act.binding!!.player.sendUserData("{\"data\":{\"hd_sd\":\"get\"}}", null)
            }
        }, 600L)
    }

    private fun retryPlayback(act: SplicingAct) {
        if (act.binding == null) return
        // The counter is raised before the retry, so repeated errors run out after the limit
        // checked in onError.
        act.seekIndex++
        act.binding!!.player.retryLive()
    }
}

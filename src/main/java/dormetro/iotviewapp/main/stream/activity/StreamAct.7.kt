package dormetro.iotviewapp.main.stream.activity;

import android.content.Intent;
import android.os.Handler;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.PopupWindow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;
import com.blankj.utilcode.util.PermissionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import io.reactivex.disposables.Disposable;
import java.util.Locale;
import libp.camera.player.listener.OnPlayBackStatusListener;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilTime;
import libp.camera.tool.UtilToast;
import libp.camera.tool.desture.GestureViewBinder;
import libp.camera.ui.DialogLoading;
import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding;
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting;
import dormetro.iotviewapp.main.ui.dialog.DialogDate;
import dormetro.iotviewapp.main.ui.dialog.DialogEvent;
import dormetro.iotviewapp.main.ui.dialog.DialogPtzCalibration;
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting;
import talteto.iotview.com.ComBindAct;
import talteto.iotview.com.network.OnNetStatListener;
import talteto.iotview.com.ui.DialogConfirm;
import talteto.iotview.com.ui.DialogDes_1;
import talteto.iotview.com.ui.DialogInput;

//预览
class StreamAct : ComBindAct<MasterActStreamBinding>() {

    private var streamState = 0
    private var touchX = 0f
    private var touchY = 0f
    private var cloudPageIndex = 0
    private var cloudSelectIndex = 0
    private var videoRotation = 0

    //请求麦克风权限中
    private var isRequestingMic = false

    //回放重试次数
    private var playbackRetryCount = 0
    private var playbackState = 0
    private var isMuted = false
    private var isRecordingVideo = false
    private var isFullScreen = false
    private var inputDialog: DialogInput? = null
    private var gestureViewBinder: GestureViewBinder? = null
    private var isPtzCalibrated = false
    private var popupWindow: PopupWindow? = null
    private var zoomScale = 0f
    private var zoomLevel = 0
    private var allSettingDialog: DialogAllSetting? = null
    private var quickSettingDialog: DialogQuickSetting? = null
    private var sdFormatDialog: DialogDes_1? = null
    private var loadingDialog: DialogLoading? = null
    private var desDialog: DialogDes_1? = null
    private var ptzCalibrationDialog: DialogPtzCalibration? = null

    //当天起始时间（秒）
    private var dayStartTime: Long = 0
    private var tipDialog: DialogDes_1? = null
    private var confirmDialog: DialogConfirm? = null
    private var zoomRatio = 0f
    private var isPaused = false
    private var isLandscape = false
    private var isLocal = false
    private var dateDialog: DialogDate? = null
    private var loopDisposable: Disposable? = null
    private var eventDialog: DialogEvent? = null
    private var isCloudLoaded = false
    private var channelCount = 0
    private var startTime: Long = 0

    //上次自动对焦时间
    private var lastAutoFocusTime: Long = 0
    private var cloudTime: Long = 0
    private var channel: Int = -1
    private var isProgressUpdateEnabled = true
    private var isSpeakEnabled = false
    val resultIntent: Intent
    private var isFirstLoad = false
    private val handler: Handler
    private val msgHideControl: Int
    private val msgHideTime: Int
    private val msgRefreshInfo: Int
    private val msgRetryPlay: Int
    private val msgAutoFocus: Int
    private val netStatListener: OnNetStatListener

    //显示/隐藏云台校准界面
    private fun setPtzCalibrationVisible(isShow: Boolean) {
        binding.playerView.showPtzCalibration(isShow)
        binding.titleBar.visibility = if (isShow) View.INVISIBLE else View.VISIBLE
        binding.tabLayout.visibility = if (isShow) View.GONE else View.VISIBLE
        binding.menuLayout.visibility = if (isShow) View.GONE else View.VISIBLE
        if (isShow) {
            binding.controlLayout.visibility = View.GONE
            binding.btnPtzCalibration.isEnabled = false
            binding.btnPtzCalibration.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.color9D, null))
            // If calibration is already done, showing the screen immediately triggers the finish
            // button instead of showing the prompt.
            if (isPtzCalibrated) {
                binding.btnPtzCalibrationFinish.performClick()
            } else {
                binding.tvPtzCalibration.setText(R.string.ptz_calibration_comfirm)
                binding.tvPtzCalibration.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.ffffa000, null))
                animatePtzCalibrationViews(true)
            }
        } else {
            // When hiding, the control bar returns for remote devices that are not long-short. For
            // local or long-short devices it returns only when a channel is selected and the user
            // is the host. Otherwise it stays GONE.
            if (!isLocal && !userDevice.device.isLongShort()
                    || (isLocal || userDevice.device.isLongShort()) && channel != -1 && userDevice.isHost()) {
                binding.controlLayout.visibility = View.VISIBLE
            }
            animatePtzCalibrationViews(false)
        }
    }

    //对讲
    private fun onSpeakClick() {
        if (binding.playerView.isConnected() == false) {
            return
        }
        if (binding.playerView.isTalking()) {
            stopTalk(false)
        } else {
            // The flag is set before the permission request. It is cleared 500 ms after the result
            // arrives rather than at once.
            isRequestingMic = true
            PermissionUtils.permission("MICROPHONE")
                    .callback(PermissionUtils.SingleCallback { isAllGranted, _, _, _ ->
                        if (binding == null) {
                            return@SingleCallback
                        }
                        handler.postDelayed({ isRequestingMic = false }, 500L)
                        if (!isAllGranted) {
                            UtilToast.show(getString(R.string.speak_permission_denied))
                        } else {
                            // Talking starts only after microphone permission is granted, by first
                            // fetching the talker number.
                            binding.playerView.getTalkerNumber { code, data -> onTalkerNumber(code, data) }
                        }
                    })
                    .request()
        }
    }

    private fun finishRefresh(smartRefresh: SmartRefreshLayout?) {
        // A null layout is ignored.
        if (smartRefresh != null) {
            smartRefresh.m()
            smartRefresh.r()
            smartRefresh.E(true)
            smartRefresh.j()
        }
    }

    private fun animatePtzCalibrationViews(isShow: Boolean) {
        val set = ConstraintSet()
        set.clone(binding.clPlayer)
        set.setVisibility(R.id.tv_ptz_calibration, if (isShow) View.VISIBLE else View.GONE)
        set.setVisibility(R.id.cl_ptz_calibration_finish, if (isShow) View.VISIBLE else View.GONE)
        // The transition must begin before applyTo, so the visibility change is animated over 100
        // ms.
        TransitionManager.beginDelayedTransition(binding.clPlayer, AutoTransition().setDuration(100L))
        set.applyTo(binding.clPlayer)
    }

    private fun createNPlaybackPlayer() {
        binding.playerView.initPlayback()
        binding.playerView.setOnPlayBackStatusListener(object : OnPlayBackStatusListener {

            //当前文件播放结束
            override fun onFileFinish(time: Long) {
                if (binding != null && sdPlayIndex > -1) {
                    UtilLog.debug(javaClass.name,
                            "mBackPlayer FileFinish : $time , mCurSDStartIndex : $curSdStartTime")
                    // A time of 0 or the current file's start is accepted. Any other value belongs
                    // to a different file and is ignored.
                    if (time != 0L && curSdStartTime != time) {
                        return
                    }
                    binding.playbackControlLayout.visibility = View.VISIBLE
                    val max = binding.sbPlayback.max
                    binding.tvPlaybackTime.text = UtilTime.formatDuration(max, true)
                    binding.sbPlayback.progress = max
                    binding.ivPlaybackPlay.setImageResource(R.drawable.vector_ijk_play)
                    //还有下一个文件则继续播放
                    if (sdPlayIndex - 1 >= 0 && sdPlayIndex <= sdRecordList.size) {
                        sdSelectedIndex = sdSelectedIndex - 1
                        sdPlayIndex = sdPlayIndex - 1
                        playSdFile(sdPlayIndex, -1L)
                        return
                    }
                    // After 60 s, the link flag is cleared only if nothing resumed playing, the
                    // player is still disconnected, and no next file exists.
                    handler.postDelayed({
                        if (binding != null) {
                            val isPlaying = binding.playerView.isPlaybackPlaying()
                            if (isPlaying == false && binding.playerView.isConnected() == false
                                    && (sdPlayIndex - 1 < 0 || sdPlayIndex > sdRecordList.size)
                                    && binding.playerView.isPlaybackRecording()) {
                                binding.playerView.stopPlaybackRecord(false)
                            }
                        }
                    }, 60000L)
                    onPlaybackStopped()
                    binding.playerView.stopPlayback()
                }
            }

            //播放进度
            override fun onPlayTime(time: Long) {
                if (binding != null && isProgressUpdateEnabled) {
                    // The first tick after loading only hides the spinner, so that tick never
                    // moves the seek bar or ruler.
                    if (binding.loadingView.visibility == View.VISIBLE) {
                        binding.loadingView.visibility = View.GONE
                        return
                    }
                    if (sdPlayIndex != -1 && curSdStartTime != -1L
                            && binding.playerView.isPlaybackPlaying() == true) {
                        // The progress is in milliseconds since the current file's start.
                        // curSdStartTime is in milliseconds while dayStartTime is in seconds.
                        val progress = (time - curSdStartTime).toInt()
                        // Ticks outside 0..max are ignored, so a tick from before the file start
                        // or past its length cannot push the bar out of range.
                        if (progress >= 0 && progress <= binding.sbPlayback.max) {
                            // This gives seconds since the start of the day for the ruler. A file
                            // starting 3,600,000 ms after midnight with progress 2,499 gives 3600
                            // + round(2.499) = 3602.
                            val timeIndex = (curSdStartTime / 1000 - dayStartTime
                                    + Math.round(progress * 1.0f / 1000)).toInt()
                            binding.timeRuler.setTimeIndex(timeIndex)
                            binding.tvPlaybackTime.text = UtilTime.formatDuration(progress, true)
                            binding.sbPlayback.progress = progress
                        }
                    }
                }
            }

            override fun onError(error: Int) {
                UtilLog.debug(javaClass.name, "mBackPlayer error : $error")
                if (binding == null) {
                    return
                }
                binding.playbackLayout.visibility = View.VISIBLE
                // Up to four retries are made, each 500 ms after the error, restarting playback
                // from offset 0.
                if (playbackRetryCount < 4) {
                    handler.postDelayed({
                        if (binding != null) {
                            playbackRetryCount = playbackRetryCount + 1
                            binding.playerView.startPlayBack(0L, 0L, null)
                        }
                    }, 500L)
                } else if (sdRecordList.size > 0 && playMode == 1) {
                    // Code 8000 has its own message. Other codes are shown as "label : code", and
                    // Locale.ENGLISH keeps the digits ASCII.
                    binding.tvPlayError.text = if (error == 8000) {
                        getString(R.string.equipment_connect_err_8000)
                    } else {
                        String.format(Locale.ENGLISH, "%s : %d", getString(R.string.equipment_connect_err), error)
                    }
                    binding.btnPlayRetry.visibility = View.VISIBLE
                    binding.btnPlayRetry.setText(R.string.retry)
                    binding.playErrorLayout.visibility = View.VISIBLE
                    changePlayState(1)
                }
            }

            override fun onStatus(status: Int) {
                if (binding != null && playMode == 1) {
                    UtilLog.debug(javaClass.name, "mBackPlayer state : $status")
                    when (status) {
                        2 -> {
                            binding.loadingView.visibility = View.VISIBLE
                            binding.loadingView.visibility = View.VISIBLE
                        }
                        5 -> {
                            if (binding.playerView.isRecording()) {
                                stopRecording()
                            }
                            // After a successful start, setting the count to 3 leaves exactly one
                            // retry before the error panel is shown.
                            playbackRetryCount = 3
                            binding.playbackLayout.visibility = View.VISIBLE
                            binding.loadingView.visibility = View.GONE
                            if (binding.playErrorLayout.visibility == View.VISIBLE) {
                                binding.playErrorLayout.visibility = View.GONE
                            }
                            if (binding.playbackTipLayout.visibility == View.VISIBLE) {
                                binding.playbackTipLayout.visibility = View.GONE
                            }
                            binding.playbackControlLayout.visibility = View.VISIBLE
                            binding.ivPlaybackPlay.setImageResource(R.drawable.vector_ijk_pause)
                            // The playback controls hide themselves about 5 s after playback
                            // starts.
                            handler.sendEmptyMessageDelayed(msgHideControl, 4999L)
                        }
                        // Status 7 ends playback and releases the player. The order is notify
                        // first, then release.
                        7 -> {
                            onPlaybackStopped()
                            releasePlayback()
                        }
                    }
                }
            }
        })
    }

    /**
     * Both player views get the same size, and a null params object is skipped.
     */
    private fun setPlayerSize(nPlayerParams: ConstraintLayout.LayoutParams?, ijkPlayerParams: ConstraintLayout.LayoutParams?, width: Int, height: Int) {
        nPlayerParams?.apply {
            this.width = width
            this.height = height
        }

        ijkPlayerParams?.apply {
            this.width = width
            this.height = height
        }

    }

    //电量状态：高8位 bit0 太阳能、bit1 USB，低8位为充电状态
    private fun updateBattery(percent: Float, status: Int) {
        // -1 in either value means no reading, so every battery view keeps its previous state.
        if (percent == -1.0f || status == -1) {
            return
        }
        // The high byte holds the charge sources. For status 0x0305, b1 = 0x03, so solar (bit0)
        // and USB (bit1) are both on, and realStatus = 0x05.
        val b1 = status.ushr(8).and(0XFF)
        val usb = ((b1.ushr(1)) and 0X01) == 1

        val pic = (b1 and 0X01) == 1
        binding.chargeLayout.visibility = if (pic || usb) View.VISIBLE else View.GONE
        binding.ivSolar.visibility = if (pic) View.VISIBLE else View.GONE
        binding.ivUsb.visibility = if (usb) View.VISIBLE else View.GONE

        val realStatus = status.and(0XFF)
        UtilLog.debug(StreamAct::class.java.name,
                "batteryPercent : $percent , isUsb : $usb , isSolor : $pic , status : $realStatus")
        // setPower takes a fraction, so a percent of 75 becomes 0.75.
        binding.batteryView.setPower(percent / 100)
        binding.batteryView.setBatteryStatus(realStatus)
        binding.batteryView.refresh()

    }

    private fun showSdFormatDialog() {
        if (sdFormatDialog == null) {
            val dialog = DialogDes_1(getString(R.string.sd_format), getString(R.string.sd_format_err_2), true)
            dialog.setCountdownLabel(getString(R.string.yes))
            dialog.setPrimaryButtonText(getString(R.string.no))
            sdFormatDialog = dialog
        }
        // The dialog is built once and reused, and its listener is rebound on every show.
        sdFormatDialog?.setButtonListeners(null) { view -> onSdFormatConfirm(view) }
        // The isAdded check keeps the same fragment from being added twice.
        sdFormatDialog?.takeIf { !it.isAdded }?.show(supportFragmentManager, StreamAct::class.java.name)
    }

    //自动对焦，5秒内不重复执行
    private fun autoFocus(x: Float, y: Float) {
        // Requests within 5000 ms of lastAutoFocusTime only show a toast. This method never
        // updates lastAutoFocusTime itself.
        if (System.currentTimeMillis() - lastAutoFocusTime > 5000L) {
            // No new focus command is sent while the focus indicator is still shown.
            if (binding.focusLayout.visibility == View.VISIBLE) {
                return
            }
            binding.playerView.sendUserData("{\"data\":{\"zoom\":101}}") { code, data -> onAutoFocusResult(x, y, code, data) }
        } else {
            UtilToast.show(getString(R.string.autofocusing))
        }
    }

    /**
     * Only dialogs currently added or showing are dismissed. The settings and loading dialogs are
     * not touched here.
     */
    private fun dismissDialogs() {
        confirmDialog?.takeIf { it.isAdded }?.dismiss()
        popupWindow?.takeIf { it.isShowing }?.dismiss()
        sdFormatDialog?.takeIf { it.isAdded }?.dismiss()
        inputDialog?.takeIf { it.isAdded }?.dismiss()
        eventDialog?.takeIf { it.isAdded }?.dismiss()
        dateDialog?.takeIf { it.isAdded }?.dismiss()
        desDialog?.takeIf { it.isAdded }?.dismiss()
        ptzCalibrationDialog?.takeIf { it.isAdded }?.dismiss()
        tipDialog?.takeIf { it.isAdded }?.dismiss()
    }
}

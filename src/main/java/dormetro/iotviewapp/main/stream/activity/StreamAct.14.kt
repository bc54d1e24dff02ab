package dormetro.iotviewapp.main.stream.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import androidx.window.layout.WindowMetricsCalculator
import com.blankj.utilcode.util.SizeUtils
import io.reactivex.disposables.Disposable
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import libp.camera.tool.UtilToast
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogPtzCalibration
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogDes_1

/*
 * The stream screen's activity: lays out the zoom, PTZ and other controls and saves snapshots.
 */
class StreamAct :
    ComBindAct<MasterActStreamBinding>() {

    private var playMode = 0
    private var currentPageType = 0
    private var pageIndex = 0
    private var backPageIndex = 0
    private var fullscreenMode = false
    private var isFullscreen = false
    private var isFullScreen = false
    private var hasPtzControl = false
    private var isAudioMuted = false
    private var cloudStartMillis = 0L
    private var isFullScreen2 = false
    private var zoomScale = 0f
    private var cachedCloudCount = 0
    private var allSettingDialog: DialogAllSetting? = null
    private var quickSettingDialog: DialogQuickSetting? = null
    private var desDialog: DialogDes_1? = null
    private var ptzCalibrationDialog: DialogPtzCalibration? = null
    private var zoomRatio = 0f
    private var isPaused = false
    private var audioOff = false
    private var isLandscape2 = false
    private var zoomAnimDisposable: Disposable? = null
    private var iconHidden = false
    private var controlsHidden = false
    private var fakeLoadingDisposable: Disposable? = null
    private var retryCount = 0
    private var channel = -1
    private var deviceName = ""
    private var activeRecordingId = ""
    private var isActivityAlive = false
    private var zoomState = 0
    private var calibrationSeconds = 0

    private fun updateControlVisibility2() {
        binding.zoomBarTrack.visibility = View.GONE
        binding.zoomBar.visibility = View.GONE
        binding.zoomTip.visibility = View.GONE
        binding.ivZoomIn.visibility = View.VISIBLE
        binding.ivZoomOut.visibility = View.VISIBLE
        if (binding.ivFullZoomIn.visibility == View.GONE) {
            // isPtzEnabled() is compared with true, so a null result counts as disabled.
            if (binding.streamView.isPtzEnabled() == true) {
                if (isLandscape2 && isPlaying && (isFullscreen || isFullScreen)) {
                    if (playMode == 0) {
                        layoutZoomButtons()
                    }
                }
            }
        }
        // setOnTouchListener replaces any earlier listener, so rebinding on every call does not
        // stack listeners.
        bindTouchListeners()
        // 长短焦设备：调整按钮布局并隐藏全屏缩放按钮
        if (userDevice.device.isLongShort()) {
            layoutFloatingButtons()
            binding.ivFullZoomIn.visibility = View.GONE
            binding.ivFullZoomOut.visibility = View.GONE
        }
    }

    private fun layoutPortrait() {
        // && binds tighter than ||, so this returns unless the view is landscape, playing, in at
        // least one fullscreen flag, and in playMode 0.
        if (!isLandscape2 || !isPlaying || !isFullscreen && !isFullScreen || playMode != 0) {
            return
        }
        if (hasPtzControl && userDevice.isHost()) {
            // Only a host user on a device with PTZ control sees the switch, and it is hidden in
            // isFullScreen2.
            binding.ptzSwitch.visibility = if (isFullScreen2) View.GONE else View.VISIBLE
        }
        when {
            zoomState == 0 -> {
                layoutZoomButtons()
            }

            zoomState > 0 -> {
                if (isFullScreen2) {
                    binding.zoomBarTrack.visibility = View.GONE
                    binding.zoomBar.visibility = View.GONE
                } else {
                    binding.zoomBarTrack.visibility = View.VISIBLE
                    // The track is shown regardless, but the bar itself only while isActivityAlive
                    // is set.
                    if (isActivityAlive) {
                        binding.zoomBar.visibility = View.VISIBLE
                    }
                }
                binding.zoomSlider.setPortrait(true)
                (binding.zoomBar.layoutParams as LayoutParams).apply {
                    width = SizeUtils.a(40f)
                    bottomToTop = LayoutParams.UNSET
                    bottomToBottom = LayoutParams.UNSET
                    leftToLeft = binding.zoomBarTrack.id
                    rightToRight = binding.zoomBarTrack.id
                    rightToLeft = LayoutParams.UNSET
                    rightMargin = 0
                    val currentWindowMetrics =
                        WindowMetricsCalculator.getOrCreate()
                            .computeCurrentWindowMetrics(this@StreamAct)
                    val windowWidth = currentWindowMetrics.bounds.width()
                    val windowHeight = currentWindowMetrics.bounds.height()
                    // The ratio is height over width. A 1080x2400 window gives 2.22, which anchors
                    // the bar to streamView; a ratio under 1.5 anchors it between tv_stream_lives
                    // and iv_zoom_anim.
                    val ratio = windowHeight * 1.0f / windowWidth
                    // A nonzero cachedCloudCount is used as a fixed height, and the top constraint
                    // is then cleared.
                    if (cachedCloudCount == 0) {
                        topToTop = if (ratio < 1.5f) {
                            R.id.tv_stream_lives
                        } else {
                            binding.streamView.id
                        }
                    } else {
                        height = cachedCloudCount
                        topToTop = LayoutParams.UNSET
                    }
                    if (ratio < 1.5f) {
                        bottomToTop = R.id.iv_zoom_anim
                    } else {
                        bottomToBottom = binding.streamView.id
                    }
                    binding.zoomBar.layoutParams = this
                }
                (binding.ivZoomPlus.setPadding(0, binding.ivZoomPlus.paddingLeft, 0, binding.ivZoomPlus.paddingRight))
                (binding.ivZoomPlus.layoutParams as LayoutParams).apply {
                    rightToRight = LayoutParams.PARENT_ID
                    bottomToBottom = LayoutParams.UNSET
                    // Order matters: height takes the current width before width is set to 0.
                    height = width
                    width = 0
                    binding.ivZoomPlus.layoutParams = this
                }
                (binding.ivZoomMinus.setPadding(SizeUtils.a(4f), 0, 0, binding.ivZoomMinus.paddingRight))
                (binding.ivZoomMinus.layoutParams as LayoutParams).apply {
                    leftToLeft = LayoutParams.PARENT_ID
                    topToTop = LayoutParams.UNSET
                    // Same order as for ivZoomPlus: height copies width before width becomes 0.
                    height = width
                    width = 0
                    binding.ivZoomMinus.layoutParams = this
                }
                (binding.zoomSlider.layoutParams as LayoutParams).run {
                    leftToRight = LayoutParams.UNSET
                    rightToLeft = LayoutParams.UNSET
                    bottomToTop = binding.ivZoomMinus.id
                    topToBottom = binding.ivZoomPlus.id
                    height = 0
                    width = LayoutParams.MATCH_PARENT
                    binding.zoomSlider.layoutParams = this
                }
            }

        }
    }

    /**
     * Runs on the IO dispatcher and returns without decoding when binding is null. Only series 5
     * and 6 rewrite the file; every other series keeps the file as it is.
     */
    private fun saveSnapshot(str: String) {
        CoroutineScope(Dispatchers.IO).launch {
            if (binding == null) {
                return@launch
            }
            val decodeFile = BitmapFactory.decodeFile(str)
            var saveOut: OutputStream? = null
            if (decodeFile != null) {
                // 系列5和6的设备把快照缩放到固定分辨率后写回文件
                if (userDevice.device.series == 5 || userDevice.device.series == 6) {
                    try {
                        val matrix = Matrix()
                        when (userDevice.device.series) {
                            5 -> {
                                // Stretches to exactly 3840x2160 whatever the source aspect. A
                                // 1920x1080 frame gets factors 2.0 and 2.0; a 1280x720 frame gets
                                // 3.0 and 3.0.
                                matrix.postScale(3840f / decodeFile.width, 2160f / decodeFile.height)
                            }

                            6 -> {
                                // Stretches to exactly 2560x2880. A 1280x1440 frame gets factors
                                // 2.0 and 2.0.
                                matrix.postScale(2560f / decodeFile.width, 2880f / decodeFile.height)
                            }
                        }
                        val scaled =
                            Bitmap.createBitmap(
                                decodeFile,
                                0,
                                0,
                                decodeFile.width,
                                decodeFile.height,
                                matrix,
                                true
                            )
                        // Opening the stream truncates the file, so it is opened only after the
                        // scaled bitmap exists. A failure in decoding or scaling leaves the
                        // original file untouched.
                        saveOut = BufferedOutputStream(FileOutputStream(str))
                        scaled.compress(
                            Bitmap.CompressFormat.JPEG,
                            100,
                            saveOut
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        try {
                            saveOut?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            // The callback receives the bitmap as first decoded, not the scaled one. It is null
            // when the file could not be decoded.
            val bitmap = decodeFile
            withContext(Dispatchers.Main) {
                updateSnapshotView(bitmap, str)
            }
        }
    }

    private fun bindTouchListeners() {
        // All three zoom-in views share one listener, so their pressed images change together.
        val handleZoomClick = View.OnTouchListener { view, motionEvent ->
            onZoomTouch(this, view, motionEvent)
        }
        binding.ivZoomIn.setOnTouchListener(handleZoomClick)
        binding.ivFullZoomIn.setOnTouchListener(handleZoomClick)
        binding.ivZoomPlus.setOnTouchListener(handleZoomClick)
        val handleZoomClick2 = View.OnTouchListener { view, motionEvent ->
            onZoomTouch2(this, view, motionEvent)
        }
        binding.ivZoomOut.setOnTouchListener(handleZoomClick2)
        binding.ivFullZoomOut.setOnTouchListener(handleZoomClick2)
        binding.ivZoomMinus.setOnTouchListener(handleZoomClick2)
    }

    private fun layoutPtzButton() {
        if (!isLandscape2 || !isPlaying)
            return
        // Only fullscreenMode with playMode 0 repositions the panel; otherwise its layout and
        // visibility are left as they were.
        if (fullscreenMode && playMode == 0) {
            val ptzControl = binding.streamView.isPtzEnabled()
            if (ptzControl == true) {
                val size = SizeUtils.a(98f)
                (binding.ptzPanel.layoutParams as LayoutParams).run {
                    leftMargin = SizeUtils.a(12f)
                    width = size
                    height = size
                    rightToRight = LayoutParams.UNSET
                    rightToLeft = LayoutParams.UNSET
                    topToTop = LayoutParams.UNSET
                    topToBottom = LayoutParams.UNSET
                    leftToLeft = LayoutParams.PARENT_ID
                    bottomToBottom = R.id.iv_stream_live_mute
                    binding.ptzPanel.layoutParams = this
                }
                // The panel hides in isFullScreen2 or when controls are hidden. For a non-host
                // user it also hides when authConfig.ptz is 0; a null authConfig leaves it
                // visible.
                binding.ptzPanel.visibility =
                    if (!isFullScreen2 && !controlsHidden) {
                        // 判断用户是不是主账号，如果不是就判断是不是有禁用PTZ功能的权限，禁用就隐藏
                        if (!userDevice.isHost() && userDevice.authConfig?.ptz == 0) View.GONE else View.VISIBLE
                    } else View.GONE
            } else {
                binding.ptzPanel.visibility = View.GONE
            }
        }
    }

    private fun showControls() {
        binding.controlGroup.visibility = View.VISIBLE
        if (!isAudioMuted) {
            binding.muteControl.visibility = View.VISIBLE
        }
        if (!audioOff) {
            binding.speakerControl.visibility = View.VISIBLE
        }
        // This reads as (portrait and not long-short) or ((landscape or long-short) and channel
        // set and host user). Channel starts at -1, which means unset.
        if ((!isLandscape2 && !userDevice.device.isLongShort()) || (isLandscape2 || userDevice.device.isLongShort()) && channel != -1 && userDevice.isHost()) {
            binding.channelControl.visibility = View.VISIBLE
        }
        if (binding.statusIcon.visibility == View.VISIBLE) {
            binding.statusLabel.visibility = View.VISIBLE
        }
        if (isLandscape2 && binding.landscapeControl.visibility == View.GONE) {
            binding.landscapeControl.visibility = View.VISIBLE
        }
        val size = SizeUtils.a(36f)
        if (fullscreenMode) {
            (binding.ptzPanel.layoutParams as LayoutParams).run {
                // This resets the left anchor and margin set by layoutPtzButton, so the panel
                // docks beside iv_stream_live_full_mute.
                leftMargin = 0
                width = size
                height = size
                leftToLeft = LayoutParams.UNSET
                leftToRight = LayoutParams.UNSET
                rightToRight = R.id.iv_stream_live_full_mute
                bottomToBottom = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                binding.ptzPanel.layoutParams = this
            }
            binding.ptzPanel.visibility =
                if (controlsHidden) {
                    View.GONE
                } else {
                    // 判断用户是不是主账号，如果不是就判断是不是有禁用PTZ功能的权限，禁用就隐藏
                    if (!userDevice.isHost() && userDevice.authConfig?.ptz == 0) View.GONE else View.VISIBLE
                }
            binding.fullscreenControl.visibility = View.GONE
        }
        if (isFullscreen || isFullScreen) {
            if (isLandscape2) {
                if (zoomState == 0) {
                    layoutFloatingButtons()
                } else if (zoomState > 0) {
                    layoutLandscapeView()
                }
            } else if (userDevice.device.isLongShort()) {
                if (zoomState == 0) {
                    binding.ivFullZoomIn.visibility = if (controlsHidden) View.GONE else View.VISIBLE
                    binding.ivFullZoomOut.visibility = if (controlsHidden) View.GONE else View.VISIBLE
                } else if (zoomState > 0) {
                    binding.zoomBar.visibility = if (controlsHidden) View.GONE else View.VISIBLE
                    binding.zoomBarLabel.visibility = if (controlsHidden) View.GONE else View.VISIBLE
                }
            }
        }
        scheduleHideControls(size)
    }

    companion object {

        private fun onPtzCalibrationClick(act: StreamAct, v: View) {
            act.ptzCalibrationDialog?.dismiss()
            val currentLayout = act.binding.streamView.getPtzCalibrationLayout()
            // A visible calibration layout means calibration is already running, so no second
            // start command is sent.
            if (currentLayout != null && currentLayout.visibility != View.GONE) {
                return
            }
            // Here the loading dialog is dismissed only when the command reports a nonzero type.
            act.showLoadingDialog()
            act.binding.streamView.sendUserData("{\"data\":{\"ptz_cali\":\"start\"}}") { type, _ ->
                if (act.binding != null && type != 0) {
                    UtilToast.show(act.getString(R.string.equipment_other_err))
                    act.dismissLoadingDialog()
                }
            }
        }

        private fun onZoomTouch(act: StreamAct, view: View, event: MotionEvent): Boolean {
            // A multi-touch gesture is not consumed and sends no zoom command.
            if (event.pointerCount >= 2) {
                return false
            }
            // Pressing sends zoom 1 and releasing sends zoom 0, so zooming lasts as long as the
            // press. CANCEL is included so the zoom stops when the gesture is taken away.
            return when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    act.binding.ivZoomIn.setImageResource(R.mipmap.mip_zoom_in_press)
                    act.binding.ivFullZoomIn.setImageResource(R.mipmap.mip_full_zoom_in_press)
                    act.binding.ivZoomPlus.setImageResource(R.mipmap.mip_zoom_plus_press)
                    act.binding.streamView.sendUserData("{\"data\":{\"zoom\":1}}") { code, result ->
                        onZoomResult(act, code, result)
                    }
                    true
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    act.binding.ivZoomIn.setImageResource(R.mipmap.mip_zoom_in)
                    act.binding.ivFullZoomIn.setImageResource(R.mipmap.mip_full_zoom_in)
                    act.binding.ivZoomPlus.setImageResource(R.mipmap.mip_zoom_plus)
                    act.binding.streamView.sendUserData("{\"data\":{\"zoom\":0}}") { code, result ->
                        onZoomOutError(act, code, result)
                    }
                    true
                }

                else -> false
            }
        }

    }
}

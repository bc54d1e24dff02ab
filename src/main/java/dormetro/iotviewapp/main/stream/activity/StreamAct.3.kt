package dormetro.iotviewapp.main.stream.activity

import android.os.Handler
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.window.layout.WindowMetrics
import androidx.window.layout.WindowMetricsCalculator
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import io.reactivex.disposables.Disposable
import kotlin.math.max
import libp.camera.player.data.CloudData
import libp.camera.player.data.PlayBackData
import libp.camera.tool.UtilOther
import libp.camera.tool.UtilTime
import libp.camera.tool.UtilToolBar
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.ui.DialogLoading
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.stream.adapter.BackAdapter
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogDate
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1
import talteto.iotview.com.ui.DialogInput

class StreamAct : ComBindAct<MasterActStreamBinding>() {
    private var playMode = 0
    private var fullWidthPx = 0
    private var batteryLevel = 0f
    private var aspectRatio = 0f
    private var zoomState = 0
    private var errorRetryCount = 0
    private var retryCount = 0
    private var batteryProtectPercent = 0
    private var backAdapter: BackAdapter? = null
    private var backSdAdapter: BackSDAdapter? = null
    private var isPaused = false
    private var isPaused2 = false
    private var isPaused3 = false
    private var isMuted = false
    private var isDragging = false
    private var isPullingDown = false
    private var cloudDate: String? = null
    private var inputDialog: DialogInput? = null
    private var cachedCloudCount = 0
    private var cloudTime: Long = 0L
    private var gestureBinder: GestureViewBinder? = null
    private var backCloudAdapter: BackCloudAdapter? = null
    private var isFullScreen2 = false
    private var guardState = 0
    private var allSettingDialog: DialogAllSetting? = null
    private var cloudPageCount = 0
    private var desDialog: DialogDes_1? = null
    private var loadingDialog: DialogLoading? = null
    private var cloudEventDate: String? = null
    private var startTime = 0L
    private var confirmDialog: DialogConfirm? = null
    private var zoomScale = 0f
    private var hasPtzControl = false
    private var isActivityAlive = false
    private var isFirstLoad3 = false
    private var audioOff = false
    private var isLandscape = false
    private var dateDialog: DialogDate? = null
    private var cloudState = 0
    private var clStreamLayoutHeight = 0
    private var playState = 0
    private var lastSeekTime = 0L
    private var timerDisposable: Disposable? = null
    private var cloudEndMillis = 0L
    private var channel = -1
    private var isFirstLoad2 = true
    private var selectedIndex = -1
    private var lastPlayTime = -1L
    private var cloudEventFilter = ""
    private val dataBackSdList by lazy { ArrayList<PlayBackData>() }
    private val sdRecordSaveList by lazy { ArrayList<PlayBackData>() }
    private var cloudPath = ""
    private var deviceName = ""
    private var cloudIndex = -1
    private val quickSettingDatas by lazy { ArrayList<Any>() }
    private var isPullingUp = false
    private val lazyPlayer: Lazy<*>
    private var isLandscape2 = false
    private var cloudPageIndex = 0
    private val handler: Handler
    private val animatorZoomOut: Lazy<*>
    private val adapterLazy: Lazy<*>
    private val refreshMessage: Int
    private val autoHideMessage: Int
    private val hideControlsWhat: Int

    /**
     * Rebuilds constraints and sizes for clPlayRoot, both players and streamInfoLabel. When
     * isFullScreenMode is true the toolbar and portrait panel are shown and setFullScreen receives
     * false.
     */
    private fun updateLayoutForOrientation() {
        val metrics: WindowMetrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        val screenW: Int = metrics.bounds.width()
        val screenH: Int = metrics.bounds.height()
        // Height over width. For example, 2400x1080 gives 2.22. Values below 1.5 trigger the
        // height cap further down.
        val screenRatio: Float = (screenH * 1.0f) / screenW
        UtilOther.setFullScreen(!isFullScreenMode, this)
        bin!!.toolbar.visibility = if (isFullScreenMode) View.VISIBLE else View.GONE
        bin!!.portraitPanel.visibility = if (isFullScreenMode) View.VISIBLE else View.GONE
        bin!!.centerOverlay.visibility = View.GONE
        bin!!.zoomIndicator.visibility = View.GONE
        if (isLandscape) {
            aspectRatio = 1f
            batteryLevel = 1f
        }
        val gLp: ConstraintLayout.LayoutParams = bin!!.clPlayRoot.layoutParams as ConstraintLayout.LayoutParams
        val bLp: ConstraintLayout.LayoutParams = bin!!.ijkPlayer.layoutParams as ConstraintLayout.LayoutParams
        val ijkParams: ConstraintLayout.LayoutParams = bin!!.nPlayer.layoutParams as ConstraintLayout.LayoutParams
        val tvStreamLp: ConstraintLayout.LayoutParams = bin!!.streamInfoLabel.layoutParams as ConstraintLayout.LayoutParams
        gLp.verticalBias = 0.0f
        if (isFullScreenMode) {
            handler.removeMessages(hideControlsWhat)
            gLp.width = -1
            gLp.bottomToBottom = View.NO_ID
            gLp.leftToLeft = View.NO_ID
            gLp.rightToRight = View.NO_ID
            if (isLandscape) {
                UtilToolBar.setStatusBarColor(this, 0, false)
                // cloudState is used as the toolbar height unless isFullScreen2 is set.
                val toolbarH: Int = if (isFullScreen2) bin!!.topBar.height else cloudState
                gLp.height = clStreamLayoutHeight - toolbarH
                gLp.topToTop = R.id.toolbar
                // Fit a 16:18 player into the available height, else use the full width.
                val preferredH: Int = metrics.bounds.width() * 18 / 16
                // Integer division truncates. For example, width 1080 gives preferredH 1215. With
                // gLp.height 1000 the player becomes 888x1000. With gLp.height 1300 it becomes
                // 1080x1215.
                if (preferredH >= gLp.height) {
                    setPlayerSize(ijkParams, bLp, gLp.height * 16 / 18, gLp.height)
                } else {
                    setPlayerSize(ijkParams, bLp, metrics.bounds.width(), metrics.bounds.width() * 18 / 16)
                }
                ijkParams.dimensionRatio = "w,16:18"
                bLp.dimensionRatio = "w,16:18"
            } else {
                UtilToolBar.setStatusBarColor(this, -1)
                // Width match-parent with height 0 lets "h,16:9" derive the height. For example,
                // 1080 wide gives 607.
                setPlayerSize(ijkParams, bLp, -1, 0)
                ijkParams.dimensionRatio = "h,16:9"
                bLp.dimensionRatio = "h,16:9"
                gLp.dimensionRatio = "h,4:3"
                gLp.height = 0
                gLp.topToBottom = bin!!.toolbar.id
                gLp.topToTop = View.NO_ID
                if (screenRatio < 1.5f) {
                    // The cap is the larger of a 16:9 panel plus 60px and half the screen. For
                    // example, 1600x2000 (ratio 1.25) gives max(960, 1000) = 1000.
                    val minPanel: Int = screenW * 9 / 16 + 60
                    val halfH: Int = screenH / 2
                    gLp.matchConstraintMaxHeight = max(minPanel.toDouble(), halfH.toDouble()).toInt()
                }
            }
            if (bin!!.nPlayer.visibility == View.VISIBLE && playMode == 0) {
                bin!!.liveMenu.visibility = View.VISIBLE
                if (!audioOff) {
                    bin!!.audioSwitch.visibility = View.VISIBLE
                }
                // By Kotlin precedence this reads (portrait and not isLongShort) or (landscape or
                // isLongShort, with a channel chosen and the user as host). A channel of -1 never
                // shows the button in the second case.
                if (!isLandscape && !getUserDevice().device.isLongShort || ((isLandscape || getUserDevice().device.isLongShort) && channel != -1 && getUserDevice().isHost)) {
                    bin!!.hostSettingButton.visibility = View.VISIBLE
                }
                bin!!.channelButton.visibility = View.VISIBLE
                bin!!.rockerView.visibility = View.GONE
                bin!!.ptzPanel.visibility = View.GONE
                if (isLandscape) {
                    layoutPtzButton()
                    layoutPortrait()
                } else {
                    bin!!.landscapeMenu.visibility = View.GONE
                    bin!!.landscapeLeftPanel.visibility = View.GONE
                    bin!!.landscapeRightPanel.visibility = View.GONE
                    bin!!.landscapeLeftPanel.visibility = View.GONE
                    bin!!.landscapeRightPanel.visibility = View.GONE
                    bin!!.landscapeBottomBar.visibility = View.GONE
                    bin!!.ptzPanel.visibility = View.GONE
                }
            } else if (bin!!.nPlayer.visibility == View.VISIBLE && (playMode == 1) || (bin!!.ijkPlayer.visibility == View.VISIBLE && playMode == 2)) {
                bin!!.floatingBar.visibility = View.VISIBLE
                bin!!.playbackBar.visibility = View.VISIBLE
                handler.removeMessages(autoHideMessage)
                // Removing first keeps a single pending auto-hide, so the 4999 ms timer restarts
                // instead of stacking.
                handler.sendEmptyMessageDelayed(autoHideMessage, 4999L)
            }
            bin!!.fullScreenBar.visibility = View.GONE
            bin!!.fullScreenLeftBar.visibility = View.GONE
            bin!!.fullScreenRightBar.visibility = View.GONE
            bin!!.fullScreenPtz.visibility = View.GONE
            bin!!.fullScreenMenu.visibility = View.GONE
            bin!!.fullScreenPanel.visibility = View.GONE
            val zoomParams: ConstraintLayout.LayoutParams = bin!!.floatingBar.layoutParams as ConstraintLayout.LayoutParams
            // Re-anchored only when the other branch left the bar attached to the right
            // (leftToLeft cleared), so repeated calls keep the current margins.
            if (zoomParams.leftToLeft == View.NO_ID) {
                zoomParams.leftToLeft = R.id.cl_play_root
                zoomParams.rightToRight = View.NO_ID
                if (isLandscape) {
                    zoomParams.topMargin = playState
                } else {
                    zoomParams.topMargin = SizeUtils.a(16.0f)
                }
                bin!!.floatingBar.layoutParams = zoomParams
            }
            tvStreamLp.leftMargin = 0
            tvStreamLp.topToTop = View.NO_ID
            tvStreamLp.bottomToBottom = View.NO_ID
            tvStreamLp.topMargin = SizeUtils.a(9.0f)
            tvStreamLp.leftToLeft = R.id.tv_stream_lives
            // leftToLeft holds R.id.tv_stream_lives here, so the label sits below that view and
            // aligns with its left edge.
            tvStreamLp.topToBottom = tvStreamLp.leftToLeft
            if (bin!!.streamInfoLabel.visibility == View.VISIBLE) {
                bin!!.streamInfoLabel.visibility = View.GONE
            }
        } else {
            val decorW: Int = ScreenUtils.d()
            val decorH: Int = ScreenUtils.c()
            if (isLandscape) {
                setPlayerSize(ijkParams, bLp, decorW, decorW * 18 / 16)
            } else {
                // Fits 16:9 inside decorW x decorH. For 2400x1080, hAsWidth 1920 fits, so
                // 1920x1080. For 1800x1080 it overflows, so width-bound 1800x1012.
                val hAsWidth: Int = decorH * 16 / 9
                if (hAsWidth > decorW) {
                    setPlayerSize(ijkParams, bLp, decorW, decorW * 9 / 16)
                } else {
                    setPlayerSize(ijkParams, bLp, hAsWidth, decorH)
                }
            }
            gLp.dimensionRatio = null
            gLp.height = decorH
            gLp.width = decorW + 1
            gLp.topToBottom = View.NO_ID
            gLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            gLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            gLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            gLp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            gLp.matchConstraintMaxHeight = -1
            if (playMode != 0) {
                bin!!.playbackBar.visibility = View.VISIBLE
                handler.removeMessages(autoHideMessage)
                handler.sendEmptyMessageDelayed(autoHideMessage, 4999L)
            } else {
                showControls()
            }
            val progressLp: ConstraintLayout.LayoutParams = bin!!.fullScreenBar.layoutParams as ConstraintLayout.LayoutParams
            // playMode 2 anchors to ijkPlayer. Modes 0 and 1 use nPlayer, matching the width
            // choice used for the margin below.
            progressLp.leftToLeft = if (playMode != 0 && playMode != 1) bin!!.ijkPlayer.id else bin!!.nPlayer.id
            bin!!.fullScreenBar.layoutParams = progressLp
            bin!!.fullScreenBar.visibility = View.VISIBLE
            bin!!.liveMenu.visibility = View.GONE
            bin!!.audioSwitch.visibility = View.GONE
            bin!!.hostSettingButton.visibility = View.GONE
            bin!!.noticeBar.visibility = View.GONE
            bin!!.bannerView.visibility = View.GONE
            if (!isLandscape || isFullScreen2) {
                bin!!.channelButton.visibility = View.GONE
            }
            val zoomParams: ConstraintLayout.LayoutParams = bin!!.floatingBar.layoutParams as ConstraintLayout.LayoutParams
            zoomParams.leftToLeft = View.NO_ID
            zoomParams.rightToRight = R.id.cl_play_root
            val halfW: Int = decorW / 2
            val playerWidth: Int = if (playMode != 0 && playMode != 1) bLp.width else ijkParams.width
            // Puts the bar's end 8dp inside the right edge of the centred player. For example,
            // decorW 2400 and player 1920 gives 1200 - 960 = 240px plus 8dp.
            zoomParams.setMarginEnd(halfW - playerWidth / 2 + SizeUtils.a(8.0f))
            zoomParams.topMargin = SizeUtils.a(16.0f)
            bin!!.floatingBar.layoutParams = zoomParams
            tvStreamLp.topMargin = 0
            tvStreamLp.topToBottom = View.NO_ID
            tvStreamLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            tvStreamLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            tvStreamLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            tvStreamLp.leftMargin = SizeUtils.a(11.0f)
        }
        // The params were mutated in place. Reassigning them is what requests a new layout with
        // the changes.
        bin!!.clPlayRoot.layoutParams = gLp

        bin!!.ijkPlayer.layoutParams = bLp
        bin!!.nPlayer.layoutParams = ijkParams
        bin!!.streamInfoLabel.layoutParams = tvStreamLp
        layoutPlayerControls()

        // Posted to nPlayer's queue so gesture binding runs after the new layout params have been
        // handed to the views.
        bin!!.nPlayer.post { this.relayoutAfterPost() }
    }

    private fun relayoutAfterPost() {
        resetAndBindGestures()
    }

    /**
     * The icon is always reset; recording views are hidden and recording stopped only if a
     * recording is running.
     */
    private fun resetRecordUi() {
        bin!!.recordButton.setImageResource(R.mipmap.mip_record_off_white)
        if (bin!!.nPlayer.isRecording()) {
            bin!!.recordTimeLayout.visibility = View.GONE
            bin!!.recordIndicator.visibility = View.GONE
            bin!!.nPlayer.stopRecord(true)
        }
    }

    /**
     * Does nothing without an SD adapter. position must be a valid index into adapter.data, or the
     * lookup throws.
     */
    private fun startPlayback(position: Int, playStartTime: Long) {
        val adapter: BackSDAdapter? = backSdAdapter
        if (adapter == null) {
            return
        }
        // Clears the time bar's moving flag after 499 ms, once the jump has settled.
        handler.postDelayed({ onMovingDone(this) }, 499L)
        // Taken before playMode is set to 1, so layoutPlayerControls runs only when switching into
        // this mode, not on every item tap.
        val isModeChanged = playMode != 1
        playMode = 1
        resetAndBindGestures()
        if (isModeChanged) {
            layoutPlayerControls()
        }
        bin!!.liveOverlay.visibility = View.GONE
        bin!!.liveHint.visibility = View.GONE
        selectedIndex = position
        val item: PlayBackData = adapter.data[position]
        lastPlayTime = item.startTime
        // Held false while switching items and set back to true at the end of this method.
        isFirstLoad2 = false
        backAdapter?.getFragment()?.getRecyclerView()?.scrollToPosition(position)
        resetRecordIcons()
        stopTalkIfNeeded(true)
        if (bin!!.nPlayer.isPlaying()) {
            bin!!.nPlayer.pause()
        }
        if (bin!!.ijkPlayer.visibility == View.VISIBLE) bin!!.ijkPlayer.pause()
        bin!!.nPlayer.visibility = View.VISIBLE
        resetPlayerUi()
        if (bin!!.nPlayer.isPlaybackMute()) {
            bin!!.fullMuteButton.setImageResource(R.mipmap.mip_stream_full_mute_off)
        } else {
            bin!!.fullMuteButton.setImageResource(R.mipmap.mip_stream_full_mute_on)
        }
        bin!!.ijkPlayer.visibility = View.GONE
        bin!!.playbackTools.visibility = View.VISIBLE
        bin!!.recordButton.visibility = View.VISIBLE
        bin!!.playbackSeekLayout.visibility = View.VISIBLE
        bin!!.playbackBar.visibility = View.GONE
        // An active playback session is seeked in place. Otherwise live is stopped first, so the
        // two never run on nPlayer at once.
        if (bin!!.nPlayer.isPlaybackPlaying()) {
            bin!!.nPlayer.seekPlayBack(playStartTime, item)
        } else {
            if (bin!!.nPlayer.isLivePlaying()) {
                bin!!.nPlayer.stopPlay(false)
            }
            bin!!.nPlayer.startPlayBack(item.startTime, 0L, item)
        }
        bin!!.playPauseButton.setImageResource(R.drawable.vector_ijk_pause)
        // Truncated to Int and used as both seek bar maximum and total label. For example, 3600
        // gives max 3600.
        val durationSec: Int = (item.endTime - item.startTime).toInt()
        bin!!.currentTimeText.text = UtilTime.formatDuration(0L, true)
        bin!!.totalTimeText.text = UtilTime.formatDuration(durationSec.toLong(), true)
        bin!!.seekBar.max = durationSec
        bin!!.seekBar.progress = 0
        setLiveMode(false)
        // Deselects any cloud clip so only the chosen SD item shows as selected.
        cloudIndex = -1
        for (cloud: CloudData in getCloudDatas()) {
            cloud.isClicked = false
        }
        // The argument with !! is evaluated only when the receiver is non-null, so a missing cloud
        // adapter skips the whole call.
        backCloudAdapter?.notifyItemRangeChanged(0, backCloudAdapter!!.data.size)
        for (sdItem: PlayBackData in dataBackSdList) {
            sdItem.itemSwitched = false
        }
        item.itemSwitched = true
        adapter.notifyItemRangeChanged(0, adapter.data.size)
        isFirstLoad2 = true
        handler.sendEmptyMessageDelayed(autoHideMessage, 4999L)
    }

    private fun showInputDialog(pos: Int, position: Int, hint: String?, isCanceled: Boolean, isNew: Boolean) {
        // One dialog instance is reused; hint, limits and listener are reapplied on every call.
        if (inputDialog == null) {
            inputDialog = DialogInput(getString(R.string.setting_success), "", true)
        }
        val me: DialogInput? = inputDialog
        if (me != null) {
            me.setMaxBytes(31)
            // Without a hint the default is the preset label followed by pos.
            me.setHint(if (hint == null) getString(R.string.equipment_rocker_preset) + pos else hint)
            me.setHighlighted(true)
            me.setShowCancel(isCanceled)
            // isCanceled drives both the cancel button and back or outside dismissal.
            me.setCancelable(isCanceled)
            me.setViewClickListener { view -> onPresetInputConfirm(this, isNew, me, pos, position, view) }
        }
        val dlg: DialogInput? = inputDialog
        // Showing a fragment that is already added throws IllegalStateException, so an open dialog
        // is left as is.
        if (dlg != null && !dlg.isAdded) {
            dlg.show(getSupportFragmentManager(), DialogInput::class.java.name)
        }
    }

    companion object {
        private fun onMovingDone(act: StreamAct) {
            // Does nothing when the binding is null, since the delayed call can arrive after the
            // view is gone.
            act.bin?.apply {
                timeBar.setMoving(false)
            }
        }

        private fun resetZoomView(fragment: StreamAct) {
            fragment.bin?.apply {
                // Centre pivot so later scaling of the indicator grows and shrinks around its
                // middle.
                zoomIndicator.pivotX = zoomIndicator.width * 1.0f / 2f
                zoomIndicator.pivotY = zoomIndicator.height * 1.0f / 2f
                zoomIndicator.visibility = View.GONE
                zoomIndicator.setImageResource(R.mipmap.mip_zoom_101)
            }
        }
    }
}

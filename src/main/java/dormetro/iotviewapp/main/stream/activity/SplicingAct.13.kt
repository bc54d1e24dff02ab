package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.os.Handler
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.window.layout.WindowMetricsCalculator
import com.blankj.utilcode.util.ScreenUtils
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.ArrayList
import libp.camera.player.listener.OnModelListener
import libp.camera.player.listener.OnRecordListener
import libp.camera.tool.UtilFile
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilTime
import libp.camera.tool.UtilToast
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.tool.desture.ScaleGestureListener
import libp.camera.tool.desture.ScrollGestureListener
import libp.camera.ui.DialogLoading
import me.jessyan.autosize.AutoSizeConfig
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActSplicingBinding
import dormetro.iotviewapp.main.stream.adapter.BackAdapter
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1

/**
 * Screen that plays live video and SD card or cloud records in one player, with recording, pinch
 * and scroll gestures, and setting dialogs.
 */
class SplicingAct : ComBindAct<MasterActSplicingBinding>() {

    private var backAdapter: BackAdapter? = null

    private var cloudSignal = 0

    private var sdAdapter: BackSDAdapter? = null

    private var isFullscreen: Boolean = false

    private var isFullScreen: Boolean = false

    // 手势视图绑定器
    private var gestureBinder: GestureViewBinder? = null

    private var animator: ValueAnimator? = null

    private var animator2: ValueAnimator? = null

    // 滚动事件监听器
    private var scrollListener: ScrollGestureListener.ScrollEventListener? = null

    // 缩放事件监听器
    private var scaleListener: ScaleGestureListener.ScaleEventListener? = null

    private var zoomScale = 0f

    private var cloudAdapter: BackCloudAdapter? = null

    private var currentSegmentIndex = 0

    private var sdStartTime = 0L

    private var cloudTabIndex = 0

    private var batteryProtectPercent = 0

    // 全部设置对话框
    private var allSettingDialog: DialogAllSetting? = null

    // 快速设置对话框
    private var quickSettingDialog: DialogQuickSetting? = null

    private var desDialog: DialogDes_1? = null

    // Loading 加载对话框
    private var loadingDialog: DialogLoading? = null

    // 确认对话框
    private var confirmDialog: DialogConfirm? = null

    private var hasPendingUpdate: Boolean = false

    private var isFullscreen2 = false

    private var audioOff = false

    private var cloudStatus = 0

    private var countdownSeconds = 0

    private var fakeLoadingSubscription: Disposable? = null

    private var timerDisposable: Disposable? = null

    private var bufferDisposable: Disposable? = null

    private var dateRetryCount = 0

    private var selectedIndex2 = -1

    private var playMode = 0

    private var durationSeconds = 0

    private var ijkInitScale = 0f

    private var downY = 0f

    private var zoomLevel = 0

    private var cloudStatus2 = 0

    private var muteIconState = 0

    private var isAutoPlay = true

    private var selectedIndex = -1

    private var lastSeekTime = -1L

    private val cloudDates by lazy { ArrayList<String>() }

    private var cloudPlayIndex = -1

    private var pageCount = -1

    private val quickSettingDatas by lazy { ArrayList<Any>() }

    private val modelListener: Lazy<OnModelListener>

    private var canClickItem = false

    private var isActive = false

    private val handler: Handler

    private val initialWidth: Int

    private val hideControlsMsg: Int

    private val checkMsgWhat: Int

    private val maxRetries: Int

    private val autoHideMessage: Int

    private val defaultZoomLevel: Int

    private fun getModelListener(): OnModelListener {
        return modelListener.value
    }

    private fun startPlayback(position: Int, playStartTime: Long) {
        val sdAdap: BackSDAdapter = sdAdapter ?: return

        // Clears the scroll flag on appImageTwo half a second later, so the programmatic list
        // scroll below is not treated as a user drag.
        handler.postDelayed({ clearScrollingFlag(this) }, 500)

        // Read before playMode is overwritten. The live text layout is refreshed only when
        // switching into mode 1 from another mode.
        val needClearTopBar = playMode != 1
        playMode = 1

        bindCurrentPlayer()
        postResetMoving()
        if (needClearTopBar) updateLiveTextLayout()

        val bind = binding!!
        bind.playbackHiddenView.visibility = View.GONE

        selectedIndex = position
        // position must be a valid index into the SD adapter data, or this throws.
        val backRecord = sdAdap.data[position]
        lastSeekTime = backRecord.startTime
        // Auto play stays off while the player is being switched and is turned back on once
        // selection state is updated.
        isAutoPlay = false

        backAdapter?.sdFragment?.recyclerView?.scrollToPosition(position)

        resetRecordUi()
        stopTalkIfNeeded(true)

        // Both the player and videoView are paused before the player is shown, so only one source
        // plays.
        if (bind.player.isPlaying) bind.player.pause()
        if (bind.videoView.visibility == View.VISIBLE) bind.videoView.pause()

        bind.player.visibility = View.VISIBLE
        resetPlayerUi()

        bind.appImageEighteen.setImageResource(
            if (bind.player.isPlaybackMute) R.mipmap.mip_stream_full_mute_off
            else R.mipmap.mip_stream_full_mute_on
        )

        bind.videoView.visibility = View.GONE
        bind.secondTextView.visibility = View.VISIBLE
        bind.appImageTwenty.visibility = View.VISIBLE
        bind.progressBar.visibility = View.VISIBLE
        bind.layoutTwentyOne.visibility = View.GONE

        // A live player is given the new start time on its existing stream. Otherwise playback
        // mode is cleared and the record is started from its own start time.
        if (bind.player.isPlaybackPlaying) {
            bind.player.seekPlayBack(playStartTime, backRecord)
        } else {
            if (bind.player.isLivePlaying) bind.player.stopPlay(false)
            bind.player.startPlayBack(backRecord.startTime, 0L, backRecord)
        }

        setLinkeageBitmap()
        bind.appImageNineteen.setImageResource(R.drawable.vector_ijk_pause)

        // The seek bar spans the record length in the units of startTime and endTime. For example,
        // 1000 to 61000 gives a max of 60000. toInt truncates lengths above Int.MAX_VALUE.
        val dur = (backRecord.endTime - backRecord.startTime).toInt()
        bind.firstTextView.text = UtilTime.formatDuration(0L, true)
        bind.textViewTwelve.text = UtilTime.formatDuration(dur.toLong(), true)
        bind.seekBar.max = dur
        bind.seekBar.progress = 0
        updateLiveControls(false)

        // 取消选中云存
        cloudPlayIndex = -1
        // Clearing the cloud selection keeps at most one item highlighted across the cloud and SD
        // lists.
        getCloudDatas().forEach { it.isClicked = false }
        cloudAdapter?.let { it.notifyItemRangeChanged(0, it.data.size) }

        // 标记 SD 卡选中
        getDataBackSdList().forEach { it.isItemSwitched = false }
        backRecord.isItemSwitched = true
        sdAdap.notifyItemRangeChanged(0, sdAdap.data.size)

        isAutoPlay = true
        // Controls auto-hide five seconds after playback starts.
        handler.sendEmptyMessageDelayed(hideControlsMsg, 5000)
    }

    private fun createRecordListener(dir: String, fileName: String) : OnRecordListener {
        return object : OnRecordListener {
            override fun onStartRecord() {
                val bind = binding ?: return
                bind.appImageFourteen.visibility = View.VISIBLE
                bind.textViewTen.visibility = View.VISIBLE
            }

            override fun onRecordTime(duration: Long) {
                val bind = binding ?: return
                bind.textViewTen.text = UtilTime.formatDuration(duration)
            }

            override fun onStopRecord(code: Int) {
                var strData = ""
                val bind = binding ?: return

                val oldWatermark = bind.textViewTen.text.toString().trim { it <= ' ' }

                // An empty timer means nothing was recorded. The early return skips hiding the
                // recording indicator below.
                if (TextUtils.isEmpty(oldWatermark)) {
                    UtilToast.show(getString(R.string.equipment_other_err))
                    return
                }

                val filePath = String.format("%s%s%s", dir, File.separator, fileName)
                // Expects the recording timer text as "H:M:S". Fewer than three parts throws an
                // index error, and a non-numeric part throws NumberFormatException.
                val dataArray = oldWatermark.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val hour = dataArray[0].toInt()
                val min = dataArray[1].toInt()
                val seconds = dataArray[2].toInt()

                // Clips under three seconds are discarded. For example, "00:00:02" is dropped and
                // "00:00:03" is kept. Play state 0 deletes the single output file, and state 1
                // deletes every file from getSecondaryList.
                if (hour == 0 && min == 0 && seconds < 3) {
                    UtilToast.show(getString(R.string.equipment_orecord_too_short))
                    when(getPlayState(this@SplicingAct)) {
                        0 -> File(filePath).delete()
                        1 -> getSecondaryList(this@SplicingAct).forEach { File(it).delete() }
                    }
                } else {
                    // A code of 0 is a successful stop. In state 0 the video is saved with a
                    // toast, and in state 1 the file is opened instead.
                    if (code == 0)  {
                        when (getPlayState(this@SplicingAct)) {
                            0 -> {
                                UtilFile.onFileSaved(filePath)
                                strData = getString(R.string.equipment_record_saved)
                            }
                            1 -> openFile(this@SplicingAct, filePath)
                        }
                    }
                    else {
                        // A failed stop in state 1 still opens the file. Any other state only
                        // reports an error.
                        when (getPlayState(this@SplicingAct)) {
                            1 -> openFile(this@SplicingAct, filePath)
                            else -> strData = getString(R.string.equipment_other_err)
                        }
                    }
                }

                // Nothing is shown when no branch set a message, such as after a short clip or an
                // opened file.
                if (!TextUtils.isEmpty(strData)) UtilToast.show(strData)
                if (bind.textViewTen.visibility == View.VISIBLE) {
                    bind.textViewTen.visibility = View.GONE
                    bind.appImageFourteen.visibility = View.GONE
                }
            }
        }
    }

    companion object {
        private fun updateSplicingLayout(act: SplicingAct) {
            val bind = act.binding ?: return

            val displayMetrics: DisplayMetrics = act.resources.displayMetrics
            val windowMetrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(act)

            if (act.isLandscape) {
                val layoutParams = bind.textViewOne.layoutParams
                // The title label takes half the current window width.
                layoutParams.width = windowMetrics.bounds.width() / 2
                bind.textViewOne.layoutParams = layoutParams

                // cloudStatus and currentSegmentIndex are reset from the landscape layout height
                // on every landscape relayout.
                act.cloudStatus = bind.layoutTen.height
                act.currentSegmentIndex = 0

                val params = bind.layoutTwenty.layoutParams as ConstraintLayout.LayoutParams
                val width = windowMetrics.bounds.width()
                // The ratio is height over width. For example, a 2400x1080 landscape window gives
                // 1080/2400 = 0.45.
                val aspectRatio = windowMetrics.bounds.height() * 1.0f / width
                // A height of 0 lets the top and bottom constraints set below decide the height.
                params.height = 0
                // Taller screens attach the layout to the player area, wider ones to the live label and zoom view
                params.topToTop = if (aspectRatio < 1.5) R.id.tv_splicing_lives else bind.layoutTwo.id
                if (aspectRatio < 1.5) params.bottomToTop = R.id.iv_zoom_anim
                else params.bottomToBottom = bind.firstLinearLayout.id
                bind.layoutTwenty.layoutParams = params
            }

            UtilLog.debug(SplicingAct::class.java.name,
                " onConfigurationChanged clSplicingLayoutHeight : ${act.cloudStatus} , " +
                        "screenHeight --- ${me.jessyan.autosize.utils.ScreenUtils.getScreenSize(act)[1]}" +
                        " ,  displayMetrics.heightPixels --- ${displayMetrics.heightPixels} ,  bind.clSplicingLayout ---" +
                        " ${bind.layoutTen.height} , windowMetrics.h : ${windowMetrics.bounds.height()}," +
                        " blankj.getScreenH ---- ${ScreenUtils.c()}, blankj.getAppScreenH --- ${ScreenUtils.a()}" +
                        " , AutoSize.h --- ${AutoSizeConfig.getInstance().screenHeight}")

            // Open dialogs are dismissed before the orientation-specific relayout.
            act.dismissDialogs()
            act.updateLayoutForOrientation()
        }

        private fun clearMovingFlag(act: SplicingAct) {
            val bind = act.binding ?: return
            bind.firstRuler.setMoving(false)
        }

        fun getMsgHideControls(act: SplicingAct): Int = act.hideControlsMsg

        fun setReady(act: SplicingAct, value: Boolean) {
            act.isAutoPlay = value
        }

        private fun initGestureViewBinder(act: SplicingAct) {
            val bind = act.binding ?: return
            val windowMetrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(act)
            val layoutParams = bind.textViewOne.layoutParams
            layoutParams.width = windowMetrics.bounds.width() / 2
            bind.textViewOne.layoutParams = layoutParams
            bind.textViewOne.text = act.getUserDevice().device.devName

            act.gestureBinder = GestureViewBinder.bind(
                act.applicationContext,
                bind.layoutTwo,
                bind.player
            )

            // This is the ratio of layoutSix height to player height. If the player has not been
            // laid out yet, the float division gives Infinity or NaN.
            act.zoomScale = bind.layoutSix.height * 1.0f / bind.player.height

            act.scrollListener = createScrollListener(act)
            act.scaleListener = createScaleListener(act)

            // Pinch zoom is capped at 3x, and the view is reset to 1x once listeners are attached.
            act.gestureBinder?.setMaxScale(3.0f)
            act.gestureBinder?.setOnScaleListener(act.scaleListener)
            bind.linkageImage.setTouchEventListener(createTouchListener(act))
            act.gestureBinder?.setOnScrollListener(act.scrollListener)
            act.gestureBinder?.setGestureEnabled(true)
            act.gestureBinder?.setScale(1.0f)

            // downY and ijkInitScale both start from the unzoomed scale of 1.0.
            act.downY = 1.0f
            act.ijkInitScale = 1.0f
            act.updateTrackIcons()
        }

        private fun refreshPlayerState(act: SplicingAct) = act.setLinkeageBitmap()

        fun getMsgRefresh(act: SplicingAct): Int = act.checkMsgWhat

        fun setPlayStartTime2(act: SplicingAct, value: Long) {
            act.sdStartTime = value
        }

        private fun clickPlayToggle(act: SplicingAct) {
            val bind = act.binding ?: return
            // The play toggle is triggered only while layoutThirteen is not visible.
            if (bind.layoutThirteen.visibility != View.VISIBLE) bind.layoutFour.performClick()
        }

        /**
         * Returns the maxRetries field as the value for this message.
         */
        fun getMsgDismissLoading(act: SplicingAct): Int = act.maxRetries

        fun setSeekPosition(act: SplicingAct, value: Int) {
            act.durationSeconds = value
        }

        private fun updatePlayerData(act: SplicingAct) {
            val bind = act.binding ?: return
            // With no selection (-1) or an index past the SD list, playback starts with no record.
            // Otherwise it resumes the selected record at the current seek bar progress.
            if (act.selectedIndex == -1 || act.selectedIndex >= act.getDataBackSdList().size) {
                bind.player.startPlayBack(0L, 0L, null)
            } else act.sdAdapter?.let {
                val data = it.data[act.selectedIndex]
                bind.player.startPlayBack(data.startTime, bind.seekBar.progress.toLong(), data)
            }
        }

        private fun clearScrollingFlag(act: SplicingAct) {
            val bind = act.binding ?: return
            bind.appImageTwo.setMoving(false)
        }

        /**
         * Returns the autoHideMessage field as the value for this message.
         */
        fun getMsgReload(act: SplicingAct): Int = act.autoHideMessage

        fun setPendingIndex(act: SplicingAct, value: Int) {
            act.selectedIndex2 = value
        }

        private fun pausePlayerView(act: SplicingAct) {
            val bind = act.binding ?: return
            bind.player.pause()
        }
    }

}

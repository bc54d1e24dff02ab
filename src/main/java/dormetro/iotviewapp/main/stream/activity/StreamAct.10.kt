package dormetro.iotviewapp.main.stream.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.PopupWindow
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import com.blankj.utilcode.util.GsonUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import io.reactivex.disposables.Disposable
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import libp.camera.player.data.PlayBackData
import libp.camera.tool.UtilFile
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilMp4Merger
import libp.camera.tool.UtilTime
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.tool.desture.ScaleGestureListener
import libp.camera.tool.desture.ScrollGestureListener
import libp.camera.ui.DialogLoading
import tv.danmaku.ijk.media.player.IMediaPlayer
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.stream.adapter.BackAdapter
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogPtzCalibration
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.network.OnNetStatListener
import talteto.iotview.com.ui.DialogDes_1
import talteto.iotview.com.ui.DialogInput

class StreamAct : ComBindAct<MasterActStreamBinding>() {

    // 0: live, 1: SD card playback, 2: cloud playback (ijk player)
    private var playMode: Int = 0
    private var batteryLevel: Float = 0f
    private var playerScale: Float = 0f
    private var retryCount: Int = 0
    private var cloudIndex: Int = 0
    private var talkMode: Int = 0
    private var recordMode: Int = 0
    private var backAdapter: BackAdapter? = null
    private var backSdAdapter: BackSDAdapter? = null
    private var displayMode: Int = 0
    private var isTalking: Boolean = false
    private var isRecording: Boolean = false
    private var isSilent: Boolean = false
    private var inputDialog: DialogInput? = null
    private var qualityLevel: Int = 0
    private var sendUserDataListener: OnSendUserDataListener? = null
    private var gestureBinder: GestureViewBinder? = null
    private var backCloudAdapter: BackCloudAdapter? = null
    private var isPtzMode: Boolean = false
    private var popupWindow: PopupWindow? = null
    private var scrollListener: ScrollGestureListener.ScrollEventListener? = null
    private var scaleListener: ScaleGestureListener.ScaleEventListener? = null
    private var lastTouchX: Int = 0
    private var allSettingDialog: DialogAllSetting? = null
    private var quickSettingDialog: DialogQuickSetting? = null
    private var moveDirection: Int = 0
    private var desDialog: DialogDes_1? = null
    private var loadingDialog: DialogLoading? = null
    private var sdCardStatusText: String? = null
    private var ptzCalibrationDialog: DialogPtzCalibration? = null
    private var lastActionTime: Long = 0L
    private var endTime: Long = 0L
    private var moveDistance: Float = 0f
    private var isCloudLoaded: Boolean = false
    private var isSdLoaded: Boolean = false
    private var isPaused: Boolean = false
    private var isFullScreen: Boolean = false
    private var isLandscape: Boolean = false
    private var loadDisposable: Disposable? = null
    private var frameTime: Long = 0L
    private var isFirstResume: Boolean = true
    private var isFirstShow: Boolean = true
    /**
     * -1 means no SD record is selected.
     */
    private var selectedIndex: Int = -1
    private var eventTypesString: String = ""

    private val dataBackSdList by lazy {
        ArrayList<PlayBackData>()
    }

    // 0: no SD card, 4: SD card is being formatted
    private var sdStatus: Long = 1L

    private val allSettingMenus by lazy {
        ArrayList<Any>()
    }

    @JvmField
    val launchIntent: Intent

    private var lastTouchY: Int = 0

    private val handler: Handler

    private val hideAnimator by lazy {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    binding.centerButton, "alpha", 1f, 0f
                ),
                ObjectAnimator.ofFloat(
                    binding.loadingIndicator, "alpha", 1f, 0f
                )
            )
            duration = 800
            // After the fade-out, the button is made invisible and unclickable so a transparent
            // button cannot take taps.
            doOnEnd {
                hideLoadingIndicators()
            }
        }
    }

    private val showAnimator by lazy {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.centerButton, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(binding.loadingIndicator, "alpha", 0f, 0.0f)
            )

            duration = 500

            // The button is made visible and enabled as the fade-in starts, otherwise the alpha
            // change would not be seen.
            doOnStart {
                binding.centerButton.visibility = View.VISIBLE

                binding.centerButton.isClickable = true

                binding.centerButton.isEnabled = true
                binding.loadingIndicator.visibility = View.GONE
            }
        }
    }

    private val alphaAnim: ObjectAnimator by lazy {
        // Alpha goes 1 to 0 to 1 over 800 ms at a constant rate, a single blink.
        ObjectAnimator.ofFloat(binding.ivFullScreen, "alpha", 1f, 0f, 1f).apply {
            duration = 800
            interpolator = LinearInterpolator()
        }
    }

    private val msgUpdateProgress: Int
    private val msgHideControls: Int
    private val msgReconnect: Int
    private val msgCheckConnect: Int
    private val msgRefreshState: Int
    private val netStatListener: OnNetStatListener

    private fun resetAndBindGestures() {
        // Both players are reset, not just the target, so a zoom or pan left on the player that is
        // no longer in use does not carry over.
        binding.ijkPlayer.scaleX = 1.0f
        binding.ijkPlayer.scaleY = 1.0f
        binding.ijkPlayer.translationX = 0f
        binding.ijkPlayer.translationY = 0f

        binding.nPlayer.scaleX = 1.0f
        binding.nPlayer.scaleY = 1.0f
        binding.nPlayer.translationX = 0f
        binding.nPlayer.translationY = 0f

        // Gestures drive ijkPlayer only in cloud playback (mode 2). Live and SD playback use
        // nPlayer.
        val targetView: ViewGroup = if (this.playMode == 2) binding.ijkPlayer else binding.nPlayer

        this.gestureBinder = GestureViewBinder.bind(
            applicationContext,
            binding.playerContainer,
            targetView
        )
        this.gestureBinder?.setScale(1.0f)
        this.gestureBinder?.setOnScrollListener(this.scrollListener)
        this.scaleListener?.let { this.gestureBinder?.setOnScaleListener(it) }

        if (this.isLandscape && this.playMode == 0) {
            // Multiplying by 1f forces float division. A 1920-wide container over a 1080-wide
            // nPlayer gives about 1.78, where integer division would give 1.
            binding.gestureTouchView.setLinkageSize(
                binding.playerContainer.width * 1f / binding.nPlayer.width,
                binding.playerContainer.height * 1f / binding.nPlayer.height,
                binding.playerContainer.width,
                binding.playerContainer.height
            )
        }

        this.gestureBinder?.setGestureEnabled(true)

        // Restores a saved zoom only on first load. For live and SD playback the early return
        // skips the cloud branch below.
        if (this.isFirstLoad) {
            if (this.playMode != 2 && this.gestureBinder!!.getScale() != playerScale) {
                this.gestureBinder?.setScale(playerScale)
                return
            }
            if (this.playMode == 2 && this.gestureBinder!!.getScale() != batteryLevel) {
                // Posted to the ijk view so the scale is applied after the work already queued for
                // that view.
                binding.ijkPlayer.post { this.gestureBinder?.setScale(this.batteryLevel) }
            }
        }
    }

    private fun refreshBackFragment() {
        backAdapter?.sdFragment?.let { fragment ->
            handler.postDelayed({
                // This runs 500 ms later, so the binding is checked again before any view is
                // touched.
                if (binding == null) return@postDelayed
                // With no SD card (0) or a card being formatted (4) nothing is queried. The list
                // and timeline are emptied, and the tip text depends on which status it is.
                if (sdStatus == 0L || sdStatus == 4L) {
                    fragment.refreshLayout?.r()
                    fragment.refreshLayout?.G(true)
                    dataBackSdList.clear()
                    binding.timeLineView.timePartList.clear()
                    binding.timeLineView.postInvalidate()
                    backSdAdapter?.notifyDataSetChanged()
                    backSdAdapter?.showEmptyTip(
                        getString(
                            if (sdStatus == 4L) R.string.sd_formatting else R.string.no_sd
                        ),
                        R.drawable.vector_no_data_box
                    )
                } else {
                    // displayMode acts as the page index for this query. attachRefreshListeners
                    // sets it to 0 on refresh and increments it on load-more.
                    binding.nPlayer.querySdRecords(lastActionTime, endTime, displayMode, 50, eventTypesString) {
                        fragment.refreshLayout?.r()
                        binding.timeLineView.postInvalidate()
                        backSdAdapter?.notifyDataSetChanged()
                    }
                }
            }, 500L)
        }
    }

    private fun onCloudRefresh(layout: RefreshLayout) {
        loadCloudDatas(0)
    }

    private fun attachRefreshListeners() {
        backAdapter?.sdFragment?.refreshLayout?.let { layout ->
            //刷新第一页
            layout.I {
                displayMode = 0
                refreshBackFragment()
            }
            // Load-more moves to the next page before querying.
            layout.H {
                displayMode++
                refreshBackFragment()
            }
        }
    }

    // Resumes the current player once the dialog reports state 3 or 4
    private fun onDialogStateChanged(state: Int) {
        if (state == 3 || state == 4) {
            when (playMode) {
                0 -> {
                    // A running live recording, and talk if active, is stopped before live view
                    // resumes.
                    if (binding.nPlayer.isLiveRecording()) {
                        resetRecordIcons()
                        stopTalkIfNeeded(true)
                        binding.nPlayer.stopLiveRecord(true)
                    }
                    binding.nPlayer.startLive()
                }
                1 -> {
                    if (binding.nPlayer.isPlaybackRecording()) {
                        resetRecordUi()
                        binding.nPlayer.stopPlaybackRecord(true)
                    }
                    // The index is checked against dataBackSdList, but the item is read from the
                    // adapter. Playback resumes at the seek bar's current progress.
                    if (selectedIndex != -1 && selectedIndex < dataBackSdList.size) {
                        backSdAdapter?.let { adapter ->
                            val data = adapter.data[selectedIndex] as PlayBackData
                            binding.nPlayer.startPlayBack(
                                data.startTime,
                                binding.playbackSeekBar.progress.toLong(),
                                data
                            )
                        }
                    } else {
                        // With no valid selection, SD playback restarts from zero with no record.
                        binding.nPlayer.startPlayBack(0L, 0L, null)
                    }
                    binding.playbackBar.visibility = View.VISIBLE
                }
                2 -> {
                    binding.ijkPlayer.start()
                    binding.playbackBar.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun mergePlaybackRecord(path: String) {
        // Merging and file I/O run off the main thread. The result is always posted back to Main,
        // even when nothing was merged.
        CoroutineScope(Dispatchers.IO).launch {
            if (binding == null) return@launch

            UtilLog.debug(javaClass.name, " mergePlaybackRecord sdRecordSaveList : " + sdRecordList.size + " , list : " + GsonUtils.toJson(sdRecordList))

            val list = UtilMp4Merger.getValidRecords(sdRecordList)

            UtilLog.debug(javaClass.name, " mergePlaybackRecord validRecordList :  " + sdRecordList.size + " , list : " + GsonUtils.toJson(sdRecordList))

            var isMerge = false

            // isMerge stays false when there are no valid records, so mergeRecordResult reports
            // failure.
            if (list!!.isNotEmpty()) {

                // The file name is user id, device id and the current time in milliseconds, joined
                // by underscores and ending in .record.mp4.
                val name = "${getUserId()}_${getUserDevice().device.id}_${System.currentTimeMillis()}.record.mp4"
                val mergePath = File(String.format("%s%s%s", UtilFile.getSavePath(), File.separator, name))
                for (recordPath in sdRecordList) {
                    UtilLog.debug(javaClass.name, "$recordPath mergePlaybackRecord exists : " + File(recordPath).exists())
                }

                UtilLog.debug(javaClass.name, " mergePlaybackRecord mergePath : " + mergePath.absolutePath)

                isMerge = UtilMp4Merger.merge(list, mergePath.absolutePath)

                UtilLog.debug(javaClass.name, " mergePlaybackRecord isMerge : " + isMerge)

                // Source segments are deleted whether or not the merge succeeded.
                for (recordPath in sdRecordList) {
                    File(recordPath).delete()
                }

                // A failed merge also removes the partial output, so no broken file stays in the
                // record directory.
                if (!isMerge) {
                    mergePath.delete()
                }
            }

            withContext(Dispatchers.Main) {
                mergeRecordResult(isMerge, path)
            }
        }
    }

    /**
     * INVISIBLE keeps the button's layout space, while GONE on the indicator removes it from
     * layout.
     */
    private fun hideLoadingIndicators() {
        binding.centerButton.visibility = View.INVISIBLE
        binding.centerButton.isClickable = false
        binding.centerButton.isEnabled = false
        binding.loadingIndicator.visibility = View.GONE
    }

    // ---------------- Adapter & listeners ----------------

    private fun initCloudAdapterAndListeners() {
        backCloudAdapter = BackCloudAdapter(
            getCloudDatas(), frameTime, getUserDevice().device.id, getUserDevice().role
        )

        binding.ijkPlayer.setOnPreparedListener {
            this.onPlayerPrepared(it)
        }

        binding.ijkPlayer.setOnCompletionListener {
            this.onPlaybackCompletion(it)
        }

        binding.ijkPlayer.setOnErrorListener { mp, what, extra ->
            this.onPlaybackError(mp, what, extra)
        }
    }

    private fun onResultIgnored(code: Int, message: String) {}

    private fun onPlayerPrepared(player: IMediaPlayer) {
        if (binding == null) return
        // A prepare that arrives outside cloud playback is paused so ijkPlayer does not play
        // behind nPlayer.
        if (playMode != 2) {
            binding.ijkPlayer.pause()
            return
        }
        binding.playbackBar.visibility = View.VISIBLE
        if (binding.ijkPlayer.isMuted()) {
            binding.ijkPlayer.setMuted(applicationContext, true)
        }
        // nPlayer is hidden so the ijk view is the one shown.
        if (binding.nPlayer.visibility == View.VISIBLE) {
            binding.nPlayer.visibility = View.GONE
        }
        binding.loadingView.visibility = View.GONE
        binding.playbackControlLayout.visibility = View.VISIBLE
        binding.ivPlayPause.setImageResource(R.drawable.vector_ijk_pause)
        val duration = binding.ijkPlayer.duration
        binding.tvPlayTime.text = UtilTime.formatDuration(0L, true)
        binding.tvTotalTime.text = UtilTime.formatDuration(duration.toLong(), true)
        // The seek bar range matches the player duration, so progress and duration share units.
        binding.playbackSeekBar.max = duration
        binding.playbackSeekBar.progress = 0
        // Controls auto-hide after about 5 s. Progress updates start after 1 s.
        handler.sendEmptyMessageDelayed(msgHideControls, 4999L)
        handler.sendEmptyMessageDelayed(msgUpdateProgress, 1000L)
    }
}

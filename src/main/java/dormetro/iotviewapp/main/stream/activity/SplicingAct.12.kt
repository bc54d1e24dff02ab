package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import libp.camera.player.NCloud
import libp.camera.player.data.CloudData
import libp.camera.player.data.PlayBackData
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilToast
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.ui.DialogLoading
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActSplicingBinding
import dormetro.iotviewapp.main.stream.adapter.BackAdapter
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogEvent
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogDes_1

/**
 * Playback screen that lists SD-card recordings and cloud clips. playMode 2 marks cloud playback.
 */
class SplicingAct : ComBindAct<MasterActSplicingBinding>() {

    private var batteryProtectPercent = 0

    private var backAdapter: BackAdapter? = null

    private var backState = 0

    /** sd录像adapter */
    private var sdAdapter: BackSDAdapter? = null

    private var isFullScreen = false
    private var gestureBinder: GestureViewBinder? = null
    private var animator: ValueAnimator? = null
    private var animator2: ValueAnimator? = null
    private var isControlsHidden = false
    private var baseTime: Long = 0L


    private fun onWidthAnimUpdate(act: SplicingAct, i1: Int, view: View, animation: ValueAnimator) {
        act.binding?.let {
            val layoutParams = it.firstRocker.layoutParams
            val newWidth = animation.animatedValue as Int
            layoutParams.width = newWidth
            layoutParams.height = newWidth
            it.firstRocker.layoutParams = layoutParams
            // Width and height are set together, so the rocker stays square. The end-of-animation
            // branch runs only when the animated value equals i1 exactly.
            if (i1 == newWidth) {
                // Growing the rocker itself reveals imageSix, and any other view schedules the
                // auto-hide instead.
                if (view === it.firstRocker) {
                    it.imageSix.visibility = View.VISIBLE
                } else {
                    act.scheduleAutoHide(i1)
                }
            }
        }
    }

    /** 可回看cloud Adapter */
    private var cloudAdapter: BackCloudAdapter? = null

    private var currentSegmentIndex: Int = 0

    private var sdStartTime = 0L

    private var sdEndTime = 0L

    /** 全部设置 Dialog */
    private var allSettingDialog: DialogAllSetting? = null

    /** 快速设置 Dialog */
    private var quickSettingDialog: DialogQuickSetting? = null

    private var desDialog: DialogDes_1? = null

    private fun onExpandAnimUpdate(
        act: SplicingAct,
        isAnimatorEnd: AtomicBoolean,
        dp: Int,
        f: Float,
        animation: ValueAnimator
    ) {
        act.binding ?: return
        val newHeight = animation.animatedValue as Int
        // Once the latch is set, every later frame is ignored, so the frame that first reaches dp
        // is the last one applied.
        if (isAnimatorEnd.get()) {
            return
        }
        if (newHeight == dp) {
            isAnimatorEnd.set(true)
        }
        val view = act.binding.layoutSix
        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        // Layout params are reassigned only when the height changes, because each assignment
        // requests a new layout.
        if (layoutParams.height != newHeight) {
            layoutParams.height = newHeight
            act.binding.layoutSix.layoutParams = layoutParams
        }
        var alpha: Float
        val scale: Float
        val radius: Float
        if (act.isControlsHidden) {
            val f2 = 1.0f
            val ratio = newHeight * 1.0f / dp
            // Hidden mode runs the inverse curve, so the divisor is newHeight. With f = 2,
            // newHeight = dp / 2 gives scale 2 - 1 * 2 = 0. At newHeight == dp, scale is 1 and
            // radius is 180.
            scale = f - (f - 1.0f) * dp / newHeight
            // Alpha is (2 - ratio) / 1.3. Ratio 0.5 gives about 1.15, and ratio 1 gives about
            // 0.77, which is why the last frame is forced to 1.0 on the next line.
            alpha = (f2 - ratio + f2) / 1.3f
            alpha = if (isAnimatorEnd.get()) 1.0f else alpha
            radius = (dp * 1.0f / newHeight) * 180
        } else {
            // Shown mode goes from scale f at height 0 to scale 1 at height dp. With f = 2 and
            // newHeight = dp / 2, scale is 1.5, alpha 0.5 and radius 90.
            scale = f - (f - 1.0f) * newHeight / dp
            alpha = 1.0f - newHeight * 1.0f / dp
            radius = 180 - (newHeight * 1.0f / dp) * 180
        }
        if (act.binding.layoutOne.alpha != alpha) {
            act.binding.layoutOne.alpha = alpha
        }
        // gestureBinder must be set before this animation runs, or the !! throws.
        if (act.gestureBinder!!.getScale() != scale) {
            act.gestureBinder!!.setScale(scale)
        }
        val drawable = GradientDrawable()
        drawable.setColor(ResourcesCompat.getColor(act.resources, R.color.white, null))
        drawable.cornerRadius = radius
        act.binding.secondView.background = drawable
        // The finger-track hint is hidden once, on the final applied frame.
        if (isAnimatorEnd.get()) {
            act.hideFingerTrackHint()
        }
    }

    private fun showLoading() {
        // The dialog is built once and reused, and show() is skipped while it is already showing.
        if (loadingDialog == null) {
            loadingDialog = DialogLoading.Builder(this)
                .setMessage(getString(R.string.loading))
                .build()
        }
        loadingDialog?.let { dialog ->
            if (!dialog.isShowing) {
                dialog.show()
            }
        }
    }

    private fun onRotateAnimUpdate(act: SplicingAct, i1: Int, f: Float, animation: ValueAnimator) {
        act.binding ?: return
        val value = animation.animatedValue as Float
        // The base length is currentSegmentIndex in landscape and i1 otherwise. In landscape it
        // drives the height, otherwise the width. Value 0.5 with base 200 gives 100 px and 22.5
        // degrees.
        val size = ((if (act.isLandscape) act.currentSegmentIndex else i1) * value).toInt()
        val rotation = 45 * value
        act.binding.imageExpand.rotation = rotation
        act.binding.imageExpandFull.rotation = rotation
        act.binding.layoutExpand.alpha = value
        val layoutParams = act.binding.layoutExpand.layoutParams
        if (act.isLandscape) {
            layoutParams.height = size
        } else {
            layoutParams.width = size
        }
        act.binding.layoutExpand.layoutParams = layoutParams
        // This is an exact float comparison, so auto-hide is scheduled only when the animator
        // lands exactly on f.
        if (value == f) {
            act.scheduleAutoHide(act.binding.firstRocker.width)
        }
    }

    private var loadingDialog: DialogLoading? = null
    private var isLoadingShown = false

    private var isCloudMode = false

    private var eventDialog: DialogEvent? = null

    private var timerDisposable: Disposable? = null
    private var bufferDisposable: Disposable? = null

    private var playMode = 0

    private var durationSeconds: Int = 0

    private var muteIconState = 0

    private var zoomLevel = 0

    private var cloudStatus2 = 0

    /**
     * -1 means no SD item is selected.
     */
    private var selectedIndex: Int = -1

    private var selectedIndex2: Int = -1

    /** SD 卡录像列表数据（延迟初始化） */
    private val dataBackSdList by lazy {
        ArrayList<PlayBackData>()
    }

    /** SD 卡录像保存列表 */
    private val sdRecordSaveList by lazy {
        ArrayList<PlayBackData>()
    }

    /** 云端事件列表（延迟初始化） */
    private val cloudEvents by lazy {
        ArrayList<CloudData?>()
    }

    /** 云端日期列表（已延迟初始化） */
    private val cloudDates by lazy {
        ArrayList<String?>()
    }

    private var cloudDate2 = ""

    /** 当前播放的云端索引位置 */
    private var cloudPlayIndex = -1

    private var pageCount = -1

    private var isGubed: Boolean = false
    /**
     * Posted callbacks run on the UI thread.
     */
    private val firstHandler = Handler(Looper.getMainLooper())
    private val initialWidth: Int

    /**
     * 信号图标：负值按 -90 / -70 / -50 分档，非负值按 25 / 50 / 75 分档。
     */
    private fun updateSignalIcon(signal: Int) {
        val is4G = getUserDevice().device.is4G()
        if (signal < 0) {
            if (signal <= -90) {
                binding.imageSignal.setImageResource(
                    if (is4G) R.mipmap.mip_signal_4g_1 else R.drawable.vector_signal_wifi_1
                )
                binding.imageSignalFull.setImageResource(
                    if (is4G) R.mipmap.mip_signal_full_4g_1 else R.drawable.vector_signal_wifi_1
                )
            } else if (signal >= -50) {
                binding.imageSignal.setImageResource(
                    if (is4G) R.mipmap.mip_signal_4g_4 else R.drawable.vector_signal_wifi_4
                )
                binding.imageSignalFull.setImageResource(
                    if (is4G) R.mipmap.mip_signal_full_4g_4 else R.drawable.vector_signal_wifi_4
                )
            } else {
                binding.imageSignal.setImageResource(
                    if (signal >= -70) {
                        if (is4G) R.mipmap.mip_signal_4g_3 else R.drawable.vector_signal_wifi_3
                    } else {
                        if (is4G) R.mipmap.mip_signal_4g_2 else R.drawable.vector_signal_wifi_2
                    }
                )
                binding.imageSignalFull.setImageResource(
                    if (signal >= -70) {
                        if (is4G) R.mipmap.mip_signal_full_4g_3 else R.drawable.vector_signal_wifi_3
                    } else {
                        if (is4G) R.mipmap.mip_signal_full_4g_2 else R.drawable.vector_signal_wifi_2
                    }
                )
            }
        } else if (signal <= 25) {
            binding.imageSignal.setImageResource(
                if (is4G) R.mipmap.mip_signal_4g_1 else R.drawable.vector_signal_wifi_1
            )
            binding.imageSignalFull.setImageResource(
                if (is4G) R.mipmap.mip_signal_full_4g_1 else R.drawable.vector_signal_wifi_1
            )
        } else if (signal >= 75) {
            binding.imageSignal.setImageResource(
                if (is4G) R.mipmap.mip_signal_4g_4 else R.drawable.vector_signal_wifi_4
            )
            binding.imageSignalFull.setImageResource(
                if (is4G) R.mipmap.mip_signal_full_4g_4 else R.drawable.vector_signal_wifi_4
            )
        } else {
            binding.imageSignal.setImageResource(
                if (signal >= 50) {
                    if (is4G) R.mipmap.mip_signal_4g_3 else R.drawable.vector_signal_wifi_3
                } else {
                    if (is4G) R.mipmap.mip_signal_4g_2 else R.drawable.vector_signal_wifi_2
                }
            )
            binding.imageSignalFull.setImageResource(
                if (signal >= 50) {
                    if (is4G) R.mipmap.mip_signal_full_4g_3 else R.drawable.vector_signal_wifi_3
                } else {
                    if (is4G) R.mipmap.mip_signal_full_4g_2 else R.drawable.vector_signal_wifi_2
                }
            )
        }
        binding.layoutSignal.visibility = View.VISIBLE
    }

    /**
     * 云端点击处理器。
     */
    private fun splicingCloudClick(position: Int) {
        cloudAdapter?.apply {
            // The moving flag is cleared after 99 ms on the main thread, not right away.
            firstHandler.postDelayed({ clearMovingFlag() }, 99L)
            // The current play, recording and talk are stopped before playMode switches to cloud
            // playback.
            stopCurrentPlay()
            resetRecordUi()
            stopTalkIfNeeded(true)
            if (binding.player.isRecording()) {
                binding.player.stopRecord(true)
            }
            if (binding.player.isTalking()) {
                binding.player.liveStopTalk(null)
            }
            playMode = 2
            bindCurrentPlayer()
            binding.textViewTwo.visibility = View.GONE
            cloudPlayIndex = position
            val cloudData = data[position]
            // position must be valid in both the adapter data and firstRuler.timePartList.
            pageCount = binding.firstRuler.timePartList[position].type
            binding.videoView.visibility = View.VISIBLE
            resetPlayerUi()
            binding.appImageEighteen.setImageResource(
                if (binding.videoView.isMuted()) R.mipmap.mip_stream_full_mute_off
                else R.mipmap.mip_stream_full_mute_on
            )
            postResetMoving()
            updateLiveControls(false)
            // SD selection is cleared so that only the chosen cloud clip shows as selected.
            selectedIndex = -1
            for (backSd in dataBackSdList) {
                backSd.setItemSwitched(false)
            }
            sdAdapter?.let { it.notifyItemRangeChanged(0, it.data.size) }
            // Only one cloud item keeps isClicked after this loop and the next line.
            for (cd in getCloudDatas()) {
                (cd as CloudData).isClicked = false
            }
            cloudData?.isClicked = true
            notifyItemRangeChanged(0, data.size)
            backAdapter?.cloudFragment?.recyclerView?.scrollToPosition(position)
            binding.appImageTwenty.visibility = View.GONE
            binding.appImageNineteen.visibility = View.GONE
            binding.progressBar.visibility = View.VISIBLE
            // The resolved address is stored on the item, so clicking the same clip again skips
            // the request.
            if (TextUtils.isEmpty(cloudData.m3u8Url)) {
                NCloud.getVideoPlayAddress(
                    getUserDevice().device.tid, cloudData.startTime,
                    cloudData.endTime, cloudData.videoURL, object : OnResult1Listener<String> {
                        override fun onStart() {}
                        override fun onSuccess(m3u8Url: String) {
                            // playMode is checked again, so a late result is dropped if the user
                            // has left cloud playback meanwhile.
                            if (binding == null || playMode != 2) {
                                return
                            }
                            if (TextUtils.isEmpty(m3u8Url)) {
                                UtilToast.show(getString(R.string.cloud_loading_err))
                            } else {
                                // m3u8Url is saved before playback starts so the cached branch can
                                // reuse it.
                                cloudData.m3u8Url = m3u8Url
                                playCloudData(cloudData)
                                // The state refresh is posted to the video view so it runs after
                                // playback setup has been queued.
                                binding.videoView.post { refreshPlayerState() }
                            }
                        }

                        override fun onError(code: Int, msg: String) {
                            if (binding == null || playMode != 2) {
                                return
                            }
                            UtilToast.show(getString(R.string.cloud_loading_err))
                            UtilLog.debug(javaClass.name, "getVideoPlayAddress error : $code , msg ： $msg")
                        }
                    }, getUserDevice().device.tVersion
                )
            } else {
                playCloudData(cloudData!!)
                binding.videoView.post { refreshPlayerState() }
            }
        }
    }

    private fun onSdFileResult(act: SplicingAct, file: String, i1: Int, s: String?) {
        act.handleFile(file)
    }
}

package dormetro.iotviewapp.main.stream.activity

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import java.io.File
import libp.camera.player.NCloud
import libp.camera.player.data.CloudData
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilFile
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilToast
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.ui.ruler.DataTimeLight
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.stream.adapter.BackAdapter
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1

class StreamAct : ComBindAct<MasterActStreamBinding>() {
    private var isPaused = false
    private var lastActionTime: Long = 0
    private var playMode = 0
    private var backSdAdapter: BackSDAdapter? = null
    private var backAdapter: BackAdapter? = null
    private var fullWidthPx = 0
    private var zoomScale = 0f
    private var isDragging = false
    private var zoomRatio = 0f
    private var batteryLevel = 0f
    private var gestureBinder: GestureViewBinder? = null
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var startTime: Long = 0
    private var lastSeekTime: Long = 0
    private var selectedIndex = -1
    private var cloudEventFilter = ""
    private var cloudIndex = -1
    private var sdChannel = -1
    private var isFullscreen = false
    private var isAnimating = false
    private var aspectRatio = 0f
    private var retryCount = 0
    private var errorRetryCount = 0
    private var isActivityAlive = false
    private var desDialog: DialogDes_1? = null
    private var hasPtzControl = false
    private var buyCloudDialog: DialogDes_1? = null
    private var backCloudAdapter: BackCloudAdapter? = null
    private var isFullScreen = false
    private var cachedCloudCount = 0
    private var confirmDialog: DialogConfirm? = null
    private var cloudPageIndex2 = 0
    private var cloudStartMillis: Long = 0
    private var quickSettingDialog: DialogQuickSetting? = null

    private fun onDesDialogClick(view: View) {
        applyNetworkType(false)
        buyCloudDialog?.dismiss()
    }

    private fun streamCloudClick(position: Int) {
        val adapter = backCloudAdapter ?: return

        // This runs about 99 ms later, after the rest of the switch, so the ruler stops showing a
        // drag. The screen may already be gone by then, hence the null check.
        handler.postDelayed({
            if (binding == null) return@postDelayed
            binding.timeRuler.setMoving(false)
        }, 99L)

        resetRecordUi()
        resetRecordIcons()
        stopTalkIfNeeded(true)

        // Recording and talk on the live player are stopped before switching to the cloud player.
        if (binding.player.isRecording()) {binding.player.stopRecord(true) }

        if (binding.player.isTalking()) {
            binding.player.liveStopTalk(null)
        }

        // 设置回放数据模式
        playMode = 2

        binding.layoutHelpTip.setVisibility(View.GONE)
        binding.layoutMonitor.setVisibility(View.GONE)
        cloudIndex = position
        val cloudData = adapter.getData()[position]
        // This assumes the ruler's part list lines up index for index with the cloud adapter data.
        // A shorter list, or a part that is not DataTimeLight, throws here.
        sdChannel = (binding.timeRuler.getTimePartList()[position] as DataTimeLight).type
        binding.cloudPlayer.setVisibility(View.VISIBLE)
        resetPlayerUi()
        binding.ivFullMute.setImageResource(
            if (binding.cloudPlayer.isMuted()) R.mipmap.mip_stream_full_mute_off else R.mipmap.mip_stream_full_mute_on
        )
        resetAndBindGestures()
        setLiveMode(false)
        // 重置选中项
        selectedIndex = -1

        // 重置列表状态
        val dataIterator = getDataBackSdList().iterator()
        while (dataIterator.hasNext()) {
            val item = dataIterator.next()
            item.setItemSwitched(false)
        }
        backSdAdapter?.let { it.notifyItemRangeChanged(0, it.getData().size) }

        // 更新点击状态
        val cloudDataIterator: Iterator<CloudData> = getCloudDatas().iterator()
        while (cloudDataIterator.hasNext()) {
            val data = cloudDataIterator.next()
            data.isClicked = false
        }
        cloudData.isClicked = true
        // 刷新云端数据列表
        adapter.notifyItemRangeChanged(0, adapter.getData().size)

        // Keep the tapped item in view inside the list.
        backAdapter?.getFragment()?.getRecyclerView()?.scrollToPosition(position)

        binding.layoutLiveError.setVisibility(View.GONE)
        binding.layoutBackEmpty.setVisibility(View.GONE)
        binding.layoutLoading.setVisibility(View.VISIBLE)

        // 检查M3U8 URL是否存在
        if (TextUtils.isEmpty(cloudData.m3u8Url)) {
            // 获取视频播放地址
            val tid = getUserDevice().device.getTid()
            NCloud.getVideoPlayAddress(tid, cloudData.startTime,
                cloudData.endTime, cloudData.videoURL, object :
                    OnResult1Listener<String> {
                    override fun onSuccess(result: String) {
                        // 仅在页面仍处于云回放模式时处理
                        if (binding != null && playMode == 2) {
                            if (TextUtils.isEmpty(result)) {
                                // URL为空处理
                                UtilToast.show(getString(R.string.cloud_loading_err))
                            } else {
                                // 设置URL并处理数据
                                cloudData.m3u8Url = result
                                handleCloudData(cloudData)
                            }
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        // 仅在页面仍处于云回放模式时处理
                        if (binding != null && playMode == 2) {
                            // 显示错误消息
                            UtilToast.show(getString(R.string.cloud_loading_err))
                            UtilLog.debug(
                                javaClass.getName(),
                                "getVideoPlayAddress error : $errorCode , msg ： $errorMsg"
                            )
                        }
                    }

                    override fun onStart() {}
                }, getUserDevice().device.getTVersion())
        } else {
            // 直接处理云端数据
            playCloudVideo(cloudData)
        }
    }

    private fun showFingerTrack() {
        // INVISIBLE keeps the view in layout, so the posted block reads a real width and height.
        // GONE would give zero size and put the pivot at the corner.
        binding.ivFingerTrack.setVisibility(View.INVISIBLE)
        // 布局完成后获取尺寸
        binding.ivFingerTrack.post(Runnable {
            if (binding == null) return@Runnable
            // 设置轴心为中心
            binding.ivFingerTrack.setPivotX(binding.ivFingerTrack.getWidth().toFloat() * 1.0f / 2)
            binding.ivFingerTrack.setPivotY(binding.ivFingerTrack.getHeight().toFloat() * 1.0f / 2)

            binding.ivFingerTrack.setVisibility(View.GONE)
            binding.ivFingerTrack.setImageResource(R.mipmap.mip_finger_track_click)
        })
        if (!isFullScreen) {
            binding.layoutTrackTip.setVisibility(View.VISIBLE)
            binding.ivTrackTip.setVisibility(View.INVISIBLE)
            // The tip image is made INVISIBLE first, so resetZoomView runs only after it has been
            // measured.
            binding.ivTrackTip.post(Runnable { this.resetZoomView() })
        }
    }

    /**
     * Negative values are read as dBm: -90 or lower gives 1 bar, -50 or higher gives 4, -70 or
     * higher gives 3, and anything else gives 2. Zero and positive values are read as a
     * percentage: 25 or lower gives 1, 75 or higher gives 4, 50 or higher gives 3, and anything
     * else gives 2. For example, -60 gives 3 bars and 40 gives 2. Each range check depends on the
     * tighter bound being tested first.
     */
    private fun updateSignalIcon(signalLevel: Int) {
        val is4G = getUserDevice().device.is4G()
        if (signalLevel < 0) {
            if (signalLevel <= -90) {
                binding.ivSignal.setImageResource(if (is4G) R.mipmap.mip_signal_4g_1 else R.drawable.vector_signal_wifi_1)
                binding.ivSignalFull.setImageResource(if (is4G) R.mipmap.mip_signal_full_4g_1 else R.drawable.vector_signal_wifi_1)
            } else if (signalLevel >= -50) {
                binding.ivSignal.setImageResource(if (is4G) R.mipmap.mip_signal_4g_4 else R.drawable.vector_signal_wifi_4)
                binding.ivSignalFull.setImageResource(if (is4G) R.mipmap.mip_signal_full_4g_4 else R.drawable.vector_signal_wifi_4)
            } else if (signalLevel >= -70) {
                binding.ivSignal.setImageResource(if (is4G) R.mipmap.mip_signal_4g_3 else R.drawable.vector_signal_wifi_3)
                binding.ivSignalFull.setImageResource(if (is4G) R.mipmap.mip_signal_full_4g_3 else R.drawable.vector_signal_wifi_3)
            } else {
                binding.ivSignal.setImageResource(if (is4G) R.mipmap.mip_signal_4g_2 else R.drawable.vector_signal_wifi_2)
                binding.ivSignalFull.setImageResource(if (is4G) R.mipmap.mip_signal_full_4g_2 else R.drawable.vector_signal_wifi_2)
            }
        } else if (signalLevel <= 25) {
            binding.ivSignal.setImageResource(if (is4G) R.mipmap.mip_signal_4g_1 else R.drawable.vector_signal_wifi_1)
            binding.ivSignalFull.setImageResource(if (is4G) R.mipmap.mip_signal_full_4g_1 else R.drawable.vector_signal_wifi_1)
        } else if (signalLevel >= 75) {
            binding.ivSignal.setImageResource(if (is4G) R.mipmap.mip_signal_4g_4 else R.drawable.vector_signal_wifi_4)
            binding.ivSignalFull.setImageResource(if (is4G) R.mipmap.mip_signal_full_4g_4 else R.drawable.vector_signal_wifi_4)
        } else if (signalLevel >= 50) {
            binding.ivSignal.setImageResource(if (is4G) R.mipmap.mip_signal_4g_3 else R.drawable.vector_signal_wifi_3)
            binding.ivSignalFull.setImageResource(if (is4G) R.mipmap.mip_signal_full_4g_3 else R.drawable.vector_signal_wifi_3)
        } else {
            binding.ivSignal.setImageResource(if (is4G) R.mipmap.mip_signal_4g_2 else R.drawable.vector_signal_wifi_2)
            binding.ivSignalFull.setImageResource(if (is4G) R.mipmap.mip_signal_full_4g_2 else R.drawable.vector_signal_wifi_2)
        }
        binding.layoutSignal.setVisibility(View.VISIBLE)
    }

    private fun onAnimationEnd() {
        isAnimating = true
    }

    /**
     * The file name is lastSeekTime_deviceId_now.record.mp4, for example
     * 12000_<id>_<now>.record.mp4. The full path goes into the save list before startRecord runs,
     * whatever that call returns.
     */
    private fun startRecording(): Boolean {
        val recordDir = UtilFile.getSavePath()
        val formattedNow = StringBuilder().apply {
            append(lastSeekTime)
            append("_")
            append(getUserDevice().device.getId())
            append("_")
            append(System.currentTimeMillis())
            append(".record.mp4")
        }
        getSdRecordSaveList().add(String.format("%s%s%s", recordDir, File.separator, formattedNow))
        return binding.player.startRecord(
            recordDir,
            formattedNow.toString(),
            createRecordListener(recordDir, formattedNow.toString())
        )
    }
}

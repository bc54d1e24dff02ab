package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Handler
import android.widget.PopupWindow
import io.reactivex.disposables.Disposable
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import libp.camera.data.data.UserDevice
import libp.camera.player.data.PropertyData
import libp.camera.player.listener.OnModelListener
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilToast
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.tool.desture.ScaleGestureListener
import libp.camera.tool.desture.ScrollGestureListener
import libp.camera.ui.DialogLoading
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActSplicingBinding
import dormetro.iotviewapp.main.stream.adapter.BackAdapter
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogDate
import dormetro.iotviewapp.main.ui.dialog.DialogEvent
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.network.OnNetStatListener
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1

/**
 * 拼接页面
 */
class SplicingAct : ComBindAct<MasterActSplicingBinding>() {
    private var allSettingDialog: DialogAllSetting? = null
    private var quickSettingDialog: DialogQuickSetting? = null
    private var desDialog: DialogDes_1? = null
    private var loadingDialog: DialogLoading? = null
    private var tipDialog: DialogDes_1? = null
    private var confirmDialog: DialogConfirm? = null
    private var isPendingUpdate: Boolean = false
    private var isControlsHidden: Boolean = false
    private var hasPendingUpdate: Boolean = false
    private var device: UserDevice? = null
    private var talkPending: Boolean = false
    private var subscription: Disposable? = null
    private var playMode: Int = 0
    private var playPosition: Int = 0
    private var channelIndex: Int = 0
    private var seekTime: Long = 0
    private var baseTime: Long = 0
    private var selectedIndex2: Int = -1
    private var upgradeState: Int = 0
    private var x: Float = 0f
    private var y: Float = 0f
    private var playState: Int = 0
    private var isPendingSeek: Boolean = true
    private var isFullscreen: Boolean = false
    private var backAdapter: BackAdapter? = null
    private var sdAdapter: BackSDAdapter? = null
    private var currentSegmentIndex: Int = 0
    private var canClickItemFlag: Boolean = true
    private var selectedIndex: Int = -1
    private var lastSeekTime: Long = -1L
    private var lastUrl: String = ""

    private val dataBackSdList by lazy { ArrayList<Any>() }

    private val sdRecordSaveList by lazy { ArrayList<Any>() }

    private val cloudEvents by lazy { ArrayList<Any>() }

    private val cloudDates by lazy { ArrayList<String>() }

    private var deviceTid: String? = null
    private var deviceState: Int = 0
    private var sdStartTime: Long = 0
    private var sdEndTime: Long = 0
    private var cloudAdapter: BackCloudAdapter? = null
    private var firstPushKey: String = ""
    private var cloudDate2: String = ""
    private var cloudPlayIndex: Int = -1

    private val cloudDatas by lazy { ArrayList<Any>() }

    private var previousStatus: Int = -1

    private val sdEvents by lazy { ArrayList<Any>() }

    private val sdDates by lazy { ArrayList<String>() }

    private var cloudDate: String? = null
    private var pageIndex: Int = 0
    private var lastTimestamp: Long = 0
    private var timestamp: Long = 0
    private var sdState: Long = 1L

    /** 是否正在格式化 SD 卡 */
    private var isLoadingShown: Boolean = false
    private var isCloudMode: Boolean = false

    private val allSettingMenus by lazy { ArrayList<Any>() }

    private val quickSettingDatas by lazy { ArrayList<Any>() }

    private val onModelListener: OnModelListener by lazy {
        OnModelListener { data ->
            if (binding != null && data != null && getUserDevice().device.tid == data.tid) {
                // Battery is updated only when both level and charge state arrive together.
                if (data.batteryStat != null && data.batteryPercent != null) {
                    updateBattery(data.batteryPercent!!, data.batteryStat!!)
                } else if (data.rssi4g != null) {
                    // A 4G signal value is applied only to a 4G device and a Wi-Fi value only to a
                    // non-4G one, so the icon never shows the wrong link.
                    if (getUserDevice().device.is4G) {
                        updateSignal(data.rssi4g!!)
                    }
                } else if (data.rssiWifi != null) {
                    if (!getUserDevice().device.is4G) {
                        updateSignal(data.rssiWifi!!)
                    }
                } else if (data.sdState != null && data.sdTotal != null && data.sdRemain != null) {
                    var formatting = false
                    // 状态 4 表示正在格式化，其余状态表示格式化已结束
                    if (data.sdState != 4L) {
                        // Result toasts appear only if a format was in progress, so routine SD
                        // state pushes stay silent.
                        if (isLoadingShown) {
                            when (data.sdState) {
                                1L, 5L -> UtilToast.show(getString(R.string.sd_format_success))
                                3L -> UtilToast.show(getString(R.string.sd_format_err))
                                6L -> UtilToast.show(getString(R.string.sd_format_err_6))
                            }
                        }
                        onSdFormatEnd()
                    } else {
                        formatting = true
                    }
                    // Cleared on any non-4 state, which ends the format tracking started by a push
                    // with state 4.
                    isLoadingShown = formatting
                    val adapter = sdAdapter
                    // The list reloads only when the state actually changed to a value other than
                    // 0, 2 or 4. The compare uses the previous state, so it must run before
                    // sdState is overwritten below.
                    if (adapter != null && adapter.K()
                        && data.sdState != 0L && data.sdState != 4L && data.sdState != 2L
                        && sdState != data.sdState
                    ) {
                        refreshSdList(backAdapter?.getCurFragment()?.getRefreshLayout())
                    }
                    sdState = data.sdState!!
                } else if (data.online != null) {
                    binding.playerView.curPropertyData.online = data.online
                } else if (data.hostState != null) {
                    val hostState = data.hostState
                    // 设备正在升级
                    if (hostState == 10 || hostState == 45 || hostState == 100) {
                        // Timers, dialogs, talk and playback are all stopped so nothing touches
                        // the device while it upgrades. Visibility 8 is GONE and 0 is VISIBLE.
                        stopTimers()
                        dismissDialogs()
                        setUpgradeMode(true)
                        if (binding.playerView.isTalking()) {
                            binding.playerView.liveStopTalk(null)
                        }
                        if (binding.playerView.isPlaying()) {
                            binding.playerView.stopPlay(true)
                        }
                        if (isControlsShown) {
                            binding.controlLayout.visibility = 8
                        }
                        binding.upgradeLayout.visibility = 0
                        binding.tvUpgrade.setText(R.string.ver_uping)
                        binding.tvTip.visibility = 8
                        binding.tvTip.text = ""
                        playState = upgradeState
                    }
                }
                onPropertyChanged(data)
                updateSettingDialogs(data)
            }
        }
    }

    private var dialogDate: DialogDate? = null
    private var dialogEvent: DialogEvent? = null
    private var isSdPlaying: Boolean = false
    private var isAutoPlay: Boolean = true
    private var isAutoScroll: Boolean = true
    private var timerDisposable: Disposable? = null
    private var talkDisposable: Disposable? = null
    private var bufferDisposable: Disposable? = null
    private var durationSeconds: Int = 0
    private var countdownSeconds: Int = 0
    private var dateRetryCount: Int = 0
    private var firstPushType: Int = 0
    private var muteIconState: Int = 0
    private var zoomLevel: Int = 0
    private var cloudStatus: Int = 0
    private var cloudSignal: Int = 0
    private var cloudChecked: Boolean = false
    private var isSeeking: Boolean = false
    private var isFullScreen: Boolean = false
    private var gestureBinder: GestureViewBinder? = null
    private var zoomAnimator: ValueAnimator? = null
    private var positionAnimator: ValueAnimator? = null
    private var zoomAnimator2: ValueAnimator? = null
    private var isControlsShown: Boolean = false

    @JvmField
    val launchIntent = Intent()

    private var popupWindow: PopupWindow? = null
    private var scrollEventListener: ScrollGestureListener.ScrollEventListener? = null
    private var scaleEventListener: ScaleGestureListener.ScaleEventListener? = null
    private var scaleFactor: Float = 0f
    private var canClickItem: Boolean = true
    private var playerHeight: Int = 0

    private val handler: Handler = MyHandler(this)

    private val msgHide = 1

    private val msgTiming = 2

    private val msgPlay = 3

    private val msgPause = 4

    private val msgStop = 5

    private val msgAlive = 6

    private val netStatListener = OnNetStatListener { status ->
        onPlayerStatusChange(status)
    }

    private fun getSnapShot(file: String) {
        // Decoding, scaling and writing run on the IO dispatcher; only showSnapShot goes back to
        // Main.
        CoroutineScope(Dispatchers.IO).launch {
            if (binding == null) {
                return@launch
            }
            val bitmap = BitmapFactory.decodeFile(file)
            if (bitmap != null) {
                var stream: OutputStream? = null
                try {
                    // 将截图缩放为 5120x1600 后覆盖原文件
                    val matrix = Matrix()
                    // Each axis is scaled independently, so the aspect ratio is not kept. For
                    // example, 1920x1080 gives factors of about 2.667 and 1.481.
                    matrix.postScale(5120.0f / bitmap.width, 1600.0f / bitmap.height)
                    val scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                    // This overwrites the source file with the scaled JPEG at quality 100.
                    stream = BufferedOutputStream(FileOutputStream(file))
                    scaled.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // The stream is closed even when scaling or compressing throws, so the file
                    // handle is not leaked.
                    if (stream != null) {
                        try {
                            stream.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            // This runs even when decoding failed, so showSnapShot can receive null. It gets the
            // unscaled bitmap, not the written one.
            withContext(Dispatchers.Main) {
                showSnapShot(bitmap, file)
            }
        }
    }

    private fun resetRecordView() {
        binding.ivRecord.setImageResource(R.mipmap.mip_record_off_white)
        binding.tvRecordTime.visibility = 8
        binding.recordPoint.visibility = 8
        // Recording is stopped only if active, after the icon and timer views are reset.
        if (binding.playerView.isRecording()) {
            binding.playerView.stopRecord(true)
        }
    }

    private fun readAllProperty() {
        val binding = binding ?: return
        binding.playerView.readAllProperty(object : OnResult1Listener<PropertyData> {
            override fun onSuccess(data: PropertyData) {
                onReadPropertySuccess(data)
            }

            override fun onError(code: Int, msg: String) {
                // -4032：设备不可用，停止播放并提示后退出页面
                if (code == -4032) {
                    deviceState = 100
                    this@SplicingAct.binding.playerView.stopPlay(true)
                    // The dialog is built once and reused on later -4032 errors.
                    if (confirmDialog == null) {
                        confirmDialog = DialogConfirm(
                            getString(R.string.prompt),
                            getString(R.string.http_code_4032), false
                        )
                    }
                    // Confirming closes the page, since the device cannot be used.
                    confirmDialog!!.setViewClick {
                        confirmDialog!!.dismiss()
                        finish()
                    }
                    // This guard stops a second show of the same fragment when the error repeats.
                    if (!confirmDialog!!.isAdded) {
                        confirmDialog!!.show(supportFragmentManager, javaClass.name)
                    }
                } else {
                    onReadPropertyFail(code, msg)
                }
            }

            override fun onStart() {}
        })
    }

    private fun checkPlayerSize() {
        // A height of 0 means the player has not been measured yet. Posting waits until the
        // container is laid out, so real sizes are available.
        if (playerHeight == 0) {
            binding.playerContainer.post { measurePlayerSize() }
        }
    }

    private fun onReadPropertyFail(code: Int, msg: String) {
        // A read failure does not show an error; it posts msgPause to the handler after 500 ms.
        handler.sendEmptyMessageDelayed(msgPause, 500L)
        UtilLog.debug(SplicingAct::class.java.name, "readProperty all fail : $code , s : $msg")
    }
}

package dormetro.iotviewapp.main.stream.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow
import io.reactivex.disposables.Disposable
import libp.camera.data.data.UserDevice
import libp.camera.http.HttpBody
import libp.camera.http.HttpObserver
import libp.camera.http.UtilHttp
import libp.camera.player.listener.OnModelListener
import libp.camera.tool.UtilAes
import libp.camera.tool.UtilToast
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.tool.desture.ScaleGestureListener
import libp.camera.tool.desture.ScrollGestureListener
import libp.camera.ui.DialogLoading
import org.json.JSONException
import org.json.JSONObject
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.stream.adapter.BackAdapter
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.stream.adapter.PresetAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogDate
import dormetro.iotviewapp.main.ui.dialog.DialogEvent
import dormetro.iotviewapp.main.ui.dialog.DialogPtzCalibration
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.network.OnNetStatListener
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1
import talteto.iotview.com.ui.DialogInput

class StreamAct : ComBindAct<MasterActStreamBinding>() {

    interface OnSendUserDataListener {
        fun onSendUserData()
    }

    private var playMode = 0
    private var playerType = 0
    private var batteryLevel = 0f
    private var bufferCount = 0
    private var aspectRatio = 0f
    private var retryCount = 0
    private var loadState = 0
    private var errorRetryCount = 0
    private var batteryProtectPercent = 0
    private var isFirstLoad = false
    private var cloudPageCount = 0
    private var backAdapter: BackAdapter? = null
    private var displayMode = 0
    private var backSdAdapter: BackSDAdapter? = null
    private var isPaused = false
    private var cloudPageIndex = 0
    private var fullscreenMode = false
    private var isFullscreen = false
    private var hasPtzControl = false
    private var isAudioMuted = false
    private var voiceEnabled = false
    private var isLandscape = false
    private var isCloudLoaded = false
    private var cloudDate: String? = null
    private var inputDialog: DialogInput? = null
    private var sdCount = 0
    private var guardState = 0
    private var cloudStartMillis = 0L
    private var sendUserDataListener: OnSendUserDataListener? = null
    private var cloudEndMillis = 0L
    private var gestureBinder: GestureViewBinder? = null
    private var backCloudAdapter: BackCloudAdapter? = null
    private var isZoomed = false
    private var popupWindow: PopupWindow? = null
    private var scrollListener: ScrollGestureListener.ScrollEventListener? = null
    private var scaleListener: ScaleGestureListener.ScaleEventListener? = null
    private var zoomRatio = 0f
    private var cachedCloudCount = 0
    private var allSettingDialog: DialogAllSetting? = null
    private var quickSettingDialog: DialogQuickSetting? = null
    private var sdPageIndex = 0
    private var desDialog: DialogDes_1? = null
    private var loadingDialog: DialogLoading? = null
    private var cloudEventDate: String? = null
    private var tipDialog: DialogDes_1? = null
    private var cloudEventType = 0
    private var ptzCalibrationDialog: DialogPtzCalibration? = null
    private var lastActionTime = 0L
    private var buyCloudDialog: DialogDes_1? = null
    private var endTime = 0L
    private var centerX = 0f
    private var confirmDialog: DialogConfirm? = null
    private var zoomScale = 0f
    private var isFirstFrame = false
    private var isSdUnformatted = false
    private var isStopped = false
    private var autoPlayPending = false
    private var userDevice: UserDevice? = null
    private var isPausedByUser = false
    private var isLandscapeLocked = false
    private var dateDialog: DialogDate? = null
    private var subscription: Disposable? = null
    private var eventDialog: DialogEvent? = null
    private var cloudState = 0
    private var hasPendingRequest = false
    private var clStreamLayoutHeight = 0
    private var controlsHidden = false
    private var playState = 0
    private var startTime = 0L
    private var cloudTime = 0L
    private var timerDisposable: Disposable? = null
    private var lastSeekTime = 0L
    private var loadingDisposable: Disposable? = null
    private var currentPageType = 0
    private var selectedIndex = -1
    private var isFirstPlay = true
    private var autoPlay = true
    private var channel = -1
    private var lastPlayTime = -1L
    private var cloudEventFilter = ""
    private val dataBackSdList by lazy { ArrayList<BackAdapter.ItemData>() }
    private val sdRecordSaveList by lazy { ArrayList<String>() }
    private val cloudEvents by lazy { ArrayList<String>() }
    private val cloudDates by lazy { ArrayList<String>() }
    private var cloudPath = ""
    private var deviceName = ""
    private var cloudIndex = -1
    private val cloudDatas by lazy { ArrayList<String>() }
    private var sdIndex = -1
    private val sdEvents by lazy { ArrayList<String>() }
    private val sdDates by lazy { ArrayList<String>() }
    private var sdState = 1L
    private val allSettingMenus by lazy { ArrayList<Any>() }
    private val quickSettingDatas by lazy { ArrayList<Any>() }

    private val onModelListener by lazy {
        // Only one kind of property is handled per message, in this order: battery, 4G signal,
        // Wi-Fi signal, SD card, online, upgrade. Messages for other devices (tid mismatch) are
        // dropped entirely, while applyPropertyData and handlePropertyData run for every matching
        // message.
        OnModelListener { data ->
            if (binding != null && data != null && getUserDevice().device.tid == data.tid) {
                if (data.batteryStat != null && data.batteryPercent != null) {
                    updateBattery(data.batteryPercent!!, data.batteryStat!!)
                } else if (data.rssi4g != null) {
                    if (getUserDevice().device.is4G()) {
                        updateSignal(data.rssi4g!!)
                    }
                } else if (data.rssiWifi != null) {
                    if (!getUserDevice().device.is4G()) {
                        updateSignal(data.rssiWifi!!)
                    }
                } else if (data.sdState != null && data.sdTotal != null && data.sdRemain != null) {
                    var unformatted = false
                    // SD state 4 is treated as unformatted. It skips the format result toast and
                    // the SD info refresh, and sets isSdUnformatted.
                    if (data.sdState != 4L) {
                        // 格式化结果提示
                        if (isSdFormatting()) {
                            // The toast is shown only while a format is in progress. States 1 and
                            // 5 count as success, 3 and 6 show different error texts, and any
                            // other state shows nothing.
                            when (data.sdState) {
                                1L, 5L -> UtilToast.show(getString(R.string.sd_format_success))
                                3L -> UtilToast.show(getString(R.string.sd_format_err))
                                6L -> UtilToast.show(getString(R.string.sd_format_err_6))
                            }
                        }
                        refreshSdInfo()
                    } else {
                        unformatted = true
                    }
                    isSdUnformatted = unformatted
                    val adapter = backSdAdapter
                    if (adapter != null && adapter.K()) {
                        // SD records are reloaded only when the state actually changes to
                        // something other than 0, 2 or 4. Repeated reports of the same state do
                        // not reload the list.
                        if (data.sdState != 0L && data.sdState != 4L && data.sdState != 2L
                            && sdState != data.sdState
                        ) {
                            refreshSdRecords(backAdapter?.getCurrentFragment()?.getRefreshLayout())
                        }
                    }
                    // This is stored after the comparison above, so the next message is compared
                    // with this one. It starts at 1, so a first report of 1 never triggers a
                    // reload.
                    sdState = data.sdState!!
                } else if (data.online != null) {
                    binding.player.curPropertyData.online = data.online
                } else if (data.hostState == 10 || data.hostState == 45 || data.hostState == 100) {
                    // 设备升级中
                    releaseLive()
                    resetControls()
                    setUpgrading(true)
                    if (binding.player.isRecording()) {
                        binding.player.stopRecord(true)
                    }
                    if (binding.player.isPlaying()) {
                        binding.player.stopPlay(true)
                    }
                    // In unlocked landscape the control layout is left as it is. In every other
                    // case it is hidden behind the upgrade view.
                    if (!isLandscapeMode() || isLockScreen()) {
                        binding.layoutControl.visibility = View.GONE
                    }
                    binding.layoutUpgrade.visibility = View.VISIBLE
                    binding.tvUpgrade.setText(R.string.ver_uping)
                    binding.tvTip.visibility = View.GONE
                    binding.tvTip.text = ""
                    showStateView(getUpgradeState())
                }
                applyPropertyData(data)
                handlePropertyData(data)
            }
        }
    }
    private var isFirstResume = true
    private var showControls = true
    private val presetDataList by lazy { ArrayList<PresetAdapter.ItemData>() }
    private val presetAdp by lazy { PresetAdapter(presetDataList) }

    @JvmField
    val resultIntent = Intent()
    private var isPortrait = true
    private var lastOrientation = -1
    private var countdownSeconds = 120
    private val handler: Handler = MyHandler(this)

    /**
     * The zoom hint runs as a chain of three 250 ms steps, about 750 ms in all: grow to 1.3, then
     * shrink from 1.0 to 0.76, then fade out.
     */
    private val animatorZoom101ZoomOut by lazy {
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(binding.zoomView, "scaleX", 1.0f, 1.3f).setDuration(250L),
            ObjectAnimator.ofFloat(binding.zoomView, "scaleY", 1.0f, 1.3f).setDuration(250L)
        )
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animatorZoom101ZoomIn.start()
            }
        })
        set
    }

    private val animatorZoom101ZoomIn by lazy {
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(binding.zoomView, "scaleX", 1.0f, 0.76f).setDuration(250L),
            ObjectAnimator.ofFloat(binding.zoomView, "scaleY", 1.0f, 0.76f).setDuration(250L)
        )
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                alphaZoom101Anim.start()
            }
        })
        set
    }

    private val alphaZoom101Anim by lazy {
        val animator = ObjectAnimator.ofFloat(binding.zoomView, "alpha", 1.0f, 0.0f)
        animator.duration = 250L
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Safe-call on binding, because the fade can end after the binding is gone.
                binding?.zoomView?.visibility = View.GONE
            }
        })
        animator
    }

    private val stateLoading = 1
    private val stateOffline = 2
    private val stateSleep = 3
    private val stateUpgrade = 4
    private val stateSimExpired = 5
    private val stateError = 6
    private val netStatListener = OnNetStatListener { status -> onNetStatChanged(status) }

    private fun checkSimPackage() {
        // 对话框已显示时只停止播放
        if (confirmDialog != null && confirmDialog!!.isAdded) {
            binding?.player?.stopPlay(true)
            return
        }

        // Errors from this check are silent and show no toast.
        val observer = object : HttpObserver(this, false) {
            override fun shouldShowErrorToast(): Boolean = false

            override fun onNext(httpBody: HttpBody) {
                super.onNext(httpBody)
                // A -401 response is ignored here.
                if (httpBody.code == -401) {
                    return
                }
                if (httpBody.code == 0 && !TextUtils.isEmpty(httpBody.data)) {
                    try {
                        if (JSONObject(httpBody.data!!).getInt("lastTime") == 0) {
                            // 流量卡套餐已到期
                            setErrorCode(100)
                            // Playback is stopped now and again at 5 s and 10 s. This also catches
                            // playback that starts again within that window.
                            binding.player.stopPlay(true)

                            handler.postDelayed({
                                binding?.player?.stopPlay(true)
                            }, 5000L)

                            handler.postDelayed({
                                binding?.player?.stopPlay(true)
                            }, 10000L)

                            // The dialog is created once and reused on later expiries.
                            if (confirmDialog == null) {
                                confirmDialog = DialogConfirm(
                                    getString(R.string.prompt),
                                    getString(R.string.sim_expired),
                                    false
                                )
                                // Only the host account sees the recharge label.
                                if (getUserDevice().isHost()) {
                                    confirmDialog!!.setConfirmText(getString(R.string.sim_recharge))
                                }
                            }

                            // The click listener is set again on each expiry. For the host it sets
                            // the delete flag before the activity closes.
                            confirmDialog!!.setViewClick { view ->
                                confirmDialog!!.dismiss()
                                if (getUserDevice().isHost()) {
                                    setDeleteFlag(true)
                                }
                                finish()
                            }

                            // The isAdded check keeps a second show call from adding the same
                            // fragment twice.
                            if (!confirmDialog!!.isAdded) {
                                confirmDialog!!.show(
                                    supportFragmentManager,
                                    javaClass.name
                                )
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        disposables.add(observer)
        // The ICCID is AES-encrypted before it is sent. The final argument 1 is the retry count.
        UtilHttp.getInstance().subscribeWithRetry(
            UtilHttp.getInstance().getApi().querySimPackage(
                UtilAes.encrypt(getUserDevice().device.iccid)
            ),
            observer,
            1
        )
    }

    private fun startPlaybackSafe() {
        // Returns early when the binding is already gone, so no listeners are attached after
        // teardown.
        if (binding == null) {
            return
        }
        attachRefreshListeners()
    }

    private fun showBuyCloudDialog() {
        // The buy prompt appears only for 4G devices with canBuyCloud == 1. All other devices go
        // straight to applyNetworkType(false).
        if (getUserDevice().device.is4G() && getUserDevice().device.canBuyCloud == 1) {
            // The dialog is built lazily once and then reused.
            if (buyCloudDialog == null) {
                buyCloudDialog = DialogDes_1(
                    getString(R.string.prompt),
                    getString(R.string.buy_4g_cloud),
                    true
                ).apply {
                    setCountdownLabel(getString(R.string.ok))
                }
            }

            buyCloudDialog?.setCountdownEnabled(true)

            buyCloudDialog?.setButtonListeners(
                null
            ) { view ->
                dismissDialogClick(view)
            }

            // It is shown only if it is not already added, so repeated calls do not stack dialogs.
            buyCloudDialog?.takeIf { !it.isAdded }?.show(
                supportFragmentManager,
                StreamAct::class.java.name
            )
        } else {
            applyNetworkType(false)
        }
    }

    private fun onEquipmentError(errorCode: Int, message: String) {
        // Error code 0 is treated as no error. Any other code shows the same generic toast
        // whatever the message.
        if (binding != null && errorCode != 0) {
            UtilToast.show(getString(R.string.equipment_other_err))
            dismissLoadingDialog()
        }
    }

    private fun restartPlayer() {
        // Returns early when the binding is already gone, so play is not restarted after teardown.
        if (binding == null) {
            return
        }
        bindRefreshListeners()
        startPlay()
    }
}

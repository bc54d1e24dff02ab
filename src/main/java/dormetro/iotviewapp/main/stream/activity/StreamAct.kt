package dormetro.iotviewapp.main.stream.activity
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PersistableBundle
import android.text.TextUtils
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import androidx.window.layout.WindowMetrics
import androidx.window.layout.WindowMetricsCalculator
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.VibrateUtils
import com.jakewharton.rxbinding4.view.clicks
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import dormetro.iotviewapp.main.ComMainAct
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.data.DataModuleSetting
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.pay.activity.WebPurchAct
import dormetro.iotviewapp.main.stream.adapter.BackAdapter
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.stream.adapter.PresetAdapter
import dormetro.iotviewapp.main.stream.fragment.BackFragment
import dormetro.iotviewapp.main.ui.allsetting.data.AllSettingMenu
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogDate
import dormetro.iotviewapp.main.ui.dialog.DialogEvent
import dormetro.iotviewapp.main.ui.dialog.DialogPtzCalibration
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.Lazy
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import libp.camera.data.data.User
import libp.camera.data.data.UserDevice
import libp.camera.http.HttpBody
import libp.camera.http.HttpObserver
import libp.camera.http.UtilHttp
import libp.camera.player.NCloud
import libp.camera.player.NIot
import libp.camera.player.NPlayer
import libp.camera.player.data.CloudData
import libp.camera.player.data.PlayBackData
import libp.camera.player.data.PresetData
import libp.camera.player.data.PropertyData
import libp.camera.player.data.SendResponseData
import libp.camera.player.listener.OnLiveStatusListener
import libp.camera.player.listener.OnModelListener
import libp.camera.player.listener.OnPlayBackStatusListener
import libp.camera.player.listener.OnRecordListener
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilARouter
import libp.camera.tool.UtilActivity
import libp.camera.tool.UtilAes
import libp.camera.tool.UtilConst
import libp.camera.tool.UtilFile
import libp.camera.tool.UtilGson
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilMp4Merger
import libp.camera.tool.UtilOther
import libp.camera.tool.UtilSharedPre
import libp.camera.tool.UtilTime
import libp.camera.tool.UtilToast
import libp.camera.tool.UtilToolBar
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.tool.desture.ScaleGestureListener
import libp.camera.tool.desture.ScrollGestureListener
import libp.camera.ui.DialogLoading
import libp.camera.ui.ViewRocker
import libp.camera.ui.ruler.DataTimeLight
import libp.camera.ui.ruler.ViewZoomRuler
import libp.camera.ui.wheel.data.DataWheelDate
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.network.CallbackNetwork
import talteto.iotview.com.network.OnNetStatListener
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1
import talteto.iotview.com.ui.DialogInput
import tv.danmaku.ijk.media.player.IMediaPlayer
class StreamAct : ComBindAct<MasterActStreamBinding>() {


    fun interface OnSendUserDataListener {
        fun onSendUserData()
    }


    var playMode = 0
    private var playerType = 0
    private var batteryLevel = 0f
    private var bufferCount = 0
    private var aspectRatio = 0f
    var retryCount = 0
    private var loadState = 0
    private var errorRetryCount = 0
    private var batteryProtectPercent = 0
    private var isFirstLoad = true
    private var cloudPageCount = 0
    private var backAdapter: BackAdapter? = null
    private var displayMode = 0
    private var backSdAdapter: BackSDAdapter? = null
    private var isPaused = false
    private var cloudPageIndex = 0
    private var fullscreenMode = false
    private var isFullscreen = false
    var hasPTZControl = false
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
    var gestureBinder: GestureViewBinder? = null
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
    private lateinit var userDevice: UserDevice
    private var isPausedByUser = false
    private var isLandscapeLocked = false
    private var dateDialog: DialogDate? = null
    private var subscription: Disposable? = null
    private var eventDialog: DialogEvent? = null
    private var cloudState = 0
    var hasPendingRequest = false
    private var clStreamLayoutHeight = 0
    private var controlsHidden = false
    private var playState = 0
    private var startTime = 0L
    private var cloudTime: Long = 0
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

    private val dataBackSdList by lazy(DataBackSdListFactory)

    private val sdRecordSaveList by lazy(StreamActSdRecordSaveList)
    private val cloudEvents by lazy(CloudEventsFactory)
    private val cloudDates by lazy(CloudDatesFactory)
    private var cloudPath = ""
    private var deviceName = ""
    private var cloudIndex = -1
    private val cloudDatas by lazy(CloudDatasFactory)
    private var sdIndex = -1
    private val sdEvents by lazy(StreamActSdEvents)
    private val sdDates by lazy(StreamActSdDates)
    private var sdState = 1L
    private val allSettingMenus by lazy(AllSettingMenusFactory)
    private val quickSettingDatas by lazy(StreamActQuickSettingDatas)

    private val modelListener by lazy {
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
                        updateSignalIcon(data.rssi4g!!)
                    }
                } else if (data.rssiWifi != null) {
                    if (!getUserDevice().device.is4G()) {
                        updateSignalIcon(data.rssiWifi!!)
                    }
                } else if (data.sdState != null && data.sdTotal != null && data.sdRemain != null) {
                    var unformatted = false
                    // SD state 4 is treated as unformatted. It skips the format result toast and
                    // the SD info refresh, and sets isSdUnformatted.
                    if (data.sdState != 4L) {
                        // 格式化结果提示
                        if (isSdUnformatted) {
                            // The toast is shown only while a format is in progress. States 1 and
                            // 5 count as success, 3 and 6 show different error texts, and any
                            // other state shows nothing.
                            when (data.sdState) {
                                1L, 5L -> UtilToast.show(getString(R.string.sd_format_success))
                                3L -> UtilToast.show(getString(R.string.sd_format_err))
                                6L -> UtilToast.show(getString(R.string.sd_format_err_6))
                            }
                        }
                        dismissLoadingDialog()
                    } else {
                        unformatted = true
                    }
                    isSdUnformatted = unformatted
                    val adapter = backSdAdapter
                    if (adapter != null && adapter.hasEmptyView()) {
                        // SD records are reloaded only when the state actually changes to
                        // something other than 0, 2 or 4. Repeated reports of the same state do
                        // not reload the list.
                        if (data.sdState != 0L && data.sdState != 4L && data.sdState != 2L
                            && sdState != data.sdState
                        ) {
                            startRefresh(backAdapter?.getCurrentFragment()?.getRefreshLayout())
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
                    dismissDialogs()
                    isStopped = true
                    if (binding.player.isRecording()) {
                        binding.player.stopRecord(true)
                    }
                    if (binding.player.isPlaying()) {
                        binding.player.stopPlay(true)
                    }
                    // In unlocked landscape the control layout is left as it is. In every other
                    // case it is hidden behind the upgrade view.
                    if (isPortrait || isLandscapeLocked) {
                        binding.layoutControl.visibility = View.GONE
                    }
                    binding.layoutUpgrade.visibility = View.VISIBLE
                    binding.tvUpgrade.setText(R.string.ver_uping)
                    binding.tvTip.visibility = View.GONE
                    binding.tvTip.text = ""
                    showStateView(stateUpgrade)
                }
                applyPropertyData(data)
                readAllPropertySuccess(data)
            }
        }
    }
    private var isFirstResume = true
    private var showControls = true
    private val presetList by lazy(StreamActPresetDataList)
    private val presetAdapter by lazy { PresetAdapter(presetList) }

    @JvmField
    val launchIntent = Intent()
    private var lastOrientation = -1
    private var countdownSeconds = 120
    val handler: Handler = MyHandler(this)

    /**
     * The zoom hint runs as a chain of three 250 ms steps, about 750 ms in all: grow to 1.3, then
     * shrink from 1.0 to 0.76, then fade out.
     */
    private val animatorZoom101ZoomOut by lazy {
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(binding.ivZoom101Click, "scaleX", 1.0f, 1.3f).setDuration(250L),
            ObjectAnimator.ofFloat(binding.ivZoom101Click, "scaleY", 1.0f, 1.3f).setDuration(250L)
        )
        set.addListener(ZoomOutAnimationEndListener(this))
        set
    }

    val animatorZoom101ZoomIn by lazy {
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(binding.ivZoom101Click, "scaleX", 1.0f, 0.76f).setDuration(250L),
            ObjectAnimator.ofFloat(binding.ivZoom101Click, "scaleY", 1.0f, 0.76f).setDuration(250L)
        )
        set.addListener(ZoomInAnimationEndListener(this))
        set
    }

    val alphaZoom101Anim by lazy {
        val animator = ObjectAnimator.ofFloat(binding.ivZoom101Click, "alpha", 1.0f, 0.0f)
        animator.duration = 250L
        animator.addListener(AlphaZoom101AnimationEndListener(this))
        animator
    }

    private val stateLoading = 1
    private val stateOffline = 2
    private val stateSleep = 3
    private val stateUpgrade = 4
    private val stateSimExpired = 5
    private val stateError = 6
    private val netStatListener = OnNetStatListener { status -> onNetStatChanged(status) }
    private var fullWidthPx = 0
    private var isDragging = false
    private var sdChannel = -1
    private var isAnimating = true
    private var isActivityAlive = false
    private var isFullScreen = false
    private var cloudPageIndex2 = 0
    private var zoomState = 0
    private var isPaused2 = false
    private var isPaused3 = false
    private var isMuted = false
    private var isPullingDown = false
    private var isFullScreen2 = false
    private var audioOff = false
    private var isFirstLoad2 = true
    private var isPullingUp = false
    var isLandscape2 = false

    private val autoHideMessage = 2
    private val minZoom = 5
    private val minZoom2 = 6
    private var errorCode=0
    private var sdPageCount=0

    /**
     * Replaced from sdState on every property read, with -1 when absent.
     */
    private var frameTime: Long = 1
    private val readPropertyRetryMessage = 3

    private var screenWidth = 0
    private var screenHeight = 0
    private var touchStartX = 0f
    private var recordIndex = 0
    private var recordCount = 0
    private var lastClickTime = 0L
    private var isTalking = false
    private var scrollEventListener: ScrollGestureListener.ScrollEventListener? = null
    private var scaleEventListener: ScaleGestureListener.ScaleEventListener? = null
    private var touchStartY = 0f
    private var seekProgress = 0
    private var pageIndex = 0
    private var downloadProgress = 0
    private var recordStartTime = 0L
    var lastScale = 0f
    private var isRecording = false
    private var seekTime = 0L
    private var countDownDisposable: Disposable? = null
    private var zoomPosition = 0
    private var selectedDayIndex = -1
    private var selectedEventIndex = -1
    private var videoWidth = 0
    private var videoHeight = 0

    // 设备特性标志
    var specialScreenFlag = false

    private var isFlipScreen = false

    var isPip = false


    private var isSoundPlaying = false

    var hasFunctionFlag40000 = false

    private var isCloudStorageLoaded = false


    private var isTrackHintShown = false



    private var idleTime: Long = 0

    private var buyContentDialog: DialogDes_1? = null

    private var isFirstStart = false

    private var lastSwipeTime: Long = 0



    private var streamState = 0
    private var touchX = 0f
    private var touchY = 0f
    private var cloudSelectIndex = 0
    private var videoRotation = 0

    //请求麦克风权限中
    private var isRequestingMic = false

    //回放重试次数
    private var playbackRetryCount = 0
    private var playbackState = 0
    private var isRecordingVideo = false
    private var isPtzCalibrated = false
    private var zoomLevel = 0
    private var sdFormatDialog: DialogDes_1? = null

    //当天起始时间（秒）
    private var dayStartTime: Long = 0
    private var isLocal = false
    private var loopDisposable: Disposable? = null
    private var channelCount = 0

    //上次自动对焦时间
    private var lastAutoFocusTime: Long = 0
    private var isProgressUpdateEnabled = true
    private var isSpeakEnabled = false
    private var fakeLoadingDisposable: Disposable? = null
    private var zoomEnabled = false
    private var lensZoomEnabled = false
    private var hasFeatureFlag40000 = false
    private var cloudStartTime: Long = 0
    var scale = 0f
    private var isInSubview = false
    private var mSplitIsBack = false
    private var selectedTime: Long = -1L
    private var cloudContext: String = ""
    private var selectedDateIndex = -1
    private var zoomStep = 0
    val maxWidth = 4
    private var playerScale: Float = 0f
    private var talkMode: Int = 0
    private var recordMode: Int = 0
    private var isSilent: Boolean = false
    private var qualityLevel: Int = 0
    private var isPtzMode: Boolean = false
    private var lastTouchX: Int = 0
    private var moveDirection: Int = 0
    private var sdCardStatusText: String? = null
    private var moveDistance: Float = 0f
    private var isSdLoaded: Boolean = false
    private var loadDisposable: Disposable? = null
    private var isFirstShow: Boolean = true
    private var eventTypesString: String = ""

    // 0: no SD card, 4: SD card is being formatted
    private var sdStatus: Long = 1L

    private var lastTouchY: Int = 0

    private val hideAnimator by lazy {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    binding.centerButton, "alpha", 1f, 0f
                ),
                ObjectAnimator.ofFloat(
                    binding.loadingView, "alpha", 1f, 0f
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
                ObjectAnimator.ofFloat(binding.loadingView, "alpha", 0f, 0.0f)
            )

            duration = 500

            // The button is made visible and enabled as the fade-in starts, otherwise the alpha
            // change would not be seen.
            doOnStart {
                binding.centerButton.visibility = View.VISIBLE

                binding.centerButton.isClickable = true

                binding.centerButton.isEnabled = true
                binding.loadingView.visibility = View.GONE
            }
        }
    }

    private val alphaAnim: ObjectAnimator by lazy {
        // Alpha goes 1 to 0 to 1 over 800 ms at a constant rate, a single blink.
        ObjectAnimator.ofFloat(binding.ivStreamLiveFull, "alpha", 1f, 0f, 1f).apply {
            duration = 800
            interpolator = LinearInterpolator()
        }
    }

    private var sdPlayState = 0
    private var scaleFactor = 0f
    private var viewWidth = 0
    private var isCloudPlaying = false
    private var disposable: Disposable? = null
    private val UPDATE_PROGRESS = 1

    private var isSpeaking = false

    private var fullScreen = false

    private var state: String? = null

    private var isSpeaker = false

    private var touchDownX = 0f

    private var playType = 0

    private var signalLevel = 0

    private var lastX = 0f

    private var lastY = 0f

    private var videoType = 0

    private var showTools = true


    private var sdClickEnabled = true



    private var openLinks = false











    private var videoScale = 0f

    private var selectedPosition = 0


    private var scaleCount = 0





    private var downX = 0f

    private var downY = 0f


    private var canOperate = true

    private var talkBackStatus = -1

    private var isScaled = false





    private var backPageIndex = 0
    private var zoomAnimDisposable: Disposable? = null
    private var iconHidden = false
    private var activeRecordingId = ""


    private var cacheLongZoom = 0


    // Scale at which the player fills the play area
    var fitScale = 0f
    private var liveLabelTopMargin = 0
    private var isAnimaStart = false
    private var confirmDialog2: DialogConfirm? = null
    private var scrollOffset = 0
    private var helpDialog: DialogDes_1? = null
    private var currentScale = 0f
    private var isReady = false
    private var isInitialized = true
    var backMode = 0
        private set
    private var sdEventIndex = 0
    /** Retries of the cloud and the SD-card date queries. */
    private var sortType = 0
    private var pageCount = 0
    private var isDetailedOpen = false
    private var hideLiveTools = false
    private var hasUltraHd = false
    /**
     * -1 means no level is set, so the definition popup falls back to the stored preference.
     */
    private var definitionLevel = -1
    private var micState = 0
    private var isPanelExpanded = false

    private var m_viewMode = 0
    private var hostFlag = 0
    private var liveChannel = 0
    private var isPauseFromScreenStatus = false
    private var isPauseFromOnRequestPermission = false
    private var speedIndex = 0
    private var sdStartTime = 0L
    private var sdEndTime = 0L
    private var offlineDialog: DialogDes_1? = null
    private var hostPowerOffDialog: DialogDes_1? = null
    private var touchDownY = 0f
    private var isFirstFromMainDev = false
    private var talkState = 0
    private var userId: Long = 0
    private var talkDisposable: Disposable? = null
    private var cloudChannel = -1
    private var isPtzShown = false
    private var streamQuality = 0
    private var isMute = false
    private var recordFilePath: String? = null
    private var playStartTime = 0L
    private var playEndTime = 0L
    private var sdDay = ""
    private var cloudDay = ""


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
                            errorCode = 100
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
                                    launchIntent.putExtra("EXTRA_DELETE", true)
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
                onDesDialogClick(view)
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
        finishPlayback()
    }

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
            binding.cloudTimeline.setMoving(false)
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
        val cloudData = adapter.data[position]
        // This assumes the ruler's part list lines up index for index with the cloud adapter data.
        // A shorter list, or a part that is not DataTimeLight, throws here.
        sdChannel = (binding.cloudTimeline.getTimePartList()[position] as DataTimeLight).type
        binding.videoView.setVisibility(View.VISIBLE)
        resetPlayerUi()
        binding.ivStreamLiveFullMute.setImageResource(
            if (binding.videoView.isMuted()) R.mipmap.mip_stream_full_mute_off else R.mipmap.mip_stream_full_mute_on
        )
        resetAndBindGestures()
        setLiveMode(false)
        // 重置选中项
        selectedIndex = -1

        // 重置列表状态
        val dataIterator = dataBackSdList.iterator()
        while (dataIterator.hasNext()) {
            val item = dataIterator.next()
            item.setItemSwitched(false)
        }
        backSdAdapter?.let { it.notifyItemRangeChanged(0, it.data.size) }

        // 更新点击状态
        val cloudDataIterator: Iterator<CloudData> = cloudDatas.iterator()
        while (cloudDataIterator.hasNext()) {
            val data = cloudDataIterator.next()
            data.isClicked = false
        }
        cloudData.isClicked = true
        // 刷新云端数据列表
        adapter.notifyItemRangeChanged(0, adapter.data.size)

        // Keep the tapped item in view inside the list.
        backAdapter?.getCurrentFragment()?.getRecyclerView()?.scrollToPosition(position)

        binding.playErrorLayout.setVisibility(View.GONE)
        binding.layoutBackEmpty.setVisibility(View.GONE)
        binding.loadingView.setVisibility(View.VISIBLE)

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
                                playCloudVideo(cloudData)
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
            binding.ivTrackTip.post(Runnable { resetZoomView(this) })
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
        binding.clStreamEquipmentSignal.setVisibility(View.VISIBLE)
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
        sdRecordSaveList.add(String.format("%s%s%s", recordDir, File.separator, formattedNow))
        return binding.player.startRecord(
            recordDir,
            formattedNow.toString(),
            createRecordListener(recordDir, formattedNow.toString())
        )
    }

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
        UtilOther.setFullScreen(!isPortrait, this)
        binding!!.toolbar.visibility = if (isPortrait) View.VISIBLE else View.GONE
        binding!!.portraitPanel.visibility = if (isPortrait) View.VISIBLE else View.GONE
        binding!!.centerOverlay.visibility = View.GONE
        binding!!.zoomIndicator.visibility = View.GONE
        if (isLandscape) {
            aspectRatio = 1f
            batteryLevel = 1f
        }
        val gLp: ConstraintLayout.LayoutParams = binding!!.clPlayRoot.layoutParams as ConstraintLayout.LayoutParams
        val bLp: ConstraintLayout.LayoutParams = binding!!.videoView.layoutParams as ConstraintLayout.LayoutParams
        val ijkParams: ConstraintLayout.LayoutParams = binding!!.player.layoutParams as ConstraintLayout.LayoutParams
        val tvStreamLp: ConstraintLayout.LayoutParams = binding!!.streamInfoLabel.layoutParams as ConstraintLayout.LayoutParams
        gLp.verticalBias = 0.0f
        if (isPortrait) {
            handler.removeMessages(autoHideMessage)
            gLp.width = -1
            gLp.bottomToBottom = View.NO_ID
            gLp.leftToLeft = View.NO_ID
            gLp.rightToRight = View.NO_ID
            if (isLandscape) {
                UtilToolBar.setStatusBarColor(this, 0, false)
                // cloudState is used as the toolbar height unless isFullScreen2 is set.
                val toolbarH: Int = if (isFullScreen2) binding!!.topBar.height else cloudState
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
                gLp.topToBottom = binding!!.toolbar.id
                gLp.topToTop = View.NO_ID
                if (screenRatio < 1.5f) {
                    // The cap is the larger of a 16:9 panel plus 60px and half the screen. For
                    // example, 1600x2000 (ratio 1.25) gives max(960, 1000) = 1000.
                    val minPanel: Int = screenW * 9 / 16 + 60
                    val halfH: Int = screenH / 2
                    gLp.matchConstraintMaxHeight = max(minPanel.toDouble(), halfH.toDouble()).toInt()
                }
            }
            if (binding!!.player.visibility == View.VISIBLE && playMode == 0) {
                binding!!.liveMenu.visibility = View.VISIBLE
                if (!audioOff) {
                    binding!!.audioSwitch.visibility = View.VISIBLE
                }
                // By Kotlin precedence this reads (portrait and not isLongShort) or (landscape or
                // isLongShort, with a channel chosen and the user as host). A channel of -1 never
                // shows the button in the second case.
                if (!isLandscape && !getUserDevice().device.isLongShort || ((isLandscape || getUserDevice().device.isLongShort) && channel != -1 && getUserDevice().isHost)) {
                    binding!!.hostSettingButton.visibility = View.VISIBLE
                }
                binding!!.channelButton.visibility = View.VISIBLE
                binding!!.rockerView.visibility = View.GONE
                binding!!.clStreamLiveShake.visibility = View.GONE
                if (isLandscape) {
                    layoutPtzButton()
                    layoutPortrait()
                } else {
                    binding!!.landscapeMenu.visibility = View.GONE
                    binding!!.landscapeLeftPanel.visibility = View.GONE
                    binding!!.landscapeRightPanel.visibility = View.GONE
                    binding!!.landscapeLeftPanel.visibility = View.GONE
                    binding!!.landscapeRightPanel.visibility = View.GONE
                    binding!!.landscapeBottomBar.visibility = View.GONE
                    binding!!.clStreamLiveShake.visibility = View.GONE
                }
            } else if (binding!!.player.visibility == View.VISIBLE && (playMode == 1) || (binding!!.videoView.visibility == View.VISIBLE && playMode == 2)) {
                binding!!.floatingBar.visibility = View.VISIBLE
                binding!!.playbackBar.visibility = View.VISIBLE
                handler.removeMessages(autoHideMessage)
                // Removing first keeps a single pending auto-hide, so the 4999 ms timer restarts
                // instead of stacking.
                handler.sendEmptyMessageDelayed(autoHideMessage, 4999L)
            }
            binding!!.fullScreenBar.visibility = View.GONE
            binding!!.fullScreenLeftBar.visibility = View.GONE
            binding!!.fullScreenRightBar.visibility = View.GONE
            binding!!.fullScreenPtz.visibility = View.GONE
            binding!!.fullScreenMenu.visibility = View.GONE
            binding!!.fullScreenPanel.visibility = View.GONE
            val zoomParams: ConstraintLayout.LayoutParams = binding!!.floatingBar.layoutParams as ConstraintLayout.LayoutParams
            // Re-anchored only when the other branch left the bar attached to the right
            // (leftToLeft cleared), so repeated calls keep the current margins.
            if (zoomParams.leftToLeft == View.NO_ID) {
                zoomParams.leftToLeft = R.id.cl_play_root
                zoomParams.rightToRight = View.NO_ID
                if (isLandscape) {
                    zoomParams.topMargin = playState
                } else {
                    zoomParams.topMargin = SizeUtils.dp2px(16.0f)
                }
                binding!!.floatingBar.layoutParams = zoomParams
            }
            tvStreamLp.leftMargin = 0
            tvStreamLp.topToTop = View.NO_ID
            tvStreamLp.bottomToBottom = View.NO_ID
            tvStreamLp.topMargin = SizeUtils.dp2px(9.0f)
            tvStreamLp.leftToLeft = R.id.tv_stream_lives
            // leftToLeft holds R.id.tv_stream_lives here, so the label sits below that view and
            // aligns with its left edge.
            tvStreamLp.topToBottom = tvStreamLp.leftToLeft
            if (binding!!.streamInfoLabel.visibility == View.VISIBLE) {
                binding!!.streamInfoLabel.visibility = View.GONE
            }
        } else {
            val decorW: Int = ScreenUtils.getScreenWidth()
            val decorH: Int = ScreenUtils.getScreenHeight()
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
                binding!!.playbackBar.visibility = View.VISIBLE
                handler.removeMessages(autoHideMessage)
                handler.sendEmptyMessageDelayed(autoHideMessage, 4999L)
            } else {
                showControls()
            }
            val progressLp: ConstraintLayout.LayoutParams = binding!!.fullScreenBar.layoutParams as ConstraintLayout.LayoutParams
            // playMode 2 anchors to ijkPlayer. Modes 0 and 1 use nPlayer, matching the width
            // choice used for the margin below.
            progressLp.leftToLeft = if (playMode != 0 && playMode != 1) binding!!.videoView.id else binding!!.player.id
            binding!!.fullScreenBar.layoutParams = progressLp
            binding!!.fullScreenBar.visibility = View.VISIBLE
            binding!!.liveMenu.visibility = View.GONE
            binding!!.audioSwitch.visibility = View.GONE
            binding!!.hostSettingButton.visibility = View.GONE
            binding!!.noticeBar.visibility = View.GONE
            binding!!.bannerView.visibility = View.GONE
            if (!isLandscape || isFullScreen2) {
                binding!!.channelButton.visibility = View.GONE
            }
            val zoomParams: ConstraintLayout.LayoutParams = binding!!.floatingBar.layoutParams as ConstraintLayout.LayoutParams
            zoomParams.leftToLeft = View.NO_ID
            zoomParams.rightToRight = R.id.cl_play_root
            val halfW: Int = decorW / 2
            val playerWidth: Int = if (playMode != 0 && playMode != 1) bLp.width else ijkParams.width
            // Puts the bar's end 8dp inside the right edge of the centred player. For example,
            // decorW 2400 and player 1920 gives 1200 - 960 = 240px plus 8dp.
            zoomParams.setMarginEnd(halfW - playerWidth / 2 + SizeUtils.dp2px(8.0f))
            zoomParams.topMargin = SizeUtils.dp2px(16.0f)
            binding!!.floatingBar.layoutParams = zoomParams
            tvStreamLp.topMargin = 0
            tvStreamLp.topToBottom = View.NO_ID
            tvStreamLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            tvStreamLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            tvStreamLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            tvStreamLp.leftMargin = SizeUtils.dp2px(11.0f)
        }
        // The params were mutated in place. Reassigning them is what requests a new layout with
        // the changes.
        binding!!.clPlayRoot.layoutParams = gLp

        binding!!.videoView.layoutParams = bLp
        binding!!.player.layoutParams = ijkParams
        binding!!.streamInfoLabel.layoutParams = tvStreamLp
        layoutPlayerControls()

        // Posted to nPlayer's queue so gesture binding runs after the new layout params have been
        // handed to the views.
        binding!!.player.post { this.relayoutAfterPost() }
    }

    private fun relayoutAfterPost() {
        resetAndBindGestures()
    }

    /**
     * The icon is always reset; recording views are hidden and recording stopped only if a
     * recording is running.
     */
    private fun resetRecordUi() {
        binding!!.ivStreamLiveRecord.setImageResource(R.mipmap.mip_record_off_white)
        if (binding!!.player.isRecording()) {
            binding!!.recordTimeLayout.visibility = View.GONE
            binding!!.ivStreamLiveRecordPoint.visibility = View.GONE
            binding!!.player.stopRecord(true)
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
        binding!!.liveOverlay.visibility = View.GONE
        binding!!.liveHint.visibility = View.GONE
        selectedIndex = position
        val item: PlayBackData = adapter.data[position]
        lastPlayTime = item.startTime
        // Held false while switching items and set back to true at the end of this method.
        isFirstLoad2 = false
        backAdapter?.getCurrentFragment()?.getRecyclerView()?.scrollToPosition(position)
        resetRecordIcons()
        stopTalkIfNeeded(true)
        if (binding!!.player.isPlaying()) {
            binding!!.player.pause()
        }
        if (binding!!.videoView.visibility == View.VISIBLE) binding!!.videoView.pause()
        binding!!.player.visibility = View.VISIBLE
        resetPlayerUi()
        if (binding!!.player.isPlaybackMute()) {
            binding!!.ivStreamLiveFullMute.setImageResource(R.mipmap.mip_stream_full_mute_off)
        } else {
            binding!!.ivStreamLiveFullMute.setImageResource(R.mipmap.mip_stream_full_mute_on)
        }
        binding!!.videoView.visibility = View.GONE
        binding!!.playbackTools.visibility = View.VISIBLE
        binding!!.ivStreamLiveRecord.visibility = View.VISIBLE
        binding!!.playbackSeekLayout.visibility = View.VISIBLE
        binding!!.playbackBar.visibility = View.GONE
        // An active playback session is seeked in place. Otherwise live is stopped first, so the
        // two never run on nPlayer at once.
        if (binding!!.player.isPlaybackPlaying()) {
            binding!!.player.seekPlayBack(playStartTime, item)
        } else {
            if (binding!!.player.isLivePlaying()) {
                binding!!.player.stopPlay(false)
            }
            binding!!.player.startPlayBack(item.startTime, 0L, item)
        }
        binding!!.ivPlayPause.setImageResource(R.drawable.vector_ijk_pause)
        // Truncated to Int and used as both seek bar maximum and total label. For example, 3600
        // gives max 3600.
        val durationSec: Int = (item.endTime - item.startTime).toInt()
        binding!!.tvCurrentTime.text = UtilTime.formatDuration(0L, true)
        binding!!.tvTotalTime.text = UtilTime.formatDuration(durationSec.toLong(), true)
        binding!!.seekBar.max = durationSec
        binding!!.seekBar.progress = 0
        setLiveMode(false)
        // Deselects any cloud clip so only the chosen SD item shows as selected.
        cloudIndex = -1
        for (cloud: CloudData in cloudDatas) {
            cloud.isClicked = false
        }
        // The argument with !! is evaluated only when the receiver is non-null, so a missing cloud
        // adapter skips the whole call.
        backCloudAdapter?.notifyItemRangeChanged(0, backCloudAdapter!!.data.size)
        for (sdItem: PlayBackData in dataBackSdList) {
            sdItem.isItemSwitched = false
        }
        item.isItemSwitched = true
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
            me.setViewClickListener { view -> onPresetNameConfirm(isNew, me, pos, position, view) }
        }
        val dlg: DialogInput? = inputDialog
        // Showing a fragment that is already added throws IllegalStateException, so an open dialog
        // is left as is.
        if (dlg != null && !dlg.isAdded) {
            dlg.show(getSupportFragmentManager(), DialogInput::class.java.name)
        }
    }

    private fun toggleControls() {

        if(playMode==0){
            // In portrait, taps do nothing in playMode 0.
            if(isPortrait)return
            binding.gStreamFull.apply {
                // Hiding y hides every overlay unconditionally, while showing it restores each one
                // only when its own condition holds.
                val isShow=visibility==View.VISIBLE
                visibility=if(isShow)View.GONE else View.VISIBLE
                if (isShow) {
                    binding.ivStreamLiveFullSpeak.setVisibility(View.GONE)
                    binding.tvStreamLiveFullKb.setVisibility(View.GONE)
                    binding.ivFullDefinition.setVisibility(View.GONE)
                    binding.sdSpeed.setVisibility(View.GONE)
                    binding.vrStreamLiveFullShake.setVisibility(View.GONE)
                    binding.recordPageIndexTv.setVisibility(View.GONE)
                    binding.ivFullZoomIn.setVisibility(View.GONE)
                    binding.ivFullZoomOut.setVisibility(View.GONE)
                    binding.clZoomPanel.setVisibility(View.GONE)
                    binding.ivStreamLiveFullZoomAnim.setVisibility(View.GONE)
                }else{
                    if (!isAudioMuted)binding.ivStreamLiveFullSpeak.setVisibility(View.VISIBLE)
                    if (!audioOff)binding.tvStreamLiveFullKb.setVisibility(View.VISIBLE)
                    // O shows in portrait on devices that are not isLongShort(). In landscape or
                    // on isLongShort() devices it shows only when a channel is set and the user is
                    // host. The same rule is used in setLiveMode.
                    if (!isLandscape2&&!userDevice.device.isLongShort() ||(isLandscape2||userDevice.device.isLongShort()) && channel != -1 &&userDevice.isHost()){
                        binding.ivFullDefinition.setVisibility(View.VISIBLE)
                    }
                    if(binding.clStreamEquipmentEthernet.visibility==View.VISIBLE)binding.sdSpeed.setVisibility(View.VISIBLE)
                    if(fullscreenMode){
                         binding.vrStreamLiveFullShake.post {
                             updateLabelVisibility()
                         }
                        binding.vrStreamLiveFullShake.setVisibility(if(controlsHidden)View.GONE else {
                            if(userDevice.isHost()) View.VISIBLE else {
                                val authConfig=userDevice.authConfig
                                // A null authConfig counts as ptz != 0, so x1 is shown.
                                if(authConfig?.ptz!=0) View.VISIBLE else View.GONE
                            }
                        })
                    }
                    if (isFullscreen||isFullScreen){
                        // zoomState 0 uses W and X, a positive value uses x and V, and a negative
                        // value shows neither pair.
                        if(zoomState==0){
                            binding.ivFullZoomIn.setVisibility(if(controlsHidden)View.GONE else View.VISIBLE)
                            binding.ivFullZoomOut.setVisibility(if(controlsHidden)View.GONE else View.VISIBLE)
                        }else if(zoomState>0) {
                            binding.clZoomPanel.setVisibility(if(controlsHidden)View.GONE else View.VISIBLE)
                            binding.ivStreamLiveFullZoomAnim.setVisibility(if(controlsHidden)View.GONE else View.VISIBLE)
                        }
                    }
                    scheduleHideControls(binding.vrStreamLiveFullShake.getWidth())
                }
            }
        }else{
            binding.playbackBar.apply {
                val isShow=visibility==View.VISIBLE
                visibility=if(isShow)View.GONE else View.VISIBLE
                if(!isShow){
                    // The pending hide is cleared first so that repeated taps restart the roughly
                    // five-second timer instead of stacking hides.
                    this@StreamAct.handler.removeMessages(autoHideMessage)
                    this@StreamAct.handler.sendEmptyMessageDelayed(autoHideMessage,4999L)
                }
            }
        }
    }

    private fun onPresetNameConfirm(uploadSnapshot: Boolean, dialog: DialogInput, presetIndex: Int, presetMode: Int, view: View?) {
        // It is dismissed only while attached, so a second confirm after it is gone does nothing.
        inputDialog?.takeIf { it.isAdded }?.dismiss()
        showLoadingDialog()
        binding ?: return
        if (uploadSnapshot) {
            // Once the picture is stored the preset is added under the name typed in.
            val observer = PresetNameObserver(this, dialog, presetIndex, presetMode)
            disposables.add(observer)
            // part stays null when there is no render view or frame, and the request is still sent
            // without a file.
            var part: MultipartBody.Part? = null
            val renderView: TextureView? = binding.player.renderView
            if (renderView != null) {
                val bitmap = renderView.bitmap
                if (bitmap != null) {
                    // only the upper half of the frame is kept
                    val bitmap1 = if (isLandscape2) Bitmap.createBitmap(bitmap, 0, bitmap.height / 2, bitmap.width, bitmap.height / 2) else bitmap
                    val stream = ByteArrayOutputStream()
                    // JPEG at quality 50; the resulting byte count is logged below.
                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 50, stream)
                    val bytes = stream.toByteArray()
                    UtilLog.debug(dialog.javaClass.name, " byteArray.size : " + bytes.size)
                    part = MultipartBody.Part.createFormData("file", "image.jpg",
                        bytes.toRequestBody("image/jpg".toMediaTypeOrNull(), 0, bytes.size))
                }
            }
            // The tid is passed through UtilAes.d and the preset index is sent as a string.
            UtilHttp.getInstance().uploadPart(2, observer, 2, part, UtilAes.encrypt(userDevice.device.getTid()), presetIndex.toString())
        } else {
            val name = if (TextUtils.isEmpty(dialog.getInput())) dialog.getHintText() else dialog.getInput()
            setPresetProperty(presetIndex, name!!, false, false, presetMode)
        }
    }

    fun readAllProperty() {
        binding ?: return
        binding.player.readAllProperty(object : OnResult1Listener<PropertyData> {
            override fun onStart() {

            }

            override fun onSuccess(t: PropertyData) {
                readAllPropertySuccess(t)
            }

            override fun onError(code: Int, msg: String) {
                // Error -4032 ends the screen. errorCode becomes 100, its live recording stops, and
                // confirming the dialog finishes the activity. It returns before
                // onPropertyLoadFailed, so no retry is queued.
                if (code==-4032){
                    errorCode=100
                    binding.player.stopLiveRecord(true)
                    // The dialog is created once and reused. The click handler is reset on every
                    // error, and the isAdded check keeps a second error from showing it twice.
                    if (confirmDialog==null){
                        confirmDialog=DialogConfirm(getString(R.string.prompt),getString(R.string.http_code_4032),false)
                    }
                    confirmDialog!!.setViewClick { view -> confirmDialog!!.dismiss();finish() }
                    if (!confirmDialog!!.isAdded) confirmDialog!!.show(supportFragmentManager,javaClass.name)
                    return
                }
                onPropertyLoadFailed(code,msg)
            }

        })
    }

    private fun setLiveMode(isLive: Boolean) {
        binding.ivFingerTrack.setVisibility(View.GONE)
        binding.ivZoom101Click.setVisibility(View.GONE)
        if (binding.playErrorLayout.visibility==View.VISIBLE)binding.playErrorLayout.visibility=View.GONE
        if (binding.tvNoVideoTips.visibility==View.VISIBLE)binding.tvNoVideoTips.visibility=View.GONE
        if (isLive){
            binding.tvStream2Live.setVisibility(View.GONE)
            binding.playbackBar.setVisibility(View.GONE)
            binding.clLiveBottom.setVisibility(View.VISIBLE)
        }else{
            // In landscape without isFullScreen2, m keeps its current visibility.
            if(!isLandscape2||isFullScreen2) binding.clLiveBottom.setVisibility(View.GONE)
            binding.vrStreamLiveFullShake.setVisibility(View.GONE)
            binding.ivFullZoomIn.setVisibility(View.GONE)
            binding.ivFullZoomOut.setVisibility(View.GONE)
            binding.ivFinger.setVisibility(View.GONE)
            binding.ivStreamTrackSmall.setVisibility(View.GONE)
            binding.clZoomPanel.setVisibility(View.GONE)
            binding.ivDefinition.setVisibility(View.GONE)
        }
        if(isPortrait){
            if (!isLandscape2&&!userDevice.device.isLongShort() ||(isLandscape2||userDevice.device.isLongShort()) && channel != -1 &&userDevice.isHost()){
                binding.ivDefinition.setVisibility(if(isLive)View.VISIBLE else View.GONE)
            }
            binding.ivStreamLiveMute.setVisibility(if(isLive)View.VISIBLE else View.GONE)
            binding.ivStreamLiveFull.setVisibility(if(isLive)View.VISIBLE else View.GONE)
            binding.tvStreamLives.setVisibility(if(isLive)View.VISIBLE else View.GONE)
            if (!audioOff)binding.tvSpeed.setVisibility(if(isLive)View.VISIBLE else View.GONE)

            if (fullscreenMode){
                binding.clStreamShake.setVisibility(if(((!userDevice.isHost() && userDevice.authConfig?.ptz==0) || !isLive))View.GONE else View.VISIBLE)
            }
            // The subscription is disposed only if it is still active.
            subscription?.takeIf { !it.isDisposed }?.dispose()
            binding.layoutLinkage.setVisibility(View.GONE)
        }
    }


    private fun applyNetworkType(network:Boolean){
        // If no ComMainAct is found, nothing is launched.
        val activity: AppCompatActivity? = UtilActivity.getInstance().findActivity("ComMainAct")
        if (activity!=null){
            val comMainAct = activity as ComMainAct
            val  user: User=comMainAct.user
            val intent= Intent(comMainAct,WebPurchAct::class.java)
            intent.putExtra("EXTRA_USER_DEVICE",userDevice)
            intent.putExtra("EXTRA_USER_ID",user.id)
            intent.putExtra("EXTRA_ACCESSID",user.getTAccessId())
            intent.putExtra("EXTRA_ATC_WEB_TITLE",if (network) getString(R.string.my_4g) else getString(R.string.cloud_buy_title))
            // The page path is built from UtilConst.H5_PATH and the platform file separator, so it is a
            // local file URL.
            val s=if (network)String.format("file://%s%ssouce/buy4gflow.html",UtilConst.H5_PATH, File.separator) else String.format("file://%s%ssouce/buycloud.html",UtilConst.H5_PATH, File.separator)
            intent.putExtra("EXTRA_ATC_WEB_URL",s)
            intent.putExtra("EXTRA_DEVICE_IS_4G",if (network) 1 else 0)
            val list= ArrayList<UserDevice>()
            for (userDevice1 in (comMainAct.deviceList as ArrayList<UserDevice>)){
                if (userDevice1.isHost()){
                    val is4G=userDevice1.device.is4G()
                    // For a cloud purchase the list holds host devices that are not 4G, or 4G
                    // devices with getCanBuyCloud() == 1. For a 4G purchase it holds host 4G
                    // devices only. Non-host devices are never listed.
                    if (!network && (!is4G ||(is4G&&userDevice1.device.getCanBuyCloud()==1)))list.add(userDevice1)
                    if (network && is4G )list.add(userDevice1)
                }
            }
            intent.putExtra("EXTRA_DEVICE_LIST",list)
            isPaused2=true
            startActivity(intent)
            comMainAct.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move)
        }
    }

    private fun onPropertyLoadFailed(code: Int, s: String) {
        // Each failure queues one more retry message 500 ms out, and nothing here caps how many
        // follow.
        handler.sendEmptyMessageDelayed(readPropertyRetryMessage,500)
        UtilLog.error(StreamAct::class.java.name, "readProperty all fail : $code , s : $s")
    }

    private fun setTrackMode(id:Int){
        // For id 1 both track icons use their pressed images, and any other id gives the plain
        // ones.
        cloudPageIndex2=id
        binding.ivStreamTrack.setImageResource(if (id==1) R.mipmap.mip_userdata_track_press else R.mipmap.mip_userdata_track )
        binding.ivStreamTrackSmall.setImageResource(if (cloudPageIndex2==1) R.mipmap.mip_userdata_track_small_press else R.mipmap.mip_userdata_track_small)
    }

    private fun updateLabelVisibility(){
        binding ?: return
        val width=binding.vrStreamLiveFullShake.getWidth()
        // The width is compared in pixels against 36 dp. At or below that width the label is left
        // as it was, never hidden.
        if (width> SizeUtils.dp2px(36F) )binding.recordPageIndexTv.setVisibility(if(controlsHidden)View.GONE else View.VISIBLE)
    }

    /**
     * Picks the initial definition, sets the mute default and attaches the status listener, then
     * starts the live stream.
     */
    private fun createNLivePlayer() {
        val cacheDefinition: Int
        // The definition stored for this device tid always wins. The fallback is 1 only when audio
        // is off and the device is not both ownership 0 and on a local SIM. Otherwise the fallback
        // is 2.
        if (audioOff&&getUserDevice().device.getOwnership()==0 && !getUserDevice().device.isForeignSim()){
            cacheDefinition = UtilSharedPre.getInt("SHARE_DEFINITION_IOT" + getUserDevice().device.getTid(), 2)
        } else if (audioOff) {
            cacheDefinition = UtilSharedPre.getInt("SHARE_DEFINITION_IOT" + getUserDevice().device.getTid(), 1)
        } else {
            cacheDefinition = UtilSharedPre.getInt("SHARE_DEFINITION_IOT" + getUserDevice().device.getTid(), 2)
        }

        var st= cacheDefinition
        // Landscape or long-short devices always use definition 2, and both definition buttons are
        // hidden.
        if (isLandscape||getUserDevice().device.isLongShort()) {
            binding.ivDefinition.setVisibility(View.GONE)
            binding.ivFullDefinition.setVisibility(View.GONE)
            st=2
        }
        // Value 2 shows uhd in full screen and hd otherwise. Any other value shows hd in full
        // screen and sd otherwise.
        if (isFullScreen) {
            binding.ivDefinition.setImageResource(if (st == 2) R.mipmap.mip_stream_live_uhd else R.mipmap.mip_stream_live_hd)
            binding.ivFullDefinition.setImageResource(if (st == 2) R.mipmap.mip_stream_live_uhd_full else R.mipmap.mip_stream_live_hd_full)
        } else {
            binding.ivDefinition.setImageResource(if (st == 2) R.mipmap.mip_stream_live_hd else R.mipmap.mip_stream_live_sd)
            binding.ivFullDefinition.setImageResource(if (st == 2) R.mipmap.mip_stream_live_hd_full else R.mipmap.mip_stream_live_sd_full)
        }
        binding.player.setDefinition( st)
        readAllProperty()
        // These device types always start muted. The icons read the mute state back from the
        // player.
        if (getUserDevice().device.getDevType().contains("J1T1C0") || getUserDevice().device.getDevType().contains("J1T2C0")){
            binding.player.setLiveMute(true)
            binding.ivStreamLiveMute.setImageResource(if (binding.player.isLiveMute()) R.mipmap.mip_stream_mute_on else R.mipmap.mip_stream_mute_off)
            binding.ivStreamLiveFullMute.setImageResource(if (binding.player.isLiveMute()) R.mipmap.mip_stream_live_full_mute_off else R.mipmap.mip_stream_live_full_mute_on)
        }
        // The listener is attached before startLive at the end, so status callbacks from that
        // start reach it.
        binding.player.setOnLiveStatusListener(object : OnLiveStatusListener {
            override fun onLiveCount(number: Int) {
                if (binding == null) return
                // Locale.ENGLISH keeps the count in ASCII digits whatever the device locale.
                binding.tvStreamLives.text = java.lang.String.format(
                    Locale.ENGLISH,
                    "%s: %d",
                    getString(R.string.lives),
                    number
                )
                binding.tvStreamLiveFullLives.text = java.lang.String.format(
                    Locale.ENGLISH,
                    "%s: %d",
                    getString(R.string.lives),
                    number
                )
            }

            override fun onUserData(data: String) {
                if (binding == null) return
                dismissLoadingDialog()
                UtilLog.debug(this::class.java.getName(), " 1 setUserDataListener : " + data)

                // Every branch starts out as an error. Only a result code that a branch recognises
                // clears isErr. Anything left set shows the generic http_code_other_1 toast after
                // the chain.
                var isErr= true
                try {
                    val jsonObject= JSONObject(data);
                    // Replies are matched by substring on the re-serialised JSON, so the order of
                    // these branches matters. A reply that fits no pattern falls to the final else
                    // and clears isErr, so it shows no toast. The "set" pattern stops at "px": and
                    // so matches any px value.
                    if (jsonObject.toString().contains("{\"data\":{\"ptz_cali\":\"start\"}")) {
                        val result = jsonObject.getInt("result")
                        if (result == -103) {
                            isErr=false
                            UtilToast.show(getString(R.string.ptz_calibrationing))
                        } else if (result == -101) {
                            isErr=false
                            UtilToast.show(getString(R.string.device_4g_resetting))
                        } else if (result == -2) {
                            isErr=false
                            UtilToast.show(getString(R.string.zoom_calibration_in_progress))
                        } else if (result == 0) {
                            isErr=false
                            setPtzCalibrationVisible(true)
                        }
                    } else if (jsonObject.toString().contains("{\"data\":{\"ptz_cali\":\"end\"}")) {
                        val result = jsonObject.getInt("result")
                        if(result == 0){
                            isErr=false
                            UtilToast.show(getString(R.string.ptz_calibration_completed))
                            setPtzCalibrationVisible(false)
                        }
                    } else if (jsonObject.toString().contains("{\"data\":{\"ptz_cali\":\"set\",\"px\":")) {
                        val result = jsonObject.getInt("result")
                        if (result ==0) {
                            isErr=false
                            if (binding.player.ptzCalibrationLayout != null&&binding.player.ptzCalibrationLayout?.visibility==View.VISIBLE)
                                binding.player.ptzCalibrationLayout?.nextStep()
                        }
                    }else if (jsonObject.toString().contains("{\"data\":{\"ptz_finger_track\":{\"px\":")) {
                        val result = jsonObject.getInt("result")
                        if (result == -101) {
                            isErr=false
                            UtilToast.show(getString(R.string.device_4g_resetting))
                        } else if (result == -103) {
                            isErr=false
                            UtilToast.show(getString(R.string.ptz_calibrationing))
                        } else if (result == -2) {
                            isErr=false
                            UtilToast.show(getString(R.string.zoom_calibration_in_progress))
                        } else if (result == 1) {
                            isErr=false
                            UtilToast.show(getString(R.string.ptz_fingertracking_Processing))
                        } else if (result == 0) {
                            isErr=false
                        }
                    } else if (jsonObject.toString().contains("{\"data\":{\"ptz_cali_auto\":\"start\"}")) {
                        val result = jsonObject.getInt("result")
                        if (result == -103) {
                            isErr=false
                            UtilToast.show(getString(R.string.ptz_calibrationing))
                        } else if (result == -101) {
                            isErr=false
                            UtilToast.show(getString(R.string.device_4g_resetting))
                        } else if (result == -2) {
                            isErr=false
                            UtilToast.show(getString(R.string.zoom_calibration_in_progress))
                        } else if (result == 0) {
                            isErr=false
                            // Auto calibration uses a fixed 300 for the hint. The zoom calibration
                            // hint at the zoom 100 branch uses the time index that cali_timeout
                            // can set.
                            startCountdown(getString(R.string.ptz_calibration_tips_1), 300)
                            if(!isFullScreen2) binding.ivSwitchScreen.performClick()
                        }
                    }else if (jsonObject.toString().contains("{\"data\":{\"ptz_cali_auto\":\"inquire\"}")) {
                        // An inquire reply never falls back to the generic toast. A non-zero
                        // result shows the calibration-failed message instead.
                        isErr=false
                        val result = jsonObject.getInt("result")
                        if (result == 0) {
                            UtilToast.show(getString(R.string.ptz_calibration_completed))
                        }else {
                            UtilToast.show(getString(R.string.ptz_calibration_failed))
                        }
                    }else if (jsonObject.toString().contains("{\"data\":{\"zoom\":100}")) {
                        val result = jsonObject.getInt("result")
                        if (result == -103) {
                            isErr=false
                            UtilToast.show(getString(R.string.ptz_calibrationing))
                        } else if (result == -101) {
                            isErr=false
                            UtilToast.show(getString(R.string.device_4g_resetting))
                        } else if (result == -2) {
                            isErr=false
                            UtilToast.show(getString(R.string.zoom_calibration_in_progress))
                        } else if (result == 0) {
                            isErr=false
                            startCountdown(getString(R.string.zoom_calibration_tips_1), retryCount)
                            if(!isFullScreen2) binding.ivSwitchScreen.performClick()
                        }
                    } else if (jsonObject.toString().contains("{\"data\":{\"zoom\":101}")) {
                        val result = jsonObject.getInt("result")
                        if (result == -103) {
                            isErr=false
                            UtilToast.show(getString(R.string.ptz_calibrationing))
                        } else if (result == -101) {
                            isErr=false
                            UtilToast.show(getString(R.string.device_4g_resetting))
                        } else if (result == -2) {
                            isErr=false
                            UtilToast.show(getString(R.string.zoom_calibration_in_progress))
                        }else if (result == 0) {
                            isErr=false
                            lastAutoFocusTime = System.currentTimeMillis()
                        } else if (result == 1) {
                            isErr=false
                            UtilToast.show(getString(R.string.ptz_fingertracking_Processing))
                        }
                    }else if (jsonObject.toString().contains("{\"data\":{\"zoom\":200}")) {
                        // A missing "version" counts as 0 and takes the else path. That path
                        // resets the stored zoom version to 0 only when it is not already 0.
                        var version = 0
                        if (jsonObject.has("version")) version = jsonObject.getInt("version")
                        if (jsonObject.has("more_info")) {
                            val more_info = jsonObject.getJSONObject("more_info")
                            if (more_info.has("cali_timeout")) {
                                try {
                                    val cali_timeout = more_info.getInt("cali_timeout")
                                    // Only a positive cali_timeout replaces the time index used by
                                    // the zoom calibration hint. A bad value is logged and ignored
                                    // so the rest of the reply is still handled.
                                    if (cali_timeout > 0) setTimeIndex(this@StreamAct, cali_timeout)
                                } catch (e: Exception) {
                                    UtilLog.error(this::class.java.getName(), "  cali_timeout : $e")
                                }
                            }
                        }
                        if (version > 0) {
                            // A changed version is persisted per device tid and the playback view
                            // is reset. An unchanged version only moves the ruler.
                            if (zoomState != version) {
                                zoomState = version
                                UtilSharedPre.putInt("SHARE_PRE_ZOOM_VERSION_" + getUserDevice().device.getTid(), zoomState)
                                changeVersionZoomWithPortrait()
                            }
                            var result = jsonObject.getDouble("result")
                            if (result >= 0) {
                                // Non-negative results below 1 are clamped to 1 so the position
                                // never goes past lastTrack * 10 - 10.
                                if (result < 1) result = 1.0
                                // The ruler position is (lastTrack - result) * 10, truncated to
                                // Int. For example, lastTrack 5 and result 2.5 give 25, and result
                                // 0.4 is clamped to 1 and gives 40.
                                val pos = (zoomState * 10 - result * 10).toInt()
                                UtilLog.debug(this::class.java.getName(), "  zoom  200 pos : $pos")
                                binding.zoomRuler.scrollToPosition(pos, false)
                                binding.fullZoomRuler.scrollToPosition(pos, false)
                            } else if (result == -1.0) {
                                binding.zoomRuler.setIndicatorShow(false)
                                binding.fullZoomRuler.setIndicatorShow(false)
                            }
                        } else {
                            if (zoomState != 0) {
                                zoomState = 0
                                UtilSharedPre.putInt("SHARE_PRE_ZOOM_VERSION_" + getUserDevice().device.getTid(), zoomState)
                                layoutZoomButtons()
                            }
                        }
                        // A zoom 200 reply never triggers the generic toast, whatever its result.
                        isErr=false
                    }else if (jsonObject.toString().contains("{\"data\":{\"zoom_go\":")) {
                        val result = jsonObject.getInt("result")
                        if (result == 0) isErr=false
                        // For any non-zero result, both rulers snap back to zoomRuler.prePos
                        // before a message is chosen.
                        if (isErr) {
                            val progress = binding.zoomRuler.prePos
                            binding.zoomRuler.scrollToPosition(progress, false)
                            binding.fullZoomRuler.scrollToPosition(progress, false)
                        }
                        // These three codes replace the generic toast with a specific one. Any
                        // other non-zero code gets the generic toast.
                        if (result == -103) {
                            isErr=false
                            UtilToast.show(getString(R.string.ptz_calibrationing))
                        } else if (result == -101) {
                            isErr=false
                            UtilToast.show(getString(R.string.device_4g_resetting))
                        } else if (result == -2) {
                            isErr=false
                            UtilToast.show(getString(R.string.zoom_calibration_in_progress))
                        }
                    }else if (jsonObject.toString().contains("{\"data\":{\"zoom\":0}")) {
                        val result = jsonObject.getDouble("result")
                        // Any non-negative result counts as success. The ruler moves only when
                        // result is at least 1 and a zoom version is known.
                        if (!(result < 0)) {
                            isErr=false
                            if (result >= 1 && zoomState > 0) {
                                val pos = (zoomState * 10 - result * 10).toInt()
                                UtilLog.debug(this::class.java.getName(), "  zoom  0 pos : $pos")
                                binding.zoomRuler.scrollToPosition(pos, false)
                                binding.fullZoomRuler.scrollToPosition(pos, false)
                            }
                        }
                    } else if (jsonObject.toString().contains("{\"data\":{\"hd_sd\":\"get\"}")) {
                        isErr=false
                        val result = jsonObject.getString("result")
                        // "hd" maps to 2 and "sd" maps to 1. Any other string is accepted silently
                        // and changes nothing.
                        if (result == "hd" || result == "sd") {
                            definitionLevel = if (result == "hd") 2 else 1
                            UtilSharedPre.putInt("SHARE_PRE_HD_SD_VERSION_" + getUserDevice().device.getTid(), definitionLevel)
                            // Index 2 shows the uhd icon on series 5 or 6 and the 4k icon on other
                            // series. Index 1 shows the hd icon.
                            binding.ivDefinition.setImageResource(if (definitionLevel == 2)
                                if((getUserDevice().device.series==5||getUserDevice()
                                        .device.series==6)) R.mipmap.mip_stream_live_uhd
                                else R.mipmap.mip_stream_live_4k
                            else R.mipmap.mip_stream_live_hd
                            )
                            binding.ivFullDefinition.setImageResource(if (definitionLevel == 2) if((getUserDevice().device.series==5||getUserDevice()
                                    .device.series==6)) R.mipmap.mip_stream_live_uhd_full
                            else R.mipmap.mip_stream_live_4k_full
                            else R.mipmap.mip_stream_live_hd_full
                            )

                            // The definition button is shown only for the host, and only while a
                            // type-0 player is actually living. Live mode uses ivDefinition and
                            // the other mode uses ivFullDefinition.
                            if (getUserDevice().isHost) {
                                if (isPortrait && playMode==0
                                    && binding.player.isLivePlaying()==true) binding.ivDefinition.visibility = View.VISIBLE
                                if (!isPortrait && playMode==0
                                    && binding.player.isLivePlaying()==true) binding.ivFullDefinition.visibility = View.VISIBLE
                            }
                        }
                    } else if (jsonObject.toString().contains("{\"data\":{\"hd_sd\":\"set\",\"val\":\"hd\"}")) {
                        val result = jsonObject.getInt("result")
                        // The stored choice and the icons change only on result 0. Any other
                        // result gets the generic toast and leaves the popup open.
                        if (result == 0) {
                            isErr=false
                            definitionLevel = 2
                            UtilSharedPre.putInt(
                                "SHARE_PRE_HD_SD_VERSION_" + getUserDevice().device.getTid(),
                                definitionLevel
                            )
                            binding.ivFullDefinition.setImageResource(
                                if((getUserDevice().device.series==5||getUserDevice()
                                        .device.series==6)) R.mipmap.mip_stream_live_uhd_full
                                else R.mipmap.mip_stream_live_4k_full
                            )
                            binding.ivDefinition.setImageResource(
                                if((getUserDevice().device.series==5||getUserDevice()
                                        .device.series==6)) R.mipmap.mip_stream_live_uhd
                                else R.mipmap.mip_stream_live_4k
                            )
                            popupWindow?.takeIf { it.isShowing }?.dismiss()
                        }
                    } else if (jsonObject.toString().contains("{\"data\":{\"hd_sd\":\"set\",\"val\":\"sd\"}")) {
                        val result = jsonObject.getInt("result")
                        if (result == 0) {
                            isErr=false
                            definitionLevel = 1
                            UtilSharedPre.putInt(
                                "SHARE_PRE_HD_SD_VERSION_" + getUserDevice().device.getTid(),
                                definitionLevel
                            )
                            binding.ivFullDefinition.setImageResource(R.mipmap.mip_stream_live_hd_full)
                            binding.ivDefinition.setImageResource(R.mipmap.mip_stream_live_hd)
                            popupWindow?.takeIf { it.isShowing }?.dismiss()
                        }
                    } else if (jsonObject.toString().contains("mt_data")) {
                        // This branch matches "mt_data" anywhere in the reply, so it has to stay
                        // after the more specific patterns. The code is read from data.mt_data,
                        // not from "result".
                        val result =  jsonObject.getJSONObject("data").getInt("mt_data")
                        if (result == -103) {
                            isErr=false
                            UtilToast.show(getString(R.string.ptz_calibrationing))
                        } else if (result == -101) {
                            isErr=false
                            UtilToast.show(getString(R.string.device_4g_resetting))
                        } else if (result == -2) {
                            isErr=false
                            UtilToast.show( getString(R.string.zoom_calibration_in_progress))
                        } else if (result == -200) {
                            isErr=false
                            UtilToast.show(getString(R.string.equipment_rocker_max_angle))
                        } else if (result == -202) {
                            isErr=false
                            UtilToast.show(getString(R.string.device_4g_resetting))
                        } else if (result == 0) {
                            isErr=false
                            // zoom_pos is read from the top level of the reply, next to "data". It
                            // is used only on success.
                            if (jsonObject.has("zoom_pos")) {
                                val zoom_pos = jsonObject.getDouble("zoom_pos")
                                if (zoom_pos >= 1 && zoomState > 0) {
                                    val pos = (zoomState * 10 - zoom_pos * 10).toInt()
                                    UtilLog.debug(this::class.java.getName(), "  zoom_pos zoomVersion : " + zoomState + " , pos : " + pos)
                                    binding.zoomRuler.scrollToPosition(pos, false)
                                    binding.fullZoomRuler.scrollToPosition(pos, false)
                                }
                            }
                            // The one-shot listener is called only on success, and before it is
                            // cleared below.
                            val listener = sendUserDataListener
                            listener?.onSendUserData()
                        } else if (result != -201) {
                            // -201 is the only other code reported as a failure
                            isErr=false
                        }
                        // After any parsed mt_data reply, the listener is dropped and the PTZ
                        // layout is made clickable again, whatever the result.
                        sendUserDataListener = null
                        if (binding != null) {
                            binding.layoutPtz.isClickable = true
                            binding.layoutPtz.isEnabled = true
                        }
                    } else {
                        isErr=false
                    }
                    if (isErr) UtilToast.show(getString(R.string.http_code_other_1))
                } catch (e: JSONException) {
                    UtilToast.show(getString(R.string.http_code_other_1))
                    UtilLog.error(this::class.java.getName(), "setUserDataListener e : $e")
                }
            }

            override fun onError(errLiveRe: Int) {
                UtilLog.debug(this::class.java.getName(), "OnLiveStatusListener onError $errLiveRe , errLiveRe : $errorCode")
                if (binding == null) return
                subscription?.takeIf { !it.isDisposed }?.dispose()
                binding.layoutLinkage.setVisibility(View.GONE)
                // 20015 logs in again through ComMainAct when that activity is found. It does not
                // return, so the retry or error handling below still runs.
                if (errLiveRe == 20015) {
                    // log in to the IoT service again with the current user's credentials
                    val comMainAct = UtilActivity.getInstance().findActivity("ComMainAct")
                    if (comMainAct != null) {
                        comMainAct as ComMainAct
                        val user = comMainAct.getUser()
                        NIot.init(
                            "YOUR_APP_ID", (if (TextUtils.isEmpty(user.phone)) user.email else user.phone)!!,
                            comMainAct.getUser().tAccessId, comMainAct.getUser().tAccessToken, user.mqttConfig
                        )
                    }
                } else if (errLiveRe == 20151) {
                    UtilToast.show(getString(R.string.equipment_other_intercom))
                    binding.player.liveStopTalk(null)
                    binding.ivStreamLiveSpeak.setImageResource(R.mipmap.mip_stream_speak_off)
                    binding.ivStreamLiveFullSpeak.setImageResource(R.mipmap.mip_stream_full_speak_off)
                    return
                }
                // Retries continue 500 ms apart while errorCode is below 4. Each retry passes
                // errorCode + 1 to setErrorCode, read at the time the retry runs.
                if (errorCode < 4) {
                    binding.loadingView.setVisibility(View.VISIBLE)
                    // retry the connection
                    handler.postDelayed({
                        if (binding == null) return@postDelayed
                        errorCode = errorCode + 1
                        binding.player.startLive()
                    }, 500)
                } else if (playMode==0) {
                    binding.layoutLiveInfo.setVisibility(View.GONE)
                    binding.layoutTopTools.setVisibility(View.GONE)
                    binding.layoutHostTools.setVisibility(View.GONE)
                    binding.tvSpeed.setVisibility(View.GONE)
                    binding.ivDefinition.setVisibility(View.GONE)
                    // The live controls stay visible only in playback mode that is not cloud mode.
                    if (!isLandscape2 || isFullScreen2) {
                        binding.layoutLiveControls.setVisibility(View.GONE)
                    }
                    binding.playErrorLayout.setVisibility(View.VISIBLE)
                    // 8000 has its own message. Every other code is shown as a number after the
                    // generic text.
                    if (errLiveRe == 8000) {
                        binding.tvError.setText(getString(R.string.equipment_connect_err_8000))
                    } else {
                        binding.tvError.text = String.format(Locale.ENGLISH, "%s : %d", getString(R.string.equipment_connect_err), errLiveRe)
                    }
                    binding.btnStreamWarnTips.setVisibility(View.VISIBLE)
                    binding.btnStreamWarnTips.setText(R.string.retry)
                    loadState = 0
                }
            }

            override fun onStatus(status: Int) {
                UtilLog.debug(this::class.java.getName(), "OnLiveStatusListener onStatus $status")
                if (binding == null) return
                // Status is handled only for player type 0. Among the statuses, only 2 (loading),
                // 5 (started) and 7 (stopped) do anything.
                if (playMode!=0) return
                when (status) {
                    2 -> binding.loadingView.setVisibility(View.VISIBLE)
                    5 -> {
                        if (getUserDevice().isHost&&frameTime==2L) showSdFormatDialog()

                        errorCode = 3
                        if (!isCloudPlaying) loadSdDates()
                        if (audioOff && getUserDevice().device.getOwnership()==0) checkSimPackage()
                        if (getUserDevice().device.isForeignSim) checkMcc()
                        binding.layoutOffline.visibility = View.GONE
                        fakeLoadingDisposable?.takeIf { !it.isDisposed }?.dispose()
                        if (isLandscape2 || getUserDevice().device.isLongShort()) {
                            if (isFlipScreen || isPip) {
                                if (zoomState > 0) changeVersionZoomWithPortrait()
                                else if (zoomState == 0) layoutZoomButtons()
                                // The zoom 200 query is retried once after 500 ms with no
                                // callback, so a second failure is not retried. The reply is
                                // handled by the zoom 200 branch in onUserData.
                                binding.player.sendUserData("{\"data\":{\"zoom\":200}}") { code, _ ->
                                    if (binding == null) return@sendUserData
                                    if (code != 0) {
                                        handler.postDelayed({
                                            binding.player.sendUserData("{\"data\":{\"zoom\":200}}", null)
                                        }, 500)
                                    }
                                }
                            }
                        }
                        if (isLandscape2) {
                            if (hasFunctionFlag40000 && hasPTZControl && getUserDevice().isHost) {
                                if (isPortrait && !isFullScreen2)
                                    binding.layoutHostTools.visibility = View.VISIBLE
                                if (specialScreenFlag && !isCloudLoaded) {
                                    binding.ivPtzCalibration.visibility = View.VISIBLE
                                    binding.player.setOnPtzCalibrationListener(PtzCalibrationCallback(this@StreamAct))
                                }
                            }
                            binding.ivLinkage.setLinkageSize(
                                binding.layoutLinkageFrame.width * 1.0f / binding.player.width, binding.layoutLinkageFrame
                                    .height * 1.0f / binding.player.height, binding.layoutLinkageFrame.width, binding.layoutLinkageFrame.height
                            )

                            if (!isPortrait || (gestureBinder != null
                                        && gestureBinder!!.getScale() >= 1.5)
                            ) {
                                binding.layoutLinkage.visibility = View.VISIBLE
                                binding.ivLinkage.post({ binding.ivLinkage.setScale(gestureBinder!!.getScale()) })
                            }

                            val renderView: TextureView? = binding.player.renderView
                            // The linkage thumbnail is refreshed once a second from the render
                            // view's current frame. It skips a tick when the view or binding is
                            // missing.
                            subscription = (
                                Observable.interval(1000, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        if (binding == null || renderView == null) return@subscribe
                                        binding.ivLinkage.setImageBitmap(renderView.bitmap)
                                    })

                        }
                        readAllProperty()
                        binding.loadingView.setVisibility(View.GONE)
                        if (isPortrait) {
                            binding.layoutLiveInfo.visibility = View.VISIBLE
                            if (!audioOff) binding.tvSpeed.visibility = View.VISIBLE
                            if (!isLandscape2 && !getUserDevice().device.isLongShort()) {
                                binding.ivDefinition.visibility = View.VISIBLE
                            } else {
                                // -1 means no choice has been stored for this device. The icons
                                // are updated only when a choice exists and the user is the host.
                                definitionLevel = (UtilSharedPre.getInt(
                                    "SHARE_PRE_HD_SD_VERSION_" + getUserDevice().device.getTid(),
                                    -1
                                ))

                                UtilLog.debug(
                                    this::class.java.getName(),
                                    " isUserDataHDSD : " + definitionLevel
                                )
                                if (definitionLevel != -1 && getUserDevice().isHost) {
                                    binding.ivDefinition.setImageResource(if (definitionLevel == 2) if((getUserDevice().device.series==5||getUserDevice()
                                            .device.series==6)) R.mipmap.mip_stream_live_uhd
                                    else R.mipmap.mip_stream_live_4k
                                    else R.mipmap.mip_stream_live_hd
                                    )
                                    binding.ivFullDefinition.setImageResource(if (definitionLevel == 2) if((getUserDevice().device.series==5||getUserDevice()
                                            .device.series==6)) R.mipmap.mip_stream_live_uhd_full
                                    else R.mipmap.mip_stream_live_4k_full
                                    else R.mipmap.mip_stream_live_hd_full
                                    )
                                    if (isPortrait) binding.ivDefinition.visibility = View.VISIBLE
                                    if (!isPortrait) binding.ivFullDefinition.visibility = View.VISIBLE
                                }
                                // Same pattern as the zoom query: one retry after 600 ms, and the
                                // reply lands in the hd_sd get branch.
                                binding.player.sendUserData("{\"data\":{\"hd_sd\":\"get\"}}") { code, msg ->
                                    if (binding == null) return@sendUserData
                                    UtilLog.debug(
                                        this::class.java.getName(),
                                        " isUserDataHDSD : " + definitionLevel + " , get hs_sd ret code : " + code + ", msg : " + msg
                                    )
                                    if (code != 0) {
                                        handler.postDelayed({
                                            if (binding == null) return@postDelayed
                                            binding.player.sendUserData("{\"data\":{\"hd_sd\":\"get\"}}", null)
                                        }, 600)
                                    }
                                }
                            }
                            binding.layoutLiveControls.visibility = View.VISIBLE
                        }

                        if (binding.playErrorLayout.visibility == View.VISIBLE) binding.playErrorLayout.visibility = View.GONE
                        if (binding.layoutSleep.visibility == View.VISIBLE) {
                            binding.layoutSleep.visibility = View.GONE
                        }
                        binding.loadingView.visibility = View.GONE
                        // The minZoom2 message is posted only while playback is paused. It is
                        // removed on status 7 under the same condition.
                        if (audioOff) {
                            cloudStartTime = System.currentTimeMillis()
                            handler.sendEmptyMessage(minZoom2)
                        }
                        stopFakeLoading()
                        // Orientation is unlocked to the sensor only after the stream has started,
                        // 100 ms later.
                        handler.postDelayed({ requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR }, 100)
                    }
                    7 -> {
                        if (isPortrait){
                            binding.layoutTopTools.visibility = View.GONE
                            binding.layoutHostTools.visibility = View.GONE
                            binding.layoutSideTools.visibility = View.GONE
                            binding.layoutFullSideTools.visibility = View.GONE
                        }
                        binding.ivPtzCalibration.visibility = View.GONE
                        binding.layoutZoomTips.visibility = View.GONE
                        binding.layoutCalibrationTips.visibility = View.GONE
                        binding.player.setConnected(false)
                        // When no cloud data is loaded, stopping makes the current back fragment
                        // selectable again and reattaches its refresh layout.
                        if (!isCloudPlaying && cloudDatas.size ==0){
                            val fragment = backAdapter?.getCurrentFragment()
                            if (fragment != null && !fragment.isSelectable()) {
                                if (backAdapter?.getCurrentFragment()
                                        ?.refreshLayout != null
                                ) startRefresh(backAdapter?.getCurrentFragment()?.refreshLayout)
                                backAdapter?.getCurrentFragment()?.setSelectable(true)
                            }
                        }

                        // Stopping tears down the same state that onError clears: the linkage
                        // view, the popup and two-way talk.
                        subscription?.takeIf { !it.isDisposed }?.dispose()
                        binding.layoutLinkage.setVisibility(View.GONE)
                        popupWindow?.takeIf { it.isShowing }?.dismiss()
                        if (audioOff) handler.removeMessages(minZoom2)
                        binding.player.liveStopTalk(null)
                        binding.ivStreamLiveSpeak.setImageResource(R.mipmap.mip_stream_speak_off)
                        binding.ivStreamLiveFullSpeak.setImageResource(R.mipmap.mip_stream_full_speak_off)
                        stopFakeLoading()
                        resetRecordUi()
                    }
                }
            }
        })

        // The speed label updates every 2 seconds as getNetSpeed() / 1024 with two decimals. For
        // example, 2560 shows "2.50 KB/s".
        if (!audioOff) {
            disposables.add(
                Observable.interval(2L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (binding == null) return@subscribe
                        val speed =
                            String.format(
                                Locale.ENGLISH,
                                "%.2f KB/s",
                                binding.player.getNetSpeed() * 1.0f / 1024
                            )
                        binding.tvSpeed.text = speed
                        binding.tvStreamLiveFullKb.text = speed
                    })
        } else {
            binding.tvSpeed.setVisibility(View.GONE)
            binding.tvStreamLiveFullKb.setVisibility(View.GONE)
        }
        binding.player.startLive()
        startFakeLoading()
        // The MCC check runs only for devices flagged as foreign SIM.
        if (getUserDevice().device.isForeignSim) checkMcc()
    }

    /**
     * Both record icons always return to "off". The tips are hidden and recording stopped only
     * when a recording is running.
     */
    private fun resetRecordIcons() {
        binding.ivStreamLiveRecord.setImageResource(R.mipmap.mip_stream_record_off)
        binding.ivStreamLiveFullRecord.setImageResource(R.mipmap.mip_stream_full_record_off)
        if (binding.player.isRecording()) {
            binding.recordTip.visibility = View.GONE
            binding.fullRecordTip.visibility = View.GONE
            binding.player.stopRecord(true)
        }
    }

    /**
     * Applies the property set read from the device to the stream screen: host state, timezone sync,
     * feature flags, the settings list entries and the battery and signal indicators.
     */
    private fun readAllPropertySuccess(propertyData: PropertyData) {
        if (binding == null) return
        UtilLog.debug(StreamAct::class.java.name, "readAllPropertySuccess getHostState : ${propertyData.hostState}")

        if (propertyData.hostState != null) {
            // Host states 10, 45 and 100 all show the upgrading message and close the screen
            // before any other property is applied.
            if (propertyData.hostState == 10) {
                UtilToast.show(getString(R.string.ver_uping))
                finish()
                return
            } else if (propertyData.hostState == 45) {
                UtilToast.show(getString(R.string.ver_uping))
                finish()
                return
            } else if (propertyData.hostState == 100) {
                UtilToast.show(getString(R.string.ver_uping))
                finish()
                return
            }
        }
        if (propertyData.lowBatteryProtectval != null) {
            // Persisted so the protection percentage is available without a fresh property read.
            batteryProtectPercent = propertyData.lowBatteryProtectval!!
            UtilSharedPre.putInt("SHARE_GETBATTERYPROTECTPERCENT_", batteryProtectPercent)
        }
        if (propertyData.timezone != null) {
            val deviceTimezone = UtilTime.getTimeZone().trim { it <= ' ' }
            // "UTC" offsets are rewritten to the "GMT" form so that both strings strip and split
            // the same way.
            if (propertyData.timezone!!.contains("UTC")) {
                propertyData.timezone = propertyData.timezone!!.replace("UTC", "GMT")
            }
            // Only the host brings the device clock in line with the phone. For example, device
            // "GMT+08:00" and phone "GMT+09:00" split into ["+08","00"] and ["+09","00"]; the
            // hours 8 and 9 differ, so the phone's zone is written to the device and mirrored into
            // propertyData once the write succeeds.
            if (propertyData.timezone!!.contains("GMT") && getUserDevice().isHost) {
                try {
                    val deviceTimeOffset = deviceTimezone.replace("GMT", "")
                    val deviceHourMinute = deviceTimeOffset.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    val hostTimeOffset = propertyData.timezone!!.replace("GMT", "")
                    val hostHourMinute = hostTimeOffset.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    // Hours and minutes are compared separately, so "+05:30" against "+05:45" also
                    // triggers a write. An offset without ":" or a non-numeric part throws, and
                    // the catch skips the write.
                    if (hostHourMinute[0].toInt() != deviceHourMinute[0].toInt() ||
                        hostHourMinute[1].toInt() != deviceHourMinute[1].toInt()
                    ) {
                        NIot.writeProperty(
                            getUserDevice().device.tid, "timezone",
                            deviceTimezone, null,
                            StreamActReadAllPropertySuccess(propertyData, deviceTimezone),
                            getUserDevice().device.tVersion
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        var funcList = 0L
        if (propertyData.funcList != null) {
            funcList = propertyData.funcList!!
        }
        // A missing or non-positive list falls back to the value cached under the tid key. With no
        // cached value it is 0, and every feature bit below reads as clear.
        if (funcList <= 0L) {
            funcList = UtilSharedPre.getLong(getUserDevice().device.tid + "_SHARE_FUNC_LIST", 0L)
        }
        // Feature bits reported by the device
        val isSupportKey = funcList and 1L != 0L
        val isNoBattery = funcList and 4096L != 0L
        val isSupportAudio = funcList and 32L != 0L
        val isSupportPIR = funcList and 64L != 0L
        hasPTZControl = funcList and 0x4000L != 0L
        val isSupportStorage = funcList and 0x2000L != 0L
        val isSupportUpSideDown = funcList and 0x8000L != 0L
        val isSupportCheck = funcList and 0x10000L != 0L
        val isNoVideoFlip = funcList and 0x80000L != 0L
        val isNoLed = funcList and 0x100000L != 0L
        isSoundPlaying = funcList and 0x200000L != 0L
        specialScreenFlag = funcList and 0x800L != 0L
        if (specialScreenFlag) {
            setShake(propertyData)
        }
        isPip = funcList and 0x400000L != 0L
        isFlipScreen = funcList and 0x20000L != 0L
        // The zoom command goes only to an active live stream (playMode 0); playback modes are
        // left alone.
        if ((isFlipScreen || isPip) && playMode == 0 && binding.player.isPlaying() == true) {
            binding.player.sendUserData("{\"data\":{\"zoom\":200}}", null)
        }
        hasFunctionFlag40000 = funcList and 0x40000L != 0L
        isCloudStorageLoaded = funcList and 0x800000L != 0L
        // The finger-track view needs landscape plus three feature flags. Its entry button appears
        // only for the host, without the 0x800000 flag, and during live play.
        if (isLandscape && hasFunctionFlag40000 && hasPTZControl && specialScreenFlag) {
            showFingerTrack()
            if (getUserDevice().isHost && !isCloudStorageLoaded && playMode == 0 && binding.player.isPlaying() == true) {
                binding.ivFingerTrack.visibility = View.VISIBLE
            }
        }
        // The entries are built again from this read, not added to the last one's.
        quickSettingDatas.clear()
        if (!isNoLed) {
            val indicatorMode = DataModuleSetting(getString(R.string.setting_led))
            quickSettingDatas.add(indicatorMode)
            // Absent device values are stored as -1 in every quick-setting entry.
            indicatorMode.param_1 = propertyData.ledIndicator?: -1
        }
        if (!isNoVideoFlip) {
            val flipScreen = DataModuleSetting(
                getString(
                    if (isSupportUpSideDown) R.string.setting_hang_upsise_down else R.string.setting_video_flip
                )
            )
            quickSettingDatas.add(flipScreen)
            flipScreen.param_1 = propertyData.videoFlip?: -1
        }
        if (isSupportCheck) {
            if (!allSettingMenus.any() {
                    it.title == getString(R.string.setting_consumption)
                }) {
                // Index 3 requires at least three menus already in the list. The name check keeps
                // repeated reads from inserting it twice.
                allSettingMenus.add(
                    3, AllSettingMenu(
                        getString(R.string.setting_consumption),
                        R.mipmap.mip_all_settings_consumption,
                        R.mipmap.mip_all_settings_consumption_selected, false
                    )
                )
            }
        } else {
            val alwaysOnMode = DataModuleSetting(getString(R.string.setting_all_time))
            quickSettingDatas.add(alwaysOnMode)
            alwaysOnMode.param_1 = propertyData.allDayRecord?: -1
        }
        if (!isNoBattery) {
            // The layout is visible only when both percent and state arrive. updateBattery still
            // runs with -1 for whichever is missing.
            binding.clStreamEquipmentPower.visibility = if (propertyData.batteryPercent != null && propertyData.batteryStat != null) View.VISIBLE else View.GONE
            val batteryState = propertyData.batteryStat?: -1
            val batteryPercent = propertyData.batteryPercent?: -1f
            UtilLog.debug(
                StreamAct::class.java.name,
                "EquipmentPowerChange power : $batteryPercent , batteryStat : $batteryState"
            )
            updateBattery(batteryPercent, batteryState)
        } else {
            binding.clStreamEquipmentPower.visibility = View.GONE
        }
        if (hasPTZControl) {
            val trackingEnable = DataModuleSetting(getString(R.string.setting_person_track))
            quickSettingDatas.add(trackingEnable)
            trackingEnable.param_1 = propertyData.smdActive?: -1
            // The indicator entry appears only when the device reports a value and bit 0x1000000
            // is clear.
            if (propertyData.humanIndicator != null && funcList and 0x1000000L == 0L) {
                val trackingIndicator =
                    DataModuleSetting(getString(R.string.setting_human_indicator))
                quickSettingDatas.add(trackingIndicator)
                trackingIndicator.param_1 = propertyData.humanIndicator?: -1
            }
            if (getUserDevice().isHost) {
                if (!isPaused && !isTrackHintShown && binding.player.isPlaying() == true) {
                    binding.trackHint.visibility = View.VISIBLE
                }
                binding.ivStreamTrack.visibility = View.VISIBLE
                binding.fullTrackButton.visibility = View.VISIBLE
                // Receives -1 when the device sent no tracking state.
                setTrackMode(trackingEnable.param_1)
            }
        }
        val antiFlickerFrequency = DataModuleSetting(getString(R.string.setting_anti_flicker))
        quickSettingDatas.add(antiFlickerFrequency)
        antiFlickerFrequency.param_1 = propertyData.antiFlicker?: -1
        if (isSupportPIR || hasPTZControl || isSupportKey) {
            val pushNotification = DataModuleSetting(getString(R.string.setting_push))
            quickSettingDatas.add(pushNotification)
            // Each half of the push setting is -1 unless the matching feature bit is set, so a
            // key-only device carries only param_2.
            pushNotification.param_1 = if (isSupportPIR || hasPTZControl) propertyData.pirPostCfg?: -1 else -1
            pushNotification.param_2 = if (isSupportKey) propertyData.keyPostCfg?: -1 else -1
        }
        if (!isNoBattery) {
            val pushLowPower = DataModuleSetting(getString(R.string.setting_push_low_power))
            quickSettingDatas.add(pushLowPower)
            pushLowPower.param_1 = propertyData.lowpowerPostCfg?: -1
        }
        // With the 0x200000 flag set, no volume entry is added and the loading indicators are
        // hidden instead.
        if (!isSoundPlaying) {
            val mode = DataModuleSetting(getString(R.string.setting_volume))
            quickSettingDatas.add(mode)
            mode.param_1 = propertyData.talkVolume?: -1
        } else {
            hideLoadingIndicators()
        }
        // A missing SD state becomes -1, replacing the initial 1. Only the value 2 opens the
        // format dialog, and only for the host while playing.
        frameTime = propertyData.sdState?: -1L
        if (getUserDevice().isHost && frameTime == 2L && binding.player.isPlaying() == true) {
            showSdFormatDialog()
        }
        if (isSupportPIR || hasPTZControl) {
            // Menus are matched by name before adding, so repeated property reads do not duplicate
            // entries.
            if (!allSettingMenus.any() { it.title == getString(R.string.setting_pir_all) }) {
                allSettingMenus.add(
                    AllSettingMenu(
                        getString(R.string.setting_pir_all),
                        R.mipmap.mip_all_settings_pir,
                        R.mipmap.mip_all_settings_pir_selected, false
                    )
                )
            }
            val pirSensitivity =
                DataModuleSetting(getString(if (isSupportPIR) R.string.setting_pir else R.string.setting_pir_human))
            quickSettingDatas.add(pirSensitivity)
            pirSensitivity.param_1 = propertyData.pirSensit?: -1
        }
        binding.ivStreamSlalarm.visibility = if (isSupportStorage) View.VISIBLE else View.GONE
        if (isSupportStorage || isSupportAudio) {
            val disarmingLinkage =
                getString(if (isSupportStorage) R.string.setting_acousto_optic else R.string.setting_sl_ir)
            if (!allSettingMenus.any() { it.title == disarmingLinkage }) {
                allSettingMenus.add(
                    AllSettingMenu(
                        disarmingLinkage,
                        R.mipmap.mip_all_settings_alarm,
                        R.mipmap.mip_all_settings_alarm_selected, false
                    )
                )
            }
        }
        // 4G devices read only rssi4g and others only rssiWifi. A missing value leaves the current
        // icon unchanged.
        if (getUserDevice().device.is4G()) {
            if (propertyData.rssi4g != null) {
                updateSignalIcon(propertyData.rssi4g!!)
            }
        } else if (propertyData.rssiWifi != null) {
            updateSignalIcon(propertyData.rssiWifi!!)
        }
        // The icon is shown when either MAC or IP is present, and it is never hidden here.
        if (!TextUtils.isEmpty(propertyData.ethInforMac) || !TextUtils.isEmpty(propertyData.ethInforIp)) {
            binding.clStreamEquipmentEthernet.visibility = View.VISIBLE
        }
        // Settings entries are shown to the host, and to shared users without an auth config or with setting rights
        val authConfig = getUserDevice().authConfig
        if (getUserDevice().isHost || authConfig == null || authConfig.setting == 1) {
            binding.ivStreamAllSetting.visibility = View.VISIBLE
            binding.fullSettingButton.visibility = View.VISIBLE
        }
    }

    //显示/隐藏云台校准界面
    private fun setPtzCalibrationVisible(isShow: Boolean) {
        binding.player.showPtzCalibration(isShow)
        binding.toolbar.visibility = if (isShow) View.INVISIBLE else View.VISIBLE
        binding.tabLayout.visibility = if (isShow) View.GONE else View.VISIBLE
        binding.menuLayout.visibility = if (isShow) View.GONE else View.VISIBLE
        if (isShow) {
            binding.controlLayout.visibility = View.GONE
            binding.ivPtzCalibration.isEnabled = false
            binding.ivPtzCalibration.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.color9D, null))
            // If calibration is already done, showing the screen immediately triggers the finish
            // button instead of showing the prompt.
            if (isPtzCalibrated) {
                binding.clPtzCalibrationFinish.performClick()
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
        if (binding.player.isConnected() == false) {
            return
        }
        if (binding.player.isTalking()) {
            stopTalkIfNeeded(false)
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
                            binding.player.getTalkerNumber { code, data -> handleSpeakStart(code, data) }
                        }
                    })
                    .request()
        }
    }

    private fun finishRefresh(smartRefresh: SmartRefreshLayout?) {
        // A null layout is ignored.
        if (smartRefresh != null) {
            smartRefresh.finishLoadMore()
            smartRefresh.finishRefresh()
            smartRefresh.setEnableLoadMore(true)
            smartRefresh.resetNoMoreData()
        }
    }

    private fun animatePtzCalibrationViews(isShow: Boolean) {
        val set = ConstraintSet()
        set.clone(binding.clPlayRoot)
        set.setVisibility(R.id.tv_ptz_calibration, if (isShow) View.VISIBLE else View.GONE)
        set.setVisibility(R.id.cl_ptz_calibration_finish, if (isShow) View.VISIBLE else View.GONE)
        // The transition must begin before applyTo, so the visibility change is animated over 100
        // ms.
        TransitionManager.beginDelayedTransition(binding.clPlayRoot, AutoTransition().setDuration(100L))
        set.applyTo(binding.clPlayRoot)
    }

    private fun createNPlaybackPlayer() {
        binding.player.initPlayback()
        binding.player.setOnPlayBackStatusListener(object : OnPlayBackStatusListener {

            //当前文件播放结束
            override fun onFileFinish(time: Long) {
                if (binding != null && selectedIndex > -1) {
                    UtilLog.debug(javaClass.name,
                            "mBackPlayer FileFinish : $time , mCurSDStartIndex : $lastPlayTime")
                    // A time of 0 or the current file's start is accepted. Any other value belongs
                    // to a different file and is ignored.
                    if (time != 0L && lastPlayTime != time) {
                        return
                    }
                    binding.playbackBar.visibility = View.VISIBLE
                    val max = binding.seekBar.max
                    binding.tvCurrentTime.text = UtilTime.formatDuration(max, true)
                    binding.seekBar.progress = max
                    binding.ivPlayPause.setImageResource(R.drawable.vector_ijk_play)
                    //还有下一个文件则继续播放
                    if (selectedIndex - 1 >= 0 && selectedIndex <= dataBackSdList.size) {
                        startPlayback(selectedIndex - 1, -1L)
                        return
                    }
                    // After 60 s, the link flag is cleared only if nothing resumed playing, the
                    // player is still disconnected, and no next file exists.
                    handler.postDelayed({
                        if (binding != null) {
                            val isPlaying = binding.player.isPlaybackPlaying()
                            if (isPlaying == false && binding.player.isConnected() == false
                                    && (selectedIndex - 1 < 0 || selectedIndex > dataBackSdList.size)
                                    && binding.player.isPlaybackRecording()) {
                                binding.player.stopPlaybackRecord(false)
                            }
                        }
                    }, 60000L)
                    binding.ivPlayPause.setImageResource(R.drawable.vector_ijk_play)
                    binding.player.stopPlayback()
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
                    if (selectedIndex != -1 && lastPlayTime != -1L
                            && binding.player.isPlaybackPlaying() == true) {
                        // The progress is in milliseconds since the current file's start.
                        // lastPlayTime and lastActionTime are in milliseconds.
                        val progress = (time - lastPlayTime).toInt()
                        // Ticks outside 0..max are ignored, so a tick from before the file start
                        // or past its length cannot push the bar out of range.
                        if (progress >= 0 && progress <= binding.seekBar.max) {
                            // This gives seconds since the start of the day for the ruler. A file
                            // starting 3,600,000 ms after midnight with progress 2,499 gives 3600
                            // + round(2.499) = 3602.
                            val timeIndex = ((lastPlayTime - lastActionTime) / 1000
                                    + Math.round(progress * 1.0f / 1000)).toInt()
                            binding.rulerView.setTimeIndex(timeIndex)
                            binding.tvCurrentTime.text = UtilTime.formatDuration(progress, true)
                            binding.seekBar.progress = progress
                        }
                    }
                }
            }

            override fun onError(error: Int) {
                UtilLog.debug(javaClass.name, "mBackPlayer error : $error")
                if (binding == null) {
                    return
                }
                binding.playbackBar.visibility = View.VISIBLE
                // Up to four retries are made, each 500 ms after the error, restarting playback
                // from offset 0.
                if (playbackRetryCount < 4) {
                    handler.postDelayed({
                        if (binding != null) {
                            playbackRetryCount = playbackRetryCount + 1
                            binding.player.startPlayBack(0L, 0L, null)
                        }
                    }, 500L)
                } else if (dataBackSdList.size > 0 && playMode == 1) {
                    // Code 8000 has its own message. Other codes are shown as "label : code", and
                    // Locale.ENGLISH keeps the digits ASCII.
                    binding.tvError.text = if (error == 8000) {
                        getString(R.string.equipment_connect_err_8000)
                    } else {
                        String.format(Locale.ENGLISH, "%s : %d", getString(R.string.equipment_connect_err), error)
                    }
                    binding.btnStreamWarnTips.visibility = View.VISIBLE
                    binding.btnStreamWarnTips.setText(R.string.retry)
                    binding.playErrorLayout.visibility = View.VISIBLE
                    loadState = 1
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
                            if (binding.player.isRecording()) {
                                resetRecordUi()
                            }
                            // After a successful start, setting the count to 3 leaves exactly one
                            // retry before the error panel is shown.
                            playbackRetryCount = 3
                            binding.playbackBar.visibility = View.VISIBLE
                            binding.loadingView.visibility = View.GONE
                            if (binding.playErrorLayout.visibility == View.VISIBLE) {
                                binding.playErrorLayout.visibility = View.GONE
                            }
                            if (binding.playbackTipLayout.visibility == View.VISIBLE) {
                                binding.playbackTipLayout.visibility = View.GONE
                            }
                            binding.playbackBar.visibility = View.VISIBLE
                            binding.ivPlayPause.setImageResource(R.drawable.vector_ijk_pause)
                            // The playback controls hide themselves about 5 s after playback
                            // starts.
                            handler.sendEmptyMessageDelayed(autoHideMessage, 4999L)
                        }
                        // Status 7 ends playback and releases the player. The order is notify
                        // first, then release.
                        7 -> {
                            binding.ivPlayPause.setImageResource(R.drawable.vector_ijk_play)
                            binding.player.stopPlayback()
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
        binding.clStreamSolarCharging.visibility = if (pic || usb) View.VISIBLE else View.GONE
        binding.ivStreamSolarCharging.visibility = if (pic) View.VISIBLE else View.GONE
        binding.ivStreamUsbCharging.visibility = if (usb) View.VISIBLE else View.GONE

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
        sdFormatDialog?.setButtonListeners(null) { view -> onSdFormatClick(view) }
        // The isAdded check keeps the same fragment from being added twice.
        sdFormatDialog?.takeIf { !it.isAdded }?.show(supportFragmentManager, StreamAct::class.java.name)
    }

    //自动对焦，5秒内不重复执行
    fun autoFocus(x: Float, y: Float) {
        // Requests within 5000 ms of lastAutoFocusTime only show a toast. This method never
        // updates lastAutoFocusTime itself.
        if (System.currentTimeMillis() - lastAutoFocusTime > 5000L) {
            // No new focus command is sent while the focus indicator is still shown.
            if (binding.focusLayout.visibility == View.VISIBLE) {
                return
            }
            binding.player.sendUserData("{\"data\":{\"zoom\":101}}") { code, data -> showTapIndicator(x, y, code, data) }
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

    fun dismissLoadingDialog() {
        val dialog = loadingDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    private fun startCountdown(str: String, time: Int) {
        // The blurred snapshot of p is taken only while T0 is empty, so a countdown that starts
        // while another one still shows keeps the first background.
        if (TextUtils.isEmpty(binding.coverMask.text.toString())) {
            val bitmap = ImageUtils.view2Bitmap(binding.clStreamLiveShake)
            binding.coverMask.background = ConvertUtils.bitmap2Drawable(ImageUtils.fastBlur(bitmap, 0.1f, 25f))
        }
        controlsHidden = true
        binding.coverMask.text = String.format(Locale.ENGLISH, "%s\n\n%d s", str, time)
        binding.coverMask.visibility = View.VISIBLE
        binding.ivPtzCalibration.visibility = View.GONE
        binding.vrStreamLiveFullShake.visibility = View.GONE
        binding.ivStreamLiveFullShakeClose.visibility = View.GONE
        binding.ivFinger.visibility = View.GONE
        binding.ivStreamLiveFullZoomAnim.visibility = View.GONE
        binding.clZoomPanel.visibility = View.GONE
        // Ticks start at 0 after one second, so the last tick is time - 1. For time = 5 the text
        // shows 4, 3, 2, 1 s and the tick with it = 4 runs the completion branch.
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Timer callbacks can arrive after the view binding is gone, so each tick checks
                // it first.
                if (binding == null) {
                } else if (it >= time - 1) {
                    if (time == retryCount) {
                        if (zoomState != -1) {
                            // zoomState -1 means no track to restore. Otherwise each track step is
                            // 10 zoom units, so zoomState 3 sets both zoom views to 20 without
                            // animation.
                            val tmpScaleIndex = (zoomState - 1) * 10
                            binding.fullZoomRuler.scrollToPosition(tmpScaleIndex, false)
                            binding.zoomRuler.scrollToPosition(tmpScaleIndex, false)
                        }
                        UtilToast.show(getString(R.string.zoom_calibration_complete))
                    } else if (time == 300) {
                        readAllProperty()
                        binding.player.sendUserData("{\"data\":{\"ptz_cali_auto\":\"inquire\"}}") { code, _ ->
                            if (binding != null && code != 0) {
                                handler.postDelayed({
                                    binding.player.sendUserData("{\"data\":{\"ptz_cali_auto\":\"inquire\"}}") { _, _ ->

                                    }
                                }, 500)
                            }
                        }
                    }
                    refreshStreamView()
                } else {
                    binding.coverMask.text = String.format(Locale.ENGLISH, "%s\n\n%d s", str, time - 1 - it)
                }
            }
        // Added to disposables so the countdown stops when that container is disposed.
        disposables.add(timerDisposable!!)

    }


    /**
     * 停止说话
     */
    fun stopTalkIfNeeded(isConStop: Boolean) {
        if (binding.player.isTalking() || isConStop) {
            // Talk is stopped only while a session is active, whatever isConStop is.
            if (binding.player.isTalking()) {
                binding.player.liveStopTalk { code, data ->
                    onLiveSpeakStopped(code, data)
                }
            }
        }
    }

    private fun scheduleHideControls(shakeSize: Int) {
        if (isStopped) {
            return
        }
        // Any pending hide is cancelled first, so only one hide message is queued at a time.
        handler.removeMessages(autoHideMessage)
        if (binding.fullZoomRuler.visibility == View.GONE || binding.ivStreamLiveFullZoomAnim.visibility == View.GONE) {
            handler.sendEmptyMessageDelayed(autoHideMessage, 5000L)
        } else if (shakeSize <= SizeUtils.dp2px(36f)) {
            if (binding.fullZoomRuler.visibility == View.VISIBLE) {
                if (binding.clZoomPanel.alpha == 0.0f || binding.clZoomPanel.width == 0) {
                    handler.sendEmptyMessageDelayed(autoHideMessage, 5000L)
                }
            } else {
                handler.sendEmptyMessageDelayed(autoHideMessage, 5000L)
            }
        }
    }

    private fun showTapIndicator(f: Float, f2: Float, code: Int, data: String) {
        if (binding == null) {
            return
        }
        if (code != 0) {
            UtilLog.debug(
                StreamAct::class.java.name,
                " sendUserData zoom 101 error : $code , data : $data"
            )
        } else {
            VibrateUtils.vibrate(180)
            // Half of w0's size is computed once it is known. For a width of 80 px, a tap at x =
            // 200 places the indicator at 160, centred on the touch point.
            if (centerX == 0.0f) {
                centerX = binding.ivZoom101Click.width * 1.0f / 2
            }
            if (zoomScale == 0.0f) {
                zoomScale = binding.ivZoom101Click.height * 1.0f / 2
            }
            binding.ivZoom101Click.alpha = 1.0f
            binding.ivZoom101Click.x = f - centerX
            binding.ivZoom101Click.y = f2 - zoomScale
            binding.ivZoom101Click.visibility = View.VISIBLE
            animatorZoom101ZoomOut.start()
        }
    }

    private fun queryLowBatteryProtect() {
        // tVersion 1 devices answer with JSON holding data.getBatteryProtectPercent. Other
        // versions are asked only when the current value is null or 0.
        if (getUserDevice().device.tVersion == 1) {
            NIot.sendCommand(getUserDevice().device.tid, "lowBatteryProtectval", object : OnResult1Listener<SendResponseData> {
                override fun onStart() {

                }

                override fun onSuccess(data: SendResponseData) {
                    try {
                        val jSONObject = JSONObject(data.data!!)
                        val jSONObjectData = jSONObject.getJSONObject("data")
                        val lowBatterProtect =
                            jSONObjectData.getInt("getBatteryProtectPercent")
                        batteryProtectPercent = lowBatterProtect
                        UtilSharedPre.putInt(
                            "SHARE_GETBATTERYPROTECTPERCENT_" + getUserDevice().device.tid,
                            lowBatterProtect
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

                override fun onError(code: Int, message: String) {

                }
            })
        } else {
            if (binding.player.curPropertyData.lowBatteryProtectval == null ||
                binding.player.curPropertyData.lowBatteryProtectval == 0
            ) {
                NIot.readProperty(getUserDevice().device.tid, "lowBatteryProtectval", object : OnResult1Listener<PropertyData> {
                    override fun onStart() {

                    }

                    override fun onSuccess(response: PropertyData) {
                        if (response.lowBatteryProtectval != null) {
                            batteryProtectPercent = response.lowBatteryProtectval!!
                            UtilSharedPre.putInt(
                                "SHARE_GETBATTERYPROTECTPERCENT_" + getUserDevice().device.tid,
                                batteryProtectPercent
                            )
                        }
                    }

                    override fun onError(code: Int, message: String) {

                    }
                }, 2)
            }

        }

    }

    private fun toMoveRLSendData(rockerDirection: ViewRocker.Direction) {
        val data: String
        data = when (rockerDirection) {
            // The first array element is 1 for left and right and 2 for up and down. The second
            // element picks the side. Any other direction sends an empty string.
            ViewRocker.Direction.DIRECTION_LEFT -> "{\"data\":{\"mt_data\":{\"msg_type\":\"4\",\"action\":\"2\",\"data\":[1, 2, 2]}}}"
            ViewRocker.Direction.DIRECTION_RIGHT -> "{\"data\":{\"mt_data\":{\"msg_type\":\"4\",\"action\":\"2\",\"data\":[1, 1, 2]}}}"
            ViewRocker.Direction.DIRECTION_UP -> "{\"data\":{\"mt_data\":{\"msg_type\":\"4\",\"action\":\"2\",\"data\":[2, 2, 2]}}}"
            ViewRocker.Direction.DIRECTION_DOWN -> "{\"data\":{\"mt_data\":{\"msg_type\":\"4\",\"action\":\"2\",\"data\":[2, 1, 2]}}}"
            else -> ""
        }
        binding.player.sendUserData(data) { code, data ->
            showEquipmentError(code, data)
        }
    }


    /**
     * 假进度条
     */
    private fun startFakeLoading() {
        // A previous run is disposed first, so two timers never append to U0 at the same time.
        fakeLoadingDisposable?.apply {
            if (!this.isDisposed) {
                this.dispose()
            }
        }
        binding.tvFakeLoading.visibility = View.VISIBLE
        binding.tvFakeLoading.setText(R.string.fake_loading_1)
        fakeLoadingDisposable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (binding == null) {

                } else {
                    // Extra lines appear at 1, 4, 6 and 9 seconds. After the last one the timer
                    // disposes itself.
                    if (it == 1L) {
                        binding.tvFakeLoading.append("\n".plus(getString(R.string.fake_loading_2)))
                    } else if (it == 4L) {
                        binding.tvFakeLoading.append("\n".plus(getString(R.string.fake_loading_3)))
                    } else if (it == 6L) {
                        binding.tvFakeLoading.append("\n".plus(getString(R.string.fake_loading_4)))
                    } else if (it == 9L) {
                        binding.tvFakeLoading.append("\n".plus(getString(R.string.fake_loading_5)))
                        fakeLoadingDisposable?.apply {
                            if (!this.isDisposed) {
                                this.dispose()
                            }
                        }
                    }
                }
            }
        disposables.add(fakeLoadingDisposable!!)
    }





    private fun handleSpeakStart(code: Int, data: String?) {
        if (binding == null) {

        } else if (code == 0) {
            // data is read as an integer count. One or more means another client is already using
            // the intercom, so talking is not started. A non-numeric value makes toInt throw.
            if (data != null && data.toInt() >= 1) {
                UtilToast.show(getString(R.string.equipment_other_intercom))
            } else {
                binding.player.liveStartTalk(StreamActLiveSpeakListener(this))
            }
        } else {
            UtilToast.show(getString(R.string.equipment_other_err))
        }
    }


    private fun onLiveSpeakStopped(code: Int, data: String?) {
        if (binding == null) {

        } else if (code == 0) {
            // Both speak icons are reset only when the stop succeeds, so a failed stop leaves them
            // showing the talking state.
            binding.ivStreamLiveFullSpeak.setImageResource(R.mipmap.mip_stream_full_speak_off)
            binding.ivStreamLiveSpeak.setImageResource(R.mipmap.mip_stream_speak_off)
        } else {
            UtilToast.show(getString(R.string.equipment_other_err))
        }
    }


    private fun onSdFormatClick(view: View) {
        showLoadingDialog()
        // The description dialog is closed and the loading dialog shown before the format request
        // is sent.
        desDialog?.dismiss()
        NIot.writeProperty(
            getUserDevice().device.tid,
            "tfFormat", 1, null, StreamActSdFormatListener(this), getUserDevice().device.tVersion)
    }

    /**
     * Loads one page of cloud events into cloudDatas and the ruler. i == 0 is the normal load.
     * i == 1 only adds a toast on success and ignores errors without touching the UI.
     */
    private fun loadCloudDatas(i: Int) {
        val backFragment = backAdapter?.getCurrentFragment() ?: return
        // Only the host's first-page load outside DEBUG can end here with a purchase or free-offer
        // prompt instead of a network request. Other users and i == 1 always fetch.
        if (!UtilConst.DEBUG && userDevice.isHost && i == 0) {
            if (binding == null) {
                return
            }
            var msg: String? = null
            // The free offer wins when freeCloud is 1 and either no end time is recorded or the
            // free banner is already showing. With no end time and no free offer, the buy prompt
            // is used instead.
            if (userDevice.device.freeCloud == 1
                && (userDevice.device.lastCloudEndTime == 0L || (userDevice.device.lastCloudEndTime != 0L && binding.layoutFreeCloud.visibility == View.VISIBLE))
            ) {
                msg = String.format(
                    Locale.ENGLISH,
                    "%s >",
                    getString(R.string.pay_free)
                )
            } else if (userDevice.device.lastCloudEndTime == 0L) {
                msg = String.format(
                    Locale.ENGLISH,
                    "%s >",
                    getString(R.string.cloud_buy_title)
                )
            }
            if (msg != null) {
                if (backFragment.refreshLayout != null) {
                    backFragment.refreshLayout!!.finishRefresh()
                }
                if (backFragment.refreshLayout != null) {
                    backFragment.refreshLayout!!.setNoMoreData(true)
                }
                cloudDatas.clear()
                if (backCloudAdapter != null) {
                    backCloudAdapter!!.notifyDataSetChanged()
                }
                // The prompt replaces the list, and the ruler is emptied so no stale segments stay
                // drawn.
                backFragment.showEmptyView(msg) { v: View? -> showBuyCloudDialog() }
                binding.cloudTimeline.timePartList.clear()
                binding.cloudTimeline.postInvalidate()
                return
            }
        }
        NCloud.getEventList(
            userDevice.device.tid,
            cloudStartMillis / 1000,
            cloudEndMillis / 1000,
            cloudPath,
            50,
            cloudContext,
            object : OnResult1Listener<List<CloudData>> {
                override fun onSuccess(cloudData: List<CloudData>) {
                    if (binding == null) {
                        return
                    }
                    // Old entries are cleared only for a non-empty first page. An empty first page
                    // goes to resetRecordList instead, and later pages append.
                    if (cloudData.isNotEmpty() && TextUtils.isEmpty(
                            cloudContext
                        )
                    ) {
                        cloudDatas.clear()
                        binding.cloudTimeline.timePartList.clear()
                    }
                    if (cloudData.isEmpty() && TextUtils.isEmpty(
                            cloudContext
                        )
                    ) {
                        resetRecordList()
                    } else if (cloudData.isEmpty()) {
                        if (backFragment.refreshLayout != null) {
                            backFragment.refreshLayout!!.finishLoadMoreWithNoMoreData()
                        }
                        binding.tvLoadMore.visibility = View.GONE
                        binding.tvLoadMore.text = ""
                    } else {
                        if (TextUtils.isEmpty(cloudContext)) {
                            if (backFragment.refreshLayout != null) {
                                backFragment.refreshLayout!!.finishRefresh()
                            }
                        } else {
                            if (backFragment.refreshLayout != null) {
                                backFragment.refreshLayout!!.finishLoadMore()
                            }
                        }
                        if (backFragment.refreshLayout != null) {
                            backFragment.refreshLayout!!.setEnableLoadMore(true)
                        }
                        backFragment.setEditLayout(false)
                        val pushType: String = binding.tvPushType.text.toString()
                        val allChecked: Boolean = backFragment.isAllChecked()
                        for (cd in cloudData) {
                            cd.isChecked = allChecked
                            var color: String? = null
                            // Bit 17 (value 131072) is tested before bit 0, so an event with both
                            // bits takes the bit-17 colour. Its shade also depends on the selected
                            // push type. Events with neither bit get a null colour.
                            if ((cd.alarmType and (1L shl 17)) != 0L) {
                                if (pushType == getString(R.string.push_type_mobile_sensor)) {
                                    color = "#DDF5B355"
                                } else {
                                    color = "#DD46E3BA"
                                }
                            } else if ((cd.alarmType and 1L) != 0L) {
                                color = "#DDF5B353"
                            }
                            // Ruler positions are offsets from playStartTime, narrowed to Int. For
                            // example, startTime 1000 with playStartTime 400 gives 600. A
                            // difference beyond the Int range does not survive toInt().
                            binding.cloudTimeline.timePartList.add(
                                DataTimeLight(
                                    (cd.startTime - cloudStartMillis / 1000).toInt(),
                                    (cd.endTime - cloudStartMillis / 1000).toInt(),
                                    color
                                )
                            )
                        }
                        cloudDatas.addAll(cloudData)
                        if (backCloudAdapter != null) {
                            backCloudAdapter!!.setPushType(pushType)
                            backCloudAdapter!!.notifyDataSetChanged()
                        }
                        // This cannot be empty, because this branch just appended at least one
                        // segment. When paging, the last segment is the newest page's last event.
                        val lastStartTime: Int =
                            binding.cloudTimeline.timePartList[binding.cloudTimeline.timePartList.size - 1].start
                        // Only a first-page load moves the ruler to the latest event. Paging, or a
                        // start at or before playStartTime, just redraws.
                        if (lastStartTime > 0 && TextUtils.isEmpty(cloudContext)) {
                            binding.cloudTimeline.setMoving(false)
                            binding.cloudTimeline.setTimeIndex(lastStartTime)
                        } else {
                            binding.cloudTimeline.postInvalidate()
                        }
                        // The last loaded item's context is kept after every successful non-empty
                        // page.
                        cloudContext = cloudDatas[cloudDatas.size - 1].context
                        binding.tvLoadMore.setText(R.string.ui_load_more)
                        binding.tvLoadMore.visibility = View.VISIBLE
                        if (i == 1) {
                            UtilToast.show(getString(R.string.ui_more_loaded))
                        }
                    }
                }

                override fun onError(code: Int, str: String) {
                    if (binding == null) {
                        return
                    }
                    // Errors during paging leave the list, ruler and label as they are, and they
                    // are not logged.
                    if (i == 1) return
                    binding.tvLoadMore.visibility = View.GONE
                    binding.tvLoadMore.setText(R.string.ui_load_more)
                    // Responses whose message contains either of these code markers are handled
                    // like an empty first page. Any other error clears the list and shows the
                    // error view.
                    if (str.contains(":10010,") || str.contains(":14003,")) {
                        resetRecordList()
                    } else {
                        cloudDatas.clear()
                        if (backCloudAdapter != null) {
                            backCloudAdapter!!.notifyDataSetChanged()
                        }
                        backFragment.showCloudError(
                            getString(R.string.http_code_other_2),
                            R.drawable.vector_no_data_ufo
                        )
                        if (TextUtils.isEmpty(cloudContext)) {
                            if (backFragment.refreshLayout != null) {
                                backFragment.refreshLayout!!.finishRefresh()
                            }
                        } else {
                            if (backFragment.refreshLayout != null) {
                                backFragment.refreshLayout!!.finishLoadMore()
                            }
                        }
                        binding.cloudTimeline.timePartList.clear()
                        binding.cloudTimeline.postInvalidate()
                        if (backFragment.refreshLayout != null) {
                            backFragment.refreshLayout!!.setNoMoreData(true)
                        }
                    }
                    UtilLog.debug(javaClass.name, "loadCloudDatas : $str")
                }

                override fun onStart() {
                    binding.tvLoadMore.setText(R.string.loading)
                }
            },
            userDevice.device.tVersion
        )
    }

    private fun showEquipmentError(i: Int, str: String?) {
        if (binding == null) {
            return
        }
        if (i != 0) {
            UtilToast.show(getString(R.string.equipment_other_err))
        }
    }


    private fun updateControlVisibility() {
        // A still-running timer is disposed before controls are forced visible. This method only
        // ever sets views VISIBLE, never hides them.
        if (timerDisposable != null) {
            if (!timerDisposable!!.isDisposed) {
                timerDisposable!!.dispose()
            }
        }
        this.controlsHidden = false
        binding.maskView.visibility = View.GONE
        // Host controls need the feature flag, the PTZ capability, fullscreen mode, host rights,
        // live play mode and a ready player, and no cloud data loaded.
        if (this.hasFeatureFlag40000 && !isCloudLoaded && this.hasPTZControl
            && fullscreenMode && userDevice.isHost && playMode == 0 && binding.player.isLivePlaying() == true
        ) {
            binding.hostControlView.visibility = View.VISIBLE
        }
        if (playMode == 0 && binding.player.isLivePlaying() == true) {
            if ((fullscreenMode && !isLandscape && binding.controlBar.visibility == View.VISIBLE) || (isLandscape && !isFullScreen)) {
                binding.ptzView.visibility =
                    if (userDevice.isHost || userDevice.authConfig == null || userDevice.authConfig!!.ptz != 0) View.VISIBLE else View.GONE
            }
            if (zoomEnabled || lensZoomEnabled) {
                // zoomState 0 shows the plain zoom buttons. A positive zoomState shows the zoom
                // bar, plus the landscape zoom view or the portrait switch depending on
                // orientation.
                if (zoomState == 0) {
                    if ((!isLandscape && binding.controlBar.visibility == View.VISIBLE) || (isLandscape && !isFullScreen)) {
                        binding.ivZoomIn.visibility = View.VISIBLE
                        binding.ivZoomOut.visibility = View.VISIBLE
                    }
                } else if (zoomState > 0) {
                    if (isLandscape && !isFullScreen) {
                        binding.landscapeZoomView.visibility = View.VISIBLE
                    }
                    if ((!isLandscape && binding.controlBar.visibility == View.VISIBLE) || (isLandscape && !isFullScreen)) {
                        binding.clZoomPanel.visibility = View.VISIBLE
                    }
                    if (!isLandscape && binding.controlBar.visibility == View.VISIBLE) {
                        binding.zoomSwitch.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun bindRefreshListeners() {
        // Does nothing if there is no current fragment or it has no refresh layout. Listeners are
        // then not bound until this is called again.
        val backFragment = backAdapter?.getCurrentFragment() ?: return
        if (backFragment.refreshLayout == null) return

        backFragment.refreshLayout!!.setOnRefreshListener { onRefreshStarted(it) }
        backFragment.refreshLayout!!.setOnLoadMoreListener { loadCloudDatas(1) }
    }

    private fun layoutFloatingButtons() {
        val i: Int = SizeUtils.dp2px(38f)
        run {
            val layoutParams: ConstraintLayout.LayoutParams =
                binding.ivZoomIn.getLayoutParams() as ConstraintLayout.LayoutParams
            layoutParams.rightMargin = SizeUtils.dp2px(28f)
            layoutParams.bottomMargin = SizeUtils.dp2px(36f)
            layoutParams.height = i
            // In ConstraintLayout params, -1 clears a constraint and 0 targets the parent. Zoom-in
            // is re-anchored to the parent's bottom-right.
            layoutParams.leftToLeft = -1
            layoutParams.leftToRight = -1
            layoutParams.rightToRight = 0
            layoutParams.bottomToBottom = 0
            binding.ivZoomIn.setLayoutParams(layoutParams)
            binding.ivZoomIn.setVisibility(if (controlsHidden) View.GONE else View.VISIBLE)
        }
        val layoutParams2: ConstraintLayout.LayoutParams = binding.ivZoomOut.getLayoutParams() as ConstraintLayout.LayoutParams
        layoutParams2.height = i
        binding.ivZoomOut.setLayoutParams(layoutParams2)
        binding.ivZoomOut.setVisibility(if (controlsHidden) View.GONE else View.VISIBLE)
    }

    private fun playCloudVideo(data: CloudData) {
        val uri: Uri = Uri.parse(data.m3u8Url)
        // The existing player is reused through changeUri when it already has a URI and a media
        // player. Otherwise a fresh URI is set.
        if (binding.videoView.uri != null && binding.videoView.mediaPlayer != null) {
            binding.videoView.switchUri(uri)
        } else {
            binding.videoView.setVideoURI(uri)
        }
        binding.videoView.start()
    }

    private fun onRefreshStarted(it: RefreshLayout) {
        // Clears the context passed to getEventList before reloading with i == 0.
        cloudContext = ""
        loadCloudDatas(0)
    }

    private fun layoutLandscapeView() {
        // Visibility follows controlsHidden, so hidden controls stay hidden after the relayout.
        binding.clZoomPanel.visibility = if (controlsHidden) View.GONE else View.VISIBLE
        binding.zoomSwitch.visibility = if (!controlsHidden) View.VISIBLE else View.GONE
        binding.zoomRuler.setPortrait(false)
        val layoutParams: ConstraintLayout.LayoutParams =
            binding.clZoomPanel.getLayoutParams() as ConstraintLayout.LayoutParams
        // Height 0 (match constraint) lets the bar take the zoom switch's height through its top
        // and bottom constraints. It sits to the switch's left at a fixed width.
        layoutParams.height = 0
        layoutParams.width = SizeUtils.dp2px(510f)
        layoutParams.bottomToTop = -1
        layoutParams.bottomToBottom = binding.zoomSwitch.id
        layoutParams.topToTop = binding.zoomSwitch.id
        layoutParams.leftToLeft = -1
        layoutParams.rightToRight = -1
        layoutParams.rightToLeft = binding.zoomSwitch.id
        layoutParams.rightMargin = SizeUtils.dp2px(10f)
        binding.clZoomPanel.setLayoutParams(layoutParams)
        // The button's top and bottom padding move into its left and right padding, and the
        // vertical padding is cleared for the horizontal layout.
        binding.ivZoomMinus.setPadding(binding.ivZoomMinus.paddingTop, 0, binding.ivZoomMinus.paddingBottom, 0)
        val layoutParams2: ConstraintLayout.LayoutParams =
            binding.ivZoomMinus.getLayoutParams() as ConstraintLayout.LayoutParams
        layoutParams2.rightToRight = -1
        layoutParams2.bottomToBottom = 0
        layoutParams2.width = SizeUtils.dp2px(32f)
        // -1 is MATCH_PARENT.
        layoutParams2.height = -1
        binding.ivZoomMinus.setLayoutParams(layoutParams2)
        binding.ivZoomPlus.setPadding(SizeUtils.dp2px(4f), 0, binding.ivZoomPlus.paddingBottom, 0)
        val layoutParams3: ConstraintLayout.LayoutParams =
            binding.ivZoomPlus.getLayoutParams() as ConstraintLayout.LayoutParams
        layoutParams3.leftToLeft = -1
        layoutParams3.topToTop = 0
        layoutParams3.width = SizeUtils.dp2px(32f)
        layoutParams3.height = -1
        binding.ivZoomPlus.setLayoutParams(layoutParams3)
        val layoutParams4: ConstraintLayout.LayoutParams =
            binding.zoomRuler.getLayoutParams() as ConstraintLayout.LayoutParams
        layoutParams4.leftToRight = binding.ivZoomMinus.id
        layoutParams4.rightToLeft = binding.ivZoomPlus.id
        layoutParams4.bottomToTop = -1
        layoutParams4.topToBottom = -1
        layoutParams4.height = -1
        // Width 0 stretches the ruler between the minus and plus buttons.
        layoutParams4.width = 0
        binding.zoomRuler.setLayoutParams(layoutParams4)
    }

    private fun resetAndBindGestures() {
        // Both players are reset, not just the target, so a zoom or pan left on the player that is
        // no longer in use does not carry over.
        binding.videoView.scaleX = 1.0f
        binding.videoView.scaleY = 1.0f
        binding.videoView.translationX = 0f
        binding.videoView.translationY = 0f

        binding.player.scaleX = 1.0f
        binding.player.scaleY = 1.0f
        binding.player.translationX = 0f
        binding.player.translationY = 0f

        // Gestures drive ijkPlayer only in cloud playback (mode 2). Live and SD playback use
        // nPlayer.
        val targetView: ViewGroup = if (this.playMode == 2) binding.videoView else binding.player

        this.gestureBinder = GestureViewBinder.bind(
            applicationContext,
            binding.clPlayRoot,
            targetView
        )
        this.gestureBinder?.setScale(1.0f)
        this.gestureBinder?.setOnScrollListener(this.scrollListener)
        this.scaleListener?.let { this.gestureBinder?.setOnScaleListener(it) }

        if (this.isLandscape && this.playMode == 0) {
            // Multiplying by 1f forces float division. A 1920-wide container over a 1080-wide
            // nPlayer gives about 1.78, where integer division would give 1.
            binding.ivLinkage.setLinkageSize(
                binding.clPlayRoot.width * 1f / binding.player.width,
                binding.clPlayRoot.height * 1f / binding.player.height,
                binding.clPlayRoot.width,
                binding.clPlayRoot.height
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
                binding.videoView.post { this.gestureBinder?.setScale(this.batteryLevel) }
            }
        }
    }

    fun refreshBackFragment() {
        backAdapter?.sdFragment?.let { fragment ->
            handler.postDelayed({
                // This runs 500 ms later, so the binding is checked again before any view is
                // touched.
                if (binding == null) return@postDelayed
                // With no SD card (0) or a card being formatted (4) nothing is queried. The list
                // and timeline are emptied, and the tip text depends on which status it is.
                if (frameTime == 0L || frameTime == 4L) {
                    fragment.refreshLayout?.finishRefresh()
                    fragment.refreshLayout?.setNoMoreData(true)
                    dataBackSdList.clear()
                    binding.rulerView.timePartList.clear()
                    binding.rulerView.postInvalidate()
                    backSdAdapter?.notifyDataSetChanged()
                    backSdAdapter?.showEmptyView(
                        getString(
                            if (frameTime == 4L) R.string.sd_formatting else R.string.no_sd
                        ),
                        R.drawable.vector_no_data_box
                    )
                } else {
                    // displayMode acts as the page index for this query. attachRefreshListeners
                    // sets it to 0 on refresh and increments it on load-more.
                    binding.player.querySdRecords(lastActionTime, endTime, displayMode, 50, cloudEventFilter,
                        SdRecordLoadListener(this, fragment))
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
            layout.setOnRefreshListener {
                displayMode = 0
                refreshBackFragment()
            }
            // Load-more moves to the next page before querying.
            layout.setOnLoadMoreListener {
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
                    if (binding.player.isLiveRecording()) {
                        resetRecordIcons()
                        stopTalkIfNeeded(true)
                        binding.player.stopLiveRecord(true)
                    }
                    binding.player.startLive()
                }
                1 -> {
                    if (binding.player.isPlaybackRecording()) {
                        resetRecordUi()
                        binding.player.stopPlaybackRecord(true)
                    }
                    // The index is checked against dataBackSdList, but the item is read from the
                    // adapter. Playback resumes at the seek bar's current progress.
                    if (selectedIndex != -1 && selectedIndex < dataBackSdList.size) {
                        backSdAdapter?.let { adapter ->
                            val data = adapter.data[selectedIndex] as PlayBackData
                            binding.player.startPlayBack(
                                data.startTime,
                                binding.seekBar.progress.toLong(),
                                data
                            )
                        }
                    } else {
                        // With no valid selection, SD playback restarts from zero with no record.
                        binding.player.startPlayBack(0L, 0L, null)
                    }
                    binding.playbackBar.visibility = View.VISIBLE
                }
                2 -> {
                    binding.videoView.start()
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

            UtilLog.debug(javaClass.name, " mergePlaybackRecord sdRecordSaveList : " + sdRecordSaveList.size + " , list : " + GsonUtils.toJson(sdRecordSaveList))

            val list = UtilMp4Merger.filterValidPaths(sdRecordSaveList)

            UtilLog.debug(javaClass.name, " mergePlaybackRecord validRecordList :  " + sdRecordSaveList.size + " , list : " + GsonUtils.toJson(sdRecordSaveList))

            var isMerge = false
            var mergedPath = path

            // isMerge stays false when there are no valid records, so mergeRecordResult reports
            // failure.
            if (list!!.isNotEmpty()) {

                // The file name is user id, device id and the current time in milliseconds, joined
                // by underscores and ending in .record.mp4.
                val name = "${userId}_${getUserDevice().device.id}_${System.currentTimeMillis()}.record.mp4"
                val mergePath = File(String.format("%s%s%s", UtilFile.getSavePath(), File.separator, name))
                mergedPath = mergePath.absolutePath
                for (recordPath in sdRecordSaveList) {
                    UtilLog.debug(javaClass.name, "$recordPath mergePlaybackRecord exists : " + File(recordPath).exists())
                }

                UtilLog.debug(javaClass.name, " mergePlaybackRecord mergePath : " + mergePath.absolutePath)

                isMerge = UtilMp4Merger.mergeMp4Files(list, mergePath.absolutePath)

                UtilLog.debug(javaClass.name, " mergePlaybackRecord isMerge : " + isMerge)

                // Source segments are deleted whether or not the merge succeeded.
                for (recordPath in sdRecordSaveList) {
                    File(recordPath).delete()
                }

                // A failed merge also removes the partial output, so no broken file stays in the
                // record directory.
                if (!isMerge) {
                    mergePath.delete()
                }
            }

            withContext(Dispatchers.Main) {
                notifyMergeResult(isMerge, mergedPath)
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
        binding.loadingView.visibility = View.GONE
    }

    // ---------------- Adapter & listeners ----------------

    private fun initCloudAdapterAndListeners() {
        backCloudAdapter = BackCloudAdapter(
            cloudDatas, userId, getUserDevice().device.id, getUserDevice().role
        )

        binding.videoView.setOnPreparedListener {
            this.onPlayerPrepared(it)
        }

        binding.videoView.setOnCompletionListener {
            onPlaybackCompletion(this, it)
        }

        binding.videoView.setOnErrorListener { mp, what, extra ->
            onPlaybackError(this, mp, what, extra)
        }
    }

    private fun onResultIgnored(code: Int, message: String) {}

    private fun onPlayerPrepared(player: IMediaPlayer) {
        if (binding == null) return
        // A prepare that arrives outside cloud playback is paused so ijkPlayer does not play
        // behind nPlayer.
        if (playMode != 2) {
            binding.videoView.pause()
            return
        }
        binding.playbackBar.visibility = View.VISIBLE
        if (binding.videoView.isMuted()) {
            binding.videoView.setMuted(applicationContext, true)
        }
        // nPlayer is hidden so the ijk view is the one shown.
        if (binding.player.visibility == View.VISIBLE) {
            binding.player.visibility = View.GONE
        }
        binding.loadingView.visibility = View.GONE
        binding.playbackBar.visibility = View.VISIBLE
        binding.ivPlayPause.setImageResource(R.drawable.vector_ijk_pause)
        val duration = binding.videoView.duration
        binding.tvCurrentTime.text = UtilTime.formatDuration(0L, true)
        binding.tvTotalTime.text = UtilTime.formatDuration(duration.toLong(), true)
        // The seek bar range matches the player duration, so progress and duration share units.
        binding.seekBar.max = duration
        binding.seekBar.progress = 0
        // Controls auto-hide after about 5 s. Progress updates start after 1 s.
        handler.sendEmptyMessageDelayed(autoHideMessage, 4999L)
        handler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000L)
    }

    private fun bindDateListeners () {
        // The cloud ruler gets a listener only when audioOff is false or the device reports
        // canBuyCloud as 1. The SD ruler always gets one.
        if (!audioOff || getUserDevice().device.canBuyCloud==1) {
            binding!!.cloudTimeline.setOnChangedListener{i->onCloudSeek(this, i) }
        }
        binding!!.rulerView.setOnChangedListener{i->onCloudDateSeek(this, i)  }
    }

    private fun onCommandResult(type: Int, error: String?) {
        // Callbacks can arrive after the binding is released, so each one returns early when b is
        // null.
        if (binding == null) return
        // A non-zero type means the command failed. On success, clearing sendUserDataListener
        // leaves no follow-up action pending.
        if (type != 0) {
            UtilToast.show(getString(R.string.equipment_other_err))
        } else {
            showLoadingDialog()
            sendUserDataListener = null
        }
    }

    /**
     * 设置预置位属性（新增、重命名或删除）
     */
    fun setPresetProperty(pos: Int, name: String, isAdd: Boolean, isDelete: Boolean, index: Int) {
        val tid = getUserDevice().device.tid
        // The property key carries the preset slot, e.g. pos 2 is written as "PresetPos2".
        NIot.writeProperty(tid, "PresetPos$pos", name, binding.player.curPropertyData,
            object : OnResult1Listener<PropertyData> {
                override fun onSuccess(data: PropertyData) {
                    if (binding == null) return
                    if (isDelete) {
                        val player = binding.player
                        // Locale.ENGLISH keeps the pos digits ASCII in this message. Action 3 in
                        // it goes with the delete branch.
                        val content = String.format(Locale.ENGLISH,
                            "{\"data\":{\"mt_data\":{\"msg_type\":\"1\",\"action\":\"3\",\"data\":[%d]}}}",
                            pos)
                        player.sendUserData(content, null)
                        // the camera's report may have rebuilt the list already: the preset goes
                        // by its position
                        presetList.removeAll { it.pos == pos }
                        presetAdapter.notifyDataSetChanged()
                        if (presetList.size == 0) {
                            presetAdapter.showEmptyView(getString(R.string.no_data),
                                R.drawable.vector_no_data_box)
                        }
                        // The server's answer does not change the local list, which is already
                        // updated; a failure is only logged.
                        val observer = StreamActSetPresetObserver(this@StreamAct, pos)
                        // It is kept in disposables so it can be disposed with the other
                        // subscriptions.
                        disposables.add(observer)
                        val map: MutableMap<String, String> = HashMap()
                        map["pos"] = pos.toString()
                        map["tid"] = getUserDevice().device.tid
                        val body = UtilAes.encrypt(UtilGson.toJson(map))
                        UtilHttp.getInstance().subscribeWithRetry(
                            UtilHttp.getInstance().getApi().deletePresetName(UtilHttp.getInstance().wrapData(body)),
                            observer, 0)
                        dismissLoadingDialog()
                    } else {
                        if (isAdd) {
                            val presetData = PresetData()
                            presetData.pos = pos
                            presetData.name = name
                            // A new entry whose pos is below the last entry's pos goes in at index
                            // pos - 1, so pos is taken as a 1-based slot (pos 3 lands at index 2);
                            // otherwise it is appended. The add fails if pos - 1 is past the list
                            // size.
                            // (unless the camera's report has listed it already)
                            if (presetList.any { it.pos == pos }) {
                            } else if (presetList.size > 0 && presetList[presetList.size - 1].pos > pos) {
                                presetList.add(pos - 1, presetData)
                            } else {
                                presetList.add(presetData)
                            }
                        } else {
                            presetList[index].name = name
                        }
                        // The refresh waits 800 ms, and b is checked again because the screen may
                        // be gone by then.
                        binding.ivAddPreset.postDelayed({
                            if (binding == null) return@postDelayed
                            // The whole range is refreshed because an insert at pos - 1 shifts the
                            // rows after it.
                            presetAdapter.notifyItemRangeChanged(0, presetAdapter.data.size)
                            UtilToast.show(getString(R.string.setting_success))
                            dismissLoadingDialog()
                            binding.ivAddPreset.isClickable = true
                            binding.ivAddPreset.isEnabled = true
                        }, 800L)
                    }
                }

                override fun onError(code: Int, msg: String) {
                    if (binding == null) return
                    dismissLoadingDialog()
                    UtilToast.show(getString(if (isDelete) R.string.equipment_other_err else R.string.setting_failed))
                    UtilLog.debug(javaClass.name,
                        "inputPresetName pos : $pos , posName : $name , error : $code , content : $msg")
                    binding.ivAddPreset.isClickable = true
                    binding.ivAddPreset.isEnabled = true
                }

                override fun onStart() {}
            }, getUserDevice().device.tVersion)
    }

    private fun notifyPresetChanged() {
        presetAdapter.notifyItemRangeChanged(0, presetAdapter.data.size)
    }

    private fun initSdAdapter() {
        val adapter = BackSDAdapter(dataBackSdList, userId, getUserDevice().device.id)
        backSdAdapter = adapter
        // Every tap clears sdClickEnabled and re-enables it after 499 ms, so taps arriving inside
        // that window are ignored.
        adapter.setOnItemClickListener { _, _, position ->
            if (sdClickEnabled) {
                startPlayback(position, -1L)
            }
            // 防止连续点击
            sdClickEnabled = false
            handler.postDelayed({ sdClickEnabled = true }, 499L)
        }
    }

    private fun onGuardCommandResult(code: Int, msg: String?) {
        if (binding == null) return
        if (code != 0) {
            UtilToast.show(getString(R.string.equipment_other_err))
        } else {
            showLoadingDialog()
            // On success, toggleGuard is kept as the follow-up action in sendUserDataListener.
            sendUserDataListener = OnSendUserDataListener { toggleGuard() }
        }
    }

    /**
     * 录像回调：录像时长、结束录像、开始录像
     */
    private fun createRecordListener(dir: String, fileName: String): OnRecordListener {
        return object : OnRecordListener {
            override fun onRecordTime(duration: Long) {
                if (binding == null) return
                binding.tvRecordTime.text = UtilTime.formatDuration(duration, true)
            }

            override fun onStopRecord(code: Int) {
                if (binding == null) return
                // Trimming drops spaces and control characters, so blank text counts as empty and
                // is reported as an error.
                val time = binding.tvRecordTime.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(time)) {
                    UtilToast.show(getString(R.string.equipment_other_err))
                    return
                }
                val path = String.format("%s%s%s", dir, File.separator, fileName)
                // The record time text must hold three colon-separated fields, hour, minute and
                // second; fewer fields make the field reads below throw. For example, "00:00:02"
                // splits into 0, 0 and 2.
                val times = Regex(":").split(time, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                val hour = times[0].toInt()
                val minute = times[1].toInt()
                val second = times[2].toInt()
                // Recordings under 3 seconds are deleted rather than kept: one file for playMode
                // 0, every entry of sdRecordSaveList for playMode 1.
                if (hour == 0 && minute == 0 && second < 3) {
                    // 录像时间太短，删除文件
                    UtilToast.show(getString(R.string.equipment_orecord_too_short))
                    if (playMode == 0) {
                        File(path).delete()
                    } else if (playMode == 1) {
                        for (recordPath in sdRecordSaveList) {
                            File(recordPath).delete()
                        }
                    }
                } else if (code == 0) {
                    if (playMode == 0) {
                        UtilFile.onFileSaved(path)
                        UtilToast.show(getString(R.string.equipment_record_saved))
                    } else if (playMode == 1) {
                        mergePlaybackRecord(path)
                    }
                } else if (playMode == 1) {
                    mergePlaybackRecord(path)
                } else {
                    UtilToast.show(getString(R.string.equipment_other_err))
                }
                // The record indicators are hidden after every stop, whatever the outcome.
                if (binding.tvRecordTime.visibility == View.VISIBLE) {
                    binding.tvRecordTime.visibility = View.GONE
                    binding.ivStreamLiveRecordPoint.visibility = View.GONE
                }
            }

            override fun onStartRecord() {
                if (binding == null) return
                binding.ivStreamLiveRecordPoint.visibility = View.VISIBLE
                binding.tvRecordTime.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 切换布防状态
     */
    private fun toggleGuard() {
        // The local state is flipped before the request, so the value sent is the new state (0
        // becomes 1, 1 becomes 0).
        guardState = if (guardState == 0) 1 else 0
        val tid = getUserDevice().device.tid
        NIot.writeProperty(tid, "guard", guardState, binding.player.curPropertyData,
            GuardToggleListener(this), getUserDevice().device.tVersion)
    }


    private fun onShakeAnimUpdate(size: Int, v: View, animation: ValueAnimator) {
        if (binding == null) return
        val layoutParams = binding.clStreamLiveShake.layoutParams
        // The cast needs an animator built with integer values. The view's width and height both
        // follow that value, so it stays square.
        val value = animation.animatedValue as Int
        layoutParams.width = value
        layoutParams.height = value
        binding.clStreamLiveShake.layoutParams = layoutParams
        // At the target size the tip is shown for viewShake itself; for any other view the shake
        // starts again.
        if (size == value) {
            if (v === binding.clStreamLiveShake) {
                binding.ivJoystickCollapse.visibility = View.VISIBLE
            } else {
                scheduleHideControls(size)
            }
        }
    }

    private fun initSeekBarListener() {
        val listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.tvCurrentTime.text = UtilTime.formatDuration(seekBar.progress, true)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Automatic progress updates stop while the thumb is dragged, so they cannot move
                // it under the user's finger.
                isProgressUpdateEnabled = false
                handler.removeMessages(UPDATE_PROGRESS)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (binding.videoView.visibility == View.VISIBLE) {
                    // 跳转到progress位置
                    binding.videoView.seekTo(seekBar.progress)
                    // Progress updates for the local video resume one second after its seek.
                    handler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000L)
                } else if (selectedIndex != -1 && dataBackSdList.size != 0) {
                    val data: PlayBackData = dataBackSdList[selectedIndex]
                    // On device playback the seek bar progress is an offset from the clip's
                    // startTime. For example, startTime 1000 with progress 250 seeks to 1250.
                    val time = data.startTime + seekBar.progress
                    binding.player.seekPlayBack(time, data)
                    binding.loadingView.visibility = View.VISIBLE
                    // Progress updates resume 800 ms after the playback seek, which gives the
                    // player time to jump before the bar is redrawn.
                    handler.postDelayed({ isProgressUpdateEnabled = true }, 800L)
                }
            }
        }
        binding.seekBar.setOnSeekBarChangeListener(listener)
    }

    private fun onPresetCommandResult(index: Int, code: Int, msg: String) {
        if (binding == null) return
        if (code != 0) {
            dismissLoadingDialog()
            UtilToast.show(getString(R.string.equipment_other_err))
            binding.ivAddPreset.isClickable = true
            binding.ivAddPreset.isEnabled = true
        } else {
            // On success, opening the editor for this index is kept as the follow-up action. On
            // failure the preset button is enabled again at once.
            sendUserDataListener = OnSendUserDataListener { onPresetAdd(index) }
        }
    }

    private fun setShake(propertyData: PropertyData) {
        // 权限
        if (userDevice.isHost || userDevice.authConfig?.ptz != 0) {
        } else {
            return
        }

        // Same rule for settings: only a non-host with setting explicitly 0 loses the button.
        if (userDevice.isHost || userDevice.authConfig?.setting != 0) {
            if (!userDevice.isHost) binding.ivStreamLiveSetting.background = null
        } else binding.ivStreamLiveSetting.visibility = View.GONE

        if (userDevice.isHost) {
            binding.tvStreamLiveManage.visibility = View.VISIBLE
            binding.tvStreamLiveGuard.visibility = View.VISIBLE
        }

        if (playMode == 0) {
            binding.clStreamLiveShakeControl.visibility = View.VISIBLE
            // The PTZ buttons are laid out only while the full-screen rocker is hidden.
            if (binding.vrStreamLiveFullShake.visibility == View.GONE) layoutPtzButton()
        }

        binding.vrStreamLiveShake.setOnRockerListener(object : ViewRocker.OnRockerListener {
            override fun onStart() {}
            override fun onDirection(direction: ViewRocker.Direction, angle: Double) {
                this@StreamAct.toMoveRLSendData(direction)
            }

            override fun onFinish() {
                // Sent on every release, after any number of direction events.
                binding.player.sendUserData("{\"data\":{\"mt_data\":{\"msg_type\":\"4\",\"action\":\"2\",\"data\":[0]}}}", null)
            }
        })

        binding.vrStreamLiveFullShake.setOnRockerListener(object : ViewRocker.OnRockerListener {
            override fun onStart() {}
            override fun onDirection(direction: ViewRocker.Direction, angle: Double) {
                UtilLog.debug(javaClass.name, "111 vrStreamLiveFullShake direction : $direction , angle : $angle")
                // Directions from the full-screen rocker are dispatched only once it is wider than
                // SizeUtils.dp2px(36f), or in live mode.
                if (binding.vrStreamLiveFullShake.width > SizeUtils.dp2px(36f) || isPortrait) {
                    UtilLog.debug(javaClass.name, "222 vrStreamLiveFullShake direction : $direction , angle : $angle")
                    this@StreamAct.toMoveRLSendData(direction)
                }
            }

            override fun onFinish() {
                binding.player.sendUserData("{\"data\":{\"mt_data\":{\"msg_type\":\"4\",\"action\":\"2\",\"data\":[0]}}}", null)
            }
        })

        // Guard 移動侦测状态
        guardState = propertyData.guard ?: 0

        val drawGuard = ResourcesCompat.getDrawable(resources,
                if (guardState == 0) R.mipmap.mip_guard_off else R.mipmap.mip_guard_on,
                null
        )
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        drawGuard?.setBounds(0, 0, drawGuard.minimumWidth, drawGuard.minimumHeight)
        binding.tvStreamLiveGuard.setCompoundDrawables(drawGuard, null, null, null)

        // preset
        if (propertyData.presetDataList != null && propertyData.presetDataList!!.size > 0) {
            presetList.clear()
            presetList.addAll(propertyData.presetDataList!!)
        }
        if (presetList.isEmpty()) {
            presetAdapter.showEmptyView(getString(R.string.no_data), R.drawable.vector_no_data_box)
        }
        presetAdapter.setDeviceSerial(userDevice.device.tid)
        presetAdapter.addChildClickViewIds(R.id.cl_rv_preset, R.id.iv_rv_preset_edit, R.id.btn_rv_preset_del)
        presetAdapter.setOnItemChildClickListener { adapter, view, position ->
            val presetData = presetList[position]
            when (view.id) {
                R.id.cl_rv_preset -> {
                    binding.player.sendUserData(String.format(Locale.ENGLISH, "{\"data\":{\"mt_data\":{\"msg_type\":\"1\",\"action\":\"2\",\"data\":[%d]}}}", presetData.pos)) { code, _ ->
                        if (binding == null) return@sendUserData
                        if (code != 0) {
                            UtilToast.show(getString(R.string.equipment_other_err))
                        } else {
                            // A successful send only opens the loading dialog. The checked mark
                            // moves later, when sendUserDataListener is invoked.
                            showLoadingDialog()
                            sendUserDataListener = OnSendUserDataListener {
                                if (binding == null) return@OnSendUserDataListener
                                for ((listPosition, preset) in presetList.withIndex()) {
                                    // Exactly one preset, the clicked position, ends up checked.
                                    preset.isChecked = position == listPosition
                                }
                                presetAdapter.notifyItemRangeChanged(0, presetAdapter.data.size)
                            }
                        }
                    }
                }
                R.id.iv_rv_preset_edit -> {
                    val tvId = adapter.getViewByPosition(position, R.id.tv_rv_preset_id) as TextView?
                    showInputDialog(presetData.pos, position, tvId?.text?.toString(), isCanceled = true, isNew = false)
                }
                R.id.btn_rv_preset_del -> {
                    setPresetProperty(presetData.pos, "", false, true, position)
                }
                else -> {
                }
            }
        }
        binding.srlStreamLivePreset.finishLoadMoreWithNoMoreData()
        binding.rvStreamLivePreset.setLayoutManager(LinearLayoutManager(applicationContext))
        binding.rvStreamLivePreset.setAdapter(presetAdapter)

        // The preset panel takes the shake panel's measured height. post waits until layout has
        // given that panel a height.
        if (binding.clStreamLivePreset.height == 0) {
            binding.clStreamLiveShake.visibility = View.VISIBLE
            binding.clStreamLiveShake.post {
                binding.clStreamLivePreset.layoutParams.height = binding.clStreamLiveShake.height
                // Reassigning the same params object is what requests a new layout.
                binding.clStreamLivePreset.layoutParams = binding.clStreamLivePreset.layoutParams
                UtilLog.debug(javaClass.name, " clStreamLivePreset.getHeight : ${binding.clStreamLivePreset.height} , clStreamLiveShake.getHeight : ${binding.clStreamLiveShake.height}")
            }
        }
    }

    private fun onPresetAdd(position: Int) {
        showInputDialog(position, position, null, isCanceled = false, isNew = true)
    }

    private fun onSizeAnimationUpdate(
        isAnimatorEnd: AtomicBoolean,
        playerParamsHeightEnd: Int,
        playerParamsHeightStart: Int,
        compare: Float,
        animation: ValueAnimator
    ) {
        if (binding == null) return
        val height = animation.animatedValue as Int

        // Once the end height has been handled, every later frame returns here. The flag is set
        // before the layout work so that the frame which reaches the end height still runs the
        // final block once.
        if (isAnimatorEnd.get()) return

        if (height == playerParamsHeightEnd) {
            isAnimatorEnd.set(true)
        }
        val containerParams = binding.clPlayRoot.layoutParams as ConstraintLayout.LayoutParams
        // Params are written back only when the height changed, avoiding a layout pass every
        // frame.
        if (containerParams.height != height) {
            containerParams.height = height
            binding.clPlayRoot.layoutParams = containerParams
        }
        var playerHeight = height
        val playerContainerWidth = binding.clPlayRoot.width
        var viewContainerWidth = playerContainerWidth
        // Fit a 16:18 frame into the container
        if (playerContainerWidth * 18 / 16 >= playerHeight) {
            viewContainerWidth = playerHeight * 16 / 18
        } else {
            playerHeight = playerContainerWidth * 18 / 16
        }

        // The first frame, still at the start height, leaves the player size alone. If the
        // animation starts and ends on the same height, the end flag makes the else branch resize
        // anyway.
        if (binding.player.visibility == View.VISIBLE && height != playerParamsHeightStart) {
            val nPlayerParams = binding.player.layoutParams as ConstraintLayout.LayoutParams
            if (nPlayerParams.width != viewContainerWidth || nPlayerParams.height != playerHeight) {
                setPlayerSize(nPlayerParams, null, viewContainerWidth, playerHeight)
                binding.player.layoutParams = nPlayerParams
            }
        } else if (isAnimatorEnd.get()) {
            val nPlayerParams = binding.player.layoutParams as ConstraintLayout.LayoutParams
            setPlayerSize(nPlayerParams, null, viewContainerWidth, playerHeight)
            binding.player.layoutParams = nPlayerParams
        }

        if (binding.videoView.visibility == View.VISIBLE && height != playerParamsHeightStart) {
            val ijkPlayerParams = binding.videoView.layoutParams as ConstraintLayout.LayoutParams
            if (ijkPlayerParams.width != viewContainerWidth || ijkPlayerParams.height != playerHeight) {
                setPlayerSize(null, ijkPlayerParams, viewContainerWidth, playerHeight)
                binding.videoView.layoutParams = ijkPlayerParams
            }
        } else if (isAnimatorEnd.get()) {
            val ijkPlayerParams = binding.videoView.layoutParams as ConstraintLayout.LayoutParams
            setPlayerSize(null, ijkPlayerParams, viewContainerWidth, playerHeight)
            binding.videoView.layoutParams = ijkPlayerParams
        }

        val scale: Float
        var alpha: Float
        val radius: Float
        if (isFullScreen) {
            // Both formulas give scale 1 at the end height. Non-fullscreen moves from about
            // compare toward 1 as height grows. Fullscreen moves from 1 toward compare as height
            // grows past the end height.
            scale = compare - (compare - 1f) * playerParamsHeightEnd / height
            // At the end height this gives (1 - 1 + 1) / 1.3 ≈ 0.77, so the next line forces full
            // opacity on the final frame.
            alpha = (1f - height * 1.0f / playerParamsHeightEnd + 1f) / 1.3f
            if (isAnimatorEnd.get()) alpha = 1.0f
            // Fullscreen ends with a radius of 180. The other branch goes from 180 at height 0
            // down to 0 at the end height.
            radius = playerParamsHeightEnd * 1.0f / height * 180
        } else {
            scale = compare - (compare - 1f) * height / playerParamsHeightEnd
            val ratio = height * 1.0f / playerParamsHeightEnd
            alpha = 1f - ratio
            radius = 180f - ratio * 180f
        }

        if (binding.viewStreamLiveCover.alpha != alpha) binding.viewStreamLiveCover.alpha = alpha
        if (gestureBinder?.getScale() != scale) gestureBinder?.setScale(scale)

        val gd = GradientDrawable()
        gd.setColor(ResourcesCompat.getColor(resources, R.color.white, null))
        gd.cornerRadius = radius
        binding.vStreamLiveBottomBg.background = gd

        if (isAnimatorEnd.get()) {
            showFingerTrack()
            // Ratio by which the fitted frame must grow to fill the container. A 256-wide frame in
            // a 320-wide container gives 1.25.
            zoomRatio = if (viewContainerWidth < playerContainerWidth) playerContainerWidth * 1.0f / viewContainerWidth else containerParams.height * 1.0f / playerHeight
            // The gesture binder is rebuilt for whichever player is active: ijkPlayer when
            // playMode is 2, nPlayer otherwise.
            gestureBinder = GestureViewBinder.bind(applicationContext, binding.clPlayRoot, if (playMode == 2) binding.videoView else binding.player)
            gestureBinder?.setOnScrollListener(scrollEventListener)
            val listener = scaleEventListener
            if (listener != null) gestureBinder?.setOnScaleListener(listener)
            if (isLandscape) {
                binding.ivLinkage.setLinkageSize(playerContainerWidth * 1.0f / viewContainerWidth, containerParams.height * 1.0f / playerHeight, binding.clPlayRoot.width, binding.clPlayRoot.height)
            }
            gestureBinder?.setGestureEnabled(true)
        }
    }

    /**
     * Only failures close the loading dialog here. On success it stays open for whatever follows.
     */
    private fun onPtzCalibrationClick(view: View) {
        ptzCalibrationDialog?.dismiss()
        showLoadingDialog()
        binding.player.sendUserData("{\"data\":{\"ptz_cali_auto\":\"start\"}}") { code, msg -> onPtzCalibrationResult(code, msg) }
    }

    /**
     * As with commands, success leaves the loading dialog shown. Only a non-zero code toasts and
     * dismisses it.
     */
    private fun onPtzCalibrationResult(code: Int, msg: String?) {
        if (binding == null) return
        if (code != 0) {
            UtilToast.show(getString(R.string.equipment_other_err))
            dismissLoadingDialog()
        }
    }

    private fun updateControlVisibility2() {
        binding.zoomBarTrack.visibility = View.GONE
        binding.clZoomPanel.visibility = View.GONE
        binding.zoomTip.visibility = View.GONE
        binding.ivZoomIn.visibility = View.VISIBLE
        binding.ivZoomOut.visibility = View.VISIBLE
        if (binding.ivFullZoomIn.visibility == View.GONE) {
            // isPtzEnabled() is compared with true, so a null result counts as disabled.
            if (binding.player.isPtzEnabled() == true) {
                if (isLandscape2 && binding.player.isPlaying() && (isFullscreen || isFullScreen)) {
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
        if (!isLandscape2 || !binding.player.isPlaying() || !isFullscreen && !isFullScreen || playMode != 0) {
            return
        }
        if (hasPTZControl && userDevice.isHost()) {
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
                    binding.clZoomPanel.visibility = View.GONE
                } else {
                    binding.zoomBarTrack.visibility = View.VISIBLE
                    // The track is shown regardless, but the bar itself only while isActivityAlive
                    // is set.
                    if (isActivityAlive) {
                        binding.clZoomPanel.visibility = View.VISIBLE
                    }
                }
                binding.zoomRuler.setPortrait(true)
                (binding.clZoomPanel.layoutParams as LayoutParams).apply {
                    width = SizeUtils.dp2px(40f)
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
                            binding.player.id
                        }
                    } else {
                        height = cachedCloudCount
                        topToTop = LayoutParams.UNSET
                    }
                    if (ratio < 1.5f) {
                        bottomToTop = R.id.iv_zoom_anim
                    } else {
                        bottomToBottom = binding.player.id
                    }
                    binding.clZoomPanel.layoutParams = this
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
                (binding.ivZoomMinus.setPadding(SizeUtils.dp2px(4f), 0, 0, binding.ivZoomMinus.paddingRight))
                (binding.ivZoomMinus.layoutParams as LayoutParams).apply {
                    leftToLeft = LayoutParams.PARENT_ID
                    topToTop = LayoutParams.UNSET
                    // Same order as for ivZoomPlus: height copies width before width becomes 0.
                    height = width
                    width = 0
                    binding.ivZoomMinus.layoutParams = this
                }
                (binding.zoomRuler.layoutParams as LayoutParams).run {
                    leftToRight = LayoutParams.UNSET
                    rightToLeft = LayoutParams.UNSET
                    bottomToTop = binding.ivZoomMinus.id
                    topToBottom = binding.ivZoomPlus.id
                    height = 0
                    width = LayoutParams.MATCH_PARENT
                    binding.zoomRuler.layoutParams = this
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
                handleSnapShot(this@StreamAct, bitmap, str)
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
            onZoomTouch2(view, motionEvent)
        }
        binding.ivZoomOut.setOnTouchListener(handleZoomClick2)
        binding.ivFullZoomOut.setOnTouchListener(handleZoomClick2)
        binding.ivZoomMinus.setOnTouchListener(handleZoomClick2)
    }

    private fun layoutPtzButton() {
        if (!isLandscape2 || !binding.player.isPlaying())
            return
        // Only fullscreenMode with playMode 0 repositions the panel; otherwise its layout and
        // visibility are left as they were.
        if (fullscreenMode && playMode == 0) {
            val ptzControl = binding.player.isPtzEnabled()
            if (ptzControl == true) {
                val size = SizeUtils.dp2px(98f)
                (binding.clStreamLiveShake.layoutParams as LayoutParams).run {
                    leftMargin = SizeUtils.dp2px(12f)
                    width = size
                    height = size
                    rightToRight = LayoutParams.UNSET
                    rightToLeft = LayoutParams.UNSET
                    topToTop = LayoutParams.UNSET
                    topToBottom = LayoutParams.UNSET
                    leftToLeft = LayoutParams.PARENT_ID
                    bottomToBottom = R.id.iv_stream_live_mute
                    binding.clStreamLiveShake.layoutParams = this
                }
                // The panel hides in isFullScreen2 or when controls are hidden. For a non-host
                // user it also hides when authConfig.ptz is 0; a null authConfig leaves it
                // visible.
                binding.clStreamLiveShake.visibility =
                    if (!isFullScreen2 && !controlsHidden) {
                        // 判断用户是不是主账号，如果不是就判断是不是有禁用PTZ功能的权限，禁用就隐藏
                        if (!userDevice.isHost() && userDevice.authConfig?.ptz == 0) View.GONE else View.VISIBLE
                    } else View.GONE
            } else {
                binding.clStreamLiveShake.visibility = View.GONE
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
        val size = SizeUtils.dp2px(36f)
        if (fullscreenMode) {
            (binding.clStreamLiveShake.layoutParams as LayoutParams).run {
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
                binding.clStreamLiveShake.layoutParams = this
            }
            binding.clStreamLiveShake.visibility =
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
                    binding.clZoomPanel.visibility = if (controlsHidden) View.GONE else View.VISIBLE
                    binding.zoomBarLabel.visibility = if (controlsHidden) View.GONE else View.VISIBLE
                }
            }
        }
        scheduleHideControls(size)
    }

    private fun onEquipmentError2(code: Int, msg: String?) {
        // Results are ignored when binding is null.
        if (binding == null) {
            return
        }
        // Code 0 is silent. Any other code shows a toast and closes the loading dialog.
        if (code != 0) {
            UtilToast.show(getString(R.string.equipment_other_err))
            dismissLoadingDialog()
        }
    }

    private fun onEquipmentIndicatorResult(code: Int, msg: String) {
        if (binding == null) {
            return
        }
        // Success hides the indicator on both rulers; failure shows only a toast.
        if (code != 0) {
            UtilToast.show(getString(R.string.equipment_other_err))
        } else {
            binding.zoomRuler.setIndicatorShow(false)
            binding.fullZoomRuler.setIndicatorShow(false)
        }
    }

    /**
     * 调整全屏Zoom按钮的位置及显隐
     */
    private fun layoutZoomButtons() {
        val size = SizeUtils.dp2px(30f)
        val zoomLayoutParams =
            binding.ivFullZoomIn.layoutParams as ConstraintLayout.LayoutParams
        zoomLayoutParams.rightMargin = 0
        zoomLayoutParams.bottomMargin = 0
        zoomLayoutParams.height = size
        // -1 clears a constraint, so only leftToRight places the button horizontally.
        zoomLayoutParams.rightToRight = -1
        zoomLayoutParams.rightToLeft = -1
        zoomLayoutParams.leftToRight = R.id.g_stream_live_full_middle
        zoomLayoutParams.bottomToBottom = R.id.iv_stream_live_mute
        binding.ivFullZoomIn.layoutParams = zoomLayoutParams
        // Both full-screen zoom buttons show only when isFullScreen2 is false and the controls are
        // not hidden.
        binding.ivFullZoomIn.visibility = if (!isFullScreen2 && !controlsHidden) View.VISIBLE else View.GONE
        val zoomLayoutParams2 =
            binding.ivFullZoomOut.layoutParams as ConstraintLayout.LayoutParams
        zoomLayoutParams2.height = size
        binding.ivFullZoomOut.layoutParams = zoomLayoutParams2
        binding.ivFullZoomOut.visibility =
            if (isFullScreen2 || controlsHidden) View.GONE else View.VISIBLE
    }

    /**
     * 记录缩放面板的原始高度并固定
     */
    private fun adjustStreamHeight() {
        // The height is read only once. post defers the read until after layout; a height of 0
        // leaves cachedCloudCount at 0, so the next call measures again.
        if (cachedCloudCount == 0) {
            binding.clZoomPanel.post {
                cachedCloudCount =
                    binding.clZoomPanel.height
                if (cachedCloudCount != 0) {
                    val coverLayoutParams =
                        binding.clZoomPanel.layoutParams as ConstraintLayout.LayoutParams
                    // The top constraint is cleared and the measured height fixed, so the
                    // open/close animation can scale from cachedCloudCount.
                    coverLayoutParams.topToTop = -1
                    coverLayoutParams.height = cachedCloudCount
                    binding.clZoomPanel.layoutParams = coverLayoutParams
                }
            }
        }
    }

    private fun onZoomAnimUpdate(fullSize: Int, endValue: Float, animation: ValueAnimator) {
        if (binding == null) {
            return
        }
        val value = animation.animatedValue as Float
        var size: Int
        if (isLandscape) {
            // The panel grows in height in landscape and in width otherwise. For example, 300 px
            // at value 0.5 gives 150 px, and the icons turn 22.5 degrees.
            size = (cachedCloudCount * value).toInt()
            binding.ivZoomSwitch.rotation = 45 * value
            binding.ivZoomArrow.rotation = 45 * value
            binding.clZoomPanel.alpha = value
            val coverLayoutParams =
                binding.clZoomPanel.layoutParams
            coverLayoutParams.height = size
            binding.clZoomPanel.layoutParams = coverLayoutParams
        } else {
            size = (fullSize * value).toInt()
            binding.ivZoomSwitch.rotation = 45 * value
            binding.ivZoomArrow.rotation = 45 * value
            binding.clZoomPanel.alpha = value
            val coverLayoutParams =
                binding.clZoomPanel.layoutParams
            coverLayoutParams.width = size
            binding.clZoomPanel.layoutParams = coverLayoutParams
        }
        // Only the frame whose value equals endValue schedules hiding the controls.
        if (value == endValue) {
            scheduleHideControls(binding.zoomRulerBar.width)
        }
    }

    private fun onZoomOutError(code: Int, msg: String) {
        if (binding == null) {
            return
        }
        if (code != 0) {
            UtilToast.show(getString(R.string.equipment_other_err))
        }
    }

    /**
     * 根据方向及播放模式调整控件约束
     */
    private fun layoutPlayerControls() {
        val streamTitleLayoutParams =
            binding.tvTitle.layoutParams as ConstraintLayout.LayoutParams
        val zoomLayoutParams =
            binding.zoomControls.layoutParams as ConstraintLayout.LayoutParams
        // Every anchor from the previous orientation is cleared first, because each branch sets
        // different ones and stale anchors would conflict.
        streamTitleLayoutParams.topToBottom = -1
        streamTitleLayoutParams.bottomToTop = -1
        streamTitleLayoutParams.rightToRight = -1
        streamTitleLayoutParams.topMargin = 0
        streamTitleLayoutParams.bottomMargin = 0
        zoomLayoutParams.bottomToBottom = -1
        zoomLayoutParams.topToTop = -1
        zoomLayoutParams.bottomToTop = -1
        zoomLayoutParams.leftToLeft = -1
        zoomLayoutParams.rightMargin = 0
        zoomLayoutParams.bottomMargin = 0
        if (isLandscape) {
            // A playMode other than 0 or 1 leaves the title and zoom controls without vertical
            // anchors in landscape.
            when (playMode) {
                0 -> {
                    streamTitleLayoutParams.topToBottom = R.id.tv_stream_lives
                    streamTitleLayoutParams.leftToLeft = R.id.tv_stream_lives
                    zoomLayoutParams.bottomToBottom = R.id.tv_stream_lives
                    zoomLayoutParams.topToTop = R.id.tv_stream_lives
                }
                1 -> {
                    streamTitleLayoutParams.topToBottom = R.id.tv_stream_2_live
                    streamTitleLayoutParams.leftToLeft = R.id.tv_stream_2_live
                    zoomLayoutParams.bottomToBottom = R.id.tv_stream_2_live
                    zoomLayoutParams.topToTop = R.id.tv_stream_2_live
                }
            }
            streamTitleLayoutParams.topMargin = SizeUtils.dp2px(9f)
            zoomLayoutParams.rightToRight = 0
            zoomLayoutParams.rightMargin = SizeUtils.dp2px(13f)
        } else {
            streamTitleLayoutParams.bottomToTop = binding.bottomBar.id
            streamTitleLayoutParams.leftToLeft = binding.bottomBar.id
            streamTitleLayoutParams.rightToRight = binding.bottomBar.id
            // This stays 0 for a playMode other than 0 or 1, so both bottom margins end up 0.
            var marginsTops = 0
            when (playMode) {
                0 -> {
                    marginsTops = SizeUtils.dp2px(16f)
                    zoomLayoutParams.bottomToTop = binding.controlBar.id
                    zoomLayoutParams.leftToLeft = binding.controlBar.id
                    zoomLayoutParams.rightToRight = binding.controlBar.id
                }

                1 -> {
                    marginsTops = SizeUtils.dp2px(40f)
                    zoomLayoutParams.bottomToBottom = 0
                    // The margin is derived from the current width. A width of 100 gives (100 -
                    // 32) / 2 + 60 = 94, using integer division.
                    zoomLayoutParams.rightMargin =
                        SizeUtils.dp2px(
                            ((zoomLayoutParams.width - 32) / 2 + 60).toFloat()
                        )
                }
            }
            streamTitleLayoutParams.bottomMargin = marginsTops
            zoomLayoutParams.bottomMargin = marginsTops
        }
        binding.tvTitle.layoutParams = streamTitleLayoutParams
        binding.zoomControls.layoutParams = zoomLayoutParams
    }

    private fun retryOpenFile(file: String, code: Int, msg: String?) {
        // code and msg are not used here. Every result leads to another snapshot save.
        saveSnapshot(file)
    }
    /**
     * 处理缩小点击事件
     */
    private fun onZoomTouch2(v: View, event: MotionEvent): Boolean {
        // Multi-touch events are not consumed, so they pass on to other handlers.
        if (event.pointerCount >= 2) return false
        when (event.action) {
            // DOWN must return true to get the later UP or CANCEL. Pressing sends zoom -1, and
            // releasing sends zoom 0.
            MotionEvent.ACTION_DOWN -> {
                binding.ivZoomOut.setImageResource(R.mipmap.mip_zoom_out_press)
                binding.ivFullZoomOut.setImageResource(R.mipmap.mip_full_zoom_out_press)
                binding.ivZoomMinus.setImageResource(R.mipmap.mip_zoom_minus_press)
                binding.player.sendUserData(
                    "{\"data\":{\"zoom\":-1}}"
                ) { code, msg -> onEquipmentError2(code, msg) }
                return true
            }

            // CANCEL is handled like UP, so zoom 0 is still sent when the gesture is taken away
            // before release.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                binding.ivZoomOut.setImageResource(R.mipmap.mip_zoom_out)
                binding.ivFullZoomOut.setImageResource(R.mipmap.mip_full_zoom_out)
                binding.ivZoomMinus.setImageResource(R.mipmap.mip_zoom_minus)
                binding.player.sendUserData(
                    "{\"data\":{\"zoom\":0}}"
                ) { code, msg -> onZoomOutError(code, msg) }
                return true
            }
        }
        return false
    }

    private fun changeVersionZoomWithPortrait() {
        binding.ivFullZoomIn.visibility = View.GONE
        binding.ivFullZoomOut.visibility = View.GONE
        // Initialize zoom views based on device capabilities
        if ((getUserDevice().device.devType == "J4C1P1" || getUserDevice().device.devType == "J4C1P2" || getUserDevice().device.devType == "J4C3P1" || getUserDevice().device.devType == "J4C3P2")
        ) {
            // Fake mode is set only for these four devTypes, and only when zoomState is 10.
            if (zoomState == 10) {
                binding.zoomRuler.setFake(true)
                binding.fullZoomRuler.setFake(true)
            }
        }
        binding.zoomRuler.setNumbers(zoomState)
        if (!isFullScreen2 && isLandscape) {
            binding.ivZoomSwitch.visibility = View.VISIBLE
            binding.clZoomPanel.visibility = View.VISIBLE
        }
        binding.fullZoomRuler.setNumbers(zoomState)
        binding.fullZoomRuler.visibility = View.VISIBLE

        // Adjust stream height
        adjustStreamHeight()

        // Show zoom/PTZ controls if needed
        binding.ivZoomIn.visibility = View.VISIBLE
        binding.ivZoomOut.visibility = View.VISIBLE
        // PTZ buttons appear only for a host with PTZ control. Nothing here hides them again.
        if (hasPTZControl && getUserDevice().isHost()) {
            binding.ptzButton.visibility = View.VISIBLE
            binding.ptzFullButton.visibility = View.VISIBLE
        }

        // Setup zoom ruler listener
        val zoomMoveListener: ViewZoomRuler.ZoomMoveListener = object : ViewZoomRuler.ZoomMoveListener {
            override fun onMoveStart(mPos: Int) {
            }

            override fun isIntercept(): Boolean {
                return false
            }

            override fun onMoveEnd(mPos: Int) {
                UtilLog.debug(javaClass.name, "111 zoomMoveListener pos : $mPos")
                // prePos stays 0 when both rulers already sit at mPos. When both differ, the
                // full-screen ruler's old position wins because it is read last.
                var prePos = 0
                if (binding.zoomRuler.curPos != mPos) {
                    prePos = binding.zoomRuler.curPos
                    binding.zoomRuler.scrollToPosition(mPos, false)
                }
                if (binding.fullZoomRuler.curPos != mPos) {
                    prePos = binding.fullZoomRuler.curPos
                    binding.fullZoomRuler.scrollToPosition(mPos, false)
                }
                // The ruler position is inverted against its scale before it is sent: with number
                // 10 and mPos 30 the device gets zoom_go 70; with number 5 and mPos 12 it gets 38.
                val zoomGo = binding.zoomRuler.number * 10 - mPos
                UtilLog.debug(javaClass.name, "222 zoomMoveListener pos : $zoomGo , prePos : $prePos")
                binding.zoomRuler.setPrePos(prePos)
                binding.fullZoomRuler.setPrePos(prePos)
                // The send callback reads this fixed copy, so a failed command puts both rulers
                // back where they were before this move.
                val finalPrePos = prePos
                binding.player.sendUserData(
                    String.format(
                        Locale.ENGLISH,
                        "{\"data\":{\"zoom_go\":%d}}",
                        zoomGo
                    )
                ) { code, msg ->
                    if (binding == null) return@sendUserData
                    if (code != 0) {
                        binding.zoomRuler.scrollToPosition(finalPrePos, false)
                        binding.fullZoomRuler.scrollToPosition(finalPrePos, false)
                        UtilToast.show(getString(R.string.equipment_other_err))
                    }
                }
            }

            override fun onMoving(mPos: Int) {
            }
        }
        binding.zoomRuler.setZoomMoveListener(zoomMoveListener)
        binding.fullZoomRuler.setZoomMoveListener(zoomMoveListener)


        // Setup button click listeners
        bindTouchListeners()
        // Setup long/short device special view
        if (getUserDevice().device.isLongShort()) {
            // On long-short devices in long focus, the landscape layout is used and the zoom panel
            // and arrow are hidden.
            if (binding.zoomRuler.isLongFocus()) {
                layoutLandscapeView()
                binding.clZoomPanel.visibility = View.GONE
                binding.ivZoomArrow.visibility = View.GONE
            }
        }
    }

    private fun addAllSettingMenus() {
        // Entries are appended without clearing the list, so each call adds four more. Only the
        // first entry is created with true.
        allSettingMenus.add(
            AllSettingMenu(
                getString(R.string.equipment_info),
                R.mipmap.mip_all_settings_info,
                R.mipmap.mip_all_settings_info_selected, true
            )
        )
        allSettingMenus.add(
            AllSettingMenu(
                getString(R.string.setting_system),
                R.mipmap.mip_all_settings_system,
                R.mipmap.mip_all_settings_system_selected, false
            )
        )
        allSettingMenus.add(
            AllSettingMenu(
                getString(R.string.equipment_info_sdcard),
                R.mipmap.mip_all_settings_sd,
                R.mipmap.mip_all_settings_sd_selected, false
            )
        )
        allSettingMenus.add(
            AllSettingMenu(
                getString(R.string.setting_push_all),
                R.mipmap.mip_all_settings_push,
                R.mipmap.mip_all_settings_push_selected, false
            )
        )
    }

    private fun onConfigChanged() {
        if (binding == null) {
            return
        }
        val display: DisplayMetrics = resources.displayMetrics
        val wm = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        if (isLandscape) {
            val s1coverLayoutParams = binding.sidePanel.layoutParams
            // The side panel takes half of the current window width.
            s1coverLayoutParams.width = wm.bounds.width() / 2
            binding.sidePanel.layoutParams = s1coverLayoutParams
            clStreamLayoutHeight = binding.clStreamRoot.height
            // A landscape change resets the cached height, so adjustStreamHeight measures the
            // panel again for the new layout.
            cachedCloudCount = 0
            val coverLayoutParams =
                binding.clZoomPanel.layoutParams as ConstraintLayout.LayoutParams
            // The window's height-to-width ratio picks the anchors. 1000x2000 gives 2.0, so the
            // panel is anchored to the player; 1200x1600 gives 1.33, so it is anchored to
            // tv_stream_lives.
            if (wm.bounds.height() * 1f / wm.bounds.width() < 1.5) {
                coverLayoutParams.topToTop = R.id.tv_stream_lives
            } else {
                coverLayoutParams.topToTop = binding.player.id
            }

            if (wm.bounds.height() * 1f / wm.bounds.width() < 1.5) {
                coverLayoutParams.bottomToTop = R.id.iv_zoom_anim
            } else {
                coverLayoutParams.bottomToBottom = binding.player.id
            }
            binding.clZoomPanel.layoutParams = coverLayoutParams
        }
        UtilLog.debug(
            StreamAct::class.java.name,
            " onConfigurationChanged clStreamLayoutHeight : " + clStreamLayoutHeight + " , screenHeight --- " + me.jessyan.autosize.utils.ScreenUtils.getScreenSize(
                this
            )[1] + " ,  displayMetrics.heightPixels --- " + display.heightPixels + " ,  bind.clStreamLayout --- " + binding.clStreamRoot.height + " , windowMetrics.h : " + wm.bounds.height() + ", blankj.getScreenH ---- " + ScreenUtils.getScreenHeight() + ", blankj.getAppScreenH --- " + ScreenUtils.getAppScreenHeight() + " , AutoSize.h --- " + AutoSizeConfig.getInstance().getScreenHeight()
        )
        // Open dialogs are closed before the layout is rebuilt for the new orientation.
        dismissDialogs()
        updateLayoutForOrientation()
    }

    /**
     * A non-zero code is a failure and shows a toast. Zero hides the indicator on both the large
     * and small rocker.
     */
    private fun onIndicatorHideResult(code: Int, msg: String) {
        // Returns early when there is no binding, so a result arriving then changes nothing.
        if (binding == null) {
            return
        }
        if (code != 0) {
            UtilToast.show(getString(R.string.equipment_other_err))
        } else {
            binding.vrStreamLiveShake.setIndicatorShow(false)
            binding.vrStreamLiveFullShake.setIndicatorShow(false)
        }
    }

    private fun updateCloudLayout() {
        val defaultDomain = UtilHttp.getInstance().secondDomain
        // Stays false when the secondary domain is empty. Otherwise it needs both the "cloud-cn"
        // domain and a save label equal to the literal, so it also depends on the active language
        // resources.
        isPaused3 = if (!TextUtils.isEmpty(defaultDomain)) {
            UtilHttp.getInstance().secondDomain.contains("cloud-cn") && getString(R.string.save) == "保存"
        } else false
        binding.clLivePlayCloud.visibility = if (isPaused3) View.VISIBLE else View.GONE
        binding.tvLivePlayCloud.visibility = if (isPaused3) View.VISIBLE else View.GONE
        binding.ivLivePlayCloud.visibility = if (isPaused3) View.VISIBLE else View.GONE
        binding.cloudBadge.visibility = if (isPaused3) View.VISIBLE else View.GONE
        binding.cloudTip.visibility = if (isPaused3) View.VISIBLE else View.GONE
        // Menu bars get 2dp vertical padding while the cloud views show and 5dp otherwise. Start
        // and end padding are kept.
        val smallSize = SizeUtils.dp2px(2f)
        val largeSize = SizeUtils.dp2px(5f)
        binding.bottomMenuMain.setPadding(
            binding.bottomMenuMain.paddingStart, if (isPaused3) smallSize else largeSize,
            binding.bottomMenuMain.paddingEnd, if (isPaused3) smallSize else largeSize
        )
        binding.bottomMenuExtra.setPadding(
            binding.bottomMenuExtra.paddingStart, if (isPaused3) smallSize else largeSize,
            binding.bottomMenuExtra.paddingEnd, if (isPaused3) smallSize else largeSize
        )
        binding.bottomMenuCloud.setPadding(
            binding.bottomMenuCloud.paddingStart, if (isPaused3) smallSize else largeSize,
            binding.bottomMenuCloud.paddingEnd, if (isPaused3) smallSize else largeSize
        )
        binding.clStreamShake.setPadding(
            binding.clStreamShake.paddingStart, if (isPaused3) smallSize else largeSize,
            binding.clStreamShake.paddingEnd, if (isPaused3) smallSize else largeSize
        )
        binding.bottomMenuMore.setPadding(
            binding.bottomMenuMore.paddingStart, if (isPaused3) smallSize else largeSize,
            binding.bottomMenuMore.paddingEnd, if (isPaused3) smallSize else largeSize
        )
    }

    private fun adjustLayoutForWindow() {
        val windowMetrics: WindowMetrics =
            WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this@StreamAct)
        if (isLandscape2) {
            // Here playState holds the bottom bar height in pixels (66dp).
            playState = SizeUtils.dp2px(66f)
            binding.bottomMenuMain.visibility = View.VISIBLE
            binding.fullScreenPanel.visibility = View.VISIBLE
            binding.toolbar.setPadding(0, SizeUtils.dp2px(20f), 0, 0)
            binding.toolbar.setNavigationIcon(R.drawable.vector_arrow_left_white)
            binding.toolbar.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.transparent, null))
            binding.tvTitle.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))

            // cl_stream_live_bottom_content的约束更新
            ConstraintSet().apply {
                clone(binding.clLiveBottom)
                setMargin(R.id.cl_stream_live_bottom_content, ConstraintSet.BOTTOM, 0)
                // A width of 0 means match constraints, so the content spans its horizontal
                // anchors.
                constrainHeight(R.id.cl_stream_live_bottom_content, playState)
                constrainWidth(R.id.cl_stream_live_bottom_content, 0)
                applyTo(binding.clLiveBottom)
            }

            // clStreamLayout的约束更新
            ConstraintSet().apply {
                clone(binding.clStreamRoot)
                connect(R.id.cl_play_root, ConstraintSet.TOP, R.id.toolbar, ConstraintSet.TOP)
                connect(
                    R.id.cl_play_root,
                    ConstraintSet.BOTTOM,
                    R.id.cl_stream_live_bottom_btn,
                    ConstraintSet.TOP
                )
                // The ratio is cleared so the play root's height comes from its top and bottom
                // connections.
                setDimensionRatio(R.id.cl_play_root, null);
                applyTo(binding.clStreamRoot)
            }

            // Posted so the height is read after the constraint sets below are applied and the
            // layout pass has run. The posted block runs after the clPlayRoot set applied further
            // down, so its computed top margins replace the fixed 62dp set there.
            binding.clStreamRoot.post {
                clStreamLayoutHeight = binding.clStreamRoot.height
                UtilLog.debug(StreamAct::class.java.name, " clStreamLayoutHeight : $clStreamLayoutHeight")
                val clPlayRootParams = binding.clPlayRoot.layoutParams as ConstraintLayout.LayoutParams
                // Here -1 is both MATCH_PARENT for the width and UNSET for the constraint ids, so
                // this drops the bottom, left and right anchors.
                clPlayRootParams.width = -1
                clPlayRootParams.bottomToBottom = -1
                clPlayRootParams.leftToLeft = -1
                clPlayRootParams.rightToRight = -1
                // The play root takes the layout height minus the 66dp bottom bar. Example: 2000px
                // layout and 198px bar give 1802px.
                clPlayRootParams.height = clStreamLayoutHeight - playState
                clPlayRootParams.topToTop = R.id.toolbar
                binding.clPlayRoot.layoutParams = clPlayRootParams
                // The labels sit 5dp above the toolbar's bottom edge, but never less than 62dp.
                // Example: toolbar ending at 250px with 5dp = 15px gives 235px, unless 62dp is
                // larger.
                liveLabelTopMargin = Math.max(
                    (binding.toolbar.y + binding.toolbar.height - SizeUtils.dp2px(5f)).toInt(),
                    SizeUtils.dp2px(62f)
                )
                val livesParams = binding.tvStreamLives.layoutParams as ConstraintLayout.LayoutParams
                livesParams.topMargin = liveLabelTopMargin
                binding.tvStreamLives.layoutParams = livesParams
                val secondLiveParams = binding.tvStream2Live.layoutParams as ConstraintLayout.LayoutParams
                secondLiveParams.topMargin = liveLabelTopMargin
                binding.tvStream2Live.layoutParams = secondLiveParams
            }
            // clPlayRoot的约束更新
            ConstraintSet().apply {
                clone(binding.clPlayRoot)
                // These fixed margins only hold until the posted block above runs and sets the
                // computed margin.
                setMargin(R.id.tv_stream_lives, ConstraintSet.TOP, SizeUtils.dp2px(62f))
                setMargin(R.id.tv_stream_2_live, ConstraintSet.TOP, SizeUtils.dp2px(62f))
                setDimensionRatio(R.id.ll_stream_snap_preview, "h,16:18");
                constrainWidth(R.id.n_player, windowMetrics.bounds.width())
                // Height follows the 16:18 ratio from the window width. Example: 1080px wide gives
                // 1080 * 18 / 16 = 1215px.
                constrainHeight(R.id.n_player, windowMetrics.bounds.width() * 18 / 16)
                setDimensionRatio(R.id.n_player, "w,16:18");
                constrainWidth(R.id.ijk_player, 0)
                setDimensionRatio(R.id.ijk_player, "w,16:18");
                // A height/width ratio under 1.5 marks a squat window, e.g. 1600 / 1200 = 1.33.
                // Only then is the zoom ruler moved between the live label and the zoom animation.
                if (windowMetrics.bounds.height()
                        .toFloat() * 1f / windowMetrics.bounds.width() < 1.5
                ) {
                    // The existing bottom anchor is cleared before it is reconnected to the zoom
                    // animation view.
                    clear(R.id.cl_zoom_ruler, ConstraintSet.BOTTOM)
                    connect(
                        R.id.cl_zoom_ruler,
                        ConstraintSet.BOTTOM,
                        R.id.iv_zoom_anim,
                        ConstraintSet.TOP
                    )
                    connect(
                        R.id.cl_zoom_ruler,
                        ConstraintSet.TOP,
                        R.id.tv_stream_lives,
                        ConstraintSet.TOP
                    )
                }
                constrainWidth(R.id.cl_zoom_ruler, SizeUtils.dp2px(40f))
                applyTo(binding.clPlayRoot)
            }

            // clStreamLiveBottomBtn的约束更新
            ConstraintSet().apply {
                clone(binding.clLiveBottomContent)
                // LEFT is cleared so it does not compete with the START connection set next.
                clear(R.id.iv_stream_live_speak, ConstraintSet.LEFT)
                connect(
                    R.id.iv_stream_live_speak,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START
                )
                connect(
                    R.id.iv_stream_live_speak,
                    ConstraintSet.RIGHT,
                    R.id.iv_stream_live_snap,
                    ConstraintSet.LEFT
                )
                setMargin(R.id.iv_stream_live_speak, ConstraintSet.START, SizeUtils.dp2px(20f))
                connect(
                    R.id.iv_stream_live_snap,
                    ConstraintSet.LEFT,
                    R.id.iv_stream_live_speak,
                    ConstraintSet.RIGHT
                )
                connect(
                    R.id.iv_stream_live_snap,
                    ConstraintSet.RIGHT,
                    R.id.iv_stream_live_record,
                    ConstraintSet.LEFT
                )
                connect(
                    R.id.iv_stream_live_record,
                    ConstraintSet.LEFT,
                    R.id.iv_stream_live_snap,
                    ConstraintSet.RIGHT
                )
                connect(
                    R.id.iv_play_detailed_open,
                    ConstraintSet.LEFT,
                    R.id.iv_stream_live_record,
                    ConstraintSet.RIGHT
                )
                connect(
                    R.id.iv_play_detailed_open,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END
                )
                setMargin(R.id.iv_play_detailed_open, ConstraintSet.END, SizeUtils.dp2px(22f))
                setMargin(R.id.v_stream_live_bottom_bg, ConstraintSet.TOP, 0)
                setMargin(R.id.v_stream_live_bottom_bg, ConstraintSet.BOTTOM, 0)
                applyTo(binding.clLiveBottomContent)
            }

            val vStreamLiveBottomBgDrawable =
                GradientDrawable()
            vStreamLiveBottomBgDrawable.setColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.white,
                    null
                )
            ) // 设置背景色
            vStreamLiveBottomBgDrawable.cornerRadius = 0f // 四个角各自的圆角半径
            binding.vStreamLiveBottomBg.background = vStreamLiveBottomBgDrawable
            // cl_stream_live_ptzOrZoom_wheel的约束更新
            ConstraintSet().apply {
                clone(binding.clStreamLiveShake)
                constrainWidth(R.id.vr_stream_live_shake, SizeUtils.dp2px(135f))
                constrainHeight(R.id.vr_stream_live_shake, SizeUtils.dp2px(135f))
                setVerticalBias(R.id.vr_stream_live_shake, 0.18f)
                applyTo(binding.clStreamLiveShake)
            }
        } else {
            ConstraintSet().apply {
                clone(binding.clPlayRoot)
                constrainWidth(R.id.ll_stream_snap_preview, SizeUtils.dp2px(110f))
                applyTo(binding.clPlayRoot)
            }

            ConstraintSet().apply {
                clone(binding.clStreamRoot)
                connect(
                    R.id.cl_detailed_mode_controller,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM
                )
                // A height of 0 lets the controller stretch down to the parent bottom connected
                // above.
                constrainHeight(R.id.cl_detailed_mode_controller, 0)
                if (windowMetrics.bounds.height()
                        .toFloat() * 1f / windowMetrics.bounds.width() < 1.5
                ) {
                    // Caps the play root at whichever is larger: a 16:9 height plus 60px, or half
                    // the window. Example: 1200x1600 gives max(735, 800) = 800px.
                    constrainMaxHeight(
                        R.id.cl_play_root, Math.max(
                            windowMetrics.bounds.width() * 9 / 16 + 60, windowMetrics.bounds.height() / 2
                        )
                    )
                }
                applyTo(binding.clStreamRoot)
            }

            // Uses the same 1.5 threshold as above, so the larger shake wheel is used only in
            // squat windows.
            if (windowMetrics.bounds.height()
                    .toFloat() * 1f / windowMetrics.bounds.width() < 1.5
            ) {
                ConstraintSet().apply {
                    clone(binding.clStreamLiveShake)
                    constrainWidth(R.id.vr_stream_live_shake, SizeUtils.dp2px(135f))
                    constrainHeight(R.id.vr_stream_live_shake, SizeUtils.dp2px(135f))
                    setVerticalBias(R.id.vr_stream_live_shake, 0.18f)
                    applyTo(binding.clStreamLiveShake)
                }
            }
        }
    }

    private fun initPlayerGestures() {
        if (binding == null) {
            return
        }
        val windowMetrics: WindowMetrics =
            WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this@StreamAct)
        val titleParams = binding.tvTitle.layoutParams
        // The title is limited to half the window width, e.g. 540px on a 1080px window.
        titleParams.width = windowMetrics.bounds.width() / 2
        binding.tvTitle.layoutParams = titleParams
        binding.tvTitle.text = getUserDevice().device.devName
        gestureBinder = GestureViewBinder.bind(applicationContext, binding.clPlayRoot, binding.player)
        // This is the scale at which the player fills the play root, taken from laid-out heights.
        // Example: 800px root over a 450px player gives about 1.78.
        fitScale = binding.clPlayRoot.height.toFloat() * 1f / binding.player.height
        scrollEventListener = StreamActGestureListener(this)
        val scaleListener = StreamActScaleListener(this)
        scaleEventListener = scaleListener
        gestureBinder?.setOnScaleListener(scaleListener)
        if (isLandscape2) {
            // The shake wheel's touch listener is attached only in landscape.
            binding.ivLinkage.setTouchEventListener(StreamActTouchListener(this))
        }
        gestureBinder?.setOnScrollListener(scrollEventListener)
        gestureBinder?.setGestureEnabled(true)
        // Stretched mode is forced in landscape, otherwise the saved aspect ratio setting decides
        val aspectRatioMode = if (!isLandscape2) {
            UtilSharedPre.getInt("SHARE_ASPECT_RATIO_" + getUserDevice().device.tid, 0)
        } else 1
        // Mode 0 starts at fitScale; any other mode, including landscape's forced 1, starts
        // unscaled.
        val initialScale = if (aspectRatioMode == 0) fitScale else 1f
        gestureBinder?.setScale(initialScale)
        // Both tracked scales start equal to the scale just given to the binder.
        lastScale = initialScale
        scale = initialScale
    }

    private fun performClickIfHidden() {
        if (binding == null) {
            return
        }
        // The PTZ button is clicked only when the shake panel is not already visible.
        if (binding.clStreamLiveShake.visibility != View.VISIBLE) {
            binding.clStreamShake.performClick()
        }
    }

    // 检查设备是否正在升级
    private fun checkEquipmentUp() {
        // Only devices with tVersion 1 are asked for their host state; others skip the check.
        if (getUserDevice().device.tVersion == 1) {
            NIot.sendCommand(
                getUserDevice().device.tid, "hostState"
                , object : OnResult1Listener<SendResponseData> {
                    override fun onStart() {}
                    override fun onSuccess(result: SendResponseData) {
                        try {
                            val jsonObject = JSONObject(result.data!!)
                            val state =
                                jsonObject.getJSONObject("data").getInt("get_host_state")
                            // Either state closes the screen after the upgrading toast.
                            if (state == 30 || state == 100) {
                                UtilToast.show(getString(R.string.ver_uping))
                                finish()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    override fun onError(errorCode: Int, s: String) {
                        UtilLog.error(this.javaClass.name, " checkEquipmentUp onError : $errorCode , s : $s")
                    }
                })
        }
    }

    fun showLoadingDialog() {
        // The loading dialog is built once and reused. It is shown only when it is not already on
        // screen, so repeated calls are harmless.
        if (loadingDialog == null) {
            loadingDialog = DialogLoading.Builder(this).setMessage(getString(R.string.loading)).build()
        }
        val dialog = loadingDialog
        if (dialog != null && !dialog.isShowing) {
            loadingDialog?.show()
        }
    }

    private fun checkTalkPermission() {
        // A host account is never restricted. For others, talk is blocked only when authConfig
        // exists and talk is 0. A null authConfig leaves the indicators unchanged.
        if (getUserDevice().isHost()) return
        val authConfig = getUserDevice().authConfig
        if (authConfig != null) {
            if (authConfig.talk == 0) {
                hideLoadingIndicators()
            }
        }
    }

    private fun checkMcc() {
        // While the region dialog is already attached, playback is only stopped again. The check
        // is not repeated.
        if (confirmDialog2 != null && confirmDialog2!!.isAdded) {
            binding?.player?.stopPlay(true)
            return
        }
        val observer = object : HttpObserver(this, false) {
            override fun shouldShowErrorToast(): Boolean = false

            override fun onNext(httpBody: HttpBody) {
                super.onNext(httpBody)
                // A -401 response returns early. Only code 0 with non-empty data is parsed.
                if (httpBody.code == -401) return
                if (httpBody.code == 0) {
                    if (!TextUtils.isEmpty(httpBody.data as CharSequence?)) {
                        try {
                            val obj = JSONObject(httpBody.data as String)
                            // getString throws if any of the three keys is missing. The catch
                            // below then ends the check with playback untouched.
                            val simMcc = obj.getString("simMccRegion")
                            val userMcc = obj.getString("packageMccRegion")
                            val deviceMcc = obj.getString("deviceMccRegion")
                            // 设备地区与套餐或SIM卡地区不一致时停止播放并提示
                            if (deviceMcc.startsWith("NF-") || deviceMcc != userMcc) {
                                errorCode = 100
                                binding!!.player.stopPlay(true)
                                // The stop is repeated at 5 s and 10 s. The delayed lambdas use
                                // binding?. because the binding may be gone by then.
                                handler.postDelayed({ binding?.player?.stopPlay(true) }, 5000)
                                handler.postDelayed(
                                    { binding?.player?.stopPlay(true) },
                                    10000
                                )
                                // An existing dialog is reused, so its text keeps the regions from
                                // the first mismatch seen.
                                if (confirmDialog2 == null) {
                                    confirmDialog2 = (
                                        DialogConfirm(
                                            getString(dormetro.iotviewapp.main.R.string.prompt),
                                            String.format(
                                                Locale.ENGLISH,
                                                "%s(%s,%s,%s)",
                                                getString(dormetro.iotviewapp.main.R.string.mcc_error_2),
                                                deviceMcc,
                                                simMcc,
                                                userMcc
                                            ),
                                            false
                                        )
                                    )
                                }
                                // Confirming always closes the screen. The click handler is set
                                // again on each mismatch.
                                confirmDialog2!!.setViewClick {
                                    confirmDialog2!!.dismiss()
                                    this@StreamAct.finish()
                                }
                                // A DialogFragment that is already added must not be shown again,
                                // or the fragment manager throws.
                                if (!confirmDialog2!!.isAdded) {
                                    confirmDialog2!!.show(supportFragmentManager, javaClass.name)
                                }
                            } else if (!TextUtils.isEmpty(simMcc) && deviceMcc != simMcc) {
                                errorCode = 100
                                binding!!.player.stopPlay(true)
                                handler.postDelayed({ binding?.player?.stopPlay(true) }, 5000)
                                handler.postDelayed(
                                    { binding?.player?.stopPlay(true) },
                                    10000
                                )
                                if (confirmDialog2 == null) {
                                    confirmDialog2 = (
                                        DialogConfirm(
                                            getString(dormetro.iotviewapp.main.R.string.prompt),
                                            String.format(
                                                Locale.ENGLISH,
                                                "%s(%s,%s,%s)",
                                                getString(dormetro.iotviewapp.main.R.string.mcc_error_2),
                                                deviceMcc,
                                                simMcc,
                                                userMcc
                                            ),
                                            false
                                        )
                                    )
                                }
                                confirmDialog2!!.setViewClick {
                                    confirmDialog2!!.dismiss()
                                    this@StreamAct.finish()
                                }
                                if (!confirmDialog2!!.isAdded) {
                                    confirmDialog2!!.show(supportFragmentManager, javaClass.name)
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        // Tracking the observer with the screen's other disposables lets the request be cancelled
        // together with them.
        disposables.add(observer)
        // The ICCID is sent AES-encrypted, and a failed request is retried once.
        UtilHttp.getInstance()
            .subscribeWithRetry(
                UtilHttp.getInstance().getApi().getMccRegion(UtilAes.encrypt(getUserDevice().device.iccid)),
                observer,
                1
            )
    }

    private fun initTimeSelectors() {
        // 阿拉伯语界面下按系统区域格式化日期
        val date = when (getString(R.string.save)) {
            "حفظ" -> SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(System.currentTimeMillis())
            else  -> SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH).format(System.currentTimeMillis())
        }

        binding!!.tvDate.text = date
        // Index 0 is the start and index 1 the end of the day in millis. Both the SD and cloud
        // ranges start from them.
        val dateTime = UtilTime.getDayRange(date)
        // The year is read from the first four characters, which follow the "yyyy" in the pattern
        // above.
        val year = date.substring(0, 4).toInt()

        // SD playback is allowed for the host, when there is no authConfig, or when sd_play is 1.
        val hasSdPermission = getUserDevice().isHost() || getUserDevice().authConfig == null || getUserDevice().authConfig?.sd_play == 1
        // Cloud is hidden only when audioOff is set and the device cannot buy cloud. After that,
        // the same host/authConfig rule applies with cloud_play.
        val canShowCloud = !audioOff || getUserDevice().device.canBuyCloud == 1
        val hasCloudPermission = canShowCloud && (getUserDevice().isHost() || getUserDevice().authConfig == null || getUserDevice().authConfig?.cloud_play == 1)

        if (hasSdPermission) {
            sdEvents.apply {
                add(getString(R.string.push_type_all))
                add(getString(R.string.push_type_mobile_sensor))
                add(getString(R.string.push_type_button_detect))
                add(getString(R.string.push_type_equipment_up))
                add(getString(R.string.push_type_all_time))
            }
            // On the SD side, the day range and date are kept in lastActionTime, endTime and
            // cloudEventDate.
            lastActionTime = (dateTime[0] as Number).toLong()
            endTime = (dateTime[1] as Number).toLong()
            cloudEventDate = date
            sdDates.add(DataWheelDate(year))
            initSdAdapter()
            binding!!.clLivePlaySd.visibility = View.VISIBLE
        }

        if (hasCloudPermission) {
            cloudEvents.apply {
                add(getString(R.string.push_type_all))
                add(getString(R.string.push_type_mobile_sensor))
                add(getString(R.string.push_type_button_detect))
            }

            cloudStartMillis = (dateTime[0] as Number).toLong()
            cloudEndMillis = (dateTime[1] as Number).toLong()
            cloudDate = date
            cloudDates.add(DataWheelDate(year))
            initCloudAdapterAndListeners()
            binding!!.tvTimeSegment.setOnClickListener(this)
            binding!!.layoutCloud.visibility = View.VISIBLE
        }

        if (hasSdPermission || hasCloudPermission) {
            binding!!.viewPager.visibility = View.VISIBLE
            binding!!.tvDate.visibility = View.VISIBLE
            binding!!.tvEventType.visibility = View.VISIBLE
        }

        // With both sources, page 0 is cloud and page 1 is SD. The cloud timeline is visible first
        // to match page 0.
        if (hasCloudPermission && hasSdPermission) {
            binding!!.cloudTimeline.visibility = View.VISIBLE
            binding!!.rulerView.visibility = View.GONE
            backAdapter = BackAdapter(
                supportFragmentManager,
                BackFragment(backCloudAdapter),
                BackFragment(backSdAdapter)
            )
            binding!!.viewPager.adapter = backAdapter
            binding!!.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    currentPageType = position
                    binding!!.rulerView.visibility = if (position == 1) View.VISIBLE else View.GONE
                    binding!!.cloudTimeline.visibility = if (position == 0) View.VISIBLE else View.GONE
                    // The segment label appears only on the cloud page, when the timeline has
                    // parts and the label has text.
                    binding!!.tvTimeSegment.visibility = if (
                        (position != 0) ||
                        (binding!!.cloudTimeline.timePartList == null) ||
                        (binding!!.cloudTimeline.timePartList.size <= 0) ||
                        TextUtils.isEmpty(binding!!.tvTimeSegment.text)
                    ) View.GONE else View.VISIBLE
                }
            })
            // Posting defers setup until after this method returns, once the adapter change has
            // been queued on the pager.
            binding!!.viewPager.post { initPlayerPanels(this@StreamAct) }

        } else if (hasSdPermission) {
            binding!!.cloudTimeline.visibility = View.GONE
            binding!!.rulerView.visibility = View.VISIBLE
            // 1 marks the SD page. The event label uses cloudEventType, which starts at 0, so it
            // shows the "all" entry added first.
            currentPageType = 1
            binding!!.tvDate.text = cloudEventDate
            binding!!.tvEventType.text = sdEvents[cloudEventType] as CharSequence
            // The cloud slot is null, so the SD fragment is the only page.
            backAdapter = BackAdapter(supportFragmentManager, null, BackFragment(backSdAdapter))
            binding!!.viewPager.adapter = backAdapter
            binding!!.viewPager.post { startPlaybackSafe() }

        } else if (hasCloudPermission) {
            binding!!.cloudTimeline.visibility = View.VISIBLE
            binding!!.rulerView.visibility = View.GONE
            currentPageType = 0
            backAdapter = BackAdapter(
                supportFragmentManager,
                BackFragment(backCloudAdapter),
                null
            )
            binding!!.viewPager.adapter = backAdapter
            binding!!.viewPager.post { restartPlayer() }
        }
    }

    /**
     * Clears the cloud records, shows the empty state and removes the timeline segments, leaving
     * the cloud page with nothing selectable.
     */
    fun resetRecordList() {
        backAdapter?.let {
            it.getCloudFragment()
                ?.getRefreshLayout()
                ?.finishRefresh()
            it.getCloudFragment()
                ?.getRefreshLayout()
                ?.setNoMoreData(true)
        }

        cloudDatas.clear()
        // no clip of the list plays any more: the progress tick must not look one up
        cloudIndex = -1
        backCloudAdapter?.notifyDataSetChanged()
        backAdapter?.getCloudFragment()?.showCloudError(getString(R.string.no_data), R.drawable.vector_no_data_box)

        binding!!.tvTimeSegment.visibility = View.GONE
        binding!!.tvTimeSegment.text = ""

        // 清空时间段数据
        binding!!.cloudTimeline.timePartList.clear()
        binding!!.cloudTimeline.postInvalidate()
    }

    /**
     * A cloud item is played only if the animation flag was set. The flag is always cleared, and
     * onAnimationEnd runs 500 ms later either way.
     */
    fun onTabSwitched(position: Int) {
        if (isAnimating) {
            streamCloudClick(position)
        }
        isAnimating = false

        handler.postDelayed(
            { onAnimationEnd() },
            500
        )
    }

    fun resetPlayerUi() {
        // Pending messages with these ids are dropped so they cannot update the controls after the
        // reset.
        handler.removeMessages(fullWidthPx)
        handler.removeMessages(autoHideMessage)
        binding!!.ivPlayPause.setImageResource(R.drawable.vector_ijk_play)
        binding!!.tvCurrentTime.text = UtilTime.formatDuration(0, true)
        binding!!.tvTotalTime.text = UtilTime.formatDuration(0, true)
        // A max of 0 pins the seek bar at the start until new media sets a length.
        binding!!.seekBar.max = 0
        binding!!.seekBar.progress = 0
        binding!!.progressLayout.visibility = View.GONE
    }

    /**
     * Only one setting is updated per call. The method returns at the first setting whose mode
     * matches a non-null field, so the rest of the list and any other fields in propertyData are
     * ignored. The order of the checks below decides which field wins.
     */
    fun applyPropertyData(propertyData: PropertyData) {
        if (quickSettingDatas.isNotEmpty()) {
            for (dataModuleSetting in quickSettingDatas) {
                propertyData.ledIndicator?.let {
                    if (dataModuleSetting.mode == getString(R.string.setting_led)) {
                        dataModuleSetting.param_1 = it
                        return
                    }
                }
                propertyData.videoFlip?.let {
                    if (dataModuleSetting.mode == getString(R.string.setting_video_flip) || dataModuleSetting.mode == getString(
                            R.string.setting_hang_upsise_down)) {
                        dataModuleSetting.param_1 = it
                        return
                    }
                }
                propertyData.allDayRecord?.let {
                    if (dataModuleSetting.mode == getString(R.string.setting_all_time)) {
                        dataModuleSetting.param_1 = it
                        return
                    }
                }
                propertyData.antiFlicker?.let {
                    if (dataModuleSetting.mode == getString(R.string.setting_anti_flicker)) {
                        dataModuleSetting.param_1 = it
                        return
                    }
                }
                // The push entry takes both values at once: param_1 from pirPostCfg and param_2
                // from keyPostCfg. Either one may be null and is then left unchanged.
                if (propertyData.pirPostCfg != null || propertyData.keyPostCfg != null) {
                    if (dataModuleSetting.mode == getString(R.string.setting_push)) {
                        propertyData.pirPostCfg?.let {
                            dataModuleSetting.param_1 = it
                        }
                        propertyData.keyPostCfg?.let {
                            dataModuleSetting.param_2 = it
                        }
                        return
                    }
                }
                propertyData.talkVolume?.let {
                    if (dataModuleSetting.mode == getString(R.string.setting_volume)) {
                        dataModuleSetting.param_1 = it
                        return
                    }
                }
                propertyData.pirSensit?.let {
                    if (dataModuleSetting.mode == getString(R.string.setting_pir) || dataModuleSetting.mode == getString(R.string.setting_pir_human)) {
                        dataModuleSetting.param_1 = it
                        return
                    }
                }
                propertyData.lowpowerPostCfg?.let {
                    if (dataModuleSetting.mode == getString(R.string.setting_push_low_power)) {
                        dataModuleSetting.param_1 = it
                        return
                    }
                }
                propertyData.smdActive?.let {
                    if (dataModuleSetting.mode == getString(R.string.setting_person_track)) {
                        dataModuleSetting.param_1 = it
                        return
                    }
                }
                propertyData.humanIndicator?.let {
                    if (dataModuleSetting.mode == getString(R.string.setting_human_indicator)) {
                        dataModuleSetting.param_1 = it
                        return
                    }
                }
            }
        }
    }

    fun resetTimeline() {
        // The SD list, its adapter and the timeline are emptied together, and the no-data state is
        // shown.
        backAdapter?.sdFragment?.refreshLayout?.finishRefresh()
        backAdapter?.sdFragment?.refreshLayout?.setNoMoreData(true)
        dataBackSdList.clear()
        backSdAdapter?.notifyDataSetChanged()
        backAdapter?.sdFragment?.showCloudError(getString(R.string.no_data), R.drawable.vector_no_data_box)
        binding.rulerView.timePartList.clear()
        binding.rulerView.postInvalidate()
    }

    /** The low-battery threshold in percent; the consumption settings page shows it. */
    fun getBatteryProtectPercent(): Int = batteryProtectPercent

    fun finishActivity() {
        // This skips the splash relaunch, the handler cleanup and the exit animation in finish().
        super.finish()
    }

    fun setDeviceName(devName: String?) {
        if (binding != null) {
            binding.tvTitle.text = devName
        }
        // The device list takes the new name from the result when this screen closes.
        launchIntent.putExtra("EXTRA_DEVICE_NAME", devName)
    }

    fun finishPlayback() {
        // offset of the local time zone from GMT, passed in seconds
        val sGMT = TimeZone.getTimeZone("GMT+00:00")
        val nowMilis = System.currentTimeMillis()
        // The GMT+00:00 offset is always 0, so this is the local offset including DST at the
        // current moment. For UTC+8 it is 28,800,000 ms, which is sent as 28800.
        val offset: Int = TimeZone.getDefault().getOffset(nowMilis) - sGMT.getOffset(nowMilis)

        // The timestamps returned are in seconds and are multiplied by 1000 before formatting.
        NCloud.getVideoDateList(getUserDevice().device.tid, offset / 1000, object : OnResult1Listener<List<Long>>
        {
            override fun onSuccess(timestamps: List<Long>) {
                // The callback can arrive after the view binding is gone.
                if (binding == null) return
                try {
                    if (timestamps.isNotEmpty()) {
                        // An English locale keeps the digits ASCII, so toInt on the three split
                        // parts succeeds.
                        val df = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

                        // Old marks are cleared only when new data arrives. An empty list leaves
                        // the previous marks in place.
                        for (date in cloudDates) {
                            date.reset()
                        }

                        // mark every day that has cloud records, adding missing years
                        for (it in timestamps) {
                            val year_month_day = df.format(it * 1000L)
                            val ds: Array<String> =
                                year_month_day.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val year = ds[0].toInt()
                            val month = ds[1].toInt()
                            val day = ds[2].toInt()

                            // Years not yet in cloudDates are appended. A month or day not present
                            // in the year's lists is silently skipped.
                            var year1 = cloudDates.firstOrNull { it.year == year }
                            if (year1 == null) {
                                year1 = DataWheelDate(year)
                                cloudDates.add(year1)
                            }
                            for (month1 in year1.months) {
                                if (month1.month == month) {
                                    for (day1 in month1.days) {
                                        if (day1.day == day) {
                                            day1.hasData = true
                                            break
                                        }
                                    }
                                    month1.hasData = true
                                    break
                                }
                            }
                        }

                        // show the day of the latest record
                        val dateString: String =
                            if (getString(R.string.save) == "حفظ") {
                                SimpleDateFormat(
                                    "yyyy.MM.dd",
                                    Locale.getDefault()
                                ).format(timestamps[timestamps.size - 1] * 1000L)
                            } else {
                                SimpleDateFormat(
                                    "yyyy.MM.dd",
                                    Locale.ENGLISH
                                ).format(timestamps[timestamps.size - 1] * 1000L)
                            }
                        setCloudDate(this@StreamAct, dateString)
                        binding.tvDate.text = dateString
                        val timeUnit = UtilTime.getDayRange(dateString)
                        cloudStartMillis = timeUnit[0]
                        cloudEndMillis = timeUnit[1]
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (binding.layoutOverlay.visibility != View.VISIBLE) {
                    startRefresh(backAdapter?.cloudFragment?.refreshLayout)
                    backAdapter?.cloudFragment?.setSelectable(true)
                }
            }

            override fun onError(code: Int, msg: String) {
                UtilLog.debug(javaClass.name, "getCloudDate Fail : $code , $msg")
                // sortType counts the failed attempts here. The refresh layout is re-enabled only
                // on the first failure.
                if (sortType == 0) {
                    if (binding.layoutOverlay.visibility != View.VISIBLE) {
                        startRefresh(backAdapter?.cloudFragment?.refreshLayout)
                        backAdapter?.cloudFragment?.setSelectable(true)
                    }
                }
                // retry a few times unless the server answered with error 10010
                if (sortType < 3) {
                    // Starting from 0, this allows up to three further calls. The counter is not
                    // reset on success.
                    if (!msg.contains(":10010,")) {
                        sortType += 1
                        finishPlayback()
                    }
                }
            }

            override fun onStart() {}
        }, getUserDevice().device.tVersion)
    }

    fun getCurrentPropertyData(): PropertyData? {
        return binding.player.curPropertyData
    }

    override fun finish() {
        // If no ComMainAct is alive, closing this screen would leave no app screen. The splash is
        // started in a fresh, cleared task instead.
        if (!isFirstFromMainDev) {
            if (UtilActivity.getInstance().findActivity("ComMainAct") == null) {
                UtilARouter.build("/app/SplashActivity", false, -1, -1)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
            }
        }
        // Pending handler posts are dropped before finishing so they cannot touch this activity
        // afterwards.
        handler.removeCallbacksAndMessages(null)
        // A deleted device or a new name goes back to the device list with the result.
        if (launchIntent.extras != null) {
            setResult(3, launchIntent)
        }
        super.finish()
        // This must follow super.finish() to replace the default exit animation.
        overridePendingTransition(R.anim.anim_slide_no_move, R.anim.anim_slide_right_out)
    }

    fun getNPlayer(): NPlayer {
        return binding.player
    }

    override fun getPageName() = "StreamAct"
    override fun getLayoutId(): Int = R.layout.master_act_stream

    override fun initViews() {
    }

    fun loadSdDates() {
        if (binding == null) return
        var locale = Locale.getDefault() //设置国际化
        // The device locale is kept only when the save label equals this literal; every other
        // language falls back to English for the date query.
        if (getString(R.string.save) == "حفظ") {
            locale = Locale.getDefault()
        } else {
            locale = Locale.ENGLISH
        }
        // Queries from epoch 0 to one day past now (1000*60*60*24 = 86,400,000 ms ahead), so dates
        // stamped on the current device day are still included.
        binding!!.player.querySdDates(
            0L,
            1000L * 60L * 60L * 24L + System.currentTimeMillis(),
            0,
            1000,
            locale,
            object : OnResult1Listener<ArrayList<String>> {
                override fun onStart() {}

                override fun onSuccess(list: ArrayList<String>) {
                    if (binding == null) return
                    UtilLog.info(javaClass.getName(), " getSDDate : $list")
                    // An empty result is retried every 300 ms until pageCount reaches 3. pageCount
                    // is never reset here, so later calls share the same budget.
                    if (list.size == 0) {
                        if (pageCount < 3) { //无数据继续请求
                            pageCount++
                            handler.postDelayed({
                                loadSdDates()
                            }, 300)
                        } else if (pageCount == 3) {
                            if (isPaused3 && getUserDevice().device.canBuyCloud == 0 && binding!!.layoutTip.getVisibility() != View.VISIBLE) {

                                val layout =
                                    backAdapter?.getSdFragment()?.getRefreshLayout()
                                startRefresh(layout)
                                backAdapter?.getSdFragment()?.setSelectable(true)
                            }
                        }
                    } else {

                        // Clear earlier selections so that only the dates in this result end up
                        // marked.
                        for (backWheelDate in sdDates) {
                            backWheelDate.reset()
                        }
                        for (str in list) { //格式转换
                            // Splits on '.' and drops trailing empty pieces, matching Java's split
                            // with limit 0. Each entry must give at least three numeric fields
                            // read as year, month and day, or parseInt or the index access throws.
                            // This is outside the try below.
                            var list = Regex("""\.""").split(str, 0).run {
                                if (size == 0) {
                                    this
                                } else {
                                    val iterator: ListIterator<String> = listIterator(size)
                                    while (iterator.hasPrevious()) {
                                        if (iterator.previous().length != 0) {
                                            return@run take(iterator.nextIndex() + 1)
                                        }
                                    }
                                    emptyList<String>()
                                }
                            }.toTypedArray()
                            val i = Integer.parseInt(list[0])
                            val i2 = Integer.parseInt(list[1])
                            val i3 = Integer.parseInt(list[2])
                            var dateCloud: DataWheelDate? = null
                            // Reuses an existing year entry so repeated years share one wheel
                            // item. A new year is appended only when none matches.
                            val iterator: Iterator<DataWheelDate> = sdDates.iterator()
                            while (true) {
                                if (!iterator.hasNext()) {
                                    break
                                }
                                val backWheelDate = iterator.next()
                                if (i == backWheelDate?.year) {
                                    dateCloud = backWheelDate
                                    break
                                }
                            }
                            if (dateCloud == null) {
                                dateCloud = DataWheelDate(i)
                                sdDates.add(dateCloud)
                            }

                            // Only months and days already present in the year entry can be
                            // marked. A day with no matching slot leaves only its month selected.
                            for (month in dateCloud.months) {
                                if (month.month == i2) {
                                    for (month1 in month.days) {
                                        if (month1.day == i3) {
                                            month1.hasData = true;
                                            break;
                                        }
                                    }
                                    month.hasData = true
                                    break
                                }
                            }
                        }
                        try {
                            // Here list is the callback's string list, not the split array above.
                            // The last entry becomes the initial header date.
                            cloudEventDate = list.get(list.size - 1) //设置初始化时间

                            if (isPaused3 && getUserDevice().device.canBuyCloud == 0) {
                                binding!!.tvDate.setText(cloudEventDate)
                            }

                            // Index 0 of the day range goes to lastActionTime and index 1 to
                            // endTime. A parse failure is logged and the previous times
                            // are kept.
                            val timeFields = UtilTime.getDayRange(cloudEventDate)
                            lastActionTime = (timeFields[0] as Number).toLong()
                            endTime = (timeFields[1] as Number).toLong()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        //刷选可选中状态
                        if (isPaused3 && getUserDevice().device.canBuyCloud == 0) {
                            val layout = backAdapter?.getSdFragment()?.getRefreshLayout()
                            startRefresh(layout)
                            backAdapter?.getSdFragment()?.setSelectable(true)
                        }

                        // Set only after at least one date arrived.
                        autoPlayPending = true
                    }
                }

                override fun onError(i: Int, str: String) { //错误回调
                    UtilLog.error(javaClass.getName(), "getSDDate error i : " + i + " , s : " + str)
                    // Selection is enabled only on the first failure, before any retry has
                    // advanced pageCount.
                    if (pageCount == 0 && isPaused3 && getUserDevice().device.canBuyCloud == 0 && binding!!.layoutTip.getVisibility() != View.VISIBLE) {
                        val layout = backAdapter?.getSdFragment()?.getRefreshLayout()
                        startRefresh(layout)
                        backAdapter?.getSdFragment()?.setSelectable(true)
                    }
                    // Errors retry every 500 ms on the same pageCount budget. Code 8000 stops
                    // retrying.
                    if (pageCount < 3 && i != 8000) { //无数据继续请求
                        pageCount++
                        handler.postDelayed({
                            loadSdDates()
                        }, 500)

                    }
                }
            })
    }


    /**
     * Merges the update into the player's current properties. Only non-null fields overwrite, so a
     * partial update keeps the other stored values.
     */
    fun syncPropertyData(propertyData: PropertyData) {
        if (propertyData.csUpload != null) {
            binding!!.player.getCurPropertyData().csUpload = propertyData.csUpload
        }
        if (propertyData.videoFlip != null) {
            binding!!.player.getCurPropertyData().videoFlip = propertyData.videoFlip
        }
        if (propertyData.antiFlicker != null) {
            binding!!.player.getCurPropertyData().antiFlicker = propertyData.antiFlicker
        }
        if (propertyData.ledIndicator != null) {
            binding!!.player.getCurPropertyData().ledIndicator = propertyData.ledIndicator
        }
        if (propertyData.talkVolume != null) {
            binding!!.player.getCurPropertyData().talkVolume = propertyData.talkVolume
        }
        if (propertyData.allDayRecord != null) {
            binding!!.player.getCurPropertyData().allDayRecord = propertyData.allDayRecord
        }
        if (propertyData.pirPostCfg != null) {
            binding!!.player.getCurPropertyData().pirPostCfg = propertyData.pirPostCfg
        }
        if (propertyData.keyPostCfg != null) {
            binding!!.player.getCurPropertyData().keyPostCfg = propertyData.keyPostCfg
        }
        if (propertyData.lowpowerPostCfg != null) {
            binding!!.player.getCurPropertyData().lowpowerPostCfg = propertyData.lowpowerPostCfg
        }
        if (propertyData.smdActive != null) {
            var mode = propertyData.smdActive!!
            // Track mode is applied before the new value is stored.
            setTrackMode(mode)
            binding!!.player.getCurPropertyData().smdActive = propertyData.smdActive
        }
        if (propertyData.humanIndicator != null) {
            binding!!.player.getCurPropertyData().humanIndicator = propertyData.humanIndicator
        }
        if (propertyData.pirSensit != null) {
            binding!!.player.getCurPropertyData().pirSensit = propertyData.pirSensit
        }
        if (propertyData.lpProtect != null) {
            binding!!.player.getCurPropertyData().lpProtect = propertyData.lpProtect
        }
        if (propertyData.powerMode != null) {
            binding!!.player.getCurPropertyData().powerMode = propertyData.powerMode
        }
        if (propertyData.slMode != null) {
            binding!!.player.getCurPropertyData().slMode = propertyData.slMode
        }
        if (propertyData.timezone != null) {
            binding!!.player.getCurPropertyData().timezone = propertyData.timezone
        }
        if (propertyData.rssi4g != null) {
            binding!!.player.getCurPropertyData().rssi4g = propertyData.rssi4g
        }
        if (propertyData.rssiWifi != null) {
            binding!!.player.getCurPropertyData().rssiWifi = propertyData.rssiWifi
        }
        if (propertyData.sdState != null) {
            binding!!.player.getCurPropertyData().sdState = propertyData.sdState
        }
        if (propertyData.sdTotal != null) {
            binding!!.player.getCurPropertyData().sdTotal = propertyData.sdTotal
        }
        if (propertyData.sdRemain != null) {
            binding!!.player.getCurPropertyData().sdRemain = propertyData.sdRemain
        }
        if (propertyData.batteryStat != null) {
            binding!!.player.getCurPropertyData().batteryStat = propertyData.batteryStat
        }
        if (propertyData.batteryPercent != null) {
            binding!!.player.getCurPropertyData().batteryPercent = propertyData.batteryPercent
        }
    }

    //全部设置 弹窗
    fun showAllSettingDialog() {
        // Built once and reused. Its height, the root minus the top bar, is fixed by the layout at
        // the first call.
        if (null == allSettingDialog) {
            allSettingDialog = DialogAllSetting(binding!!.clStreamRoot.height - binding!!.layoutTop.height, allSettingMenus, true)
        }
    }

    override fun onBackPressed() {
        // In landscape, back only returns to portrait and does not leave the screen.
        if(!isPortrait) {
            requestedOrientation = SCREEN_ORIENTATION_PORTRAIT //竖屏
            return
        }


        if(binding!!.player.isPlaying() == true) { //播放中才保存图片
            //获取截图
            var pic_path = UtilConst.SNAPSHOT_DIR //父级路径
            FileUtils.createOrExistsDir(pic_path)
            // File name is lastSeekTime, id, tid and devType joined with no separators, e.g. 0,
            // 12, "ab", "x" gives "012abx.jpg". The ENGLISH locale keeps the digits ASCII.
            pic_path = String.format(
                Locale.ENGLISH,
                "%s%s%d%d%s%s.jpg", pic_path, File.separator, lastSeekTime, getUserDevice().device.id, getUserDevice().device.tid,
                getUserDevice().device.devType
            ) //增加图片

            var file = File(pic_path)
            // Removes any previous file at the same path so the new snapshot replaces it.
            if (file!!.exists()) {
                file!!.delete()
            }

            var bmp: Bitmap? = null
            val renderView: TextureView? = binding!!.player.getRenderView()
            // A bitmap from the TextureView is preferred. Without a render view, the player takes
            // the snapshot straight to the path instead.
            if (renderView != null) {
                bmp = renderView.getBitmap()
                if (bmp != null) {
                    binding!!.player.saveBitmap(bmp, file!!, null)
                }
            }else{
                if (subscription != null && !subscription!!.isDisposed())
                    subscription!!.dispose()
                binding!!.player.snapshot(pic_path) { _, _ -> }
            }



            // Result code 3 is set only when a snapshot was attempted. Otherwise the caller gets
            // the default result.
            setResult(3, launchIntent)
        }
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        // With no binding, no click is handled.
        val binding = this.binding ?: return
        when (v) {
            binding.ivStreamAllSetting -> {
                // 点击全部设置icon
                showAllSettingDialog()
                // isAdded == false is also false when the dialog is null, so a missing dialog is
                // never shown. Checking isAdded avoids adding a fragment that is already added.
                if (allSettingDialog?.isAdded == false) {
                    allSettingDialog?.show(supportFragmentManager, StreamAct::class.java.name)
                }
            }

            binding.clStreamQuickSetting, binding.ivStreamQuickSetting -> {
                // 快捷设置
                if (quickSettingDialog == null) {
                    // The dialog height is worked out once, when the dialog is first created:
                    // content height minus the top bar. Later size changes do not affect an
                    // existing dialog.
                    quickSettingDialog = DialogQuickSetting(getUserDevice().device.tid, getUserDevice().device.tVersion, binding.clStreamRoot.height - binding.vStreamFullTopMask.height, true)
                }
                // The data is passed in on every tap, so the dialog shows the current list even
                // though the dialog itself is reused.
                quickSettingDialog?.setDatas(quickSettingDatas)
                if (quickSettingDialog?.isAdded == false) {
                    quickSettingDialog?.show(supportFragmentManager, StreamAct::class.java.name)
                }
            }

            binding.ivStreamSlalarm -> {
                // 报警声
                if (getUserDevice().device.tVersion == 1) {
                    // tVersion 1 devices receive the alarm through NIot.sendAction. All others
                    // receive it as user data over the player connection.
                    NIot.sendCommand(
                        getUserDevice().device.tid,
                        "do_s_l_alarm",
                        object : OnResult1Listener<SendResponseData> {
                            override fun onStart() {
                            }

                            override fun onSuccess(t: SendResponseData) {
                                try {
                                    val jsonObject = JSONObject(t.data!!)
                                    val data = jsonObject.getJSONObject("data")
                                    // Only -100 produces a message to the user. Any other code is
                                    // ignored, and a malformed reply is only logged by the
                                    // JSONException catch.
                                    val errorCode = data.getInt("do_s_l_alarm")
                                    if (errorCode == -100) {
                                        UtilToast.show(
                                            getString(R.string.ver_up_lowpower)
                                        )
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onError(code: Int, msg: String) {
                            }
                        })
                } else {
                    binding.player.sendUserData("{\"data\":{\"do_s_l_alarm\":\"\"}}") { code, msg -> onUpgradeCheckResult(this, code, msg) }
                }
            }

            binding.btnStreamWarnTips, binding.ivResume -> {
                // 恢复播放
                playMode = loadState
                setLiveMode(playMode == 0)
                when (loadState) {
                    0 -> {
                        binding.player.startLive()
                        if (binding.coverMask.visibility == View.VISIBLE) {
                            refreshStreamView()
                        }
                        if (audioOff && getUserDevice().device.ownership == 0) {
                            checkSimPackage()
                        }
                    }

                    1 -> {
                        binding.player.startPlayBack(0L, 0L, null)
                        binding.coverMask.visibility = View.GONE
                    }

                    2 -> {
                        binding.videoView.start()
                        binding.coverMask.visibility = View.GONE
                    }
                }
                binding.clPauseCover.visibility = View.GONE
            }

            binding.ivExitFull -> {
                // 竖屏按钮
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

            binding.ivExitFull, binding.ivStreamLiveFull, binding.playControlFull -> {
                // 全屏按钮
                requestedOrientation = if (!isPortrait) {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }

            binding.ivPlayPause -> {
                // 播放/暂停
                if (binding.videoView.visibility == View.VISIBLE) {
                    // Any pending progress tick is removed before pause or resume, so at most one
                    // chain of progress updates is queued. A new tick is posted only on resume.
                    handler.removeMessages(UPDATE_PROGRESS)
                    val isPlaying = binding.videoView.isPlaying
                    if (isPlaying) {
                        binding.videoView.pause()
                        binding.ivPlayPause.setImageResource(R.drawable.vector_ijk_play)
                    } else {
                        binding.cloudTimeline.setMoving(false)
                        // Equal current and total time texts are taken to mean playback has
                        // reached the end. The index must still be in range. cloudIndex -1
                        // fails this check, so the video just resumes.
                        if (binding.tvCurrentTime.text == binding.tvTotalTime.text && cloudIndex in cloudDatas.indices) {
                            // 回播时，播放结束时，点击播放按钮，重新回播
                            streamCloudClick(cloudIndex)
                        } else {
                            binding.tvCurrentTime.text = UtilTime.formatDuration(binding.videoView.currentPosition, true)
                            binding.seekBar.progress = binding.videoView.currentPosition
                            binding.ivPlayPause.setImageResource(R.drawable.vector_ijk_pause)
                            binding.videoView.start()
                        }
                        handler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000L)
                    }
                } else {
                    if (binding.player.isPlaybackPlaying() == true) {
                        binding.player.pause()
                        binding.ivPlayPause.setImageResource(R.drawable.vector_ijk_play)
                    } else {
                        binding.rulerView.setMoving(false)
                        binding.ivPlayPause.setImageResource(R.drawable.vector_ijk_pause)
                        // selectedIndex -1, for example after going back to live, fails this check
                        // and falls through to resumePlayback.
                        if (binding.tvCurrentTime.text == binding.tvTotalTime.text && selectedIndex in dataBackSdList.indices) {
                            // 回播时，播放结束时，点击播放按钮，重新回播
                            startPlayback(selectedIndex, -1L)
                            // This returns from onClick itself, so resumePlayback is skipped when
                            // playback restarts from the beginning.
                            return
                        }
                        binding.player.resumePlayback()
                    }
                }
            }

            binding.playControlMute -> {
                // 是否静音
                if (binding.videoView.visibility == View.VISIBLE) {
                    // The icon below is read back from the player after the toggle, so it shows
                    // the actual mute state and not the requested one.
                    binding.videoView.setMuted(applicationContext, !binding.videoView.isMuted())
                } else {
                    binding.player.setPlaybackMute(!binding.player.isPlaybackMute())
                }
                binding.playControlMute.setImageResource(
                    if (binding.videoView.visibility == View.VISIBLE) {
                        if (binding.videoView.isMuted()) {
                            R.mipmap.mip_stream_full_mute_off
                        } else {
                            R.mipmap.mip_stream_full_mute_on
                        }
                    } else {
                        if (binding.player.isPlaybackMute()) {
                            R.mipmap.mip_stream_full_mute_off
                        } else {
                            R.mipmap.mip_stream_full_mute_on
                        }
                    }
                )
            }

            binding.ivStreamLiveMute, binding.ivStreamLiveFullMute -> {
                // 直播模式下，是否静音
                binding.player.setLiveMute(!binding.player.isLiveMute())
                binding.ivStreamLiveMute.setImageResource(
                    if (binding.player.isLiveMute()) {
                        R.mipmap.mip_stream_mute_on
                    } else {
                        R.mipmap.mip_stream_mute_off
                    }
                )
                binding.ivStreamLiveFullMute.setImageResource(
                    if (binding.player.isLiveMute()) {
                        R.mipmap.mip_stream_live_full_mute_off
                    } else {
                        R.mipmap.mip_stream_live_full_mute_on
                    }
                )
            }

            binding.ivDefinition, binding.ivFullDefinition -> {
                // 清晰度选择
                if (popupWindow?.isShowing == true) {
                    popupWindow?.dismiss()
                    return
                }
                // The chosen level is kept in a one-element array and passed to onDefinitionClick
                // together with the clicked view.
                val definitions = IntArray(1)
                val level = definitionLevel
                // definitionLevel -1 means no level has been set. The stored per-device preference
                // is used instead, defaulting to 1 when audioOff is set and to 2 otherwise.
                if (level != -1) {
                    definitions[0] = level
                } else {
                    definitions[0] = if (audioOff) {
                        UtilSharedPre.getInt("SHARE_DEFINITION_IOT" + getUserDevice().device.tid, 1)
                    } else {
                        UtilSharedPre.getInt("SHARE_DEFINITION_IOT" + getUserDevice().device.tid, 2)
                    }
                }
                val view = LayoutInflater.from(applicationContext).inflate(R.layout.main_popup_hdsd, null)
                // A spec built from 0, 0 is UNSPECIFIED mode, so the popup reports its natural
                // size before it is shown. The positions below need that size.
                view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0))
                val hdView = view.findViewById<TextView>(R.id.tv_popup_hd)!!
                val sdView = view.findViewById<TextView>(R.id.tv_popup_sd)!!
                // Level 2 highlights the upper entry and level 1 the lower one. Any other value
                // leaves both entries white.
                hdView.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        if (definitions[0] == 2) R.color.colorPrimaryDark else R.color.white,
                        null
                    )
                )
                sdView.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        if (definitions[0] == 1) R.color.colorPrimaryDark else R.color.white,
                        null
                    )
                )
                if (definitionLevel != -1) {
                    hdView.setText(
                        if (getUserDevice().device.series != 5 && getUserDevice().device.series != 6) {
                            R.string.setting_definition_4k
                        } else {
                            R.string.setting_definition_uhd
                        }
                    )
                    sdView.setText(R.string.setting_definition_hd)
                } else {
                    hdView.text = if (hasUltraHd) "\u8d85\u6e05" else getString(R.string.setting_definition_hd)
                    sdView.setText(if (hasUltraHd) R.string.setting_definition_hd else R.string.setting_definition_sd)
                }
                val listener = View.OnClickListener { clicked -> onDefinitionClick(this, definitions, clicked) }
                hdView.setOnClickListener(listener)
                sdView.setOnClickListener(listener)
                // -2 is WRAP_CONTENT for both width and height.
                popupWindow = PopupWindow(view, -2, -2, false)
                popupWindow?.isOutsideTouchable = true
                val measuredWidth = view.measuredWidth
                val measuredHeight = view.measuredHeight
                val location = IntArray(2)
                // The popup is centred horizontally on the tapped view. With the view at x 300 and
                // 60 px wide, and the popup 120 px wide, x is 300 - (120 - 60) / 2 = 270. The
                // portrait button opens it 6 dp above the view; the full-screen button opens it 6
                // dp below.
                v.getLocationOnScreen(location)
                if (v == binding.ivDefinition) {
                    popupWindow!!.showAtLocation(
                        v, 0,
                        location[0] - (measuredWidth - v.width) / 2,
                        location[1] - measuredHeight - SizeUtils.dp2px(6f)
                    )
                } else if (v == binding.ivFullDefinition) {
                    popupWindow?.showAtLocation(
                        v, 0,
                        location[0] - (measuredWidth - v.width) / 2,
                        location[1] + v.height + SizeUtils.dp2px(6f)
                    )
                }
            }

            binding.clLivePlayCloud -> {
                // Tapping the tab that is already current, with the filter closed, only refreshes,
                // and only when z() returns false. Otherwise the page switches, with a one-time
                // load when the list is empty and not yet loaded.
                if (binding.clBackFilter.visibility != View.VISIBLE && currentPageType == 0) {
                    if (backAdapter?.getCloudFragment()?.getRefreshLayout()?.isRefreshing == false) {
                        val mRefreshLayout = backAdapter?.getCloudFragment()?.getRefreshLayout()
                        startRefresh(mRefreshLayout)
                    }
                } else {
                    if (cloudDatas.size == 0 && backAdapter?.getCloudFragment()?.isLoaded() == false && backAdapter?.getCloudFragment()?.getRefreshLayout()?.isRefreshing == false) {
                        val mRefreshLayout = backAdapter?.getCloudFragment()?.getRefreshLayout()
                        startRefresh(mRefreshLayout)
                        backAdapter?.getCloudFragment()?.setLoaded(true)
                    }
                    binding.tvDate.text = cloudDate
                    binding.tvEventType.text = cloudEvents[sdCount]
                    binding.viewPager.setCurrentItem(0, true)
                }
                // The filter panel is closed after either path.
                if (binding.clBackFilter.visibility == View.VISIBLE) {
                    binding.clBackFilter.visibility = View.GONE
                }
            }

            binding.clLivePlaySd -> {
                // With the SD page already shown and the filter closed, a tap only refreshes it.
                if (binding.clBackFilter.visibility != View.VISIBLE && currentPageType == 1) {
                    if (backAdapter?.getSdFragment()?.getRefreshLayout()?.isRefreshing == false) {
                        val mRefreshLayout = backAdapter?.getSdFragment()?.getRefreshLayout()
                        startRefresh(mRefreshLayout)
                    }
                } else {
                    if (dataBackSdList.size == 0 && backAdapter?.getSdFragment()?.isLoaded() == false && backAdapter?.getSdFragment()?.getRefreshLayout()?.isRefreshing == false) {
                        val mRefreshLayout = backAdapter?.getSdFragment()?.getRefreshLayout()
                        startRefresh(mRefreshLayout)
                        backAdapter?.getSdFragment()?.setLoaded(true)
                    }
                    binding.tvDate.text = cloudEventDate
                    binding.tvEventType.text = sdEvents[sdEventIndex]
                    binding.viewPager.setCurrentItem(1, true)
                }
                if (binding.clBackFilter.visibility == View.VISIBLE) {
                    binding.clBackFilter.visibility = View.GONE
                }
            }

            binding.tvStream2Live -> {
                // 返回直播
                playMode = 0
                setLiveMode(playMode == 0)
                resetRecordUi()
                // Talk and SD playback are stopped, so no playback session goes on under the live
                // picture.
                if (binding.player.isTalking()) {
                    binding.player.liveStopTalk(null)
                }
                if (binding.player.isPlaybackPlaying()) {
                    binding.player.stopPlayback()
                }
                // Highlight flags in both playback lists are cleared and the adapters notified, so
                // no item shows as selected after the return to live.
                for (data in cloudDatas) {
                    data.isClicked = false
                }
                backCloudAdapter?.let { it.notifyItemRangeChanged(0, it.data.size) }
                for (data in dataBackSdList) {
                    data.setItemSwitched(false)
                }
                backSdAdapter?.let { it.notifyItemRangeChanged(0, it.data.size) }

                if (binding.videoView.visibility == View.VISIBLE) {
                    binding.videoView.pause()
                }
                binding.player.visibility = View.VISIBLE
                binding.videoView.visibility = View.GONE
                // -1 means no SD item is selected. It also disables the replay-at-end path of
                // play/pause.
                selectedIndex = -1
                setLiveMode(true)

                if (!isPortrait) {
                    layoutLandscapeView()
                    val param = binding.ivExitFull.layoutParams as ConstraintLayout.LayoutParams
                    param.leftToLeft = if (playMode != 0 && playMode != 1) {
                        binding.videoView.id
                    } else {
                        binding.player.id
                    }
                    binding.ivExitFull.layoutParams = param
                } else {
                    if (binding.player.isConnected() && !isDetailedOpen) {
                        if (binding.clLiveBottomContent.findViewById<ConstraintLayout?>(R.id.cl_stream_playback_ruler) != null) {
                            binding.clPlaybackRuler.visibility = View.GONE
                        }
                    }
                }
                // The calibration button appears only in portrait live mode, while live is
                // playing, for a host device that has calibration, smart tracking and PTZ but is
                // not yet calibrated.
                if (isPortrait && specialScreenFlag && !isPtzCalibrated && hasFunctionFlag40000 && hasPTZControl && getUserDevice().isHost() &&
                    playMode == 0 && binding.player.isLivePlaying() == true
                ) {
                    binding.ivPtzCalibration.visibility = View.VISIBLE
                }
                // onBackToLiveDelayed runs 500 ms later, after the layout changes above.
                handler.postDelayed({
                    resetAndBindGestures()
                }, 500L)
            }

            binding.ivStreamLiveRecord, binding.ivStreamLiveFullRecord -> {
                // 直播录像
                if (binding.player.isLivePlaying() == false) return
                if (binding.player.isLiveRecording()) {
                    resetRecordIcons()
                } else {
                    val dir = UtilFile.getSavePath()
                    // The file name is lastSeekTime_deviceId_now.record.mp4. With lastSeekTime 0
                    // and device id 42 it reads 0_42_<current millis>.record.mp4.
                    val buffer = StringBuffer()
                    buffer.append(lastSeekTime)
                    buffer.append("_")
                    buffer.append(getUserDevice().device.id)
                    buffer.append("_")
                    buffer.append(System.currentTimeMillis())
                    buffer.append(".record.mp4")
                    // The recording UI is switched on only when startRecord returns true. The
                    // two record icons, portrait and full screen, are updated together.
                    if (binding.player.startRecord(dir!!, buffer.toString(), createRecordListener(dir, buffer.toString()))) {
                        binding.clRecording.visibility = View.VISIBLE
                        binding.tvRecordTime.visibility = View.VISIBLE
                        binding.tvRecordTime.text = "00:00:00"
                        binding.ivStreamLiveRecord.setImageResource(R.mipmap.mip_stream_record_on)
                        binding.ivStreamLiveFullRecord.setImageResource(R.mipmap.mip_stream_full_record_on)
                    }
                }
            }

            binding.ivStreamLiveSnap, binding.ivStreamLiveFullSnap -> {
                // 直播模式下，拍照
                if (binding.player.isLivePlaying() == false) return
                // hasPendingRequest is shared by live and playback snaps. While it is true,
                // further snap taps of either kind are ignored. This handler never clears it.
                if (!hasPendingRequest) {
                    hasPendingRequest = true
                    val fileSDCardPath =
                        String.format(
                            Locale.ENGLISH,
                            "%s%s%d_%d_%d%s",
                            UtilFile.getSavePath(), File.separator,
                            lastSeekTime,
                            getUserDevice().device.id,
                            System.currentTimeMillis(),
                            ".snap.png"
                        )
                    binding.player.snapshot(fileSDCardPath) { code, msg ->
                        onSnapshotResult(this, fileSDCardPath, code, msg)
                    }
                }
            }

            binding.tvDate -> {
                // 选择日期
                if (dateDialog == null) {
                    dateDialog = DialogDate(true)
                }
                // The dialog is reused. Its dates, selected time and click handler are set again
                // on each tap, so they follow the current page: 0 is cloud, anything else is SD.
                dateDialog?.setDates(
                    if (currentPageType == 0) {
                        cloudDates
                    } else {
                        sdDates
                    },
                    if (currentPageType == 0) {
                        cloudStartMillis / 1000
                    } else {
                        lastActionTime / 1000
                    }
                )
                dateDialog?.setViewClick { view -> onDateConfirm(this, view) }
                if (dateDialog?.isAdded == false) {
                    dateDialog?.show(supportFragmentManager, StreamAct::class.java.name)
                }
            }

            binding.tvEventType -> {
                // 选择事件
                if (eventDialog == null) {
                    eventDialog = DialogEvent(true)
                }
                // As with the date dialog, the events and the selected index are re-bound on every
                // tap for the current page.
                eventDialog?.setEvents(
                    if (currentPageType == 0) {
                        cloudEvents
                    } else {
                        sdEvents
                    },
                    if (currentPageType == 0) {
                        sdCount
                    } else {
                        sdEventIndex
                    }
                )
                eventDialog?.setViewClickListener { view -> onEventConfirm(this, view) }
                if (eventDialog?.isAdded == false) {
                    eventDialog?.show(supportFragmentManager, StreamAct::class.java.name)
                }
            }

            binding.tvTip -> {
                showBuyCloudDialog()
            }

            binding.ivTipClose -> {
                binding.tvTip.visibility = View.GONE
                binding.ivTipClose.visibility = View.GONE
            }

            binding.videoView, binding.player -> {
                toggleControls()
            }

            binding.ivShowFilter -> {
                if (binding.clBackFilter.visibility == View.GONE) {
                    binding.clBackFilter.visibility = View.VISIBLE
                }
            }

            binding.ivPtzReset -> {
                // 回到中位
                binding.player.sendUserData("{\"data\":{\"mt_data\":{\"msg_type\":\"3\",\"action\":\"2\",\"data\":[]}}}") { code, msg -> onCommandResult(code, msg) }
            }

            binding.tvStreamLivePreset -> {
                if (presetAdapter.data.isNotEmpty()) {
                    // post defers onPresetListPosted until the list's pending layout has run.
                    binding.rvStreamLivePreset.post {
                        notifyPresetChanged()
                    }
                }
                // The panel slides up by its own height over 249 ms. Closing it reverses the same
                // offset.
                ObjectAnimator.ofFloat(binding.clStreamLivePreset, "translationY", 0f, -binding.clStreamLivePreset.height.toFloat())
                    .setDuration(249L)
                    .start()
            }

            binding.ivStreamLiveSpeak -> {
                // 操作麦克风
                binding.player.sendUserData(if (micState == 0) {
                    "{\"data\":{\"mt_data\":{\"msg_type\":\"2\",\"action\":\"1\",\"data\":[1]}}}"
                } else {
                    "{\"data\":{\"mt_data\":{\"msg_type\":\"2\",\"action\":\"3\",\"data\":[0]}}}"
                }) { code, msg -> onCommandResult(code, msg) }
            }

            binding.clStreamLiveShake, binding.ivJoystickCollapse -> {
                // 操作移动控制PTZ
                val width: Int
                if (v == binding.clStreamLiveShake) {
                    // The joystick is 36 dp collapsed and 130 dp expanded. A tap on the joystick
                    // only expands it when collapsed, and the collapse button only acts when it is
                    // expanded.
                    if (binding.clStreamLiveShake.width > SizeUtils.dp2px(36f)) return
                    width = SizeUtils.dp2px(130f)
                    // Cancels any pending auto-hide message so the joystick does not collapse
                    // right after it opens.
                    handler.removeMessages(autoHideMessage)
                } else {
                    if (binding.clStreamLiveShake.width <= SizeUtils.dp2px(36f)) return
                    width = SizeUtils.dp2px(36f)
                    binding.ivJoystickCollapse.visibility = View.GONE
                }
                val animator = ValueAnimator.ofInt(binding.clStreamLiveShake.width, width)
                animator.addUpdateListener { animation -> onShakeAnimUpdate(width, v, animation) }
                animator.duration = 250L
                animator.start()
            }

            binding.ivAddPreset -> {
                // 添加预设点
                if (presetList.size >= 9) {
                    UtilToast.show(getString(R.string.equipment_rocker_max_preset))
                    return
                }
                val dialog = inputDialog
                // If the input dialog is already showing, the click does nothing.
                if (dialog != null && dialog.isAdded) return
                // The button is disabled and the loading dialog is shown before the request is
                // sent. Nothing in this click handler turns the button back on.
                binding.ivAddPreset.isEnabled = false
                binding.ivAddPreset.isClickable = false
                showLoadingDialog()
                var position = 1
                if (presetList.size > 0) {
                    position = presetList[presetList.size - 1].pos + 1
                    // This looks for the lowest free slot, assuming presetList is sorted by pos.
                    // Positions [1, 2, 4] give 3 at i = 3. Positions [1, 2, 3] have no gap and
                    // keep last + 1 = 4. An empty list gives 1.
                    for (i in 1..presetList.size) {
                        if (presetList[i - 1].pos != i) {
                            position = i
                            break
                        }
                    }
                }
                val presetPos = position
                binding.player.sendUserData(
                    String.format(
                        Locale.ENGLISH,
                        "{\"data\":{\"mt_data\":{\"msg_type\":\"1\",\"action\":\"1\",\"data\":[%d]}}}",
                        presetPos
                    )
                ) { code: Int, msg: String ->
                    onPresetCommandResult(presetPos, code, msg)
                }
            }

            binding.ivStreamLivePresetClose -> {
                // 退出预设点编辑
                ObjectAnimator.ofFloat(binding.clStreamLivePreset, "translationY", -binding.clStreamLivePreset.height.toFloat(), 0f)
                    .setDuration(249L)
                    .start()
                // Leaving edit mode clears every preset's checked flag and redraws the whole list.
                for (data in presetList) {
                    data.isChecked = false
                }
                presetAdapter.notifyItemRangeChanged(0, presetAdapter.data.size)
            }

            binding.tvLoadMore -> {
                // The button text equal to the loading string marks a load in progress, so
                // repeated taps do not start a second load.
                if (binding.tvLoadMore.text != getString(R.string.loading)) {
                    loadCloudDatas(1)
                }
            }

            binding.ivPlayDetailedOpen, binding.ivFullDetailedOpen -> {
                // 展开/收起控制栏
                isDetailedOpen = !isDetailedOpen
                UtilLog.debug(StreamAct::class.java.name, " click isDetailedOpen : $isDetailedOpen")
                // Opening and closing use mirror-image formulas, so one open then close returns to
                // the start height. For example, with a play area 600 px high, content 300 px and
                // playState 60 px, opening animates 600 to 360 and closing animates 360 back
                // to 600.
                val starHeight = binding.clPlayRoot.height
                val endHeight = if (isDetailedOpen) {
                    binding.clPlayRoot.height + playState - binding.clStreamRoot.height
                } else {
                    binding.clPlayRoot.height + binding.clStreamRoot.height - playState
                }
                // The scale is read once, before the animation starts, so every frame of the
                // height animation receives the same value. The flag object is shared by all
                // frames of this one animation.
                val point = gestureBinder!!.getScale()
                val flag = AtomicBoolean(false)
                val valueAnimator = ValueAnimator.ofInt(starHeight, endHeight)
                valueAnimator.addUpdateListener { anim ->
                    onSizeAnimationUpdate(flag, endHeight, starHeight, point, anim)
                }
                valueAnimator.duration = 200L
                valueAnimator.start()
                //处理需要隐藏的控件
                val constraintSet1 = ConstraintSet()
                // Each ConstraintSet is cloned from the live layout, so it starts from the current
                // visibility and constraints. Only the entries changed below differ when it is
                // applied.
                constraintSet1.clone(binding.clPlayRoot)
                if (playMode == 0) {
                    if (isDetailedOpen) {
                        if (hasPTZControl && binding.clStreamLiveShake.visibility == View.VISIBLE) {
                            constraintSet1.setVisibility(binding.clStreamLiveShake.id, View.GONE)
                        }
                        if (isFlipScreen || isPip) {
                            if (binding.ivZoomIn.visibility == View.VISIBLE) {
                                constraintSet1.setVisibility(binding.ivZoomIn.id, View.GONE)
                            }
                            if (binding.ivZoomOut.visibility == View.VISIBLE) {
                                constraintSet1.setVisibility(binding.ivZoomOut.id, View.GONE)
                            }
                            if (binding.ivZoomPanel.visibility == View.VISIBLE) {
                                constraintSet1.setVisibility(binding.ivZoomPanel.id, View.GONE)
                            }
                            if (binding.ivZoomReset.visibility == View.VISIBLE) {
                                constraintSet1.setVisibility(binding.ivZoomReset.id, View.GONE)
                            }
                        }
                        constraintSet1.setVisibility(binding.ivFullSmd.id, View.GONE)
                    } else if (binding.player.isLivePlaying() == true && !hideLiveTools) {
                        if (hasPTZControl && binding.clStreamLiveShake.visibility == View.GONE) {
                            if (!getUserDevice().isHost() && getUserDevice().authConfig != null) {
                                // 非主人时按授权决定是否显示摇杆
                                if (getUserDevice().authConfig?.ptz == 1) {
                                    constraintSet1.setVisibility(binding.clStreamLiveShake.id, View.VISIBLE)
                                }
                            } else {
                                constraintSet1.setVisibility(binding.clStreamLiveShake.id, View.VISIBLE)
                            }
                        }
                        if (isFlipScreen || isPip) {
                            if (zoomState == 0) {
                                if (binding.ivZoomIn.visibility == View.GONE) {
                                    constraintSet1.setVisibility(binding.ivZoomIn.id, View.VISIBLE)
                                }
                                if (binding.ivZoomOut.visibility == View.GONE) {
                                    constraintSet1.setVisibility(binding.ivZoomOut.id, View.VISIBLE)
                                }
                            } else if (zoomState > 0) {
                                if (binding.ivZoomPanel.visibility == View.GONE) {
                                    constraintSet1.setVisibility(binding.ivZoomPanel.id, View.VISIBLE)
                                }
                                if (binding.ivZoomReset.visibility == View.GONE) {
                                    constraintSet1.setVisibility(binding.ivZoomReset.id, View.VISIBLE)
                                }
                            }
                        }
                        if (hasFunctionFlag40000 && getUserDevice().isHost()) {
                            constraintSet1.setVisibility(binding.ivFullSmd.id, View.VISIBLE)
                        }
                    }
                } else if (binding.ivPlaybackTools.visibility == View.VISIBLE) {
                    constraintSet1.setVisibility(binding.ivPlaybackTools.id, View.GONE)
                }
                constraintSet1.applyTo(binding.clPlayRoot)

                val constraintSet2 = ConstraintSet()
                constraintSet2.clone(binding.clLiveBottom)
                constraintSet2.setMargin(
                    R.id.cl_stream_live_bottom_content,
                    ConstraintSet.BOTTOM,
                    if (isDetailedOpen) SizeUtils.dp2px(6f) else 0
                )
                constraintSet2.constrainHeight(
                    R.id.cl_stream_live_bottom_content,
                    if (isDetailedOpen) ConstraintSet.WRAP_CONTENT else playState
                )
                constraintSet2.constrainWidth(
                    R.id.cl_stream_live_bottom_content,
                    if (isDetailedOpen) SizeUtils.dp2px(190f) else 0
                )
                val ptzCalibrationLayout = binding.player.ptzCalibrationLayout
                if (ptzCalibrationLayout != null && ptzCalibrationLayout.visibility == View.VISIBLE) {
                    constraintSet2.setVisibility(R.id.tv_ptz_calibration, View.VISIBLE)
                    constraintSet2.setVisibility(R.id.cl_ptz_calibration_finish, View.VISIBLE)
                }
                constraintSet2.applyTo(binding.clLiveBottom)

                // 改变子控件布局
                val constraintSet3 = ConstraintSet()
                constraintSet3.clone(binding.clLiveBottomContent)
                if (isDetailedOpen) {
                    constraintSet3.setMargin(R.id.iv_stream_live_speak, ConstraintSet.LEFT, 0)
                    constraintSet3.setMargin(R.id.iv_stream_live_speak, ConstraintSet.START, 0)
                    constraintSet3.clear(R.id.iv_stream_live_speak, ConstraintSet.START)
                    constraintSet3.connect(R.id.iv_stream_live_speak, ConstraintSet.LEFT, R.id.iv_stream_live_snap, ConstraintSet.RIGHT)
                    constraintSet3.connect(R.id.iv_stream_live_speak, ConstraintSet.RIGHT, R.id.iv_stream_live_record, ConstraintSet.LEFT)
                    constraintSet3.connect(R.id.iv_stream_live_snap, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                    constraintSet3.connect(R.id.iv_stream_live_snap, ConstraintSet.RIGHT, R.id.iv_stream_live_speak, ConstraintSet.LEFT)
                    constraintSet3.connect(R.id.iv_stream_live_record, ConstraintSet.LEFT, R.id.iv_stream_live_speak, ConstraintSet.RIGHT)
                    constraintSet3.connect(R.id.iv_stream_live_record, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                    constraintSet3.connect(R.id.iv_play_detailed_open, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                    constraintSet3.setMargin(R.id.iv_play_detailed_open, ConstraintSet.LEFT, SizeUtils.dp2px(100f))
                    constraintSet3.clear(R.id.iv_play_detailed_open, ConstraintSet.END)
                    constraintSet3.setMargin(R.id.iv_play_detailed_open, ConstraintSet.END, 0)
                    //调整底部背景margin
                    constraintSet3.setMargin(R.id.v_stream_live_bottom_bg, ConstraintSet.TOP, SizeUtils.dp2px(7f))
                    constraintSet3.setMargin(R.id.v_stream_live_bottom_bg, ConstraintSet.BOTTOM, SizeUtils.dp2px(7f))
                } else {
                    constraintSet3.setMargin(R.id.iv_stream_live_speak, ConstraintSet.START, SizeUtils.dp2px(20f))
                    constraintSet3.clear(R.id.iv_stream_live_speak, ConstraintSet.LEFT)
                    constraintSet3.connect(R.id.iv_stream_live_speak, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    constraintSet3.connect(R.id.iv_stream_live_speak, ConstraintSet.RIGHT, R.id.iv_stream_live_snap, ConstraintSet.LEFT)
                    constraintSet3.connect(R.id.iv_stream_live_snap, ConstraintSet.LEFT, R.id.iv_stream_live_speak, ConstraintSet.RIGHT)
                    constraintSet3.connect(R.id.iv_stream_live_snap, ConstraintSet.RIGHT, R.id.iv_stream_live_record, ConstraintSet.LEFT)
                    constraintSet3.connect(R.id.iv_stream_live_record, ConstraintSet.LEFT, R.id.iv_stream_live_snap, ConstraintSet.RIGHT)
                    constraintSet3.connect(R.id.iv_stream_live_record, ConstraintSet.RIGHT, R.id.iv_play_detailed_open, ConstraintSet.LEFT)
                    constraintSet3.connect(R.id.iv_play_detailed_open, ConstraintSet.LEFT, R.id.iv_stream_live_record, ConstraintSet.RIGHT)
                    constraintSet3.setMargin(R.id.iv_play_detailed_open, ConstraintSet.LEFT, 0)
                    constraintSet3.connect(R.id.iv_play_detailed_open, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    constraintSet3.setMargin(R.id.iv_play_detailed_open, ConstraintSet.END, SizeUtils.dp2px(22f))
                    //调整底部背景margin
                    constraintSet3.setMargin(R.id.v_stream_live_bottom_bg, ConstraintSet.TOP, 0)
                    constraintSet3.setMargin(R.id.v_stream_live_bottom_bg, ConstraintSet.BOTTOM, 0)
                }
                // In playback mode, closing first hides the bottom content. The later block at the
                // end of this branch makes it visible again.
                if (!isDetailedOpen) {
                    if (playMode != 0) {
                        binding.clLiveBottomContent.visibility = View.GONE
                    }
                }
                if (isDetailedOpen) {
                    // The findViewById check tells where the ruler currently lives, so the move
                    // happens only when it is still inside the bottom bar and is never done twice.
                    if (binding.clLiveBottomContent.findViewById<ConstraintLayout?>(R.id.cl_stream_playback_ruler) != null) {
                        // 时间尺移到播放区域
                        binding.clLiveBottomContent.removeView(binding.clPlaybackRuler)
                        binding.clStreamRoot.addView(binding.clPlaybackRuler, 0)
                        val constraintSet4 = ConstraintSet()
                        constraintSet4.clone(binding.clStreamRoot)
                        constraintSet4.clear(R.id.cl_stream_playback_ruler, ConstraintSet.TOP)
                        constraintSet4.clear(R.id.cl_stream_playback_ruler, ConstraintSet.BOTTOM)
                        constraintSet4.constrainHeight(
                            R.id.cl_stream_playback_ruler,
                            ConstraintSet.WRAP_CONTENT
                        )
                        constraintSet4.connect(R.id.cl_stream_playback_ruler, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                        constraintSet4.connect(R.id.cl_stream_playback_ruler, ConstraintSet.TOP, R.id.cl_stream_stat_bar, ConstraintSet.BOTTOM)
                        constraintSet4.setMargin(R.id.cl_stream_playback_ruler, ConstraintSet.RIGHT, 0)
                        constraintSet4.applyTo(binding.clStreamRoot)
                    }
                    if (playMode != 0) {
                        binding.clLiveBottom.visibility = View.GONE
                    }
                    if (playMode == 0) {
                        binding.clPlaybackRuler.visibility = View.VISIBLE
                    }
                }
                // The delayed transition must start before constraintSet3 is applied, or the new
                // constraints jump instead of animating. Its 200 ms matches the height animator
                // above.
                TransitionManager.beginDelayedTransition(binding.clLiveBottomContent, AutoTransition().setDuration(200L))
                constraintSet3.applyTo(binding.clLiveBottomContent)

                if (!isDetailedOpen) {
                    // The ruler is moved back only in playback mode and only when it is still in
                    // the play area. In live mode it stays where it is.
                    if (playMode != 0 && binding.clStreamRoot.findViewById<ConstraintLayout?>(R.id.cl_stream_playback_ruler) != null) {
                        // 时间尺移回底部控制栏
                        binding.clStreamRoot.removeView(binding.clPlaybackRuler)
                        binding.clLiveBottomContent.addView(binding.clPlaybackRuler)
                        val constraintSet5 = ConstraintSet()
                        // This set is cloned after constraintSet3 has been applied and after the
                        // ruler has been re-added. The clone therefore keeps constraintSet3's
                        // layout and contains the ruler's id.
                        constraintSet5.clone(binding.clLiveBottomContent)
                        constraintSet5.clear(R.id.cl_stream_playback_ruler, ConstraintSet.TOP)
                        constraintSet5.clear(R.id.cl_stream_playback_ruler, ConstraintSet.BOTTOM)
                        constraintSet5.constrainHeight(R.id.cl_stream_playback_ruler, playState)
                        constraintSet5.connect(R.id.cl_stream_playback_ruler, ConstraintSet.RIGHT, R.id.iv_play_detailed_open, ConstraintSet.LEFT)
                        constraintSet5.setMargin(R.id.cl_stream_playback_ruler, ConstraintSet.RIGHT, SizeUtils.dp2px(22f))
                        constraintSet5.applyTo(binding.clLiveBottomContent)
                    }
                    binding.clLiveBottom.visibility = View.VISIBLE
                    binding.clLiveBottomContent.visibility = View.VISIBLE
                }
            }

            binding.ivPtzCalibration -> {
                // When the calibration layout is not visible, the tap opens the dialog. Otherwise
                // calibration mode is switched off locally before the cancel command is sent,
                // whatever its result.
                if (binding.player.ptzCalibrationLayout?.visibility != View.VISIBLE) {
                    if (ptzCalibrationDialog == null) {
                        val calibration = DialogPtzCalibration(true)
                        calibration.setListeners({ view -> onPtzCalibrationClick(view) }, { view -> onPtzCalibrationClick(this, view) })
                        ptzCalibrationDialog = calibration
                    }
                    if (ptzCalibrationDialog?.isAdded == false) {
                        ptzCalibrationDialog?.show(supportFragmentManager, StreamAct::class.java.name)
                    }
                } else {
                    setPtzCalibrationVisible(false)
                    binding.player.sendUserData("{\"data\":{\"ptz_cali\":\"cancel\"}}") { code, msg ->
                        onEquipmentError(code, msg)
                    }
                }
            }

            binding.ivCalibrationAdd -> { // 点击加号
                binding.player.ptzCalibrationLayout?.addPoint()
            }

            binding.clPtzCalibrationFinish -> { // 完成
                // A disabled finish button ignores the tap.
                if (binding.clPtzCalibrationFinish.isEnabled.not()) return
                showLoadingDialog()
                binding.player.sendUserData("{\"data\":{\"ptz_cali\":\"end\"}}") { code, msg ->
                    onPtzCalibrationResult(code, msg)
                }
            }

            binding.ivZoomPanel, binding.ivFullZoomPanel -> {
                val panelWidth = SizeUtils.dp2px(510f)
                // The panel animates a fraction from 0 to 1 to open it, and from 1 to 0 to close
                // it. The panel width is 510 dp.
                val target = if (isPanelExpanded) 0f else 1f
                val animator = ValueAnimator.ofFloat(if (isPanelExpanded) 1f else 0f, target)
                animator.addUpdateListener { anim -> onZoomAnimUpdate(panelWidth, target, anim) }
                animator.duration = 250L
                animator.start()
                // The flag is flipped as soon as the click happens, not when the animation ends. A
                // second tap during the animation therefore starts the opposite animation from its
                // end value.
                isPanelExpanded = !isPanelExpanded
            }

            binding.ivStreamTrack, binding.ivStreamTrackSmall -> {
                // 写入 smdActive 属性
                showLoadingDialog()
                // smdActive is toggled between 0 and 1. cloudPageIndex2 is not changed here; it
                // follows the property data applied on success.
                val active = if (cloudPageIndex2 == 0) 1 else 0
                NIot.writeProperty(
                    getUserDevice().device.tid,
                    "smdActive",
                    active,
                    binding.player.curPropertyData,
                    object : OnResult1Listener<PropertyData> {
                        override fun onSuccess(t: PropertyData) {
                            // The loading dialog is hidden on both success and error.
                            dismissLoadingDialog()
                            applyPropertyData(t)
                            setTrackMode(t.smdActive ?: 0)
                        }

                        override fun onError(code: Int, msg: String) {
                            dismissLoadingDialog()
                            UtilToast.show(getString(R.string.equipment_other_err))
                            UtilLog.error(javaClass.name, "writeProperty i : $code , s : $msg")
                        }

                        override fun onStart() {
                        }
                    },
                    getUserDevice().device.tVersion
                )
            }

            binding.playControlSnap -> { // 回放截图
                if (binding.player.isPlaybackPlaying() == false) {
                    UtilToast.show(getString(R.string.sd_record_play_tips))
                    return
                }
                if (!hasPendingRequest) { // 请求时的锁
                    hasPendingRequest = true // 上锁
                    val snapFileName = String.format(
                        Locale.ENGLISH, "%s%s%d_%d_%d%s",
                        UtilFile.getSavePath(),
                        File.separator,
                        lastSeekTime,
                        getUserDevice().device.id,
                        System.currentTimeMillis(),
                        ".snap.png"
                    )
                    binding.player.snapshot(snapFileName) { code, msg -> onSnapshotResult(this, snapFileName, code, msg) }
                }
            }

            binding.playControlRecord -> { // 回放录像
                if (binding.player.isPlaybackPlaying() == false) {
                    UtilToast.show(getString(R.string.sd_record_play_tips))
                    return
                }
                if (binding.player.isPlaybackRecording()) {
                    stopPlaybackRecord()
                    return
                }

                // 清空集合
                sdRecordSaveList.clear()

                if (!startRecording()) return
                binding.clRecording.visibility = View.VISIBLE
                binding.tvRecordTime.visibility = View.VISIBLE
                binding.tvRecordTime.text = "00:00:00"
                binding.playControlRecord.setImageResource(R.mipmap.mip_stream_record_on)
            }

            binding.clStreamEquipmentPower, binding.batteryView -> {
                // 电源
                if (!getUserDevice().isHost() && getUserDevice().authConfig != null) {
                    if (getUserDevice().authConfig?.setting != 1) return
                }
                var powerTabIndex = -1
                // The power tab is found by matching its localized title. If no menu matches, the
                // tap does nothing.
                for ((index, menu) in allSettingMenus.withIndex()) {
                    if (menu.title == getString(R.string.setting_consumption)) {
                        powerTabIndex = index
                        break
                    }
                }
                if (powerTabIndex > -1) {
                    showAllSettingDialog()
                    allSettingDialog?.setSelectIndex(powerTabIndex)
                    if (allSettingDialog?.isAdded == false) {
                        allSettingDialog?.show(supportFragmentManager, StreamAct::class.java.name)
                    }
                }
            }

            binding.ivPtzCalibration -> {
                if (specialScreenFlag && binding.player.isConnected() && hasFunctionFlag40000 && hasPTZControl && playMode == 0 &&
                    binding.player.isLivePlaying() == true && isPortrait
                ) {
                    val ptzCalibrationLayout = binding.player.ptzCalibrationLayout
                    // A calibration layout that exists and is not GONE, INVISIBLE included, counts
                    // as already running.
                    if (ptzCalibrationLayout != null && ptzCalibrationLayout.visibility != View.GONE) return
                    // 开启PTZ校准
                    setPtzCalibrationVisible(true)
                }
            }

            else -> {}
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            if (lp != null) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = lp
            }
        }


        val serializable: UserDevice?
        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong("EXTRA_USER_ID")
            serializable = savedInstanceState.getSerializable("EXTRA_USER_DEVICE") as UserDevice?
        } else {
            userId = intent.getLongExtra("EXTRA_USER_ID", 0)
            serializable = intent.getSerializableExtra("EXTRA_USER_DEVICE") as UserDevice?
            isFirstFromMainDev = intent.getBooleanExtra("STREAMACT_IS_JUMP_FROM_MAIN_DEV", false)
        }
        // Without a device the activity finishes at once. onDestroy checks that userDevice is
        // initialized before it reads it.
        if (serializable == null) {
            finish()
            return
        }
        userDevice = serializable
        isLandscape2 = getUserDevice().device.isBinocular
        if (isLandscape2) {
            UtilToolBar.setStatusBarColor(this, 0, false)
        } else {
            UtilToolBar.setStatusBarColor(this, Color.WHITE)
        }
        initToolbar(R.id.toolbar, true)
        isFullScreen2 = !isLandscape2
        audioOff = getUserDevice().device.is4G()
        // checkSimPackage runs only for a 4G device whose ownership is 0.
        if (audioOff && (getUserDevice().device.ownership == 0)) {
            checkSimPackage()
        }

        // The value is stored per device tid. It is -1 when nothing has been stored yet.
        zoomState = UtilSharedPre.getInt(
           "SHARE_PRE_ZOOM_VERSION_${getUserDevice().device.tid}",-1
        )
        UtilLog.debug(StreamAct::class.java.name, "UtilSharedPre zoomVersion : $zoomState")


        // A live ComMainAct overrides the user id taken from saved state or the intent.
        val actMain = UtilActivity.getInstance().findActivity("ComMainAct")
        if (actMain != null) {
            userId = (actMain as ComMainAct).user.id
        }

        updateCloudLayout()

        if (!UtilConst.isCloudTipHidden) {
            if (getUserDevice().isHost && getUserDevice().device.lastCloudEndTime != 0L) {
                // lastCloudEndTime is compared in seconds, so the current time is divided by 1000.
                // The same value is multiplied by 1000 when it is formatted as a date.
                val currentTime = System.currentTimeMillis() / 1000
                val leftDuration = getUserDevice().device.lastCloudEndTime - currentTime

                if (leftDuration <= 0) {
                    binding.tvStreamCloudExpiredTxt.setText(getString(R.string.cloud_expire_des))
                    binding.tvStreamCloudExpiredTxt.setVisibility(View.VISIBLE)
                    binding.ivStreamCloudExpired.setVisibility(View.VISIBLE)
                } else if (leftDuration < 72 * 60 * 60) {
                    binding.tvStreamCloudExpiredTxt.setText(
                        String.format(
                            getString(R.string.cloud_will_expire_des),
                            SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(getUserDevice().device.lastCloudEndTime * 1000)
                        )
                    )
                    binding.tvStreamCloudExpiredTxt.setVisibility(View.VISIBLE)
                    binding.ivStreamCloudExpired.setVisibility(View.VISIBLE)
                }
            }
        }



        checkEquipmentUp()
        setOnClickListeners(
            binding.ivStreamAllSetting, binding.clStreamQuickSetting,
            binding.ivStreamSlalarm, binding.ivStreamLiveFull, binding.ivStreamLiveMute, binding.tvEventType,
            binding.tvDate, binding.ivDefinition, binding.ivFullDefinition, binding.ivStreamLiveFullMute, binding.tvStream2Live, binding.ivStreamLiveRecord,
            binding.ivStreamLiveSnap, binding.btnStreamWarnTips, binding.ivExitFull, binding.ivStreamLiveFullSnap,
            binding.playControlFull, binding.ivPlayPause, binding.playControlMute, binding.playbackBar,
            binding.tvStreamCloudExpiredTxt, binding.ivStreamCloudExpired,
            binding.clLivePlayCloud,
            binding.clLivePlaySd, binding.videoView,
            binding.player, binding.clStreamShake, binding.tvStreamLiveCalibRate, binding.tvStreamLivePreset, binding.tvStreamLiveGuard, binding.vrStreamLiveFullShake,
            binding.ivStreamLiveFullShakeClose, binding.ivAddPreset, binding.ivStreamLivePresetClose, binding.ivStreamLiveFullRecord,
            binding.clPlayDetailedClose,
            binding.ivPlayDetailedOpen,
            binding.ivPtzCalibration,
            binding.tvPtzCalibration, binding.clPtzCalibrationFinish,
            binding.ivFinger,
            binding.ivStreamLiveFullZoomAnim,
            binding.playControlSnap,
            binding.playControlRecord,
            binding.clStreamEquipmentPower,
            binding.ivZoom101, binding.ivStreamTrack, binding.ivStreamTrackSmall,
            binding.ivPtzReset, binding.tvLoadMore, binding.clStreamLiveShake, binding.ivJoystickCollapse
        )

        binding.ivStreamLiveFullSpeak.clicks().throttleFirst(600L, TimeUnit.MILLISECONDS).subscribe { _ ->
            onSpeakClick()
        }

        binding.ivStreamLiveSpeak.clicks().throttleFirst(600L, TimeUnit.MILLISECONDS).subscribe { _ ->
            onSpeakClick()
        }

        binding.tvStreamLivePreset.setText(
            String.format(
                Locale.ENGLISH, "  %s   ",
                getString(R.string.equipment_rocker_preset)
            )
        )
        initSeekBarListener()



        binding.tvStreamLives.setText(String.format("%s: 1", getString(R.string.lives)))
        binding.tvStreamLiveFullLives.setText(String.format("%s: 1", getString(R.string.lives)))

        adjustLayoutForWindow()
        initTimeSelectors()

        checkTalkPermission()

        binding.clPlayRoot.postDelayed({
            initPlayerGestures()
        }, 200)

        binding.player.initPlayer(
            userId,
            getUserDevice().device.tid,
            getUserDevice().device.productId,
            getUserDevice().device.tVersion,
        )
        createNLivePlayer()

        createNPlaybackPlayer()


        NIot.addModelListener(
            modelListener,
            getUserDevice().device.tVersion
        )

        bindDateListeners()

        addAllSettingMenus()

        CallbackNetwork.subscribeListener(netStatListener)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Defaults to 15 when no value has been stored for this tid.
        batteryProtectPercent =
            UtilSharedPre.getInt("SHARE_GETBATTERYPROTECTPERCENT_${getUserDevice().device.tid}",15)
        // Posting defers the call until after onCreate returns and the view is attached.
        binding.clLivePlaySd.post { performClickIfHidden() }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        UtilLog.debug(
            StreamAct::class.java.name,
            "onConfigurationChanged orientation: ${newConfig.orientation} , isPortrait : $isPortrait"
        )

        // When the reported orientation matches isPortrait, only onConfigChanged runs, after 110
        // ms, and the layout switch and dialog dismissal below are skipped.
        if ((newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) == isPortrait) {
            binding.clStreamRoot.postDelayed({ onConfigChanged() }, 110)
            return
        }

        // isPortrait is updated before updateLayoutForOrientation so that anything reading it
        // during the relayout sees the new orientation.
        isPortrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)

        // 横竖屏切换
        updateLayoutForOrientation()
        // Open setting dialogs are closed on a real orientation flip, since the layout they were
        // opened over is rebuilt.
        dismissAllSettingDialog()
        quickSettingDialog?.takeIf { it.isAdded }?.dismiss()
    }

    override fun onDestroy() {
        subscription?.takeIf { !it.isDisposed }?.dispose()

        // onCreate may have finished before the device was set
        if (!isLandscape2 && ::userDevice.isInitialized) {
            // The value is stored as 1 only when aspectRatio is exactly 1.0f, and 0 otherwise,
            // keyed by tid.
            getUserDevice()?.device?.let {
                UtilSharedPre.putInt(
                    "SHARE_ASPECT_RATIO_${it.tid}",
                    if (aspectRatio == 1.0f) 1 else 0
                )
            }
        }
        // This drops queued UPDATE_PROGRESS messages and the delayed posts from onResume, so none of
        // them runs after destroy.
        handler.removeCallbacksAndMessages(null)
        CallbackNetwork.unSubscribeListener(netStatListener)
        dismissLoadingDialog()
        dismissDialogs()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        NIot.removeModelListener(modelListener)

        // For a 4G device binding.videoView is torn down only when canBuyCloud is 1. For any other device it
        // always is.
        if (audioOff) {
            if (getUserDevice()?.device?.canBuyCloud == 1) {
                binding.videoView.stopPlayback()
                binding.videoView.release(true)
            }
        } else {
            binding.videoView.stopPlayback()
            binding.videoView.release(true)
        }
        binding.player.stopPlay(true)
        binding.player.release()
        UtilLog.debug(StreamAct::class.java.name, "onDestroy ---")
        // super.onDestroy is called last so the bindings used above are still reachable.
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()

        UtilLog.debug(StreamAct::class.java.name, " onResume isReqPermissing : $isLandscape")
        // AutoSize scales density from a design size. A tall portrait window, such as 2400/1080 ≈
        // 2.22, is based on a 414 width. A squat one, such as 1600/1200 ≈ 1.33, is based on a 736
        // height. Landscape is based on a 736 width.
        if (isPortrait) {
            val wm = WindowMetricsCalculator.Companion.getOrCreate()
            val metrics = wm.computeCurrentWindowMetrics(this)
            val b = metrics.bounds
            val ratio = (b.height() * 1.0f / b.width()).toDouble()
            if (ratio < 1.5) {
                AutoSize.autoConvertDensity(this, 736f, false)
            } else {
                AutoSize.autoConvertDensity(this, 414f, true)
            }
        } else {
            AutoSize.autoConvertDensity(this, 736f, true)
        }

        // The first resume after onCreate is skipped here, because onCreate already set up
        // playback.
        if (!isFirstLoad) {
            if (isLandscape) {

            } else {
                // Mode 2 resumes only if onStop saw something playing. UPDATE_PROGRESS is queued 1 s
                // later.
                if (m_viewMode == 2 && isPaused
                ) {
                    binding.videoView.start()
                    binding.ivPlayPause.setImageResource(R.drawable.vector_ijk_pause)

                    val currentPosition = binding.videoView.getCurrentPosition()
                    binding.tvCurrentTime.setText(UtilTime.formatDuration(currentPosition, true))

                    binding.seekBar.setProgress(currentPosition)

                    handler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000)
                } else if (m_viewMode == 1) {
                    handler.postDelayed({ seekToPlayback(this) }, 500)
                } else if (m_viewMode == 0) {
                    handler.postDelayed({ pausePlayerView(this) }, 500)
                }
            }
        }

        // All of these flags are cleared on every resume, so the next onStop records a fresh
        // state.
        if (isPaused2) {
            readAllProperty()
        }
        isPaused2 = false
        isFirstLoad = false
        isLandscape = false
        isPaused = false
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.putLong("EXTRA_USER_ID", userId)
        // These keys match the ones onCreate reads back from savedInstanceState.
        outState.putSerializable("EXTRA_USER_DEVICE", getUserDevice())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("EXTRA_USER_ID", userId)
        outState.putSerializable("EXTRA_USER_DEVICE", getUserDevice())
    }

    override fun onStop() {
        super.onStop()

        UtilLog.debug(StreamAct::class.java.name, " onStop ")
        isLandscape = false

        dismissAllSettingDialog()
        quickSettingDialog?.takeIf { it.isAdded }?.dismiss()
        resetRecordUi()
        resetRecordIcons()
        stopTalkIfNeeded(true)


        // isPaused is set when binding.videoView is playing or SD playback plays, and onResume reads it to
        // decide whether to restart binding.videoView.
        if ((binding.videoView.isPlaying) || binding.player.isPlaybackPlaying()) {
            isPaused = true
        }
        if (binding.videoView.getVisibility() != View.VISIBLE) {
            binding.loadingView.setVisibility(View.VISIBLE)
        } else {
            binding.videoView.pause()
            binding.ivPlayPause.setImageResource(R.drawable.vector_ijk_play)
        }
        binding.gStreamNotFull.visibility = View.GONE
        binding.ivFinger.visibility = View.GONE
        binding.ivStreamTrackSmall.visibility = View.GONE
        binding.tvSpeed.visibility = View.GONE
        binding.ivDefinition.visibility = View.GONE
        // binding.clLiveBottom stays visible only for a binocular device that is not in full screen. isFullScreen2
        // starts as the inverse of isLandscape2.
        if (!isLandscape2 || isFullScreen2) {
            binding.clLiveBottom.visibility = View.GONE
        }

        if (binding.player.isPlaybackRecording()) {
            binding.player.stopPlaybackRecord(true)
        }
        if (binding.player.isLiveRecording()) {
            binding.player.stopLiveRecord(true)
        }
    }

    fun dismissAllSettingDialog() {
        allSettingDialog?.takeIf { it.isAdded }?.dismiss()
    }

    fun getCurrentUserId(): Long {
        return userId
    }

    fun getUserDevice(): UserDevice {
        return userDevice
    }


    fun showZoomCalibrationTip() {
        if (!binding.player.isConnected()) return
        dismissAllSettingDialog()

        // The dialog is built once and reused, so its message keeps the retryCount value
        // from that moment. The division is integer minutes, for example 150 s shows as 2.
        if (tipDialog == null) {
            tipDialog = DialogDes_1(
                getString(R.string.prompt),
                String.format(
                    getString(R.string.zoom_calibration_tips),
                    retryCount / 60
                ), true
            )
                .apply {
                    setCountdownLabel(getString(R.string.ok))
                }
        }

        tipDialog?.setCountdownEnabled(true)

        tipDialog?.setButtonListeners(
            null,
            View.OnClickListener { view: View? ->
                onZoomReset(this, binding.root)
            }
        )

        // The dialog is shown only if it is not already added, because adding the same fragment
        // twice throws.
        tipDialog?.takeIf { !it.isAdded }?.show(supportFragmentManager, StreamAct::class.java.name)
    }
    /** Ends a recording of SD playback; its pieces are then merged into one file. */
    private fun stopPlaybackRecord() {
        binding.playControlRecord.setImageResource(R.mipmap.mip_stream_record_off)
        binding.player.stopPlaybackRecord(true)
    }

    /** Ends the connecting text once the live picture has started or stopped. */
    private fun stopFakeLoading() {
        fakeLoadingDisposable?.dispose()
        binding.tvFakeLoading.visibility = View.GONE
    }

    /** Takes the countdown cover off the picture and gives the controls back. */
    private fun refreshStreamView() {
        timerDisposable?.dispose()
        controlsHidden = false
        binding.coverMask.text = ""
        binding.coverMask.background = null
        binding.coverMask.visibility = View.GONE
    }

    /** Back on a network, a live picture that stopped is started again. */
    private fun onNetStatChanged(status: Int) {
        if (binding != null && status >= 2 && playMode == 0 && !binding.player.isPlaying()) {
            binding.player.startLive()
        }
    }

    /** Ends the live picture's timers: the fake progress, the countdown and the linkage frames. */
    fun releaseLive() {
        fakeLoadingDisposable?.dispose()
        timerDisposable?.dispose()
        subscription?.dispose()
    }

    /** Shows the overlay of one player state (stateLoading to stateError) and hides the others. */
    private fun showStateView(state: Int) {
        binding.loadingView.visibility = if (state == stateLoading) View.VISIBLE else View.GONE
        binding.layoutOffline.visibility = if (state == stateOffline) View.VISIBLE else View.GONE
        binding.layoutSleep.visibility = if (state == stateSleep) View.VISIBLE else View.GONE
        binding.layoutUpgrade.visibility = if (state == stateUpgrade) View.VISIBLE else View.GONE
        binding.playErrorLayout.visibility = if (state == stateError) View.VISIBLE else View.GONE
    }

    /** Starts a pull-to-refresh on a playback list, which loads its first page again. */
    private fun startRefresh(layout: RefreshLayout?) {
        layout?.autoRefresh()
    }

    companion object {
        // Accessors for the helper classes of this screen, which live outside it.
        fun getBinding(act: StreamAct): MasterActStreamBinding? = act.binding
        fun refreshControlsState(act: StreamAct) = act.dismissLoadingDialog()
        fun getSearchText(act: StreamAct) = act.cloudEventFilter
        fun getPlaybackIndex(act: StreamAct) = act.displayMode
        fun getRecordList(act: StreamAct) = act.dataBackSdList
        fun getPlayerType(act: StreamAct) = act.playMode
        fun getRecordStartTime(act: StreamAct) = act.lastActionTime / 1000
        fun getBackSdAdapter(act: StreamAct) = act.backSdAdapter
        fun getSdRecordState(act: StreamAct) = act.sdPageCount
        fun setTabIndex(act: StreamAct, count: Int) {
            act.sdPageCount = count
        }
        fun getZoomLevel2(act: StreamAct) = act.guardState

        private fun onMovingDone(act: StreamAct) {
            // Does nothing when the binding is null, since the delayed call can arrive after the
            // view is gone.
            act.binding?.apply {
                rulerView.setMoving(false)
            }
        }

        private fun resetZoomView(fragment: StreamAct) {
            fragment.binding?.apply {
                // Centre pivot so later scaling of the indicator grows and shrinks around its
                // middle.
                zoomIndicator.pivotX = zoomIndicator.width * 1.0f / 2f
                zoomIndicator.pivotY = zoomIndicator.height * 1.0f / 2f
                zoomIndicator.visibility = View.GONE
                zoomIndicator.setImageResource(R.mipmap.mip_zoom_101)
            }
        }
    

        private fun onUpgradeCheckResult(act: StreamAct, code: Int, result: String?) {
            // A code of 0 means a reply arrived. Only a result of -100 produces a message, other
            // results are silent, and a JSON parse error is only logged.
            if (code == 0) {
                try {
                    if (JSONObject(result!!).getInt("result") == -100) {
                        UtilToast.show(act.getString(R.string.ver_up_lowpower))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                UtilToast.show(act.getString(R.string.equipment_other_err))
            }
        }

        private fun onPlaybackCompletion (act : StreamAct, player : IMediaPlayer) {
            // Player callbacks can arrive after the views are released, so a missing binding ends
            // the call.
            if (act.binding == null) {
                return
            }

            if (act.cloudIndex > -1) {
                act.binding!!.coverMask.visibility = View.VISIBLE
                act.handler.removeMessages(act.UPDATE_PROGRESS)
                act.binding!!.btnStreamWarnTips.visibility = View.VISIBLE
                val nTime = act.binding!!.videoView.duration
                act.binding!!.tvCurrentTime.text = UtilTime.formatDuration(nTime, true)
                act.binding!!.seekBar.progress = nTime
                act.binding!!.ivPlayPause.setImageResource(R.drawable.vector_ijk_play)
                // Completion moves to the next lower index, so automatic playback runs down the
                // list toward index 0 and stops after index 0 finishes.
                val nextIndex = act.cloudIndex - 1
                if (nextIndex >= 0 && act.cloudIndex <= act.cloudDatas.size) {
                    act.streamCloudClick(--act.cloudIndex)
                }
            }
        }

        private fun onDefinitionClick (act : StreamAct, definition : IntArray, v : View) {
            act.resetRecordIcons()

            val id = v.id
            // The one-element array holds the current definition, 2 for HD and 1 for SD, so the
            // choice persists between clicks. Choosing the current value only closes the popup.
            if (id == R.id.tv_popup_hd) {
                // HD
                if (definition[0] == 2) {
                    act.popupWindow?.dismiss()
                    return
                }
                definition[0] = 2
            } else if (id == R.id.tv_popup_sd) {
                // SD
                if (definition[0] == 1) {
                    act.popupWindow?.dismiss()
                    return
                }
                definition[0] = 1
            }
            // With a channel, the device is told to switch and the result arrives through
            // onSetDefinitionResult. Without one, the player switches directly and the choice is
            // stored per device tid.
            if (act.channel != -1) {
                val cmd = if (definition[0]==2){
                    "{\"data\":{\"hd_sd\":\"set\",\"val\":\"hd\"}}"
                }else{
                    "{\"data\":{\"hd_sd\":\"set\",\"val\":\"sd\"}}"
                }
                act.showLoadingDialog()
                act.binding!!.player.sendUserData(cmd) { code, result ->
                    onSetDefinitionResult(
                        act,
                        code,
                        result
                    )
                }
            } else {
                act.binding!!.player.setDefinition(definition[0])
                UtilSharedPre.putInt("SHARE_DEFINITION_IOT" + act.getUserDevice().device.tid, definition[0])
                // This flag selects a different icon pair for the same two definition values.
                if (act.isPaused3) {
                    act.binding!!.ivFullDefinition.setImageResource(if (definition[0] == 2) R.mipmap.mip_stream_live_uhd_full else R.mipmap.mip_stream_live_hd_full)
                    act.binding!!.ivDefinition.setImageResource(if (definition[0] == 2) R.mipmap.mip_stream_live_uhd else R.mipmap.mip_stream_live_hd)
                } else {
                    act.binding!!.ivFullDefinition.setImageResource(if (definition[0] == 2) R.mipmap.mip_stream_live_hd_full else R.mipmap.mip_stream_live_sd_full)
                    act.binding!!.ivDefinition.setImageResource(if (definition[0] == 2) R.mipmap.mip_stream_live_hd else R.mipmap.mip_stream_live_sd)
                }
                act.popupWindow?.dismiss()
            }

        }

        private fun onPlaybackError (act : StreamAct, player : IMediaPlayer, i1 : Int, i2 : Int) :Boolean {
            if (act.binding == null) {
                return false
            }
            // Only mode 2 shows the cloud error overlay and retry; other modes just pause. Every
            // branch returns false, so the error is never reported as handled.
            if (act.playMode != 2) {
                act.binding!!.videoView.pause()
                return false
            }
            act.binding!!.coverMask.visibility = View.VISIBLE
            act.loadState = 2
            act.binding!!.playErrorLayout.visibility = View.VISIBLE
            act.binding!!.tvError.text = act.getString(R.string.cloud_loading_err)
            act.binding!!.btnStreamWarnTips.visibility = View.VISIBLE
            act.binding!!.btnStreamWarnTips.setText(R.string.retry)
            return false
        }

        private fun onSetDefinitionResult (act : StreamAct, code: Int, result: String?) {
            if (act.binding == null) {
                return
            }

            if (code != 0) {
                UtilToast.show( act.getString(R.string.equipment_other_err))
            }
        }

        private fun startPlayerIfBound(act: StreamAct) {
            if (act.binding == null) {
                return
            }
            act.binding!!.player.startLive()
        }

        private fun onSnapshotResult(act: StreamAct, file: String, code: Int, result: String?) {
            // The snapshot file is saved whatever code and result say.
            act.saveSnapshot(file)
        }

        private fun onCloudSeek (act : StreamAct,nCurrentTime:Long) {
            var nCurrentTime = nCurrentTime
            // The ruler reports an offset from the start of the selected day. Adding
            // cloudStartMillis makes it comparable with the clip times, which count in seconds.
            nCurrentTime += act.cloudStartMillis

            var foundIndex = -1

            for (index in 0 until act.cloudDatas.size) {
                val Cloud = act.cloudDatas[index] as CloudData
                if (Cloud.startTime > nCurrentTime || Cloud.endTime < nCurrentTime) {
                    continue
                }

                foundIndex = index
                if (act.playMode == 2 && act.cloudIndex == foundIndex) {
                    // This converts seconds into the clip to milliseconds for the player. Example:
                    // a target 600 s after the clip start seeks to 600000 ms.
                    val nTime = (nCurrentTime - Cloud.startTime).toInt() * 1000
                    act.handler.removeMessages(act.UPDATE_PROGRESS)
                    act.binding!!.videoView.seekTo(nTime)
                    if (!act.binding!!.videoView.isPlaying) {
                        act.binding!!.videoView.start()
                        act.binding!!.ivPlayPause.setImageResource(R.drawable.vector_ijk_pause)
                        act.binding!!.tvCurrentTime.text = UtilTime.formatDuration(nTime, true)
                        act.binding!!.seekBar.progress = nTime
                    }
                    act.setLiveMode(false)
                    act.handler.sendEmptyMessageDelayed(act.UPDATE_PROGRESS, 1000)
                    // The ruler's moving flag is cleared 100 ms after the seek.
                    act.handler.postDelayed({ onSeekFinished(act) }, 100)
                } else {
                    act.streamCloudClick(foundIndex)
                }
                break
            }

            // With no clip found, or only the first one, the code snaps forward to a clip starting
            // soon after and may load more clips.
            if (foundIndex == -1 || foundIndex == 0) {
                if (foundIndex == -1) {
                    for (i in act.cloudDatas.size - 1 downTo 0) {
                        val nIn_beforeTime: Long =
                            (act.cloudDatas[i] as CloudData).startTime - nCurrentTime
                        // This is one hour in seconds. Only a clip starting between 1 s and just
                        // under an hour after the target is taken, searching from the last index
                        // down.
                        val nTimeOffset: Long = 60 * 60
                        if (1 <= nIn_beforeTime && nIn_beforeTime < nTimeOffset) {
                            foundIndex = i
                            val nStartTime: Long = (act.cloudDatas[i] as CloudData).startTime.toLong()
                            // This moves the ruler to one second past the clip start, so the
                            // position falls inside that clip's range.
                            act.binding!!.cloudTimeline.setTimeIndex((nStartTime - act.cloudStartMillis + 1).toInt())
                            break
                        }
                    }
                }

                // More cloud clips are requested only when the target is not past the end of the
                // last loaded clip.
                if (act.cloudDatas.size > 0 && nCurrentTime <= (act.cloudDatas[act.cloudDatas.size - 1] as CloudData).endTime) {
                    act.loadCloudDatas(1)
                }

                // When nothing is near the target, playback pauses and the "no record" cover is
                // shown.
                if (foundIndex == -1) {
                    if (act.binding!!.videoView.isPlaying) {
                        act.handler.removeMessages(act.UPDATE_PROGRESS)
                        act.binding!!.videoView.pause()
                        act.binding!!.ivPlayPause.setImageResource(R.drawable.vector_ijk_play)
                    }
                    act.binding!!.noRecordLayout.visibility = View.VISIBLE
                    act.binding!!.coverMask.visibility = View.VISIBLE
                }
            }
        }

        private fun onDateConfirm (act : StreamAct, view : View) {
            try {
                val date = act.dateDialog!!.getSelectedDate()
                act.binding!!.tvDate.text = date
                // getDayRange gives [start, end] of the chosen day. Tab 0 stores them as the cloud
                // range and tab 1 as the SD range used by onCloudDateSeek.
                val dates = UtilTime.getDayRange(date)

                when (act.currentPageType) {
                    0 // tab 0
                    -> {act.cloudDate = date
                        act.cloudStartMillis = dates[0] // [0] = nStartTime
                        act.cloudEndMillis = dates[1] // [1] = nEndTime
                        act.startRefresh(act.backAdapter?.cloudFragment?.refreshLayout)}
                    1 // tab 1
                    -> {act.cloudEventDate = date
                        act.lastActionTime = dates[0]
                        act.endTime = dates[1]
                        act.startRefresh(act.backAdapter?.sdFragment?.refreshLayout)}
                }
            }catch (e : Exception){
                e.printStackTrace()
            }
            act.dateDialog?.dismiss()
        }

        private fun onSeekFinished (act : StreamAct) {
            if (act.binding == null) {
                return
            }
            act.binding!!.cloudTimeline.setMoving(false)
        }

        private fun onEventConfirm (act : StreamAct, view : View) {
            val init =act.eventDialog!!.getSelectedIndex()

            when (act.currentPageType) {
                0 // tab 0
                -> {when (init) {
                    0 -> {
                        act.cloudPath = ""
                        act.binding!!.tvEventType.text = act.getString(R.string.push_type_all)
                    }
                    1 -> {
                        act.cloudPath = "pir"
                        act.binding!!.tvEventType.text = act.getString(R.string.push_type_mobile_sensor)
                    }
                    2 -> {
                        act.cloudPath = "key"
                        act.binding!!.tvEventType.text =
                            act.getString(R.string.push_type_button_detect)
                    }
                }
                    act.sdCount = init
                    act.startRefresh(act.backAdapter?.cloudFragment?.refreshLayout)}
                1 // tab 1
                ->  {when (init) {
                    0 -> {
                        act.cloudEventFilter = ""
                        act.binding!!.tvEventType.text = act.getString(R.string.push_type_all)
                    }
                    4 -> {
                        act.cloudEventFilter = "alltime"
                        act.binding!!.tvEventType.text =
                            act.getString(R.string.push_type_all_time)
                    }
                    3 -> {
                        act.cloudEventFilter = "live"
                        act.binding!!.tvEventType.text =
                            act.getString(R.string.push_type_equipment_up)
                    }
                    1 -> {
                        act.cloudEventFilter = "pir"
                        act.binding!!.tvEventType.text =
                            act.getString(R.string.push_type_mobile_sensor)
                    }
                    2 -> {
                        act.cloudEventFilter = "key"
                        act.binding!!.tvEventType.text =
                            act.getString(R.string.push_type_button_detect)
                    }
                }
                    act.cloudEventType = init
                    act.startRefresh(act.backAdapter?.sdFragment?.refreshLayout)}
            }
            act.eventDialog?.dismiss()
        }

        private fun onCloudDateSeek (act : StreamAct,i:Long) {
            // SD record times and lastActionTime are in milliseconds, while the ruler gives seconds
            // from lastActionTime. Example: an offset of 3600 with a day start of S gives S +
            // 3,600,000.
            val positionList = act.lastActionTime + i * 1000

            var foundIndex = -1

            for (index in 0 until act.dataBackSdList.size) {
                if ((act.dataBackSdList[index] as PlayBackData).startTime <= positionList && (act.dataBackSdList[index] as PlayBackData).endTime >= positionList) {
                    foundIndex = index
                    act.startPlayback(foundIndex,positionList)
                    break
                }
            }

            if (foundIndex == -1) {

                for (i in act.dataBackSdList.size-1 downTo 0) {
                    val nIn_beforeTime = (act.dataBackSdList[i] as PlayBackData).startTime-positionList
                    // This is one hour in milliseconds, matching the SD record units, unlike the
                    // seconds window on the cloud ruler.
                    val nTimeOffset: Long = 60 * 60 * 1000
                    if (1 <= nIn_beforeTime && nIn_beforeTime< nTimeOffset){
                        foundIndex = i
                        val nStartTime: Long = (act.dataBackSdList[i] as PlayBackData).startTime
                        // This converts back to ruler seconds, one second past the record start.
                        // Example: a start of S + 3,000,000 gives 3001.
                        act.binding!!.rulerView.setTimeIndex(((nStartTime-act.lastActionTime)/1000+1).toInt())
                        break
                    }
                }

                if (foundIndex == -1) {
                    if (act.binding!!.player.isPlaying()==true) {
                        act.binding!!.player.pause()
                        act.binding!!.ivPlayPause.setImageResource(R.drawable.vector_ijk_play)
                    }
                    act.binding!!.noRecordLayout.visibility= View.VISIBLE
                    act.binding!!.coverMask.visibility= View.VISIBLE
                }
            }
        }

    

        private fun onPtzCalibrationClick(act: StreamAct, v: View) {
            act.ptzCalibrationDialog?.dismiss()
            val currentLayout = act.binding.player.getPtzCalibrationLayout()
            // A visible calibration layout means calibration is already running, so no second
            // start command is sent.
            if (currentLayout != null && currentLayout.visibility != View.GONE) {
                return
            }
            // Here the loading dialog is dismissed only when the command reports a nonzero type.
            act.showLoadingDialog()
            act.binding.player.sendUserData("{\"data\":{\"ptz_cali\":\"start\"}}") { type, _ ->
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
                    act.binding.player.sendUserData("{\"data\":{\"zoom\":1}}") { code, result ->
                        act.onEquipmentError2(code, result)
                    }
                    true
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    act.binding.ivZoomIn.setImageResource(R.mipmap.mip_zoom_in)
                    act.binding.ivFullZoomIn.setImageResource(R.mipmap.mip_full_zoom_in)
                    act.binding.ivZoomPlus.setImageResource(R.mipmap.mip_zoom_plus)
                    act.binding.player.sendUserData("{\"data\":{\"zoom\":0}}") { code, result ->
                        act.onZoomOutError(code, result)
                    }
                    true
                }

                else -> false
            }
        }

    

        fun setTimeIndex(act: StreamAct, index: Int) {
            act.retryCount = index
        }

        fun getDisposable(act: StreamAct): Disposable? {
            return act.subscription
        }

        fun setCloudDate(act: StreamAct, date: String?) {
            act.cloudDate = date
        }

        fun getSendUserDataListener(act: StreamAct): StreamAct.OnSendUserDataListener? {
            return act.sendUserDataListener
        }

        /**
         * 定位回放进度
         */
        private fun seekToPlayback(streamAct: StreamAct) {
            if (streamAct.binding == null) return

            // With no valid selection, playback starts at 0 with no item. Otherwise it starts from
            // the selected item's startTime, offset by the current seek bar progress.
            if (streamAct.selectedIndex == -1 || streamAct.selectedIndex >= streamAct.dataBackSdList.size) {
                streamAct.binding!!.player.startPlayBack(0L, 0L, null)
            } else {
                val adapter = streamAct.backSdAdapter
                if (adapter != null) {
                    val item = adapter.data[streamAct.selectedIndex] as PlayBackData
                    streamAct.binding!!.player.startPlayBack(item.startTime, streamAct.binding!!.seekBar.progress.toLong(), item)
                }
            }
        }

        private fun initPlayerPanels(streamAct: StreamAct) {
            // This runs from a posted runnable, so the binding may already be gone.
            if (streamAct.binding == null) return

            streamAct.bindRefreshListeners()
            streamAct.attachRefreshListeners()
            streamAct.finishPlayback()
        }

        private fun pausePlayerView(streamAct: StreamAct) {
            val binding = streamAct.binding ?: return
            binding.player.pause()
        }

        /**
         * 放大恢复
         */
        private fun onZoomReset(act: StreamAct, view: View) {
            act.tipDialog?.dismiss()
            act.showLoadingDialog()
            // A zoom of 100 restores the default view. Any error code from the device goes to
            // onEquipmentError.
            val json = "{\"data\":{\"zoom\":100}}"

            act.binding!!.player.sendUserData(json, StreamActZoomCalibrationListener(act))
        }
    

    }



    /**
     * Bound to the main looper so every branch may touch views; the activity is held weakly so a
     * queued delayed message does not keep it alive, and a message arriving after it is collected
     * is dropped.
     */
    private class MyHandler internal constructor(activity: StreamAct) :
        Handler(Looper.getMainLooper()) {
        private val activityRef: WeakReference<StreamAct>
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val act = activityRef.get()
            if (act != null) {
                // Codes are compared against activity fields in this order, so if two of them are
                // equal only the first branch runs.
                if (msg.what == act.UPDATE_PROGRESS) {
                    act.binding?.videoView?.let { videoView ->
                        val currentPosition: Int = videoView.getCurrentPosition()
                        act.binding?.tvCurrentTime?.setText(UtilTime.formatDuration(currentPosition, true))
                        act.binding?.seekBar?.progress = currentPosition
                        if (act.cloudIndex != -1) {
                            // The ruler index is cloudSelectedIndex plus the whole seconds played,
                            // rounded; e.g. 12600 ms played adds 13.
                            act.binding?.cloudTimeline?.setTimeIndex(
                                (act.cloudDatas[act.cloudIndex].startTime - act.cloudStartMillis / 1000).toInt() + Math.round(
                                    currentPosition * 1.0f / 1000
                                )
                            )
                        }
                    }
                    // Reposts itself every 1000 ms, so progress keeps updating until this code is
                    // removed from the queue.
                    act.handler.sendEmptyMessageDelayed(act.UPDATE_PROGRESS, 1000)
                } else if (msg.what == act.minZoom) {
                    act.binding?.tipsView?.visibility = View.GONE
                } else if (msg.what == act.maxWidth) {
                    act.binding?.llStreamSnapPreview?.visibility = View.GONE
                } else if (msg.what == act.readPropertyRetryMessage) {
                    // Reconnect is retried after 1000 ms only while presetIndex is below 3, but
                    // the value passed below is one above presetIndex on every such message.
                    if (act.errorRetryCount < 3) {
                        ThreadUtils.runOnUiThreadDelayed({ act.readAllProperty() }, 1000)
                    }
                    act.errorRetryCount = act.errorRetryCount + 1
                } else if (msg.what == act.autoHideMessage) {
                    act.binding?.apply {
                        controlGroup?.visibility = View.GONE
                        topControlBar?.visibility = View.GONE
                        bottomControlBar?.visibility = View.GONE
                        leftControlBar?.visibility = View.GONE
                        rightControlBar?.visibility = View.GONE
                        fullControlBar?.visibility = View.GONE
                        ivControlLeft?.visibility = View.GONE
                        ivControlRight?.visibility = View.GONE
                        ivControlCenter?.visibility = View.GONE
                        controlBackground?.visibility = View.GONE
                        ivControlExtra?.visibility = View.GONE
                    }
                    act.popupWindow?.dismiss()
                } else if (msg.what == act.minZoom2 && act.playerType == 0) {
                    // Only keep checking the live time limit while the player is not known to be stopped
                    if (act.binding?.player?.isPlaying() != false) {
                        // 300000 ms is 5 minutes since cloudStartTime; the limit is only acted on
                        // while the cover layout is hidden, otherwise polling continues.
                        if ((System.currentTimeMillis() - act.cloudStartTime).toInt() >= 300000) {
                            if (act.binding?.coverMask?.visibility != View.VISIBLE) {
                                act.stopTalkIfNeeded(true)
                                act.resetRecordUi()
                                act.releaseLive()
                                act.binding?.player?.stopPlay(true)
                                // The playback layout stays visible only in non-cloud playback.
                                if (!act.isLandscape2 || act.isFullScreen2) {
                                    act.binding?.playbackBar?.visibility = View.GONE
                                }

                                act.binding?.apply {
                                    playErrorLayout?.visibility = View.VISIBLE
                                    tvError?.setText(R.string.equipment_4g_time_tips)
                                    btnStreamWarnTips?.visibility = View.VISIBLE
                                    btnStreamWarnTips?.setText(R.string.play_again)
                                }
                                act.loadState = 0
                                // Returning here skips the repost below, so the check stops once
                                // the stream is stopped.
                                return
                            }
                        }
                        // Polls every 5000 ms, so the stop can come up to 5 s after the limit.
                        act.handler.sendEmptyMessageDelayed(act.minZoom2, 5000)
                    }
                }
            }
        }

        init {
            activityRef = WeakReference<StreamAct>(activity)
        }
    }
}

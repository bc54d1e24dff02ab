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
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import libp.camera.player.NIot
import libp.camera.tool.UtilSharedPre
import libp.camera.tool.UtilTime
import dormetro.iotviewapp.main.data.DataModuleSetting
import dormetro.iotviewapp.main.ui.allsetting.data.AllSettingMenu
import androidx.viewpager.widget.ViewPager
import androidx.window.layout.WindowMetricsCalculator
import com.blankj.utilcode.util.SizeUtils
import java.text.SimpleDateFormat
import java.util.Locale
import libp.camera.ui.wheel.data.DataWheelDate
import dormetro.iotviewapp.main.stream.fragment.BackFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import libp.camera.ui.ViewRocker
import libp.camera.ui.ruler.ViewZoomRuler
import android.graphics.drawable.GradientDrawable
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import libp.camera.http.HttpBody
import libp.camera.http.HttpObserver
import libp.camera.http.UtilHttp
import libp.camera.player.data.SendResponseData
import libp.camera.tool.UtilAes
import org.json.JSONException
import org.json.JSONObject
import com.blankj.utilcode.util.PermissionUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import java.io.File
import libp.camera.tool.UtilActivity
import libp.camera.tool.UtilConst
import tv.danmaku.ijk.media.player.IMediaPlayer
import dormetro.iotviewapp.main.ComMainAct
import dormetro.iotviewapp.main.pay.activity.WebPurchAct
import com.blankj.utilcode.util.ScreenUtils
import libp.camera.tool.UtilOther
import libp.camera.tool.UtilToolBar
import android.net.Uri
import android.view.TextureView
import libp.camera.player.NCloud
import libp.camera.player.data.CloudData
import libp.camera.ui.ruler.DataTimeLight
import libp.camera.player.listener.OnPlayBackStatusListener
import android.widget.SeekBar
import com.blankj.utilcode.util.GsonUtils
import libp.camera.player.data.PlayBackData
import libp.camera.tool.UtilFile
import libp.camera.tool.UtilMp4Merger
import android.view.MotionEvent
import libp.camera.ui.ViewLinkageImage
import android.os.Looper
import java.util.concurrent.atomic.AtomicBoolean
import android.util.DisplayMetrics
import java.util.ArrayList
import libp.camera.player.listener.OnRecordListener
import me.jessyan.autosize.AutoSizeConfig
import kotlin.math.abs
import android.content.pm.ActivityInfo
import com.blankj.utilcode.util.FileUtils
import java.util.TimeZone
import libp.camera.tool.UtilARouter
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.view.WindowManager
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.functions.Consumer
import libp.camera.player.NPlayer
import me.jessyan.autosize.AutoSize
import talteto.iotview.com.network.CallbackNetwork
import android.os.Message
import com.blankj.utilcode.util.ThreadUtils
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import libp.camera.player.listener.OnLiveStatusListener
import com.blankj.utilcode.util.Utils
import libp.camera.player.listener.OnResult2Listener
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.Glide


// The handler and the SD date query reach the binding by its shrunk slot names (the
// constructor parameter order): these name the views they stand for.
private val MasterActSplicingBinding.B0 get() = seekBar
private val MasterActSplicingBinding.D0 get() = appImageTwentyOne
private val MasterActSplicingBinding.F0 get() = firstRuler
private val MasterActSplicingBinding.L get() = appImageSix
private val MasterActSplicingBinding.M get() = appImageSeven
private val MasterActSplicingBinding.P get() = imageSix
private val MasterActSplicingBinding.R0 get() = textViewTen
private val MasterActSplicingBinding.T get() = imageSeven
private val MasterActSplicingBinding.V0 get() = appTextViewOne
private val MasterActSplicingBinding.a get() = button
private val MasterActSplicingBinding.a1 get() = textViewSeventeen
private val MasterActSplicingBinding.e1 get() = firstRocker
private val MasterActSplicingBinding.m get() = layoutEleven
private val MasterActSplicingBinding.o get() = layoutThirteen
private val MasterActSplicingBinding.s0 get() = secondLinearLayout
private val MasterActSplicingBinding.t0 get() = player
private val MasterActSplicingBinding.u get() = layoutNineteen
private val MasterActSplicingBinding.v get() = layoutTwenty
private val MasterActSplicingBinding.v0 get() = layoutTwentyOne
private val MasterActSplicingBinding.w get() = group
private val MasterActSplicingBinding.w0 get() = firstTextView
private val MasterActSplicingBinding.z get() = videoView
private val MasterActSplicingBinding.z0 get() = secondTextView

/**
 * 拼接页面
 */
class SplicingAct : ComBindAct<MasterActSplicingBinding>() {
    /**
     * 全部设置dialog
     */
    /** 全部设置 Dialog */
    // 全部设置对话框
    private var allSettingDialog: DialogAllSetting? = null
    /**
     * 快捷设置dialog
     */
    /** 快速设置 Dialog */
    // 快速设置对话框
    private var quickSettingDialog: DialogQuickSetting? = null
    private var desDialog: DialogDes_1? = null
    /**
     * loading 弹框
     */
    // Loading 加载对话框
    private var loadingDialog: DialogLoading? = null
    private var tipDialog: DialogDes_1? = null
    /**
     * 确认弹框
     */
    // 确认对话框
    private var confirmDialog: DialogConfirm? = null
    private var isPendingUpdate: Boolean = false
    private var isControlsHidden = false
    private var hasPendingUpdate: Boolean = false
    //设备
    private var device: UserDevice
        get() = userDevice
        set(value) { userDevice = value }
    private var talkPending: Boolean = false
    private var subscription: Disposable? = null
    /**
     * 播放方式
     */
    //播放模式：0 实时播放，1 SD 回放，2 云回放
    private var playMode = 0
    private var playPosition: Int = 0
    private var channelIndex: Int = 0
    private var seekTime: Long = 0
    /**
     * 云存储请求开始时间
     */
    private var baseTime: Long = 0
    //当前清晰度
    private var selectedIndex2 = -1
    private var upgradeState: Int = 0
    private var x: Float = 0f
    private var y: Float = 0f
    private var playState: Int = 0
    private var isPendingSeek: Boolean = true
    private var isFullscreen: Boolean = false
    private var backAdapter: BackAdapter? = null
    /** sd录像adapter */
    private var sdAdapter: BackSDAdapter? = null
    private var currentSegmentIndex = 0
    private var canClickItemFlag: Boolean = true
    /**
     * -1 means no SD item is selected.
     */
    private var selectedIndex = -1
    private var lastSeekTime: Long = -1L
    /**
     * SD event filter key set in onPushTypeSelected. An empty string means all types.
     */
    private var lastUrl: String = ""
    /** SD 卡录像列表数据（延迟初始化） */
    private val dataBackSdList by lazy(EmptyPlayBackList)
    /** SD 卡录像保存列表 */
    private val sdRecordSaveList by lazy { ArrayList<String>() }
    /** 云端事件列表（延迟初始化） */
    private val cloudEvents by lazy(EmptyCloudEventList)
    /** 云端日期列表（已延迟初始化） */
    private val cloudDates by lazy(EmptyCloudDateList)
    /**
     * SD卡请求时间
     */
    private var deviceTid: String? = null
    private var deviceState: Int = 0
    /**
     * SD录像开始时间
     */
    private var sdStartTime: Long = 0
    /**
     * SD录像结束时间
     */
    private var sdEndTime: Long = 0
    /** 可回看cloud Adapter */
    private var cloudAdapter: BackCloudAdapter? = null
    /**
     * Cloud event filter key. An empty string means all types.
     */
    private var firstPushKey: String = ""
    private var cloudDate2: String = ""
    /** 当前播放的云端索引位置 */
    //当前播放的云存储索引
    private var cloudPlayIndex = -1
    private val cloudDatas by lazy(EmptyCloudDataList)
    private var previousStatus: Int = -1
    private val sdEvents: ArrayList<String> by lazy { ArrayList() }
    private val sdDates by lazy(EmptyCloudDateList)
    /**
     * 云存储时间
     */
    private var cloudDate = ""
    private var lastTimestamp: Long = 0
    private var timestamp: Long = 0
    private var sdState: Long = 1L
    /** 是否正在格式化 SD 卡 */
    private var isLoadingShown: Boolean = false
    private var isCloudMode = false
    private val allSettingMenus by lazy(EmptyAllSettingMenuList)
    private val quickSettingDatas by lazy(StreamActQuickSettingDatas)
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
                    if (adapter != null && adapter.hasEmptyView()
                        && data.sdState != 0L && data.sdState != 4L && data.sdState != 2L
                        && sdState != data.sdState
                    ) {
                        refreshSdList(backAdapter?.getCurrentFragment()?.getRefreshLayout())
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
                            binding.controlLayout.visibility = View.GONE
                        }
                        binding.upgradeLayout.visibility = View.VISIBLE
                        binding.tvUpgrade.setText(R.string.ver_uping)
                        binding.tvTip.visibility = View.GONE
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
    private var isAutoPlay = true
    private var isAutoScroll = true
    private var timerDisposable: Disposable? = null
    private var talkDisposable: Disposable? = null
    private var bufferDisposable: Disposable? = null
    private var durationSeconds: Int = 0
    private var countdownSeconds = 0
    /**
     * Used as the tab selector in onDateSelected and onPushTypeSelected: 0 is cloud, 1 is SD.
     */
    //回放标签页：0 云存储，1 SD 卡
    private var dateRetryCount = 0
    private var firstPushType = 0
    private var muteIconState = 0
    private var zoomLevel = 0
    private var cloudStatus = 0
    private var cloudSignal = 0
    private var cloudChecked = false
    private var isSeeking: Boolean = false
    private var isFullScreen = false
    // 手势视图绑定器
    private var gestureBinder: GestureViewBinder? = null
    private var zoomAnimator: ValueAnimator? = null
    private var positionAnimator: ValueAnimator? = null
    private var zoomAnimator2: ValueAnimator? = null
    private var isControlsShown: Boolean = false
    @JvmField
    val launchIntent = Intent()
    //弹出窗口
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
    private var downY = 0f
    private var pendingCount = 0
    private var disposable: Disposable? = null
    private var fakeLoadingSubscription: Disposable? = null
    private var batteryProtectPercent = 0
    // Device supports human detection (function bit 0x4000)
    private var supportHumanPir = false
    private var isSwitched = false
    private var animator: ValueAnimator? = null
    private var animator2: ValueAnimator? = null
    private var animator3: ValueAnimator? = null
    private var dragOffset = 0f
    /**
     * 云存储请求结束时间
     */
    private var cloudEndTime: Long = 0
    // Fixed height of the portrait control column; 0 anchors it by constraints instead
    private var portraitControlHeight = 0
    private var sdDate = ""
    private var selectedSdIndex: Int = 0
    private var isPending = false
    // When set, cloud playback is offered only for devices that can buy cloud storage
    private var isCloudLimited = false
    private var isActive = false
    private val configValue: Int = 0
    private val configValue2: Int = 0
    private var isSplicingActive = false
    /**
     * 录像事件筛选弹窗
     */
    private var eventDialog: DialogEvent? = null
    /**
     * 日期段dialog
     */
    private var dateDialog: DialogDate? = null
    private val lazyDelegate: Lazy<Any> = lazy { Any() }
    private var audioOff = false
    private val autoHideMessage: Int get() = reloadMsg
    private val startupFlag: Boolean = false
    private var isLocked = false
    private var selectedName: String? = null
    // 滚动事件监听器
    private var scrollListener: ScrollGestureListener.ScrollEventListener? = null
    // 缩放事件监听器
    private var scaleListener: ScaleGestureListener.ScaleEventListener? = null
    private var scale = 0f
    private var isFullscreen2 = false
    private var controlsVisible = false
    private var isFirstLoad = true
    private var selectedTime = -1L
    private var currentIndex = -1
    private var currentPosition = -1
    private val initialWidth: Int = 7
    private val hideControlsMsg: Int = 8
    private val maxRetries = 3
    private val mainHandler: Handler = handler
    private var cloudTabIndex = 0
    private var channelId: Long = 0
    private var scrollDirection: Int = 0
    private var isZoomedIn: Boolean = false
    private var splicePage = 0
    private var spliceCount = 0
    private var isDisposable = false
    private var streamID: String? = null
    private var isListening: Boolean = false
    private var isRepeatClicked = false
    private var isYesOrNo = false
    private var firstShow: Boolean = true
    private val updateMsg: Int = 13
    private val delayMsg: Int = 14
    /**
     * A no-argument Handler binds to the looper of the creating thread, which is the main thread
     * for this field initialiser.
     */
    private val mMainHandler = Handler()
    private val defaultZoomLevel: Int = 0
    private var zoomScale = 0f
    private var zoomChangeListener: ScaleGestureListener.ScaleEventListener? = null
    private var linkageAnimator: ValueAnimator? = null
    private var linkageAnimator2: ValueAnimator? = null
    private var lastCommand: String?=null
    private var currentSecond = 0
    private var timeDisposable: Disposable? = null
    private var dialogQuickSetting: DialogQuickSetting? = null
    private var dialogDes: DialogDes_1? = null
    private var isShowDialogLoading = false
    private var isPlaying = false
    private var retryCount = 0
    private var lastIndex = 0
    //手势视图绑定器实例
    private var gestureViewBinder: GestureViewBinder? = null
    private var valueAnimator: ValueAnimator? = null
    private var buy4gDialog: DialogDes_1? = null
    private var isLoaded = false
    private var isRestricted = false
    private var curSdStartTime = 0L
    private var curIndex = 0
    private var repeat = 0
    private var isFirst = false
    private val msgUpdateProgress: Int get() = initialWidth
    private val msgHideControls: Int get() = hideControlsMsg
    private val msgHideTip: Int = 15
    private val msgDelayLoad: Int = 16
    private var scrollRatio = 0f
    private var playGroupId = 0
    private var touchStartX = 0f
    private var touchStartY = 0f
    private var lastSaveVideo = 0
    private var lastSaveDuration = 0
    private var mergePlaybackEnable = false
    private var isAudioShut = false
    private var innerLoadingSecs = 0
    private var accessId = 0L
    private var playbackError = false
    private var scheduleDisposable: Disposable? = null
    private var playId = 1L
    private var cloudState = ""
    private var cloudState2 = ""
    private val recordNoticeDelay : Int = 0
    private val touchSlop : Int = 0
    private var isSnapshotTaken = false
    private var cloudStatus1 = 0
    /**
     * Per-player scale saved so resetGestureLayout can restore it after rebinding.
     */
    private var ijkInitScale = 0f
    private var nPlayerInitScale = 0f
    private var zoomIndex = 0
    private var sdPlayMode = 0
    private var cloudStatus2 = 0
    private var isTargetVersion = false
    private var backState = 0
    private var pageCount = -1
    private var isGubed: Boolean = false
    /**
     * Posted callbacks run on the UI thread.
     */
    private val firstHandler = Handler(Looper.getMainLooper())
    private val modelListener: Lazy<OnModelListener> = lazy { onModelListener }
    private val checkMsgWhat: Int = 10
    private var hasEvent=false
    lateinit var userDevice : UserDevice
    private var defaultPlayHeight: Int = 0
    private var playExpandHeight: Int = 0
    private var isPromptLoadingShow: Boolean = false
    //是否打开详情
    private var isDetailedOpen = false
    //云存储的日期文本
    private var cloudDateText: String? = null
    private var mScrollListener: ScrollGestureListener.ScrollEventListener? = null
    //云存储选中的事件索引
    private var cloudEventIndex = 0
    private var mScaleListener: ScaleGestureListener.ScaleEventListener? = null
    //云存储选中的日期
    private var cloudDateTime = 0L
    private var m_fDownY: Float = 0F
    //sd 卡录像的日期文本
    private var sdDateText: String? = null
    //sd 卡选中的事件索引
    private var sdEventIndex = 0
    //sd 卡选中的日期
    private var sdDateTime = 0L
    private var bVoice: Boolean = false
    private var isNightVideo: Boolean = false
    private var isRotatePlayer: Boolean = false
    private var isRetracting = false
    //底部控件区域高度
    private var bottomContentHeight: Int = 0
    private var loadStatus: Int = 0
    private var simIndate: Long = 0
    private var timeRun: Disposable? = null
    //IOT 设备通道号
    private var channel = 0L
    private var wifiDbm: Int = 0
    private var iPowerMode: Int = 0
    private var lastTouchX: Float = 0F
    private var flashType: Int = 0
    //恢复播放时使用的播放模式
    private var lastPlayMode: Int = 0
    private var isSelectStatus: Int = 0
    //播放器按钮隐藏和显示的最新状态
    private var playerCtlIsShow: Boolean = true
    //当前播放的 SD 录像索引
    private var sdPlayIndex = -1
    private var seekBarMoveTime = -1L
    private var tid: String = ""
    private val progressUpdateMsg: Int get() = initialWidth
    private val recordTimeMsg: Int = 17
    private val checkVerMsg: Int = 18
    private val ptzCollapseMsg: Int = 19
    private val checkRequestMsg: Int = 20
    private var lastProgress = 0
    private var lastDuration = 0
    private var recordPath: String? = null
    private var sdDateIndex = 0
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var backCloudAdapter: BackCloudAdapter? = null
    private var lastClickTime: Long = 0
    private var isSdMode = false
    private var isMuted = false
    private var screenWidth = 0
    private var cloudPage = 0
    private var sdPage = 0
    private var eventPage = 0
    private var selectedCloudIndex = -1
    private val refreshMsgWhat: Int get() = refreshMsg
    private var selectedDate: String? = null
    private var scaleRatio = 0f
    private var curIndex2 = ""
    private var cloudMode = false
    private val refreshMsg: Int = 9

    // The handler's codes that no piece set, and the members other screens and the helpers call.
    private val reloadMsg: Int = 11
    private val viewId: Int = 12
    private val b: MasterActSplicingBinding get() = binding

    @JvmName("userDeviceOf")
    fun getUserDevice(): UserDevice = device

    fun getCurrentUserId(): Long = channelId

    fun getCurrentPropertyData(): PropertyData? = getPropertyData()

    // Members the pieces call under other names than the ones they were written under, and the
    // state they read that no piece declared.
    private val isLandscape: Boolean
        get() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    private val cloudList get() = dataBackSdList
    private val secondaryList get() = sdRecordSaveList
    private val arrayQuickMountList get() = quickSettingDatas
    private val arrayAllMountList get() = allSettingMenus
    private val subscriptions get() = disposables
    private val hideControlsWhat get() = hideControlsMsg
    private val interval get() = sdState
    private val playbackMode get() = channelIndex
    private val playStatus get() = playState
    private val rulerSelectedIndex get() = selectedIndex
    private val currentPlayIndex get() = selectedIndex
    private val recordTitleTwo get() = sdDate
    private val pageSize get() = (sdStartTime / 1000).toInt()
    private var playSpeedIndex
        get() = zoomIndex
        set(value) { zoomIndex = value }
    private var isReady
        get() = isAutoPlay
        set(value) { isAutoPlay = value }
    private var isTransitioning
        get() = isSnapshotTaken
        set(value) { isSnapshotTaken = value }
    private var linkAnimator
        get() = linkageAnimator
        set(value) { linkageAnimator = value }
    private var rotateAnimator: ValueAnimator? = null
    private var playbackSubscription: Disposable? = null
    private var retryDisposable: Disposable? = null
    private var hdSdVersion = -1
    private var seekIndex = 0
    private var reloadRetryCount = 0
    private var sdDateLoaded = false
    private var isPersonTracking = false
    private var isRegionVisible = false
    private val isTrackEnabled get() = isPersonTracking
    private val isZoomEnabled get() = !isPersonTracking
    private val onEvent get() = isPersonTracking

    @JvmName("sdEventsOf")
    private fun getSdEvents() = sdEvents
    @JvmName("cloudEventsOf")
    private fun getCloudEvents() = cloudEvents
    @JvmName("sdDatesOf")
    private fun getSdDates() = sdDates
    @JvmName("cloudDatesOf")
    private fun getCloudDates() = cloudDates
    @JvmName("cloudDatasOf")
    private fun getCloudDatas() = cloudDatas
    @JvmName("dataBackSdListOf")
    private fun getDataBackSdList() = dataBackSdList
    @JvmName("allSettingMenusOf")
    private fun getAllSettingMenus() = allSettingMenus
    @JvmName("quickSettingDatasOf")
    private fun getQuickSettingDatas() = quickSettingDatas
    private fun getRecordSaveList() = sdRecordSaveList
    private fun getPlayPosition() = playPosition
    @JvmName("cloudListOf")
    private fun getCloudList() = dataBackSdList
    private fun setSelectedIndex2(index: Int) {
        selectedIndex2 = index
    }

    private fun updateBattery(powerPercent: Float, batteryStatus: Int) = updateBatteryStatus(powerPercent, batteryStatus)

    private fun updateSignal(signal: Int) = updateSignalIcon(signal)

    private fun updateSignalIcons(signal: Int) = updateSignalIcon(signal)

    private fun measurePlayerSize() = checkPlayerSize()

    private fun setActivity(toolbarId: Int, back: Boolean) = initToolbar(toolbarId, back)

    private fun clickView(vararg views: View) = setOnClickListeners(*views)

    private fun refreshSdList(layout: SmartRefreshLayout?) {
        if (layout != null) applyRefreshLayout(this, layout)
        loadSdDatas()
    }

    private fun applyRefreshLayout(layout: SmartRefreshLayout?) {
        if (layout != null) applyRefreshLayout(this, layout)
    }

    private fun loadSdDatasDelayed() {
        handler.postDelayed({ loadSdDatas() }, 100)
    }

    private fun refreshAll() = refreshAll(this)

    private fun reloadStream() = reloadStream(this)

    private fun refreshStreams() = refreshStreams(this)

    private fun applyTalkerNumber(i1: Int, s: String) = applyTalkerNumber(this, i1, s)

    private fun setSeekPosition(position: Long) = setSeekTime(this, position)

    // Each tick of a held zoom button moves both zoom rulers one step; a lower ruler position is
    // a larger picture.
    private class ZoomInTouchCallback(private val act: SplicingAct) : io.reactivex.functions.Consumer<Long> {
        override fun accept(tick: Long) {
            if (act.binding.secondZoomRuler.curPos > 0) act.smoothScrollTo(act.binding.secondZoomRuler.curPos - 1)
        }
    }

    private class ZoomOutTouchCallback(private val act: SplicingAct) : io.reactivex.functions.Consumer<Long> {
        override fun accept(tick: Long) {
            act.smoothScrollTo(act.binding.secondZoomRuler.curPos + 1)
        }
    }

    // A pinch moves the overview's frame, which shows from a scale of 1.5 on.
    private class SplicingScaleListener(private val act: SplicingAct) : ScaleGestureListener.ScaleEventListener {
        override fun interceptScale() = false

        override fun onScale(scale: Float) {
            val bind = act.binding ?: return
            bind.linkageImage.setScale(scale)
            bind.firstLinearLayout.visibility = if (scale >= 1.5f) View.VISIBLE else View.GONE
        }

        override fun onScaleEnd() {}
    }

    // Dragging the overview's frame pans the player.
    private class SplicingTouchListener(private val act: SplicingAct) : ViewLinkageImage.TouchEventListener {
        override fun onSingleTapConfirmed(e: MotionEvent) {}

        override fun interceptTouch() = false

        override fun onScroll(distanceX: Float, distanceY: Float) {
            act.gestureBinder?.scrollBy(distanceX, distanceY, true)
        }
    }

    private fun getMainHandler(): Handler = handler

    private fun setStartTime(time: Long) = setStartTime(this, time)

    private fun clearMovingFlag() = clearMovingFlag(this)

    private fun refreshPlayerState() = refreshPlayerState(this)

    private fun enableTalk() = enableTalk(this)

    private fun setBatteryProtectPercent(percent: Int) = setBatteryProtectPercent(this, percent)

    private fun onEquipmentResult(code: Int, message: String) = onEquipmentResult(this, code, message)

    private fun setSeekIndex(index: Int) {
        seekIndex = index
    }

    private fun onPlayerStatusChange(status: Int) {
        if (binding != null && status >= 2 && playMode == 0 && !binding.player.isPlaying()) {
            binding.player.startLive()
        }
    }

    private fun onPropertyChanged(data: PropertyData) = handlePropertyData(this, data)

    private fun onReadPropertySuccess(data: PropertyData) = applyPropertyData(data)

    private fun updateSettingDialogs(data: PropertyData) {
        if (allSettingDialog?.isAdded == true || quickSettingDialog?.isAdded == true) applyPropertyData(data)
    }

    private fun onSdFormatEnd() = dismissLoading()

    private fun stopTimers() {
        timerDisposable?.dispose()
        fakeLoadingSubscription?.dispose()
        bufferDisposable?.dispose()
        handler.removeCallbacksAndMessages(null)
    }

    private fun setUpgradeMode(upgrading: Boolean) {
        binding.upgradeLayout.visibility = if (upgrading) View.VISIBLE else View.GONE
    }

    private fun setupPlayerView() = setupZoomRuler()

    private fun setupPlaybackListener() = createNPlaybackPlayer()

    private fun setupSeekListeners() = initRulerListener()

    private fun onSdRulerChanged(offset: Long) = seekTimeline(offset)

    private fun onCloudItemClick(position: Int) = splicingCloudClick(position)

    private fun playSdFile(index: Int, playStartTime: Long) = startPlayback(index, playStartTime)

    private fun playCloud(index: Int) = playCloudData(cloudDatas[index])

    private fun afterCloudSeek() = clearMovingFlag(this)

    private fun switchRuler(isCloud: Boolean) {
        binding.firstRuler.visibility = if (isCloud) View.VISIBLE else View.GONE
        binding.secondRuler.visibility = if (isCloud) View.GONE else View.VISIBLE
    }

    private fun resetZoomState() {
        zoomLevel = 0
    }

    private fun applyZoomMove(pos: Int) = smoothScrollTo(pos)

    private fun applyZoomEnd(pos: Int) = smoothScrollTo(pos)

    private fun stopAnimation() = stopTimeRulerMoving()

    private fun resetMoving() = stopTimeRulerMoving()

    private fun stopRecord() = resetRecordView()

    private fun onPlaybackClosed() = resetPlayerUi()

    private fun resetLiveUi() = resetRecordUi()

    private fun resumeSdUi() = resetRecordUi()

    private fun stopLive(stopLink: Boolean) = binding.player.stopPlay(stopLink)

    private fun stopCurrentPlay() {
        binding.player.stopPlay(true)
        binding.player.stopPlayback()
    }

    private fun stopSdRecord() {
        binding.player.stopPlaybackRecord(true)
        resetRecordUi()
    }

    private fun stopCloudPlayback() = binding.videoView.stopPlayback()

    private fun restoreCloudState() = requestCloudDate()

    private fun setPlayUrl(playtime: String) {
        sdDate = playtime
    }

    private fun updateControlsHidden() = updateControlVisibility()

    private fun handleFile(file: String) = getSnapShot(file)

    private fun playFile(file: String) = getSnapShot(file)

    private fun resetAndRefresh() = restartNPlayer(this)

    private fun stopAnimationAndReset() {
        stopTimers()
        resetPlayerUi()
    }

    private fun forwardConStop(isConStop: Boolean) = stopTalkIfNeeded(isConStop)

    private fun showOwnershipPrompt() = checkSimPackage()

    private fun showForeignSimWarning() = checkMcc()

    private fun refreshLiveViews() = updateLiveControls(true)

    private fun updateLiveViews() = readAllProperty()

    private fun resetBufferState() {
        bufferDisposable?.dispose()
    }

    private fun resetPlaybackTimer() {
        lastTimestamp = System.currentTimeMillis()
    }

    private fun resetSdLoading() = finishRefreshing(backAdapter?.getSdFragment()?.getRefreshLayout())

    private fun refreshSettings() = loadSdDatas()

    // Which playback lists have loaded since they were last shown.
    private val refreshedFragments = HashSet<BackFragment>()

    private fun BackFragment.isRefreshed() = this in refreshedFragments

    private fun BackFragment.setRefreshed(refreshed: Boolean) {
        if (refreshed) refreshedFragments.add(this) else refreshedFragments.remove(this)
    }

    // The reply to the SD card format request: success arrives as a property push.
    private class SdFormatCallback(private val act: SplicingAct) : OnResult1Listener<PropertyData> {
        override fun onStart() {}

        override fun onSuccess(p: PropertyData) {}

        override fun onError(i: Int, s: String) {
            act.dismissLoading()
            UtilToast.show(act.getString(R.string.sd_format_err))
        }
    }

    // The path of a linked-view animation: the offsets to travel, the larger of the two, and the
    // scale to leave as it goes.
    class PlayerState(
        val offsetX: Float,
        val offsetY: Float,
        val dominantOffset: Float,
        val zoomDelta: Float,
        val currentScale: Float,
    )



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
                showSnapShot(this@SplicingAct, bitmap, file)
            }
        }
    }

    private fun resetRecordView() {
        binding.ivRecord.setImageResource(R.mipmap.mip_record_off_white)
        binding.tvRecordTime.visibility = View.GONE
        binding.recordPoint.visibility = View.GONE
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

    private fun applyDeviceProperty(property: PropertyData) {

        // Returns before any view is touched while the binding is not yet available.
        if(binding ==null) return
        // Each of these three host states shows the ver_uping message and closes the screen. No
        // other property in this call is applied.
        if (property.hostState != null) {
            if (property.hostState == 10) {
                UtilToast.show(getString(R.string.ver_uping))
                finish()
                return
            }
            if (property.hostState == 45) {
                UtilToast.show(getString(R.string.ver_uping))
                finish()
                return
            }
            if (property.hostState == 100) {
                UtilToast.show(getString(R.string.ver_uping))
                finish()
                return
            }
        }

        if (property.lowBatteryProtectval != null) {
            // The value is also persisted, so it can still be read when a later report leaves it
            // out.
            batteryProtectPercent = property.lowBatteryProtectval!!
            UtilSharedPre.putInt("SHARE_GETBATTERYPROTECTPERCENT_", batteryProtectPercent)
        }
        if (property.timezone != null) {
            // Trimming drops spaces and control characters (anything <= ' ') so the GMT strip and
            // the split below work on a bare offset.
            val local = UtilTime.getTimeZone().toString().trim { it <= ' ' }
            // UTC is rewritten to GMT so both zones go through the same "GMT" comparison path.
            if (property.timezone!!.startsWith("UTC")) {
                property.timezone = property.timezone!!.replace("UTC", "GMT")
            }
            if (property.timezone!!.startsWith("GMT")) {
                // Only the host pushes the phone's timezone to the device.
                if (getUserDevice().isHost) {
                    try {
                        // With a local zone of "GMT+08:00", the split gives ["+08","00"] and both
                        // parts parse as 8 and 0. An offset without a ":" part throws, and the
                        // catch below swallows it, so nothing is sent.
                        val split_local = local.replace("GMT", "")
                            .split(":").dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        val split_prop =
                            property.timezone!!.replace("GMT", "")
                                .split(":").dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                        // Hours and minutes are both compared. For example, a device at GMT+05:30
                        // and a phone at GMT+08:00 differ, so the device is set to the phone's
                        // zone. The local copy only changes once the call reports success.
                        if (split_prop[0].toInt() != split_local[0].toInt() || split_prop[1].toInt() != split_local[1].toInt()) {
                            NIot.writeProperty(getUserDevice().device.tid,
                                "timezone", local,null,{
                                    property.timezone = local
                                } ,getUserDevice().device.tVersion
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // When the device reports no function list, fall back to the stored one
        var func_14 = property.funcList ?: 0L
        // If neither the report nor the stored list has a value, func_14 stays 0 and every feature
        // test below reads as unsupported.
        if (func_14 <= 0) func_14 =
            UtilSharedPre.getLong(getUserDevice().device.tid + "_SHARE_FUNC_LIST", 0L)

        var funcRssi4G =
            if ((func_14 and 0x1000L) != 0L) 1 else 0
        var funcPir =
            if ((func_14 and 0x40L) != 0L) 1 else 0
        var FuncLedLight =
            if ((func_14 and 0x2000L) != 0L) 1 else 0
        var FuncHangupSiseDown =
            if ((func_14 and 0x80000L) != 0L) 1 else 0
        var FuncAllDayRecord =
            if ((func_14 and 0x8000L) != 0L) 1 else 0
        var funcKeyPost =
            if ((func_14 and 0x1L) != 0L) 1 else 0
        var functioLowBatteryConsumption =
            if ((func_14 and 0x10000L) != 0L) 1 else 0
        arrayQuickMountList.clear()
        // A clear 0x100000 bit means the LED setting is offered. Each module is added before
        // param_1 is set, and since the list holds the same object, the later assignment still
        // shows up. Missing values become -1.
        if ((func_14 and 0x100000L) == 0L) {
            val lightDataModule =
                DataModuleSetting(
                    getString(R.string.setting_led)
                )
            arrayQuickMountList.add(lightDataModule)
            lightDataModule.param_1 =
                if (property.ledIndicator != null) property.ledIndicator!! else -1
        }
        if (FuncHangupSiseDown == 0) {
            val flipDataModule =
                DataModuleSetting(
                    getString(
                        if (FuncAllDayRecord != 0) R.string.setting_hang_upsise_down else R.string.setting_video_flip
                    )
                )
            arrayQuickMountList.add(flipDataModule)
            flipDataModule.param_1 =
                if (property.videoFlip != null) property.videoFlip!! else -1
        }
        if (functioLowBatteryConsumption != 0) {
            // Inserting at index 3 needs at least three entries already in the list, such as the
            // four from initAllSettingMenus. With fewer entries, add throws
            // IndexOutOfBoundsException.
            if (!arrayAllMountList.any { it.title == getString(R.string.setting_consumption) }) arrayAllMountList.add(
                3,
                AllSettingMenu(
                    getString(R.string.setting_consumption),
                    R.mipmap.mip_all_settings_consumption,
                    R.mipmap.mip_all_settings_consumption_selected, false
                )
            )
        } else {
            val dataModule =
                DataModuleSetting(
                    getString(R.string.setting_all_time)
                )
            arrayQuickMountList.add(dataModule)
            dataModule.param_1 =
                if (property.allDayRecord != null) property.allDayRecord!! else -1
        }
        if (funcRssi4G != 0) {
            // When the funcRssi4G bit is set, the battery area stays hidden and
            // updateBatteryStatus is never called.
            binding.layoutEight.visibility = View.GONE
        } else {
            binding.layoutEight.visibility =
                if (property.batteryPercent != null && property.batteryStat != null) View.VISIBLE else View.GONE
            val batteryStat: Int =
                if (property.batteryStat != null) property.batteryStat!! else -1
            // A missing percent or status becomes -1, which makes updateBatteryStatus return early
            // without changing the battery icon.
            val power =
                (if (property.batteryPercent != null) property.batteryPercent!! else -1f).toFloat()
            UtilLog.debug(javaClass.name, "EquipmentPowerChange power : $power , batteryStat : $batteryStat")

            updateBatteryStatus(power, batteryStat)
        }


        supportHumanPir = (func_14 and 0x4000L) != 0L


        if (supportHumanPir) {
            val dataModule =
                DataModuleSetting(
                    getString(R.string.setting_person_track)
                )
            arrayQuickMountList.add(dataModule)
            dataModule.param_1 = if (property.smdActive != null) property.smdActive!! else -1


            // The indicator is offered only when the device reports a value and bit 0x1000000 is
            // clear.
            if (property.humanIndicator != null && (func_14 and 0x1000000L) == 0L) {
                val dataModule =
                    DataModuleSetting(
                        getString(R.string.setting_human_indicator)
                    )
                arrayQuickMountList.add(dataModule)
                dataModule.param_1 = if (property.humanIndicator!=null) property.humanIndicator!! else -1
            }
        }

        val dataModule =
            DataModuleSetting(
                getString(R.string.setting_anti_flicker)
            )
        arrayQuickMountList.add(dataModule)
        dataModule.param_1 = if (property.antiFlicker != null) property.antiFlicker!! else -1

        if (funcPir != 0 || supportHumanPir || funcKeyPost != 0) {
            val dataPush =
                DataModuleSetting(
                    getString(R.string.setting_push)
                )
            arrayQuickMountList.add(dataPush)

            // param_1 is filled only when some PIR kind is supported, and param_2 only when key
            // push is supported. Otherwise each stays -1.
            dataPush.param_1 = if (supportHumanPir || funcPir != 0) ( if(property.pirPostCfg !=null) property.pirPostCfg!! else -1)  else -1
            dataPush.param_2 = if (funcKeyPost != 0) ( if(property.keyPostCfg!=null) property.keyPostCfg!! else -1)  else -1
        }

        if (funcRssi4G == 0) {
            val dataPush =
                DataModuleSetting(
                    getString(R.string.setting_push_low_power)
                )
            arrayQuickMountList.add(dataPush)
            dataPush.param_1 =
                if (property.lowpowerPostCfg != null) property.lowpowerPostCfg!! else -1
        }
        val dataModule1 =
            DataModuleSetting(
                getString(R.string.setting_volume)
            )
        arrayQuickMountList.add(dataModule1)
        dataModule1.param_1 =
            if (property.talkVolume != null) property.talkVolume!! else -1

        if (property.sdState != null) sdState = property.sdState!!

        if (funcPir != 0 || supportHumanPir) {

            // The title check keeps a single PIR entry when properties are applied more than once.
            if(!arrayAllMountList.any { it.title == getString(R.string.setting_pir_all)}) {
                arrayAllMountList.add(
                    AllSettingMenu(
                        getString(R.string.setting_pir_all),
                        R.mipmap.mip_all_settings_pir,
                        R.mipmap.mip_all_settings_pir_selected,
                        false
                    )
                )
            }

            val tag =
                if (funcPir != 0) getString(R.string.setting_pir) else getString(R.string.setting_pir_human)

            val pir_con =
                DataModuleSetting(
                    tag
                )
            arrayQuickMountList.add(pir_con)
            pir_con.param_1 =
                if (property.pirSensit != null) property.pirSensit!! else -1
        }

        binding.imageThirteen.visibility =
            if (FuncLedLight != 0) View.VISIBLE else View.GONE
        if (FuncLedLight != 0 && !arrayAllMountList.any { it.title == getString(R.string.setting_acousto_optic) }) {
            arrayAllMountList.add(
                AllSettingMenu(
                    getString(R.string.setting_acousto_optic),
                    R.mipmap.mip_all_settings_alarm,
                    R.mipmap.mip_all_settings_alarm_selected, false
                )
            )
        }
        // 4G devices take their signal from rssi4g and others from rssiWifi. A missing value
        // leaves the icons unchanged.
        if (getUserDevice().device.is4G) {
            if (property.rssi4g != null) updateSignalIcons(property.rssi4g!!)
        } else {
            if (property.rssiWifi != null) updateSignalIcons(property.rssiWifi!!)
        }
        // TextUtils.isEmpty treats null as empty, so either a MAC or an IP is enough to show the
        // layout. It is never hidden again here.
        if (!TextUtils.isEmpty(property.ethInforMac) || !TextUtils.isEmpty(property.ethInforIp)) {
            binding.layoutSeven.visibility = View.VISIBLE

        }

        // This reduces to !isHost && authConfig != null && authConfig.setting != 1. Hosts, and
        // non-hosts without authConfig or with setting 1, get the two views shown.
        if (!getUserDevice().isHost && (getUserDevice().isHost || getUserDevice().authConfig != null && getUserDevice().authConfig!!.setting != 1)) return
        binding.appImageTwo.visibility = View.VISIBLE
        binding.layoutFifteen.visibility = View.VISIBLE
    }

    /**
     * 初始化二级菜单
     */
    private fun initAllSettingMenus() {
        arrayAllMountList.add(
            AllSettingMenu(
                getString(R.string.equipment_info),
                R.mipmap.mip_all_settings_info,
                R.mipmap.mip_all_settings_info_selected, true
            )
        )
        arrayAllMountList.add(
            AllSettingMenu(
                getString(R.string.setting_system),
                R.mipmap.mip_all_settings_system,
                R.mipmap.mip_all_settings_system_selected, false
            )
        )
        arrayAllMountList.add(
            AllSettingMenu(
                getString(R.string.equipment_info_sdcard),
                R.mipmap.mip_all_settings_sd,
                R.mipmap.mip_all_settings_sd_selected, false
            )
        )
        arrayAllMountList.add(
            AllSettingMenu(
                getString(R.string.setting_push_all),
                R.mipmap.mip_all_settings_push,
                R.mipmap.mip_all_settings_push_selected, false
            )
        )
    }

    private fun finishRefreshing(smartRefresh: SmartRefreshLayout?) {
        // A null layout is ignored.
        if (smartRefresh != null) {
            smartRefresh.finishLoadMore()
            smartRefresh.finishRefresh()
            smartRefresh.setEnableLoadMore(true)
            smartRefresh.resetNoMoreData()
        }
    }

    private fun updateBatteryStatus(powerPercent: Float, batteryStatus: Int) {
        // -1 marks a value the device did not report.
        if (powerPercent == -1f || batteryStatus == -1) return
        // Only the second byte is read for the flags. With batteryStatus 0x0301, levelStatus is
        // 0x03, so enabled is 1 and status is 1, and the low byte 0x01 goes to setBatteryStatus.
        val levelStatus = batteryStatus shr 8 and 0xff
        val status = levelStatus shr 1 and 0x01
        val enabled = levelStatus and 0x01

        binding.layoutSeventeen.visibility =
            if (enabled != 1 && status != 1) View.GONE else View.VISIBLE
        binding.imageFourteen.visibility = if (enabled == 1) View.VISIBLE else View.GONE
        binding.imageSeventeen.visibility = if (status == 1) View.VISIBLE else View.GONE
        // The percent is scaled to 0..1, for example 75 becomes 0.75.
        binding.battery.setPower(powerPercent / 100)
        binding.battery.setBatteryStatus(batteryStatus and 0xff)
        binding.battery.refresh()
    }

    private fun setupDatesAndPager() {
        val context = this
        // Only an Arabic UI formats the date with the default locale
        val date =
            if (context.getString(R.string.save) == "حفظ") {
                SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(System.currentTimeMillis())
            } else {
                SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH).format(System.currentTimeMillis())
            }

        (context.binding as MasterActSplicingBinding).appTextViewOne.text = date
        // Elements 0 and 1 of the returned array are read as the start and end times of this day,
        // and each is cast to Long.
        val times = UtilTime.getDayRange(date)
        // The date is always "yyyy.MM.dd", so the first four characters are the year.
        val currentYear = date.substring(0, 4).toInt()
        // A host device, or a non-host device with no authConfig, always gets SD playback. A
        // non-host device with an authConfig gets it only when sd_play == 1.
        val hasSdCard =
            if (!context.getUserDevice().isHost() && (context.getUserDevice().isHost() || context.getUserDevice().authConfig != null)) {
                if (!context.getUserDevice().isHost()) {
                    val authConfig = context.getUserDevice().authConfig
                    authConfig != null && authConfig.sd_play == 1
                } else false
            } else true

        // With isCloudLimited set and canBuyCloud != 1, cloud playback is off. Otherwise the rule
        // is the same as for SD, but it reads cloud_play.
        val hasCloudService =
            if (!context.isCloudLimited || context.getUserDevice().device.canBuyCloud == 1) {
                if (!context.getUserDevice().isHost() && (context.getUserDevice().isHost() || context.getUserDevice().authConfig != null)) {
                    if (context.getUserDevice().isHost()) false
                    else {
                        val authConfig = context.getUserDevice().authConfig
                        authConfig != null && authConfig.cloud_play == 1
                    }
                } else true
            } else false

        // The order of these events matters because selectedSdIndex indexes into this list, and
        // index 0 is "all".
        if (hasSdCard) {
            context.getSdEvents().add(context.getString(R.string.push_type_all))
            context.getSdEvents().add(context.getString(R.string.push_type_mobile_sensor))
            context.getSdEvents().add(context.getString(R.string.push_type_button_detect))
            context.getSdEvents().add(context.getString(R.string.push_type_equipment_up))
            context.getSdEvents().add(context.getString(R.string.push_type_all_time))
            context.sdStartTime = times[0] as Long
            context.sdEndTime = times[1] as Long
            context.sdDate = date
            context.getSdDates().add(DataWheelDate(currentYear))
            context.initBackSdAdapter()
            (context.binding as MasterActSplicingBinding).layoutFour.visibility = View.VISIBLE
        }

        if (hasCloudService) {
            context.getCloudEvents().add(context.getString(R.string.push_type_all))
            context.getCloudEvents().add(context.getString(R.string.push_type_mobile_sensor))
            context.getCloudEvents().add(context.getString(R.string.push_type_button_detect))
            context.baseTime = times[0] as Long / 1000
            context.cloudEndTime = times[1] as Long / 1000
            context.cloudDate = date
            context.getCloudDates().add(DataWheelDate(currentYear))
            context.initPlayer()
            (context.binding as MasterActSplicingBinding).titleTextView.setOnClickListener(context)
            (context.binding as MasterActSplicingBinding).layoutThree.visibility = View.VISIBLE
        }

        // The pager and both label views stay in their layout state unless at least one source is
        // available.
        if (hasSdCard || hasCloudService) {
            (context.binding as MasterActSplicingBinding).viewPager.visibility = View.VISIBLE
            (context.binding as MasterActSplicingBinding).appTextViewOne.visibility = View.VISIBLE
            (context.binding as MasterActSplicingBinding).appTextViewTwo.visibility = View.VISIBLE
        }

        // With both sources the pager has two pages: cloud at 0 and SD at 1. dateRetryCount
        // mirrors the selected page, and each ruler is shown only on its own page.
        if (hasCloudService && hasSdCard) {
            (context.binding as MasterActSplicingBinding).firstRuler.visibility = View.VISIBLE
            (context.binding as MasterActSplicingBinding).secondRuler.visibility = View.GONE
            context.backAdapter = BackAdapter(
                context.getSupportFragmentManager(),
                BackFragment(context.cloudAdapter),
                BackFragment(context.sdAdapter)
            )
            (context.binding as MasterActSplicingBinding).viewPager.adapter = context.backAdapter
            (context.binding as MasterActSplicingBinding).viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // The title shows only on the cloud page, and only when firstRuler has time parts
                // and the title text is not empty.
                override fun onPageSelected(position: Int) {
                    context.dateRetryCount = position
                    (context.binding as MasterActSplicingBinding).secondRuler.visibility = if (position == 1) View.VISIBLE else View.GONE
                    (context.binding as MasterActSplicingBinding).firstRuler.visibility = if (position == 0) View.VISIBLE else View.GONE
                    (context.binding as MasterActSplicingBinding).titleTextView.visibility =
                        if (position == 0 && (context.binding as MasterActSplicingBinding).firstRuler.timePartList != null && (context.binding as MasterActSplicingBinding).firstRuler.timePartList.size > 0 && !TextUtils.isEmpty((context.binding as MasterActSplicingBinding).titleTextView.text)) View.VISIBLE else View.GONE
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            (context.binding as MasterActSplicingBinding).viewPager.post { initAfterLayout(context) }
        } else if (hasSdCard) {
            (context.binding as MasterActSplicingBinding).firstRuler.visibility = View.GONE
            (context.binding as MasterActSplicingBinding).secondRuler.visibility = View.VISIBLE
            // The SD-only adapter keeps SD in the second slot, so the index stays 1 to match the
            // two-source layout.
            context.dateRetryCount = 1
            (context.binding as MasterActSplicingBinding).appTextViewOne.text = context.sdDate
            (context.binding as MasterActSplicingBinding).appTextViewTwo.text = context.getSdEvents()[context.selectedSdIndex] as String
            context.backAdapter = BackAdapter(
                context.getSupportFragmentManager(),
                null,
                BackFragment(context.sdAdapter)
            )
            (context.binding as MasterActSplicingBinding).viewPager.adapter = context.backAdapter
            (context.binding as MasterActSplicingBinding).viewPager.post { initAfterLayoutSd(context) }
        } else if (hasCloudService) {
            (context.binding as MasterActSplicingBinding).firstRuler.visibility = View.VISIBLE
            (context.binding as MasterActSplicingBinding).secondRuler.visibility = View.GONE
            // With cloud only, the cloud page sits at index 0, as it does in the two-source
            // layout.
            context.dateRetryCount = 0
            context.backAdapter = BackAdapter(
                context.getSupportFragmentManager(),
                BackFragment(context.cloudAdapter),
                null
            )
            (context.binding as MasterActSplicingBinding).viewPager.adapter = context.backAdapter
            (context.binding as MasterActSplicingBinding).viewPager.post { onViewReady(context) }
        }
    }

    private fun layoutPortraitControls() {
        // This relayout applies only in portrait with playMode 0. Other modes leave these params
        // untouched.
        if (isPortrait && playMode == 0) {
            if (isControlsHidden) {
                (binding as MasterActSplicingBinding).imageTwenty.visibility = View.GONE
                (binding as MasterActSplicingBinding).imageSixteen.visibility = View.GONE
                (binding as MasterActSplicingBinding).layoutTwenty.visibility = View.GONE
            } else {
                (binding as MasterActSplicingBinding).imageTwenty.visibility = View.VISIBLE
                (binding as MasterActSplicingBinding).imageSixteen.visibility = View.VISIBLE
                // When inactive, layoutTwenty is not hidden here; it keeps whatever visibility it
                // already had.
                if (isActive) {
                    (binding as MasterActSplicingBinding).layoutTwenty.visibility = View.VISIBLE
                }
            }

            (binding as MasterActSplicingBinding).secondZoomRuler.setPortrait(true)
            val layoutParams = (binding as MasterActSplicingBinding).layoutTwenty.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = SizeUtils.dp2px(40f)
            // -1 clears a ConstraintLayout constraint (UNSET). The old anchors are dropped before
            // new ones are set.
            layoutParams.bottomToTop = -1
            layoutParams.bottomToBottom = -1
            layoutParams.leftToLeft = (binding as MasterActSplicingBinding).imageTwenty.id
            layoutParams.rightToRight = (binding as MasterActSplicingBinding).imageTwenty.id
            layoutParams.rightToLeft = -1
            layoutParams.rightMargin = 0

            val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
            // This is the height-to-width ratio of the window. For example, 1440 / 1080 = 1.33 is
            // below 1.5, so on squatter windows the column is anchored between tv_splicing_lives
            // and iv_zoom_anim. Taller windows anchor it to layoutTwo and firstLinearLayout.
            val aspectRatio = metrics.bounds.height() * 1.0f / metrics.bounds.width()
            val height = portraitControlHeight
            if (height == 0) {
                layoutParams.topToTop = if (aspectRatio < 1.5) R.id.tv_splicing_lives else (binding as MasterActSplicingBinding).layoutTwo.id
            } else {
                layoutParams.height = height
                layoutParams.topToTop = -1
            }

            if (aspectRatio < 1.5) {
                layoutParams.bottomToTop = R.id.iv_zoom_anim
            } else {
                layoutParams.bottomToBottom = (binding as MasterActSplicingBinding).firstLinearLayout.id
            }

            (binding as MasterActSplicingBinding).layoutTwenty.layoutParams = layoutParams

            (binding as MasterActSplicingBinding).imageTwentyTwo.setPadding(
                0,
                (binding as MasterActSplicingBinding).imageTwentyTwo.paddingLeft,
                0,
                (binding as MasterActSplicingBinding).imageTwentyTwo.paddingRight
            )
            val layoutParams2 = (binding as MasterActSplicingBinding).imageTwentyTwo.layoutParams as ConstraintLayout.LayoutParams
            // 0 is the parent id, and a width of -1 is MATCH_PARENT.
            layoutParams2.rightToRight = 0
            layoutParams2.bottomToBottom = -1
            layoutParams2.height = SizeUtils.dp2px(32f)
            layoutParams2.width = -1
            (binding as MasterActSplicingBinding).imageTwentyTwo.layoutParams = layoutParams2

            (binding as MasterActSplicingBinding).imageTwentyOne.setPadding(
                SizeUtils.dp2px(4f),
                0,
                0,
                (binding as MasterActSplicingBinding).imageTwentyOne.paddingRight
            )
            val layoutParams3 = (binding as MasterActSplicingBinding).imageTwentyOne.layoutParams as ConstraintLayout.LayoutParams
            layoutParams3.leftToLeft = 0
            layoutParams3.topToTop = -1
            layoutParams3.height = SizeUtils.dp2px(32f)
            layoutParams3.width = -1
            (binding as MasterActSplicingBinding).imageTwentyOne.layoutParams = layoutParams3

            // The zoom ruler is stretched between imageTwentyTwo above and imageTwentyOne below. A
            // height of 0 lets the constraints set its size.
            val layoutParams4 = (binding as MasterActSplicingBinding).secondZoomRuler.layoutParams as ConstraintLayout.LayoutParams
            layoutParams4.leftToRight = -1
            layoutParams4.rightToLeft = -1
            layoutParams4.bottomToTop = (binding as MasterActSplicingBinding).imageTwentyOne.id
            layoutParams4.topToBottom = (binding as MasterActSplicingBinding).imageTwentyTwo.id
            layoutParams4.height = 0
            layoutParams4.width = -1
            (binding as MasterActSplicingBinding).secondZoomRuler.layoutParams = layoutParams4
        }
    }

    private fun showSdFormatDialog() {
        // The dialog is built once and reused, so its texts are set only on first creation.
        if (desDialog == null) {
            desDialog = DialogDes_1(
                getString(R.string.sd_format),
                getString(R.string.sd_format_err_2),
                true
            )
            desDialog!!.setCountdownLabel(getString(R.string.yes))
            desDialog!!.setPrimaryButtonText(getString(R.string.no))
        }
        // The listener is set again on every call. Confirming shows loading, closes the dialog,
        // and sends "tfFormat" with value 1. SdFormatCallback handles the reply.
        desDialog?.setButtonListeners(null) {
            this.showLoading()
            desDialog?.dismiss()
            NIot.writeProperty(
                getUserDevice().device.tid,
                "tfFormat",
                1,
                null,
                SdFormatCallback(this),
                getUserDevice().device.tVersion
            )
        }
        // Skipping the show when the dialog is already added stops a second show of the same
        // fragment.
        if (desDialog != null && !desDialog!!.isAdded) {
            desDialog?.show(supportFragmentManager, SplicingAct::class.java.name)
        }
    }

    private fun updateMuteButton() {
        if (isPortrait && playMode == 0) {
            // Comparing with true also treats a null result as "no PTZ", which hides the rocker.
            if ((binding as MasterActSplicingBinding).player.isPtzEnabled() == true) {
                val newWidth = SizeUtils.dp2px(98f)
                val mutePos = SizeUtils.dp2px(12f)
                // The rocker is a 98dp square, 12dp from the parent's left edge, with its bottom
                // aligned to the mute button. It is hidden while controls are hidden, or on a
                // non-host device whose authConfig has ptz == 0.
                val layoutParams = (binding as MasterActSplicingBinding).firstRocker.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.leftMargin = mutePos
                layoutParams.width = newWidth
                layoutParams.height = newWidth
                layoutParams.rightToRight = -1
                layoutParams.rightToLeft = -1
                layoutParams.topToTop = -1
                layoutParams.topToBottom = -1
                layoutParams.leftToLeft = 0
                layoutParams.bottomToBottom = R.id.iv_splicing_live_mute
                (binding as MasterActSplicingBinding).firstRocker.layoutParams = layoutParams
                (binding as MasterActSplicingBinding).firstRocker.visibility =
                    if (isControlsHidden || (!getUserDevice().isHost() && getUserDevice().authConfig != null && getUserDevice().authConfig!!.ptz == 0)) View.GONE else View.VISIBLE
            } else {
                (binding as MasterActSplicingBinding).firstRocker.visibility = View.GONE
            }
        }
    }

    private fun applyLandscapeLayout() {
        (binding as MasterActSplicingBinding).group.visibility = View.VISIBLE
        if (!audioOff) {
            (binding as MasterActSplicingBinding).textViewTen.visibility = View.VISIBLE
        }
        // The seventh image needs both a selection (-1 means none) and a host device.
        if (selectedIndex2 != -1 && userDevice.isHost) {
            (binding as MasterActSplicingBinding).appImageSeven.visibility = View.VISIBLE
        }
        if ((binding as MasterActSplicingBinding).layoutSeven.visibility == View.VISIBLE) {
            (binding as MasterActSplicingBinding).appImageSix.visibility = View.VISIBLE
        }
        // The rocker becomes a 36 dp square; the same value goes to scheduleAutoHide so its size
        // check passes.
        val rockerSize = SizeUtils.dp2px(36.0f)
        val rockerParams = (binding as MasterActSplicingBinding).firstRocker.layoutParams as ConstraintLayout.LayoutParams
        rockerParams.leftMargin = 0
        rockerParams.width = rockerSize
        rockerParams.height = rockerSize
        // Left anchors are cleared so the rocker hangs only off the mute button's right edge; top
        // and bottom both on parent centre it vertically.
        rockerParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET
        rockerParams.leftToRight = ConstraintLayout.LayoutParams.UNSET
        rockerParams.rightToRight = R.id.iv_splicing_live_full_mute
        rockerParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        rockerParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        (binding as MasterActSplicingBinding).firstRocker.layoutParams = rockerParams
        (binding as MasterActSplicingBinding).firstRocker.visibility =
            if (!userDevice.isHost && userDevice.authConfig?.ptz == 0) View.GONE else View.VISIBLE
        (binding as MasterActSplicingBinding).imageSix.visibility = View.GONE
        (binding as MasterActSplicingBinding).layoutTwenty.visibility = View.VISIBLE
        (binding as MasterActSplicingBinding).imageSeven.visibility = View.VISIBLE
        (binding as MasterActSplicingBinding).secondZoomRuler.setPortrait(false)
        val twentyLayoutParams = (binding as MasterActSplicingBinding).layoutTwenty.layoutParams as ConstraintLayout.LayoutParams
        // Zero height between top and bottom anchors on imageSeven makes the panel exactly as tall
        // as imageSeven; it sits 510 dp wide to its left with a 10 dp gap.
        twentyLayoutParams.height = 0
        twentyLayoutParams.width = SizeUtils.dp2px(510.0f)
        twentyLayoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
        twentyLayoutParams.bottomToBottom = (binding as MasterActSplicingBinding).imageSeven.id
        twentyLayoutParams.topToTop = (binding as MasterActSplicingBinding).imageSeven.id
        twentyLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET
        twentyLayoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET
        twentyLayoutParams.rightToLeft = (binding as MasterActSplicingBinding).imageSeven.id
        twentyLayoutParams.rightMargin = SizeUtils.dp2px(10.0f)
        (binding as MasterActSplicingBinding).layoutTwenty.layoutParams = twentyLayoutParams
        (binding as MasterActSplicingBinding).imageTwentyTwo.setPadding((binding as MasterActSplicingBinding).imageTwentyTwo.paddingTop, 0, (binding as MasterActSplicingBinding).imageTwentyTwo.paddingBottom, 0)
        val twentyTwoLayoutParams = (binding as MasterActSplicingBinding).imageTwentyTwo.layoutParams as ConstraintLayout.LayoutParams
        twentyTwoLayoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET
        twentyTwoLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        twentyTwoLayoutParams.width = SizeUtils.dp2px(32.0f)
        twentyTwoLayoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT
        (binding as MasterActSplicingBinding).imageTwentyTwo.layoutParams = twentyTwoLayoutParams
        (binding as MasterActSplicingBinding).imageTwentyOne.setPadding(SizeUtils.dp2px(4.0f), 0, (binding as MasterActSplicingBinding).imageTwentyOne.paddingBottom, 0)
        val twentyOneLayoutParams = (binding as MasterActSplicingBinding).imageTwentyOne.layoutParams as ConstraintLayout.LayoutParams
        twentyOneLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET
        twentyOneLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        twentyOneLayoutParams.width = SizeUtils.dp2px(32.0f)
        twentyOneLayoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT
        (binding as MasterActSplicingBinding).imageTwentyOne.layoutParams = twentyOneLayoutParams
        val zoomRulerLayoutParams = (binding as MasterActSplicingBinding).secondZoomRuler.layoutParams as ConstraintLayout.LayoutParams
        zoomRulerLayoutParams.leftToRight = (binding as MasterActSplicingBinding).imageTwentyTwo.id
        zoomRulerLayoutParams.rightToLeft = (binding as MasterActSplicingBinding).imageTwentyOne.id
        zoomRulerLayoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
        zoomRulerLayoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
        zoomRulerLayoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT
        // Zero width between imageTwentyTwo and imageTwentyOne stretches the ruler over whatever
        // space the two 32 dp end images leave.
        zoomRulerLayoutParams.width = 0
        (binding as MasterActSplicingBinding).secondZoomRuler.layoutParams = zoomRulerLayoutParams
        scheduleAutoHide(rockerSize)
    }

    // Restarts the 5 s auto-hide timer unless the zoom ruler panel is currently open.
    private fun scheduleAutoHide(shakeSize: Int) {
        // In landscape nothing is scheduled, and because this returns before removeMessages, any
        // hide message already pending stays queued.
        if (isLandscape) {
            return
        }
        // Clearing first keeps at most one hide message queued, so repeated calls restart the 5 s
        // countdown instead of stacking hides.
        handler.removeMessages(autoHideMessage)
        if ((binding as MasterActSplicingBinding).secondZoomRuler.visibility == View.GONE || (binding as MasterActSplicingBinding).imageSeven.visibility == View.GONE) {
            handler.sendEmptyMessageDelayed(autoHideMessage, 5000L)
        } else if (shakeSize <= SizeUtils.dp2px(36.0f)) {
            if ((binding as MasterActSplicingBinding).secondZoomRuler.visibility == View.VISIBLE) {
                // With the ruler visible, the timer is armed only when the panel is collapsed,
                // i.e. fully transparent or zero width.
                if ((binding as MasterActSplicingBinding).layoutTwenty.alpha == 0.0f || (binding as MasterActSplicingBinding).layoutTwenty.width == 0) {
                    handler.sendEmptyMessageDelayed(autoHideMessage, 5000L)
                }
            } else {
                handler.sendEmptyMessageDelayed(autoHideMessage, 5000L)
            }
        }
    }

    private fun updateLiveTextLayout() {
        // Every anchor and margin is cleared first so constraints from the other orientation or
        // play mode do not survive the switch.
        val secondLinearLayoutParams = (binding as MasterActSplicingBinding).secondLinearLayout.layoutParams as ConstraintLayout.LayoutParams
        val textViewLayoutParams = (binding as MasterActSplicingBinding).textViewTwelve.layoutParams as ConstraintLayout.LayoutParams
        secondLinearLayoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
        secondLinearLayoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
        secondLinearLayoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET
        secondLinearLayoutParams.topMargin = 0
        secondLinearLayoutParams.bottomMargin = 0
        textViewLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        textViewLayoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
        textViewLayoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
        textViewLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET
        textViewLayoutParams.rightMargin = 0
        textViewLayoutParams.bottomMargin = 0
        if (isLandscape) {
            // A playMode other than 0 or 1 leaves the vertical anchors cleared, and leftToLeft
            // keeps whatever value it already had.
            when (playMode) {
                0 -> {
                    secondLinearLayoutParams.topToBottom = R.id.tv_splicing_lives
                    secondLinearLayoutParams.leftToLeft = R.id.tv_splicing_lives
                    textViewLayoutParams.bottomToBottom = R.id.tv_splicing_lives
                    textViewLayoutParams.topToTop = R.id.tv_splicing_lives
                }

                1 -> {
                    secondLinearLayoutParams.topToBottom = R.id.tv_splicing_2_live
                    secondLinearLayoutParams.leftToLeft = R.id.tv_splicing_2_live
                    textViewLayoutParams.bottomToBottom = R.id.tv_splicing_2_live
                    textViewLayoutParams.topToTop = R.id.tv_splicing_2_live
                }
            }
            secondLinearLayoutParams.topMargin = SizeUtils.dp2px(9.0f)
            textViewLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            textViewLayoutParams.rightMargin = SizeUtils.dp2px(13.0f)
        } else {
            secondLinearLayoutParams.bottomToTop = (binding as MasterActSplicingBinding).appImageEleven.id
            secondLinearLayoutParams.leftToLeft = (binding as MasterActSplicingBinding).appImageEleven.id
            secondLinearLayoutParams.rightToRight = (binding as MasterActSplicingBinding).appImageEleven.id
            var bottomMargin = 0
            when (playMode) {
                0 -> {
                    bottomMargin = SizeUtils.dp2px(16.0f)
                    textViewLayoutParams.bottomToTop = (binding as MasterActSplicingBinding).appImageNine.id
                    textViewLayoutParams.leftToLeft = (binding as MasterActSplicingBinding).appImageNine.id
                    textViewLayoutParams.rightToRight = (binding as MasterActSplicingBinding).appImageNine.id
                }

                1 -> {
                    bottomMargin = SizeUtils.dp2px(40.0f)
                    textViewLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    // The raw layout width is fed to SizeUtils.a as if it were dp, with integer
                    // division: a width of 100 gives (100 - 32) / 2 + 60 = 94 dp.
                    textViewLayoutParams.rightMargin = SizeUtils.dp2px((((textViewLayoutParams.width - 32) / 2) + 60).toFloat())
                }
            }
            secondLinearLayoutParams.bottomMargin = bottomMargin
            textViewLayoutParams.bottomMargin = bottomMargin
        }
        (binding as MasterActSplicingBinding).secondLinearLayout.layoutParams = secondLinearLayoutParams
        (binding as MasterActSplicingBinding).textViewTwelve.layoutParams = textViewLayoutParams
    }

    /**
     * The image is hidden at once; the pivot is set in a post because width and height are only
     * known after layout.
     */
    private fun hideFingerTrackHint() {
        (binding as MasterActSplicingBinding).imageOne.visibility = View.INVISIBLE
        (binding as MasterActSplicingBinding).imageOne.post {
            // The posted block can run after the binding is released, so it bails out then.
            if (binding == null) {
                return@post
            }
            // Centre the pivot once the view has been measured
            (binding as MasterActSplicingBinding).imageOne.pivotX = (binding as MasterActSplicingBinding).imageOne.width * 1.0f / 2
            (binding as MasterActSplicingBinding).imageOne.pivotY = (binding as MasterActSplicingBinding).imageOne.height * 1.0f / 2
            (binding as MasterActSplicingBinding).imageOne.visibility = View.GONE
            (binding as MasterActSplicingBinding).imageOne.setImageResource(R.mipmap.mip_finger_track_click)
        }
    }

    private fun startRockerMovement(direction: ViewRocker.Direction) {
        // The old pan timer and all three animators are stopped so only one source drives the
        // translation at a time.
        if (timerDisposable?.isDisposed == false) {
            timerDisposable?.dispose()
        }
        if (animator?.isStarted == true || animator?.isRunning == true) {
            animator?.cancel()
        }
        if (animator2?.isStarted == true || animator2?.isRunning == true) {
            animator2?.cancel()
        }
        if (positionAnimator?.isStarted == true || positionAnimator?.isRunning == true) {
            positionAnimator?.cancel()
        }
        // Ticks every 20 ms (50 per second), 15 units per tick: at scale 2 each tick moves 30,
        // about 1500 per second.
        timerDisposable = Observable.interval(20L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // The interval keeps firing until disposed, so ticks that arrive after the binding is
            // released are ignored.
            if (binding != null) {
                var newX = 0.0f
                var newY = 0.0f
                when (direction) {
                    ViewRocker.Direction.DIRECTION_UP -> newY = -15.0f
                    ViewRocker.Direction.DIRECTION_DOWN -> newY = 15.0f
                    ViewRocker.Direction.DIRECTION_LEFT -> newX = -15.0f
                    ViewRocker.Direction.DIRECTION_RIGHT -> newX = 15.0f
                    else -> {}
                }
                // The step is multiplied by the current scale; gestureBinder must be non-null here
                // or the tick throws.
                val moveX = newX * gestureBinder!!.scale
                val moveY = newY * gestureBinder!!.scale
                gestureBinder!!.scrollBy(moveX, moveY, false)
            }
        }
    }

    private fun setupZoomRuler() {
        (binding as MasterActSplicingBinding).secondZoomRuler.setNumbers(4)
        // The zoom panel controls appear only in landscape and only while controls are not hidden.
        if (!isControlsHidden && isLandscape) {
            (binding as MasterActSplicingBinding).imageTwenty.visibility = View.VISIBLE
            (binding as MasterActSplicingBinding).imageSixteen.visibility = View.VISIBLE
            (binding as MasterActSplicingBinding).layoutTwenty.visibility = View.VISIBLE
        }
        (binding as MasterActSplicingBinding).firstZoomRuler.setNumbers(4)
        (binding as MasterActSplicingBinding).firstZoomRuler.visibility = View.VISIBLE
        resetZoomState()
        (binding as MasterActSplicingBinding).secondZoomRuler.setIndicatorShow(true)
        (binding as MasterActSplicingBinding).firstZoomRuler.setIndicatorShow(true)
        (binding as MasterActSplicingBinding).secondZoomRuler.scrollToPosition(30, false)
        (binding as MasterActSplicingBinding).firstZoomRuler.scrollToPosition(30, false)
        (binding as MasterActSplicingBinding).imageEighteen.visibility = View.VISIBLE
        (binding as MasterActSplicingBinding).imageNineteen.visibility = View.VISIBLE
        (binding as MasterActSplicingBinding).imageFifteen.visibility = View.VISIBLE
        (binding as MasterActSplicingBinding).textViewSixteen.visibility = View.VISIBLE
        // Both rulers share this one listener, so either ruler drives the same zoom move and end
        // handling.
        val zoomMoveListener = object : ViewZoomRuler.ZoomMoveListener {
            override fun onMoving(pos: Int) {
                applyZoomMove(pos)
            }

            override fun isIntercept(): Boolean {
                // Zooming is refused with a toast while playStatus is 0 and person tracking is on;
                // returning true rejects the gesture.
                if (playStatus == 0 && isPersonTracking) {
                    UtilToast.show(getString(R.string.userdata_preson_track))
                    return true
                }
                return false
            }

            // Nothing happens at gesture start; zoom is applied during the move and finalised on
            // release.
            override fun onMoveStart(pos: Int) {}
            override fun onMoveEnd(pos: Int) {
                applyZoomEnd(pos)
            }

        }
        (binding as MasterActSplicingBinding).secondZoomRuler.setZoomMoveListener(zoomMoveListener)
        (binding as MasterActSplicingBinding).firstZoomRuler.setZoomMoveListener(zoomMoveListener)
        setupZoomTouch()
    }

    private fun updateRegionViews() {
        val secDomain = UtilHttp.getInstance().secondDomain
        // Labels show only when the secondary domain is non-empty, contains "cloud-cn", and
        // R.string.save resolves to the Chinese literal, so other language resources hide them.
        controlsVisible = !TextUtils.isEmpty(secDomain)
                && secDomain.contains("cloud-cn")
                && getString(R.string.save) == "保存"
        binding.textViewSix.visibility = if (controlsVisible) View.VISIBLE else View.GONE
        binding.textViewFourteen.visibility = if (controlsVisible) View.VISIBLE else View.GONE
        binding.textViewThree.visibility = if (controlsVisible) View.VISIBLE else View.GONE
        binding.textViewFour.visibility = if (controlsVisible) View.VISIBLE else View.GONE
        binding.textViewFifteen.visibility = if (controlsVisible) View.VISIBLE else View.GONE
        // Visible labels get 2dp top and bottom padding and hidden ones 5dp. Start and end padding
        // are kept as they are.
        val paddingSmall = SizeUtils.dp2px(2f)
        val paddingLarge = SizeUtils.dp2px(5f)
        binding.layoutFive.setPadding(
            binding.layoutFive.paddingStart,
            if (controlsVisible) paddingSmall else paddingLarge,
            binding.layoutFive.paddingEnd,
            if (controlsVisible) paddingSmall else paddingLarge
        )
        binding.layoutFifteen.setPadding(
            binding.layoutFifteen.paddingStart,
            if (controlsVisible) paddingSmall else paddingLarge,
            binding.layoutFifteen.paddingEnd,
            if (controlsVisible) paddingSmall else paddingLarge
        )
        binding.layoutThree.setPadding(
            binding.layoutThree.paddingStart,
            if (controlsVisible) paddingSmall else paddingLarge,
            binding.layoutThree.paddingEnd,
            if (controlsVisible) paddingSmall else paddingLarge
        )
        binding.layoutFour.setPadding(
            binding.layoutFour.paddingStart,
            if (controlsVisible) paddingSmall else paddingLarge,
            binding.layoutFour.paddingEnd,
            if (controlsVisible) paddingSmall else paddingLarge
        )
        binding.layoutSixteen.setPadding(
            binding.layoutSixteen.paddingStart,
            if (controlsVisible) paddingSmall else paddingLarge,
            binding.layoutSixteen.paddingEnd,
            if (controlsVisible) paddingSmall else paddingLarge
        )
    }

    private fun setupToolbarLayout() {
        // 66dp in pixels, used as the bottom content height and later subtracted from the measured
        // container height.
        pendingCount = SizeUtils.dp2px(66f)

        binding.layoutFive.visibility = View.VISIBLE
        binding.imageFour.visibility = View.VISIBLE
        binding.toolbar.setPadding(0, SizeUtils.dp2px(20f), 0, 0)
        binding.toolbar.setNavigationIcon(R.drawable.vector_arrow_left_white)
        binding.toolbar.setBackgroundColor(
            ResourcesCompat.getColor(
                resources,
                R.color.transparent,
                null
            )
        )

        binding.textViewOne.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))

        val bottomContentConstraints = ConstraintSet().apply {
            clone(binding.layoutEleven)
            setMargin(R.id.cl_splicing_live_bottom_content, ConstraintSet.BOTTOM, 0)
        }
        // Width 0 is match-constraint, so the bottom content spans its horizontal constraints.
        bottomContentConstraints.constrainHeight(R.id.cl_splicing_live_bottom_content, pendingCount)
        bottomContentConstraints.constrainWidth(R.id.cl_splicing_live_bottom_content, 0)
        bottomContentConstraints.applyTo(binding.layoutEleven)

        ConstraintSet().apply {
            clone(binding.layoutTen)
            connect(
                R.id.cl_play_root,
                ConstraintSet.TOP,
                R.id.toolbar,
                ConstraintSet.TOP
            )
            connect(
                R.id.cl_play_root,
                ConstraintSet.BOTTOM,
                R.id.cl_splicing_live_bottom_btn,
                ConstraintSet.TOP
            )
            // The ratio is cleared so the player stretches between the toolbar top and the bottom
            // button row.
            setDimensionRatio(R.id.cl_play_root, null)
            applyTo(binding.layoutTen)

            // 获取Cl总高度
            binding.layoutTen.post {
                // The activity may be gone by the time the runnable runs.
                if (binding == null) return@post
                cloudStatus = binding.layoutTen.height
                UtilLog.debug(
                    SplicingAct::class.java.getName(),
                    " clSplicingLayoutHeight : $cloudStatus"
                )
                val layoutParams = binding.layoutSix.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.apply {
                    width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    leftToLeft = ConstraintLayout.LayoutParams.UNSET
                    rightToRight = ConstraintLayout.LayoutParams.UNSET
                    // The layoutSix height is the container minus the bottom content. For example,
                    // with a 2000px container at density 3, 2000 - 198 = 1802px.
                    height = cloudStatus - pendingCount
                    topToTop = R.id.toolbar
                }
                binding.layoutSix.layoutParams = layoutParams

                // The top margin is the toolbar bottom minus 5dp, but never below 62dp. For
                // example, at density 3 with the toolbar at y 0 and 200px high, 200 - 15 = 185 is
                // under 186, so 186 is used.
                countdownSeconds = Math.max(
                    (binding.toolbar.getY() + binding.toolbar.getHeight() - SizeUtils.dp2px(5f)).toInt()
                        .toDouble(), SizeUtils.dp2px(62f).toDouble()
                ).toInt()
                val layoutParams1 =
                    binding.textViewThirteen.getLayoutParams() as ConstraintLayout.LayoutParams
                layoutParams1.topMargin = countdownSeconds
                binding.textViewThirteen.setLayoutParams(layoutParams1)

                val layoutParams2 = binding.textViewSeven.layoutParams as ConstraintLayout.LayoutParams
                layoutParams2.topMargin = countdownSeconds
                binding.textViewSeven.layoutParams = layoutParams2

                binding.imageOne.postDelayed({
                    if (binding == null) return@postDelayed
                    hideFingerTrackHint()
                }, 1000)

                // Called only after the heights and margins above are set.
                setupRockers()
            }
        }
        val zoomRulerConstraints = ConstraintSet().apply {
            clone(binding.layoutSix)
            setMargin(R.id.tv_splicing_lives, ConstraintSet.TOP, SizeUtils.dp2px(62f))
            setMargin(R.id.tv_splicing_2_live, ConstraintSet.TOP, SizeUtils.dp2px(62f))
            val windowMetrics =
                WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this@SplicingAct)
            val currentBounds = windowMetrics.bounds
            val width = currentBounds.width()
            val height = currentBounds.height()
            val p = height * 1f / width
            // 屏幕高宽比小于1.5时，重新约束缩放标尺的位置
            if (p < 1.5) {
                clear(R.id.cl_zoom_ruler, ConstraintSet.BOTTOM)
                connect(
                    R.id.cl_zoom_ruler,
                    ConstraintSet.TOP,
                    R.id.tv_splicing_lives,
                    ConstraintSet.TOP
                )
                connect(
                    R.id.cl_zoom_ruler,
                    ConstraintSet.BOTTOM,
                    R.id.iv_zoom_anim,
                    ConstraintSet.TOP
                )
            }
        }
        zoomRulerConstraints.constrainWidth(R.id.cl_zoom_ruler, SizeUtils.dp2px(40f))
        zoomRulerConstraints.applyTo(binding.layoutSix)
        ConstraintSet().apply {
            clone(binding.layoutTwelve)
            // LEFT is cleared before START is connected so the speak button has a single
            // horizontal anchor on that side.
            clear(R.id.iv_splicing_live_speak, ConstraintSet.LEFT)
            // Speak is pinned 20dp from the parent start and the detail button 22dp from the
            // parent end. Speak, snap, record and detail are linked to each other between those
            // two ends.
            connect(
                R.id.iv_splicing_live_speak,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START
            )
            connect(
                R.id.iv_splicing_live_speak,
                ConstraintSet.RIGHT,
                R.id.iv_splicing_live_snap,
                ConstraintSet.LEFT
            )
            setMargin(R.id.iv_splicing_live_speak, ConstraintSet.START, SizeUtils.dp2px(20f))
            connect(
                R.id.iv_splicing_live_snap,
                ConstraintSet.LEFT,
                R.id.iv_splicing_live_speak,
                ConstraintSet.RIGHT
            )
            connect(
                R.id.iv_splicing_live_snap,
                ConstraintSet.RIGHT,
                R.id.iv_splicing_live_record,
                ConstraintSet.LEFT
            )
            connect(
                R.id.iv_splicing_live_record,
                ConstraintSet.LEFT,
                R.id.iv_splicing_live_snap,
                ConstraintSet.RIGHT
            )
            connect(
                R.id.iv_play_detailed_open,
                ConstraintSet.LEFT,
                R.id.iv_splicing_live_record,
                ConstraintSet.RIGHT
            )
            connect(
                R.id.iv_play_detailed_open,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
            )
            setMargin(R.id.iv_play_detailed_open, ConstraintSet.END, SizeUtils.dp2px(22f))
            setMargin(R.id.v_splicing_live_bottom_bg, ConstraintSet.TOP, 0)
            setMargin(R.id.v_splicing_live_bottom_bg, ConstraintSet.BOTTOM, 0)
            applyTo(binding.layoutTwelve)
        }

        // 设置第二层View样式
        val drawable1 = GradientDrawable().apply {
            setColor(ResourcesCompat.getColor(resources, R.color.white, null))
            cornerRadius = 0f
        }
        binding.secondView.background = drawable1
    }

    private fun bindRefreshListeners() {
        // Does nothing when there is no adapter or cloud fragment yet.
        val cloudFragment = backAdapter?.cloudFragment ?: return
        cloudFragment.refreshLayout?.run {
            // This handler clears cloudDate2 before reloading from 0. The H handler reloads from 0
            // and keeps cloudDate2.
            setOnRefreshListener {
                cloudDate2 = ""
                loadCloudDatas(0)
            }
            setOnLoadMoreListener { loadCloudDatas(0) }
        }
    }

    private fun checkEquipmentUp() {
        // The host state query is sent only for tVersion 1.
        if (userDevice.device.tVersion == 1) {
            NIot.sendCommand(
                userDevice.device.tid,
                "hostState",
                object : OnResult1Listener<SendResponseData> {
                    override fun onStart() {}
                    override fun onSuccess(objects: SendResponseData) {
                        try {
                            val response = JSONObject(objects.data!!)
                            val executeGetFile =
                                response.getJSONObject("data").getInt("get_host_state")
                            // Host state 30 or 100 shows the upgrading toast and closes the
                            // screen. Any other value leaves playback alone.
                            if (executeGetFile == 30 || executeGetFile == 100) {
                                UtilToast.show(getString(R.string.ver_uping))
                                finish()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    override fun onError(errorCode: Int, s: String) {
                        UtilLog.error(
                            javaClass.getName(),
                            " checkEquipmentUp onError : $errorCode , s : $s"
                        )
                    }
                })
        }
    }

    private fun checkMcc() {
        // Once the mismatch dialog is up, playback is stopped again and the region query is not
        // repeated.
        if (confirmDialog != null && confirmDialog!!.isAdded) {
            binding?.player?.stopPlay(true)
            return
        }
        val observer: HttpObserver = object : HttpObserver(this, false) {
            // Request errors are silent on this screen.
            override fun shouldShowErrorToast(): Boolean {
                return false
            }
            override fun onNext(httpBody: HttpBody) {
                super.onNext(httpBody)
                // A -401 response is ignored here.
                if (httpBody.code == -401) return
                if (httpBody.code == 0 && !TextUtils.isEmpty(httpBody.data)) {
                    try {
                        val response = JSONObject(httpBody.data)
                        val simMccRegion = response.getString("simMccRegion")
                        val packageMccRegion = response.getString("packageMccRegion")
                        val deviceMccRegion = response.getString("deviceMccRegion")
                        // 设备区域未知，或与套餐、SIM卡区域不一致时，停止播放并提示
                        if (deviceMccRegion.contains("NF-") || deviceMccRegion != packageMccRegion || (!TextUtils.isEmpty(simMccRegion) && deviceMccRegion != simMccRegion)) {
                            setSeekIndex(100)
                            binding.player.stopPlay(true)
                            // The stop is repeated at 5s and 10s, so playback that restarts within
                            // that window is stopped as well.
                            mainHandler.postDelayed({
                                                        binding?.player?.stopPlay(true)
                            }, 5000)
                            mainHandler.postDelayed({
                                                        binding?.player?.stopPlay(true)
                            }, 10000)
                            // The dialog is built once and reused on later mismatches.
                            if (confirmDialog == null) {
                                // The message is shown as "text(device,sim,package)", so a device
                                // "A" with SIM "B" and package "C" reads "text(A,B,C)".
                                confirmDialog = DialogConfirm(
                                    getString(R.string.prompt),
                                    String.format(
                                        Locale.ENGLISH,
                                        "%s(%s,%s,%s)",
                                        getString(R.string.mcc_error_2),
                                        deviceMccRegion,
                                        simMccRegion,
                                        packageMccRegion
                                    ),
                                    false
                                )
                            }
                            // Confirming is the only way out, and it closes the screen.
                            confirmDialog!!.setViewClick { view ->
                                confirmDialog!!.dismiss()
                                finish()
                            }
                            // Skips show when the dialog is already added, so a second response
                            // cannot add it twice.
                            if (!confirmDialog!!.isAdded) confirmDialog!!.show(
                                supportFragmentManager,
                                javaClass.getName()
                            )
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // The observer is tracked in disposables together with this screen's other subscriptions.
        disposables.add(observer)
        UtilHttp.getInstance().subscribeWithRetry(
            UtilHttp.getInstance().api.getMccRegion(
                UtilAes.encrypt(
                    userDevice.device.iccid
                )
            ),  observer,1
        )
    }

    // Guests without talk permission get the controls hidden
    private fun checkTalkAuth() {
        // A host is never restricted; a guest without authConfig keeps the controls too.
        if (getUserDevice().isHost()) return
        val authConfig = getUserDevice().authConfig
        if (authConfig != null && authConfig.talk == 0) {
            hideControls()
        }
    }

    private fun openPurchaseWeb(is4G: Boolean) {
        // Without a running ComMainAct there is no user to send, so nothing opens.
        val act = UtilActivity.getInstance().findActivity("ComMainAct") as ComMainAct? ?: return
        val user = act.getUser()
        val intent = Intent(act, WebPurchAct::class.java)
        intent.putExtra("EXTRA_USER_DEVICE", getUserDevice())
        intent.putExtra("EXTRA_USER_ID", user.getId())
        intent.putExtra("EXTRA_ACCESSID", user.getTAccessId())
        intent.putExtra("EXTRA_ATC_WEB_TITLE", getString(if (is4G) R.string.my_4g else R.string.cloud_buy_title))

        val url = if (is4G) {
            String.format("file://%s%ssouce/buy4gflow.html", UtilConst.H5_PATH, File.separator)
        } else {
            String.format("file://%s%ssouce/buycloud.html", UtilConst.H5_PATH, File.separator)
        }
        intent.putExtra("EXTRA_ATC_WEB_URL", url)
        intent.putExtra("EXTRA_DEVICE_IS_4G", if (is4G) 1 else 0)

        // Only host devices that fit the chosen purchase type are offered
        val list = ArrayList<UserDevice>()
        for (d in act.getDeviceList() as ArrayList<UserDevice>) {
            if (!d.isHost()) continue
            val deviceIs4G = getUserDevice().device.is4G()
            // Cloud lists every host when this screen's device is not 4G; otherwise only hosts
            // whose getCanBuyCloud() is 1.
            if (!is4G && (!deviceIs4G || d.device.getCanBuyCloud() == 1)) {
                list.add(d)
            } else if (is4G && deviceIs4G) {
                list.add(d)
            }
        }
        intent.putExtra("EXTRA_DEVICE_LIST", list)

        isFullscreen2 = true
        startActivity(intent)
        act.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move)
    }

    private fun bindRefreshListeners2() {
        // If the adapter, SD fragment or its refresh layout is not there yet, no listeners are
        // bound.
        val adapter = backAdapter ?: return
        val frag = adapter.getSdFragment() ?: return
        val sd = frag.getRefreshLayout() ?: return
        sd.setOnRefreshListener { onRefreshReset(this, it) }
        sd.setOnLoadMoreListener { onLoadMore2(this, it) }
    }

    private fun checkSimPackage() {
        // While the expiry dialog is attached, playback is stopped again and the SIM query is not
        // repeated, so the dialog is never stacked.
        if (confirmDialog != null && confirmDialog!!.isAdded) {
            b?.player?.stopPlay(true)
            return
        }

        val observer = object : HttpObserver(this@SplicingAct, false) {
            override fun onNext(httpBody: HttpBody) {
                super.onNext(httpBody)
                // A -401 reply has already gone through super.onNext; nothing else is done with it
                // here.
                if (httpBody.code == -401) return

                // Only a successful reply with a non-empty data string is parsed; malformed JSON
                // is printed and ignored.
                if (httpBody.code == 0 && !TextUtils.isEmpty(httpBody.data as CharSequence?)) {
                    try {
                        val obj = JSONObject(httpBody.data as String)
                        val lastTime = obj.getInt("lastTime")

                        // No time left on the SIM data plan
                        if (lastTime == 0) {
                            val act = this@SplicingAct
                            setSeekIndex(act, 100)
                            act.b.player.stopPlay(true)

                            // Playback is stopped now and again at 5 and 10 seconds, so a stream
                            // that starts within that window is also stopped.
                            act.mainHandler.postDelayed({ act.b?.player?.stopPlay(true) }, 5000)
                            act.mainHandler.postDelayed({ act.b?.player?.stopPlay(true) }, 10000)

                            // The dialog is built once and reused; only a host sees the recharge
                            // wording on its button.
                            if (act.confirmDialog == null) {
                                act.confirmDialog = DialogConfirm(act.getString(R.string.prompt), act.getString(R.string.sim_expired), false)
                                if (act.getUserDevice().isHost()) {
                                    act.confirmDialog!!.setConfirmText(act.getString(R.string.sim_recharge))
                                }
                            }
                            // Confirming closes this screen for everyone; only a host is also
                            // passed to onNetworkChanged first.
                            act.confirmDialog!!.setViewClick {
                                act.confirmDialog!!.dismiss()
                                if (act.getUserDevice().isHost()) onNetworkChanged(act, true)
                                act.finish()
                            }

                            // The isAdded check keeps a second tap or a repeated response from
                            // showing the same fragment twice.
                            if (!act.confirmDialog!!.isAdded) {
                                act.confirmDialog!!.show(act.supportFragmentManager, this.javaClass.name)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun shouldShowErrorToast(): Boolean = false
        }

        disposables.add(observer)
        // The ICCID is encrypted with UtilAes before it is sent.
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().querySimPackage(UtilAes.encrypt(getUserDevice().device.getIccid())), observer, 1)
    }

    private fun resetRecordUi() {
        b.imageEight.setImageResource(R.mipmap.mip_stream_record_off)
        b.appImageNine.setImageResource(R.mipmap.mip_stream_full_record_off)
        b.textViewTwelve.visibility = View.GONE
        b.appImageFourteen.visibility = View.GONE
        // The recording icons are reset first, and stopRecord runs only while a recording is
        // active.
        if (b.player.isRecording()) {
            b.player.stopRecord(true)
        }
    }

    private fun toggleTalk() {
        // Talk can only be toggled on a connected player.
        if (b.player.isConnected() == false) return

        if (b.player.isTalking()) {
            stopTalkIfNeeded(false)
        } else {
            // Set before the permission prompt so the talk start is marked as in progress until
            // the result is handled.
            talkPending = true
            // Talking needs microphone access first
            PermissionUtils.permission("MICROPHONE").callback { z, list, list1, list2 ->
                onMicPermissionResult(this, z, list, list1, list2)
            }.request()
        }
    }

    private fun initPlayer() {
        // The adapter takes the cloud data as it stands at this call.
        cloudAdapter = BackCloudAdapter(getCloudDatas(), channelId, getUserDevice().device.getId(), getUserDevice().role)

        b.videoView.setOnPreparedListener { onPlayerPrepared(this, it) }
        b.videoView.setOnCompletionListener { onMediaCompletion(this, it) }
        b.videoView.setOnErrorListener { mp, what, extra -> onMediaError(this, mp, what, extra) }
    }

    private fun updateLayoutForOrientation() {
        UtilOther.setFullScreen(!isLandscape, this)
        binding.toolbar.setVisibility(if (isLandscape) View.VISIBLE else View.GONE)
        binding.imageOne.setVisibility(View.GONE)

        val newWidth = ScreenUtils.getScreenWidth()
        val newHeight = ScreenUtils.getScreenHeight()
        binding.secondZoomRuler.scrollToPosition(30, false)
        binding.firstZoomRuler.scrollToPosition(30, false)
        val layoutSixLp = binding.layoutSix.getLayoutParams() as ConstraintLayout.LayoutParams
        val videoViewLp = binding.videoView.getLayoutParams() as ConstraintLayout.LayoutParams
        val playerLp = binding.player.getLayoutParams() as ConstraintLayout.LayoutParams
        val secondLinearLayoutLp = binding.firstLinearLayout.getLayoutParams() as ConstraintLayout.LayoutParams
        val layoutTwoLp = binding.layoutTwo.getLayoutParams() as ConstraintLayout.LayoutParams
        layoutSixLp.verticalBias = 0f
        if (isLandscape) {
            handler.removeMessages(autoHideMessage)
            layoutSixLp.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            layoutSixLp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            layoutSixLp.leftToLeft = ConstraintLayout.LayoutParams.UNSET
            layoutSixLp.rightToRight = ConstraintLayout.LayoutParams.UNSET
            UtilToolBar.setStatusBarColor(this, 0, false)
            // Layout height is cloudStatus minus either the measured height of layoutOne (controls
            // hidden) or pendingCount. For example, cloudStatus 1200 and pendingCount 300 give 900
            // px.
            layoutSixLp.height = cloudStatus - (if (isControlsHidden) binding.layoutOne
                .getHeight() else pendingCount)
            layoutSixLp.topToTop = R.id.toolbar
            layoutTwoLp.height = 0
            // Height follows width at 4:3. A 1080 px wide box gets 810 px.
            layoutTwoLp.dimensionRatio = "h,4:3"
            // 0 is the parent id, so with controls hidden the box is pinned to the parent top
            // instead of below tv_splicing_lives.
            layoutTwoLp.topToTop = if (isControlsHidden) 0 else R.id.tv_splicing_lives
            layoutTwoLp.bottomToTop = R.id.ll_live_play_linkage
            layoutTwoLp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            playerLp.width = 0
            layoutTwoLp.apply {
                playerLp.height = ConstraintLayout.LayoutParams.MATCH_PARENT
                // "w,32:10" makes width follow height. A 500 px tall player becomes 1600 px wide.
                playerLp.dimensionRatio = "w,32:10"
            }
            layoutTwoLp.apply {
                videoViewLp.width = 0
                videoViewLp.height = ConstraintLayout.LayoutParams.MATCH_PARENT
                videoViewLp.dimensionRatio = "w,32:10"
            }
            layoutTwoLp.apply {
                secondLinearLayoutLp.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                secondLinearLayoutLp.topToBottom = R.id.cl_jw_big_play
                secondLinearLayoutLp.bottomToTop = ConstraintLayout.LayoutParams.UNSET
                secondLinearLayoutLp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                secondLinearLayoutLp.topToTop = ConstraintLayout.LayoutParams.UNSET
                secondLinearLayoutLp.leftToLeft = ConstraintLayout.LayoutParams.UNSET
                secondLinearLayoutLp.leftMargin = 0
                secondLinearLayoutLp.bottomMargin = 0
            }
            binding.firstLinearLayout.setVisibility(View.VISIBLE)
            binding.firstLinearLayout.setBackground(null) //去掉白色背景
            binding.firstLinearLayout.setPadding(0, 0, 0, 0)
            if (isControlsHidden) {
                // Bottom goes to the parent (id 0) when controls are hidden, otherwise above
                // iv_zoom_anim. Both anchors were cleared above, so only one applies.
                secondLinearLayoutLp.bottomToBottom = 0
            } else {
                secondLinearLayoutLp.bottomToTop = R.id.iv_zoom_anim
            }

            if (binding.player.getVisibility() == View.VISIBLE && playMode == 0) {
                binding.secondGroup.setVisibility(View.VISIBLE)
                if (!audioOff) {
                    binding.textViewNine.setVisibility(View.VISIBLE)
                }
                if (selectedIndex2 != -1 && getUserDevice().isHost()) {
                    binding.appImageSixteen.setVisibility(View.VISIBLE)
                }
                binding.layoutEleven.setVisibility(View.VISIBLE)
                binding.imageSix.setVisibility(View.GONE)
                binding.imageSeven.setVisibility(View.GONE)
                updateMuteButton()
                layoutPortraitControls()
            } else if (binding.player.getVisibility() == View.VISIBLE && playMode == 1 || binding.videoView.getVisibility() == View.VISIBLE && playMode == 2) {
                binding.textViewSeven.setVisibility(View.VISIBLE)
                binding.layoutTwentyOne.setVisibility(View.VISIBLE)
                // Removing before re-sending keeps a single pending hide message and restarts the
                // 5 s timer on every call.
                handler.removeMessages(hideControlsMsg)
                handler.sendEmptyMessageDelayed(hideControlsMsg, 5000)
            }
            binding.appImageFour.setVisibility(View.GONE)
            binding.group.setVisibility(View.GONE)
            binding.textViewTen.setVisibility(View.GONE)
            binding.appImageSeven.setVisibility(View.GONE)
            binding.appImageSix.setVisibility(View.GONE)
            val textViewSevenLp = binding.textViewSeven.getLayoutParams() as ConstraintLayout.LayoutParams
            // -1 is UNSET, which the other branch writes. This re-anchors textViewSeven only when
            // arriving from that layout, not on every call.
            if (textViewSevenLp.leftToLeft == -1) {
                textViewSevenLp.leftToLeft = R.id.cl_play_root
                textViewSevenLp.rightToRight = ConstraintLayout.LayoutParams.UNSET
                textViewSevenLp.topMargin = countdownSeconds
                binding.textViewSeven.setLayoutParams(textViewSevenLp)
            }
        } else {
            layoutSixLp.dimensionRatio = null
            layoutSixLp.height = newHeight
            layoutSixLp.width = newWidth + 1
            layoutSixLp.topToBottom = ConstraintLayout.LayoutParams.UNSET
            // Here 0 is the parent id, so layoutSix fills the parent on all four sides with an
            // explicit size.
            layoutSixLp.bottomToBottom = 0
            layoutSixLp.topToTop = 0
            layoutSixLp.leftToLeft = 0
            layoutSixLp.rightToRight = 0
            layoutTwoLp.height = ConstraintLayout.LayoutParams.MATCH_PARENT
            layoutTwoLp.dimensionRatio = null
            layoutTwoLp.topToTop = 0
            layoutTwoLp.bottomToBottom = 0
            layoutTwoLp.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            playerLp.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            playerLp.height = 0
            // Height follows width at 32:10. A 1080 px wide player gets about 337 px.
            playerLp.dimensionRatio = "h,32:10"
            videoViewLp.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            videoViewLp.height = 0
            videoViewLp.dimensionRatio = "h,32:10"
            val mlp: Int = SizeUtils.dp2px(0.8F)
            val margin: Int = SizeUtils.dp2px(7F)
            secondLinearLayoutLp.width = SizeUtils.dp2px(220f)
            secondLinearLayoutLp.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            secondLinearLayoutLp.topToBottom = ConstraintLayout.LayoutParams.UNSET
            secondLinearLayoutLp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            secondLinearLayoutLp.leftToLeft = 0
            secondLinearLayoutLp.leftMargin = margin
            secondLinearLayoutLp.bottomMargin = margin
            // In playback modes the panel sits above play_control_bottom. In live mode (0) it
            // anchors to the parent bottom.
            if (playMode != 0) {
                secondLinearLayoutLp.bottomToTop = R.id.play_control_bottom
            } else {
                secondLinearLayoutLp.bottomToBottom=0
            }

            binding.firstLinearLayout.setVisibility(View.GONE)
            binding.firstLinearLayout.setBackground(ResourcesCompat.getDrawable(getResources(),
                R.color.white, null))
            binding.firstLinearLayout.setPadding(mlp, mlp, mlp, mlp)
            if (playMode != 0) {
                binding.layoutTwentyOne.setVisibility(View.VISIBLE)
                handler.removeMessages(hideControlsMsg)
                handler.sendEmptyMessageDelayed(hideControlsMsg, 5000)
            } else {
                applyLandscapeLayout()
            }
            val appImageFourLp = binding.appImageFour.getLayoutParams() as ConstraintLayout.LayoutParams
            // The anchor view depends on the mode. Modes 0 and 1 align to layoutTwo and mode 2
            // aligns to videoView.
            if (playMode == 0 || playMode == 1) {
                appImageFourLp.leftToLeft=   binding.layoutTwo.id
            } else {
                appImageFourLp.leftToLeft= binding.videoView.id
            }
            binding.appImageFour.setLayoutParams(appImageFourLp)
            binding.appImageFour.setVisibility(View.VISIBLE)
            binding.secondGroup.setVisibility(View.GONE)
            binding.textViewNine.setVisibility(View.GONE)
            binding.appImageSixteen.setVisibility(View.GONE)
            binding.imageTwenty.setVisibility(View.GONE)
            binding.imageSixteen.setVisibility(View.GONE)
            // Only hidden controls force layoutEleven off. Otherwise its visibility is left as it
            // was.
            if (isControlsHidden) {
                binding.layoutEleven.setVisibility(View.GONE)
            }
            val textViewSevenLp = binding.textViewSeven.getLayoutParams() as ConstraintLayout.LayoutParams
            textViewSevenLp.apply {
                leftToLeft = ConstraintLayout.LayoutParams.UNSET
                rightToRight = R.id.cl_play_root
                marginEnd = margin
                topMargin = SizeUtils.dp2px(16F)
            }
            binding.textViewSeven.setLayoutParams(textViewSevenLp)
        }
        // The params objects were edited in place, so they are set back explicitly to request a
        // new layout.
        binding.layoutSix.setLayoutParams(layoutSixLp)
        binding.layoutTwo.setLayoutParams(layoutTwoLp)
        binding.videoView.setLayoutParams(videoViewLp)
        binding.player.setLayoutParams(playerLp)
        binding.firstLinearLayout.setLayoutParams(secondLinearLayoutLp)
        updateLiveTextLayout()
        // The reset is posted instead of called directly, so it runs after this method has applied
        // every layout param.
        binding.player.post {
            refreshAfterLayout(this)
        }
    }

    /**
     * The player only stops when it reports it is talking. The callback result decides whether the
     * speak icons switch off or an error toast shows.
     */
    private fun stopTalkIfNeeded(isConStop: Boolean) {
        if (binding.player.isTalking() || isConStop) {
            if (binding.player.isTalking()) {
                binding.player.liveStopTalk { statusCode: Int, data: String? ->
                    onSpeakStopResult(
                        this,
                        statusCode,
                        data
                    )
                }
            }
        }
    }

    /**
     * In live mode this toggles the overlay group only when isLandscape is false. When isLandscape
     * is true it does nothing. Other modes toggle layoutTwentyOne and schedule its hide after 5 s.
     */
    private fun updateControlVisibility() {
        if (playMode == 0) {
            if (!isLandscape) {
                // True means the group is about to be shown, since it was not visible before.
                val newVisibility = binding.group.getVisibility() != View.VISIBLE
                binding.group.setVisibility((if (newVisibility) View.VISIBLE else View.GONE))
                if (!newVisibility) {
                    // Hiding the group also hides every control that is shown conditionally below,
                    // so none stays on screen alone.
                    binding.textViewTen.setVisibility(View.GONE)
                    binding.appImageSeven.setVisibility(View.GONE)
                    binding.appImageSix.setVisibility(View.GONE)
                    binding.firstRocker.setVisibility(View.GONE)
                    binding.imageSix.setVisibility(View.GONE)
                    binding.layoutTwenty.setVisibility(View.GONE)
                    binding.imageSeven.setVisibility(View.GONE)
                } else {
                    // Each control comes back only under its own condition: audio not off,
                    // layoutSeven visible, or a selection made while the user is host.
                    if (!audioOff) {
                        binding.textViewTen.setVisibility(View.VISIBLE)
                    }
                    if (binding.layoutSeven.getVisibility() == View.VISIBLE) {
                        binding.appImageSix.setVisibility(View.VISIBLE)
                    }
                    if (selectedIndex2 != -1 && getUserDevice().isHost()) {
                        binding.appImageSeven.setVisibility(View.VISIBLE)
                    }
                    // The rocker shows for hosts, or when authConfig is absent, or when its ptz
                    // value is not 0.
                    binding.firstRocker.setVisibility((if (getUserDevice().isHost() || getUserDevice().authConfig.let { it == null || it.ptz != 0 }) View.VISIBLE else View.GONE))
                    // Posted so the width check runs after the rocker has been laid out. Before
                    // that its width can still be 0.
                    binding.firstRocker.post { showPlayButtonIfWide(this) }
                    binding.layoutTwenty.setVisibility(View.VISIBLE)
                    binding.imageSeven.setVisibility(View.VISIBLE)
                    scheduleAutoHide(binding.firstRocker.getWidth())
                }
            }
        } else {
            val newVisibility = binding.layoutTwentyOne.getVisibility() != View.VISIBLE
            binding.layoutTwentyOne.setVisibility((if (newVisibility) View.VISIBLE else View.GONE))
            if (newVisibility) {
                handler.removeMessages(hideControlsMsg)
                handler.sendEmptyMessageDelayed(hideControlsMsg, 5000)
            }
        }
    }

    private fun bindCurrentPlayer() {
        binding.linkageImage.setCurPlayer(playMode)
    }

    private fun setLinkeageBitmap() {


        if (binding == null) return

        // Ratio of the linkage area to the active render view. Play mode 2 measures videoView,
        // otherwise player. For example, layoutTwo 540 px wide over a 1080 px player gives 0.5.
        // The float numerator makes a zero-width view yield Infinity or NaN instead of throwing.
        val scaleX = ((binding as MasterActSplicingBinding).layoutTwo.width * 1f) / (if (playMode == 2) (binding as MasterActSplicingBinding).videoView.width else (binding as MasterActSplicingBinding).player.width)
        val scaleY = ((binding as MasterActSplicingBinding).layoutTwo.height * 1f) / (if (playMode == 2) (binding as MasterActSplicingBinding).videoView.height else (binding as MasterActSplicingBinding).player.height)

        (binding as MasterActSplicingBinding).deviceImageOne.setLinkageSize(scaleX, scaleY,
                (binding as MasterActSplicingBinding).layoutTwo.width,
                (binding as MasterActSplicingBinding).layoutTwo.height)

        val xView: TextureView?
        xView = if (playMode == 2) {

            val holder = (binding as MasterActSplicingBinding).videoView.getiRenderView()
            // In play mode 2 the render view must be a TextureView, or this cast throws. A missing
            // holder leaves xView null, and the image is then cleared.
            if (holder != null) holder.renderView as TextureView else null

        } else {
            (binding as MasterActSplicingBinding).player.renderView
        }
        // TextureView.getBitmap returns null while its surface texture is unavailable, so the
        // image may be blanked until a later tick.
        val bitmap = xView?.bitmap

        (binding as MasterActSplicingBinding).deviceImageOne.setImageBitmap(bitmap)


        // Dispose the previous timer first, so repeated calls keep a single 200 ms refresh loop
        // instead of stacking them.
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable!!.dispose()
            }
        }

        // Keep refreshing the linkage image from the current render view
        disposable = Observable.interval(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { tick ->
                    if (binding == null) return@subscribe
                    (binding as MasterActSplicingBinding).deviceImageOne.setImageBitmap(if (xView != null) xView!!.bitmap else null)

                }

    }

    /**
     * Reads the field of the activity passed in, not of this instance. The same holds for the
     * other act-taking accessors.
     */
    fun getLinkAnimator(act: SplicingAct): ValueAnimator? {
        return act.linkageAnimator
    }

    fun setStartTime(act: SplicingAct, time: Long) {
        act.baseTime = time
    }

    /**
     * i == 0 is an initial load and i == 1 loads more. Only i == 1 shows the "more loaded" toast,
     * and only i == 0 is affected by errors.
     */
    private fun loadCloudDatas(i: Int) {
        val cloudFragment = backAdapter?.cloudFragment ?: return

        // The purchase gate applies only to host devices. Sub-devices and unlimited builds always
        // go straight to the request.
        if (UtilConst.DEBUG == false) {
            //只对主设备限制，意味着子设备一律不限制
            if (userDevice.isHost) {
                if (i == 0) {
                    if (binding == null) return
                    // Offer the free tier when freeCloud is 1 and either no cloud end time exists
                    // or one exists while textViewEight is visible. Otherwise offer purchase when
                    // no end time exists. A null label means the device may fetch.
                    val s2: String? = if (userDevice.device.freeCloud == 1 && (userDevice.device.getLastCloudEndTime() == 0L ||
                                    userDevice.device.getLastCloudEndTime() != 0L && (binding as MasterActSplicingBinding).textViewEight.visibility == View.VISIBLE)) {
                        String.format(Locale.ENGLISH, "%s >", this@SplicingAct.getString(R.string.pay_free))
                    } else if (userDevice.device.getLastCloudEndTime() == 0L) {
                        String.format(Locale.ENGLISH, "%s >", this@SplicingAct.getString(R.string.cloud_buy_title))
                    } else {
                        null
                    }
                    if (s2 != null) {
                        if (cloudFragment.refreshLayout != null) {
                            cloudFragment.refreshLayout.finishRefresh()
                        }
                        if (cloudFragment.refreshLayout != null) {
                            cloudFragment.refreshLayout.setNoMoreData(true)
                        }
                        cloudDatas.clear()
                        if (cloudAdapter != null) {
                            cloudAdapter!!.notifyDataSetChanged()
                        }
                        //显示开通云录，云录页面显示空
                        cloudFragment.showEmptyView(s2, View.OnClickListener { view ->
                            showBuy4gCloudDialog()
                        })
                        (binding as MasterActSplicingBinding).firstRuler.timePartList.clear()
                        (binding as MasterActSplicingBinding).firstRuler.postInvalidate()
                        // Skip the request entirely. The list, adapter and ruler have just been
                        // emptied, so no stale events remain behind the prompt.
                        return
                    }
                }
            }
        }
        val ps = userDevice.device
        // Requests at most 50 events starting from firstPushKey, limited to cloudDate and the
        // baseTime..cloudEndTime window.
        NCloud.getEventList(ps.tid, baseTime, cloudEndTime,
                firstPushKey, 50, cloudDate2, object : OnResult1Listener<List<CloudData>> {
            override fun onSuccess(cloudDatasMore: List<CloudData>) {
                if (binding == null) {
                    return
                }
                if (!cloudDatasMore.isEmpty()) {
                    // An empty last command marks a first page, so earlier items and ruler parts
                    // are dropped before appending. Otherwise results accumulate.
                    if (TextUtils.isEmpty(getLastCommand(this@SplicingAct))) {
                        getTimeItems(this@SplicingAct).clear()

                        if (cloudFragment.refreshLayout != null) {
                            cloudFragment.refreshLayout.resetNoMoreData()
                        }
                        (binding as MasterActSplicingBinding).firstRuler.getTimePartList().clear()
                    }
                }
                // An empty first page clears everything. An empty follow-up page only ends paging
                // and hides the load-more title.
                if (cloudDatasMore.isEmpty() && TextUtils.isEmpty(getLastCommand(this@SplicingAct))) {
                    clearCloudData()
                } else if (cloudDatasMore.isEmpty()) {
                    if (cloudFragment.refreshLayout != null) {
                        cloudFragment.refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    (binding as MasterActSplicingBinding).titleTextView.visibility = View.GONE
                    (binding as MasterActSplicingBinding).titleTextView.text = ""
                } else {
                    if (TextUtils.isEmpty(getLastCommand(this@SplicingAct))) {
                        if (cloudFragment.refreshLayout != null) {
                            cloudFragment.refreshLayout.finishRefresh()
                        }
                    } else {
                        if (cloudFragment.refreshLayout != null) {
                            cloudFragment.refreshLayout.finishLoadMore()
                        }
                    }
                    if (cloudFragment.refreshLayout != null) {
                        cloudFragment.refreshLayout.setEnableLoadMore(true)
                    }
                    cloudFragment.setEditLayout(false)
                    val type = (binding as MasterActSplicingBinding).appTextViewTwo.text.toString()
                    val flag = cloudFragment.isAllChecked
                    for (data in cloudDatasMore) {
                        data.isChecked = flag
                        // Ruler colour by alarm type bits
                        var color: String? = null
                        // Bit 0x20000 is tested first, so it decides the colour when both bits are
                        // set. Events with neither bit get a null colour.
                        if ((0x20000L and data.alarmType) != 0L) {
                            color = if (type == this@SplicingAct.getString(R.string.push_type_mobile_sensor)) "#DDF5B355" else "#DD46E3BA"
                        } else if ((data.alarmType and 1L) != 0L) {
                            color = "#DDF5B353"
                        }
                        (binding as MasterActSplicingBinding).firstRuler.getTimePartList().add(DataTimeLight((data.startTime - getLastTimestamp(this@SplicingAct)).toInt(), (data.endTime - getLastTimestamp(this@SplicingAct)).toInt(), color))
                    }

                    getTimeItems(this@SplicingAct).addAll(cloudDatasMore)
                    if (getCloudAdapter(this@SplicingAct) != null) {
                        getCloudAdapter(this@SplicingAct)?.setPushType(type)
                    }
                    if (getCloudAdapter(this@SplicingAct) != null) {
                        getCloudAdapter(this@SplicingAct)!!.notifyDataSetChanged()
                    }
                    // The ruler list is non-empty here because the loop above adds one part per
                    // returned event.
                    val index = (getBinding(this@SplicingAct)?.firstRuler?.timePartList?.get((getBinding(this@SplicingAct)!!.firstRuler.timePartList!!.size) - 1) as DataTimeLight).start
                    // Jump the ruler to the newest part only on a first page with a positive
                    // offset. Follow-up pages just redraw, so the user's position is kept.
                    if (index > 0 && TextUtils.isEmpty(getLastCommand(this@SplicingAct))) {
                        getBinding(this@SplicingAct)?.firstRuler?.setMoving(false)
                        getBinding(this@SplicingAct)?.firstRuler?.setTimeIndex(index)
                    } else {
                        getBinding(this@SplicingAct)?.firstRuler?.postInvalidate()
                    }
                    // Stores the context of the last accumulated item, which is the newest page's
                    // tail.
                    setLastLabel(this@SplicingAct, getTimeItems(this@SplicingAct)[getTimeItems(this@SplicingAct).size - 1].context)
                    getBinding(this@SplicingAct)?.titleTextView?.setText(R.string.ui_load_more)

                    getBinding(this@SplicingAct)?.titleTextView?.setVisibility(View.VISIBLE)
                    if (i == 1) {
                        UtilToast.show(this@SplicingAct.getString(R.string.ui_more_loaded))
                    }
                }
            }

            override fun onError(code: Int, msg: String) {
                if (binding == null) return
                // A failed load-more leaves the existing list and ruler untouched.
                if (i == 1) {
                    return
                }
                (binding as MasterActSplicingBinding).titleTextView.visibility = View.GONE
                (binding as MasterActSplicingBinding).titleTextView.setText(R.string.ui_load_more)
                // Errors whose message carries either of these codes are handled like an empty
                // result. All other errors show the generic error view.
                if (msg.contains(":10010,") || msg.contains(":14003,")) {
                    clearCloudData()
                } else {
                    getTimeItems(this@SplicingAct).clear()
                    if (getCloudAdapter(this@SplicingAct) != null) {
                        getCloudAdapter(this@SplicingAct)!!.notifyDataSetChanged()
                    }

                    cloudFragment.showCloudError(this@SplicingAct.getString(R.string.http_code_other_2), R.drawable.vector_no_data_ufo)

                    if (TextUtils.isEmpty(getLastCommand(this@SplicingAct))) {
                        if (cloudFragment.refreshLayout != null) {
                            cloudFragment.refreshLayout.finishRefresh()
                        }
                    } else {
                        if (cloudFragment.refreshLayout != null) {
                            cloudFragment.refreshLayout.finishLoadMore()
                        }
                    }

                    (binding as MasterActSplicingBinding).firstRuler.getTimePartList().clear()
                    (binding as MasterActSplicingBinding).firstRuler.postInvalidate()
                    if (cloudFragment.refreshLayout != null) {
                        cloudFragment.refreshLayout.setNoMoreData(true)
                    }
                }
                UtilLog.debug(this.javaClass.name, "loadCloudDatas : $code - $msg")
            }

            override fun onStart() {
                (binding as MasterActSplicingBinding).titleTextView.setText(R.string.loading)
            }
        }, ps.tVersion)
    }

    fun getMainHandler(act: SplicingAct): Handler {
        return act.mMainHandler
    }

    private fun createNLivePlayer() {
        (binding as MasterActSplicingBinding).appImageSixteen.setVisibility(View.GONE)
        (binding as MasterActSplicingBinding).appImageSeven.setVisibility(View.GONE)
        (binding as MasterActSplicingBinding).player.setStreamType(2)
        setupPlayerView()
        (binding as MasterActSplicingBinding).player.setOnLiveStatusListener(SplicingActLiveListener(this))

        // With audioOff set, no speed timer is started and both speed labels are hidden.
        if (!audioOff) {
            // Show the network speed every 2 seconds
            subscriptions.add(Observable.interval(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { tick ->
                        if (binding == null) return@subscribe
                        // Divides netSpeed by 1024, so 2048 shows as "2.00 KB/s". Locale.ENGLISH
                        // keeps the decimal point fixed whatever the device locale.
                        val kbps = (binding as MasterActSplicingBinding).player.netSpeed * 1f / 1024
                        val text = String.format(Locale.ENGLISH, "%.2f KB/s", kbps)
                        (binding as MasterActSplicingBinding).textViewNine.text = text
                        (binding as MasterActSplicingBinding).textViewTen.text = text
                    })
        } else {
            (binding as MasterActSplicingBinding).textViewNine.visibility = View.GONE
            (binding as MasterActSplicingBinding).textViewTen.visibility = View.GONE
        }
        (binding as MasterActSplicingBinding).player.startLive()
        startFakeLoading()
        // The MCC check runs only for devices flagged as using a foreign SIM.
        if (userDevice.device.isForeignSim) {
            checkMcc()
        }
    }

    fun getGestureBinder(act: SplicingAct): GestureViewBinder? {
        return act.gestureBinder
    }

    fun setConfirmDialog(act: SplicingAct, dialog: DialogConfirm) {
        act.confirmDialog = dialog
    }

    private fun playCloudData(cloudData: CloudData) {
        val uri = Uri.parse(cloudData.m3u8Url)
        // switchUri is used only once a URI and media player already exist. The first playback
        // goes through setVideoURI.
        if ((binding as MasterActSplicingBinding).videoView.uri != null && (binding as MasterActSplicingBinding).videoView.mediaPlayer != null) {
            (binding as MasterActSplicingBinding).videoView.switchUri(uri)
        } else {
            (binding as MasterActSplicingBinding).videoView.setVideoURI(uri)
        }
        (binding as MasterActSplicingBinding).videoView.start()
    }

    fun setSeekTime(act: SplicingAct, time: Long) {
        act.seekTime = time
    }

    private fun createNPlaybackPlayer() {
        binding.player.initPlayback()
        // Every callback below checks binding first, because callbacks can still arrive after the
        // view is gone.
        binding.player.setOnPlayBackStatusListener(object : OnPlayBackStatusListener {
            override fun onFileFinish(time: Long) {
                if (binding == null || selectedIndex <= -1) return
                UtilLog.debug(
                    javaClass.name,
                    "mBackPlayer FileFinish : " + time + " , mCurSDStartIndex : " + curSdStartTime + " "
                )
                // A time of 0 always counts as a finish; any other time must match the file now
                // playing, so a late finish from an earlier file is ignored.
                if (time != 0L && curSdStartTime != time) return

                // Sets the seek bar and clock to the full length so the finished file reads as
                // complete.
                binding.layoutTwentyOne.visibility = View.VISIBLE
                val maxTime = binding.seekBar.max
                binding.secondTextView.text = UtilTime.formatDuration(maxTime, true)
                binding.seekBar.progress = maxTime
                binding.appImageTwentyOne.setImageResource(R.drawable.vector_ijk_play)

                // 還有上一個檔案時接著播放
                if (selectedIndex - 1 >= 0 && selectedIndex <= cloudList.size) {
                    cloudPlayIndex -= 1
                    selectedIndex -= 1
                    playSdFile(selectedIndex, -1L)
                    return
                }
                // After 60 s, recheck with the same previous-file test and end the playback recording only if
                // the player is still idle.
                mainHandler.postDelayed(
                    {
                        if (binding == null) return@postDelayed
                        if (!binding.player.isPlaybackPlaying() && !binding.player.isConnected() && (selectedIndex - 1 < 0 || selectedIndex > cloudList.size) && binding.player.isPlaybackRecording()) binding.player.stopPlaybackRecord(false)
                    },
                    60000
                )
                stopAnimation()
                binding.player.stopPlayback()
            }

            override fun onPlayTime(time: Long) {
                if (binding != null && isLoaded) {
                    // When the spinner is showing, this tick only hides it and makes no progress
                    // update.
                    if (binding.progressBar.visibility == View.VISIBLE) {
                        binding.progressBar.visibility = View.GONE
                        return
                    }
                    if (selectedIndex == -1 || curSdStartTime == -1L) return
                    if (!binding.player.isPlaybackPlaying()) return
                    // appTime is in milliseconds from the current file's start; values outside
                    // 0..seekBar.max are dropped.
                    val appTime = (time - curSdStartTime).toInt()
                    if (appTime < 0 || appTime > binding.seekBar.max) return
                    // curSdStartTime is in ms, but baseTime and the ruler index are in seconds.
                    // For example, 1_000_000_000 ms gives 1_000_000 s; with baseTime 999_000 and
                    // appTime 2600 (rounded to 3), the index is 1003.
                    val index =
                        ((curSdStartTime / 1000) - baseTime + Math.round((appTime * 1.0f / 1000))).toInt()

                    binding.secondRuler.setTimeIndex(index)
                    binding.secondTextView.text = UtilTime.formatDuration(appTime, true)
                    binding.seekBar.progress = appTime
                }
            }

            override fun onError(error: Int) {
                if (binding == null) return
                // Dispose only a live subscription.
                if (disposable?.let { if (!it.isDisposed) it else null } != null) disposable!!.dispose()
                binding.textViewSeven.visibility = View.VISIBLE
                // Up to four delayed retries. Status 5 sets retryCount to 3, so after playback has
                // started only one retry is left.
                if (retryCount < 4) mainHandler.postDelayed({
                    if (binding == null) return@postDelayed
                    retryCount++
                    binding.player.startPlayBack(0, 0, null)
                }, 500)
                else if (cloudList.size > 0 && playMode == 1 && error != 20013) {
                    binding.textViewSeventeen.text =
                        if (error == 8000) getString(R.string.equipment_connect_err_8000) else String.format(
                            Locale.ENGLISH,
                            "%s : %d",
                            getString(R.string.equipment_connect_err),
                            error
                        )
                    binding.button.apply {
                        visibility = View.VISIBLE
                        text = getString(R.string.retry)
                    }; binding.layoutNineteen.visibility = View.VISIBLE; curIndex = 1
                }
            }

            override fun onStatus(status: Int) {
                // Status events are handled only in SD mode.
                if (binding == null || playMode != 1) return
                UtilLog.debug(javaClass.name, "mBackPlayer state : " + status)
                when (status) {
                    2 -> {
                        binding.progressBar.visibility = View.VISIBLE
                        binding.progressBar.visibility = View.VISIBLE
                    }

                    5 -> {
                        if (binding.player.isRecording()) stopRecord()
                        // Successful start: leaves a single retry for later errors, clears the
                        // overlays, and hides the controls after 5 s.
                        retryCount = 3; binding.textViewSeven.visibility = View.VISIBLE
                        isLoaded = true
                        binding.progressBar.visibility = View.GONE; if (binding.layoutNineteen.visibility == View.VISIBLE) binding.layoutNineteen.visibility =
                        View.GONE
                        if (binding.textViewFive.visibility == View.VISIBLE) binding.textViewFive.visibility =
                            View.GONE

                        binding.layoutTwentyOne.visibility = View.VISIBLE
                        binding.appImageTwentyOne.setImageResource(R.drawable.vector_ijk_pause)
                        mainHandler.sendEmptyMessageDelayed(msgHideControls, 5000)
                    }

                    7 -> {
                        if (disposable?.let { if (!it.isDisposed) it else null } != null) disposable!!.dispose()
                        stopAnimation()
                        onPlaybackClosed()
                    }
                }
            }

        })

    }

    private fun loadSdDatas() {
        val fragment = backAdapter?.sdFragment ?: return
        mainHandler.postDelayed({ searchSdDatas(fragment) }, 500)
    }

    private fun searchSdDatas(sdFragment: BackFragment) {
        if (binding == null) return
        // States 0 and 4 clear the SD list and the ruler instead of searching. State 4 shows the
        // formatting message and 0 shows the no-SD message.
        if (sdState == 0L || sdState == 4L) {
            sdFragment.refreshLayout?.finishRefresh()
            sdFragment.refreshLayout?.setNoMoreData(true)
            dataBackSdList.clear()
            binding.secondRuler.getTimePartList().clear()
            binding.secondRuler.postInvalidate()
            sdAdapter?.notifyDataSetChanged()
            sdFragment.showCloudError(
                getString(if (sdState == 4L) R.string.sd_formatting else R.string.no_sd),
                R.drawable.vector_no_data_box
            )
        } else {
            UtilLog.debug(
                SplicingAct::class.java.name,
                "loadsddatas sdStartTime : " + sdStartTime + " , sdEndTime : " + sdEndTime
            )
            binding.player.querySdRecords(
                sdStartTime,
                sdEndTime,
                channelIndex,
                50,
                lastUrl,
                SdDataLoadListener(this, sdFragment)
            )
        }
    }

    private fun initRulerListener() {
        // Cloud ruler drags are handled only for unrestricted users or devices where canBuyCloud
        // is 1.
        if (!isRestricted || getUserDevice().device.canBuyCloud == 1) {
            binding.firstRuler.setOnChangedListener { onCloudRulerChanged(it) }
        }
        binding.secondRuler.setOnChangedListener { onSdRulerChanged(it) }
    }

    private fun onCloudRulerChanged(offset: Long) {
        // Ruler offsets are seconds from baseTime.
        val time = baseTime + offset
        val size = cloudList.size
        var index = 0
        // 查找包含該時間點的雲端片段
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            val data = cloudList[index]
            val startTime = data.startTime
            // Both ends of a segment are inclusive, and the first segment that matches wins.
            if (startTime > time || data.endTime < time) {
                index++
                continue
            }
            // If this segment is already playing in cloud mode, seek inside it instead of
            // reloading it.
            if (playMode == 2 && cloudPlayIndex == index) {
                // Converts seconds into the segment to ms. For example, time 1030 with startTime
                // 1000 gives 30_000.
                val progress = (time - startTime).toInt() * 1000
                // Cancel the pending progress tick so it cannot overwrite the seek; a new tick is
                // posted 1 s later.
                mainHandler.removeMessages(msgUpdateProgress)
                binding.videoView.seekTo(progress)
                if (!binding.videoView.isPlaying) {
                    binding.videoView.start()
                    binding.appImageTwentyOne.setImageResource(R.drawable.vector_ijk_pause)
                    binding.secondTextView.text = UtilTime.formatDuration(progress, true)
                    binding.seekBar.progress = progress
                }
                switchRuler(false)
                mainHandler.sendEmptyMessageDelayed(msgUpdateProgress, 1000)
                mainHandler.postDelayed({ afterCloudSeek() }, 100)
            } else {
                playCloud(index)
            }
            break
        }
        // Index 0 also reaches this block, but only the cloud reload applies to it.
        if (index == -1 || index == 0) {
            if (index == -1) {
                // 一小時內有下一個片段時跳到它
                var i = cloudList.size - 1
                if (i >= 0) {
                    while (true) {
                        val next = i - 1
                        val startTime = cloudList[i].startTime
                        val diff = startTime - time
                        if (1L <= diff && diff < 3600L) {
                            binding.firstRuler.setTimeIndex((startTime - baseTime + 1L).toInt())
                            index = i
                            break
                        }
                        if (next < 0) break
                        i = next
                    }
                }
            }
            // Reload cloud data when time is no later than the last segment's end.
            if (cloudList.size > 0 && time <= cloudList[cloudList.size - 1].endTime) {
                loadCloudDatas(1)
            }
            // No segment found: pause and show the no-video overlays.
            if (index == -1) {
                if (binding.videoView.isPlaying) {
                    mainHandler.removeMessages(msgUpdateProgress)
                    binding.videoView.pause()
                    binding.appImageTwentyOne.setImageResource(R.drawable.vector_ijk_play)
                }
                binding.textViewFive.visibility = View.VISIBLE
                binding.textViewSeven.visibility = View.VISIBLE
            }
        }
    }

    private fun resumePlayback(state: Int) {
        // Only states 3 and 4 resume playback.
        if (state != 3 && state != 4) return
        when (playMode) {
            0 -> {
                if (binding.player.isLiveRecording()) {
                    resetLiveUi()
                    stopLive(true)
                    binding.player.stopLiveRecord(true)
                }
                binding.player.startLive()
            }

            1 -> {
                if (binding.player.isPlaybackRecording()) {
                    resumeSdUi()
                    binding.player.stopPlaybackRecord(true)
                }
                // Resume the selected SD file at the seek bar position. With no valid selection,
                // the last recording is played again from its start.
                if (selectedIndex != -1 && selectedIndex < dataBackSdList.size) {
                    val adapter = sdAdapter
                    if (adapter != null) {
                        val data = adapter.data[selectedIndex]
                        binding.player.startPlayBack(data.startTime, binding.seekBar.progress.toLong(), data)
                    }
                } else {
                    binding.player.startPlayBack(0, 0, null)
                }
                binding.textViewSeven.visibility = View.VISIBLE
            }

            2 -> {
                binding.videoView.start()
                binding.textViewSeven.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only dismisses dialogs that are currently added or showing.
     */
    private fun dismissDialogs() {
        confirmDialog?.let { if (it.isAdded) it.dismiss() }
        popupWindow?.let { if (it.isShowing) it.dismiss() }
        desDialog?.let { if (it.isAdded) it.dismiss() }
        eventDialog?.let { if (it.isAdded) it.dismiss() }
        dateDialog?.let { if (it.isAdded) it.dismiss() }
        buy4gDialog?.let { if (it.isAdded) it.dismiss() }
    }

    private fun dismissLoading() {
        loadingDialog?.let { if (it.isShowing) it.dismiss() }
    }

    private fun stopTimeRulerMoving() {
        if (binding == null) {
            return
        }
        binding.timeRuler.setMoving(false)
    }

    private fun loadLowBatteryProtect() {
        // Devices with tVersion 1 answer through queryProperty with a nested JSON "data" object.
        // Others use getProperty, which is only requested when the value isn't already held by the
        // player.
        if (userDevice.device.tVersion == 1) {
            NIot.sendCommand(
                userDevice.device.tid, "lowBatteryProtectval",
                object : OnResult1Listener<SendResponseData> {
                    override fun onStart() { }
                    // Failures are ignored, so nothing is stored.
                    override fun onError(code: Int, message: String) {  }

                    override fun onSuccess(data: SendResponseData) {
                        try {
                            val muteJson = JSONObject(data.data!!)
                            val muteObject = muteJson.getJSONObject("data")
                            setBatteryProtectPercent(muteObject.getInt("getBatteryProtectPercent"))

                            UtilSharedPre.putInt(
                                "SHARE_GETBATTERYPROTECTPERCENT_",
                                batteryProtectPercent
                            )
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                })
        } else {
            if(binding.player.curPropertyData.lowBatteryProtectval == null){
                NIot.readProperty(
                    userDevice.device.tid, "lowBatteryProtectval",
                    object : OnResult1Listener<PropertyData> {
                        override fun onStart() { }
                        override fun onError(code: Int, message: String) {  }
                        override fun onSuccess(data: PropertyData){
                            data.lowBatteryProtectval?.let { setBatteryProtectPercent(it)
                                UtilSharedPre.putInt(
                                    "SHARE_GETBATTERYPROTECTPERCENT_",
                                    batteryProtectPercent
                                )
                            }
                        }
                    },2)
            }
        }
    }

    private fun mergePlaybackRecord(path: String) {
        CoroutineScope(Dispatchers.IO).launch {

            if(binding == null){
                return@launch
            }

            UtilLog.debug(javaClass.name,
                " mergePlaybackRecord sdRecordSaveList : " + secondaryList.size + " , list : " + GsonUtils.toJson(secondaryList))
            // Only valid paths are merged, but every path in secondaryList is deleted afterwards
            // whether or not the merge succeeds.
            val validRecordList = UtilMp4Merger.filterValidPaths(secondaryList)

            UtilLog.debug(javaClass.name,
                " mergePlaybackRecord validRecordList :  " + secondaryList.size + " , list : " + GsonUtils.toJson(secondaryList))

            var isMerge = false
            var mergedPath = path
            if (validRecordList.isNotEmpty()) {
                // The current millis in the name keeps repeated merges of the same start time from
                // overwriting each other.
                val fileName = startTime.toString() + "_" + userDevice.device.id + "_" + System.currentTimeMillis() + ".record.mp4"
                val file = File(String.format("%s%s%s", UtilFile.getSavePath(), File.separator, fileName))
                mergedPath = file.absolutePath
                for (filePath in secondaryList) {
                    UtilLog.debug(javaClass.name, filePath + " mergePlaybackRecord exists : " + File(filePath).exists())
                }
                UtilLog.debug(javaClass.name,
                    " mergePlaybackRecord mergePath : " + file.absolutePath)

                isMerge = UtilMp4Merger.mergeMp4Files(validRecordList, file.absolutePath)

                UtilLog.debug(javaClass.name," mergePlaybackRecord isMerge : $isMerge")
                for (filePath in secondaryList) {
                    File(filePath).delete()
                }
                // This removes a partial output file so a failed merge leaves nothing in the
                // record dir.
                if (!isMerge) {
                    file.delete()
                }
            }

            // The result is delivered on the main thread even when the list was empty, with
            // isMerge still false.
            withContext(Dispatchers.Main) { showMergeResult(this@SplicingAct, isMerge, mergedPath) }
        }
    }

    private fun seekTimeline(offset: Long) {
        // Offset is in seconds, while sdStartTime and segment times are in milliseconds. For
        // example, sdStartTime 1,000,000 and offset 30 give 1,030,000 ms.
        val seekTime = sdStartTime + offset * 1000
        var index = -1
        for (i in 0 until dataBackSdList.size) {
            val data: PlayBackData = dataBackSdList[i]
            if (data.startTime <= seekTime && data.endTime >= seekTime) {
                startPlayback(i, seekTime)
                index = i
                break
            }
        }
        // No segment covers the seek time, so look for the nearest later one instead of starting
        // playback.
        if (index == -1) {
            // No segment at this time: move to one that starts within the next hour
            for (i in dataBackSdList.size - 1 downTo 0) {
                val data: PlayBackData = dataBackSdList[i]
                // This only accepts a segment that starts 1 ms to just under one hour after
                // seekTime. Because the scan runs from the end of the list, the match taken is the
                // last such entry in list order.
                if (data.startTime - seekTime in 1L until 3600000L) {
                    // This converts back to seconds relative to sdStartTime and adds 1 so the bar
                    // lands inside the segment. A startTime of 1,100,000 ms with sdStartTime
                    // 1,000,000 gives 101.
                    binding.timeBar.setTimeIndex(((data.startTime - sdStartTime) / 1000 + 1).toInt())
                    index = i
                    break
                }
            }
            // Nothing is within the hour, so playback is paused and the end tip is shown.
            if (index == -1) {
                if (binding.player.isPlaying() == true) {
                    binding.player.pause()
                    binding.playImage.setImageResource(R.drawable.vector_ijk_play)
                }
                binding.endTipView.visibility = View.VISIBLE
                binding.endTipText.visibility = View.VISIBLE
            }
        }
    }

    private fun startFakeLoading(){
        // Any earlier timer is disposed first so two runs never append lines to the same text.
        fakeLoadingSubscription?.takeIf { !it.isDisposed }?.dispose()
        binding.textViewTwo.visibility = View.VISIBLE
        binding.textViewTwo.setText(R.string.fake_loading_1)
        // interval emits 0, 1, 2… starting one second after subscribing, so value n arrives at
        // about n+1 seconds. It never stops by itself and ends only when disposed.
        val subscription = Observable
            .interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{
                if(binding == null){
                    return@subscribe
                }
                when (it) {
                    1L -> {
                        binding.textViewTwo.append("\n" + getString(R.string.fake_loading_2))
                    }
                    4L -> {
                        binding.textViewTwo.append("\n" + getString(R.string.fake_loading_3))
                    }
                    6L -> {
                        binding.textViewTwo.append("\n" + getString(R.string.fake_loading_4))
                    }
                    9L ->{
                        binding.textViewTwo.append("\n" + getString(R.string.fake_loading_5))
                        // After the last message the talk subscription is cancelled.
                        talkDisposable?.takeIf { d -> !d.isDisposed }?.dispose()
                    }
                }
            }
        fakeLoadingSubscription = subscription
        // The subscription is also held by disposables so it is cleared together with the
        // others.
        disposables.add(subscription)
    }

    private fun hideControls() {
        // The view is disabled as well as hidden so it can't receive taps while invisible.
        this.binding.imageTen.visibility = View.INVISIBLE
        this.binding.imageTen.isClickable = false
        this.binding.imageTen.isEnabled = false
        this.binding.appImageTwelve.visibility = View.GONE
    }

    private fun initBackSdAdapter() {
        sdAdapter = BackSDAdapter(dataBackSdList, accessId, userDevice.device.id)
        sdAdapter?.setOnItemClickListener { _, _, i ->
            if(canClickItem){
                startPlayback(i, -1L)
            }
            // Every click, accepted or not, blocks further item clicks for 500 ms.
            canClickItem = false
            handler.postDelayed({ canClickItem = true}, 500L)
        }
    }

    private fun onLowPowerResult(code: Int, result: String?) {
        if (code == 0) {
            try {
                // A result of -100 means the device refused because of low power. Non-zero codes
                // are ignored.
                if (JSONObject(result!!).getInt("result") == -100) {
                    UtilToast.show(getString(R.string.ver_up_lowpower))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun postResetMoving(){
        // resetMoving runs on a later pass of the handler's looper rather than inside the caller.
        handler.post { resetMoving() }
    }

    /**
     * definition[0] holds 2 for HD and 1 for SD. It is changed in place so the caller's array
     * keeps the new choice.
     */
    private fun onDefinitionClick(definition: IntArray, view: View) {
        resetRecordUi()
        when (view.id) {
            R.id.tv_popup_hd -> {
                // If the choice already matches, the popup just closes and no command is sent.
                if (definition[0] == 2) {
                    popupWindow?.dismiss()
                    return
                }
                definition[0] = 2
            }
            R.id.tv_popup_sd -> {
                if (definition[0] == 1) {
                    popupWindow?.dismiss()
                    return
                }
                definition[0] = 1
            }
        }
        val command = if (definition[0] == 2) "{\"data\":{\"hd_sd\":\"set\",\"val\":\"hd\"}}"
        else "{\"data\":{\"hd_sd\":\"set\",\"val\":\"sd\"}}"
        showLoading()
        binding.player.sendUserData(command) { code, result -> onEquipmentResult(code, result) }
    }

    private fun initSeekBar(){
        binding.seekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                i: Int,
                b: Boolean
            ) {
                binding.secondTextView.text = UtilTime.formatDuration(seekBar.progress.toLong(),true)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) { //Start moving
                isReady = false
                // This stops pending initialWidth messages while the user drags, so progress
                // updates do not fight the thumb.
                getMainHandler().removeMessages(initialWidth)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) { //Stop moving
                if(binding.videoView.visibility == View.VISIBLE){
                    binding.videoView.seekTo(seekBar.progress)
                    // Periodic updates resume one second after the seek.
                    getMainHandler().sendEmptyMessageDelayed(
                        initialWidth,
                        1000
                    )
                }else{
                    if (currentPlayIndex != -1) {
                        if (getCloudList().size != 0) {
                            val item: PlayBackData = getCloudList()[currentPlayIndex]
                            // Seekbar progress is an offset from the segment's startTime.
                            val fileTime: Long = item.startTime + seekBar.progress
                            binding.player.seekPlayBack(fileTime, item)
                            binding.progressBar.visibility = View.VISIBLE
                            // isReady is restored after 800 ms to give the seek time to take
                            // effect.
                            getMainHandler().postDelayed({ isReady = true }, 800)
                        }
                    }
                }
            }
        })
    }

    private fun setupRockers() {
        // A non-host user whose ptz permission is 0 gets no rockers. A missing authConfig counts
        // as allowed.
        if (!getUserDevice().isHost && (getUserDevice().authConfig?.ptz ?: 1) == 0)
            return
        binding.layoutThirteen.visibility = View.VISIBLE
        if (playMode == 0) {
            binding.layoutSixteen.visibility = View.VISIBLE
            if (binding.firstRocker.visibility == View.GONE)
                updateMuteButton()
        }
        binding.secondRocker.setOnRockerListener(object : ViewRocker.OnRockerListener {
            override fun onDirection(direction: ViewRocker.Direction, angle: Double) {
                // Rocker moves are refused while person tracking runs on a ready stream in play
                // state 0.
                if (getPlayState(this@SplicingAct) == 0 && isPlaybackReady(this@SplicingAct) && isPersonTrack(this@SplicingAct)) {
                    UtilToast.show(getString(R.string.userdata_preson_track))
                    return
                }
                handleRockerDirection(this@SplicingAct, direction)
            }

            override fun onStart() {}
            override fun onFinish() {
                // Releasing the rocker disposes the playback subscription and the pan timer, which
                // ends the movement started in onMove.
                getPlaybackSubscription(this@SplicingAct)?.takeIf { !it.isDisposed }?.dispose()
                timerDisposable?.takeIf { !it.isDisposed }?.dispose()
            }
        })
        binding.firstRocker.setOnRockerListener(object : ViewRocker.OnRockerListener {
            override fun onDirection(direction: ViewRocker.Direction, angle: Double) {
                if (getPlayState(this@SplicingAct) == 0 && isPlaybackReady(this@SplicingAct) && isPersonTrack(this@SplicingAct)) {
                    UtilToast.show(getString(R.string.userdata_preson_track))
                    return
                }
                // firstRocker only steers when its width is above SizeUtils.dp2px(36f), or when person
                // tracking is on.
                if ((getBinding(this@SplicingAct) as MasterActSplicingBinding).firstRocker.width > SizeUtils.dp2px(36f) || isPersonTrack(this@SplicingAct)) {
                    UtilLog.debug(javaClass.name, "222 vrSplicingLiveFullShake direction : $direction , angle : $angle")
                    handleRockerDirection(this@SplicingAct, direction)
                }
            }

            override fun onStart() {}
            override fun onFinish() {
                UtilLog.debug(javaClass.name, "222 vrSplicingLiveFullShake onFinish ")
                getPlaybackSubscription(this@SplicingAct)?.takeIf { !it.isDisposed }?.dispose()
                timerDisposable?.takeIf { !it.isDisposed }?.dispose()
            }
        })
    }

    private fun setupZoomTouch() {
        val act = this
        // 按住期间每100毫秒触发一次缩放
        val zoomInlistener = View.OnTouchListener { _, event ->
            if (event.pointerCount >= 2) return@OnTouchListener false
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (act.playMode == 0 && isFullScreen && act.isActive) {
                        UtilToast.show(getString(R.string.userdata_preson_track))
                        return@OnTouchListener false
                    }
                    // Zoom-in and zoom-out share bufferDisposable, so only one repeat runs at a
                    // time. A new press cancels the old one.
                    bufferDisposable?.takeIf { !it.isDisposed }?.dispose()
                    // With a zero initial delay the first zoom step fires on touch-down, then one
                    // every 100 ms until release.
                    bufferDisposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ZoomInTouchCallback(act))
                    act.binding.imageEighteen.setImageResource(R.mipmap.mip_zoom_in_press)
                    act.binding.imageTwentyTwo.setImageResource(R.mipmap.mip_zoom_plus_press)
                    // Returning true on ACTION_DOWN is what lets this listener receive the later
                    // UP or CANCEL that stops the repeat.
                    true
                }
                // CANCEL is handled like UP so an interrupted touch cannot leave the zoom
                // repeating.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    act.binding.imageEighteen.setImageResource(R.mipmap.mip_zoom_in)
                    act.binding.imageTwentyTwo.setImageResource(R.mipmap.mip_zoom_plus)
                    bufferDisposable?.takeIf { !it.isDisposed }?.dispose()
                    true
                }
                else -> false
            }
        }
        // Both zoom-in views share one listener, so pressing either one switches both icons.
        binding.imageEighteen.setOnTouchListener(zoomInlistener)
        binding.imageTwentyTwo.setOnTouchListener(zoomInlistener)
        val zoomOutlistener = View.OnTouchListener { _, event ->
            if (event.pointerCount >= 2) return@OnTouchListener false
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (act.playMode == 0 && isFullScreen && act.isActive) {
                        UtilToast.show(getString(R.string.userdata_preson_track))
                        return@OnTouchListener false
                    }
                    bufferDisposable?.takeIf { !it.isDisposed }?.dispose()
                    bufferDisposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ZoomOutTouchCallback(act))
                    act.binding.imageNineteen.setImageResource(R.mipmap.mip_zoom_out_press)
                    act.binding.imageTwentyOne.setImageResource(R.mipmap.mip_zoom_minus_press)
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    act.binding.imageNineteen.setImageResource(R.mipmap.mip_zoom_out)
                    act.binding.imageTwentyOne.setImageResource(R.mipmap.mip_zoom_minus)
                    bufferDisposable?.takeIf { !it.isDisposed }?.dispose()
                    true
                }
                else -> false
            }
        }
        binding.imageNineteen.setOnTouchListener(zoomOutlistener)
        binding.imageTwentyOne.setOnTouchListener(zoomOutlistener)
    }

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
        sdPlayIndex = position
        // position must be a valid index into the SD adapter data, or this throws.
        val backRecord = sdAdap.data[position]
        lastSeekTime = backRecord.startTime
        curSdStartTime = backRecord.startTime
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
                bind.tvRecordTime.visibility = View.VISIBLE
            }

            override fun onRecordTime(duration: Long) {
                val bind = binding ?: return
                bind.tvRecordTime.text = UtilTime.formatDuration(duration, true)
            }

            override fun onStopRecord(code: Int) {
                var strData = ""
                val bind = binding ?: return

                val oldWatermark = bind.tvRecordTime.text.toString().trim { it <= ' ' }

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
                if (bind.tvRecordTime.visibility == View.VISIBLE) {
                    bind.tvRecordTime.visibility = View.GONE
                    bind.appImageFourteen.visibility = View.GONE
                }
            }
        }
    }

    private fun updateLiveControls(isLive: Boolean) {
        binding.imageOne.visibility = View.GONE

        // Hide nineteen layout
        if (binding.layoutNineteen.visibility == View.VISIBLE) {
            binding.layoutNineteen.visibility = View.GONE
        }

        // Hide five text
        if (binding.textViewFive.visibility == View.VISIBLE) {
            binding.textViewFive.visibility = View.GONE
        }

        // Handle control layout visibility
        if (isLive) {
            binding.textViewSeven.visibility = View.GONE
            binding.layoutTwentyOne.visibility = View.GONE
            binding.layoutEleven.visibility = View.VISIBLE
        } else {
            if (isControlsHidden) {
                binding.layoutEleven.visibility = View.GONE
            }
            binding.firstRocker.visibility = View.GONE
            binding.imageTwenty.visibility = View.GONE
            binding.imageSixteen.visibility = View.GONE
            binding.layoutTwenty.visibility = View.GONE
            binding.appImageSixteen.visibility = View.GONE
        }

        if (onEvent) {
            // Show only if selectedIndex2 != -1 and it's host
            if (selectedIndex2 != -1 && userDevice.isHost) {
                binding.appImageSixteen.visibility =  if (isLive) View.VISIBLE else View.GONE
            }

            // Image, icon, text controls
            binding.appImageThirteen.visibility = if (isLive) View.VISIBLE else View.GONE
            binding.appImageFive.visibility = if (isLive) View.VISIBLE else View.GONE
            binding.textViewThirteen.visibility = if (isLive) View.VISIBLE else View.GONE

            // With audio off, this view is left as it was instead of following the live state.
            if (!audioOff) {
                binding.textViewNine.visibility = if (isLive) View.VISIBLE else View.GONE
            }

            // layoutSixteen logic

            val authConfig = userDevice.authConfig
            // Guests whose authConfig has ptz == 0 never see this layout. Hosts, and devices
            // without authConfig, follow the live state.
            if (userDevice.isHost || authConfig == null || authConfig.ptz != 0) {
                binding.layoutSixteen.visibility = if (isLive) View.VISIBLE else View.GONE
            } else {
                binding.layoutSixteen.visibility = View.GONE
            }
        }
    }

    // region 4G cloud purchase dialog & Remote settings sync
    private fun showBuy4gCloudDialog(){
        val superDevice=userDevice.device
        // Only 4G devices with canBuyCloud == 1 see the prompt first. Every other device goes
        // straight to the purchase page.
        if(superDevice.is4G()&&superDevice.canBuyCloud==1){
            buy4gDialog?:run {
                buy4gDialog =DialogDes_1(getString(R.string.prompt), getString(R.string.buy_4g_cloud), true).apply {
                    setCountdownLabel(getString(R.string.ok))
                }
            }
            buy4gDialog?.setCountdownEnabled(true)
            buy4gDialog?.setButtonListeners(null, View.OnClickListener {_t->
                openPurchaseWeb(false)
                buy4gDialog?.dismiss()
            })
            // Shows the dialog only when it is not already added, because adding the same fragment
            // twice fails. The dialog instance is reused across calls.
            buy4gDialog?.let {
                if (!it.isAdded) it else null
            }?.show(supportFragmentManager, SplicingAct::class.java.name)
        }else{
            openPurchaseWeb(false)
        }
    }

    private fun updateTrackIcons() {
        binding.imageFifteen.setImageResource(
            if (isFullScreen) R.mipmap.mip_userdata_track_press
            else R.mipmap.mip_userdata_track
        )

        binding.imageSixteen.setImageResource(
            if (isFullScreen) R.mipmap.mip_userdata_track_small_press
            else R.mipmap.mip_userdata_track_small
        )

        // Person tracking on the linkage view is on only in full screen while onEvent holds.
        binding.linkageImage.setUserDataPresonTrack(isFullScreen && onEvent)
    }

    private fun scrollPagersTo(mPos: Int) {
        var curPos: Int
        binding.secondZoomRuler.notChangPos=false
        binding.firstZoomRuler.notChangPos=false
        // If both rulers differ from mPos, the first ruler's position wins as curPos. If both
        // already match, curPos stays 0, so the difference equals mPos.
        if (binding.secondZoomRuler.curPos != mPos) {
            curPos = binding.secondZoomRuler.curPos
            binding.secondZoomRuler.scrollToPosition(mPos,false)
        } else {
            curPos = 0
        }
        if (binding.firstZoomRuler.curPos != mPos) {
            curPos = binding.firstZoomRuler.curPos
            binding.firstZoomRuler.scrollToPosition(mPos,false)
        }
        val db = abs(
            ((mPos - curPos).toDouble())
        ).toInt()
        // Only a one-step move applies the scale at once. Larger jumps change the rulers without
        // touching the zoom here.
        if (db != 0 &&
            db <= 1
            ){
            positionAnimator?.let{
                ss -> 
                if(ss.isStarted||ss.isRunning){
                    ss
                }else {
                    null
                }
            }?.cancel()
            animator?.let{
                    ss ->
                if(ss.isStarted||ss.isRunning){
                    ss
                }else {
                    null
                }
            }?.cancel()
            binding.secondZoomRuler.prePos=curPos
            binding.firstZoomRuler.prePos=curPos
            binding.secondZoomRuler.getNumber().let{

                // Maps the ruler number and position to a zoom scale. With number 3 and position
                // 20, (30-20-10)/10 = 0, so the scale is 1.0. Each 10 positions lower adds 2/3, so
                // position 0 gives 1 + 2*2/3 ≈ 2.33.
                val yLv1=((it * 10)-mPos-10) / 10F*2F/3F+1F

                if(yLv1!=gestureBinder!!.getScale()){
                    gestureBinder!!.setScale(yLv1)

                }
            }
        }
    }

    private fun smoothScrollTo(pos: Int) {

        // Nothing to do when both rulers already sit at pos.
        if(binding.secondZoomRuler.curPos==binding.firstZoomRuler.curPos){
            if (binding.secondZoomRuler.curPos == pos) {
                return
            }
        }
        var curPos: Int
        binding.secondZoomRuler.notChangPos=false
        binding.firstZoomRuler.notChangPos=false
        // The start value is 0 when the second ruler had to move. Otherwise it is the previous
        // position of whichever ruler was already at pos, with the first ruler taking precedence.
        if (binding.secondZoomRuler.curPos != pos) {
            binding.secondZoomRuler.scrollToPosition(pos,false)
            curPos = 0
        } else {
            curPos = binding.secondZoomRuler.prePos
        }
        if (binding.firstZoomRuler.curPos != pos) {
            binding.firstZoomRuler.scrollToPosition(pos,false)
        } else {
            curPos = binding.firstZoomRuler.prePos
        }
        if (pos == curPos) {
            return
        }
        val distance = abs((pos - curPos).toDouble()).toInt()
        // Running animations are cancelled first so an older position animation cannot keep
        // applying a stale scale over the new one.
        positionAnimator?.let{
                ss ->
            if(ss.isStarted||ss.isRunning){
                ss
            }else {
                null
            }
        }?.cancel()
        animator?.let{
                ss ->
            if(ss.isStarted||ss.isRunning){
                ss
            }else {
                null
            }
        }?.cancel()
        // 100 ms for up to 10 steps, then 20 ms per extra step. For example, a distance of 25
        // gives 100 + 15*20 = 400 ms.
        val duration = when {
            distance <= 10 -> 100L
            else -> 100L + (distance - 10) * 20L  // Adjusted for distance > 10
        }
        // The animator and its update listener are created only once. Later calls only reset the
        // start and end values, so the listener is never attached twice.
        if(positionAnimator==null){
            positionAnimator = ValueAnimator.ofInt(curPos,pos).apply {
                addUpdateListener{animation: ValueAnimator ->
                    if (binding == null) {
                        return@addUpdateListener
                    }
                    val pps=animation.animatedValue as Int
                    binding.secondZoomRuler.notChangPos=true
                    binding.firstZoomRuler.notChangPos=true
                    binding.secondZoomRuler.getNumber().let{
                        // Same scale formula as in scrollPagersTo, applied to each animated
                        // position so the zoom follows the animation step by step.
                        val yLv1=((it * 10)-pps-10) / 10F*2F/3F+1F

                        if(yLv1!=gestureBinder!!.getScale()){
                            gestureBinder!!.setScale(yLv1)

                        }
                    }
                }
            }

        }else{
            positionAnimator!!.apply{
                setIntValues(curPos,pos)
            }
        }

        positionAnimator!!.apply{

            this.duration=duration
            start()
        }

    }

    private fun startRecording(): Boolean {
        val path = UtilFile.getSavePath()
        // File name pattern is channelId_deviceId_millis.record.mp4. The timestamp keeps repeated
        // recordings from sharing a name.
        val sb = StringBuilder().apply {
            append(channelId)
            append("_")
            append(userDevice.device.id)
            append("_")
            append(System.currentTimeMillis())
            append(".record.mp4")
        }
        // The full path is remembered before the recorder starts, so the list holds it whatever
        // startRecord returns.
        sdRecordSaveList.add(String.format("%s%s%s",path,File.separator,sb))
        return binding.player.startRecord(path!!,sb.toString(),createRecordListener(path,sb.toString()))
    }

    fun getStartTime(): Long = channelId

    fun applyPropertyData(propertyData: PropertyData){
        if(quickSettingDatas.size==0){
            return
        }
        // Each return below leaves only the current item, so every item is checked against this
        // update.
        quickSettingDatas.forEach { item ->
            item as DataModuleSetting
            if(propertyData.ledIndicator!=null){
                if(item.mode==getString(R.string.setting_led)){
                    item.param_1=propertyData.ledIndicator!!
                    return@forEach
                }
            }
            if(propertyData.videoFlip!=null) {
                if (item.mode == getString(R.string.setting_video_flip)||
                        item.mode == getString(R.string.setting_hang_upsise_down)) {
                    item.param_1 = propertyData.videoFlip!!
                    return@forEach
                }
            }
            if(propertyData.allDayRecord!=null){
                if(item.mode==getString(R.string.setting_all_time)){
                    item.param_1=propertyData.allDayRecord!!
                    return@forEach
                }
            }
            if(propertyData.antiFlicker!=null){
                if(item.mode==getString(R.string.setting_anti_flicker)){
                    item.param_1=propertyData.antiFlicker!!
                    return@forEach
                }
            }
            if(propertyData.pirPostCfg!=null||propertyData.keyPostCfg!=null){
                if(item.mode==getString(R.string.setting_push)){
                    propertyData.pirPostCfg?.let {
                        item.param_1=it
                    }
                    propertyData.keyPostCfg?.let {
                        item.param_2=it
                    }
                    return@forEach
                }
            }
            if(propertyData.talkVolume!=null){
                if(item.mode==getString(R.string.setting_volume)){
                    item.param_1=propertyData.talkVolume!!
                    return@forEach
                }
            }
            if(propertyData.pirSensit!=null){
                if(item.mode==getString(R.string.setting_pir)||item.mode==getString(R.string.setting_pir_human)){
                    item.param_1=propertyData.pirSensit!!
                    return@forEach
                }
            }
            if(propertyData.lowpowerPostCfg!=null){
                if(item.mode==getString(R.string.setting_push_low_power)){
                    item.param_1=propertyData.lowpowerPostCfg!!
                    return@forEach
                }
            }

            if(propertyData.smdActive!=null){
                if(item.mode==getString(R.string.setting_person_track)){
                    item.param_1=propertyData.smdActive!!
                    return@forEach
                }
            }
            if(propertyData.humanIndicator!=null){
                if(item.mode==getString(R.string.setting_human_indicator)){
                    item.param_1=propertyData.humanIndicator!!
                    return@forEach
                }
            }
        }
    }

    // endregion Remote settings sync

    /**
     * Only non-null fields are copied, so a partial update leaves the other current values
     * unchanged.
     */
    fun syncPropertyData(value: PropertyData) {
        if (null != value.csUpload) binding.player.curPropertyData.csUpload =
            value.csUpload
        if (null != value.videoFlip) binding.player.curPropertyData.videoFlip =
            value.videoFlip
        if (null != value.antiFlicker) binding.player.curPropertyData.antiFlicker =
            value.antiFlicker
        if (null != value.ledIndicator) binding.player.curPropertyData.ledIndicator =
            value.ledIndicator
        if (null != value.talkVolume) binding.player.curPropertyData.talkVolume =
            value.talkVolume
        if (null != value.allDayRecord) binding.player.curPropertyData.allDayRecord =
            value.allDayRecord
        if (null != value.pirPostCfg) binding.player.curPropertyData.pirPostCfg =
            value.pirPostCfg
        if (null != value.keyPostCfg) binding.player.curPropertyData.keyPostCfg =
            value.keyPostCfg
        if (null != value.lowpowerPostCfg) binding.player.curPropertyData.lowpowerPostCfg =
            value.lowpowerPostCfg
        if (null != value.smdActive) binding.player.curPropertyData.smdActive =
            value.smdActive
        if (null != value.humanIndicator) binding.player.curPropertyData.humanIndicator =
            value.humanIndicator
        if (null != value.pirSensit) binding.player.curPropertyData.pirSensit =
            value.pirSensit
        if (null != value.lpProtect) binding.player.curPropertyData.lpProtect =
            value.lpProtect
        if (null != value.powerMode) binding.player.curPropertyData.powerMode =
            value.powerMode
        if (null != value.slMode) binding.player.curPropertyData.slMode =
            value.slMode
        if (null != value.timezone) binding.player.curPropertyData.timezone =
            value.timezone
        if (null != value.rssi4g) binding.player.curPropertyData.rssi4g =
            value.rssi4g
        if (null != value.rssiWifi) binding.player.curPropertyData.rssiWifi =
            value.rssiWifi
        if (null != value.sdState) binding.player.curPropertyData.sdState =
            value.sdState
        if (null != value.sdTotal) binding.player.curPropertyData.sdTotal =
            value.sdTotal
        if (null != value.sdRemain) binding.player.curPropertyData.sdRemain =
            value.sdRemain
        if (null != value.batteryStat) binding.player.curPropertyData.batteryStat =
            value.batteryStat
        if (null != value.batteryPercent) binding.player.curPropertyData.batteryPercent =
            value.batteryPercent
    }

    fun showAllSettingDialog() {
        // The dialog is built once; its height is fixed at first creation as layoutOne minus
        // layoutEighteen.
        if (allSettingDialog == null) {
            allSettingDialog = DialogAllSetting(
                binding.layoutOne.height - binding.layoutEighteen.height,
                getAllSettingMenus(),
                true,
            )
        }
    }

    fun dismissAllSettingDialog() {
        allSettingDialog?.apply {
            if (isAdded) dismissAllowingStateLoss()
        }
    }

    fun clearSdData() {
        backAdapter?.sdFragment?.refreshLayout?.finishRefresh()
        backAdapter?.sdFragment?.refreshLayout?.setNoMoreData(true)
        dataBackSdList.clear()
        sdAdapter?.notifyDataSetChanged()
        backAdapter?.sdFragment?.showCloudError(getString(R.string.no_data), R.drawable.vector_no_data_box)
        binding.secondRuler.timePartList.clear()
        // postInvalidate redraws the now-empty ruler and may be called from any thread.
        binding.secondRuler.postInvalidate()
    }

    fun clearCloudData() {
        backAdapter?.cloudFragment?.refreshLayout?.finishRefresh()
        backAdapter?.cloudFragment?.refreshLayout?.setNoMoreData(true)
        getCloudDatas().clear()
        cloudAdapter?.notifyDataSetChanged()
        backAdapter?.cloudFragment?.showCloudError(getString(R.string.no_data), R.drawable.vector_no_data_box)
        binding.titleTextView.visibility = View.GONE
        binding.titleTextView.text = ""
        binding.firstRuler.timePartList.clear()
        binding.firstRuler.postInvalidate()
    }

    fun seekToPosition(position: Int) {
        // The pending seek is used at most once and is cleared either way; talk is re-enabled 500
        // ms later in every case.
        if (isPendingSeek) onCloudItemClick(position)
        isPendingSeek = false
        handler.postDelayed({ enableTalk() }, 500)
    }

    fun setDeviceName(devName: String) {
        if (null != binding) binding.textViewOne.text = devName
        // The device list takes the new name from the result when this screen closes.
        launchIntent.putExtra("EXTRA_DEVICE_NAME", devName)
    }

    override fun finish() {
        // When no update is pending and ComMainAct is not in the stack, the splash route is
        // started with NEW_TASK | CLEAR_TASK so that leaving does not end on an empty task.
        if (!hasPendingUpdate) if (UtilActivity.getInstance().findActivity("ComMainAct") == null) {
            UtilARouter.build("/app/SplashActivity", false, -1, -1).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
        }
        // Pending posts such as the delayed enableTalk are dropped so they cannot run after
        // finishing.
        this.handler.removeCallbacksAndMessages(null)
        super.finish()
        this.overridePendingTransition(R.anim.anim_slide_no_move, R.anim.anim_slide_right_out)
    }

    fun finishDirectly() {
        // This skips the splash relaunch, the handler cleanup and the exit animation.
        super.finish()
    }

    override fun getPageName(): String = "SplicingAct"

    override fun getLayoutId(): Int = R.layout.master_act_splicing

    override fun initViews() {
        UtilToolBar.setStatusBarColor(this, 0, false)
    }

    fun getBatteryProtectPercent(): Int = batteryProtectPercent

    fun requestCloudDate() {
        // Offset of the local time zone from GMT, in seconds
        val tmpTimeZone = TimeZone.getTimeZone("GMT+00:00")
        val time = System.currentTimeMillis()
        // The GMT zone's offset is always 0, so nDst - nStd equals the local offset including
        // daylight saving; in UTC+8 it is 28800 - 0 = 28800.
        val nStd = tmpTimeZone.getOffset(time) / 1000
        val nDst = TimeZone.getDefault().getOffset(time) / 1000
        val nClientTimeZone = (nDst - nStd)
        val deviceTid = getUserDevice().device.tid
        NCloud.getVideoDateList(deviceTid, nClientTimeZone, object : OnResult1Listener<List<Long>> {
            override fun onStart() {
            }

            override fun onSuccess(result: List<Long>) {
                // A callback that arrives after the views are gone returns without touching them.
                if (null == binding) {
                    return
                }
                try {
                    if (result.isNotEmpty()) {
                        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                        // Old marks are cleared first so dates from an earlier fetch do not stay
                        // highlighted.
                        cloudDates.forEach {
                            it.reset()
                        }
                        result.forEach {
                            // Each entry in result is in epoch seconds, so it is scaled to
                            // milliseconds; the formatter uses the default time zone, so a
                            // timestamp near midnight can land on the neighbouring local day.
                            val mDateStr = dateFormat.format(it * 1000L)
                            val months = mDateStr.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val mYear = months[0]
                            val mMonth = months[1]
                            val mDay = months[2]
                            val year = mYear.toInt()
                            val month = mMonth.toInt()
                            val day = mDay.toInt()
                            // A missing year is added, but a month is only marked when it already
                            // exists in that year's list; months or days not found are skipped
                            // without error.
                            var contains = cloudDates.find { it.year == year }
                            if (null == contains) {
                                contains = DataWheelDate(year)
                                cloudDates.add(contains)
                            }
                            val contains2 = contains.months.find { it.month == month }
                            if (null != contains2) {
                                val contains3 = contains2.days.find { it.day == day }
                                if (null != contains3) {
                                    contains3.hasData = true
                                }
                                // The month is flagged as having data even when the day is not in
                                // its list.
                                contains2.hasData = true
                            }
                        }
                        var playtime = ""
                        // The date is formatted with the default locale only when R.string.save
                        // matches this fixed string; otherwise English digits are used.
                        playtime = if (this@SplicingAct.getString(R.string.save) == "حفظ") {
                            SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(
                                result[result.size - 1] * 1000L,
                            )
                        } else {
                            SimpleDateFormat(
                                "yyyy.MM.dd",
                                Locale.ENGLISH,
                            ).format(result[result.size - 1] * 1000L)
                        }
                        setPlayUrl(playtime)
                        binding.appTextViewOne.text = playtime
                        // getDayRange returns two numbers (ms): element 0 becomes the start time (s) and
                        // element 1 the seek position.
                        UtilTime.getDayRange(playtime).run { setStartTime((this[0] as Number).toLong() / 1000); setSeekPosition((this[1] as Number).toLong()) }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (binding.layoutThirteen.visibility != View.VISIBLE) {
                    applyRefreshLayout(backAdapter?.cloudFragment?.refreshLayout)
                    backAdapter?.cloudFragment?.setSelectable(true)
                }
            }

            override fun onError(errorCode: Int, message: String) {
                UtilLog.debug(this::class.java.name, "getCloudDate Fail : $errorCode , $message")
                // getPlayPosition() acts as the attempt counter here, so the refresh layout is
                // applied only after the first failed attempt.
                if (getPlayPosition() == 0 && binding.layoutThirteen.visibility != View.VISIBLE) {
                    applyRefreshLayout(backAdapter?.cloudFragment?.refreshLayout)
                    backAdapter?.cloudFragment?.setSelectable(true)
                }
                // Retry up to three times unless the server answered with error 10010
                if (getPlayPosition() < 3) {
                    if (!message.contains(":10010,")) {
                        // The counter is raised before the retry and is not reset in this method.
                        playPosition = getPlayPosition() + 1
                        requestCloudDate()
                    }
                }
            }
        }, getUserDevice().device.tVersion)
    }

    override fun onBackPressed() {
        // In landscape, back only switches to portrait and consumes the event.
        if (!isPortrait) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return
        }
        if (binding.player.isPlaying() == true) {
            val saveDir2: String = UtilConst.SNAPSHOT_DIR
            FileUtils.createOrExistsDir(saveDir2)
            // The fields are joined with no separator, for example channelId 0 and id 12 give
            // "...0 12" written as "012" followed by tid and devType, then ".jpg".
            val savePath = java.lang.String.format(
                Locale.ENGLISH,
                "%s%s%d%d%s%s.jpg",
                saveDir2,
                File.separator,
                channelId,
                getUserDevice().device.id,
                getUserDevice().device.tid,
                getUserDevice().device.devType,
            )
            val wbFile = File(savePath)
            // An older snapshot at the same path is removed so the new one replaces it.
            if (wbFile.exists()) {
                wbFile.delete()
            }
            val activeDevTxv: TextureView? = binding.player.renderView
            // The current frame is taken from the TextureView when there is one; otherwise the
            // player's own snapshot is used.
            if (activeDevTxv != null) {
                val wbEsBitmap = activeDevTxv.bitmap
                if (wbEsBitmap != null) {
                    binding.player.saveBitmap(wbEsBitmap, wbFile, null)
                }
            } else {
                disposable?.run { if (!this.isDisposed) this else null }?.dispose()
                binding.player.snapshot(savePath) { _, _ -> }
            }
            // Result 3 is only set while playing, and launchIntent must already be initialised by
            // then.
            setResult(3, launchIntent)
        }
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        // After this null check the branches use binding directly.
        val bind = binding ?: return
        if (v === bind.ivSetting) {
            // 打开设置界面
            showAllSettingDialog()
            // The isAdded check keeps the same DialogFragment from being shown twice, which would
            // throw IllegalStateException.
            if (allSettingDialog?.isAdded == false) allSettingDialog?.show(
                supportFragmentManager,
                SplicingAct::class.java.name
            )
        } else if (v === bind.ivQuickSetting) {
            // The quick-setting dialog is built once, so its height (content minus top bar) is
            // fixed at the first tap. Its data is refreshed on every open.
            if (quickSettingDialog == null) {
                quickSettingDialog = DialogQuickSetting(
                    getUserDevice().device.tid,
                    getUserDevice().device.tVersion,
                    binding.clSplicingContent.height - binding.clTopBar.height,
                    true
                )
            }
            quickSettingDialog?.setDatas(getQuickSettingDatas())
            if (quickSettingDialog?.isAdded == false) quickSettingDialog?.show(
                supportFragmentManager,
                SplicingAct::class.java.name
            )
        } else if (v === bind.ivAlarm) {
            // tVersion 1 devices get the alarm command through NIot by tid; others get it through
            // the player connection. A reply of -100 shows the low-power upgrade toast. Parse
            // errors are only logged, and onError shows nothing.
            if (getUserDevice().device.tVersion == 1) {
                val tid = getUserDevice().device.tid
                NIot.sendCommand(tid, "do_s_l_alarm", object : OnResult1Listener<SendResponseData> {
                    override fun onSuccess(result: SendResponseData) {
                        try {
                            val data = result.data!!
                            if (JSONObject(data).getJSONObject("data").getInt("do_s_l_alarm") == -100) {
                                UtilToast.show(getString(R.string.ver_up_lowpower))
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    override fun onError(code: Int, message: String) {}
                    override fun onStart() {
                    }
                })
            } else {
                binding.player.sendUserData("{\"data\":{\"do_s_l_alarm\":\"\"}}") { code, data ->
                    onAlarmCommandResult(this, code, data)
                }
            }
        } else if (v === bind.ivResumePlay) { // 恢复播放按钮
            // Resume restores lastPlayMode and restarts the matching source: the player for live
            // or SD, or videoView for cloud.
            playMode = lastPlayMode
            bindCurrentPlayer()
            postResetMoving()
            when (lastPlayMode) {
                0 -> {
                    binding.player.startLive()
                    // Fake loading restarts only if the loading label is still showing.
                    if (binding.tvLoading.visibility == View.VISIBLE) {
                        startFakeLoading()
                    }
                    if (audioOff && getUserDevice().device.ownership == 0) {
                        checkSimPackage()
                    }
                }

                1 -> {
                    binding.player.startPlayBack(0L, 0L, null)
                    binding.tvLoading.visibility = View.GONE
                }

                2 -> {
                    binding.videoView.start()
                    binding.tvLoading.visibility = View.GONE
                }
            }
            binding.clPausedLayer.visibility = View.GONE
        } else if (v === bind.ivFullBack) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else if (v === bind.ivFullScreen || v === bind.ivPlaybackFullScreen) {
            // Full-screen buttons toggle the orientation; ivFullBack always forces portrait.
            requestedOrientation =
                if (!isPortrait) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else if (v === bind.ivPlayPause) { // 播放暂停按钮
            // A visible videoView means cloud playback. Otherwise the player handles SD playback.
            if (bind.videoView.visibility == View.VISIBLE) {
                // The pending progress tick is always removed first. Only the resume path
                // reschedules it, 1 s later, so two ticks never run at once.
                handler.removeMessages(progressUpdateMsg)
                if (binding.videoView.isPlaying) {
                    binding.videoView.pause()
                    binding.ivPlayPause.setImageResource(R.drawable.vector_ijk_play)
                } else {
                    binding.cloudRuler.setMoving(false)

                    // Equal current and total labels mean the clip reached its end, so play
                    // restarts the clicked cloud item instead of resuming. The index check keeps
                    // it inside cloudDatas. This relies on both labels using the same format.
                    if (binding.tvCurrentTime.text == binding.tvTotalTime.text && cloudPlayIndex >= 0 && cloudPlayIndex < cloudDatas.size) {
                        onCloudItemClick(cloudPlayIndex)
                    } else {
                        binding.tvCurrentTime.text =
                            UtilTime.formatDuration(binding.videoView.currentPosition, true)
                        binding.seekBar.progress = binding.videoView.currentPosition
                        binding.ivPlayPause.setImageResource(R.drawable.vector_ijk_pause)
                        binding.videoView.start()
                    }
                    handler.sendEmptyMessageDelayed(progressUpdateMsg, 1000L)
                }
            } else if (binding.player.isPlaybackPlaying() == true) {
                binding.player.pause()
                binding.ivPlayPause.setImageResource(R.drawable.vector_ijk_play)
            } else {
                binding.sdRuler.setMoving(false)
                binding.ivPlayPause.setImageResource(R.drawable.vector_ijk_pause)

                // For SD, a finished clip restarts through startPlayback. The return skips
                // resumePlayback; the pause icon is already set above.
                if (binding.tvCurrentTime.text == binding.tvTotalTime.text) {
                    if (sdPlayIndex >= 0 && sdPlayIndex < dataBackSdList.size) {
                        startPlayback(sdPlayIndex, -1L)
                        return
                    }
                }
                binding.player.resumePlayback()
            }
        } else if (v === bind.ivPlaybackMute) { // 回放静音按钮
            if (bind.videoView.visibility == View.VISIBLE) {
                binding.videoView.setMuted(applicationContext, !binding.videoView.isMuted())
            } else {
                binding.player.setPlaybackMute(!binding.player.isPlaybackMute())
            }
            // The icon is read back from the player after the toggle, so it shows the state the
            // player reports.
            binding.ivPlaybackMute.setImageResource(
                if (binding.videoView.visibility == View.VISIBLE)
                    if (binding.videoView.isMuted()) R.mipmap.mip_stream_full_mute_off else R.mipmap.mip_stream_full_mute_on
                else
                    if (binding.player.isPlaybackMute()) R.mipmap.mip_stream_full_mute_off else R.mipmap.mip_stream_full_mute_on
            )
        } else if (v === bind.ivLiveMute || v === bind.ivFullLiveMute) { // 实时播放静音按钮
            bind.player.setLiveMute(!bind.player.isLiveMute())
            // Both the portrait and full-screen mute icons are updated so they stay in sync.
            binding.ivLiveMute.setImageResource(
                if (binding.player.isLiveMute()) R.mipmap.mip_stream_mute_on else R.mipmap.mip_stream_mute_off
            )
            binding.ivFullLiveMute.setImageResource(
                if (binding.player.isLiveMute()) R.mipmap.mip_stream_live_full_mute_off else R.mipmap.mip_stream_live_full_mute_on
            )
        } else if (v === bind.tvDefinition || v === bind.tvFullDefinition) { // 清晰度选择弹窗
            // A second tap on the definition button only closes the open popup. Otherwise a new
            // popup is inflated each time.
            val isShowingPopup = (popupWindow != null && popupWindow!!.isShowing)
            if (isShowingPopup) {
                popupWindow?.dismiss()
                return
            }
            // One-element holder for the selection, starting from selectedIndex2, handed to
            // onDefinitionClick.
            val selectedIndexPop = intArrayOf(selectedIndex2)
            val popupView =
                LayoutInflater.from(applicationContext).inflate(R.layout.main_popup_hdsd, null)
            // The popup has not been laid out yet. Measuring with UNSPECIFIED fills in
            // measuredWidth/Height for positioning below.
            popupView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val tvPopupHd = popupView.findViewById<TextView>(R.id.tv_popup_hd)!!
            val tvPopupSd = popupView.findViewById<TextView>(R.id.tv_popup_sd)!!

            // Index 2 highlights the first row (4K label) and 1 the second (HD label); -1
            // highlights neither.
            tvPopupHd.setTextColor(
                ResourcesCompat.getColor(
                    getResources(),
                    if (selectedIndexPop[0] == 2) R.color.colorPrimaryDark else R.color.white,
                    null
                )
            )
            tvPopupSd.setTextColor(
                ResourcesCompat.getColor(
                    getResources(),
                    if (selectedIndexPop[0] == 1) R.color.colorPrimaryDark else R.color.white,
                    null
                )
            )
            tvPopupHd.setText(R.string.setting_definition_4k)
            tvPopupSd.setText(R.string.setting_definition_hd)

            val onClickListener = View.OnClickListener { view ->
                onDefinitionClick(this, selectedIndexPop, view)
            }
            tvPopupHd.setOnClickListener(onClickListener)
            tvPopupSd.setOnClickListener(onClickListener)

            popupWindow = PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false
            ).apply { setOutsideTouchable(true) }
            val popupWidth = popupView.measuredWidth
            val popupHeight = popupView.measuredHeight
            val location = IntArray(2)
            v.getLocationOnScreen(location)
            // Centres the popup on the button. Example: button x=100, width 40, popup width 120
            // gives 100 - (120 - 40) / 2 = 60. In portrait it sits 6dp above the button; in full
            // screen, 6dp below.
            if (v === binding.tvDefinition) {
                popupWindow?.showAtLocation(
                    v,
                    Gravity.NO_GRAVITY,
                    location[0] - (popupWidth - v.width) / 2,
                    location[1] - popupHeight - SizeUtils.dp2px(6F)
                )
            } else if (v === binding.tvFullDefinition) {
                popupWindow?.showAtLocation(
                    v,
                    Gravity.NO_GRAVITY,
                    location[0] - (popupWidth - v.width) / 2,
                    location[1] + v.height + SizeUtils.dp2px(6F)
                )
            }

        } else if (v === bind.tabCloud) { // 云存储标签
            // dateRetryCount 0 means the cloud tab is already current. With the filter panel
            // closed, a tap there only finishes the refresh indicator, and only when z() is false.
            if (bind.clFilterPanel.visibility != View.VISIBLE && dateRetryCount == 0) {
                val refreshLayout = backAdapter?.getCloudFragment()?.getRefreshLayout()
                if (refreshLayout != null && !refreshLayout.isRefreshing) {
                    refreshLayout.autoRefresh()
                }
            } else {
                // With no cloud data, the refresh indicator is finished once per fragment;
                // setRefreshed(true) stops it repeating.
                if (cloudDatas.size == 0) {
                    val fragment = backAdapter?.getCloudFragment()
                    if (fragment != null && !fragment.isRefreshed()) {
                        val refreshLayout = backAdapter?.getCloudFragment()?.getRefreshLayout()
                        if (refreshLayout != null && !refreshLayout.isRefreshing) {
                            refreshLayout.autoRefresh()
                            backAdapter?.getCloudFragment()?.setRefreshed(true)
                        }
                    }
                }
                binding.tvDate.text = cloudDateText
                // cloudEventIndex must be a valid index into getCloudEvents().
                binding.tvEvent.text = getCloudEvents()[cloudEventIndex]
                binding.viewPager.setCurrentItem(0, true)
            }
            if (binding.clFilterPanel.visibility == View.VISIBLE) {
                binding.clFilterPanel.visibility = View.GONE
            }
        } else if (v === bind.tabSd) { // SD 卡标签
            // The SD tab counts as current when dateRetryCount is 1 or the cloud tab is hidden.
            if (bind.clFilterPanel.visibility != View.VISIBLE && (binding.tabCloud.visibility != View.VISIBLE || dateRetryCount == 1)) {
                val refreshLayout = backAdapter?.getSdFragment()?.getRefreshLayout()
                if (refreshLayout != null && !refreshLayout.isRefreshing) {
                    refreshLayout.autoRefresh()
                }
            } else {
                if (dataBackSdList.size == 0) {
                    val fragment = backAdapter?.getSdFragment()
                    if (fragment != null && !fragment.isRefreshed()) {
                        val refreshLayout = backAdapter?.getSdFragment()?.getRefreshLayout()
                        if (refreshLayout != null && !refreshLayout.isRefreshing) {
                            refreshLayout.autoRefresh()
                            backAdapter?.getSdFragment()?.setRefreshed(true)
                        }
                    }
                }
                binding.tvDate.text = sdDateText
                // sdEvents must hold an entry at sdEventIndex, or this throws.
                binding.tvEvent.text = sdEvents[sdEventIndex]
                binding.viewPager.setCurrentItem(1, true)
            }
            if (binding.clFilterPanel.visibility == View.VISIBLE) {
                binding.clFilterPanel.visibility = View.GONE
            }
        } else if (v === bind.tvBackLive) { // 回到实时播放
            // Returning to live clears the item highlights in both lists and redraws every row. It
            // pauses cloud video, swaps back to the player and drops the SD index.
            playMode = 0
            bindCurrentPlayer()
            postResetMoving()
            updateLiveTextLayout()
            if (binding.player.isTalking()) {
                binding.player.liveStopTalk(null)
            }
            if (binding.player.isPlaybackPlaying()) {
                binding.player.stopPlayback()
            }
            cloudDatas.forEach {
                it.isClicked = false
            }
            cloudAdapter?.let { cloudAdapter ->
                cloudAdapter.notifyItemRangeChanged(0, cloudAdapter.data.size)
            }
            dataBackSdList.forEach {
                it.isItemSwitched = false
            }
            sdAdapter?.let {
                it.notifyItemRangeChanged(0, it.data.size)
            }
            if (binding.videoView.visibility == View.VISIBLE) {
                binding.videoView.pause()
            }
            binding.player.visibility = View.VISIBLE
            binding.videoView.visibility = View.GONE
            sdPlayIndex = -1
            updateLiveControls(true)

            if (!isPortrait) {
                applyLandscapeLayout()

                val backLayoutParams = binding.ivFullBack.layoutParams as ConstraintLayout.LayoutParams
                // playMode was set to 0 above, so the back button here is tied to clPlayer.
                backLayoutParams.leftToLeft =
                    (if (playMode != 0 && playMode != 1) binding.videoView else binding.clPlayer).id
                binding.ivFullBack.layoutParams = backLayoutParams
            } else if (!isDetailedOpen && binding.clLiveBottomContent.findViewById<ConstraintLayout?>(R.id.cl_splicing_playback_ruler) != null) {
                binding.clPlaybackRuler.visibility = View.GONE
            }
            // restoreLiveControls runs 500 ms later, after the layout changes above.
            handler.postDelayed({ restoreLiveControls(this) }, 500L)
        } else if (v === bind.ivLiveRecord || v === bind.ivFullLiveRecord) { // 录像按钮
            // isLivePlaying() is compared with false, so a null result does not stop recording.
            if (bind.player.isLivePlaying() == false) {
                return
            }
            //录像中则停止录像，否则开始录像
            if (binding.player.isLiveRecording()) {
                resetRecordUi()
            } else {
                val path = UtilFile.getSavePath()
                // The file name is channel_deviceId_currentMillis.record.mp4, inside the media
                // folder.
                val video = "$channel" + "_" + getUserDevice().device.id + "_" + System.currentTimeMillis() + ".record.mp4"
                val player = binding.player
                // The record UI switches on only when startRecord reports success.
                if (player.startRecord(path, video, createRecordListener(path, video))) {
                    binding.tvRecordTime.text = "00:00:00"
                    binding.ivLiveRecord.setImageResource(R.mipmap.mip_stream_record_on)
                    binding.ivFullLiveRecord.setImageResource(R.mipmap.mip_stream_full_record_on)
                }
            }
        } else if (v === bind.ivLiveSnap || v === bind.ivFullLiveSnap) { // 实时播放抓拍
            if (bind.player.isLivePlaying() == false) {
                return
            }
            // A tap is ignored while isSnapshotTaken is set. This method only sets the flag and
            // never clears it.
            if (!isSnapshotTaken) {
                isSnapshotTaken = true
                // Locale.ENGLISH keeps %d as ASCII digits whatever the device locale.
                val snapshotFilename = String.format(
                    Locale.ENGLISH,
                    "%s%s%d_%d_%d%s",
                    UtilFile.getSavePath(),
                    File.separator,
                    channel,
                    getUserDevice().device.id,
                    System.currentTimeMillis(),
                    ".snap.png"
                )
                binding.player.snapshot(snapshotFilename) { code, msg ->
                    onLiveSnapResult(this, snapshotFilename, code, msg)
                }
            }
        } else if (v === bind.tvDate) {
            // 选择日期,打开日期弹窗
            if (dateDialog == null) {
                dateDialog = DialogDate(true)
            }
            // One date dialog serves both tabs; dateRetryCount picks the cloud (0) or SD data.
            dateDialog?.setDates(
                if (dateRetryCount == 0) cloudDates else getSdDates(),
                if (dateRetryCount == 0) cloudDateTime else sdDateTime
            )
            dateDialog?.setViewClick { view -> onDateDialogClick(this, view) }
            if (dateDialog?.isAdded == false) dateDialog?.show(
                supportFragmentManager,
                SplicingAct::class.java.name
            )
        } else if (v === bind.tvEvent) {
            // 选择事件,打开事件弹窗
            if (eventDialog == null) {
                eventDialog = DialogEvent(true)
            }
            eventDialog?.setEvents(
                if (dateRetryCount == 0) getCloudEvents() else sdEvents,
                if (dateRetryCount == 0) cloudEventIndex else sdEventIndex
            )
            eventDialog?.setViewClickListener { view -> onEventDialogClick(this, view) }
            if (eventDialog?.isAdded == false) eventDialog?.show(
                supportFragmentManager,
                SplicingAct::class.java.name
            )
        } else if (v === bind.tvBuyFlow) {
            //购买流量
            showBuy4gCloudDialog()
        } else if (v === bind.ivCloseBuyFlow) {
            bind.tvBuyFlow.visibility = View.GONE
            binding.ivCloseBuyFlow.visibility = View.GONE
        } else if (v === bind.videoView || v === bind.player) { //单击显示和隐藏界面
            updateControlVisibility()
        } else if (v === bind.ivFilterOpen) {
            if (bind.clFilterPanel.visibility == View.GONE) {
                binding.clFilterPanel.visibility = View.VISIBLE
            }
        } else if (v === bind.clPtz || v === bind.ivPtzCollapse) { // 云台面板展开与收起
            // 36dp is the collapsed width and 130dp the expanded one. Taps on an expanded panel
            // and collapse taps on a collapsed one do nothing.
            val num: Int
            if (v === bind.clPtz) {
                if (bind.clPtz.width > SizeUtils.dp2px(36F)) {
                    return
                }
                num = SizeUtils.dp2px(130F)
                // Expanding cancels the pending ptzCollapseMsg so the panel is not collapsed
                // mid-use.
                handler.removeMessages(ptzCollapseMsg)
            } else {
                if (bind.clPtz.width <= SizeUtils.dp2px(36F)) {
                    return
                }
                num = SizeUtils.dp2px(36F)
                binding.ivPtzCollapse.visibility = View.GONE
            }

            // The animation starts from the current width, so a tap during an earlier animation
            // continues from where it is.
            val valueAnimator1 = ValueAnimator.ofInt(binding.clPtz.width, num)
            valueAnimator1.addUpdateListener { valueAnimator ->
                onPtzAnimUpdate(this, num, v, valueAnimator)
            }
            valueAnimator1.duration = 250L
            valueAnimator1.start()
        } else if (v === bind.tvCloudRefresh) { //云存储首页刷新
            // A refresh label showing the loading text means a load is already running, so no
            // second one starts.
            if (bind.tvCloudRefresh.text != getString(R.string.loading)) {
                loadCloudDatas(1)
            }
        } else if (v === bind.ivDetailedOpen || v === bind.ivFullDetailedOpen) {
            // 切换详情布局
            isDetailedOpen = !isDetailedOpen
            UtilLog.debug(SplicingAct::class.java.name, " click isDetailedOpen : $isDetailedOpen")

            val oldHeight = binding.clLivePlay.height
            val newHeight1: Int
            val newHeight2: Int
            if (isDetailedOpen) {
                newHeight1 = binding.clLivePlay.height + bottomContentHeight
                newHeight2 = binding.clSplicingContent.height
            } else {
                newHeight1 = binding.clLivePlay.height + binding.clSplicingContent.height
                newHeight2 = bottomContentHeight
            }

            // The two formulas undo each other if the other heights stay the same between taps.
            // Example: clLivePlay 400, bottomContentHeight 150, clSplicingContent 300. Opening
            // gives 400 + 150 - 300 = 250, and closing from 250 gives 250 + 300 - 150 = 400 again.
            val newHeight = newHeight1 - newHeight2

            // gestureBinder must be set before this button can be tapped, or the !! throws.
            // The scale is read once here and passed to every animation frame.
            val binder = gestureBinder!!
            val scale = binder.getScale()
            // This one flag is shared by every frame of this animation only; each toggle gets a
            // fresh one.
            val isAnimating = AtomicBoolean(false)
            val slideAnimator = ValueAnimator.ofInt(oldHeight, newHeight)
            slideAnimator.addUpdateListener { valueAnimator ->
                onDetailedAnimUpdate(this, isAnimating, newHeight, scale, valueAnimator)
            }
            slideAnimator.duration = 200L
            slideAnimator.start()

            val clone3 = ConstraintSet()
            clone3.clone(binding.clLivePlay)
            clone3.connect(
                R.id.cl_jw_big_play, ConstraintSet.TOP,
                if (isDetailedOpen) ConstraintSet.PARENT_ID else R.id.tv_splicing_lives, ConstraintSet.TOP
            )
            clone3.clear(R.id.ll_live_play_linkage, ConstraintSet.BOTTOM)
            clone3.connect(
                R.id.ll_live_play_linkage, ConstraintSet.BOTTOM,
                if (isDetailedOpen) ConstraintSet.PARENT_ID else R.id.iv_zoom_anim,
                if (isDetailedOpen) ConstraintSet.BOTTOM else ConstraintSet.TOP
            )
            // In live mode, closing details while the stream plays restores the live overlay.
            // Opening always hides it. Closing while not playing leaves visibility as it was.
            if (playMode == 0) {
                if (!isDetailedOpen && binding.player.isLivePlaying() == true) {
                    // This condition is true only for a non-host with an authConfig, and then the
                    // PTZ panel shows only if authConfig.ptz is 1. Hosts, and non-hosts without an
                    // authConfig, always get the PTZ panel.
                    if (!getUserDevice().isHost() && (getUserDevice().isHost() || getUserDevice().authConfig != null)) {
                        if (!getUserDevice().isHost()) {
                            val authConfig = getUserDevice().authConfig
                            if (authConfig != null && authConfig.ptz == 1) {
                                clone3.setVisibility(binding.clPtz.id, View.VISIBLE)
                            }
                        }
                    } else {
                        clone3.setVisibility(binding.clPtz.id, View.VISIBLE)
                    }
                    clone3.setVisibility(binding.ivQualityPanel.id, View.VISIBLE)
                    clone3.setVisibility(binding.ivHideControls.id, View.VISIBLE)
                    clone3.setVisibility(binding.llLiveTools.id, View.VISIBLE)
                } else if (isDetailedOpen) {
                    clone3.setVisibility(binding.clPtz.id, View.GONE)
                    clone3.setVisibility(binding.ivQualityPanel.id, View.GONE)
                    clone3.setVisibility(binding.ivHideControls.id, View.GONE)
                    clone3.setVisibility(binding.llLiveTools.id, View.GONE)
                }
            } else if (binding.groupPlayback.visibility == View.VISIBLE) {
                clone3.setVisibility(binding.groupPlayback.id, View.GONE)
            }
            clone3.applyTo(binding.clLivePlay)

            // Open: the bottom bar becomes a 190dp wrap-content strip with a 6dp bottom margin.
            // Closed: it goes back to full width with the fixed bottomContentHeight.
            val bottomSet = ConstraintSet()
            bottomSet.clone(binding.clLiveBottom)
            bottomSet.setMargin(
                R.id.cl_splicing_live_bottom_content, ConstraintSet.BOTTOM,
                if (isDetailedOpen) SizeUtils.dp2px(6F) else 0
            )
            bottomSet.constrainHeight(
                R.id.cl_splicing_live_bottom_content,
                if (isDetailedOpen) ConstraintSet.WRAP_CONTENT else bottomContentHeight
            )
            bottomSet.constrainWidth(
                R.id.cl_splicing_live_bottom_content,
                if (isDetailedOpen) SizeUtils.dp2px(190F) else ConstraintSet.MATCH_CONSTRAINT
            )
            bottomSet.applyTo(binding.clLiveBottom)

            val contentSet = ConstraintSet()
            contentSet.clone(binding.clLiveBottomContent)
            // Open chains snap, speak, record from left to right. The details button's left edge
            // is tied to the parent's right edge plus 100dp, which puts it past the right side.
            // Closed chains speak, snap, record, then the details button 22dp from the end.
            if (isDetailedOpen) {
                contentSet.setMargin(R.id.iv_splicing_live_speak, ConstraintSet.LEFT, 0)
                contentSet.setMargin(R.id.iv_splicing_live_speak, ConstraintSet.START, 0)
                contentSet.clear(R.id.iv_splicing_live_speak, ConstraintSet.START)
                contentSet.connect(
                    R.id.iv_splicing_live_speak, ConstraintSet.LEFT,
                    R.id.iv_splicing_live_snap, ConstraintSet.RIGHT
                )
                contentSet.connect(
                    R.id.iv_splicing_live_speak, ConstraintSet.RIGHT,
                    R.id.iv_splicing_live_record, ConstraintSet.LEFT
                )
                contentSet.connect(
                    R.id.iv_splicing_live_snap, ConstraintSet.LEFT,
                    ConstraintSet.PARENT_ID, ConstraintSet.LEFT
                )
                contentSet.connect(
                    R.id.iv_splicing_live_snap, ConstraintSet.RIGHT,
                    R.id.iv_splicing_live_speak, ConstraintSet.LEFT
                )
                contentSet.connect(
                    R.id.iv_splicing_live_record, ConstraintSet.LEFT,
                    R.id.iv_splicing_live_speak, ConstraintSet.RIGHT
                )
                contentSet.connect(
                    R.id.iv_splicing_live_record, ConstraintSet.RIGHT,
                    ConstraintSet.PARENT_ID, ConstraintSet.RIGHT
                )
                contentSet.connect(
                    R.id.iv_play_detailed_open, ConstraintSet.LEFT,
                    ConstraintSet.PARENT_ID, ConstraintSet.RIGHT
                )
                contentSet.setMargin(R.id.iv_play_detailed_open, ConstraintSet.LEFT, SizeUtils.dp2px(100F))
                contentSet.clear(R.id.iv_play_detailed_open, ConstraintSet.END)
                contentSet.setMargin(R.id.iv_play_detailed_open, ConstraintSet.END, 0)

                contentSet.setMargin(R.id.v_splicing_live_bottom_bg, ConstraintSet.TOP, SizeUtils.dp2px(7F))
                contentSet.setMargin(R.id.v_splicing_live_bottom_bg, ConstraintSet.BOTTOM, SizeUtils.dp2px(7F))

            } else {
                contentSet.setMargin(R.id.iv_splicing_live_speak, ConstraintSet.START, SizeUtils.dp2px(20F))
                contentSet.clear(R.id.iv_splicing_live_speak, ConstraintSet.LEFT)
                contentSet.connect(
                    R.id.iv_splicing_live_speak, ConstraintSet.START,
                    ConstraintSet.PARENT_ID, ConstraintSet.START
                )
                contentSet.connect(
                    R.id.iv_splicing_live_speak, ConstraintSet.RIGHT,
                    R.id.iv_splicing_live_snap, ConstraintSet.LEFT
                )
                contentSet.connect(
                    R.id.iv_splicing_live_snap, ConstraintSet.LEFT,
                    R.id.iv_splicing_live_speak, ConstraintSet.RIGHT
                )
                contentSet.connect(
                    R.id.iv_splicing_live_snap, ConstraintSet.RIGHT,
                    R.id.iv_splicing_live_record, ConstraintSet.LEFT
                )
                contentSet.connect(
                    R.id.iv_splicing_live_record, ConstraintSet.LEFT,
                    R.id.iv_splicing_live_snap, ConstraintSet.RIGHT
                )
                contentSet.connect(
                    R.id.iv_splicing_live_record, ConstraintSet.RIGHT,
                    R.id.iv_play_detailed_open, ConstraintSet.LEFT
                )
                contentSet.connect(
                    R.id.iv_play_detailed_open, ConstraintSet.LEFT,
                    R.id.iv_splicing_live_record, ConstraintSet.RIGHT
                )
                contentSet.setMargin(R.id.iv_play_detailed_open, ConstraintSet.LEFT, 0)
                contentSet.connect(
                    R.id.iv_play_detailed_open, ConstraintSet.END,
                    ConstraintSet.PARENT_ID, ConstraintSet.END
                )
                contentSet.setMargin(R.id.iv_play_detailed_open, ConstraintSet.END, SizeUtils.dp2px(22F))

                contentSet.setMargin(R.id.v_splicing_live_bottom_bg, ConstraintSet.TOP, 0)
                contentSet.setMargin(R.id.v_splicing_live_bottom_bg, ConstraintSet.BOTTOM, 0)
            }
            if (!isDetailedOpen && playMode != 0) {
                binding.clLiveBottomContent.visibility = View.GONE
            }

            // Opening details moves the playback ruler from the bottom controls into
            // clSplicingContent. The findViewById check makes the move happen only once.
            // removeView must come before addView, because a view with a parent makes addView
            // throw IllegalStateException. Index 0 puts the ruler first in drawing order, under
            // the other children.
            if (isDetailedOpen) {
                // 将回放时间轴移到播放区域
                if (binding.clLiveBottomContent.findViewById<ConstraintLayout?>(R.id.cl_splicing_playback_ruler) != null) {
                    binding.clLiveBottomContent.removeView(binding.clPlaybackRuler)
                    binding.clSplicingContent.addView(binding.clPlaybackRuler, 0)
                    val clone32 = ConstraintSet()
                    clone32.clone(binding.clSplicingContent)
                    clone32.clear(R.id.cl_splicing_playback_ruler, ConstraintSet.TOP)
                    clone32.clear(R.id.cl_splicing_playback_ruler, ConstraintSet.BOTTOM)
                    clone32.constrainHeight(R.id.cl_splicing_playback_ruler, ConstraintSet.WRAP_CONTENT)
                    clone32.connect(R.id.cl_splicing_playback_ruler, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                    clone32.connect(R.id.cl_splicing_playback_ruler, ConstraintSet.TOP, R.id.cl_splicing_stat_bar, ConstraintSet.BOTTOM)
                    clone32.setMargin(R.id.cl_splicing_playback_ruler, ConstraintSet.RIGHT, 0)
                    clone32.applyTo(binding.clSplicingContent)
                }
                if (playMode != 0) {
                    binding.clLiveBottom.visibility = View.GONE
                }
                if (playMode == 0) {
                    binding.clPlaybackRuler.visibility = View.VISIBLE
                }
            }
            // beginDelayedTransition must run before applyTo so the new constraints animate over
            // 200 ms instead of jumping.
            TransitionManager.beginDelayedTransition(binding.clLiveBottomContent, AutoTransition().setDuration(200L))
            contentSet.applyTo(binding.clLiveBottomContent)

            // Closing moves the ruler back only in playback modes; in live mode it stays in the
            // content area. The ruler then gets the fixed bottomContentHeight and sits 22dp left
            // of the details button.
            if (!isDetailedOpen) {
                if (playMode != 0) {
                    // 将回放时间轴移回底部控件区域
                    if (binding.clSplicingContent
                            .findViewById<ConstraintLayout?>(R.id.cl_splicing_playback_ruler) != null
                    ) {
                        binding.clSplicingContent.removeView(binding.clPlaybackRuler)
                        binding.clLiveBottomContent.addView(binding.clPlaybackRuler)
                        val set = ConstraintSet()
                        set.clone(binding.clLiveBottomContent)
                        set.clear(R.id.cl_splicing_playback_ruler, ConstraintSet.TOP)
                        set.clear(R.id.cl_splicing_playback_ruler, ConstraintSet.BOTTOM)
                        set.constrainHeight(R.id.cl_splicing_playback_ruler, bottomContentHeight)
                        set.connect(
                            R.id.cl_splicing_playback_ruler, ConstraintSet.RIGHT,
                            R.id.iv_play_detailed_open, ConstraintSet.LEFT
                        )
                        set.setMargin(R.id.cl_splicing_playback_ruler, ConstraintSet.RIGHT, SizeUtils.dp2px(22F))
                        set.applyTo(binding.clLiveBottomContent)
                    }
                }
                binding.clLiveBottom.visibility = View.VISIBLE
                binding.clLiveBottomContent.visibility = View.VISIBLE
            }
        } else if (v === bind.ivQualityPanel || v === bind.ivFullQualityPanel) { //流畅清晰
            // Animates 0→1 to open or 1→0 to close over 250 ms. isActive flips only after the
            // animator starts, so target is based on the old state.
            val num = SizeUtils.dp2px(510F)
            val target = if (isActive) 0f else 1f
            val ofFloat = ValueAnimator.ofFloat(if (!isActive) 0f else 1f, target)
            ofFloat.addUpdateListener { valueAnimator ->
                onQualityAnimUpdate(this, num, target, valueAnimator)
            }
            ofFloat.duration = 250L
            ofFloat.start()

            isActive = !isActive
        } else if (v === bind.ivFullHideControls || v === bind.ivHideControls) { //隐藏与显示
            isControlsHidden = !isControlsHidden
            updateControlsHidden()
        } else if (v === bind.ivSdSnap) { //回放抓拍
            // SD snapshot and record work only while SD playback runs; otherwise a tip is shown.
            if (bind.player.isPlaybackPlaying() == false) {
                UtilToast.show(getString(R.string.sd_record_play_tips))
                return
            }
            if (!isSnapshotTaken) {
                isSnapshotTaken = true
                val snapshotFilename = String.format(
                    Locale.ENGLISH,
                    "%s%s%d_%d_%d%s",
                    UtilFile.getSavePath(),
                    File.separator,
                    channel,
                    getUserDevice().device.id,
                    System.currentTimeMillis(),
                    ".snap.png"
                )
                binding.player.snapshot(snapshotFilename) { code, msg ->
                    onSdSnapResult(this, snapshotFilename, code, msg)
                }
            }
        } else if (v === bind.ivSdRecord) { //回放录像
            if (bind.player.isPlaybackPlaying() == false) {
                UtilToast.show(getString(R.string.sd_record_play_tips))
                return
            }
            //如果在录像中则停止录像;否则开始录像
            if (binding.player.isPlaybackRecording()) {
                stopSdRecord()
            } else {
                // The saved-segment list is cleared before each new SD recording.
                sdRecordSaveList.clear()
                if (startRecording()) {
                    binding.tvRecordTime.text = "00:00:00"
                    binding.ivSdRecord.setImageResource(R.mipmap.mip_stream_record_on)
                }
            }
        } else if (v === bind.clFlowManage) { //流量管理
            //非主人设备需要有设置权限
            if (!getUserDevice().isHost() && (getUserDevice().isHost() || getUserDevice().authConfig != null)) {
                if (getUserDevice().isHost()) {
                    return
                }
                val config = getUserDevice().authConfig
                if (config == null || config.setting != 1) {
                    return
                }
            }
            // The flow menu is found by comparing titles with the localized string. If no title
            // matches, the dialog does not open.
            val menuIndex = allSettingMenus.indexOfFirst { allSettingMenu ->
                allSettingMenu.title == getString(R.string.setting_consumption)
            }
            if (menuIndex > -1) {
                showAllSettingDialog()
                allSettingDialog?.setSelectIndex(menuIndex)
                if (allSettingDialog?.isAdded == false) allSettingDialog?.show(
                    supportFragmentManager,
                    SplicingAct::class.java.name
                )
            }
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
        setActivity(R.id.toolbar, true)
        // Saved state takes precedence over the intent extras. The jump-from-main flag is read
        // only from the intent, so after a restore it keeps its default of false.
        val userDevice = if (savedInstanceState != null) {
            channelId = savedInstanceState.getLong("EXTRA_USER_ID")
            savedInstanceState.getSerializable("EXTRA_USER_DEVICE") as UserDevice?
        } else {
            channelId = intent.getLongExtra("EXTRA_USER_ID", 0)
            val serializable = intent.getSerializableExtra("EXTRA_USER_DEVICE") as UserDevice?
            hasPendingUpdate = intent.getBooleanExtra("STREAMACT_IS_JUMP_FROM_MAIN_DEV", false)
            serializable
        }
        // The activity finishes before `device` is assigned, because every later step reads the
        // lateinit `device` through getUserDevice().
        if(userDevice==null) {
            finish()
            return
        }
        device=userDevice
        //is4G
        audioOff= getUserDevice().device.is4G()

        // The SIM package check runs only when audioOff is set from is4G() and the device
        // ownership equals 0.
        if(audioOff && getUserDevice().device.getOwnership()==0){
            checkSimPackage()
        }

        // When ComMainAct is alive, its user id replaces whichever channelId came from saved state
        // or the intent. initPlayer below receives this final value.
        val act = UtilActivity.getInstance().findActivity("ComMainAct")
        if (act != null) {
            channelId = (act as ComMainAct).getUser().getId()
        }
        updateRegionViews()
        // Show the cloud expiry notice when the cloud service has expired or expires within three days
        if (!UtilConst.isCloudTipHidden && getUserDevice().isHost() && getUserDevice().device.getLastCloudEndTime() != 0L) {
            // The cloud end time is in seconds, so it is compared with the current time in seconds
            // and multiplied by 1000 only for date formatting. For example, an end time two days
            // ahead leaves 172800 s, which is below 259200, so the "will expire" notice shows that
            // date.
            val nowSeconds = System.currentTimeMillis() / 1000
            if (getUserDevice().device.getLastCloudEndTime() - nowSeconds <= 0) {
                binding.textViewEight.setText(getString(R.string.cloud_expire_des))
                binding.textViewEight.setVisibility(View.VISIBLE)
                binding.imageFive.setVisibility(View.VISIBLE)
            } else {
                val rs = getUserDevice().device.getLastCloudEndTime() - nowSeconds
                // 3 * 24 * 3600 = 259200 seconds, which is three days.
                if (rs < 3 * 24 * 3600) {
                    binding.textViewEight.setText(String.format(
                        getString(R.string.cloud_will_expire_des),
                        SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(getUserDevice().device.getLastCloudEndTime() * 1000)
                    ))
                    binding.textViewEight.setVisibility(View.VISIBLE)
                    binding.imageFive.setVisibility(View.VISIBLE)
                }
            }
        }

        checkEquipmentUp()

        clickView(
            binding.appImageTwo,
            binding.layoutFifteen,
            binding.imageThirteen,
            binding.appImageFive,
            binding.appImageThirteen,
            binding.appTextViewTwo,
            binding.appTextViewOne,
            binding.appImageSixteen,
            binding.appImageSeven,
            binding.appImageEight,
            binding.textViewSeven,
            binding.imageEight,
            binding.imageNine,
            binding.button,
            binding.appImageFour,
            binding.appImageEleven,
            binding.appImageNine,
            binding.appImageSeventeen,
            binding.appImageTwentyOne,
            binding.appImageEighteen,
            binding.layoutTwentyOne,
            binding.textViewEight,
            binding.imageFive,
            binding.layoutThree,
            binding.layoutFour,
            binding.videoView,
            binding.nPlayer,
            binding.layoutSixteen,
            binding.firstRocker,
            binding.imageSix,
            binding.layoutFive,
            binding.imageFour,
            binding.imageTwenty,
            binding.imageSeven,
            binding.appImageTwenty,
            binding.appImageNineteen,
            binding.layoutEight,
            binding.imageFifteen,
            binding.imageSixteen
        )
        binding.ivSplicingLiveFullSpeak.clicks()
            .throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(object : Consumer<Any> {
                override fun accept(v: Any) {
                    onSdRefresh(act@ this@SplicingAct)
                }
            })
        binding.ivSplicingLiveSpeak.clicks().throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(object : Consumer<Any> {
                override fun accept(v: Any) {
                    onSdRefresh(act@ this@SplicingAct)
                }
            })

        initSeekBar()
        // Both live labels start with the count of 1.
        binding.textViewThirteen.setText(String.format("%s: 1",getString(R.string.lives)))
        binding.textViewEleven.setText(String.format("%s: 1",getString(R.string.lives)))
        setupToolbarLayout()
        setupDatesAndPager()
        checkTalkAuth()

        // Gesture handling is bound 200 ms after onCreate, so touches in that window get no
        // gesture listeners.
        binding.layoutSix.postDelayed({
            initGestureViewBinder(act@ this@SplicingAct)
        }, 200)

        binding.nPlayer.initPlayer(channelId,getUserDevice().device.getTid(),getUserDevice().device.getProductId(),getUserDevice().device.getTVersion())

        createNLivePlayer()
        setupPlaybackListener()
        NIot.addModelListener(getModelListener(), getUserDevice().device.getTVersion())
        setupSeekListeners()
        initAllSettingMenus()
        CallbackNetwork.subscribeListener(netStatListener)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The default of 15 applies when no battery protect percent has been stored.
        batteryProtectPercent = UtilSharedPre.getInt("SHARE_GETBATTERYPROTECTPERCENT_", 15)
        // Queued on the view, so the play toggle runs after onCreate has finished and every
        // listener above is registered.
        binding.layoutFour.post {
            clickPlayToggle(act@ this@SplicingAct)
        }
    }

    override fun onResume() {
        super.onResume()
        // AutoSize density. A squat portrait window with a ratio below 1.5 (for example 1200x1600
        // = 1.33) is based on a height of 736. A tall one (for example 1080x2340 = 2.17) is based
        // on a width of 414. Landscape is based on a width of 736.
        if (isPortrait) {
            val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
            if (metrics.bounds.height() * 1f / metrics.bounds.width() < 1.5) {
                AutoSize.autoConvertDensity(this, 736f, false)

            } else {
                AutoSize.autoConvertDensity(this, 414f, true)
            }
        } else {
            AutoSize.autoConvertDensity(this, 736f, true);
        }

        // Playback is restored only when both flags are false. isAutoScroll starts true, so the
        // first onResume after onCreate skips this block; later resumes run it.
        if (!isAutoScroll && !talkPending) {
            // isFullscreen was set in onStop when the video view or player was playing, so the
            // video view restarts only if it was playing before the stop.
            if (playMode == 2 && isFullscreen) {
                binding.videoView.start()
                binding.appImageTwentyOne.setImageResource(R.drawable.vector_ijk_pause)
                val currentPosition = binding.videoView.currentPosition
                binding.secondTextView.setText(UtilTime.formatDuration(currentPosition, true))
                binding.seekBar.setProgress(currentPosition)
                handler.sendEmptyMessageDelayed(initialWidth, 1000)
            } else if (playMode == 1) {
                handler.postDelayed({
                    updatePlayerData(act@ this@SplicingAct)
                }, 500)
            } else if (playMode == 0) {
                handler.postDelayed({
                    pausePlayerView(act@ this@SplicingAct)
                }, 500)
            }
        }
        if (isFullscreen2) {
            restoreCloudState()
        }
        // These flags hold for one resume only. They are cleared on every onResume, whichever
        // branch ran.
        isFullscreen2 = false
        talkPending = false
        isAutoScroll = false
        isFullscreen = false
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.putLong("EXTRA_USER_ID", channelId)
        outState.putSerializable("EXTRA_USER_DEVICE", getUserDevice())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("EXTRA_USER_ID", channelId)
        outState.putSerializable("EXTRA_USER_DEVICE", getUserDevice())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        UtilLog.debug(
            SplicingAct::class.java.name,
            "onConfigurationChanged orientation: " + newConfig.orientation + " , isPortrait : " + isPortrait
        )
        val newPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        // If the orientation has not flipped, only the splicing layout is refreshed after 110 ms.
        // A real flip updates isPortrait first, then rebuilds the layout and closes both setting
        // dialogs.
        if (isPortrait == newPortrait) {
            binding.layoutTen.postDelayed({
                updateSplicingLayout(this)
            }, 110)
        } else {
            isPortrait = newPortrait
            updateLayoutForOrientation()
            dismissAllSettingDialog()
            // dismiss() is called only when the dialog is added, so a dialog that was never shown
            // is left alone.
            if (quickSettingDialog != null && quickSettingDialog!!.isAdded()) {
                quickSettingDialog?.dismiss()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        talkPending = false
        dismissAllSettingDialog()
        if (quickSettingDialog != null && quickSettingDialog!!.isAdded()) {
            quickSettingDialog?.dismiss()
        }
        stopCloudPlayback()
        resetRecordUi()
        stopTalkIfNeeded(true)
        // This records that playback was active at stop time, and onResume reads it to restart the
        // video view.
        if (binding.videoView.isPlaying() || binding.nPlayer.isPlaying() == true) {
            isFullscreen = true
        }
        // A hidden video view is not paused; the progress bar is shown instead.
        if (binding.videoView.getVisibility() != View.VISIBLE) {
            binding.progressBar.setVisibility(View.VISIBLE)
        } else {
            binding.videoView.pause()
            binding.appImageTwentyOne.setImageResource(R.drawable.vector_ijk_play)
        }
        binding.secondGroup.setVisibility(View.GONE)
        binding.imageTwenty.setVisibility(View.GONE)
        binding.imageSixteen.setVisibility(View.GONE)
        binding.textViewNine.setVisibility(View.GONE)
        binding.appImageSixteen.setVisibility(View.GONE)
        if (isControlsHidden) {
            binding.layoutEleven.setVisibility(View.GONE)
        }
        // Recording and audio are closed on every stop so that neither continues while the
        // activity is not visible.
        if (binding.nPlayer.isRecording()) {
            binding.nPlayer.stopRecord(true)
        }
        if (binding.nPlayer.isTalking()) {
            binding.nPlayer.liveStopTalk(null)
        }
    }

    override fun onDestroy() {
        // Each disposable and animator is cancelled only if it exists and is still active. A null
        // field is skipped.
        disposable?.let {
            if (!it.isDisposed()) {
                it.dispose()
            }
        }
        timerDisposable?.let {
            if (!it.isDisposed()) {
                it.dispose()
            }
        }
        animator?.let {
            if (it.isStarted() || it.isRunning()) {
                it.cancel()
            }
        }
        animator2?.let {
            if (it.isStarted() || it.isRunning()) {
                it.cancel()
            }
        }
        positionAnimator?.let {
            if (it.isStarted() || it.isRunning()) {
                it.cancel()
            }
        }
        bufferDisposable?.let {
            if (!it.isDisposed()) {
                it.dispose()
            }
        }
        // The ratio is stored per device tid: 1 when downY equals 1f, otherwise 0.
        if (this::userDevice.isInitialized) getUserDevice()?.device?.let { device ->
            val key = "SHARE_ASPECT_RATIO_" + device.getTid()
            val ratio = if (downY==1f) 1 else 0
            UtilSharedPre.putInt(key, ratio)
        }
        // This drops the delayed posts from onResume and any pending messages, so none of them run
        // against released views.
        handler.removeCallbacksAndMessages(null)
        CallbackNetwork.unSubscribeListener(netStatListener)
        dismissLoading()
        dismissDialogs()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        NIot.removeModelListener(getModelListener())
        // When audioOff is set, the video view is released only if getCanBuyCloud() equals 1.
        // Otherwise it is always released.
        if(audioOff){
            getUserDevice()?.device?.let {
                if(it.getCanBuyCloud()==1) {
                    binding.videoView.stopPlayback()
                    binding.videoView.release(true)
                }
            }
        }else {
            binding.videoView.stopPlayback()
            binding.videoView.release(true)
        }
        // The player is stopped before it is released.
        binding.nPlayer.stopPlay(true)
        binding.nPlayer.release()
        UtilLog.debug(SplicingAct::class.java.name, "onDestroy ------")
        // super.onDestroy runs last, so the views and the player are torn down while the binding
        // is still in use.
        super.onDestroy()
    }

    fun getPropertyData(): PropertyData? {
        return binding.nPlayer.getCurPropertyData()
    }

    fun getNPlayer(): NPlayer {
        return binding.nPlayer
    }

    // Drives the playback progress, hides overlays and stops the stream after the time limit.
    private class MyHandler(activity: SplicingAct) : Handler(Looper.getMainLooper()) {
        private val activityRef: WeakReference<SplicingAct> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The handler holds the activity only weakly, so a message arriving after the activity
            // is gone is dropped.
            val act = activityRef.get() ?: return
            when (msg.what) {
                // This tick reposts itself every second, so the labels keep updating until the
                // message is removed.
                act.initialWidth -> {
                    val position = act.b?.z?.currentPosition
                    if (position != null) {
                        act.b?.z0?.text = UtilTime.formatDuration(position.toLong(), true)
                        act.b?.B0?.progress = position
                        if (act.rulerSelectedIndex != -1) {
                            // The position is in milliseconds and is rounded to whole seconds. For
                            // example, 61500 becomes 62, which is added to pageSize.
                            act.b?.F0?.setTimeIndex(act.pageSize + (position * 1.0f / 1000).roundToInt())
                        }
                    }

                    act.mainHandler.sendEmptyMessageDelayed(act.initialWidth, 1000)
                }

                act.hideControlsMsg -> {
                    act.b?.v0?.visibility = View.GONE
                }

                act.refreshMsg -> {
                    act.b?.s0?.visibility = View.GONE
                }

                act.checkMsgWhat -> {
                    // At most three reloads are scheduled, each one second later. The counter
                    // still grows past three, so later messages do nothing.
                    if (act.reloadRetryCount < 3) {
                        ThreadUtils.runOnUiThreadDelayed({
                            act.resetAndRefresh()
                        }, 1000)
                    }
                    act.reloadRetryCount++
                }

                act.reloadMsg -> {
                    act.b?.w?.visibility = View.GONE
                    act.b?.R0?.visibility = View.GONE
                    act.b?.M?.visibility = View.GONE
                    act.b?.L?.visibility = View.GONE
                    act.b?.e1?.visibility = View.GONE
                    act.b?.P?.visibility = View.GONE
                    act.b?.v?.visibility = View.GONE
                    act.b?.T?.visibility = View.GONE
                    act.popupWindow?.dismiss()
                }

                act.viewId -> {
                    // Returning here without reposting ends the five-minute check, and so does
                    // returning when the link is down.
                    if (act.playState != 0) return
                    val player = act.b?.t0
                    if (player != null && !player.isConnected()) {
                        return
                    }
                    // Stop the stream once it has been playing for five minutes.
                    if ((System.currentTimeMillis() - act.timestamp).toInt() >= 300_000) {
                        act.stopAnimationAndReset()
                        act.refreshAll()
                        act.forwardConStop(true)
                        act.b?.t0?.stopLiveRecord(true)
                        if (act.isSdPlaying) {
                            act.b?.m?.visibility = View.GONE
                        }
                        act.b?.u?.visibility = View.VISIBLE
                        act.b?.a1?.setText(R.string.equipment_4g_time_tips)
                        act.b?.a?.visibility = View.VISIBLE
                        act.b?.a?.setText(R.string.play_again)
                        act.zoomLevel = 0
                    } else {
                        // Until the limit is reached, the elapsed time is checked again every five
                        // seconds.
                        act.mainHandler.sendEmptyMessageDelayed(act.viewId, 5000)
                    }
                }
            }
        }
    }

    // Loads the dates that have SD card recordings and marks them in the date wheel data.
    fun queryRecordDates() {
        if (b == null) return
        // The device locale is used only when the save label matches this text. Otherwise dates
        // are requested with English formatting.
        val currentLocale = if (getString(R.string.save) == "حفظ") {
            Locale.getDefault()
        } else {
            Locale.ENGLISH
        }
        // The range runs from 0 to one day past now (86,400,000 ms), so recordings from today are
        // included.
        b.t0.querySdDates(
            0L,
            System.currentTimeMillis() + 24 * 60 * 60 * 1000L,
            0,
            1000,
            currentLocale,
            object : OnResult1Listener<ArrayList<String>> {
                override fun onStart() {}

                override fun onError(code: Int, message: String) {
                    UtilLog.error(javaClass.name, "getSDDate error i : $code , s : $message")
                    if (cloudStatus2 == 0 && isSdMode && getUserDevice().device.canBuyCloud == 0 && b.o.visibility != View.VISIBLE) {
                        applyRefreshLayout(backAdapter?.getSdFragment()?.getRefreshLayout())
                        backAdapter?.getSdFragment()?.setSelectable(true)
                    }
                    // Errors retry at once, with no delay, up to three times. Code 8000 stops
                    // retries. This shares the cloudStatus2 counter with the empty-result retries
                    // below.
                    if (cloudStatus2 < 3 && code != 8000) {
                        cloudStatus2++
                        queryRecordDates()
                    }
                }

                override fun onSuccess(dates: ArrayList<String>) {
                    if (b == null) return
                    UtilLog.debug(javaClass.name, " getSDDate : $dates")
                    if (dates.size == 0) {
                        // An empty list is retried after 300 ms. Once the counter reaches 3, the
                        // refresh layout is shown instead.
                        if (cloudStatus2 < 3) {
                            cloudStatus2++
                            mainHandler.postDelayed({ queryRecordDates() }, 300)
                        } else if (cloudStatus2 == 3 && isSdMode && getUserDevice().device.canBuyCloud == 0 && b.o.visibility != View.VISIBLE) {
                            applyRefreshLayout(backAdapter?.getSdFragment()?.getRefreshLayout())
                            backAdapter?.getSdFragment()?.setSelectable(true)
                        }
                        return
                    }
                    sdDates.forEach { date ->
                        date.reset()
                    }
                    dates.forEach { s ->
                        val parts = s.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val year = parts[0].toInt()
                        val month = parts[1].toInt()
                        val day = parts[2].toInt()
                        var yearData = sdDates.find { it.year == year }
                        // A year that is not yet listed is appended. Months or days that cannot be
                        // found in its entries are skipped without marking.
                        if (yearData == null) {
                            yearData = DataWheelDate(year)
                            sdDates.add(yearData)
                        }
                        yearData.months.find { it.month == month }?.apply {
                            this.days.find { it.day == day }?.apply {
                                this.hasData = true
                            }
                            this.hasData = true
                        }
                    }
                    try {
                        // The last entry is taken as the most recent date, and UtilTime.getDayRange gives
                        // its start and end times at indexes 0 and 1.
                        deviceTid = dates.last()
                        if (isSdMode && getUserDevice().device.canBuyCloud == 0) {
                            b.V0.text = deviceTid
                        }
                        val latestTime = UtilTime.getDayRange(deviceTid)
                        sdStartTime = latestTime[0]
                        sdEndTime = latestTime[1]
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (isSdMode && getUserDevice().device.canBuyCloud == 0 && b.o.visibility != View.VISIBLE) {
                        applyRefreshLayout(backAdapter?.getSdFragment()?.getRefreshLayout())
                        backAdapter?.getSdFragment()?.setSelectable(true)
                    }
                    // This is set even when parsing the last date failed above.
                    sdDateLoaded = true
                }
            })
    }

    /**
     * Stops the progress tick and the hide message, then shows zero times and an empty seek bar.
     */
    fun resetPlayerUi() {
        // Without removing the tick first, its next run would overwrite the zeroed labels and
        // progress.
        mainHandler.removeMessages(initialWidth)
        mainHandler.removeMessages(hideControlsMsg)
        b.D0.setImageResource(R.drawable.vector_ijk_play)
        b.z0.text = UtilTime.formatDuration(0, true)
        b.w0.text = UtilTime.formatDuration(0, true)
        b.B0.max = 0
        b.B0.progress = 0
        b.v0.visibility = View.GONE
    }

    /**
     * Receives live-stream callbacks for SplicingAct and drives its views. Every callback returns
     * early once act.binding is null, so nothing touches the layout after it has been released.
     */
    internal class SplicingActLiveListener(
        private val act: SplicingAct
    ) : OnLiveStatusListener {
        //矫正动画需要的横向、纵向位移及其中较大的一个
        private var offsetX = 0f
        private var offsetY = 0f
        private var maxOffset = 0f
        //矫正前的缩放比例和需要改变的缩放差值
        private var previousScale = 0f
        private var scaleDelta = 0f

        override fun onLiveCount(lives: Int) {
            if (act.binding == null) return
            // The normal and full-screen labels show the same count.
            act.binding?.tvLives?.text = String.format(
                Locale.ENGLISH,
                "%s: %d",
                act.getString(R.string.lives),
                lives
            )
            act.binding?.tvLivesFull?.text = String.format(
                Locale.ENGLISH,
                "%s: %d",
                act.getString(R.string.lives),
                lives
            )
        }

        override fun onStatus(state: Int) {
            UtilLog.info(
                javaClass.name, "OnLiveStatusListener state $state"
            )
            // Status changes are only applied while playState is 0. Only states 2, 5 and 7 change the
            // UI; the others are only logged.
            if (act.binding == null || act.playState != 0) return
            when (state) {
                2 -> act.binding!!.loadingView.visibility = View.VISIBLE
                7 -> {
                    if (act.isFullScreen) {
                        act.binding!!.layoutTopTools.visibility = View.GONE
                        act.binding!!.layoutBottomTools.visibility = View.GONE
                        act.binding!!.layoutSideTools.visibility = View.GONE
                        act.binding!!.layoutExtraTools.visibility = View.GONE
                    }
                    act.binding!!.player.setConnected(false)
                    // The SD fragment is made selectable again only when no talk is pending, there are
                    // no cloud items and the fragment is not already selectable.
                    if (!act.talkPending && act.cloudList.size == 0
                        && act.backAdapter?.sdFragment?.isSelectable == false
                    ) {
                        act.backAdapter?.sdFragment?.refreshLayout?.let { refreshLayout ->
                            act.applyRefreshLayout(refreshLayout)
                        }
                        act.backAdapter?.sdFragment?.setSelectable(true)
                    }
                    act.retryDisposable?.let {
                        if (!it.isDisposed) {
                            it.dispose()
                        }
                    }
                    act.popupWindow?.let { popupWindow ->
                        if (popupWindow.isShowing) popupWindow.dismiss()
                    }
                    // This clears the message that state 5 posts with what = viewId when audio is off.
                    if (act.audioOff) act.mainHandler.removeMessages(act.viewId)
                    act.binding!!.player.liveStopTalk(null)
                    act.binding!!.ivSpeak.setImageResource(R.mipmap.mip_stream_speak_off)
                    act.binding!!.ivSpeakFull.setImageResource(R.mipmap.mip_stream_full_speak_off)
                    act.stopAnimationAndReset()
                    act.refreshAll()
                }

                5 -> {
                    if (act.userDevice.isHost()) {
                        if (act.interval == 2L) {
                            act.reloadStream()
                        }
                    }
                    // Setting seekIndex to 3 after a successful connect leaves exactly one automatic
                    // retry. onError retries while seekIndex < 4, and retryPlayback raises it to 4, so
                    // the next error shows the error layout.
                    act.seekIndex = 3
                    if (!act.talkPending) {
                        act.queryRecordDates()
                    }
                    if (act.audioOff && act.userDevice.device.getOwnership() == 0) {
                        act.showOwnershipPrompt()
                    }
                    if (act.userDevice.device.isForeignSim) {
                        act.showForeignSimWarning()
                    }
                    act.binding!!.layoutCover.visibility = View.GONE
                    act.fakeLoadingSubscription?.let { disposable ->
                        if (!disposable.isDisposed) {
                            disposable.dispose()
                        }
                    }
                    act.binding!!.tvLoading.visibility = View.GONE
                    act.refreshLiveViews()
                    act.refreshStreams()
                    act.updateLiveViews()
                    act.binding!!.loadingView.visibility = View.GONE
                    if (act.isFullScreen) {
                        act.binding!!.layoutLiveMenu.visibility = View.VISIBLE
                        if (!act.audioOff) act.binding!!.layoutTalk.visibility = View.VISIBLE
                        act.hdSdVersion = UtilSharedPre.getInt(
                            "SHARE_PRE_HD_SD_VERSION_" + act.userDevice.device.getTid(), -1
                        )
                        UtilLog.info(
                            javaClass.name,
                            " isUserDataHDSD : " + act.hdSdVersion
                        )
                        if (act.hdSdVersion != -1 && act.userDevice.isHost()) {
                            act.binding!!.ivHdSd.setImageResource(
                                if (act.hdSdVersion == 2) R.mipmap.mip_stream_live_4k
                                else R.mipmap.mip_stream_live_hd
                            )
                            act.binding!!.ivHdSdFull.setImageResource(
                                if (act.hdSdVersion == 2) R.mipmap.mip_stream_live_4k_full
                                else R.mipmap.mip_stream_live_hd_full
                            )
                            if (act.isFullScreen) act.binding!!.ivHdSd.visibility = View.VISIBLE
                            if (!act.isFullScreen) act.binding!!.ivHdSdFull.visibility = View.VISIBLE
                        }
                        // The reply reaches onUserData, which sets the icons. The callback below only
                        // re-queries on a failure code.
                        act.binding!!.player.sendUserData(
                            "{\"data\":{\"hd_sd\":\"get\"}}"
                        ) { code, msg -> onHdSdResult(act, this, code, msg) }
                        act.binding!!.layoutMore.visibility = View.VISIBLE
                    }
                    if (act.binding!!.layoutError.visibility == View.VISIBLE) {
                        act.binding!!.layoutError.visibility = View.GONE
                    }
                    if (act.binding!!.layoutOffline.visibility == View.VISIBLE) {
                        act.binding!!.layoutOffline.visibility = View.GONE
                    }
                    act.binding!!.loadingView.visibility = View.GONE
                    // Pairs with removeMessages in state 7. The start time is taken just before the
                    // handler message is posted.
                    if (act.audioOff) {
                        act.timestamp = System.currentTimeMillis()
                        act.mainHandler.sendEmptyMessage(act.viewId)
                    }
                    act.resetBufferState()
                    //延迟100毫秒，把方向设为系统的，置为系统默认
                    act.mainHandler.postDelayed({ restoreSensorOrientation() }, 100)
                }
            }
        }

        override fun onError(errorCode: Int) {
            if (act.binding == null) return
            act.retryDisposable?.let {
                if (!it.isDisposed) {
                    it.dispose()
                }
            }
            if (errorCode == 20015) {
                val activity = UtilActivity.getInstance().findActivity("ComMainAct")
                if (activity != null) {
                    val user = (activity as ComMainAct).getUser()
                    // The account key is the phone number, or the email when the phone is empty.
                    val key = if (TextUtils.isEmpty(user.getPhone())) user.getEmail() else user.getPhone()
                    val access_id = user.getTAccessId()
                    val access_token = user.getTAccessToken()
                    val host = user.getMqttConfig()
                    NIot.init("YOUR_APP_ID", key!!, access_id, access_token, host)
                }
            } else if (errorCode == 20151) {
                UtilToast.show(act.getString(R.string.equipment_other_intercom))
                act.binding!!.player.liveStopTalk(null)
                act.binding!!.ivSpeak.setImageResource(R.mipmap.mip_stream_speak_off)
                act.binding!!.ivSpeakFull.setImageResource(R.mipmap.mip_stream_full_speak_off)
                return
            }
            // Early in a session each error schedules a retry 500 ms later instead of showing an
            // error. The error code 20015 also falls through to here, so a reconnect is followed by a
            // playback retry.
            if (act.seekIndex < 4) {
                act.binding!!.loadingView.visibility = View.VISIBLE
                act.mainHandler.postDelayed({ retryPlayback(act) }, 500)
                return
            }
            if (act.playState == 0) {
                act.binding!!.layoutLiveMenu.visibility = View.GONE
                act.binding!!.layoutTopTools.visibility = View.GONE
                act.binding!!.layoutBottomTools.visibility = View.GONE
                act.binding!!.layoutTalk.visibility = View.GONE
                act.binding!!.ivHdSd.visibility = View.GONE
                if (act.isSdPlaying) act.binding!!.layoutMore.visibility = View.GONE
                act.binding!!.layoutError.visibility = View.VISIBLE
                if (errorCode == 8000) {
                    act.binding!!.tvError.text = act.getString(R.string.equipment_connect_err_8000)
                } else {
                    act.binding!!.tvError.text = String.format(
                        Locale.ENGLISH,
                        "%s : %d",
                        act.getString(R.string.equipment_connect_err), errorCode
                    )
                }
                act.binding!!.tvRetry.visibility = View.VISIBLE
                act.binding!!.tvRetry.setText(R.string.retry)
                // The error layout is shown only for live play. curIndex restarts at 0 for the next
                // attempt.
                act.curIndex = 0
            }
        }

        override fun onUserData(data: String) {
            if (act.binding == null) return
            // The timer is reset for every user-data message, including ones that fail to parse.
            act.resetPlaybackTimer()
            try {
                val `object` = JSONObject(data)
                // Replies are matched against the serialized text, which holds the echoed request. The
                // request must appear compact, with exactly this key order, or no branch matches.
                if (`object`.toString().contains("{\"data\":{\"hd_sd\":\"get\"}")) {
                    val value = `object`.getString("result")
                    // "hd" is stored as 2 and "sd" as 1. Any other result is ignored. The value is
                    // stored per device tid and is read back on the next connect, with -1 meaning
                    // never stored.
                    if (value == "hd" || value == "sd") {
                        act.hdSdVersion = if (value == "hd") 2 else 1
                        UtilSharedPre.putInt(
                            "SHARE_PRE_HD_SD_VERSION_" + act.userDevice.device.getTid(),
                            act.hdSdVersion
                        )
                        act.binding!!.ivHdSd.setImageResource(
                            if (act.hdSdVersion == 2) R.mipmap.mip_stream_live_4k
                            else R.mipmap.mip_stream_live_hd
                        )
                        act.binding!!.ivHdSdFull.setImageResource(
                            if (act.hdSdVersion == 2) R.mipmap.mip_stream_live_4k_full
                            else R.mipmap.mip_stream_live_hd_full
                        )
                        if (act.userDevice.isHost()) {
                            if (act.isFullScreen && act.playState == 0
                                && act.binding!!.player.isPlaying() == true
                            ) {
                                act.binding!!.ivHdSd.visibility = View.VISIBLE
                            }
                            if (!act.isFullScreen && act.playState == 0
                                && act.binding!!.player.isPlaying() == true
                            ) {
                                act.binding!!.ivHdSdFull.visibility = View.VISIBLE
                            }
                        }
                    }
                } else if (`object`.toString().contains("{\"data\":{\"hd_sd\":\"set\",\"val\":\"hd\"}")) {
                    // getInt throws JSONException when result is not an integer. The catch below then
                    // shows the generic toast.
                    if (`object`.getInt("result") == 0) {
                        act.hdSdVersion = 2
                        //保存清晰度4k
                        UtilSharedPre.putInt(
                            "SHARE_PRE_HD_SD_VERSION_" + act.userDevice.device.getTid(),
                            act.hdSdVersion
                        )
                        act.binding!!.ivHdSdFull.setImageResource(R.mipmap.mip_stream_live_4k_full)
                        act.binding!!.ivHdSd.setImageResource(R.mipmap.mip_stream_live_4k)
                        if (act.popupWindow != null && act.popupWindow!!.isShowing) {
                            act.popupWindow!!.dismiss()
                        }
                    } else {
                        UtilToast.show(act.getString(R.string.http_code_other_1))
                    }
                } else if (`object`.toString().contains("{\"data\":{\"hd_sd\":\"set\",\"val\":\"sd\"}")) {
                    if (`object`.getInt("result") == 0) {
                        act.hdSdVersion = 1
                        //保存清晰度高清
                        UtilSharedPre.putInt(
                            "SHARE_PRE_HD_SD_VERSION_" + act.userDevice.device.getTid(),
                            act.hdSdVersion
                        )
                        act.binding!!.ivHdSdFull.setImageResource(R.mipmap.mip_stream_live_hd_full)
                        act.binding!!.ivHdSd.setImageResource(R.mipmap.mip_stream_live_hd)
                        if (act.popupWindow != null && act.popupWindow!!.isShowing) {
                            act.popupWindow!!.dismiss()
                        }
                    } else {
                        UtilToast.show(act.getString(R.string.http_code_other_1))
                    }
                } else if (`object`.toString().contains("{\"pts\":") && `object`.toString().contains(",\"p0\":[") && `object`.toString().contains(",\"p1\":[")) { //形如{"pts":1588964810,"p0":[117,332],"p1":[2390,857]}
                    // The region box is only followed during live play in full screen with the region
                    // shown.
                    if (act.playState != 0 || !act.isRegionVisible || !act.isFullScreen) return
                    val arrayP0 = `object`.getJSONArray("p0")
                    val arrayP1 = `object`.getJSONArray("p1")
                    //此处个数是相机本身的宽度3840x1200
                    //按比例算出屏幕上实际显示的框的坐标
                    val scaleX = 1.0f * act.binding!!.splicingView.width / 3840
                    val scaleY = 1.0f * act.binding!!.splicingView.height / 1200
                    //左上角横坐标
                    val x1 = (arrayP0.getInt(0) * scaleX).toInt()
                    //右下角横坐标
                    val x2 = (arrayP1.getInt(0) * scaleX).toInt()
                    //左上角纵坐标
                    val y1 = (arrayP0.getInt(1) * scaleY).toInt()
                    //右下角纵坐标
                    val y2 = (arrayP1.getInt(1) * scaleY).toInt()
                    //上边间距
                    val top = y1 - act.binding!!.splicingView.getLEFT().top
                    //底边间距
                    val bottom = act.binding!!.splicingView.getRIGHT().bottom - y2
                    //左边间距
                    val left = x1 - act.binding!!.splicingView.getLEFT().right
                    //右边间距
                    val right = act.binding!!.splicingView.getRIGHT().left - x2
                    //如果都是正值并且不超过150就不需要动画，因为操作的视图已经在比例范围
                    if (top in 1..149 && bottom in 1..149 && left in 1..149 && right in 1..149) return
                    act.playbackSubscription?.let {
                        if (!it.isDisposed) {
                            it.dispose()
                        }
                    }
                    //如果之前的动画没有执行首先把之前的矫正动画取消掉
                    if (act.linkAnimator != null) {
                        if (act.linkAnimator!!.isStarted || act.linkAnimator!!.isRunning) {
                            // 取消动画
                            act.linkAnimator!!.cancel()
                        }
                    }
                    if (act.rotateAnimator != null) {
                        if (act.rotateAnimator!!.isStarted || act.rotateAnimator!!.isRunning) {
                            // 取消动画
                            act.rotateAnimator!!.cancel()
                        }
                    }
                    if (act.positionAnimator != null) {
                        if (act.positionAnimator!!.isStarted || act.positionAnimator!!.isRunning) {
                            // 取消动画
                            act.positionAnimator!!.cancel()
                        }
                    }
                    //矩形框的高度加上60的边距
                    val sideHeight = y2 - y1 + 60
                    //按框高度算出目标缩放比例，与当前比例相差过小就不缩放
                    if (act.gestureBinder != null) {
                        // Example: height 600 and sideHeight 300 give targetScale 2. With a current
                        // scale of 1, scaleDelta is -1.
                        val targetScale = act.binding!!.splicingView.height * 1.0f / sideHeight
                        val binder = act.gestureBinder!!
                        previousScale = binder.scale
                        scaleDelta = previousScale - targetScale
                        if (act.gestureBinder == null || Math.abs(scaleDelta.toDouble()) < 0.2) {
                            scaleDelta = 0.0f
                        }
                    } else {
                        scaleDelta = 0.0f
                    }
                    //框在相机画面中的中心点
                    val centerX = arrayP0.getInt(0) + (arrayP1.getInt(0) - arrayP0.getInt(0)) / 2
                    val centerY = arrayP0.getInt(1) + (arrayP1.getInt(1) - arrayP0.getInt(1)) / 2
                    val moveX = act.binding!!.splicingView.moveX
                    val moveY = act.binding!!.splicingView.moveY
                    val viewWidth = act.binding!!.splicingView.width * 1.0f
                    val half = 2f
                    //把中心点移到界面中间所需的位置
                    val targetX = viewWidth / half - centerX * scaleX *
                            act.binding!!.playerContainer.width / act.binding!!.splicingContainer.width
                    val targetY = act.binding!!.splicingView.height * 1.0f / half - centerY * scaleY *
                            act.binding!!.playerContainer.width / act.binding!!.splicingContainer.width
                    // The offset is the current pan minus the target pan. Both axes and the scale
                    // advance by the same progress fraction.
                    offsetX = moveX - targetX
                    offsetY = moveY - targetY
                    //取位移较大的轴作为动画的值
                    maxOffset = if (Math.abs(offsetY.toDouble()) > Math.abs(offsetX.toDouble())) offsetY else offsetX
                    //没有缩放时固定100毫秒，缩放差越大时间越长
                    val delta = scaleDelta
                    // Example: delta -1 gives 100 + (1 + 1) * 30 = 160 ms. delta 0.5 gives 100 + 1 *
                    // 30 = 130 ms because of the toLong truncation.
                    val duration = if (delta == 0.0f) 100L else 100 + (Math.abs(delta.toDouble()) + 1).toLong() * 30
                    // The animator is created only once. Its listener reads offsetX, offsetY,
                    // maxOffset, previousScale and scaleDelta from this object, so later boxes only
                    // need new float values.
                    if (act.rotateAnimator == null) {
                        act.rotateAnimator = ValueAnimator.ofFloat(0.0f, maxOffset)
                        act.rotateAnimator!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                            override fun onAnimationUpdate(animation: ValueAnimator) {
                                if (act.binding == null) return
                                val animatedValue = animation.animatedValue as Float
                                //动画已完成的比例
                                val progress = if (maxOffset == 0f) 1f else animatedValue / maxOffset
                                act.binding!!.splicingView.moveXY(offsetX * progress, offsetY * progress, false)
                                if (scaleDelta != 0f) {
                                    // At progress 1 this reaches previousScale - scaleDelta, which is
                                    // targetScale.
                                    act.gestureBinder?.setScale(previousScale - scaleDelta * progress)
                                }
                            }
                        })
                    } else {
                        act.rotateAnimator!!.setFloatValues(0.0f, maxOffset)
                    }
                    act.rotateAnimator!!.duration = duration
                    //开始执行动画
                    act.rotateAnimator!!.start()
                }
            } catch (e: JSONException) {
                // A message that is not valid JSON shows the generic failure toast and is logged.
                UtilToast.show(act.getString(R.string.http_code_other_1))
                UtilLog.error(
                    javaClass.name, "setUserDataListener e : $e"
                )
            }
        }

        private fun restoreSensorOrientation() {
            act.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }

        private fun onHdSdResult(act: SplicingAct, listener: SplicingActLiveListener, code: Int, msg: String) {
            if (act.binding == null) return
            UtilLog.info(
                listener.javaClass.name, " isUserDataHDSD : " + act.hdSdVersion + " , " + "get hs_sd code : " + code + " , msg : " + msg
            )
            // A failed query is repeated once after 600 ms. That second request has no callback, so it
            // is never retried again.
            if (code != 0) act.mainHandler.postDelayed({
                //查询清晰度出错后再查询一次
                if (act.binding != null) {
                    act.binding!!.player.sendUserData("{\"data\":{\"hd_sd\":\"get\"}}", null)
                }
            }, 600L)
        }

        private fun retryPlayback(act: SplicingAct) {
            if (act.binding == null) return
            // The counter is raised before the retry, so repeated errors run out after the limit
            // checked in onError.
            act.seekIndex++
            act.binding!!.player.retryLive()
        }
    }

    class GestureScrollListener : ScrollGestureListener.ScrollEventListener {

        private val act: SplicingAct

        constructor(renderz: SplicingAct) {
            act = renderz
        }

        /**
         * Horizontal and vertical scroll both lock while playState is 0 with tracking on. These are
         * the same conditions that show the tip in onDown and onDoubleTap.
         */
        override fun interceptHorizontalScroll(): Boolean {
            return act.playState == 0 && act.isTrackEnabled
        }

        override fun interceptVerticalScroll(): Boolean {
            return act.playState == 0 && act.isTrackEnabled
        }

        override fun onVerticalScroll(distanceY: Float) {
            // Converts the gesture distance from layoutTwo's size to firstLinearLayout's. Example:
            // distance 30, firstLinearLayout height 600 and layoutTwo height 300 give 60.
            act.binding!!.linkageImage.moveBy(0f,
                distanceY *
                        act.binding!!.firstLinearLayout.height /
                        act.binding!!.layoutTwo.height,
            )
        }

        override fun onHorizontalScroll(distanceX: Float) {
            act.binding!!.linkageImage.moveBy(
                distanceX *
                        act.binding!!.firstLinearLayout.width /
                        act.binding!!.layoutTwo.width,
                0f,
            )
        }

        override fun onDown(e: MotionEvent?) {
            if (act.playState == 0 && act.isTrackEnabled) {
                UtilToast.show(act.getString(R.string.userdata_preson_track))
            }
        }

        override fun onDoubleTap() {
            if (act.playState == 0 && act.isTrackEnabled) {
                UtilToast.show(Utils.getApp().applicationContext.getString(R.string.userdata_preson_track))
                return
            }

            val gestureBinder = act.gestureBinder
            val currentScale = gestureBinder?.getScale() ?: 1f
            // Toggles between 1 and 2. At 2 or above it animates from the current scale down to 1, and
            // otherwise from 1 up to 2.
            val targetScale = if (currentScale >= 2f) 1f else 2f
            val animator =
                ValueAnimator.ofFloat(
                    if (targetScale == 1f) currentScale else 1f,
                    targetScale,
                )
            // Frames that arrive after the binding is cleared are skipped.
            animator.addUpdateListener { animation ->
                if (act.binding == null) {
                    return@addUpdateListener
                }
                val value = animation.animatedValue as Float
                act.gestureBinder?.setScale(value)
            }
            animator.duration = 150L
            animator.start()

            // The target scale is stored at once, not the animated value. It goes to touchStartX when
            // playState is 2 and to touchStartY otherwise.
            if (act.isZoomEnabled) {
                if (act.playState == 2) {
                    act.touchStartX = targetScale
                } else {
                    act.touchStartY = targetScale
                }
            }
        }

        override fun onSingleTapConfirmed(e: MotionEvent) {
        }

    }

    /**
     * Moves the linked image along the animation path. The axis equal to dominantOffset takes the raw
     * step, and the other axis takes the same fraction of its own offset.
     */
    class PlayerZoomAnimatorListener : ValueAnimator.AnimatorUpdateListener {

        private val act : SplicingAct
        private val playerState : PlayerState

        constructor(renderz : SplicingAct , playerStatez: PlayerState) {
            act = renderz
            playerState = playerStatez
        }

        private var mPreviousValue = 0f

        override fun onAnimationUpdate(animation: ValueAnimator) {
            if (act.binding == null) {
                return
            }
            val value = animation.animatedValue as Float

            // Reset when animation starts from zero.
            if (value == 0f) {
                mPreviousValue = 0f
            }

            val dx: Float
            val dy: Float
            // Example: offsetX 100, offsetY 50, dominantOffset 100, a step from 0 to 20 gives dx 20
            // and dy 10.
            if (playerState.dominantOffset == playerState.offsetX) {
                dx = value - mPreviousValue
                dy = (value / playerState.dominantOffset) * playerState.offsetY -
                        (mPreviousValue / playerState.dominantOffset) * playerState.offsetY
            } else {
                dy = value - mPreviousValue
                dx = (value / playerState.dominantOffset) * playerState.offsetX -
                        (mPreviousValue / playerState.dominantOffset) * playerState.offsetX
            }

            if (playerState.zoomDelta != 0f) {
                val gestureBinder = act.gestureBinder
                gestureBinder!!.setScale(
                    (1.0f * playerState.currentScale) - ((value / playerState.dominantOffset) * playerState.zoomDelta),
                )
            }

            // Moves are per-frame deltas, so they add up to the full offset by the last frame.
            act.binding!!.linkageImage.moveBy(dx, dy)

            // Stored so the next frame moves only by the difference from this one.
            mPreviousValue = value
        }

    }

    /**
     * Receives SD playback records. playbackMode 0 marks a first page, and other values append to the
     * existing list and ruler.
     */
    class SdDataLoadListener : OnResult1Listener<ArrayList<PlayBackData>> {

        private val act : SplicingAct
        private val  fragment: BackFragment

        constructor(renderz : SplicingAct,fragmentz: BackFragment) {
            act = renderz
            fragment = fragmentz
        }

        override fun onSuccess(msg: ArrayList<PlayBackData>) {

            UtilLog.debug(SdDataLoadListener::class.java.name, "loadsddatas : " + act.recordTitleTwo + " , msg : " + msg)

            if (act.binding == null) {
                return
            }

            // On the first page, reset state before inserting the newly loaded SD records.
            if (!msg.isEmpty() && act.playbackMode == 0) {
                act.cloudList.clear()
                fragment.getRefreshLayout()?.resetNoMoreData()
                // Ruler segments are cleared together with the list, because the loop adds one segment
                // per record.
                act.binding!!.secondRuler.getTimePartList().clear()
            }

            if (msg.isEmpty() && act.playbackMode == 0) {
                act.clearSdData()
            } else if (msg.isEmpty()) {
                // Later pages: keep the existing records.
                fragment.getRefreshLayout()?.finishLoadMoreWithNoMoreData()
            } else {
                if (act.playbackMode == 0) {
                    fragment.getRefreshLayout()?.finishRefresh()
                } else {
                    fragment.getRefreshLayout()?.finishLoadMore()
                }
                fragment.getRefreshLayout()?.setEnableLoadMore(true)
                fragment.setEditLayout(false)

                val allChecked = fragment.isAllChecked

                for (playBackData in msg) {
                    // New records follow the fragment's select-all state, so a fully checked list
                    // stays fully checked.
                    playBackData.setChecked(allChecked)
                    act.cloudList.add(playBackData)
                    // Record types other than the four listed pass a null colour to their segment.
                    var colorTwo: String? = null
                    if (playBackData.getRecordType().equals("PIR", ignoreCase = true)) {
                        colorTwo = "#DDF5B354"
                    } else if (playBackData.getRecordType().equals("KEY", ignoreCase = true)) {
                        colorTwo = "#DD46E3BB"
                    } else if (playBackData.getRecordType().equals("LIVE", ignoreCase = true)) {
                        colorTwo = "#DD29BFDF"
                    } else if (playBackData.getRecordType().equals("ALLTIME", ignoreCase = true)) {
                        colorTwo = "#DD10B784"
                    }
                    // Start and end are in milliseconds, and Long division truncates. Example: start
                    // 1,000,500,000 ms with baseTime 1,000,000 s gives segment start 500.
                    act.binding!!.secondRuler.getTimePartList()
                        .add(DataTimeLight(((playBackData.getStartTime() / 1000) - act.baseTime).toInt(), ((playBackData.getEndTime() / 1000) - act.baseTime).toInt(), colorTwo)) // Ruler timestamp is measured in seconds.
                }
                act.sdAdapter?.notifyDataSetChanged()
                // The last segment always exists here, because msg held at least one record and each
                // record added one.
                val i = (act.binding!!.secondRuler.getTimePartList()[act.binding!!.secondRuler.getTimePartList().size - 1] as DataTimeLight).start
                // Only a first page whose last segment starts above zero moves the ruler to it. In
                // every other case the ruler just redraws.
                if (i > 0 && act.playbackMode == 0) {
                    act.binding!!.secondRuler.setMoving(false)
                    act.binding!!.secondRuler.setTimeIndex(i)
                } else {
                    act.binding!!.secondRuler.postInvalidate()
                }
            }
        }

        override fun onError(i: Int, s: String) {

            UtilLog.error(
                SdDataLoadListener::class.java.name,
                "loadsddatas i : $i , s : $s"
            )

            if (act.binding == null) {
                return
            }

            // Runs on every error that still has a binding, before either branch.
            act.resetSdLoading()

            // Error code 8000, or playSpeedIndex 3 or more, skips refreshSettings. The list and ruler
            // are then cleared and the no-data error is shown.
            if (act.playSpeedIndex < 3 && i != 8000) {
                act.zoomIndex = act.playSpeedIndex + 1
                act.refreshSettings()
            } else {

                if (act.binding == null) {
                    return
                }

                act.cloudList.clear()
                act.sdAdapter?.notifyDataSetChanged()
                fragment.showCloudError(act.getString(R.string.http_code_other_2), R.drawable.vector_no_data_ufo)

                if (act.playbackMode == 0) {
                    fragment.getRefreshLayout()?.finishRefresh()
                } else {
                    fragment.getRefreshLayout()?.finishLoadMore()
                }

                fragment.getRefreshLayout()?.setNoMoreData(true)
                act.binding!!.secondRuler.getTimePartList().clear()
                act.binding!!.secondRuler.postInvalidate()
            }
        }

        override fun onStart() {

        }

    }

    class LiveSpeakResultListener : OnResult2Listener {

        private val act : SplicingAct

        constructor(renderz : SplicingAct) {
            act = renderz
        }

        /**
         * Code 0 means success, and both speak icons, full-screen and normal, switch to on. Any other
         * code only shows an error toast and leaves the icons unchanged.
         */
        override fun onResult(code: Int, msg: String?) {
            if (act.binding == null) {
                return
            }

            if (code == 0) {
                act.binding!!.appImageTwelve.setImageResource(R.mipmap.mip_stream_full_speak_on)
                act.binding!!.imageTen.setImageResource(R.mipmap.mip_stream_speak_on)
            } else {
                UtilToast.show(act.getString(R.string.equipment_other_err))
            }
        }

    }

    companion object {

        fun getBinding(act: SplicingAct): MasterActSplicingBinding? = act.binding

        fun getLastCommand(act: SplicingAct): String = act.cloudDate2

        fun getTimeItems(act: SplicingAct): ArrayList<CloudData> = act.cloudDatas

        fun getLastTimestamp(act: SplicingAct): Long = act.baseTime

        fun isPlaybackReady(act: SplicingAct): Boolean = act.isReady

        fun isPersonTrack(act: SplicingAct): Boolean = act.isPersonTracking

        fun getPlaybackSubscription(act: SplicingAct): Disposable? = act.playbackSubscription

        private fun onSdRefresh(act: SplicingAct) = act.toggleTalk()

        private fun createScaleListener(act: SplicingAct): ScaleGestureListener.ScaleEventListener = SplicingScaleListener(act)

        private fun createTouchListener(act: SplicingAct): ViewLinkageImage.TouchEventListener = SplicingTouchListener(act)

        fun onDefinitionClick(act: SplicingAct, definition: IntArray, view: View) = act.onDefinitionClick(definition, view)

        fun setSeekIndex(act: SplicingAct, index: Int) {
            act.seekIndex = index
        }

        private fun onViewReady(act: SplicingAct) = initAfterLayout(act)

        private fun restoreLiveControls(act: SplicingAct) = restoreLayoutHeight(act)

        private fun onSpeakStartResult(act: SplicingAct, i1: Int, s: String) = applyTalkerNumber(act, i1, s)

        private fun onDateDialogClick(act: SplicingAct, view: View) = onDateSelected(act, view)

        private fun onEventDialogClick(act: SplicingAct, view: View) = onPushTypeSelected(act, view)

        private fun onPtzAnimUpdate(act: SplicingAct, i1: Int, view: View, animation: ValueAnimator) =
            act.onWidthAnimUpdate(act, i1, view, animation)

        private fun onDetailedAnimUpdate(act: SplicingAct, isEnd: AtomicBoolean, dp: Int, f: Float, animation: ValueAnimator) =
            act.onExpandAnimUpdate(act, isEnd, dp, f, animation)

        private fun onQualityAnimUpdate(act: SplicingAct, i1: Int, f: Float, animation: ValueAnimator) =
            act.onRotateAnimUpdate(act, i1, f, animation)

        private fun onLiveSnapResult(act: SplicingAct, file: String, code: Int, message: String) =
            openFileOnClick(act, file, code, message)

        private fun onSdSnapResult(act: SplicingAct, file: String, code: Int, message: String) =
            act.onSdFileResult(act, file, code, message)

        private fun onAlarmCommandResult(act: SplicingAct, code: Int, data: String?) = act.onLowPowerResult(code, data)

        private fun onMediaCompletion(act: SplicingAct, player: IMediaPlayer) = act.resetPlayerUi()

        private fun openFile(act: SplicingAct, path: String) = act.mergePlaybackRecord(path)
        /**
         * Runs after a snapshot attempt, where a null bitmap means it failed. isTransitioning is cleared
         * on both paths, but not when binding is already gone.
         */
        fun showSnapShot(
            act: SplicingAct,
            bitmap: Bitmap?,
            filePath: String,
        ) {
            val binding = act.binding ?: return

            if (bitmap != null) {
                UtilFile.onFileSaved(filePath)
                // Show the hidden layout again and restart the delayed message.
                if (binding.secondLinearLayout.visibility == View.GONE) {
                    binding.secondLinearLayout.visibility = View.VISIBLE
                    // The old message is removed first so only one hide message is pending and the
                    // one-second delay starts again.
                    act.mainHandler.removeMessages(act.hideControlsWhat)
                    act.mainHandler.sendEmptyMessageDelayed(
                        act.hideControlsWhat,
                        1000L,
                    )
                }

                    Glide
                    .with(act.applicationContext)
                    .load(bitmap)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(6)))
                    .into(binding.appImageFifteen)
            } else {
                UtilToast.show(act.getString(R.string.equipment_other_err))
            }

            act.isTransitioning = false
        }

        /**
         * The file is registered only when the merge succeeded. On failure only a generic error toast is
         * shown.
         */
        fun showMergeResult(
            act: SplicingAct,
            isMerge: Boolean,
            filePath: String,
        ) {
            if (isMerge) {
                UtilFile.onFileSaved(filePath)
                UtilToast.show(act.getString(R.string.equipment_record_saved))
            } else {
                UtilToast.show(act.getString(R.string.equipment_other_err))
            }
        }

        private fun restoreLayoutHeight(activity: SplicingAct) {
            // A height of 0 means no layout pass has run yet, and the layout params are then left
            // unchanged.
            activity.currentSegmentIndex = activity.binding.layoutTwenty.height
            if (activity.currentSegmentIndex != 0) {
                val layoutParams = activity.binding.layoutTwenty.layoutParams as ConstraintLayout.LayoutParams
                // -1 is ConstraintLayout's UNSET. It drops the top-to-top constraint, so the fixed
                // height below takes effect.
                layoutParams.topToTop = -1
                layoutParams.height = activity.currentSegmentIndex
                activity.binding.layoutTwenty.layoutParams = layoutParams
            }
        }

        fun getCloudAdapter(act: SplicingAct): BackCloudAdapter? {
            return act.cloudAdapter
        }

        fun onNetworkChanged(act: SplicingAct, enabled: Boolean) {
            act.openPurchaseWeb(enabled)
        }

        fun getSdAdapter(act: SplicingAct): BackSDAdapter? {
            return act.sdAdapter
        }

        fun refreshAll(act: SplicingAct) {
            act.resetRecordUi()
        }

        @JvmStatic
        private fun initAfterLayout(act: SplicingAct) {
            // The posted call can run after the binding is gone, so it returns early instead of
            // touching views.
            if (act.binding == null) return
            // With both sources, the SD and cloud refresh listeners are bound before the cloud
            // date is requested. The SD-only path binds only the first of these.
            act.bindRefreshListeners2()
            act.bindRefreshListeners()
            act.requestCloudDate()
        }

        @JvmStatic
        private fun initAfterLayoutSd(act: SplicingAct) {
            if (act.binding == null) return
            act.bindRefreshListeners2()
        }


        fun applyTalkerNumber(act: SplicingAct, i1: Int, s: String) {
            act.applyTalkerNumber(i1, s)
        }

        fun getPlayState(act: SplicingAct): Int {
            return act.playMode
        }

        fun handlePropertyData(act: SplicingAct, data: PropertyData) {
            act.applyDeviceProperty(data)
        }

        private fun onRefreshReset(act: SplicingAct, it: RefreshLayout) {
            // A pull-to-refresh starts again from channelIndex 0, while loading more moves on by
            // one.
            act.channelIndex = 0
            act.loadSdDatasDelayed()
        }

        fun getSelectedIndex(act: SplicingAct): Int {
            return act.selectedIndex
        }

        fun applyRefreshLayout(act: SplicingAct, layout1: SmartRefreshLayout) {
            act.finishRefreshing(layout1)
        }

        private fun onLoadMore2(act: SplicingAct, it: RefreshLayout) {
            act.channelIndex++
            act.loadSdDatasDelayed()
        }

        fun getSelectedId(act: SplicingAct): Long {
            // Returns lastSeekTime, which is -1 until it is set.
            return act.lastSeekTime
        }

        fun reloadStream(act: SplicingAct) {
            act.showSdFormatDialog()
        }

        private fun onMicPermissionResult(
            act: SplicingAct,
            z: Boolean,
            list: List<*>,
            list1: List<*>,
            list2: List<*>
        ) {
            // The result can arrive after the binding is gone; then nothing is done.
            if (act.b == null) return

            // talkPending is cleared 500 ms after the result, whether access was granted or not.
            act.mainHandler.postDelayed({ clearTalkPending(act) }, 500)
            if (!z) {
                UtilToast.show(act.getString(R.string.speak_permission_denied))
            } else {
                act.b.player.getTalkerNumber { i1, s ->
                    onSpeakStartResult(act, i1, s)
                }
            }
        }

        fun getInterval(act: SplicingAct): Long {
            return act.sdState
        }

        fun handleRockerDirection(act: SplicingAct, direction: ViewRocker.Direction) {
            act.startRockerMovement(direction)
        }

        private fun enableTalk(act: SplicingAct) {
            act.isPendingSeek = true
        }

        private fun clearTalkPending(act: SplicingAct) {
            act.talkPending = false
        }

        private fun onPlayerPrepared(
            act: SplicingAct,
            player: IMediaPlayer
        ) {
            val b = act.b ?: return
            // Only playMode 2 shows the playback controls; in any other mode the prepared video is
            // paused and left hidden.
            if (act.playMode != 2) {
                b.videoView.pause()
                return
            }

            b.textViewSeven.visibility = View.VISIBLE
            if (act.b.videoView.isMuted()) {
                act.b.videoView.setMuted(act.applicationContext, true)
            }
            if (act.b.player.visibility == View.VISIBLE) {
                act.b.player.visibility = View.GONE
            }

            act.b.progressBar.visibility = View.GONE
            act.b.layoutTwentyOne.visibility = View.VISIBLE
            act.b.appImageTwentyOne.setImageResource(R.drawable.vector_ijk_pause)

            val duration = act.b.videoView.duration
            act.b.secondTextView.setText(UtilTime.formatDuration(0, true))
            act.b.firstTextView.setText(UtilTime.formatDuration(duration.toLong(), true))

            // The seek bar uses the raw duration value as its maximum, so progress and the end
            // label share one unit.
            act.b.seekBar.max = duration
            act.b.seekBar.progress = 0

            // hideControlsMsg fires 5 s after preparing and initialWidth after 1 s; both are
            // handled by mainHandler.
            act.mainHandler.sendEmptyMessageDelayed(act.hideControlsMsg, 5000)
            act.mainHandler.sendEmptyMessageDelayed(act.initialWidth, 1000)
        }

        fun getCloudList(act: SplicingAct): ArrayList<*> {
            return act.getDataBackSdList()
        }

        fun setBatteryProtectPercent(act: SplicingAct, percent: Int) {
            act.batteryProtectPercent = percent
        }

    /**
     * These helpers take the activity as a parameter and read its fields through it.
     */
        private fun refreshAfterLayout(act: SplicingAct) {
            act.postResetMoving()
        }

        private fun showPlayButtonIfWide(activity: SplicingAct) {
            if (activity.binding.firstRocker.getWidth() > SizeUtils.dp2px(36F)) {
                activity.binding.imageSix.setVisibility(View.VISIBLE)
            }
        }
        /**
         * Status 0 counts as success and switches both speak icons to their off state. Any other
         * status only shows a toast, and the icons stay unchanged.
         */
        private fun onSpeakStopResult (activity: SplicingAct,statusCode: Int,data: String?) {
            val binding = activity.binding ?: return
            if (statusCode == 0) {
                binding.appImageTwelve.setImageResource(R.mipmap.mip_stream_full_speak_off)
                binding.imageTen.setImageResource(R.mipmap.mip_stream_speak_off)
            } else {
                UtilToast.show(activity.getString(R.string.equipment_other_err))
            }

        }
        /**
         * cloudPlayIndex above -1 means a cloud item is playing. -1 is the value it starts with.
         */
        private fun onMediaPrepared (activity: SplicingAct,player: IMediaPlayer) {
            val binding=activity.binding?:return
            if (activity.cloudPlayIndex > -1) {
                binding.textViewSeven.visibility = View.VISIBLE
                activity.handler.removeMessages(activity.initialWidth) //移除消息
                binding.layoutTwentyOne.visibility = View.VISIBLE
                val duration: Int = binding.videoView.duration
                binding.secondTextView.text = UtilTime.formatDuration(duration.toLong(), true)
                // Progress is set to the full duration, so the bar reads as finished.
                binding.seekBar.progress = duration
                binding.appImageTwentyOne.setImageResource(R.drawable.vector_ijk_play)

                // This plays the previous cloud item. The prefix decrement stores the new index
                // before the call, so index 3 plays item 2. Index 0 fails the check and playback
                // ends there.
                if (activity.cloudPlayIndex - 1 >= 0 && activity.cloudPlayIndex <= activity.getCloudDatas().size) {
                    activity.onCloudItemClick(--activity.cloudPlayIndex)
                }
            }
        }
        /**
         * Outside mode 2 the error only pauses videoView. In mode 2 it shows the load-error text
         * and a retry button. Both paths return false.
         */
        private fun onMediaError(activity: SplicingAct,player: IMediaPlayer,what: Int,extra: Int): Boolean {
            val binding = activity.binding ?: return false

            if (activity.playMode != 2) {
                binding.videoView.pause()
                return false
            }

            binding.textViewSeven.visibility = View.VISIBLE
            // The error UI sets zoomLevel to 2, and other code in this class reads that value.
            activity.zoomLevel = 2
            binding.layoutNineteen.visibility = View.VISIBLE
            binding.textViewSeventeen.text = activity.getString(R.string.cloud_loading_err)
            binding.button.visibility = View.VISIBLE
            binding.button.setText(R.string.retry)

            return false
        }

        private fun resetGestureLayout(act: SplicingAct) {
            val binding = act.binding ?: return
            binding.ijkPlayer.scaleX = 1f
            binding.ijkPlayer.scaleY = 1f
            binding.ijkPlayer.translationX = 0f
            binding.ijkPlayer.translationY = 0f
            binding.nPlayer.scaleX = 1f
            binding.nPlayer.scaleY = 1f
            binding.nPlayer.translationX = 0f
            binding.nPlayer.translationY = 0f
            // Rebinding attaches gestures to the player that is currently shown: ijkPlayer when
            // playMode is 2, nPlayer otherwise. Both players were reset above so the hidden one
            // keeps no leftover zoom or pan.
            act.gestureBinder = GestureViewBinder.bind(
                    act.applicationContext,
                    binding.layoutTwo,
                    if (act.playMode == 2) binding.ijkPlayer else binding.nPlayer
            )
            act.gestureBinder?.setScale(1f)
            act.gestureBinder?.setOnScrollListener(act.scrollListener)
            act.scaleListener?.let { act.gestureBinder?.setOnScaleListener(it) }
            // Ratios are container size over player size, read from the measured widths at call
            // time. For example, a 1080 px container over a 2160 px player gives 0.5.
            binding.linkageImage.setLinkageSize(
                    binding.layoutTwo.width * 1f / (if (act.playMode == 2) binding.ijkPlayer else binding.nPlayer).width,
                    binding.layoutTwo.height * 1f / (if (act.playMode == 2) binding.ijkPlayer else binding.nPlayer).height,
                    binding.layoutTwo.width,
                    binding.layoutTwo.height
            )
            act.gestureBinder?.setGestureEnabled(true)
            // 恢复当前播放器之前保存的缩放比例
            if (act.isActive) {
                if (act.playMode != 2 && act.gestureBinder!!.getScale() != act.nPlayerInitScale) {
                    act.gestureBinder!!.setScale(act.nPlayerInitScale)
                    act.updateTrackIcons()
                    act.bindCurrentPlayer()
                    return
                } else if (act.playMode == 2 && act.gestureBinder!!.getScale() != act.ijkInitScale) {
                    // For ijkPlayer the scale is posted to the view's queue, so updateTrackIcons
                    // and bindCurrentPlayer below run before the saved scale takes effect.
                    binding.ijkPlayer.post {
                        act.gestureBinder!!.setScale(act.ijkInitScale)
                    }
                }
            }
            act.updateTrackIcons()
            act.bindCurrentPlayer()
        }

        private fun onEquipmentResult(act: SplicingAct, code: Int, message: String) {
            // A null binding means the views are gone, so the result is dropped. Any non-zero code
            // shows one generic error, and message is not used.
            if (act.binding == null) return
            if (code != 0) {
                UtilToast.show(act.getString(R.string.equipment_other_err))
            }
        }

        @JvmStatic
        fun getCloudStatus2(act: SplicingAct): Int = act.cloudStatus2

        @JvmStatic
        fun setTransitioning(act: SplicingAct, value: Boolean) {
            act.isSnapshotTaken = value
        }

        private fun restartNPlayer(act: SplicingAct) {
            val binding = act.binding ?: return
            binding.nPlayer.retryLive()
        }

        @JvmStatic
        fun getTrackList(act: SplicingAct): ArrayList<*> = act.getSdDates()

        @JvmStatic
        fun refreshStreams(act: SplicingAct) {
            act.setLinkeageBitmap()
        }

        private fun openFileOnClick(act: SplicingAct, file: String, code: Int, message: String) {
            act.playFile(file)
        }

        @JvmStatic
        fun getPlaybackMode(act: SplicingAct): Int = act.channelIndex

        @JvmStatic
        fun setLastLabel(act: SplicingAct, s: String) {
            act.cloudDate2 = s
        }

        private fun onDateSelected(act: SplicingAct, view: View) {
            try {
                val selectedDate = (act.dateDialog!!.getSelectedDate())
                act.binding.appTextViewOne.text = (selectedDate)
                // getDayRange supplies the start and end of the picked day, at indexes 0 and 1.
                val timeArray = UtilTime.getDayRange(selectedDate)
                // dateRetryCount picks the target: 0 fills the cloud range, 1 fills the SD range.
                // Any other value only updates the label text.
                when (act.dateRetryCount) {
                    0 -> {
                        act.cloudDate = selectedDate
                        act.baseTime = timeArray[0] / 1000
                        act.cloudEndTime = timeArray[1] / 1000
                        act.finishRefreshing(act.backAdapter?.cloudFragment?.refreshLayout)
                    }
                    1 -> {
                        act.deviceTid = (selectedDate)
                        act.sdStartTime = timeArray[0]
                        act.sdEndTime = timeArray[1]
                        act.finishRefreshing(act.backAdapter?.sdFragment?.refreshLayout)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            act.dateDialog?.dismiss()
        }

        @JvmStatic
        fun isAutoPlay(act: SplicingAct): Boolean = act.isAutoPlay

        @JvmStatic
        fun setZoomIndex(act: SplicingAct, value: Int) {
            act.zoomIndex = value
        }

        private fun onPushTypeSelected(act: SplicingAct, view: View) {
            // This is outside any try, so a null eventDialog throws here.
            val selected = act.eventDialog!!.getSelectedIndex()
            when (act.dateRetryCount) {
                0 -> {
                    // The cloud filter knows indexes 0 to 2, and an empty key means all types. For
                    // any other index the key and label stay unchanged, but firstPushType still
                    // takes the index.
                    when (selected) {
                        0 -> {
                            act.firstPushKey = ""
                            act.binding.appTextViewTwo.text = act.getString(R.string.push_type_all)
                        }
                        1 -> {
                            act.firstPushKey = "pir"
                            act.binding.appTextViewTwo.text = act.getString(R.string.push_type_mobile_sensor)
                        }
                        2 -> {
                            act.firstPushKey = "key"
                            act.binding.appTextViewTwo.text = act.getString(R.string.push_type_button_detect)
                        }
                    }
                    act.firstPushType = selected
                    act.finishRefreshing(act.backAdapter?.cloudFragment?.refreshLayout)
                }
                1 -> {
                    // The SD filter knows indexes 0 to 4. For any other index lastUrl and the
                    // label stay unchanged, but selectedSdIndex still takes the index.
                    when (selected) {
                        0 -> {
                            act.lastUrl = ""
                            act.binding.appTextViewTwo.text = act.getString(R.string.push_type_all)
                        }
                        1 -> {
                            act.lastUrl = "pir"
                            act.binding.appTextViewTwo.text = act.getString(R.string.push_type_mobile_sensor)
                        }
                        2 -> {
                            act.lastUrl = "key"
                            act.binding.appTextViewTwo.text = act.getString(R.string.push_type_button_detect)
                        }
                        3 -> {
                            act.lastUrl = "live"
                            act.binding.appTextViewTwo.text = act.getString(R.string.push_type_equipment_up)
                        }
                        4 -> {
                            act.lastUrl = "alltime"
                            act.binding.appTextViewTwo.text = act.getString(R.string.push_type_all_time)
                        }
                    }
                    act.selectedSdIndex = selected
                    act.finishRefreshing(act.backAdapter?.sdFragment?.refreshLayout)
                }
            }
            act.eventDialog?.dismiss()
        }

        @JvmStatic
        fun getSecondaryList(act: SplicingAct): ArrayList<String> = act.getRecordSaveList()

        @JvmStatic
        fun setSecondDate(act: SplicingAct, s: String) {
            act.deviceTid = s
        }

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
                        " blankj.getScreenH ---- ${ScreenUtils.getScreenHeight()}, blankj.getAppScreenH --- ${ScreenUtils.getAppScreenHeight()}" +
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

            act.scrollListener = GestureScrollListener(act)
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
            bind.secondRuler.setMoving(false)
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

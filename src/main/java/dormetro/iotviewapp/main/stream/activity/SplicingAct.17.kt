package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.PersistableBundle
import android.view.View
import android.view.WindowManager

import androidx.window.layout.WindowMetricsCalculator
import com.huawei.hms.hmsscankit.i
import com.jakewharton.rxbinding4.view.RxView

import io.reactivex.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

import libp.camera.data.data.UserDevice
import libp.camera.player.NIot
import libp.camera.player.NPlayer
import libp.camera.player.data.PropertyData
import libp.camera.tool.UtilActivity
import libp.camera.tool.UtilConst
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilSharedPre
import libp.camera.tool.UtilTime
import libp.camera.tool.desture.ScaleGestureListener
import libp.camera.tool.desture.ScrollGestureListener
import libp.camera.ui.DialogLoading

import me.jessyan.autosize.AutoSize

import dormetro.iotviewapp.main.ComMainAct
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActSplicingBinding
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogEvent
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting

import talteto.iotview.com.ComBindAct
import talteto.iotview.com.network.CallbackNetwork
import talteto.iotview.com.network.OnNetStatListener
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1

class SplicingAct : ComBindAct<MasterActSplicingBinding>() {
    private var batteryProtectPercent = 0
    private var talkPending = false
    private var lastProgress = 0
    private var lastDuration = 0
    private var isFullscreen = false
    private var animator: ValueAnimator? = null
    private var animator2: ValueAnimator? = null
    private var positionAnimator: ValueAnimator? = null
    private var isControlsHidden = false
    private var recordPath: String? = null
    private var scrollListener: ScrollGestureListener.ScrollEventListener? = null
    private var sdDateIndex = 0
    private var scaleListener: ScaleGestureListener.ScaleEventListener? = null
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var backCloudAdapter: BackCloudAdapter? = null
    private var lastClickTime: Long = 0
    private var allSettingDialog: DialogAllSetting? = null
    private var quickSettingDialog: DialogQuickSetting? = null
    private var desDialog: DialogDes_1? = null
    private var loadingDialog: DialogLoading? = null
    private var isCloudMode = false
    private var confirmDialog: DialogConfirm? = null
    private var isSdMode = false
    private var hasPendingUpdate = false
    private var isFullscreen2 = false
    private var isMuted = false
    private lateinit var device: UserDevice
    private var audioOff = false
    private var eventDialog: DialogEvent? = null
    private var disposable: Disposable? = null
    private var screenWidth = 0
    private var playerHeight = 0
    private var zoomLevel = 0
    private var timerDisposable: Disposable? = null
    private var channelId: Long = 0
    private var bufferDisposable: Disposable? = null
    private var cloudPage = 0
    private var playMode = 0
    private var sdPage = 0
    private var downY = 0f
    private var eventPage = 0
    private var muteIconState: Int = 0
    private var dateRetryCount = 0
    private var isAutoScroll = true
    private var isFirstLoad = true
    private var selectedSdIndex = -1
    private var selectedTime: Long = -1
    private val dataBackSdList by lazy { ArrayList<Any>() }
    private val sdRecordSaveList by lazy { ArrayList<Any>() }
    private val cloudDates by lazy { ArrayList<Any>() }
    private var sdDate = ""
    private var cloudDate = ""
    private var selectedCloudIndex = -1
    private val cloudDatas by lazy { ArrayList<Any>() }
    private val sdEvents by lazy { ArrayList<Any>() }
    private val sdDates by lazy { ArrayList<Any>() }
    private val allSettingMenus by lazy { ArrayList<Any>() }
    private val handler: Handler
    private val initialWidth: Int
    private val hideControlsMsg: Int
    private val checkMsgWhat: Int
    private val refreshMsgWhat: Int
    private val netStatListener: OnNetStatListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            if (lp != null) {
                i.a(lp, 1)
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
        RxView.a(binding.ivSplicingLiveFullSpeak)
            .n(600, TimeUnit.MILLISECONDS).j(object : Consumer<Any> {
                override fun accept(v: Any?) {
                    onSdRefresh(act@ this@SplicingAct)
                }
            })
        RxView.a(binding.ivSplicingLiveSpeak).n(600, TimeUnit.MILLISECONDS)
            .j(object : Consumer<Any> {
                override fun accept(v: Any?) {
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
        getUserDevice()?.device?.let { device ->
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

}

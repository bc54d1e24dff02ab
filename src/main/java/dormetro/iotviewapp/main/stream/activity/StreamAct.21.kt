package dormetro.iotviewapp.main.stream.activity

import android.content.res.Configuration
import android.graphics.Color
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
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

import libp.camera.data.data.UserDevice
import libp.camera.player.NIot
import libp.camera.tool.UtilActivity
import libp.camera.tool.UtilConst
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilSharedPre
import libp.camera.tool.UtilTime
import libp.camera.tool.UtilToolBar
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.tool.desture.ScaleGestureListener
import libp.camera.ui.DialogLoading

import me.jessyan.autosize.AutoSize

import dormetro.iotviewapp.main.ComMainAct
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogDate
import dormetro.iotviewapp.main.ui.dialog.DialogPtzCalibration
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.network.CallbackNetwork
import talteto.iotview.com.network.OnNetStatListener
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1

class StreamAct : ComBindAct<MasterActStreamBinding>() {
    private var m_viewMode = 0
    private var zoomScale = 0f
    private var aspectRatio = 0f
    private var cloudPageIndex2 = 0
    private var hostFlag = 0
    private var batteryProtect = 0
    private var isLandscape = false
    private var liveChannel = 0
    private var sdAdapter: BackSDAdapter? = null
    private var isPaused = false
    private var sdPageIndex = 0
    private var isFirstStart = false
    private var isPauseFromScreenStatus = false
    private var isPauseFromOnRequestPermission = false
    private var isPaused3 = false
    private var isRecording = false
    private var cloudDate: String? = null
    private var speedIndex = 0
    private var sdStartTime = 0L
    private var sdEndTime = 0L
    private var gestureBinder: GestureViewBinder? = null
    private var cloudAdapter: BackCloudAdapter? = null
    private var isFullScreen2 = false
    private var scaleEventListener: ScaleGestureListener.ScaleEventListener? = null
    private var zoomLevel = 0
    private var allSettingDialog: DialogAllSetting? = null
    private var quickSettingDialog: DialogQuickSetting? = null
    private var retryCount = 0
    private var offlineDialog: DialogDes_1? = null
    private var loadingDialog: DialogLoading? = null
    private var sdDate: String? = null
    private var tipDialog: DialogDes_1? = null
    private var cloudPageIndex = 0
    private var ptzCalibrationDialog: DialogPtzCalibration? = null
    private var lastActionTime = 0L
    private var hostPowerOffDialog: DialogDes_1? = null
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var confirmDialog: DialogConfirm? = null
    private var isFirstFromMainDev = false
    private var isTalking = false
    private var isPaused2 = false
    private var isMuted = false
    private lateinit var userDevice: UserDevice
    private var audioOff = false
    private var isLandscape2 = false
    private var dateDialog: DialogDate? = null
    private var subscription: Disposable? = null
    private var talkState = 0
    private var timerDisposable: Disposable? = null
    private var userId: Long = 0
    private var talkDisposable: Disposable? = null
    private var isFirstLoad = true
    private var isFirstLoad2 = true
    private var lastPlayTime = -1L
    private var cloudEventType = ""
    private val sdRecordSaveList by lazy { ArrayList<Long>() }
    private val cloudEvents by lazy { ArrayList<Any>() }
    /**
     * Seven yyyy-MM-dd strings, newest first. Index 0 is today and index 6 is six days back.
     * Calendar.add rolls across month and year boundaries.
     */
    private val cloudDates by lazy {
        val cloudDates = ArrayList<String?>()

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        for (i in 0..6) {
            val oneDay = Calendar.getInstance()
            if (i > 0) {
                oneDay.add(Calendar.DAY_OF_MONTH, 0 - i)
            }
            val havingCloudDay = simpleDateFormat.format(oneDay.time)
            cloudDates.add(havingCloudDay)
        }
        cloudDates
    }
    private var sdChannel = -1
    private val cloudDatas by lazy { ArrayList<Any>() }
    private var cloudChannel = -1
    private val sdEvents by lazy { ArrayList<Any>() }
    private val quickSettingDatas by lazy { ArrayList<Any>() }
    private val allSettingDatas: Lazy<Any>
    private var isPtzShown = false
    private var zoomState = 0
    private var calibrationSeconds = 0
    private val handler: Handler
    private val liveViewDatas: Lazy<Any>
    private val backViewDatas: Lazy<Any>
    private val START_PLAY: Int
    private val MSG_PLAY_FINISH: Int
    private val MSG_LIVE_TIMEOUT: Int
    private val MSG_BACK_STOP: Int
    private val netStatListener: OnNetStatListener


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            if (lp != null) {
                i.a(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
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
        l(R.id.toolbar, true)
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
                    b.d1.setText(getString(R.string.cloud_expire_des))
                    b.d1.setVisibility(View.VISIBLE)
                    b.J.setVisibility(View.VISIBLE)
                } else if (leftDuration < 72 * 60 * 60) {
                    b.d1.setText(
                        String.format(
                            getString(R.string.cloud_will_expire_des),
                            SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(getUserDevice().device.lastCloudEndTime * 1000)
                        )
                    )
                    b.d1.setVisibility(View.VISIBLE)
                    b.J.setVisibility(View.VISIBLE)
                }
            }
        }



        checkEquipmentUp()
        m(
            b.I, b.s,
            b.m0, b.M, b.Y, b.p1,
            b.o1, b.p0, b.O, b.P, b.c1, b.b0,
            b.h0, b.a, b.L, b.T,
            b.G0, b.M0, b.H0, b.E0,
            b.d1, b.J,
            b.d,
            b.e, b.B,
            b.C0, b.t, b.g1, b.k1, b.j1, b.x1,
            b.R_2, b.Z, b.a0, b.Q,
            b.f,
            b.H,
            b.j0,
            b.Z0, b.h,
            b.x0,
            b.V,
            b.L0,
            b.J0,
            b.j,
            b.v0, b.q0, b.r0
        )

        RxView.a(b.U).n(600L, TimeUnit.MILLISECONDS).j { _ ->
            stopPlayback()
        }

        RxView.a(b.i0).n(600L, TimeUnit.MILLISECONDS).j { _ ->
            stopPlayback()
        }

        b.k1.setText(
            String.format(
                Locale.ENGLISH, "  %s   ",
                getString(R.string.equipment_rocker_preset)
            )
        )
        initSeekBar()



        b.n1.setText(String.format("%s: 1", getString(R.string.lives)))
        b.i1.setText(String.format("%s: 1", getString(R.string.lives)))

        adjustLayoutForWindow()
        initTimeSelectors()

        checkTalkPermission()

        b.g.postDelayed({
            initGestureViewBinder()
        }, 200)

        b.C0.initPlayer(
            userId,
            getUserDevice().device.tid,
            getUserDevice().device.productId,
            getUserDevice().device.tVersion,
        )
        refreshQualityIcons()

        initPlaybackPlayer()


        NIot.addModelListener(
            modelListener,
            getUserDevice().device.tVersion
        )

        bindDateListeners()

        addAllSettingMenus()

        CallbackNetwork.subscribeListener(netStatListener)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Defaults to 15 when no value has been stored for this tid.
        batteryProtect =
            UtilSharedPre.getInt("SHARE_GETBATTERYPROTECTPERCENT_${getUserDevice().device.tid}",15)
        // Posting defers the call until after onCreate returns and the view is attached.
        b.e.post { performClickIfHidden() }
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
            b.l.postDelayed({ onConfigChanged() }, 110)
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
        // This drops queued START_PLAY messages and the delayed posts from onResume, so none of
        // them runs after destroy.
        handler.removeCallbacksAndMessages(null)
        CallbackNetwork.unSubscribeListener(netStatListener)
        dismissLoadingDialog()
        dismissAllDialogs()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        NIot.removeModelListener(modelListener)

        // For a 4G device b.B is torn down only when canBuyCloud is 1. For any other device it
        // always is.
        if (audioOff) {
            if (getUserDevice()?.device?.canBuyCloud == 1) {
                b.B.Q()
                b.B.P(true)
            }
        } else {
            b.B.Q()
            b.B.P(true)
        }
        b.C0.stopPlay(true)
        b.C0.release()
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
                // Mode 2 resumes only if onStop saw something playing. START_PLAY is queued 1 s
                // later.
                if (m_viewMode == 2 && isPaused
                ) {
                    b.B.start()
                    b.M0.setImageResource(R.drawable.vector_ijk_pause)

                    val currentPosition = b.B.getCurrentPosition()
                    b.I0.setText(UtilTime.formatDuration(currentPosition, true))

                    b.K0.setProgress(currentPosition)

                    handler.sendEmptyMessageDelayed(START_PLAY, 1000)
                } else if (m_viewMode == 1) {
                    handler.postDelayed({ seekToPlayback() }, 500)
                } else if (m_viewMode == 0) {
                    handler.postDelayed({ pausePlayerView() }, 500)
                }
            }
        }

        // All of these flags are cleared on every resume, so the next onStop records a fresh
        // state.
        if (isPaused2) {
            loadProperties()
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

    override fun onStop() {
        super.onStop()

        UtilLog.debug(StreamAct::class.java.name, " onStop ")
        isLandscape = false

        dismissAllSettingDialog()
        quickSettingDialog?.takeIf { it.isAdded }?.dismiss()
        resetRecordUi()
        resetRecordIcons()
        stopTalkIfNeeded(true)


        // isPaused is set when b.B is playing or SD playback plays, and onResume reads it to
        // decide whether to restart b.B.
        if ((b.B.isPlaying) || b.C0.isPlaybackPlaying()) {
            isPaused = true
        }
        if (b.B.getVisibility() != View.VISIBLE) {
            b.D0.setVisibility(View.VISIBLE)
        } else {
            b.B.pause()
            b.M0.setImageResource(R.drawable.vector_ijk_play)
        }
        b.A.visibility = View.GONE
        b.x0.visibility = View.GONE
        b.r0.visibility = View.GONE
        b.f1.visibility = View.GONE
        b.p0.visibility = View.GONE
        // b.m stays visible only for a binocular device that is not in full screen. isFullScreen2
        // starts as the inverse of isLandscape2.
        if (!isLandscape2 || isFullScreen2) {
            b.m.visibility = View.GONE
        }

        if (b.C0.isPlaybackRecording()) {
            b.C0.stopPlaybackRecord(true)
        }
        if (b.C0.isLiveRecording()) {
            b.C0.stopLiveRecord(true)
        }
    }

    fun dismissAllSettingDialog() {
        allSettingDialog?.takeIf { it.isAdded }?.dismiss()
    }

    fun getUserId(): Long {
        return userId
    }

    fun getUserDevice(): UserDevice {
        return userDevice
    }


    fun showZoomCalibrationTip() {
        if (!b.C0.isConnected()) return
        dismissAllSettingDialog()

        // The dialog is built once and reused, so its message keeps the calibrationSeconds value
        // from that moment. The division is integer minutes, for example 150 s shows as 2.
        if (tipDialog == null) {
            tipDialog = DialogDes_1(
                getString(R.string.prompt),
                String.format(
                    getString(R.string.zoom_calibration_tips),
                    calibrationSeconds / 60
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
                onZoomReset()
            }
        )

        // The dialog is shown only if it is not already added, because adding the same fragment
        // twice throws.
        tipDialog?.takeIf { !it.isAdded }?.show(supportFragmentManager, StreamAct::class.java.name)
    }


}

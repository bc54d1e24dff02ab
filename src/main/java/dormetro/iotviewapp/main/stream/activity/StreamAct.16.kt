package dormetro.iotviewapp.main.stream.activity

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.window.layout.WindowMetrics
import androidx.window.layout.WindowMetricsCalculator
import com.blankj.utilcode.util.SizeUtils
import io.reactivex.disposables.Disposable
import libp.camera.data.data.UserDevice
import libp.camera.http.UtilHttp
import libp.camera.player.NIot
import libp.camera.player.data.SendResponseData
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilSharedPre
import libp.camera.tool.UtilToast
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.tool.desture.ScaleGestureListener
import libp.camera.tool.desture.ScrollGestureListener
import libp.camera.ui.DialogLoading
import org.json.JSONException
import org.json.JSONObject
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogPtzCalibration
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1

/**
 * Live stream screen. It switches its layout between landscape and portrait, binds zoom and scroll
 * gestures to the player, and reports device command results.
 */
class StreamAct : ComBindAct<MasterActStreamBinding>() {

    private var scale = 0f
    private var lastScale = 0f
    private var backSDAdapter: BackSDAdapter? = null
    private var gestureViewBinder: GestureViewBinder? = null
    private var popupWindow: PopupWindow? = null
    private var scrollEventListener: ScrollGestureListener.ScrollEventListener? = null
    private var scaleEventListener: ScaleGestureListener.ScaleEventListener? = null

    // Scale at which the player fills the play area
    private var fitScale = 0f
    private var dialogAllSetting: DialogAllSetting? = null
    private var dialogQuickSetting: DialogQuickSetting? = null
    private var dialogDes: DialogDes_1? = null
    private var dialogLoading: DialogLoading? = null
    private var dialogPtzCalibration: DialogPtzCalibration? = null
    private var dialogConfirm: DialogConfirm? = null
    private var isPaused3 = false
    private var userDevice: UserDevice? = null
    private var isLandscape2 = false
    private var disposable: Disposable? = null
    private var playState = 0
    private var clStreamLayoutHeight = 0
    private var liveLabelTopMargin = 0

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
            binding.ptzRocker.setIndicatorShow(false)
            binding.ptzRockerSmall.setIndicatorShow(false)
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
        binding.cloudView.visibility = if (isPaused3) View.VISIBLE else View.GONE
        binding.cloudLabel.visibility = if (isPaused3) View.VISIBLE else View.GONE
        binding.cloudIcon.visibility = if (isPaused3) View.VISIBLE else View.GONE
        binding.cloudBadge.visibility = if (isPaused3) View.VISIBLE else View.GONE
        binding.cloudTip.visibility = if (isPaused3) View.VISIBLE else View.GONE
        // Menu bars get 2dp vertical padding while the cloud views show and 5dp otherwise. Start
        // and end padding are kept.
        val smallSize = com.blankj.utilcode.util.SizeUtils.a(2f)
        val largeSize = com.blankj.utilcode.util.SizeUtils.a(5f)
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
        binding.bottomMenuPtz.setPadding(
            binding.bottomMenuPtz.paddingStart, if (isPaused3) smallSize else largeSize,
            binding.bottomMenuPtz.paddingEnd, if (isPaused3) smallSize else largeSize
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
            playState = com.blankj.utilcode.util.SizeUtils.a(66f)
            binding.bottomMenuMain.visibility = View.VISIBLE
            binding.fullScreenPanel.visibility = View.VISIBLE
            binding.toolbar.setPadding(0, com.blankj.utilcode.util.SizeUtils.a(20f), 0, 0)
            binding.toolbar.setNavigationIcon(R.drawable.vector_arrow_left_white)
            binding.toolbar.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.transparent, null))
            binding.tvTitle.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))

            // cl_stream_live_bottom_content的约束更新
            ConstraintSet().apply {
                clone(binding.clStreamLiveBottom)
                setMargin(R.id.cl_stream_live_bottom_content, ConstraintSet.BOTTOM, 0)
                // A width of 0 means match constraints, so the content spans its horizontal
                // anchors.
                constrainHeight(R.id.cl_stream_live_bottom_content, playState)
                constrainWidth(R.id.cl_stream_live_bottom_content, 0)
                applyTo(binding.clStreamLiveBottom)
            }

            // clStreamLayout的约束更新
            ConstraintSet().apply {
                clone(binding.clStreamLayout)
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
                applyTo(binding.clStreamLayout)
            }

            // Posted so the height is read after the constraint sets below are applied and the
            // layout pass has run. The posted block runs after the clPlayRoot set applied further
            // down, so its computed top margins replace the fixed 62dp set there.
            binding.clStreamLayout.post {
                clStreamLayoutHeight = binding.clStreamLayout.height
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
                    (binding.toolbar.y + binding.toolbar.height - SizeUtils.a(5f)).toInt(),
                    SizeUtils.a(62f)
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
                setMargin(R.id.tv_stream_lives, ConstraintSet.TOP, com.blankj.utilcode.util.SizeUtils.a(62f))
                setMargin(R.id.tv_stream_2_live, ConstraintSet.TOP, com.blankj.utilcode.util.SizeUtils.a(62f))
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
                constrainWidth(R.id.cl_zoom_ruler, SizeUtils.a(40f))
                applyTo(binding.clPlayRoot)
            }

            // clStreamLiveBottomBtn的约束更新
            ConstraintSet().apply {
                clone(binding.clStreamLiveBottomContent)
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
                setMargin(R.id.iv_stream_live_speak, ConstraintSet.START, SizeUtils.a(20f))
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
                setMargin(R.id.iv_play_detailed_open, ConstraintSet.END, SizeUtils.a(22f))
                setMargin(R.id.v_stream_live_bottom_bg, ConstraintSet.TOP, 0)
                setMargin(R.id.v_stream_live_bottom_bg, ConstraintSet.BOTTOM, 0)
                applyTo(binding.clStreamLiveBottomContent)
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
                constrainWidth(R.id.vr_stream_live_shake, SizeUtils.a(135f))
                constrainHeight(R.id.vr_stream_live_shake, SizeUtils.a(135f))
                setVerticalBias(R.id.vr_stream_live_shake, 0.18f)
                applyTo(binding.clStreamLiveShake)
            }
        } else {
            ConstraintSet().apply {
                clone(binding.clPlayRoot)
                constrainWidth(R.id.ll_stream_snap_preview, com.blankj.utilcode.util.SizeUtils.a(110f))
                applyTo(binding.clPlayRoot)
            }

            ConstraintSet().apply {
                clone(binding.clStreamLayout)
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
                applyTo(binding.clStreamLayout)
            }

            // Uses the same 1.5 threshold as above, so the larger shake wheel is used only in
            // squat windows.
            if (windowMetrics.bounds.height()
                    .toFloat() * 1f / windowMetrics.bounds.width() < 1.5
            ) {
                ConstraintSet().apply {
                    clone(binding.clStreamLiveShake)
                    constrainWidth(R.id.vr_stream_live_shake, SizeUtils.a(135f))
                    constrainHeight(R.id.vr_stream_live_shake, SizeUtils.a(135f))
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
        binding.tvTitle.text = requireUserDevice().device.devName
        gestureViewBinder = GestureViewBinder.bind(applicationContext, binding.clPlayRoot, binding.playerView)
        // This is the scale at which the player fills the play root, taken from laid-out heights.
        // Example: 800px root over a 450px player gives about 1.78.
        fitScale = binding.clPlayRoot.height.toFloat() * 1f / binding.playerView.height
        scrollEventListener = createScrollEventListener()
        val scaleListener = createScaleEventListener()
        scaleEventListener = scaleListener
        gestureViewBinder?.setOnScaleListener(scaleListener)
        if (isLandscape2) {
            // The shake wheel's touch listener is attached only in landscape.
            binding.vrStreamLiveShake.setTouchEventListener(createTouchEventListener())
        }
        gestureViewBinder?.setOnScrollListener(scrollEventListener)
        gestureViewBinder?.setGestureEnabled(true)
        // Stretched mode is forced in landscape, otherwise the saved aspect ratio setting decides
        val aspectRatioMode = if (!isLandscape2) {
            UtilSharedPre.getInt("SHARE_ASPECT_RATIO_" + requireUserDevice().device.tid, 0)
        } else 1
        // Mode 0 starts at fitScale; any other mode, including landscape's forced 1, starts
        // unscaled.
        val initialScale = if (aspectRatioMode == 0) fitScale else 1f
        gestureViewBinder?.setScale(initialScale)
        // Both tracked scales start equal to the scale just given to the binder.
        lastScale = initialScale
        scale = initialScale
    }

    private fun onCommandResult(code: Int, msg: String) {
        if (binding == null) {
            return
        }
        if (code != 0) {
            UtilToast.show(getString(R.string.equipment_other_err))
        }
    }

    private fun performClickIfHidden() {
        if (binding == null) {
            return
        }
        // The PTZ button is clicked only when the shake panel is not already visible.
        if (binding.clStreamLiveShake.visibility != View.VISIBLE) {
            binding.bottomMenuPtz.performClick()
        }
    }

    // 检查设备是否正在升级
    private fun checkEquipmentUp() {
        // Only devices with tVersion 1 are asked for their host state; others skip the check.
        if (requireUserDevice().device.tVersion == 1) {
            NIot.sendCommand(
                requireUserDevice().device.tid, "hostState"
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
}

package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import io.reactivex.disposables.Disposable
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import libp.camera.data.data.UserDevice
import libp.camera.player.data.PropertyData
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilToast
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.tool.desture.ScaleGestureListener
import libp.camera.tool.desture.ScrollGestureListener
import libp.camera.ui.DialogLoading
import libp.camera.ui.ViewRocker
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogPtzCalibration
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.network.OnNetStatListener
import talteto.iotview.com.ui.DialogDes_1

class StreamAct : ComBindAct<MasterActStreamBinding>() {

    private var playMode = 0

    private var videoScale = 0f

    private var selectedPosition = 0

    private var isRecording = false

    private var isTalking = false

    private var guardState = 0

    private var sendUserDataListener: OnSendUserDataListener? = null

    private var gestureTool: GestureViewBinder? = null

    private var isFullScreen = false

    private var scrollEventListener: ScrollGestureListener.ScrollEventListener? = null

    private var scaleEventListener: ScaleGestureListener.ScaleEventListener? = null

    private var zoomRatio = 0f

    private var scaleCount = 0

    private var dialogAllSetting: DialogAllSetting? = null

    private var dialogQuick: DialogQuickSetting? = null

    private var dialogDes: DialogDes_1? = null

    private var dialogLoading: DialogLoading? = null

    private var dialogPtzCalibration: DialogPtzCalibration? = null

    private var downX = 0f

    private var downY = 0f

    private var isPaused = false

    private var mUserDevice: UserDevice? = null

    private var isMuted = false

    private var isLandscape = false

    private var disposable: Disposable? = null

    private var retryCount = 0

    private var isFirstShow = true

    private var canOperate = true

    private var talkBackStatus = -1

    private var lastSeekTime = -1L

    private val sdRecordSaveList: ArrayList<Any> by lazy { ArrayList() }

    private val sdEvents: ArrayList<Any> by lazy { ArrayList() }

    private val sdDates: ArrayList<Any> by lazy { ArrayList() }

    private var frameTime: Long = 1

    private val quickSettingDatas: ArrayList<Any> by lazy { ArrayList() }

    private var isScaled = false

    private val backCloudAdapterLazy: Lazy<*>

    private val presetAdapterLazy: Lazy<*>

    private val fixedWidth: Int

    private val fixedHeight: Int

    private val marginSize: Int

    private val paddingSize: Int

    private val netStatListener: OnNetStatListener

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
            binding.clStreamLivePtz.visibility = View.VISIBLE
            // The PTZ buttons are laid out only while the full-screen rocker is hidden.
            if (binding.vrStreamLiveFullShake.visibility == View.GONE) layoutPtzButton()
        }

        binding.vrStreamLiveShake.setOnRockerListener(object : ViewRocker.OnRockerListener {
            override fun onStart() {}
            override fun onDirection(direction: ViewRocker.Direction, angle: Double) {
                this@StreamAct.dispatchRockerDirection(direction)
            }

            override fun onFinish() {
                // Sent on every release, after any number of direction events.
                binding.nPlayer.sendUserData("{\"data\":{\"mt_data\":{\"msg_type\":\"4\",\"action\":\"2\",\"data\":[0]}}}", null)
            }
        })

        binding.vrStreamLiveFullShake.setOnRockerListener(object : ViewRocker.OnRockerListener {
            override fun onStart() {}
            override fun onDirection(direction: ViewRocker.Direction, angle: Double) {
                UtilLog.debug(javaClass.name, "111 vrStreamLiveFullShake direction : $direction , angle : $angle")
                // Directions from the full-screen rocker are dispatched only once it is wider than
                // SizeUtils.a(36f), or in live mode.
                if (binding.vrStreamLiveFullShake.width > SizeUtils.a(36f) || isLiveMode) {
                    UtilLog.debug(javaClass.name, "222 vrStreamLiveFullShake direction : $direction , angle : $angle")
                    this@StreamAct.dispatchRockerDirection(direction)
                }
            }

            override fun onFinish() {
                binding.nPlayer.sendUserData("{\"data\":{\"mt_data\":{\"msg_type\":\"4\",\"action\":\"2\",\"data\":[0]}}}", null)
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
            getBackCloudList().clear()
            getBackCloudList().addAll(propertyData.presetDataList!!)
        }
        if (getBackCloudList().isEmpty()) {
            getPresetAdapter().showEmpty(getString(R.string.no_data), R.drawable.vector_no_data_box)
        }
        getPresetAdapter().setTid(userDevice.device.tid)
        getPresetAdapter().i(R.id.cl_rv_preset, R.id.iv_rv_preset_edit, R.id.btn_rv_preset_del)
        getPresetAdapter().setOnItemChildClickListener { adapter, view, position ->
            val presetData = getBackCloudList()[position]
            when (view.id) {
                R.id.cl_rv_preset -> {
                    binding.nPlayer.sendUserData(String.format(Locale.ENGLISH, "{\"data\":{\"mt_data\":{\"msg_type\":\"1\",\"action\":\"2\",\"data\":[%d]}}}", presetData.pos)) { code, _ ->
                        if (binding == null) return@sendUserData
                        if (code != 0) {
                            UtilToast.show(getString(R.string.equipment_other_err))
                        } else {
                            // A successful send only opens the loading dialog. The checked mark
                            // moves later, when sendUserDataListener is invoked.
                            showLoadingDialog()
                            sendUserDataListener = OnSendUserDataListener {
                                if (binding == null) return@OnSendUserDataListener
                                for ((listPosition, preset) in getBackCloudList().withIndex()) {
                                    // Exactly one preset, the clicked position, ends up checked.
                                    preset.isChecked = position == listPosition
                                }
                                getPresetAdapter().notifyItemRangeChanged(0, getPresetAdapter().data.size)
                            }
                        }
                    }
                }
                R.id.iv_rv_preset_edit -> {
                    val tvId = adapter.J(position, R.id.tv_rv_preset_id) as TextView?
                    showInputDialog(presetData.pos, position, tvId?.text?.toString(), isCanceled = true, isNew = false)
                }
                R.id.btn_rv_preset_del -> {
                    savePreset(presetData.pos, "", false, true, position)
                }
                else -> {
                }
            }
        }
        binding.loadStreamLivePreset.q()
        binding.rvStreamLivePreset.setLayoutManager(LinearLayoutManager(applicationContext))
        binding.rvStreamLivePreset.setAdapter(getPresetAdapter())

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
        val containerParams = binding.clStreamLivePlayer.layoutParams as ConstraintLayout.LayoutParams
        // Params are written back only when the height changed, avoiding a layout pass every
        // frame.
        if (containerParams.height != height) {
            containerParams.height = height
            binding.clStreamLivePlayer.layoutParams = containerParams
        }
        var playerHeight = height
        val playerContainerWidth = binding.clStreamLivePlayer.width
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
        if (binding.nPlayer.visibility == View.VISIBLE && height != playerParamsHeightStart) {
            val nPlayerParams = binding.nPlayer.layoutParams as ConstraintLayout.LayoutParams
            if (nPlayerParams.width != viewContainerWidth || nPlayerParams.height != playerHeight) {
                setPlayerSize(nPlayerParams, null, viewContainerWidth, playerHeight)
                binding.nPlayer.layoutParams = nPlayerParams
            }
        } else if (isAnimatorEnd.get()) {
            val nPlayerParams = binding.nPlayer.layoutParams as ConstraintLayout.LayoutParams
            setPlayerSize(nPlayerParams, null, viewContainerWidth, playerHeight)
            binding.nPlayer.layoutParams = nPlayerParams
        }

        if (binding.ijkPlayer.visibility == View.VISIBLE && height != playerParamsHeightStart) {
            val ijkPlayerParams = binding.ijkPlayer.layoutParams as ConstraintLayout.LayoutParams
            if (ijkPlayerParams.width != viewContainerWidth || ijkPlayerParams.height != playerHeight) {
                setPlayerSize(null, ijkPlayerParams, viewContainerWidth, playerHeight)
                binding.ijkPlayer.layoutParams = ijkPlayerParams
            }
        } else if (isAnimatorEnd.get()) {
            val ijkPlayerParams = binding.ijkPlayer.layoutParams as ConstraintLayout.LayoutParams
            setPlayerSize(null, ijkPlayerParams, viewContainerWidth, playerHeight)
            binding.ijkPlayer.layoutParams = ijkPlayerParams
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
        if (gestureTool?.getScale() != scale) gestureTool?.setScale(scale)

        val gd = GradientDrawable()
        gd.setColor(ResourcesCompat.getColor(resources, R.color.white, null))
        gd.cornerRadius = radius
        binding.vStreamLiveBackground.background = gd

        if (isAnimatorEnd.get()) {
            showFingerTrack()
            // Ratio by which the fitted frame must grow to fill the container. A 256-wide frame in
            // a 320-wide container gives 1.25.
            zoomRatio = if (viewContainerWidth < playerContainerWidth) playerContainerWidth * 1.0f / viewContainerWidth else containerParams.height * 1.0f / playerHeight
            // The gesture binder is rebuilt for whichever player is active: ijkPlayer when
            // playMode is 2, nPlayer otherwise.
            gestureTool = GestureViewBinder.bind(applicationContext, binding.clStreamLivePlayer, if (playMode == 2) binding.ijkPlayer else binding.nPlayer)
            gestureTool?.setOnScrollListener(scrollEventListener)
            val listener = scaleEventListener
            if (listener != null) gestureTool?.setOnScaleListener(listener)
            if (isLandscape) {
                binding.zoomStreamLive.setLinkageSize(playerContainerWidth * 1.0f / viewContainerWidth, containerParams.height * 1.0f / playerHeight, binding.clStreamLivePlayer.width, binding.clStreamLivePlayer.height)
            }
            gestureTool?.setGestureEnabled(true)
        }
    }

    /**
     * Only failures close the loading dialog here. On success it stays open for whatever follows.
     */
    private fun onCommandResult(code: Int, msg: String?) {
        if (binding == null) return
        if (code != 0) {
            dismissLoadingDialog()
        }
    }

    private fun onPtzCalibrationClick(view: View) {
        dialogPtzCalibration?.dismiss()
        showLoadingDialog()
        binding.nPlayer.sendUserData("{\"data\":{\"ptz_cali_auto\":\"start\"}}") { code, msg -> onPtzCalibrationResult(code, msg) }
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
}

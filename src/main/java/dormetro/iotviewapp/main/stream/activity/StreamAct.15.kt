package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.window.layout.WindowMetricsCalculator
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import io.reactivex.disposables.Disposable
import java.util.Locale
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilToast
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.ui.ruler.ViewZoomRuler
import me.jessyan.autosize.AutoSizeConfig
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.ui.allsetting.data.AllSettingMenu
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.network.OnNetStatListener
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1

class StreamAct : ComBindAct<MasterActStreamBinding>() {
    private var allSettingDialog: DialogAllSetting? = null
    private var quickSettingDialog: DialogQuickSetting? = null
    private var desDialog: DialogDes_1? = null
    private var confirmDialog: DialogConfirm? = null
    private var subscription: Disposable? = null

    private var hasPendingRequest = false

    private var clStreamLayoutHeight = 0

    /**控件是否隐藏*/
    private var controlsHidden: Boolean = false

    private var cloudTime: Long = 0
    private var timerDisposable: Disposable? = null
    private var fakeLoadingDisposable: Disposable? = null
    private var cloudPath: String = ""
    private var deviceName: String = ""

    private val binderLazy: Lazy<*>
    private var gestureBinder: GestureViewBinder? = null
    private val adapterLazy: Lazy<*>
    private var backCloudAdapter: BackCloudAdapter? = null


    private var hasPtzControl = false


    private var playMode = 0
    private var guardState = 0

    private var zoomState = 0
    private var isFullScreen2 = false


    private var cacheLongZoom = 0
    private var zoomRatio = 0f


    private var cachedCloudCount = 0

    private val openStatListener: OnNetStatListener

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
        val size = SizeUtils.a(30f)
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
            binding.streamTitle.layoutParams as ConstraintLayout.LayoutParams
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
            streamTitleLayoutParams.topMargin = SizeUtils.a(9f)
            zoomLayoutParams.rightToRight = 0
            zoomLayoutParams.rightMargin = SizeUtils.a(13f)
        } else {
            streamTitleLayoutParams.bottomToTop = binding.bottomBar.id
            streamTitleLayoutParams.leftToLeft = binding.bottomBar.id
            streamTitleLayoutParams.rightToRight = binding.bottomBar.id
            // This stays 0 for a playMode other than 0 or 1, so both bottom margins end up 0.
            var marginsTops = 0
            when (playMode) {
                0 -> {
                    marginsTops = SizeUtils.a(16f)
                    zoomLayoutParams.bottomToTop = binding.controlBar.id
                    zoomLayoutParams.leftToLeft = binding.controlBar.id
                    zoomLayoutParams.rightToRight = binding.controlBar.id
                }

                1 -> {
                    marginsTops = SizeUtils.a(40f)
                    zoomLayoutParams.bottomToBottom = 0
                    // The margin is derived from the current width. A width of 100 gives (100 -
                    // 32) / 2 + 60 = 94, using integer division.
                    zoomLayoutParams.rightMargin =
                        SizeUtils.a(
                            ((zoomLayoutParams.width - 32) / 2 + 60).toFloat()
                        )
                }
            }
            streamTitleLayoutParams.bottomMargin = marginsTops
            zoomLayoutParams.bottomMargin = marginsTops
        }
        binding.streamTitle.layoutParams = streamTitleLayoutParams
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
                ) { code, msg -> handleDeviceResult(code, msg) }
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
                ) { code, msg -> showErrorToast(code, msg) }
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
        if (hasPtzControl && getUserDevice().isHost()) {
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
                    if (binding == null) return@sendCommand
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
        getAllSettingMenus().add(
            AllSettingMenu(
                getString(R.string.equipment_info),
                R.mipmap.mip_all_settings_info,
                R.mipmap.mip_all_settings_info_selected, true
            )
        )
        getAllSettingMenus().add(
            AllSettingMenu(
                getString(R.string.setting_system),
                R.mipmap.mip_all_settings_system,
                R.mipmap.mip_all_settings_system_selected, false
            )
        )
        getAllSettingMenus().add(
            AllSettingMenu(
                getString(R.string.equipment_info_sdcard),
                R.mipmap.mip_all_settings_sd,
                R.mipmap.mip_all_settings_sd_selected, false
            )
        )
        getAllSettingMenus().add(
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
            clStreamLayoutHeight = binding.clStreamLayout.height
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
            )[1] + " ,  displayMetrics.heightPixels --- " + display.heightPixels + " ,  bind.clStreamLayout --- " + binding.clStreamLayout.height + " , windowMetrics.h : " + wm.bounds.height() + ", blankj.getScreenH ---- " + ScreenUtils.c() + ", blankj.getAppScreenH --- " + ScreenUtils.a() + " , AutoSize.h --- " + AutoSizeConfig.getInstance().getScreenHeight()
        )
        // Open dialogs are closed before the layout is rebuilt for the new orientation.
        dismissAllDialogs()
        updateLayoutForOrientation()
    }
}

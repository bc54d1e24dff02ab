package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.SizeUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import libp.camera.tool.UtilToast
import libp.camera.ui.ViewRocker
import libp.camera.ui.ruler.ViewZoomRuler
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActSplicingBinding
import dormetro.iotviewapp.main.ui.dialog.DialogDate
import dormetro.iotviewapp.main.ui.dialog.DialogEvent
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.network.OnNetStatListener
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1

/**
 * Screen for the splicing live view: lays out its controls for each orientation, pans the image
 * from the rocker and zooms from two rulers that share one listener.
 */
class SplicingAct : ComBindAct<MasterActSplicingBinding>() {

    private var isSplicingActive = false
    private var desDialog: DialogDes_1? = null
    private var eventDialog: DialogEvent? = null
    private var confirmDialog: DialogConfirm? = null
    private var dateDialog: DialogDate? = null
    private val allSettingMenus by lazy { ArrayList<Any>() }
    private val lazyDelegate: Lazy<Any>
    private var animator: ValueAnimator? = null
    private var animator2: ValueAnimator? = null
    private var positionAnimator: ValueAnimator? = null
    private var isControlsHidden = false
    private var popupWindow: PopupWindow? = null
    private var audioOff = false
    private var selectedIndex2 = -1
    private var baseTime: Long = 0
    private val handler: Handler
    private val autoHideMessage: Int
    private var isAutoScroll = true
    private var playMode = 0
    private var timerDisposable: Disposable? = null
    private var quickSettingDialog: DialogQuickSetting? = null

    @JvmField
    val launchIntent: Intent
    private val startupFlag: Boolean
    private val netStatListener: OnNetStatListener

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
        val rockerSize = SizeUtils.a(36.0f)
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
        twentyLayoutParams.width = SizeUtils.a(510.0f)
        twentyLayoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
        twentyLayoutParams.bottomToBottom = (binding as MasterActSplicingBinding).imageSeven.id
        twentyLayoutParams.topToTop = (binding as MasterActSplicingBinding).imageSeven.id
        twentyLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET
        twentyLayoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET
        twentyLayoutParams.rightToLeft = (binding as MasterActSplicingBinding).imageSeven.id
        twentyLayoutParams.rightMargin = SizeUtils.a(10.0f)
        (binding as MasterActSplicingBinding).layoutTwenty.layoutParams = twentyLayoutParams
        (binding as MasterActSplicingBinding).imageTwentyTwo.setPadding((binding as MasterActSplicingBinding).imageTwentyTwo.paddingTop, 0, (binding as MasterActSplicingBinding).imageTwentyTwo.paddingBottom, 0)
        val twentyTwoLayoutParams = (binding as MasterActSplicingBinding).imageTwentyTwo.layoutParams as ConstraintLayout.LayoutParams
        twentyTwoLayoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET
        twentyTwoLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        twentyTwoLayoutParams.width = SizeUtils.a(32.0f)
        twentyTwoLayoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT
        (binding as MasterActSplicingBinding).imageTwentyTwo.layoutParams = twentyTwoLayoutParams
        (binding as MasterActSplicingBinding).imageTwentyOne.setPadding(SizeUtils.a(4.0f), 0, (binding as MasterActSplicingBinding).imageTwentyOne.paddingBottom, 0)
        val twentyOneLayoutParams = (binding as MasterActSplicingBinding).imageTwentyOne.layoutParams as ConstraintLayout.LayoutParams
        twentyOneLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET
        twentyOneLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        twentyOneLayoutParams.width = SizeUtils.a(32.0f)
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
        } else if (shakeSize <= SizeUtils.a(36.0f)) {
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
            secondLinearLayoutParams.topMargin = SizeUtils.a(9.0f)
            textViewLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            textViewLayoutParams.rightMargin = SizeUtils.a(13.0f)
        } else {
            secondLinearLayoutParams.bottomToTop = (binding as MasterActSplicingBinding).appImageEleven.id
            secondLinearLayoutParams.leftToLeft = (binding as MasterActSplicingBinding).appImageEleven.id
            secondLinearLayoutParams.rightToRight = (binding as MasterActSplicingBinding).appImageEleven.id
            var bottomMargin = 0
            when (playMode) {
                0 -> {
                    bottomMargin = SizeUtils.a(16.0f)
                    textViewLayoutParams.bottomToTop = (binding as MasterActSplicingBinding).appImageNine.id
                    textViewLayoutParams.leftToLeft = (binding as MasterActSplicingBinding).appImageNine.id
                    textViewLayoutParams.rightToRight = (binding as MasterActSplicingBinding).appImageNine.id
                }

                1 -> {
                    bottomMargin = SizeUtils.a(40.0f)
                    textViewLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    // The raw layout width is fed to SizeUtils.a as if it were dp, with integer
                    // division: a width of 100 gives (100 - 32) / 2 + 60 = 94 dp.
                    textViewLayoutParams.rightMargin = SizeUtils.a((((textViewLayoutParams.width - 32) / 2) + 60).toFloat())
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

}

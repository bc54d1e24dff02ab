package dormetro.iotviewapp.main.stream.activity

import android.os.Handler
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import io.reactivex.disposables.Disposable
import libp.camera.tool.UtilOther
import libp.camera.tool.UtilTime
import libp.camera.tool.UtilToast
import libp.camera.tool.UtilToolBar
import libp.camera.tool.desture.ScrollGestureListener
import libp.camera.ui.DialogLoading
import tv.danmaku.ijk.media.player.IMediaPlayer
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActSplicingBinding
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogEvent
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogDes_1

/**
 * 功能简介：
 * 1.配备即时和回放模块
 */
class SplicingAct : ComBindAct<MasterActSplicingBinding>() {
    private var splicePage = 0
    private var spliceCount = 0
    private var isFullscreen = false
    private var isDisposable = false
    private var streamID: String? = null
    private var isListening: Boolean = false
    private var isControlsHidden = false

    private var scrollListener: ScrollGestureListener.ScrollEventListener? = null
    private var baseTime = 0L
    private var cloudEndTime = 0L
    private var currentSegmentIndex = 0
    private var allSettingDialog: DialogAllSetting? = null
    private var quickSettingDialog: DialogQuickSetting? = null
    private var desDialog: DialogDes_1? = null
    private var loadingDialog: DialogLoading? = null
    private var controlsVisible: Boolean = false

    private var isRepeatClicked = false

    private var audioOff = false
    private var isYesOrNo = false
    private var eventDialog: DialogEvent? = null

    private var pendingCount: Int = 0
    private var cloudStatus: Int = 0
    private var countdownSeconds: Int = 0
    private var fakeLoadingSubscription: Disposable? = null
    private var timerDisposable: Disposable? = null
    private var channelId: Long = 0L
    private var dateRetryCount: Int = 0
    private var playMode: Int = 0
    private var playPosition: Int = 0
    private var downY: Float = 0f
    private var zoomLevel: Int = 0
    private var selectedIndex: Int = 0
    private var selectedIndex2: Int = -1
    private var firstShow: Boolean = true
    private val dataBackSdList by lazy { ArrayList<Any>() }
    private val cloudEvents by lazy { ArrayList<Any>() }
    private val cloudDates by lazy  { ArrayList<Any>() }
    private val sdDates by lazy { ArrayList<Any>() }
    private val allSettingMenus by lazy { ArrayList<Any>() }
    private var firstPushKey: String = ""

    private var cloudDate2: String = ""

    private var cloudPlayIndex: Int = -1

    private val handler: Handler
    private val initialWidth: Int
    private val hideControlsMsg: Int
    private val updateMsg: Int
    private val delayMsg: Int
    private val autoHideMessage: Int

    private fun updateLayoutForOrientation() {
        UtilOther.setFullScreen(!isLandscape, this)
        binding.toolbar.setVisibility(if (isLandscape) View.VISIBLE else View.GONE)
        binding.imageOne.setVisibility(View.GONE)

        val newWidth = ScreenUtils.d()
        val newHeight = ScreenUtils.c()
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
            val mlp: Int = SizeUtils.a(0.8F)
            val margin: Int = SizeUtils.a(7F)
            secondLinearLayoutLp.width = SizeUtils.a(220f)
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
                topMargin = SizeUtils.a(16F)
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

    /**
     * These helpers take the activity as a parameter and read its fields through it.
     */
    companion object {
        private fun refreshAfterLayout(act: SplicingAct) {
            act.postResetMoving()
        }

        private fun showPlayButtonIfWide(activity: SplicingAct) {
            if (activity.binding.firstRocker.getWidth() > SizeUtils.a(36F)) {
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
    }

}

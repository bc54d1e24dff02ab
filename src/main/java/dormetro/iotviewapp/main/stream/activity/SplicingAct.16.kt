package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.content.pm.ActivityInfo
import android.os.Handler
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import com.blankj.utilcode.util.SizeUtils
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import libp.camera.data.data.UserDevice
import libp.camera.player.NIot
import libp.camera.player.data.CloudData
import libp.camera.player.data.PlayBackData
import libp.camera.player.data.SendResponseData
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilFile
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilTime
import libp.camera.tool.UtilToast
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.tool.desture.ScaleGestureListener
import libp.camera.tool.desture.ScrollGestureListener
import libp.camera.ui.DialogLoading
import org.json.JSONException
import org.json.JSONObject
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActSplicingBinding
import dormetro.iotviewapp.main.stream.adapter.BackAdapter
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.ui.allsetting.data.AllSettingMenu
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogDate
import dormetro.iotviewapp.main.ui.dialog.DialogEvent
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1

/**
 * One screen for a device's live view, SD playback and cloud playback; playMode selects which of
 * the three is active.
 */
class SplicingAct : ComBindAct<MasterActSplicingBinding>() {

    private var defaultPlayHeight: Int = 0
    private var playExpandHeight: Int = 0
    private var backAdapter: BackAdapter? = null
    private var initialWidth = 0
    private var sdAdapter: BackSDAdapter? = null
    private var isPromptLoadingShow: Boolean = false
    private var isControlsHidden: Boolean = false

    //手势视图绑定器实例
    private var gestureViewBinder: GestureViewBinder? = null
    private var animator2: ValueAnimator? = null

    //是否打开详情
    private var isDetailedOpen = false

    //弹出窗口
    private var popupWindow: PopupWindow? = null

    //云存储的日期文本
    private var cloudDateText: String? = null
    private var mScrollListener: ScrollGestureListener.ScrollEventListener? = null

    //云存储选中的事件索引
    private var cloudEventIndex = 0
    private var mScaleListener: ScaleGestureListener.ScaleEventListener? = null

    //云存储选中的日期
    private var cloudDateTime = 0L
    private var m_fDownY: Float = 0F
    private var cloudAdapter: BackCloudAdapter? = null

    //sd 卡录像的日期文本
    private var sdDateText: String? = null

    //sd 卡选中的事件索引
    private var sdEventIndex = 0

    //sd 卡选中的日期
    private var sdDateTime = 0L

    private var allSettingDialog: DialogAllSetting? = null
    private var quickSettingDialog: DialogQuickSetting? = null
    private var desDialog: DialogDes_1? = null
    private var loadingDialog: DialogLoading? = null
    private var bVoice: Boolean = false
    private var confirmDialog: DialogConfirm? = null
    private var isNightVideo: Boolean = false
    private var isRotatePlayer: Boolean = false
    private var isRetracting = false

    //设备
    private lateinit var device: UserDevice
    private var dateDialog: DialogDate? = null
    private var audioOff: Boolean = false
    private var eventDialog: DialogEvent? = null
    private var disposable: Disposable? = null
    private var isSnapshotTaken: Boolean = false

    //底部控件区域高度
    private var bottomContentHeight: Int = 0
    private var retryCount: Int = 0
    private var loadStatus: Int = 0
    private var simIndate: Long = 0
    private var timeRun: Disposable? = null

    //IOT 设备通道号
    private var channel = 0L

    //回放标签页：0 云存储，1 SD 卡
    private var dateRetryCount = 0

    //播放模式：0 实时播放，1 SD 回放，2 云回放
    private var playMode: Int = 0
    private var wifiDbm: Int = 0
    private var iPowerMode: Int = 0
    private var lastTouchX: Float = 0F
    private var flashType: Int = 0

    //恢复播放时使用的播放模式
    private var lastPlayMode: Int = 0
    private var isSelectStatus: Int = 0

    //当前清晰度
    private var selectedIndex2: Int = -1

    //播放器按钮隐藏和显示的最新状态
    private var playerCtlIsShow: Boolean = true

    //当前播放的 SD 录像索引
    private var sdPlayIndex = -1
    private var seekBarMoveTime = -1L
    private val dataBackSdList: ArrayList<PlayBackData> by lazy { ArrayList() }
    private val sdRecordSaveList: ArrayList<CloudData> by lazy { ArrayList() }
    private val cloudDates: ArrayList<String> by lazy { ArrayList() }
    private var tid: String = ""

    //当前播放的云存储索引
    private var cloudPlayIndex = -1
    private val cloudDatas: ArrayList<CloudData> by lazy { ArrayList() }
    private val sdEvents: ArrayList<String> by lazy { ArrayList() }
    private val allSettingMenus: ArrayList<AllSettingMenu> by lazy { ArrayList() }
    private var isActive: Boolean = false
    private val handler: Handler
    private val progressUpdateMsg: Int
    private val recordTimeMsg: Int
    private val hideControlsMsg: Int
    private val checkVerMsg: Int
    private val ptzCollapseMsg: Int
    private val checkRequestMsg: Int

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
            quickSettingDialog?.setData(getQuickSettingDatas())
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
            val tvPopupHd: TextView = popupView.findViewById(R.id.tv_popup_hd)
            val tvPopupSd: TextView = popupView.findViewById(R.id.tv_popup_sd)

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
                if (refreshLayout != null && !refreshLayout.z()) {
                    finishRefreshing(backAdapter?.getCloudFragment()?.getRefreshLayout())
                }
            } else {
                // With no cloud data, the refresh indicator is finished once per fragment;
                // setRefreshed(true) stops it repeating.
                if (cloudDatas.size == 0) {
                    val fragment = backAdapter?.getCloudFragment()
                    if (fragment != null && !fragment.isRefreshed()) {
                        val refreshLayout = backAdapter?.getCloudFragment()?.getRefreshLayout()
                        if (refreshLayout != null && !refreshLayout.z()) {
                            finishRefreshing(backAdapter?.getCloudFragment()?.getRefreshLayout())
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
                if (refreshLayout != null && !refreshLayout.z()) {
                    finishRefreshing(backAdapter?.getSdFragment()?.getRefreshLayout())
                }
            } else {
                if (dataBackSdList.size == 0) {
                    val fragment = backAdapter?.getSdFragment()
                    if (fragment != null && !fragment.isRefreshed()) {
                        val refreshLayout = backAdapter?.getSdFragment()?.getRefreshLayout()
                        if (refreshLayout != null && !refreshLayout.z()) {
                            finishRefreshing(backAdapter?.getSdFragment()?.getRefreshLayout())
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
                cloudAdapter.notifyItemRangeChanged(0, cloudAdapter.getData().size)
            }
            dataBackSdList.forEach {
                it.isItemSwitched = false
            }
            sdAdapter?.let {
                it.notifyItemRangeChanged(0, it.getData().size)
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
            dateDialog?.setData(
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
            eventDialog?.setData(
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

            // gestureViewBinder must be set before this button can be tapped, or the !! throws.
            // The scale is read once here and passed to every animation frame.
            val binder = gestureViewBinder!!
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

}

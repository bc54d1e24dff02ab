package dormetro.iotviewapp.main.stream.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.pm.ActivityInfo
import android.os.Handler
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import com.blankj.utilcode.util.SizeUtils
import java.io.File
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import libp.camera.player.NIot
import libp.camera.player.data.CloudData
import libp.camera.player.data.PlayBackData
import libp.camera.player.data.PropertyData
import libp.camera.player.data.SendResponseData
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilFile
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilSharedPre
import libp.camera.tool.UtilTime
import libp.camera.tool.UtilToast
import libp.camera.tool.desture.GestureViewBinder
import org.json.JSONException
import org.json.JSONObject
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.stream.adapter.BackAdapter
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogDate
import dormetro.iotviewapp.main.ui.dialog.DialogEvent
import dormetro.iotviewapp.main.ui.dialog.DialogPtzCalibration
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogInput

// This excerpt is one part of the StreamAct class. It holds the click handling for the
// stream screen's controls, plus the fields that this handling reads or writes.
// Members used here but declared elsewhere:
//   binding, isPortrait (from ComBindAct)
//   presetDatas, presetAdapter, allSettingMenus
//   fun getUserDevice(): UserDevice
//   fun showAllSettingDialog()
//   fun refreshPlayModeViews()
//   fun resetRecordUi()
//   fun playVideo()
//   fun checkOwnerTips()
//   fun playCloudData(index: Int)
//   fun playSdData(index: Int, time: Long)
//   fun startRefresh(layout: SmartRefreshLayout?)
//   fun setLiveMode(live: Boolean)
//   fun adjustLandscapeLayout()
//   fun openTipDetail()
//   fun toggleControls()
//   fun stopLiveRecord()
//   fun stopPlaybackRecord()
//   fun startPlaybackRecord(): Boolean
//   fun showLoadingDialog()
//   fun loadPage(page: Int)
//   fun setPtzCalibrationMode(on: Boolean)
//   fun startPtzCalibration(x: Float, y: Float)
//   fun applyPropertyData(data: PropertyData)
//   fun refreshPropertyViews(data: PropertyData)
//   fun createRecordListener(dir: String, name: String)
//   fun hideLoading(act: StreamAct)
//   and the callbacks onSoundAlarmResult, onBackToLiveDelayed, onDateConfirm, onEventConfirm,
//   onPtzResetResult, onPresetListPosted, onMicSwitchResult, onJoystickWidthUpdate,
//   onAddPresetResult, onSizeAnimationUpdate, onPtzCalibrationCancelResult, onPtzCalibrateClick,
//   onPtzCalibrationClick, onPtzCalibrationEndResult, onPanelAnimUpdate, onPlaybackSnapResult,
//   onLiveSnapResult, onDefinitionClick
class StreamAct : ComBindAct<MasterActStreamBinding>() {

    private var playMode = 0
    private var loadState = 0
    private var allSettingDialog: DialogAllSetting? = null
    private var quickSettingDialog: DialogQuickSetting? = null
    private var currentPageType = 0
    private var sdCount = 0
    private var cloudDate: String? = null
    private var sdDate: String? = null
    private var sdEventIndex = 0
    private var cloudDateTime = 0L
    private var sdDateTime = 0L
    private var backAdapter: BackAdapter? = null
    private var backSdAdapter: BackSDAdapter? = null
    private var backCloudAdapter: BackCloudAdapter? = null
    /**
     * -1 means no cloud item is playing. It is outside any list's indices.
     */
    private var cloudPlayIndex = -1
    private var selectedIndex = -1
    private var isDeviceReady = false
    private var isDetailedOpen = false
    private var hasPtzCalibration = false
    private var isPtzCalibrated = false
    private var hasSmartTracking = false
    private var hasPtz = false
    private var hasZoom = false
    private var hasMultiZoom = false
    private var zoomState = 0
    private var hideLiveTools = false
    private var audioOff = false
    private var hasUltraHd = false
    /**
     * -1 means no level is set, so the definition popup falls back to the stored preference.
     */
    private var definitionLevel = -1
    private var definitionPopup: PopupWindow? = null
    private var dateDialog: DialogDate? = null
    private var eventDialog: DialogEvent? = null
    private var inputDialog: DialogInput? = null
    private var ptzCalibrationDialog: DialogPtzCalibration? = null
    private var hasPendingRequest = false
    private var lastSeekTime = 0L
    private var micState = 0
    private var smdActiveState = 0
    private var isPanelExpanded = false
    private var bottomBarHeight = 0
    private var gestureBinder: GestureViewBinder? = null

    private val dataBackSdList by lazy { ArrayList<PlayBackData>() }
    private val sdRecordSaveList by lazy { ArrayList<String>() }
    private val cloudEvents by lazy { ArrayList<String>() }
    private val cloudDates by lazy { ArrayList<String>() }
    private val cloudDatas by lazy { ArrayList<CloudData>() }
    private val sdEvents by lazy { ArrayList<String>() }
    private val sdDates by lazy { ArrayList<String>() }
    private val quickSettingDatas by lazy { ArrayList<Any>() }

    private val handler: Handler
    private val progressWhat: Int
    private val joystickHideWhat: Int

    override fun onClick(v: View) {
        // With no binding, no click is handled.
        val binding = this.binding ?: return
        when (v) {
            binding.ivSetting -> {
                // 点击全部设置icon
                showAllSettingDialog()
                // isAdded == false is also false when the dialog is null, so a missing dialog is
                // never shown. Checking isAdded avoids adding a fragment that is already added.
                if (allSettingDialog?.isAdded == false) {
                    allSettingDialog?.show(supportFragmentManager, StreamAct::class.java.name)
                }
            }

            binding.ivQuickSetting -> {
                // 快捷设置
                if (quickSettingDialog == null) {
                    // The dialog height is worked out once, when the dialog is first created:
                    // content height minus the top bar. Later size changes do not affect an
                    // existing dialog.
                    quickSettingDialog = DialogQuickSetting(getUserDevice().device.tid, getUserDevice().device.tVersion, binding.clStreamContent.height - binding.vStreamTop.height, true)
                }
                // The data is passed in on every tap, so the dialog shows the current list even
                // though the dialog itself is reused.
                quickSettingDialog?.setDatas(quickSettingDatas)
                if (quickSettingDialog?.isAdded == false) {
                    quickSettingDialog?.show(supportFragmentManager, StreamAct::class.java.name)
                }
            }

            binding.ivSoundAlarm -> {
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
                    binding.player.sendUserData("{\"data\":{\"do_s_l_alarm\":\"\"}}") { code, msg -> onSoundAlarmResult(this, code, msg) }
                }
            }

            binding.ivResume -> {
                // 恢复播放
                playMode = loadState
                refreshPlayModeViews()
                when (loadState) {
                    0 -> {
                        binding.player.startLive()
                        if (binding.clLiveCover.visibility == View.VISIBLE) {
                            playVideo()
                        }
                        if (audioOff && getUserDevice().device.ownership == 0) {
                            checkOwnerTips()
                        }
                    }

                    1 -> {
                        binding.player.startPlayBack(0L, 0L, null)
                        binding.clLiveCover.visibility = View.GONE
                    }

                    2 -> {
                        binding.videoView.start()
                        binding.clLiveCover.visibility = View.GONE
                    }
                }
                binding.clPauseCover.visibility = View.GONE
            }

            binding.ivExitFull -> {
                // 竖屏按钮
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

            binding.ivFullScreenBack, binding.ivFullScreen -> {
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
                    handler.removeMessages(progressWhat)
                    val isPlaying = binding.videoView.isPlaying
                    if (isPlaying) {
                        binding.videoView.pause()
                        binding.ivPlayPause.setImageResource(R.drawable.vector_ijk_play)
                    } else {
                        binding.cloudTimeline.setMoving(false)
                        // Equal current and total time texts are taken to mean playback has
                        // reached the end. The index must still be in range. cloudPlayIndex -1
                        // fails this check, so the video just resumes.
                        if (binding.tvCurrentTime.text == binding.tvTotalTime.text && cloudPlayIndex in cloudDatas.indices) {
                            // 回播时，播放结束时，点击播放按钮，重新回播
                            playCloudData(cloudPlayIndex)
                        } else {
                            binding.tvCurrentTime.text = UtilTime.formatDuration(binding.videoView.currentPosition, true)
                            binding.sbProgress.progress = binding.videoView.currentPosition
                            binding.ivPlayPause.setImageResource(R.drawable.vector_ijk_pause)
                            binding.videoView.start()
                        }
                        handler.sendEmptyMessageDelayed(progressWhat, 1000L)
                    }
                } else {
                    if (binding.player.isPlaybackPlaying() == true) {
                        binding.player.pause()
                        binding.ivPlayPause.setImageResource(R.drawable.vector_ijk_play)
                    } else {
                        binding.sdTimeline.setMoving(false)
                        binding.ivPlayPause.setImageResource(R.drawable.vector_ijk_pause)
                        // selectedIndex -1, for example after going back to live, fails this check
                        // and falls through to resumePlayback.
                        if (binding.tvCurrentTime.text == binding.tvTotalTime.text && selectedIndex in dataBackSdList.indices) {
                            // 回播时，播放结束时，点击播放按钮，重新回播
                            playSdData(selectedIndex, -1L)
                            // This returns from onClick itself, so resumePlayback is skipped when
                            // playback restarts from the beginning.
                            return
                        }
                        binding.player.resumePlayback()
                    }
                }
            }

            binding.ivPlaybackMute -> {
                // 是否静音
                if (binding.videoView.visibility == View.VISIBLE) {
                    // The icon below is read back from the player after the toggle, so it shows
                    // the actual mute state and not the requested one.
                    binding.videoView.setMuted(applicationContext, !binding.videoView.isMuted())
                } else {
                    binding.player.setPlaybackMute(!binding.player.isPlaybackMute())
                }
                binding.ivPlaybackMute.setImageResource(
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

            binding.ivLiveMute, binding.ivLiveFullMute -> {
                // 直播模式下，是否静音
                binding.player.setLiveMute(!binding.player.isLiveMute())
                binding.ivLiveMute.setImageResource(
                    if (binding.player.isLiveMute()) {
                        R.mipmap.mip_stream_mute_on
                    } else {
                        R.mipmap.mip_stream_mute_off
                    }
                )
                binding.ivLiveFullMute.setImageResource(
                    if (binding.player.isLiveMute()) {
                        R.mipmap.mip_stream_live_full_mute_off
                    } else {
                        R.mipmap.mip_stream_live_full_mute_on
                    }
                )
            }

            binding.tvDefinition, binding.tvFullDefinition -> {
                // 清晰度选择
                if (definitionPopup?.isShowing == true) {
                    definitionPopup?.dismiss()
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
                val hdView = view.findViewById<TextView>(R.id.tv_popup_hd)
                val sdView = view.findViewById<TextView>(R.id.tv_popup_sd)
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
                definitionPopup = PopupWindow(view, -2, -2, false)
                definitionPopup?.isOutsideTouchable = true
                val measuredWidth = view.measuredWidth
                val measuredHeight = view.measuredHeight
                val location = IntArray(2)
                // The popup is centred horizontally on the tapped view. With the view at x 300 and
                // 60 px wide, and the popup 120 px wide, x is 300 - (120 - 60) / 2 = 270. The
                // portrait button opens it 6 dp above the view; the full-screen button opens it 6
                // dp below.
                v.getLocationOnScreen(location)
                if (v == binding.tvDefinition) {
                    definitionPopup!!.showAtLocation(
                        v, 0,
                        location[0] - (measuredWidth - v.width) / 2,
                        location[1] - measuredHeight - SizeUtils.dp2px(6f)
                    )
                } else if (v == binding.tvFullDefinition) {
                    definitionPopup?.showAtLocation(
                        v, 0,
                        location[0] - (measuredWidth - v.width) / 2,
                        location[1] + v.height + SizeUtils.dp2px(6f)
                    )
                }
            }

            binding.tvCloudTab -> {
                // Tapping the tab that is already current, with the filter closed, only refreshes,
                // and only when z() returns false. Otherwise the page switches, with a one-time
                // load when the list is empty and not yet loaded.
                if (binding.clBackFilter.visibility != View.VISIBLE && currentPageType == 0) {
                    if (backAdapter?.getCloudFragment()?.getRefreshLayout()?.z() == false) {
                        val mRefreshLayout = backAdapter?.getCloudFragment()?.getRefreshLayout()
                        startRefresh(mRefreshLayout)
                    }
                } else {
                    if (cloudDatas.size == 0 && backAdapter?.getCloudFragment()?.isLoaded() == false && backAdapter?.getCloudFragment()?.getRefreshLayout()?.z() == false) {
                        val mRefreshLayout = backAdapter?.getCloudFragment()?.getRefreshLayout()
                        startRefresh(mRefreshLayout)
                        backAdapter?.getCloudFragment()?.setLoaded(true)
                    }
                    binding.tvDate.text = cloudDate
                    binding.tvEvent.text = cloudEvents[sdCount]
                    binding.vpBack.setCurrentItem(0, true)
                }
                // The filter panel is closed after either path.
                if (binding.clBackFilter.visibility == View.VISIBLE) {
                    binding.clBackFilter.visibility = View.GONE
                }
            }

            binding.tvSdTab -> {
                // When the cloud tab is hidden, the SD page is the only page, so a tap with the
                // filter closed always goes down the refresh path.
                if (binding.clBackFilter.visibility != View.VISIBLE && (binding.tvCloudTab.visibility != View.VISIBLE || currentPageType == 1)) {
                    if (backAdapter?.getSdFragment()?.getRefreshLayout()?.z() == false) {
                        val mRefreshLayout = backAdapter?.getSdFragment()?.getRefreshLayout()
                        startRefresh(mRefreshLayout)
                    }
                } else {
                    if (dataBackSdList.size == 0 && backAdapter?.getSdFragment()?.isLoaded() == false && backAdapter?.getSdFragment()?.getRefreshLayout()?.z() == false) {
                        val mRefreshLayout = backAdapter?.getSdFragment()?.getRefreshLayout()
                        startRefresh(mRefreshLayout)
                        backAdapter?.getSdFragment()?.setLoaded(true)
                    }
                    binding.tvDate.text = sdDate
                    binding.tvEvent.text = sdEvents[sdEventIndex]
                    binding.vpBack.setCurrentItem(1, true)
                }
                if (binding.clBackFilter.visibility == View.VISIBLE) {
                    binding.clBackFilter.visibility = View.GONE
                }
            }

            binding.tvBackLive -> {
                // 返回直播
                playMode = 0
                refreshPlayModeViews()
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
                    adjustLandscapeLayout()
                    val param = binding.ivExitFull.layoutParams as ConstraintLayout.LayoutParams
                    param.leftToLeft = if (playMode != 0 && playMode != 1) {
                        binding.videoView.id
                    } else {
                        binding.player.id
                    }
                    binding.ivExitFull.layoutParams = param
                } else {
                    if (isDeviceReady && !isDetailedOpen) {
                        if (binding.clLiveBottomContent.findViewById<ConstraintLayout?>(R.id.cl_stream_playback_ruler) != null) {
                            binding.clPlaybackRuler.visibility = View.GONE
                        }
                    }
                }
                // The calibration button appears only in portrait live mode, while live is
                // playing, for a host device that has calibration, smart tracking and PTZ but is
                // not yet calibrated.
                if (isPortrait && hasPtzCalibration && !isPtzCalibrated && hasSmartTracking && hasPtz && getUserDevice().isHost() &&
                    playMode == 0 && binding.player.isLivePlaying() == true
                ) {
                    binding.ivPtzCalibration.visibility = View.VISIBLE
                }
                // onBackToLiveDelayed runs 500 ms later, after the layout changes above.
                handler.postDelayed({
                    onBackToLiveDelayed(this)
                }, 500L)
            }

            binding.ivLiveRecord, binding.ivLiveFullRecord -> {
                // 直播录像
                if (binding.player.isLivePlaying() == false) return
                if (binding.player.isLiveRecording()) {
                    stopLiveRecord()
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
                        binding.ivLiveRecord.setImageResource(R.mipmap.mip_stream_record_on)
                        binding.ivLiveFullRecord.setImageResource(R.mipmap.mip_stream_full_record_on)
                    }
                }
            }

            binding.ivLiveSnap, binding.ivLiveFullSnap -> {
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
                        onLiveSnapResult(this, fileSDCardPath, code, msg)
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
                        cloudDateTime
                    } else {
                        sdDateTime
                    }
                )
                dateDialog?.setViewClick { view -> onDateConfirm(this, view) }
                if (dateDialog?.isAdded == false) {
                    dateDialog?.show(supportFragmentManager, StreamAct::class.java.name)
                }
            }

            binding.tvEvent -> {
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
                openTipDetail()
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
                binding.player.sendUserData("{\"data\":{\"mt_data\":{\"msg_type\":\"3\",\"action\":\"2\",\"data\":[]}}}") { code, msg -> onPtzResetResult(this, code, msg) }
            }

            binding.tvPreset -> {
                if (presetAdapter.data.isNotEmpty()) {
                    // post defers onPresetListPosted until the list's pending layout has run.
                    binding.rvPreset.post {
                        onPresetListPosted(this)
                    }
                }
                // The panel slides up by its own height over 249 ms. Closing it reverses the same
                // offset.
                ObjectAnimator.ofFloat(binding.clPreset, "translationY", 0f, -binding.clPreset.height.toFloat())
                    .setDuration(249L)
                    .start()
            }

            binding.ivMic -> {
                // 操作麦克风
                binding.player.sendUserData(if (micState == 0) {
                    "{\"data\":{\"mt_data\":{\"msg_type\":\"2\",\"action\":\"1\",\"data\":[1]}}}"
                } else {
                    "{\"data\":{\"mt_data\":{\"msg_type\":\"2\",\"action\":\"3\",\"data\":[0]}}}"
                }) { code, msg -> onMicSwitchResult(this, code, msg) }
            }

            binding.clJoystick, binding.ivJoystickCollapse -> {
                // 操作移动控制PTZ
                val width: Int
                if (v == binding.clJoystick) {
                    // The joystick is 36 dp collapsed and 130 dp expanded. A tap on the joystick
                    // only expands it when collapsed, and the collapse button only acts when it is
                    // expanded.
                    if (binding.clJoystick.width > SizeUtils.dp2px(36f)) return
                    width = SizeUtils.dp2px(130f)
                    // Cancels any pending auto-hide message so the joystick does not collapse
                    // right after it opens.
                    handler.removeMessages(joystickHideWhat)
                } else {
                    if (binding.clJoystick.width <= SizeUtils.dp2px(36f)) return
                    width = SizeUtils.dp2px(36f)
                    binding.ivJoystickCollapse.visibility = View.GONE
                }
                val animator = ValueAnimator.ofInt(binding.clJoystick.width, width)
                animator.addUpdateListener { animation -> onJoystickWidthUpdate(this, width, v, animation) }
                animator.duration = 250L
                animator.start()
            }

            binding.ivAddPreset -> {
                // 添加预设点
                if (presetDatas.size >= 9) {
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
                if (presetDatas.size > 0) {
                    position = presetDatas[presetDatas.size - 1].pos + 1
                    // This looks for the lowest free slot, assuming presetDatas is sorted by pos.
                    // Positions [1, 2, 4] give 3 at i = 3. Positions [1, 2, 3] have no gap and
                    // keep last + 1 = 4. An empty list gives 1.
                    for (i in 1..presetDatas.size) {
                        if (presetDatas[i - 1].pos != i) {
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
                    onAddPresetResult(this, presetPos, code, msg)
                }
            }

            binding.ivPresetClose -> {
                // 退出预设点编辑
                ObjectAnimator.ofFloat(binding.clPreset, "translationY", -binding.clPreset.height.toFloat(), 0f)
                    .setDuration(249L)
                    .start()
                // Leaving edit mode clears every preset's checked flag and redraws the whole list.
                for (data in presetDatas) {
                    data.isChecked = false
                }
                presetAdapter.notifyItemRangeChanged(0, presetAdapter.data.size)
            }

            binding.tvLoadMore -> {
                // The button text equal to the loading string marks a load in progress, so
                // repeated taps do not start a second load.
                if (binding.tvLoadMore.text != getString(R.string.loading)) {
                    loadPage(1)
                }
            }

            binding.ivDetailedOpen, binding.ivFullDetailedOpen -> {
                // 展开/收起控制栏
                isDetailedOpen = !isDetailedOpen
                UtilLog.debug(StreamAct::class.java.name, " click isDetailedOpen : $isDetailedOpen")
                // Opening and closing use mirror-image formulas, so one open then close returns to
                // the start height. For example, with a play area 600 px high, content 300 px and
                // bottomBarHeight 60 px, opening animates 600 to 360 and closing animates 360 back
                // to 600.
                val starHeight = binding.clStreamPlay.height
                val endHeight = if (isDetailedOpen) {
                    binding.clStreamPlay.height + bottomBarHeight - binding.clStreamContent.height
                } else {
                    binding.clStreamPlay.height + binding.clStreamContent.height - bottomBarHeight
                }
                // The scale is read once, before the animation starts, so every frame of the
                // height animation receives the same value. The flag object is shared by all
                // frames of this one animation.
                val point = gestureBinder!!.getScale()
                val flag = AtomicBoolean(false)
                val valueAnimator = ValueAnimator.ofInt(starHeight, endHeight)
                valueAnimator.addUpdateListener { anim ->
                    onSizeAnimationUpdate(this, flag, endHeight, starHeight, point, anim)
                }
                valueAnimator.duration = 200L
                valueAnimator.start()
                //处理需要隐藏的控件
                val constraintSet1 = ConstraintSet()
                // Each ConstraintSet is cloned from the live layout, so it starts from the current
                // visibility and constraints. Only the entries changed below differ when it is
                // applied.
                constraintSet1.clone(binding.clStreamPlay)
                if (playMode == 0) {
                    if (isDetailedOpen) {
                        if (hasPtz && binding.clJoystick.visibility == View.VISIBLE) {
                            constraintSet1.setVisibility(binding.clJoystick.id, View.GONE)
                        }
                        if (hasZoom || hasMultiZoom) {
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
                        if (hasPtz && binding.clJoystick.visibility == View.GONE) {
                            if (!getUserDevice().isHost() && getUserDevice().authConfig != null) {
                                // 非主人时按授权决定是否显示摇杆
                                if (getUserDevice().authConfig?.ptz == 1) {
                                    constraintSet1.setVisibility(binding.clJoystick.id, View.VISIBLE)
                                }
                            } else {
                                constraintSet1.setVisibility(binding.clJoystick.id, View.VISIBLE)
                            }
                        }
                        if (hasZoom || hasMultiZoom) {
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
                        if (hasSmartTracking && getUserDevice().isHost()) {
                            constraintSet1.setVisibility(binding.ivFullSmd.id, View.VISIBLE)
                        }
                    }
                } else if (binding.ivPlaybackTools.visibility == View.VISIBLE) {
                    constraintSet1.setVisibility(binding.ivPlaybackTools.id, View.GONE)
                }
                constraintSet1.applyTo(binding.clStreamPlay)

                val constraintSet2 = ConstraintSet()
                constraintSet2.clone(binding.clLiveBottom)
                constraintSet2.setMargin(
                    R.id.cl_stream_live_bottom_content,
                    ConstraintSet.BOTTOM,
                    if (isDetailedOpen) SizeUtils.dp2px(6f) else 0
                )
                constraintSet2.constrainHeight(
                    R.id.cl_stream_live_bottom_content,
                    if (isDetailedOpen) ConstraintSet.WRAP_CONTENT else bottomBarHeight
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
                        binding.clStreamContent.addView(binding.clPlaybackRuler, 0)
                        val constraintSet4 = ConstraintSet()
                        constraintSet4.clone(binding.clStreamContent)
                        constraintSet4.clear(R.id.cl_stream_playback_ruler, ConstraintSet.TOP)
                        constraintSet4.clear(R.id.cl_stream_playback_ruler, ConstraintSet.BOTTOM)
                        constraintSet4.constrainHeight(
                            R.id.cl_stream_playback_ruler,
                            ConstraintSet.WRAP_CONTENT
                        )
                        constraintSet4.connect(R.id.cl_stream_playback_ruler, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                        constraintSet4.connect(R.id.cl_stream_playback_ruler, ConstraintSet.TOP, R.id.cl_stream_stat_bar, ConstraintSet.BOTTOM)
                        constraintSet4.setMargin(R.id.cl_stream_playback_ruler, ConstraintSet.RIGHT, 0)
                        constraintSet4.applyTo(binding.clStreamContent)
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
                    if (playMode != 0 && binding.clStreamContent.findViewById<ConstraintLayout?>(R.id.cl_stream_playback_ruler) != null) {
                        // 时间尺移回底部控制栏
                        binding.clStreamContent.removeView(binding.clPlaybackRuler)
                        binding.clLiveBottomContent.addView(binding.clPlaybackRuler)
                        val constraintSet5 = ConstraintSet()
                        // This set is cloned after constraintSet3 has been applied and after the
                        // ruler has been re-added. The clone therefore keeps constraintSet3's
                        // layout and contains the ruler's id.
                        constraintSet5.clone(binding.clLiveBottomContent)
                        constraintSet5.clear(R.id.cl_stream_playback_ruler, ConstraintSet.TOP)
                        constraintSet5.clear(R.id.cl_stream_playback_ruler, ConstraintSet.BOTTOM)
                        constraintSet5.constrainHeight(R.id.cl_stream_playback_ruler, bottomBarHeight)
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
                        calibration.setListeners({ view -> onPtzCalibrateClick(this, view) }, { view -> onPtzCalibrationClick(this, view) })
                        ptzCalibrationDialog = calibration
                    }
                    if (ptzCalibrationDialog?.isAdded == false) {
                        ptzCalibrationDialog?.show(supportFragmentManager, StreamAct::class.java.name)
                    }
                } else {
                    setPtzCalibrationMode(false)
                    binding.player.sendUserData("{\"data\":{\"ptz_cali\":\"cancel\"}}") { code, msg ->
                        onPtzCalibrationCancelResult(this, code, msg)
                    }
                }
            }

            binding.ivCalibrationAdd -> { // 点击加号
                binding.player.ptzCalibrationLayout?.addPoint()
            }

            binding.clCalibrationFinish -> { // 完成
                // A disabled finish button ignores the tap.
                if (binding.clCalibrationFinish.isEnabled.not()) return
                showLoadingDialog()
                binding.player.sendUserData("{\"data\":{\"ptz_cali\":\"end\"}}") { code, msg ->
                    onPtzCalibrationEndResult(this, code, msg)
                }
            }

            binding.ivZoomPanel, binding.ivFullZoomPanel -> {
                val panelWidth = SizeUtils.dp2px(510f)
                // The panel animates a fraction from 0 to 1 to open it, and from 1 to 0 to close
                // it. The panel width is 510 dp.
                val target = if (isPanelExpanded) 0f else 1f
                val animator = ValueAnimator.ofFloat(if (isPanelExpanded) 1f else 0f, target)
                animator.addUpdateListener { anim -> onPanelAnimUpdate(this, panelWidth, target, anim) }
                animator.duration = 250L
                animator.start()
                // The flag is flipped as soon as the click happens, not when the animation ends. A
                // second tap during the animation therefore starts the opposite animation from its
                // end value.
                isPanelExpanded = !isPanelExpanded
            }

            binding.ivSmd, binding.ivFullSmd -> {
                // 写入 smdActive 属性
                showLoadingDialog()
                // smdActive is toggled between 0 and 1. smdActiveState is not changed here; it
                // follows the property data applied on success.
                val active = if (smdActiveState == 0) 1 else 0
                NIot.writeProperty(
                    getUserDevice().device.tid,
                    "smdActive",
                    active,
                    binding.player.curPropertyData,
                    object : OnResult1Listener<PropertyData> {
                        override fun onSuccess(t: PropertyData) {
                            // The loading dialog is hidden on both success and error.
                            hideLoading(this@StreamAct)
                            applyPropertyData(t)
                            refreshPropertyViews(t)
                        }

                        override fun onError(code: Int, msg: String) {
                            hideLoading(this@StreamAct)
                            UtilToast.show(getString(R.string.equipment_other_err))
                            UtilLog.error(javaClass.name, "writeProperty i : $code , s : $msg")
                        }

                        override fun onStart() {
                        }
                    },
                    getUserDevice().device.tVersion
                )
            }

            binding.ivPlaybackSnap -> { // 回放截图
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
                    binding.player.snapshot(snapFileName) { code, msg -> onPlaybackSnapResult(this, snapFileName, code, msg) }
                }
            }

            binding.ivPlaybackRecord -> { // 回放录像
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

                if (!startPlaybackRecord()) return
                binding.clRecording.visibility = View.VISIBLE
                binding.tvRecordTime.visibility = View.VISIBLE
                binding.tvRecordTime.text = "00:00:00"
                binding.ivPlaybackRecord.setImageResource(R.mipmap.mip_stream_record_on)
            }

            binding.ivBattery -> {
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

            binding.vPtzCalibrationEntry -> {
                if (hasPtzCalibration && isDeviceReady && hasSmartTracking && hasPtz && playMode == 0 &&
                    binding.player.isLivePlaying() == true && isPortrait
                ) {
                    val ptzCalibrationLayout = binding.player.ptzCalibrationLayout
                    // A calibration layout that exists and is not GONE, INVISIBLE included, counts
                    // as already running.
                    if (ptzCalibrationLayout != null && ptzCalibrationLayout.visibility != View.GONE) return
                    // 开启PTZ校准
                    startPtzCalibration(binding.clStreamPlay.width * 1.0f / 2, binding.clStreamPlay.height * 3.0f / 4)
                }
            }

            else -> {}
        }
    }
}

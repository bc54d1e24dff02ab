package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.PopupWindow
import io.reactivex.disposables.Disposable
import java.util.Locale
import libp.camera.player.listener.OnPlayBackStatusListener
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilTime
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.tool.desture.ScaleGestureListener
import libp.camera.tool.desture.ScrollGestureListener
import libp.camera.ui.DialogLoading
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActSplicingBinding
import dormetro.iotviewapp.main.stream.adapter.BackAdapter
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.stream.fragment.BackFragment
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogDate
import dormetro.iotviewapp.main.ui.dialog.DialogEvent
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1

/**
 * Hosts three play modes, chosen by playMode: 0 drives binding.player through stopLive, 1 plays SD
 * files through binding.player, and 2 plays cloud segments in binding.videoView.
 */
class SplicingAct : ComBindAct<MasterActSplicingBinding>() {

    private var currentSegmentIndex = 0
    private var backAdapter: BackAdapter? = null
    private var sdAdapter: BackSDAdapter? = null
    private var isFullScreen = false
    private var channelId = 0
    private var isSeeking = false
    private var gestureViewBinder: GestureViewBinder? = null
    private var valueAnimator: ValueAnimator? = null
    private var popupWindow: PopupWindow? = null
    private var cloudDate: String? = null
    private var scrollEventListener: ScrollGestureListener.ScrollEventListener? = null
    private var scaleEventListener: ScaleGestureListener.ScaleEventListener? = null
    private var baseTime = 0L
    private var dateRetryCount = 0
    private var sdStartTime: Long = 0
    private var sdEndTime: Long = 0
    private var allSettingDialog: DialogAllSetting? = null
    private var quickSettingDialog: DialogQuickSetting? = null
    private var desDialog: DialogDes_1? = null
    private var loadingDialog: DialogLoading? = null
    private var buy4gDialog: DialogDes_1? = null
    private var confirmDialog: DialogConfirm? = null
    private var isLoaded = false
    private var dateDialog: DialogDate? = null
    private var isRestricted = false
    private var eventDialog: DialogEvent? = null
    private var disposable: Disposable? = null
    private var cloudStatus = 0
    private var timerDisposable: Disposable? = null
    private var curSdStartTime = 0L
    private var bufferDisposable: Disposable? = null
    private var curIndex = 0
    private var playMode = 0
    private var retryCount = 0
    private var repeat = 0
    private var selectedIndex = -1
    private var lastUrl = ""
    private var cloudPlayIndex = -1
    private var sdState = 1L
    val launchIntent: Intent
    private var isFirst = false
    private val mainHandler: Handler
    private val msgUpdateProgress: Int
    private val msgHideControls: Int
    private val msgHideTip: Int
    private val msgDelayLoad: Int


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
            sdFragment.refreshLayout?.r()
            sdFragment.refreshLayout?.G(true)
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
                channelId,
                50,
                lastUrl,
                newSdSearchCallback(sdFragment)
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


}

package dormetro.iotviewapp.main.stream.activity

import android.os.Handler
import android.view.View
import android.widget.PopupWindow
import io.reactivex.disposables.Disposable
import libp.camera.player.data.CloudData
import libp.camera.player.data.PlayBackData
import libp.camera.tool.UtilSharedPre
import libp.camera.tool.UtilTime
import libp.camera.tool.UtilToast
import libp.camera.tool.desture.ScaleGestureListener
import libp.camera.tool.desture.ScrollGestureListener
import libp.camera.ui.DialogLoading
import org.json.JSONException
import org.json.JSONObject
import tv.danmaku.ijk.media.player.IMediaPlayer
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.stream.adapter.BackAdapter
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogDate
import dormetro.iotviewapp.main.ui.dialog.DialogEvent
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.network.OnNetStatListener
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1
import talteto.iotview.com.ui.DialogInput

/**
 * Live view and playback screen for one device. It covers cloud clips (tab 0) and SD-card records
 * (tab 1), each driven by its own time ruler.
 */
class StreamAct : ComBindAct<MasterActStreamBinding>() {

    private var playMode = 0
    private var cloudPageIndex = 0
    private var zoomRatio = 0f
    private var bufferCount = 0
    private var cachedCloudCount = 0
    private var loadState = 0
    private var sdPlayState = 0
    private var backAdapter: BackAdapter? = null
    private var backSDAdapter: BackSDAdapter? = null
    private var isRecording = false
    private var isMuted = false
    private var autoPlayPending = false
    private var isTalking = false
    private var isCloudLoaded = false
    private var isFirstStart = false
    private var cloudDate: String? = null
    private var inputDialog: DialogInput? = null
    private var sdCount = 0
    private var cloudStartMillis = 0L
    private var cloudEndMillis = 0L
    private var backCloudAdapter: BackCloudAdapter? = null
    private var popupWindow: PopupWindow? = null
    private var scrollEventListener: ScrollGestureListener.ScrollEventListener? = null
    private var scaleEventListener: ScaleGestureListener.ScaleEventListener? = null
    private var scaleFactor = 0f
    private var viewWidth = 0
    private var allSettingDialog: DialogAllSetting? = null
    private var quickSettingDialog: DialogQuickSetting? = null
    private var desDialog: DialogDes_1? = null
    private var loadingDialog: DialogLoading? = null
    private var cloudEventDate: String? = null
    private var cloudEventType = 0
    private var lastActionTime = 0L
    private var endTime = 0L
    private var confirmDialog: DialogConfirm? = null
    private var isCloudPlaying = false
    private var hasPtzControl = false
    private var isPaused3 = false
    private var audioOff = false
    private var dateDialog: DialogDate? = null
    private var disposable: Disposable? = null
    private var eventDialog: DialogEvent? = null
    private var lastClickTime = 0L
    private var cloudTime = 0L
    private var currentPageType = 0
    /**
     * -1 means no channel. Definition changes are then applied locally instead of being sent to
     * the device.
     */
    private var channel = -1
    private var cloudEventFilter = ""
    private var cloudPath = ""
    private var isLandscape = false
    private var lastTouchX = 0
    private var lastTouchY = 0
    private val handler: Handler
    private val lazyAnimator: Lazy<Any>
    private val lazyPopup: Lazy<Any>
    private val UPDATE_PROGRESS: Int
    private val MSG_HIDE_CONTROL: Int
    private val MSG_RECORD_TIME: Int
    private val MSG_RETRY: Int
    private val netStatListener: OnNetStatListener

    companion object {
        private fun onUpgradeCheckResult(act: StreamAct, code: Int, result: String?) {
            // A code of 0 means a reply arrived. Only a result of -100 produces a message, other
            // results are silent, and a JSON parse error is only logged.
            if (code == 0) {
                try {
                    if (JSONObject(result!!).getInt("result") == -100) {
                        UtilToast.show(act.getString(R.string.ver_up_lowpower))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                UtilToast.show(act.getString(R.string.equipment_other_err))
            }
        }

        private fun onPlaybackCompletion (act : StreamAct, player : IMediaPlayer) {
            // Player callbacks can arrive after the views are released, so a missing binding ends
            // the call.
            if (act.binding == null) {
                return
            }

            if (act.cloudIndex > -1) {
                act.binding!!.coverMask.visibility = View.VISIBLE
                act.handler.removeMessages(act.UPDATE_PROGRESS)
                act.binding!!.replayButton.visibility = View.VISIBLE
                val nTime = act.binding!!.videoView.duration
                act.binding!!.tvCurrentTime.text = UtilTime.formatDuration(nTime, true)
                act.binding!!.seekBar.progress = nTime
                act.binding!!.ivPlayPause.setImageResource(R.drawable.vector_ijk_play)
                // Completion moves to the next lower index, so automatic playback runs down the
                // list toward index 0 and stops after index 0 finishes.
                val nextIndex = act.cloudIndex - 1
                if (nextIndex >= 0 && act.cloudIndex <= act.cloudDatas.size) {
                    act.playCloudItem(--act.cloudIndex)
                }
            }
        }

        private fun onDefinitionClick (act : StreamAct, definition : IntArray, v : View) {
            act.resetRecordIcons()

            val id = v.id
            // The one-element array holds the current definition, 2 for HD and 1 for SD, so the
            // choice persists between clicks. Choosing the current value only closes the popup.
            if (id == R.id.tv_popup_hd) {
                // HD
                if (definition[0] == 2) {
                    act.popupWindow?.dismiss()
                    return
                }
                definition[0] = 2
            } else if (id == R.id.tv_popup_sd) {
                // SD
                if (definition[0] == 1) {
                    act.popupWindow?.dismiss()
                    return
                }
                definition[0] = 1
            }
            // With a channel, the device is told to switch and the result arrives through
            // onSetDefinitionResult. Without one, the player switches directly and the choice is
            // stored per device tid.
            if (act.channel != -1) {
                val cmd = if (definition[0]==2){
                    "{\"data\":{\"hd_sd\":\"set\",\"val\":\"hd\"}}"
                }else{
                    "{\"data\":{\"hd_sd\":\"set\",\"val\":\"sd\"}}"
                }
                act.showLoadingDialog()
                act.binding!!.playerView.sendUserData(cmd) { code, result ->
                    onSetDefinitionResult(
                        act,
                        code,
                        result
                    )
                }
            } else {
                act.binding!!.playerView.setDefinition(definition[0])
                UtilSharedPre.putInt("SHARE_DEFINITION_IOT" + act.getUserDevice().device.tid, definition[0])
                // This flag selects a different icon pair for the same two definition values.
                if (act.isPaused3) {
                    act.binding!!.ivDefinitionFull.setImageResource(if (definition[0] == 2) R.mipmap.mip_stream_live_uhd_full else R.mipmap.mip_stream_live_hd_full)
                    act.binding!!.ivDefinition.setImageResource(if (definition[0] == 2) R.mipmap.mip_stream_live_uhd else R.mipmap.mip_stream_live_hd)
                } else {
                    act.binding!!.ivDefinitionFull.setImageResource(if (definition[0] == 2) R.mipmap.mip_stream_live_hd_full else R.mipmap.mip_stream_live_sd_full)
                    act.binding!!.ivDefinition.setImageResource(if (definition[0] == 2) R.mipmap.mip_stream_live_hd else R.mipmap.mip_stream_live_sd)
                }
                act.popupWindow?.dismiss()
            }

        }

        private fun onPlaybackError (act : StreamAct, player : IMediaPlayer, i1 : Int, i2 : Int) :Boolean {
            if (act.binding == null) {
                return false
            }
            // Only mode 2 shows the cloud error overlay and retry; other modes just pause. Every
            // branch returns false, so the error is never reported as handled.
            if (act.playMode != 2) {
                act.binding!!.videoView.pause()
                return false
            }
            act.binding!!.coverMask.visibility = View.VISIBLE
            act.loadState = 2
            act.binding!!.errorLayout.visibility = View.VISIBLE
            act.binding!!.tvError.text = act.getString(R.string.cloud_loading_err)
            act.binding!!.tvRetry.visibility = View.VISIBLE
            act.binding!!.tvRetry.setText(R.string.retry)
            return false
        }

        private fun onSetDefinitionResult (act : StreamAct, code: Int, result: String?) {
            if (act.binding == null) {
                return
            }

            if (code != 0) {
                UtilToast.show( act.getString(R.string.equipment_other_err))
            }
        }

        private fun startPlayerIfBound(act: StreamAct) {
            if (act.binding == null) {
                return
            }
            act.binding!!.playerView.startLive()
        }

        private fun onSnapshotResult(act: StreamAct, file: String, code: Int, result: String?) {
            // The snapshot file is saved whatever code and result say.
            act.saveSnapshot(file)
        }

        private fun onCloudSeek (act : StreamAct,nCurrentTime:Long) {
            var nCurrentTime = nCurrentTime
            // The ruler reports an offset from the start of the selected day. Adding
            // cloudStartMillis makes it comparable with the clip times, which count in seconds.
            nCurrentTime += act.cloudStartMillis

            var foundIndex = -1

            for (index in 0 until act.cloudDatas.size) {
                val Cloud = act.cloudDatas[index] as CloudData
                if (Cloud.startTime > nCurrentTime || Cloud.endTime < nCurrentTime) {
                    continue
                }

                foundIndex = index
                if (act.playMode == 2 && act.cloudIndex == foundIndex) {
                    // This converts seconds into the clip to milliseconds for the player. Example:
                    // a target 600 s after the clip start seeks to 600000 ms.
                    val nTime = (nCurrentTime - Cloud.startTime).toInt() * 1000
                    act.handler.removeMessages(act.UPDATE_PROGRESS)
                    act.binding!!.videoView.seekTo(nTime)
                    if (!act.binding!!.videoView.isPlaying) {
                        act.binding!!.videoView.start()
                        act.binding!!.ivPlayPause.setImageResource(R.drawable.vector_ijk_pause)
                        act.binding!!.tvCurrentTime.text = UtilTime.formatDuration(nTime, true)
                        act.binding!!.seekBar.progress = nTime
                    }
                    act.setLiveMode(false)
                    act.handler.sendEmptyMessageDelayed(act.UPDATE_PROGRESS, 1000)
                    // The ruler's moving flag is cleared 100 ms after the seek.
                    act.handler.postDelayed({ onSeekFinished(act) }, 100)
                } else {
                    act.playCloudItem(foundIndex)
                }
                break
            }

            // With no clip found, or only the first one, the code snaps forward to a clip starting
            // soon after and may load more clips.
            if (foundIndex == -1 || foundIndex == 0) {
                if (foundIndex == -1) {
                    for (i in act.cloudDatas.size - 1 downTo 0) {
                        val nIn_beforeTime: Long =
                            (act.cloudDatas[i] as CloudData).startTime - nCurrentTime
                        // This is one hour in seconds. Only a clip starting between 1 s and just
                        // under an hour after the target is taken, searching from the last index
                        // down.
                        val nTimeOffset: Long = 60 * 60
                        if (1 <= nIn_beforeTime && nIn_beforeTime < nTimeOffset) {
                            foundIndex = i
                            val nStartTime: Long = (act.cloudDatas[i] as CloudData).startTime.toLong()
                            // This moves the ruler to one second past the clip start, so the
                            // position falls inside that clip's range.
                            act.binding!!.cloudTimeRuler.setTimeIndex((nStartTime - act.cloudStartMillis + 1).toInt())
                            break
                        }
                    }
                }

                // More cloud clips are requested only when the target is not past the end of the
                // last loaded clip.
                if (act.cloudDatas.size > 0 && nCurrentTime <= (act.cloudDatas[act.cloudDatas.size - 1] as CloudData).endTime) {
                    act.loadCloudDatas(1)
                }

                // When nothing is near the target, playback pauses and the "no record" cover is
                // shown.
                if (foundIndex == -1) {
                    if (act.binding!!.videoView.isPlaying) {
                        act.handler.removeMessages(act.UPDATE_PROGRESS)
                        act.binding!!.videoView.pause()
                        act.binding!!.ivPlayPause.setImageResource(R.drawable.vector_ijk_play)
                    }
                    act.binding!!.noRecordLayout.visibility = View.VISIBLE
                    act.binding!!.coverMask.visibility = View.VISIBLE
                }
            }
        }

        private fun onDateConfirm (act : StreamAct, view : View) {
            try {
                val date = act.dateDialog!!.getSelectedDate()
                act.binding!!.tvDate.text = date
                // getDayRange gives [start, end] of the chosen day. Tab 0 stores them as the cloud
                // range and tab 1 as the SD range used by onCloudDateSeek.
                val dates = UtilTime.getDayRange(date)

                when (act.currentPageType) {
                    0 // tab 0
                    -> {act.cloudDate = date
                        act.cloudStartMillis = dates[0] // [0] = nStartTime
                        act.cloudEndMillis = dates[1] // [1] = nEndTime
                        act.finishRefreshing(act.backAdapter?.cloudFragment?.refreshLayout)}
                    1 // tab 1
                    -> {act.cloudEventDate = date
                        act.lastActionTime = dates[0]
                        act.endTime = dates[1]
                        act.finishRefreshing(act.backAdapter?.sdFragment?.refreshLayout)}
                }
            }catch (e : Exception){
                e.printStackTrace()
            }
            act.dateDialog?.dismiss()
        }

        private fun onSeekFinished (act : StreamAct) {
            if (act.binding == null) {
                return
            }
            act.binding!!.cloudTimeRuler.setMoving(false)
        }

        private fun onEventConfirm (act : StreamAct, view : View) {
            val init =act.eventDialog!!.getSelectedIndex()

            when (act.currentPageType) {
                0 // tab 0
                -> {when (init) {
                    0 -> {
                        act.cloudPath = ""
                        act.binding!!.tvEventType.text = act.getString(R.string.push_type_all)
                    }
                    1 -> {
                        act.cloudPath = "pir"
                        act.binding!!.tvEventType.text = act.getString(R.string.push_type_mobile_sensor)
                    }
                    2 -> {
                        act.cloudPath = "key"
                        act.binding!!.tvEventType.text =
                            act.getString(R.string.push_type_button_detect)
                    }
                }
                    act.sdCount = init
                    act.finishRefreshing(act.backAdapter?.cloudFragment?.refreshLayout)}
                1 // tab 1
                ->  {when (init) {
                    0 -> {
                        act.cloudEventFilter = ""
                        act.binding!!.tvEventType.text = act.getString(R.string.push_type_all)
                    }
                    4 -> {
                        act.cloudEventFilter = "alltime"
                        act.binding!!.tvEventType.text =
                            act.getString(R.string.push_type_all_time)
                    }
                    3 -> {
                        act.cloudEventFilter = "live"
                        act.binding!!.tvEventType.text =
                            act.getString(R.string.push_type_equipment_up)
                    }
                    1 -> {
                        act.cloudEventFilter = "pir"
                        act.binding!!.tvEventType.text =
                            act.getString(R.string.push_type_mobile_sensor)
                    }
                    2 -> {
                        act.cloudEventFilter = "key"
                        act.binding!!.tvEventType.text =
                            act.getString(R.string.push_type_button_detect)
                    }
                }
                    act.cloudEventType = init
                    act.finishRefreshing(act.backAdapter?.sdFragment?.refreshLayout)}
            }
            act.eventDialog?.dismiss()
        }

        private fun onCloudDateSeek (act : StreamAct,i:Long) {
            // SD record times are in milliseconds, while the ruler gives seconds from
            // lastActionTime. Example: an offset of 3600 with a day start of S gives (S + 3600) *
            // 1000.
            val positionList = (i + act.lastActionTime) * 1000

            var foundIndex = -1

            for (index in 0 until act.dataBackSdList.size) {
                if ((act.dataBackSdList[index] as PlayBackData).startTime <= positionList && (act.dataBackSdList[index] as PlayBackData).endTime >= positionList) {
                    foundIndex = index
                    act.startPlayback(foundIndex,positionList)
                    break
                }
            }

            if (foundIndex == -1) {

                for (i in act.dataBackSdList.size-1 downTo 0) {
                    val nIn_beforeTime = (act.dataBackSdList[i] as PlayBackData).startTime-positionList
                    // This is one hour in milliseconds, matching the SD record units, unlike the
                    // seconds window on the cloud ruler.
                    val nTimeOffset: Long = 60 * 60 * 1000
                    if (1 <= nIn_beforeTime && nIn_beforeTime< nTimeOffset){
                        foundIndex = i
                        val nStartTime: Long = (act.dataBackSdList[i] as PlayBackData).startTime
                        // This converts back to ruler seconds, one second past the record start.
                        // Example: a start of (S + 3000) * 1000 gives 3001.
                        act.binding!!.sdTimeRuler.setTimeIndex(((nStartTime/1000-act.lastActionTime)+1).toInt())
                        break
                    }
                }

                if (foundIndex == -1) {
                    if (act.binding!!.playerView.isPlaying()==true) {
                        act.binding!!.playerView.pause()
                        act.binding!!.ivPlayPause.setImageResource(R.drawable.vector_ijk_play)
                    }
                    act.binding!!.noRecordLayout.visibility= View.VISIBLE
                    act.binding!!.coverMask.visibility= View.VISIBLE
                }
            }
        }

    }

    private val dataBackSdList: ArrayList<PlayBackData> by lazy { ArrayList<PlayBackData>() }
    private val lazyPlayer: Lazy<Any>
    private val sdRecordSaveList: ArrayList<Any> by lazy { ArrayList<Any>() }
    private val cloudEvents: ArrayList<Any> by lazy { ArrayList<Any>() }
    private val cloudDates: ArrayList<Any> by lazy { ArrayList<Any>() }
    /**
     * -1 means no cloud clip is selected. Completion and seek handling only act on cloud clips
     * when this is above -1.
     */
    private var cloudIndex = -1
    private val cloudDatas: ArrayList<CloudData> by lazy { ArrayList<CloudData>() }
    private val quickSettingDatas: ArrayList<Any> by lazy { ArrayList<Any>() }

    private fun bindDateListeners () {
        // The cloud ruler gets a listener only when audioOff is false or the device reports
        // canBuyCloud as 1. The SD ruler always gets one.
        if (!audioOff || getUserDevice().device.canBuyCloud==1) {
            binding!!.cloudTimeRuler.setOnChangedListener{i->onCloudSeek(this, i) }
        }
        binding!!.sdTimeRuler.setOnChangedListener{i->onCloudDateSeek(this, i)  }
    }
}

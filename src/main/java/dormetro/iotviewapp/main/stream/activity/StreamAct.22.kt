package dormetro.iotviewapp.main.stream.activity

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.blankj.utilcode.util.ThreadUtils
import java.lang.ref.WeakReference
import libp.camera.tool.UtilTime
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.ui.DialogLoading
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogDes_1

class StreamAct : ComBindAct<MasterActStreamBinding>() {
    private var videoScale = 0f
    private var videoWidth = 0
    private var videoHeight = 0
    private var streamQuality = 0
    private var isRecording = false
    private var isMute = false
    private var recordFilePath: String? = null
    private var sendUserDataListener: OnSendUserDataListener? = null
    private var lastClickTime = 0L
    private var gestureBinder: GestureViewBinder? = null
    private var backCloudAdapter: BackCloudAdapter? = null
    private var sdPageIndex = 0
    private var cloudPageIndex = 0
    private var desDialog: DialogDes_1? = null
    private var loadingDialog: DialogLoading? = null
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var isFullScreen = false
    private var recordStartTime = 0L
    private var playStartTime = 0L
    private var playEndTime = 0L
    private val dataBackSdList by lazy { ArrayList<Any>() }
    private val sdRecordSaveList by lazy { ArrayList<Any>() }
    private var sdDay = ""
    private var cloudDay = ""
    private val settingPopLazy: Lazy<*>
    private val sdDateListLazy: Lazy<*>
    private val cloudDateListLazy: Lazy<*>
    private val deviceInfoLazy: Lazy<*>


    interface OnSendUserDataListener {
        fun onSendUserData()
    }


    /**
     * Bound to the main looper so every branch may touch views; the activity is held weakly so a
     * queued delayed message does not keep it alive, and a message arriving after it is collected
     * is dropped.
     */
    private class MyHandler internal constructor(activity: StreamAct) :
        Handler(Looper.getMainLooper()) {
        private val activityRef: WeakReference<StreamAct>
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val act = activityRef.get()
            if (act != null) {
                // Codes are compared against activity fields in this order, so if two of them are
                // equal only the first branch runs.
                if (msg.what == act.maxZoom) {
                    act.mViewBinding?.videoView?.let { videoView ->
                        val currentPosition: Int = videoView.getCurrentPosition()
                        act.mViewBinding?.tvPlayTime?.setText(UtilTime.formatDuration(currentPosition, true))
                        act.mViewBinding?.seekBarPlay?.progress = currentPosition
                        if (act.sdSelectedIndex != -1) {
                            // The ruler index is cloudSelectedIndex plus the whole seconds played,
                            // rounded; e.g. 12600 ms played adds 13.
                            act.mViewBinding?.timeRuler?.setTimeIndex(
                                act.cloudSelectedIndex + Math.round(
                                    currentPosition * 1.0f / 1000
                                )
                            )
                        }
                    }
                    // Reposts itself every 1000 ms, so progress keeps updating until this code is
                    // removed from the queue.
                    act.handler.sendEmptyMessageDelayed(act.maxZoom, 1000)
                } else if (msg.what == act.minZoom) {
                    act.mViewBinding?.tipsView?.visibility = View.GONE
                } else if (msg.what == act.maxWidth) {
                    act.mViewBinding?.promptView?.visibility = View.GONE
                } else if (msg.what == act.maxHeight) {
                    // Reconnect is retried after 1000 ms only while presetIndex is below 3, but
                    // the value passed below is one above presetIndex on every such message.
                    if (act.presetIndex < 3) {
                        ThreadUtils.runOnUiThreadDelayed({ act.reconnect() }, 1000)
                    }
                    act.setSeekPosition(act.presetIndex + 1)
                } else if (msg.what == act.pendingStatusCode) {
                    act.mViewBinding?.apply {
                        controlGroup?.visibility = View.GONE
                        topControlBar?.visibility = View.GONE
                        bottomControlBar?.visibility = View.GONE
                        leftControlBar?.visibility = View.GONE
                        rightControlBar?.visibility = View.GONE
                        fullControlBar?.visibility = View.GONE
                        ivControlLeft?.visibility = View.GONE
                        ivControlRight?.visibility = View.GONE
                        ivControlCenter?.visibility = View.GONE
                        controlBackground?.visibility = View.GONE
                        ivControlExtra?.visibility = View.GONE
                    }
                    act.popupWindow?.dismiss()
                } else if (msg.what == act.minZoom2 && act.playerType == 0) {
                    // Only keep checking the live time limit while the player is not known to be stopped
                    if (act.mViewBinding?.player?.isPlaying() != false) {
                        // 300000 ms is 5 minutes since cloudStartTime; the limit is only acted on
                        // while the cover layout is hidden, otherwise polling continues.
                        if ((System.currentTimeMillis() - act.cloudStartTime).toInt() >= 300000) {
                            if (act.mViewBinding?.coverLayout?.visibility != View.VISIBLE) {
                                act.stopRealPlay()
                                act.clearPlayingState()
                                act.forwardConnStop(true)
                                act.mViewBinding?.player?.stopPlay(true)
                                // The playback layout stays visible only in non-cloud playback.
                                if (!act.isPlayback || act.cloud) {
                                    act.mViewBinding?.playbackLayout?.visibility = View.GONE
                                }

                                act.mViewBinding?.apply {
                                    stopLayout?.visibility = View.VISIBLE
                                    tvStopTips?.setText(R.string.equipment_4g_time_tips)
                                    tvPlayAgain?.visibility = View.VISIBLE
                                    tvPlayAgain?.setText(R.string.play_again)
                                }
                                act.setDefinitionState(0)
                                // Returning here skips the repost below, so the check stops once
                                // the stream is stopped.
                                return
                            }
                        }
                        // Polls every 5000 ms, so the stop can come up to 5 s after the limit.
                        act.handler.sendEmptyMessageDelayed(act.minZoom2, 5000)
                    }
                }
            }
        }

        init {
            activityRef = WeakReference<StreamAct>(activity)
        }
    }
}

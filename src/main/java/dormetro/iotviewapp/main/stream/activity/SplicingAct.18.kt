package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.blankj.utilcode.util.ThreadUtils
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.roundToInt
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilTime
import libp.camera.tool.desture.ScaleGestureListener
import libp.camera.tool.desture.ScrollGestureListener
import libp.camera.ui.DialogLoading
import libp.camera.ui.wheel.data.DataWheelDate
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActSplicingBinding
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogDes_1

class SplicingAct : ComBindAct<MasterActSplicingBinding>() {
    private var cloudTabIndex = 0
    private var cloudChecked = false
    private var isFullScreen = false
    private var zoomAnimator: ValueAnimator? = null
    private var selectedDate: String? = null
    private var scrollListener: ScrollGestureListener.ScrollEventListener? = null
    private var scaleListener: ScaleGestureListener.ScaleEventListener? = null
    private var baseTime: Long = 0
    private var scaleRatio = 0f
    private var currentSegmentIndex = 0
    private var sdStartTime: Long = 0
    private var allSettingDialog: DialogAllSetting? = null
    private var quickSettingDialog: DialogQuickSetting? = null
    private var desDialog: DialogDes_1? = null
    private var loadingDialog: DialogLoading? = null
    private var hasPendingUpdate = false
    private var controlsVisible = false
    private var audioOff = false
    private var countdownSeconds = 0
    private var fakeLoadingSubscription: Disposable? = null
    private var timerDisposable: Disposable? = null
    private var channelId: Long = 0
    private var dateRetryCount = 0
    private var selectedIndex2 = -1
    private var playMode = 0
    private var zoomLevel = 0
    private var cloudStatus2 = 0
    private val cloudEvents by lazy { mutableListOf<Any>() }
    private val cloudDates by lazy { mutableListOf<Int>() }
    private var curIndex2 = ""
    private var cloudMode = false
    private val mainHandler: Handler
    private val initialWidth: Int
    private val hideControlsMsg: Int
    private val refreshMsg: Int

    // Drives the playback progress, hides overlays and stops the stream after the time limit.
    private class MyHandler(activity: SplicingAct) : Handler(Looper.getMainLooper()) {
        private val activityRef: WeakReference<SplicingAct> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The handler holds the activity only weakly, so a message arriving after the activity
            // is gone is dropped.
            val act = activityRef.get() ?: return
            when (msg.what) {
                // This tick reposts itself every second, so the labels keep updating until the
                // message is removed.
                act.initialWidth -> {
                    val position = act.b?.z?.currentPosition
                    if (position != null) {
                        act.b?.z0?.text = UtilTime.formatDuration(position.toLong(), true)
                        act.b?.B0?.progress = position
                        if (act.rulerSelectedIndex != -1) {
                            // The position is in milliseconds and is rounded to whole seconds. For
                            // example, 61500 becomes 62, which is added to pageSize.
                            act.b?.F0?.setTimeIndex(act.pageSize + (position * 1.0f / 1000).roundToInt())
                        }
                    }

                    act.mainHandler.sendEmptyMessageDelayed(act.initialWidth, 1000)
                }

                act.hideControlsMsg -> {
                    act.b?.v0?.visibility = View.GONE
                }

                act.refreshMsg -> {
                    act.b?.s0?.visibility = View.GONE
                }

                act.checkMsgWhat -> {
                    // At most three reloads are scheduled, each one second later. The counter
                    // still grows past three, so later messages do nothing.
                    if (act.reloadRetryCount < 3) {
                        ThreadUtils.runOnUiThreadDelayed({
                            act.resetAndRefresh()
                        }, 1000)
                    }
                    act.reloadRetryCount++
                }

                act.reloadMsg -> {
                    act.b?.w?.visibility = View.GONE
                    act.b?.R0?.visibility = View.GONE
                    act.b?.M?.visibility = View.GONE
                    act.b?.L?.visibility = View.GONE
                    act.b?.e1?.visibility = View.GONE
                    act.b?.P?.visibility = View.GONE
                    act.b?.v?.visibility = View.GONE
                    act.b?.T?.visibility = View.GONE
                    act.popupWindow?.dismiss()
                }

                act.viewId -> {
                    // Returning here without reposting ends the five-minute check, and so does
                    // returning when the link is down.
                    if (act.playState != 0) return
                    val player = act.b?.t0
                    if (player != null && !player.isConnected()) {
                        return
                    }
                    // Stop the stream once it has been playing for five minutes.
                    if ((System.currentTimeMillis() - act.timestamp).toInt() >= 300_000) {
                        act.stopAnimationAndReset()
                        act.refreshAll()
                        act.forwardConStop(true)
                        act.b?.t0?.stopLiveRecord(true)
                        if (act.isSdPlaying) {
                            act.b?.m?.visibility = View.GONE
                        }
                        act.b?.u?.visibility = View.VISIBLE
                        act.b?.a1?.setText(R.string.equipment_4g_time_tips)
                        act.b?.a?.visibility = View.VISIBLE
                        act.b?.a?.setText(R.string.play_again)
                        act.zoomLevel = 0
                    } else {
                        // Until the limit is reached, the elapsed time is checked again every five
                        // seconds.
                        act.mainHandler.sendEmptyMessageDelayed(act.viewId, 5000)
                    }
                }
            }
        }
    }

    // Loads the dates that have SD card recordings and marks them in the date wheel data.
    fun queryRecordDates() {
        if (b == null) return
        // The device locale is used only when the save label matches this text. Otherwise dates
        // are requested with English formatting.
        val currentLocale = if (getString(R.string.save) == "حفظ") {
            Locale.getDefault()
        } else {
            Locale.ENGLISH
        }
        // The range runs from 0 to one day past now (86,400,000 ms), so recordings from today are
        // included.
        b.t0.querySdDates(
            0L,
            System.currentTimeMillis() + 24 * 60 * 60 * 1000L,
            0,
            1000,
            currentLocale,
            object : OnResult1Listener<ArrayList<String>> {
                override fun onStart() {}

                override fun onError(code: Int, message: String) {
                    UtilLog.error(javaClass.name, "getSDDate error i : $code , s : $message")
                    if (cloudStatus2 == 0 && isSdMode && getUserDevice().device.canBuyCloud == 0 && b.o.visibility != View.VISIBLE) {
                        applyRefreshLayout(cloudAdapter?.b()?.N())
                        cloudAdapter?.b()?.b0(true)
                    }
                    // Errors retry at once, with no delay, up to three times. Code 8000 stops
                    // retries. This shares the cloudStatus2 counter with the empty-result retries
                    // below.
                    if (cloudStatus2 < 3 && code != 8000) {
                        cloudStatus2++
                        queryRecordDates()
                    }
                }

                override fun onSuccess(dates: ArrayList<String>) {
                    if (b == null) return
                    UtilLog.debug(javaClass.name, " getSDDate : $dates")
                    if (dates.size == 0) {
                        // An empty list is retried after 300 ms. Once the counter reaches 3, the
                        // refresh layout is shown instead.
                        if (cloudStatus2 < 3) {
                            cloudStatus2++
                            mainHandler.postDelayed({ queryRecordDates() }, 300)
                        } else if (cloudStatus2 == 3 && isSdMode && getUserDevice().device.canBuyCloud == 0 && b.o.visibility != View.VISIBLE) {
                            applyRefreshLayout(cloudAdapter?.b()?.N())
                            cloudAdapter?.b()?.b0(true)
                        }
                        return
                    }
                    cloudList.forEach { date ->
                        date.reset()
                    }
                    dates.forEach { s ->
                        val parts = s.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val year = parts[0].toInt()
                        val month = parts[1].toInt()
                        val day = parts[2].toInt()
                        var yearData = cloudList.find { it.year == year }
                        // A year that is not yet listed is appended. Months or days that cannot be
                        // found in its entries are skipped without marking.
                        if (yearData == null) {
                            yearData = DataWheelDate(year)
                            cloudList.add(yearData)
                        }
                        yearData.months.find { it.month == month }?.apply {
                            this.days.find { it.day == day }?.apply {
                                this.hasData = true
                            }
                            this.hasData = true
                        }
                    }
                    try {
                        // The last entry is taken as the most recent date, and UtilTime.getDayRange gives
                        // its start and end times at indexes 0 and 1.
                        deviceTid = dates.last()
                        if (isSdMode && getUserDevice().device.canBuyCloud == 0) {
                            b.V0.text = deviceTid
                        }
                        val latestTime = UtilTime.getDayRange(deviceTid)
                        sdStartTime = latestTime[0]
                        sdEndTime = latestTime[1]
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (isSdMode && getUserDevice().device.canBuyCloud == 0 && b.o.visibility != View.VISIBLE) {
                        applyRefreshLayout(cloudAdapter?.b()?.N())
                        cloudAdapter?.b()?.b0(true)
                    }
                    // This is set even when parsing the last date failed above.
                    sdDateLoaded = true
                }
            })
    }

    /**
     * Stops the progress tick and the hide message, then shows zero times and an empty seek bar.
     */
    fun resetPlayerUi() {
        // Without removing the tick first, its next run would overwrite the zeroed labels and
        // progress.
        mainHandler.removeMessages(initialWidth)
        mainHandler.removeMessages(hideControlsMsg)
        b.D0.setImageResource(R.drawable.vector_ijk_play)
        b.z0.text = UtilTime.formatDuration(0, true)
        b.w0.text = UtilTime.formatDuration(0, true)
        b.B0.max = 0
        b.B0.progress = 0
        b.v0.visibility = View.GONE
    }
}

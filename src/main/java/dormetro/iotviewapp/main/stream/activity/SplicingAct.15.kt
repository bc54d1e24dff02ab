package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Handler
import android.view.TextureView
import android.view.View

import com.blankj.utilcode.util.FileUtils
import io.reactivex.disposables.Disposable
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import libp.camera.player.NCloud
import libp.camera.player.data.PropertyData
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilARouter
import libp.camera.tool.UtilActivity
import libp.camera.tool.UtilConst
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilTime
import libp.camera.tool.UtilToolBar
import libp.camera.ui.DialogLoading
import libp.camera.ui.wheel.data.DataWheelDate
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActSplicingBinding
import dormetro.iotviewapp.main.stream.adapter.BackAdapter
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting

import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1

class SplicingAct : ComBindAct<MasterActSplicingBinding>() {

    private lateinit var handler: Handler

    private var channelId = 0L

    private var disposable: Disposable? = null



    private var countdownSeconds = 0
    private var allSettingDialog: DialogAllSetting? = null
    private var quickSettingDialog: DialogQuickSetting? = null
    private var desDialog: DialogDes_1? = null
    private var loadingDialog: DialogLoading? = null
    private var confirmDialog: DialogConfirm? = null
    private var hasPendingUpdate = false
    private var backAdapter: BackAdapter? = null
    private val dataBackSdList: ArrayList<DataWheelDate> by lazy {
        ArrayList()
    }
    private var sdAdapter: BackSDAdapter? = null
    private var cloudAdapter: BackCloudAdapter? = null
    lateinit var launchIntent: Intent
    private var positionAnimator: ValueAnimator? = null
    private var isPendingSeek = false
    private var isControlsHidden = false
    private var animator: ValueAnimator? = null
    private var cloudChecked = false
    private var isFullscreen2 = false
    private var batteryProtectPercent = 0
    private var cloudDate: String? = null
    private var sdStartTime = 0L
    private var audioOff = false
    private var fakeLoadingSubscription: Disposable? = null

    /**
     * Only non-null fields are copied, so a partial update leaves the other current values
     * unchanged.
     */
    fun syncPropertyData(value: PropertyData) {
        if (null != value.csUpload) binding.player.curPropertyData.csUpload =
            value.csUpload
        if (null != value.videoFlip) binding.player.curPropertyData.videoFlip =
            value.videoFlip
        if (null != value.antiFlicker) binding.player.curPropertyData.antiFlicker =
            value.antiFlicker
        if (null != value.ledIndicator) binding.player.curPropertyData.ledIndicator =
            value.ledIndicator
        if (null != value.talkVolume) binding.player.curPropertyData.talkVolume =
            value.talkVolume
        if (null != value.allDayRecord) binding.player.curPropertyData.allDayRecord =
            value.allDayRecord
        if (null != value.pirPostCfg) binding.player.curPropertyData.pirPostCfg =
            value.pirPostCfg
        if (null != value.keyPostCfg) binding.player.curPropertyData.keyPostCfg =
            value.keyPostCfg
        if (null != value.lowpowerPostCfg) binding.player.curPropertyData.lowpowerPostCfg =
            value.lowpowerPostCfg
        if (null != value.smdActive) binding.player.curPropertyData.smdActive =
            value.smdActive
        if (null != value.humanIndicator) binding.player.curPropertyData.humanIndicator =
            value.humanIndicator
        if (null != value.pirSensit) binding.player.curPropertyData.pirSensit =
            value.pirSensit
        if (null != value.lpProtect) binding.player.curPropertyData.lpProtect =
            value.lpProtect
        if (null != value.powerMode) binding.player.curPropertyData.powerMode =
            value.powerMode
        if (null != value.slMode) binding.player.curPropertyData.slMode =
            value.slMode
        if (null != value.timezone) binding.player.curPropertyData.timezone =
            value.timezone
        if (null != value.rssi4g) binding.player.curPropertyData.rssi4g =
            value.rssi4g
        if (null != value.rssiWifi) binding.player.curPropertyData.rssiWifi =
            value.rssiWifi
        if (null != value.sdState) binding.player.curPropertyData.sdState =
            value.sdState
        if (null != value.sdTotal) binding.player.curPropertyData.sdTotal =
            value.sdTotal
        if (null != value.sdRemain) binding.player.curPropertyData.sdRemain =
            value.sdRemain
        if (null != value.batteryStat) binding.player.curPropertyData.batteryStat =
            value.batteryStat
        if (null != value.batteryPercent) binding.player.curPropertyData.batteryPercent =
            value.batteryPercent
    }

    fun showAllSettingDialog() {
        // The dialog is built once; its height is fixed at first creation as layoutOne minus
        // layoutEighteen.
        if (allSettingDialog == null) {
            allSettingDialog = DialogAllSetting(
                binding.layoutOne.height - binding.layoutEighteen.height,
                getAllSettingMenus(),
                true,
            )
        }
    }

    fun dismissAllSettingDialog() {
        allSettingDialog?.apply {
            if (isAdded) dismiss()
        }
    }

    fun clearSdData() {
        backAdapter?.sdFragment?.refreshLayout?.r()
        backAdapter?.sdFragment?.refreshLayout?.G(true)
        dataBackSdList.clear()
        sdAdapter?.notifyDataSetChanged()
        backAdapter?.sdFragment?.showCloudError(getString(R.string.no_data), R.drawable.vector_no_data_box)
        binding.secondRuler.timePartList.clear()
        // postInvalidate redraws the now-empty ruler and may be called from any thread.
        binding.secondRuler.postInvalidate()
    }

    fun clearCloudData() {
        backAdapter?.cloudFragment?.refreshLayout?.r()
        backAdapter?.cloudFragment?.refreshLayout?.G(true)
        getCloudDatas().clear()
        cloudAdapter?.notifyDataSetChanged()
        backAdapter?.cloudFragment?.showCloudError(getString(R.string.no_data), R.drawable.vector_no_data_box)
        binding.titleTextView.visibility = View.GONE
        binding.titleTextView.text = ""
        binding.firstRuler.timePartList.clear()
        binding.firstRuler.postInvalidate()
    }

    fun seekToPosition(position: Int) {
        // The pending seek is used at most once and is cleared either way; talk is re-enabled 500
        // ms later in every case.
        if (isPendingSeek) onCloudItemClick(position)
        isPendingSeek = false
        handler.postDelayed({ enableTalk() }, 500)
    }

    fun setDeviceName(devName: String) {
        if (null != binding) binding.textViewOne.text = devName
    }

    override fun finish() {
        // When no update is pending and ComMainAct is not in the stack, the splash route is
        // started with NEW_TASK | CLEAR_TASK so that leaving does not end on an empty task.
        if (!hasPendingUpdate) if (UtilActivity.getInstance().findActivity("ComMainAct") == null) {
            UtilARouter.build("/app/SplashActivity", false, -1, -1).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
        }
        // Pending posts such as the delayed enableTalk are dropped so they cannot run after
        // finishing.
        this.handler.removeCallbacksAndMessages(null)
        super.finish()
        this.overridePendingTransition(R.anim.anim_slide_no_move, R.anim.anim_slide_right_out)
    }

    fun finishDirectly() {
        // This skips the splash relaunch, the handler cleanup and the exit animation.
        super.finish()
    }

    override fun getScreenName(): String = "SplicingAct"

    override fun getLayoutId(): Int = R.layout.master_act_splicing

    override fun setupViews() {
        UtilToolBar.setStatusBarColor(this, 0, false)
    }

    fun getPageIndex(): Int = batteryProtectPercent

    fun requestCloudDate() {
        // Offset of the local time zone from GMT, in seconds
        val tmpTimeZone = TimeZone.getTimeZone("GMT+00:00")
        val time = System.currentTimeMillis()
        // The GMT zone's offset is always 0, so nDst - nStd equals the local offset including
        // daylight saving; in UTC+8 it is 28800 - 0 = 28800.
        val nStd = tmpTimeZone.getOffset(time) / 1000
        val nDst = TimeZone.getDefault().getOffset(time) / 1000
        val nClientTimeZone = (nDst - nStd)
        val deviceTid = getUserDevice().device.tid
        NCloud.getVideoDateList(deviceTid, nClientTimeZone, object : OnResult1Listener<List<Long>> {
            override fun onStart() {
            }

            override fun onSuccess(result: List<Long>) {
                // A callback that arrives after the views are gone returns without touching them.
                if (null == binding) {
                    return
                }
                try {
                    if (result.isNotEmpty()) {
                        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                        // Old marks are cleared first so dates from an earlier fetch do not stay
                        // highlighted.
                        cloudDates.forEach {
                            it.clearMarks()
                        }
                        result.forEach {
                            // Each entry in result is in epoch seconds, so it is scaled to
                            // milliseconds; the formatter uses the default time zone, so a
                            // timestamp near midnight can land on the neighbouring local day.
                            val mDateStr = dateFormat.format(it * 1000L)
                            val months = mDateStr.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val mYear = months[0]
                            val mMonth = months[1]
                            val mDay = months[2]
                            val year = mYear.toInt()
                            val month = mMonth.toInt()
                            val day = mDay.toInt()
                            // A missing year is added, but a month is only marked when it already
                            // exists in that year's list; months or days not found are skipped
                            // without error.
                            var contains = cloudDates.find { it.year == year }
                            if (null == contains) {
                                contains = DataWheelDate(year)
                                cloudDates.add(contains)
                            }
                            val contains2 = contains.months.find { it.month == month }
                            if (null != contains2) {
                                val contains3 = contains2.days.find { it.day == day }
                                if (null != contains3) {
                                    contains3.hasData = true
                                }
                                // The month is flagged as having data even when the day is not in
                                // its list.
                                contains2.hasData = true
                            }
                        }
                        var playtime = ""
                        // The date is formatted with the default locale only when R.string.save
                        // matches this fixed string; otherwise English digits are used.
                        playtime = if (this@SplicingAct.getString(R.string.save) == "حفظ") {
                            SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(
                                result[result.size - 1] * 1000L,
                            )
                        } else {
                            SimpleDateFormat(
                                "yyyy.MM.dd",
                                Locale.ENGLISH,
                            ).format(result[result.size - 1] * 1000L)
                        }
                        setPlayUrl(playtime)
                        binding.appTextViewOne.text = playtime
                        // getDayRange returns two numbers: element 0 becomes the start time and
                        // element 1 the seek position.
                        UtilTime.getDayRange(playtime).run { setStartTime((this[0] as Number).toLong()); setSeekPosition((this[1] as Number).toLong()) }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (binding.layoutThirteen.visibility != View.VISIBLE) {
                    applyRefreshLayout(backAdapter?.cloudFragment?.refreshLayout)
                    backAdapter?.cloudFragment?.setSelectable(true)
                }
            }

            override fun onError(errorCode: Int, message: String) {
                UtilLog.debug(this::class.java.name, "getCloudDate Fail : $errorCode , $message")
                // getPlayPosition() acts as the attempt counter here, so the refresh layout is
                // applied only after the first failed attempt.
                if (getPlayPosition() == 0 && binding.layoutThirteen.visibility != View.VISIBLE) {
                    applyRefreshLayout(backAdapter?.cloudFragment?.refreshLayout)
                    backAdapter?.cloudFragment?.setSelectable(true)
                }
                // Retry up to three times unless the server answered with error 10010
                if (getPlayPosition() < 3) {
                    if (!message.contains(":10010,")) {
                        // The counter is raised before the retry and is not reset in this method.
                        setSelectedIndex2(getPlayPosition() + 1)
                        requestCloudDate()
                    }
                }
            }
        }, getUserDevice().device.tVersion)
    }

    override fun onBackPressed() {
        // In landscape, back only switches to portrait and consumes the event.
        if (!isPortrait) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return
        }
        if (binding.player.isPlaying() == true) {
            val saveDir2: String = UtilConst.SNAPSHOT_DIR
            FileUtils.i(saveDir2)
            // The fields are joined with no separator, for example channelId 0 and id 12 give
            // "...0 12" written as "012" followed by tid and devType, then ".jpg".
            val savePath = java.lang.String.format(
                Locale.ENGLISH,
                "%s%s%d%d%s%s.jpg",
                saveDir2,
                File.separator,
                channelId,
                getUserDevice().device.id,
                getUserDevice().device.tid,
                getUserDevice().device.devType,
            )
            val wbFile = File(savePath)
            // An older snapshot at the same path is removed so the new one replaces it.
            if (wbFile.exists()) {
                wbFile.delete()
            }
            val activeDevTxv: TextureView? = binding.player.renderView
            // The current frame is taken from the TextureView when there is one; otherwise the
            // player's own snapshot is used.
            if (activeDevTxv != null) {
                val wbEsBitmap = activeDevTxv.bitmap
                if (wbEsBitmap != null) {
                    binding.player.saveBitmap(wbEsBitmap, wbFile, null)
                }
            } else {
                disposable?.run { if (!this.isDisposed) this else null }?.dispose()
                binding.player.snapshot(savePath) { _, _ -> }
            }
            // Result 3 is only set while playing, and launchIntent must already be initialised by
            // then.
            setResult(3, launchIntent)
        }
        super.onBackPressed()
    }

}

package dormetro.iotviewapp.main.stream.activity

import android.content.Intent
import android.os.Handler
import android.view.View
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import libp.camera.data.data.UserDevice
import libp.camera.player.NCloud
import libp.camera.player.NPlayer
import libp.camera.player.data.PropertyData
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilARouter
import libp.camera.tool.UtilActivity
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilTime
import libp.camera.tool.desture.ScaleGestureListener
import libp.camera.ui.DialogLoading
import libp.camera.ui.wheel.data.DataWheelDate
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.stream.adapter.BackAdapter
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogEvent
import dormetro.iotviewapp.main.ui.dialog.DialogPtzCalibration
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogDes_1

class StreamAct : ComBindAct<MasterActStreamBinding>() {
    var playMode = 0
        private set
    private var backAdapter: BackAdapter? = null
    private var backSdAdapter: BackSDAdapter? = null
    private var scaleListener: ScaleGestureListener.ScaleEventListener? = null
    private var selectedPosition = 0
    private var dialogAllSetting: DialogAllSetting? = null
    private var dialogQuickSetting: DialogQuickSetting? = null
    private var scrollOffset = 0
    private var dialogDes: DialogDes_1? = null
    private var dialogLoading: DialogLoading? = null
    private var dialogPtzCalibration: DialogPtzCalibration? = null
    private var helpDialog: DialogDes_1? = null
    private var currentScale = 0f
    private var isFirstLoad3 = false
    private var isReady = false
    private var currentDevice: UserDevice? = null
    private var disposable: Disposable? = null
    private var dialogEvent: DialogEvent? = null
    private var isInitialized = true
    private val dataBackSdList by lazy { ArrayList<Any>() }
    private val sdEvents by lazy { ArrayList<Any>() }
    var backMode = 0
        private set
    private val handler: Handler
    private val pageSize: Int

    /**
     * Only one setting is updated per call. The method returns at the first setting whose mode
     * matches a non-null field, so the rest of the list and any other fields in propertyData are
     * ignored. The order of the checks below decides which field wins.
     */
    fun applyPropertyData(propertyData: PropertyData) {
        if (getQuickSettingDatas().isNotEmpty()) {
            for (dataModuleSetting in getQuickSettingDatas()) {
                propertyData.ledIndicator?.let {
                    if (dataModuleSetting.mode == getString(R.string.setting_led)) {
                        dataModuleSetting.param_1 = it
                        return
                    }
                }
                propertyData.videoFlip?.let {
                    if (dataModuleSetting.mode == getString(R.string.setting_video_flip) || dataModuleSetting.mode == getString(
                            R.string.setting_hang_upsise_down)) {
                        dataModuleSetting.param_1 = it
                        return
                    }
                }
                propertyData.allDayRecord?.let {
                    if (dataModuleSetting.mode == getString(R.string.setting_all_time)) {
                        dataModuleSetting.param_1 = it
                        return
                    }
                }
                propertyData.antiFlicker?.let {
                    if (dataModuleSetting.mode == getString(R.string.setting_anti_flicker)) {
                        dataModuleSetting.param_1 = it
                        return
                    }
                }
                // The push entry takes both values at once: param_1 from pirPostCfg and param_2
                // from keyPostCfg. Either one may be null and is then left unchanged.
                if (propertyData.pirPostCfg != null || propertyData.keyPostCfg != null) {
                    if (dataModuleSetting.mode == getString(R.string.setting_push)) {
                        propertyData.pirPostCfg?.let {
                            dataModuleSetting.param_1 = it
                        }
                        propertyData.keyPostCfg?.let {
                            dataModuleSetting.param_2 = it
                        }
                        return
                    }
                }
                propertyData.talkVolume?.let {
                    if (dataModuleSetting.mode == getString(R.string.setting_volume)) {
                        dataModuleSetting.param_1 = it
                        return
                    }
                }
                propertyData.pirSensit?.let {
                    if (dataModuleSetting.mode == getString(R.string.setting_pir) || dataModuleSetting.mode == getString(R.string.setting_pir_human)) {
                        dataModuleSetting.param_1 = it
                        return
                    }
                }
                propertyData.lowpowerPostCfg?.let {
                    if (dataModuleSetting.mode == getString(R.string.setting_push_low_power)) {
                        dataModuleSetting.param_1 = it
                        return
                    }
                }
                propertyData.smdActive?.let {
                    if (dataModuleSetting.mode == getString(R.string.setting_person_track)) {
                        dataModuleSetting.param_1 = it
                        return
                    }
                }
                propertyData.humanIndicator?.let {
                    if (dataModuleSetting.mode == getString(R.string.setting_human_indicator)) {
                        dataModuleSetting.param_1 = it
                        return
                    }
                }
            }
        }
    }

    fun resetTimeline() {
        // The SD list, its adapter and the timeline are emptied together, and the no-data state is
        // shown.
        backAdapter?.sdFragment?.refreshLayout?.r()
        backAdapter?.sdFragment?.refreshLayout?.G(true)
        dataBackSdList.clear()
        backSdAdapter?.notifyDataSetChanged()
        backAdapter?.sdFragment?.showCloudError(getString(R.string.no_data), R.drawable.vector_no_data_box)
        binding.timeLineView.timePartList.clear()
        binding.timeLineView.postInvalidate()
    }

    fun finishDirectly() {
        // This skips the splash relaunch, the handler cleanup and the exit animation in finish().
        super.finish()
    }

    fun setDeviceName(devName: String?) {
        if (binding != null) {
            binding.tvDevName.text = devName
        }
    }

    fun getCloudDate() {
        // offset of the local time zone from GMT, passed in seconds
        val sGMT = TimeZone.getTimeZone("GMT+00:00")
        val nowMilis = System.currentTimeMillis()
        // The GMT+00:00 offset is always 0, so this is the local offset including DST at the
        // current moment. For UTC+8 it is 28,800,000 ms, which is sent as 28800.
        val offset: Int = TimeZone.getDefault().getOffset(nowMilis) - sGMT.getOffset(nowMilis)

        // The timestamps returned are in seconds and are multiplied by 1000 before formatting.
        NCloud.getVideoDateList(getUserDevice().device.tid, offset / 1000, object : OnResult1Listener<List<Long>>
        {
            override fun onSuccess(timestamps: List<Long>) {
                // The callback can arrive after the view binding is gone.
                if (binding == null) return
                try {
                    if (timestamps.isNotEmpty()) {
                        // An English locale keeps the digits ASCII, so toInt on the three split
                        // parts succeeds.
                        val df = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

                        // Old marks are cleared only when new data arrives. An empty list leaves
                        // the previous marks in place.
                        for (date in cloudDatas) {
                            date.reset()
                        }

                        // mark every day that has cloud records, adding missing years
                        for (it in timestamps) {
                            val year_month_day = df.format(it * 1000L)
                            val ds: Array<String> =
                                year_month_day.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val year = ds[0].toInt()
                            val month = ds[1].toInt()
                            val day = ds[2].toInt()

                            // Years not yet in cloudDatas are appended. A month or day not present
                            // in the year's lists is silently skipped.
                            var year1 = cloudDatas.firstOrNull { it.year == year }
                            if (year1 == null) {
                                year1 = DataWheelDate(year)
                                cloudDatas.add(year1)
                            }
                            for (month1 in year1.months) {
                                if (month1.month == month) {
                                    for (day1 in month1.days) {
                                        if (day1.day == day) {
                                            day1.hasData = true
                                            break
                                        }
                                    }
                                    month1.hasData = true
                                    break
                                }
                            }
                        }

                        // show the day of the latest record
                        val dateString: String =
                            if (getString(R.string.save) == "حفظ") {
                                SimpleDateFormat(
                                    "yyyy.MM.dd",
                                    Locale.getDefault()
                                ).format(timestamps[timestamps.size - 1] * 1000L)
                            } else {
                                SimpleDateFormat(
                                    "yyyy.MM.dd",
                                    Locale.ENGLISH
                                ).format(timestamps[timestamps.size - 1] * 1000L)
                            }
                        setCloudDate(dateString)
                        binding.tvDate.text = dateString
                        val timeUnit = UtilTime.getDayRange(dateString)
                        playbackTime = timeUnit[0]
                        lastTime = timeUnit[1]
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (binding.layoutOverlay.visibility != View.VISIBLE) {
                    applyRefreshLayout(backAdapter?.cloudFragment?.refreshLayout)
                    backAdapter?.cloudFragment?.setSelectable(true)
                }
            }

            override fun onError(code: Int, msg: String) {
                UtilLog.debug(javaClass.name, "getCloudDate Fail : $code , $msg")
                // sortType counts the failed attempts here. The refresh layout is re-enabled only
                // on the first failure.
                if (sortType == 0) {
                    if (binding.layoutOverlay.visibility != View.VISIBLE) {
                        applyRefreshLayout(backAdapter?.cloudFragment?.refreshLayout)
                        backAdapter?.cloudFragment?.setSelectable(true)
                    }
                }
                // retry a few times unless the server answered with error 10010
                if (sortType < 3) {
                    // Starting from 0, this allows up to three further calls. The counter is not
                    // reset on success.
                    if (!msg.contains(":10010,")) {
                        sortType += 1
                        getCloudDate()
                    }
                }
            }

            override fun onStart() {}
        }, getUserDevice().device.tVersion)
    }

    fun getCurrentPropertyData(): PropertyData? {
        return binding.nPlayer.curPropertyData
    }

    override fun finish() {
        // If no ComMainAct is alive, closing this screen would leave no app screen. The splash is
        // started in a fresh, cleared task instead.
        if (!isFirstLoad3) {
            if (UtilActivity.getInstance().findActivity("ComMainAct") == null) {
                UtilARouter.build("/app/SplashActivity", false, -1, -1)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
            }
        }
        // Pending handler posts are dropped before finishing so they cannot touch this activity
        // afterwards.
        handler.removeCallbacksAndMessages(null)
        super.finish()
        // This must follow super.finish() to replace the default exit animation.
        overridePendingTransition(R.anim.anim_slide_no_move, R.anim.anim_slide_right_out)
    }

    fun getPlayer(): NPlayer {
        return binding.nPlayer
    }

    override fun getPageName() = "StreamAct"
    override fun getLayoutId(): Int = R.layout.master_act_stream

    override fun initViews() {
    }
}

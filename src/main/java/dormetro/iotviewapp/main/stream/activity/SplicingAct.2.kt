package dormetro.iotviewapp.main.stream.activity

import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.disposables.Disposable
import libp.camera.player.NIot
import libp.camera.player.data.PropertyData
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilSharedPre
import libp.camera.tool.UtilTime
import libp.camera.tool.UtilToast
import libp.camera.tool.desture.GestureViewBinder
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.data.DataModuleSetting
import dormetro.iotviewapp.main.databinding.MasterActSplicingBinding
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.ui.allsetting.data.AllSettingMenu
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1

class SplicingAct : ComBindAct<MasterActSplicingBinding>() {

    private var downY = 0f
    private var currentSegmentIndex = 0
    private var isFullScreen = false

    private var sdStartTime = 0L

    private var confirmDialog: DialogConfirm? = null
    private var pendingCount = 0

    private var disposable: Disposable? = null

    private var quickSettingDialog: DialogQuickSetting? = null
    private var allSettingDialog: DialogAllSetting? = null

    private var gestureBinder: GestureViewBinder? = null
    private var fakeLoadingSubscription: Disposable? = null

    private var hasPendingUpdate = false

    private var batteryProtectPercent = 0

    private var cloudAdapter: BackCloudAdapter? = null
    private var sdAdapter: BackSDAdapter? = null

    private var selectedIndex = -1

    private val dataBackSdList by lazy { ArrayList<Any>() }

    private var selectedIndex2 = -1

    private var desDialog: DialogDes_1? = null

    private var countdownSeconds = 0

    private var sdState = 1L

    // Device supports human detection (function bit 0x4000)
    private var supportHumanPir = false

    private fun applyDeviceProperty(property: PropertyData) {

        // Returns before any view is touched while the binding is not yet available.
        if(binding ==null) return
        // Each of these three host states shows the ver_uping message and closes the screen. No
        // other property in this call is applied.
        if (property.hostState != null) {
            if (property.hostState == 10) {
                UtilToast.show(getString(R.string.ver_uping))
                finish()
                return
            }
            if (property.hostState == 45) {
                UtilToast.show(getString(R.string.ver_uping))
                finish()
                return
            }
            if (property.hostState == 100) {
                UtilToast.show(getString(R.string.ver_uping))
                finish()
                return
            }
        }

        if (property.lowBatteryProtectval != null) {
            // The value is also persisted, so it can still be read when a later report leaves it
            // out.
            batteryProtectPercent = property.lowBatteryProtectval!!
            UtilSharedPre.putInt("SHARE_GETBATTERYPROTECTPERCENT_", batteryProtectPercent)
        }
        if (property.timezone != null) {
            // Trimming drops spaces and control characters (anything <= ' ') so the GMT strip and
            // the split below work on a bare offset.
            val local = UtilTime.getTimeZone().toString().trim { it <= ' ' }
            // UTC is rewritten to GMT so both zones go through the same "GMT" comparison path.
            if (property.timezone!!.startsWith("UTC")) {
                property.timezone = property.timezone!!.replace("UTC", "GMT")
            }
            if (property.timezone!!.startsWith("GMT")) {
                // Only the host pushes the phone's timezone to the device.
                if (getUserDevice().isHost) {
                    try {
                        // With a local zone of "GMT+08:00", the split gives ["+08","00"] and both
                        // parts parse as 8 and 0. An offset without a ":" part throws, and the
                        // catch below swallows it, so nothing is sent.
                        val split_local = local.replace("GMT", "")
                            .split(":").dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        val split_prop =
                            property.timezone!!.replace("GMT", "")
                                .split(":").dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                        // Hours and minutes are both compared. For example, a device at GMT+05:30
                        // and a phone at GMT+08:00 differ, so the device is set to the phone's
                        // zone. The local copy only changes once the call reports success.
                        if (split_prop[0].toInt() != split_local[0].toInt() || split_prop[1].toInt() != split_local[1].toInt()) {
                            NIot.writeProperty(getUserDevice().device.tid,
                                "timezone", local,null,{
                                    property.timezone = local
                                } ,getUserDevice().device.tVersion
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // When the device reports no function list, fall back to the stored one
        var func_14 = property.funcList ?: 0L
        // If neither the report nor the stored list has a value, func_14 stays 0 and every feature
        // test below reads as unsupported.
        if (func_14 <= 0) func_14 =
            UtilSharedPre.getLong(getUserDevice().device.tid + "_SHARE_FUNC_LIST", 0L)

        var funcRssi4G =
            if ((func_14 and 0x1000L) != 0L) 1 else 0
        var funcPir =
            if ((func_14 and 0x40L) != 0L) 1 else 0
        var FuncLedLight =
            if ((func_14 and 0x2000L) != 0L) 1 else 0
        var FuncHangupSiseDown =
            if ((func_14 and 0x80000L) != 0L) 1 else 0
        var FuncAllDayRecord =
            if ((func_14 and 0x8000L) != 0L) 1 else 0
        var funcKeyPost =
            if ((func_14 and 0x1L) != 0L) 1 else 0
        var functioLowBatteryConsumption =
            if ((func_14 and 0x10000L) != 0L) 1 else 0
        // A clear 0x100000 bit means the LED setting is offered. Each module is added before
        // param_1 is set, and since the list holds the same object, the later assignment still
        // shows up. Missing values become -1.
        if ((func_14 and 0x100000L) == 0L) {
            val lightDataModule =
                DataModuleSetting(
                    getString(R.string.setting_led)
                )
            arrayQuickMountList.add(lightDataModule)
            lightDataModule.param_1 =
                if (property.ledIndicator != null) property.ledIndicator!! else -1
        }
        if (FuncHangupSiseDown == 0) {
            val flipDataModule =
                DataModuleSetting(
                    getString(
                        if (FuncAllDayRecord != 0) R.string.setting_hang_upsise_down else R.string.setting_video_flip
                    )
                )
            arrayQuickMountList.add(flipDataModule)
            flipDataModule.param_1 =
                if (property.videoFlip != null) property.videoFlip!! else -1
        }
        if (functioLowBatteryConsumption != 0) {
            // Inserting at index 3 needs at least three entries already in the list, such as the
            // four from initAllSettingMenus. With fewer entries, add throws
            // IndexOutOfBoundsException.
            arrayAllMountList.add(
                3,
                AllSettingMenu(
                    getString(R.string.setting_consumption),
                    R.mipmap.mip_all_settings_consumption,
                    R.mipmap.mip_all_settings_consumption_selected, false
                )
            )
        } else {
            val dataModule =
                DataModuleSetting(
                    getString(R.string.setting_all_time)
                )
            arrayQuickMountList.add(dataModule)
            dataModule.param_1 =
                if (property.allDayRecord != null) property.allDayRecord!! else -1
        }
        if (funcRssi4G != 0) {
            // When the funcRssi4G bit is set, the battery area stays hidden and
            // updateBatteryStatus is never called.
            binding.layoutEight.visibility = View.GONE
        } else {
            binding.layoutEight.visibility =
                if (property.batteryPercent != null && property.batteryStat != null) View.VISIBLE else View.GONE
            val batteryStat: Int =
                if (property.batteryStat != null) property.batteryStat!! else -1
            // A missing percent or status becomes -1, which makes updateBatteryStatus return early
            // without changing the battery icon.
            val power =
                (if (property.batteryPercent != null) property.batteryPercent!! else -1f).toFloat()
            UtilLog.debug(javaClass.name, "EquipmentPowerChange power : $power , batteryStat : $batteryStat")

            updateBatteryStatus(power, batteryStat)
        }


        supportHumanPir = (func_14 and 0x4000L) != 0L


        if (supportHumanPir) {
            val dataModule =
                DataModuleSetting(
                    getString(R.string.setting_person_track)
                )
            arrayQuickMountList.add(dataModule)
            dataModule.param_1 = if (property.smdActive != null) property.smdActive!! else -1


            // The indicator is offered only when the device reports a value and bit 0x1000000 is
            // clear.
            if (property.humanIndicator != null && (func_14 and 0x1000000L) == 0L) {
                val dataModule =
                    DataModuleSetting(
                        getString(R.string.setting_human_indicator)
                    )
                arrayQuickMountList.add(dataModule)
                dataModule.param_1 = if (property.humanIndicator!=null) property.humanIndicator!! else -1
            }
        }

        val dataModule =
            DataModuleSetting(
                getString(R.string.setting_anti_flicker)
            )
        arrayQuickMountList.add(dataModule)
        dataModule.param_1 = if (property.antiFlicker != null) property.antiFlicker!! else -1

        if (funcPir != 0 || supportHumanPir || funcKeyPost != 0) {
            val dataPush =
                DataModuleSetting(
                    getString(R.string.setting_push)
                )
            arrayQuickMountList.add(dataPush)

            // param_1 is filled only when some PIR kind is supported, and param_2 only when key
            // push is supported. Otherwise each stays -1.
            dataPush.param_1 = if (supportHumanPir || funcPir != 0) ( if(property.pirPostCfg !=null) property.pirPostCfg!! else -1)  else -1
            dataPush.param_2 = if (funcKeyPost != 0) ( if(property.keyPostCfg!=null) property.keyPostCfg!! else -1)  else -1
        }

        if (funcRssi4G == 0) {
            val dataPush =
                DataModuleSetting(
                    getString(R.string.setting_push_low_power)
                )
            arrayQuickMountList.add(dataPush)
            dataPush.param_1 =
                if (property.lowpowerPostCfg != null) property.lowpowerPostCfg!! else -1
        }
        val dataModule1 =
            DataModuleSetting(
                getString(R.string.setting_volume)
            )
        arrayQuickMountList.add(dataModule1)
        dataModule1.param_1 =
            if (property.talkVolume != null) property.talkVolume!! else -1

        sdState = if (property.sdState != null) property.sdState!! else -1L

        if (funcPir != 0 || supportHumanPir) {

            // The title check keeps a single PIR entry when properties are applied more than once.
            if(!arrayAllMountList.any { it.title == getString(R.string.setting_pir_all)}) {
                arrayAllMountList.add(
                    AllSettingMenu(
                        getString(R.string.setting_pir_all),
                        R.mipmap.mip_all_settings_pir,
                        R.mipmap.mip_all_settings_pir_selected,
                        false
                    )
                )
            }

            val tag =
                if (funcPir != 0) getString(R.string.setting_pir) else getString(R.string.setting_pir_human)

            val pir_con =
                DataModuleSetting(
                    tag
                )
            arrayQuickMountList.add(pir_con)
            pir_con.param_1 =
                if (property.pirSensit != null) property.pirSensit!! else -1
        }

        binding.imageThirteen.visibility =
            if (FuncLedLight != 0) View.VISIBLE else View.GONE
        if (FuncLedLight != 0) {
            arrayAllMountList.add(
                AllSettingMenu(
                    getString(R.string.setting_acousto_optic),
                    R.mipmap.mip_all_settings_alarm,
                    R.mipmap.mip_all_settings_alarm_selected, false
                )
            )
        }
        // 4G devices take their signal from rssi4g and others from rssiWifi. A missing value
        // leaves the icons unchanged.
        if (getUserDevice().device.is4G) {
            if (property.rssi4g != null) updateSignalIcons(property.rssi4g!!)
        } else {
            if (property.rssiWifi != null) updateSignalIcons(property.rssiWifi!!)
        }
        // TextUtils.isEmpty treats null as empty, so either a MAC or an IP is enough to show the
        // layout. It is never hidden again here.
        if (!TextUtils.isEmpty(property.ethInforMac) || !TextUtils.isEmpty(property.ethInforIp)) {
            binding.layoutSeven.visibility = View.VISIBLE

        }

        // This reduces to !isHost && authConfig != null && authConfig.setting != 1. Hosts, and
        // non-hosts without authConfig or with setting 1, get the two views shown.
        if (!getUserDevice().isHost && (getUserDevice().isHost || getUserDevice().authConfig != null && getUserDevice().authConfig!!.setting != 1)) return
        binding.appImageTwo.visibility = View.VISIBLE
        binding.layoutFifteen.visibility = View.VISIBLE
    }



    /**
     * 初始化二级菜单
     */
    private fun initAllSettingMenus() {
        arrayAllMountList.add(
            AllSettingMenu(
                getString(R.string.equipment_info),
                R.mipmap.mip_all_settings_info,
                R.mipmap.mip_all_settings_info_selected, true
            )
        )
        arrayAllMountList.add(
            AllSettingMenu(
                getString(R.string.setting_system),
                R.mipmap.mip_all_settings_system,
                R.mipmap.mip_all_settings_system_selected, false
            )
        )
        arrayAllMountList.add(
            AllSettingMenu(
                getString(R.string.equipment_info_sdcard),
                R.mipmap.mip_all_settings_sd,
                R.mipmap.mip_all_settings_sd_selected, false
            )
        )
        arrayAllMountList.add(
            AllSettingMenu(
                getString(R.string.setting_push_all),
                R.mipmap.mip_all_settings_push,
                R.mipmap.mip_all_settings_push_selected, false
            )
        )
    }


    private fun finishRefreshing(smartRefresh: SmartRefreshLayout?) {
        // A null layout is ignored.
        if (smartRefresh != null) {
            smartRefresh.m()
            smartRefresh.r()
            smartRefresh.E(true)
            smartRefresh.j()
        }
    }

    private fun updateBatteryStatus(powerPercent: Float, batteryStatus: Int) {
        // -1 marks a value the device did not report.
        if (powerPercent == -1f || batteryStatus == -1) return
        // Only the second byte is read for the flags. With batteryStatus 0x0301, levelStatus is
        // 0x03, so enabled is 1 and status is 1, and the low byte 0x01 goes to setBatteryStatus.
        val levelStatus = batteryStatus shr 8 and 0xff
        val status = levelStatus shr 1 and 0x01
        val enabled = levelStatus and 0x01

        binding.layoutSeventeen.visibility =
            if (enabled != 1 && status != 1) View.GONE else View.VISIBLE
        binding.imageFourteen.visibility = if (enabled == 1) View.VISIBLE else View.GONE
        binding.imageSeventeen.visibility = if (status == 1) View.VISIBLE else View.GONE
        // The percent is scaled to 0..1, for example 75 becomes 0.75.
        binding.battery.setPower(powerPercent / 100)
        binding.battery.setBatteryStatus(batteryStatus and 0xff)
        binding.battery.refresh()
    }

    companion object {
        private fun restoreLayoutHeight(activity: SplicingAct) {
            // A height of 0 means no layout pass has run yet, and the layout params are then left
            // unchanged.
            activity.currentSegmentIndex = activity.binding.layoutTwenty.height
            if (activity.currentSegmentIndex != 0) {
                val layoutParams = activity.binding.layoutTwenty.layoutParams as ConstraintLayout.LayoutParams
                // -1 is ConstraintLayout's UNSET. It drops the top-to-top constraint, so the fixed
                // height below takes effect.
                layoutParams.topToTop = -1
                layoutParams.height = activity.currentSegmentIndex
                activity.binding.layoutTwenty.layoutParams = layoutParams
            }
        }

        fun getCloudAdapter(act: SplicingAct): BackCloudAdapter? {
            return act.cloudAdapter
        }

        fun onNetworkChanged(act: SplicingAct, enabled: Boolean) {
            act.openPurchaseWeb(enabled)
        }

        fun getSdAdapter(act: SplicingAct): BackSDAdapter? {
            return act.sdAdapter
        }

        fun refreshAll(act: SplicingAct) {
            act.resetRecordUi()
        }
    }

}

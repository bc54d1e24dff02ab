package dormetro.iotviewapp.main.stream.activity

import android.text.TextUtils
import android.view.View
import io.reactivex.disposables.Disposable
import kotlin.Lazy
import libp.camera.data.data.UserDevice
import libp.camera.player.NIot
import libp.camera.player.data.PropertyData
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilSharedPre
import libp.camera.tool.UtilTime
import libp.camera.tool.UtilToast
import libp.camera.tool.desture.GestureViewBinder
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.data.DataModuleSetting
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.ui.allsetting.data.AllSettingMenu
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogDate
import dormetro.iotviewapp.main.ui.dialog.DialogEvent
import dormetro.iotviewapp.main.ui.dialog.DialogPtzCalibration
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.network.OnNetStatListener
import talteto.iotview.com.ui.DialogDes_1

// Members used here and declared elsewhere in the class:
//   fun updateSignalIcon(signal: Int)
//   fun showFingerTrack()
//   fun setTrackMode(value: Int)
//   fun updateBattery(batteryPercent: Float, batteryStat: Int)
//   fun showFormatDialog()
//   fun getAllSettingMenus(): ArrayList<AllSettingMenu>
//   fun hideLoadingIndicators()
//   fun applyExtraProperties(propertyData: PropertyData)
//   fun getQuickSettingDatas(): ArrayList<DataModuleSetting>
//   fun getUserDevice(): UserDevice
class StreamAct : ComBindAct<MasterActStreamBinding>() {
    private var playMode = 0

    private var errorRetryCount = 0

    /** 电量保护百分比 */
    private var batteryProtectPercent = 0

    private var displayMode = 0

    // 设备特性标志
    private var specialScreenFlag = false

    private var isFlipScreen = false

    private var isPip = false

    private var hasPTZControl = false

    private var isSoundPlaying = false

    private var hasFunctionFlag40000 = false

    private var isCloudStorageLoaded = false

    /** 手势视图元素 */
    private var gestureViewGroup: GestureViewBinder? = null

    private var isTrackHintShown = false

    private var zoomRatio = 0f

    /** 所有设置对话框 */
    private var allSettingsDialog: DialogAllSetting? = null

    /** 快速设置对话框 */
    private var quickSettingsDialog: DialogQuickSetting? = null

    /** 云台校准对话框 */
    private var ptzCalibrationDialog: DialogPtzCalibration? = null

    private var idleTime: Long = 0

    private var buyContentDialog: DialogDes_1? = null

    private var isFirstStart = false

    /** 用户设备对象 */
    private var userDevice: UserDevice? = null

    private var isLandscape = false

    /** 日期对话框 */
    private var dateDialog: DialogDate? = null

    /** 订阅 */
    private var subscription: Disposable? = null

    /** 事件对话框 */
    private var eventDialog: DialogEvent? = null

    private var lastSwipeTime: Long = 0

    private var isFirstLoad = true

    /**
     * Replaced from sdState on every property read, with -1 when absent.
     */
    private var frameTime: Long = 1

    private val binderLazy: Lazy<*>

    private val adapterLazy: Lazy<*>

    private val netStatListener: OnNetStatListener

    /**
     * Both record icons always return to "off". The tips are hidden and recording stopped only
     * when a recording is running.
     */
    private fun resetRecordIcons() {
        binding.ivRecord.setImageResource(R.mipmap.mip_stream_record_off)
        binding.ivFullRecord.setImageResource(R.mipmap.mip_stream_full_record_off)
        if (binding.playerView.isRecording()) {
            binding.recordTip.visibility = View.GONE
            binding.fullRecordTip.visibility = View.GONE
            binding.playerView.stopRecord(true)
        }
    }

    /**
     * Applies the property set read from the device to the stream screen: host state, timezone sync,
     * feature flags, the settings list entries and the battery and signal indicators.
     */
    private fun readAllPropertySuccess(propertyData: PropertyData) {
        if (binding == null) return
        UtilLog.debug(StreamAct::class.java.name, "readAllPropertySuccess getHostState : ${propertyData.hostState}")

        if (propertyData.hostState != null) {
            // Host states 10, 45 and 100 all show the upgrading message and close the screen
            // before any other property is applied.
            if (propertyData.hostState == 10) {
                UtilToast.show(getString(R.string.ver_uping))
                finish()
                return
            } else if (propertyData.hostState == 45) {
                UtilToast.show(getString(R.string.ver_uping))
                finish()
                return
            } else if (propertyData.hostState == 100) {
                UtilToast.show(getString(R.string.ver_uping))
                finish()
                return
            }
        }
        if (propertyData.lowBatteryProtectval != null) {
            // Persisted so the protection percentage is available without a fresh property read.
            batteryProtectPercent = propertyData.lowBatteryProtectval!!
            UtilSharedPre.putInt("SHARE_GETBATTERYPROTECTPERCENT_", batteryProtectPercent)
        }
        if (propertyData.timezone != null) {
            val deviceTimezone = UtilTime.getTimeZone().trim { it <= ' ' }
            // "UTC" offsets are rewritten to the "GMT" form so that both strings strip and split
            // the same way.
            if (propertyData.timezone!!.contains("UTC")) {
                propertyData.timezone = propertyData.timezone!!.replace("UTC", "GMT")
            }
            // Only the host brings the device clock in line with the phone. For example, device
            // "GMT+08:00" and phone "GMT+09:00" split into ["+08","00"] and ["+09","00"]; the
            // hours 8 and 9 differ, so the phone's zone is written to the device and mirrored into
            // propertyData once the write succeeds.
            if (propertyData.timezone!!.contains("GMT") && getUserDevice().isHost) {
                try {
                    val deviceTimeOffset = deviceTimezone.replace("GMT", "")
                    val deviceHourMinute = deviceTimeOffset.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    val hostTimeOffset = propertyData.timezone!!.replace("GMT", "")
                    val hostHourMinute = hostTimeOffset.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    // Hours and minutes are compared separately, so "+05:30" against "+05:45" also
                    // triggers a write. An offset without ":" or a non-numeric part throws, and
                    // the catch skips the write.
                    if (hostHourMinute[0].toInt() != deviceHourMinute[0].toInt() ||
                        hostHourMinute[1].toInt() != deviceHourMinute[1].toInt()
                    ) {
                        NIot.writeProperty(
                            getUserDevice().device.tid, "timezone",
                            deviceTimezone, null,
                            { propertyData.timezone = deviceTimezone },
                            getUserDevice().device.tVersion
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        var funcList = 0L
        if (propertyData.funcList != null) {
            funcList = propertyData.funcList!!
        }
        // A missing or non-positive list falls back to the value cached under the tid key. With no
        // cached value it is 0, and every feature bit below reads as clear.
        if (funcList <= 0L) {
            funcList = UtilSharedPre.getLong(getUserDevice().device.tid + "_SHARE_FUNC_LIST", 0L)
        }
        // Feature bits reported by the device
        val isSupportKey = funcList and 1L != 0L
        val isNoBattery = funcList and 4096L != 0L
        val isSupportAudio = funcList and 32L != 0L
        val isSupportPIR = funcList and 64L != 0L
        hasPTZControl = funcList and 0x4000L != 0L
        val isSupportStorage = funcList and 0x2000L != 0L
        val isSupportUpSideDown = funcList and 0x8000L != 0L
        val isSupportCheck = funcList and 0x10000L != 0L
        val isNoVideoFlip = funcList and 0x80000L != 0L
        val isNoLed = funcList and 0x100000L != 0L
        isSoundPlaying = funcList and 0x200000L != 0L
        specialScreenFlag = funcList and 0x800L != 0L
        if (specialScreenFlag) {
            applyExtraProperties(propertyData)
        }
        isPip = funcList and 0x400000L != 0L
        isFlipScreen = funcList and 0x20000L != 0L
        // The zoom command goes only to an active live stream (playMode 0); playback modes are
        // left alone.
        if ((isFlipScreen || isPip) && playMode == 0 && binding.playerView.isPlaying() == true) {
            binding.playerView.sendUserData("{\"data\":{\"zoom\":200}}", null)
        }
        hasFunctionFlag40000 = funcList and 0x40000L != 0L
        isCloudStorageLoaded = funcList and 0x800000L != 0L
        // The finger-track view needs landscape plus three feature flags. Its entry button appears
        // only for the host, without the 0x800000 flag, and during live play.
        if (isLandscape && hasFunctionFlag40000 && hasPTZControl && specialScreenFlag) {
            showFingerTrack()
            if (getUserDevice().isHost && !isCloudStorageLoaded && playMode == 0 && binding.playerView.isPlaying() == true) {
                binding.fingerTrackEntry.visibility = View.VISIBLE
            }
        }
        if (!isNoLed) {
            val indicatorMode = DataModuleSetting(getString(R.string.setting_led))
            getQuickSettingDatas().add(indicatorMode)
            // Absent device values are stored as -1 in every quick-setting entry.
            indicatorMode.param_1 = propertyData.ledIndicator?: -1
        }
        if (!isNoVideoFlip) {
            val flipScreen = DataModuleSetting(
                getString(
                    if (isSupportUpSideDown) R.string.setting_hang_upsise_down else R.string.setting_video_flip
                )
            )
            getQuickSettingDatas().add(flipScreen)
            flipScreen.param_1 = propertyData.videoFlip?: -1
        }
        if (isSupportCheck) {
            if (!getAllSettingMenus().any() {
                    it.infoName == getString(R.string.setting_consumption)
                }) {
                // Index 3 requires at least three menus already in the list. The name check keeps
                // repeated reads from inserting it twice.
                getAllSettingMenus().add(
                    3, AllSettingMenu(
                        getString(R.string.setting_consumption),
                        R.mipmap.mip_all_settings_consumption,
                        R.mipmap.mip_all_settings_consumption_selected, false
                    )
                )
            }
        } else {
            val alwaysOnMode = DataModuleSetting(getString(R.string.setting_all_time))
            getQuickSettingDatas().add(alwaysOnMode)
            alwaysOnMode.param_1 = propertyData.allDayRecord?: -1
        }
        if (!isNoBattery) {
            // The layout is visible only when both percent and state arrive. updateBattery still
            // runs with -1 for whichever is missing.
            binding.batteryLayout.visibility = if (propertyData.batteryPercent != null && propertyData.batteryStat != null) View.VISIBLE else View.GONE
            val batteryState = propertyData.batteryStat?: -1
            val batteryPercent = propertyData.batteryPercent?: -1f
            UtilLog.debug(
                StreamAct::class.java.name,
                "EquipmentPowerChange power : $batteryPercent , batteryStat : $batteryState"
            )
            updateBattery(batteryPercent, batteryState)
        } else {
            binding.batteryLayout.visibility = View.GONE
        }
        if (hasPTZControl) {
            val trackingEnable = DataModuleSetting(getString(R.string.setting_person_track))
            getQuickSettingDatas().add(trackingEnable)
            trackingEnable.param_1 = propertyData.smdActive?: -1
            // The indicator entry appears only when the device reports a value and bit 0x1000000
            // is clear.
            if (propertyData.humanIndicator != null && funcList and 0x1000000L == 0L) {
                val trackingIndicator =
                    DataModuleSetting(getString(R.string.setting_human_indicator))
                getQuickSettingDatas().add(trackingIndicator)
                trackingIndicator.param_1 = propertyData.humanIndicator?: -1
            }
            if (getUserDevice().isHost) {
                if (isForeground && !isTrackHintShown && binding.playerView.isPlaying() == true) {
                    binding.trackHint.visibility = View.VISIBLE
                }
                binding.trackButton.visibility = View.VISIBLE
                binding.fullTrackButton.visibility = View.VISIBLE
                // Receives -1 when the device sent no tracking state.
                setTrackMode(trackingEnable.param_1)
            }
        }
        val antiFlickerFrequency = DataModuleSetting(getString(R.string.setting_anti_flicker))
        getQuickSettingDatas().add(antiFlickerFrequency)
        antiFlickerFrequency.param_1 = propertyData.antiFlicker?: -1
        if (isSupportPIR || hasPTZControl || isSupportKey) {
            val pushNotification = DataModuleSetting(getString(R.string.setting_push))
            getQuickSettingDatas().add(pushNotification)
            // Each half of the push setting is -1 unless the matching feature bit is set, so a
            // key-only device carries only param_2.
            pushNotification.param_1 = if (isSupportPIR || hasPTZControl) propertyData.pirPostCfg?: -1 else -1
            pushNotification.param_2 = if (isSupportKey) propertyData.keyPostCfg?: -1 else -1
        }
        if (!isNoBattery) {
            val pushLowPower = DataModuleSetting(getString(R.string.setting_push_low_power))
            getQuickSettingDatas().add(pushLowPower)
            pushLowPower.param_1 = propertyData.lowpowerPostCfg?: -1
        }
        // With the 0x200000 flag set, no volume entry is added and the loading indicators are
        // hidden instead.
        if (!isSoundPlaying) {
            val mode = DataModuleSetting(getString(R.string.setting_volume))
            getQuickSettingDatas().add(mode)
            mode.param_1 = propertyData.talkVolume?: -1
        } else {
            hideLoadingIndicators()
        }
        // A missing SD state becomes -1, replacing the initial 1. Only the value 2 opens the
        // format dialog, and only for the host while playing.
        frameTime = propertyData.sdState?: -1L
        if (getUserDevice().isHost && frameTime == 2L && binding.playerView.isPlaying() == true) {
            showFormatDialog()
        }
        if (isSupportPIR || hasPTZControl) {
            // Menus are matched by name before adding, so repeated property reads do not duplicate
            // entries.
            if (!getAllSettingMenus().any() { it.infoName == getString(R.string.setting_pir_all) }) {
                getAllSettingMenus().add(
                    AllSettingMenu(
                        getString(R.string.setting_pir_all),
                        R.mipmap.mip_all_settings_pir,
                        R.mipmap.mip_all_settings_pir_selected, false
                    )
                )
            }
            val pirSensitivity =
                DataModuleSetting(getString(if (isSupportPIR) R.string.setting_pir else R.string.setting_pir_human))
            getQuickSettingDatas().add(pirSensitivity)
            pirSensitivity.param_1 = propertyData.pirSensit?: -1
        }
        binding.alarmButton.visibility = if (isSupportStorage) View.VISIBLE else View.GONE
        if (isSupportStorage || isSupportAudio) {
            val disarmingLinkage =
                getString(if (isSupportStorage) R.string.setting_acousto_optic else R.string.setting_sl_ir)
            if (!getAllSettingMenus().any() { it.infoName == disarmingLinkage }) {
                getAllSettingMenus().add(
                    AllSettingMenu(
                        disarmingLinkage,
                        R.mipmap.mip_all_settings_alarm,
                        R.mipmap.mip_all_settings_alarm_selected, false
                    )
                )
            }
        }
        // 4G devices read only rssi4g and others only rssiWifi. A missing value leaves the current
        // icon unchanged.
        if (getUserDevice().device.is4G()) {
            if (propertyData.rssi4g != null) {
                updateSignalIcon(propertyData.rssi4g!!)
            }
        } else if (propertyData.rssiWifi != null) {
            updateSignalIcon(propertyData.rssiWifi!!)
        }
        // The icon is shown when either MAC or IP is present, and it is never hidden here.
        if (!TextUtils.isEmpty(propertyData.ethInforMac) || !TextUtils.isEmpty(propertyData.ethInforIp)) {
            binding.ethernetIcon.visibility = View.VISIBLE
        }
        // Settings entries are shown to the host, and to shared users without an auth config or with setting rights
        val authConfig = getUserDevice().authConfig
        if (getUserDevice().isHost || authConfig == null || authConfig.setting == 1) {
            binding.settingButton.visibility = View.VISIBLE
            binding.fullSettingButton.visibility = View.VISIBLE
        }
    }
}

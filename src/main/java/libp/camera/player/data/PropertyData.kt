package libp.camera.player.data

/**
 * A device's properties as the app reads them (NIot.toPropertyData): each is null when the device
 * data that was read or pushed did not hold it.
 */
class PropertyData {
    var tid: String? = null

    // version and link
    var sysXp2pInfo: String? = null
    var swVer: String? = null
    var fwVer: String? = null
    var mcuVersion: String? = null
    var otaVersion: String? = null
    var otaUpgrade: Int? = null
    var hostState: Int? = null
    var online: Int? = null
    var funcList: Long? = null

    // network
    var deviceNetMode: Int? = null
    var imei: String? = null
    var iccid: String? = null
    var nid: String? = null
    var operator: String? = null
    var mod4g: String? = null
    var modWifi: String? = null
    var mccInfo: String? = null
    var rssi4g: Int? = null
    var wifiName: String? = null
    var rssiWifi: Int? = null
    var wirelessIp: String? = null
    var wirelessMac: String? = null
    var ethInforIp: String? = null
    var ethInforMac: String? = null

    // power
    var batteryStat: Int? = null
    var batteryPercent: Float? = null
    var powerMode: Int? = null
    var lpProtect: Int? = null
    var lowBatteryProtectval: Int? = null

    // SD card (sizes in KB)
    var sdState: Long? = null
    var sdTotal: Long? = null
    var sdRemain: Long? = null
    var allDayRecord: Int? = null

    // settings
    var timezone: String? = null
    var antiFlicker: Int? = null
    var videoFlip: Int? = null
    var ledIndicator: Int? = null
    var talkVolume: Int? = null
    var csUpload: Int? = null
    var devReboot: Int? = null
    var pirSensit: Int? = null
    var smdActive: Int? = null
    var humanIndicator: Int? = null
    var slMode: Int? = null
    var guard: Int? = null
    var keyPostCfg: Int? = null
    var pirPostCfg: Int? = null
    var lowpowerPostCfg: Int? = null

    /** Whether an alarm event uploads its image (the device's _almEvtSetting). */
    var _almEvtSetting: Int? = null

    /** The named preset positions (the device properties PresetPos<n>). */
    var presetDataList: MutableList<PresetData>? = null
}

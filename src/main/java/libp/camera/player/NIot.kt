package libp.camera.player

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.Observable
import java.lang.reflect.Field
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.IntConsumer
import libp.camera.http.HttpBody
import libp.camera.http.HttpObserver
import libp.camera.http.UtilHttp
import libp.camera.player.data.PresetData
import libp.camera.player.data.PropertyData
import libp.camera.player.data.SendResponseData
import libp.camera.player.listener.OnModelListener
import libp.camera.player.listener.OnResult1Listener
import libp.camera.player.listener.OnSubscriberListener
import libp.camera.player.utils.MqttUtil
import libp.camera.tool.UtilAes
import libp.camera.tool.UtilGson
import libp.camera.tool.UtilLog
import org.json.JSONObject

/**
 * The app's link to its devices through the device cloud: device data is read and written, and
 * commands are sent, over the REST API (describeDeviceData, controlDeviceData,
 * callDeviceActionSync, appCheckFirmwareUpdate); what the devices report comes as MQTT pushes
 * (MqttUtil, message type 40) to the model listeners.
 *
 * Device data is JSON whose names are the device's (e.g. "TalkVolume", "dev_reboot",
 * "_sys_xp2p_info", "netInfo4G": {...}); toPropertyData maps them to PropertyData.
 */
object NIot {

    private val gson = Gson()
    private val appLinkListeners = CopyOnWriteArrayList<IntConsumer>()
    private val deviceTokens = ConcurrentHashMap<String, String>()

    /** PropertyData's fields by their name without underscores in lower case ("devreboot"). */
    private val fields: Map<String, Field> = PropertyData::class.java.declaredFields
        .onEach { it.isAccessible = true }
        .associateBy { normalized(it.name) }
    private val presetPos = Regex("PresetPos(\\d+)")
    /** Each device's named presets as last read or reported (a report names only those it changes). */
    private val devicePresets = ConcurrentHashMap<String, MutableMap<Int, String>>()

    /**
     * Signs the account in to the device cloud: the MQTT client (client id: the account) connects
     * with the user's mqttConfig {"username","password","urls"} and receives the pushes of the
     * account's devices on its keepalive topic.
     */
    @JvmStatic
    fun init(appId: String, account: String, accessId: Long, accessToken: String?, mqttConfig: String?) {
        UtilLog.debug(NIot::class.java.name, "init appId : $appId , account : $account , accessId : $accessId")
        MqttUtil.init(account, mqttConfig ?: "")
    }

    /** Signs out: the MQTT client closes, and the listeners and the devices' presets are dropped. */
    @JvmStatic
    fun release() {
        MqttUtil.disconnect()
        appLinkListeners.clear()
        devicePresets.clear()
    }

    /**
     * The state of the link to the device cloud: 1 online, 2 offline, 3 access token error,
     * 4 tid init error, 5 invalid tid, 6 kicked off, 7 disabled.
     */
    @JvmStatic
    fun addAppLinkListener(listener: IntConsumer) {
        appLinkListeners.add(listener)
    }

    /** Called by MqttUtil when its connection comes up (1) or is lost (2). */
    internal fun appLinkChanged(state: Int) {
        appLinkListeners.forEach { it.accept(state) }
    }

    /**
     * Keeps the token of a device the account was given (bound or shared). The device cloud knows
     * the account's devices itself, so no call sends it.
     */
    @JvmStatic
    fun addDevice(devToken: String, tid: String) {
        deviceTokens[tid] = devToken
    }

    @JvmStatic
    fun setDeviceToken(devToken: String, tid: String) {
        addDevice(devToken, tid)
    }

    /** Pushes of the account's devices (every tVersion comes over MQTT). */
    @JvmStatic
    fun addModelListener(listener: OnModelListener, tVersion: Int) {
        MqttUtil.subscribe(null, listener)
    }

    @JvmStatic
    fun removeModelListener(listener: OnModelListener) {
        MqttUtil.unsubscribe(null, listener)
    }

    /** Reads the device data at path ("" for all of it). */
    @JvmStatic
    fun readProperty(tid: String, path: String, listener: OnResult1Listener<PropertyData>, tVersion: Int) {
        listener.onStart()
        request(UtilHttp.getInstance().api.getDeviceData(UtilAes.encrypt(tid), UtilAes.encrypt(path)), listener) {
            // all of the data names every preset the device has
            if (path.isEmpty()) devicePresets.remove(tid)
            toPropertyData(tid, path, it)
        }
    }

    /**
     * Writes one value (name may be a path, "a.b.c"); on success the listener gets current with
     * the new value applied.
     */
    @JvmStatic
    fun writeProperty(
        tid: String, name: String, value: Any, current: PropertyData?,
        listener: OnResult1Listener<PropertyData>?, tVersion: Int
    ) {
        listener?.onStart()
        val data = JSONObject().put(name, value).toString()
        request(UtilHttp.getInstance().api.controlDeviceData(body("tid", tid, "data", data)), listener) {
            merge(current, toPropertyData(tid, "", data))
        }
    }

    @JvmStatic
    fun writeProperty(
        tid: String, name: String, value: Any, current: PropertyData?,
        onSuccess: (PropertyData) -> Unit, tVersion: Int
    ) {
        writeProperty(tid, name, value, current, object : OnResult1Listener<PropertyData> {
            override fun onStart() {}
            override fun onSuccess(t: PropertyData) = onSuccess(t)
            override fun onError(code: Int, msg: String?) {}
        }, tVersion)
    }

    /** Runs a device action; the device's answer is JSON such as {"data":{"get_host_state":10}}. */
    @JvmStatic
    fun sendCommand(tid: String, command: String, listener: OnResult1Listener<SendResponseData>) {
        listener.onStart()
        request(UtilHttp.getInstance().api.callDeviceAction(body("tid", tid, "actionId", command)), listener) {
            SendResponseData(it)
        }
    }

    /** Asks for a newer firmware; the listener gets {"data":{"version": the newest version}}. */
    @JvmStatic
    fun checkFirmwareVersion(tid: String, language: String, swVer: String, listener: OnSubscriberListener) {
        listener.onStart()
        UtilHttp.getInstance().subscribeWithRetry(
            UtilHttp.getInstance().api.checkFirmwareUpdate(UtilAes.encrypt(tid)),
            object : HttpObserver(null, false) {
                override fun shouldShowErrorToast() = false

                override fun onNext(body: HttpBody) {
                    super.onNext(body)
                    try {
                        check(body.code == 0) { "code ${body.code} : ${body.msg}" }
                        val versions = JsonParser.parseString(body.data).asJsonObject
                        val data = JsonObject()
                        data.addProperty("version", versions["DstVersion"].asString)
                        data.addProperty("currentVersion", versions["CurrentVersion"].asString)
                        val result = JsonObject()
                        result.addProperty("code", 0)
                        result.add("data", data)
                        listener.onSuccess(result)
                    } catch (e: Exception) {
                        listener.onFail(e)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    listener.onFail(e)
                }
            }, 1
        )
    }

    /**
     * The properties in device data: json is the value at path ("" for the whole data). Each value
     * goes to the PropertyData field named like it (case and underscores aside) or, failing that,
     * like the nearest object around it ("a.b" names b inside a); PresetPos<n> values change the
     * device's presets (a name "" removes one), and then all of them, by position, are the list.
     */
    @JvmStatic
    fun toPropertyData(tid: String, path: String, json: String): PropertyData {
        val data = PropertyData()
        val presets = ArrayList<PresetData>()
        collect(path.split('.').filter { it.isNotEmpty() }, JsonParser.parseString(json), data, presets)
        data.tid = tid
        if (presets.isNotEmpty()) {
            val known = devicePresets.getOrPut(tid) { sortedMapOf() }
            synchronized(known) {
                presets.forEach { if (it.name.isEmpty()) known.remove(it.pos) else known[it.pos] = it.name }
                data.presetDataList = known.map { (pos, name) -> PresetData().also { it.pos = pos; it.name = name } }.toMutableList()
            }
        }
        return data
    }

    private fun collect(names: List<String>, value: JsonElement, data: PropertyData, presets: MutableList<PresetData>) {
        if (value.isJsonObject) {
            value.asJsonObject.entrySet().forEach { (name, member) -> collect(names + name.split('.'), member, data, presets) }
            return
        }
        if (!value.isJsonPrimitive) return
        val preset = presetPos.matchEntire(names.lastOrNull() ?: "")
        if (preset != null) {
            presets.add(PresetData().apply { pos = preset.groupValues[1].toInt(); name = value.asString })
            return
        }
        val field = names.asReversed().firstNotNullOfOrNull { fields[normalized(it)] } ?: return
        try {
            field.set(data, gson.fromJson(value, field.type))
        } catch (e: Exception) {
            UtilLog.error(NIot::class.java.name, "property ${names.joinToString(".")} : $e")
        }
    }

    /** current with the values update holds; a preset named "" is removed. */
    private fun merge(current: PropertyData?, update: PropertyData): PropertyData {
        val result = PropertyData()
        fields.values.forEach { it.set(result, it.get(update) ?: current?.let { c -> it.get(c) }) }
        update.presetDataList?.let { changed ->
            val known = update.tid?.let { devicePresets[it] }
            val presets = current?.presetDataList.orEmpty().filter { old ->
                changed.none { it.pos == old.pos } && known?.let { k -> synchronized(k) { k.containsKey(old.pos) } } != false
            }
            result.presetDataList = (presets + changed.filter { it.name.isNotEmpty() }).sortedBy { it.pos }.toMutableList()
        }
        return result
    }

    private fun normalized(name: String) = name.replace("_", "").lowercase()

    private fun body(vararg namesAndValues: String): Map<String, String> {
        val map = HashMap<String, String>()
        for (i in namesAndValues.indices step 2) {
            map[namesAndValues[i]] = namesAndValues[i + 1]
        }
        return UtilHttp.getInstance().wrapData(UtilAes.encrypt(UtilGson.toJson(map)))
    }

    /** A device call: data of code 0 goes to onSuccess as answer(data), anything else to onError. */
    private fun <T> request(call: Observable<HttpBody>, listener: OnResult1Listener<T>?, answer: (String) -> T) {
        UtilHttp.getInstance().subscribeWithRetry(call, object : HttpObserver(null, false) {
            override fun shouldShowErrorToast() = false

            override fun onNext(body: HttpBody) {
                super.onNext(body)
                if (body.code != 0) {
                    listener?.onError(body.code, body.msg)
                    return
                }
                val result = try {
                    answer(body.data)
                } catch (e: Exception) {
                    listener?.onError(-1, e.toString())
                    return
                }
                listener?.onSuccess(result)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                listener?.onError(-1, e.toString())
            }
        }, 1)
    }
}

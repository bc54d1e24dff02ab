/*
 * Keeps one MQTT client connection for the app and turns incoming broker messages into per-device
 * status and info caches plus listener callbacks. init reads a JSON config, replaces any earlier
 * client, installs the message callback and starts mqttConnect, which retries every 5 seconds
 * until the connect succeeds. connectSuccess then resubscribes the keepalive topic and every topic
 * held in pendingListeners, and asks the server for fresh device status. publish on
 * "keepalive_all" parks a result listener per device name; messages of type 35, 36, 40, 52 or 53
 * later complete it, or an 18 second timer reports 8000. Incoming messages are parsed in
 * coroutines on Dispatchers.Main, so the callbacks they trigger run there.
 */
package libp.camera.player.utils

import android.text.TextUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils
import info.mqtt.android.service.MqttAndroidClient
import java.io.IOException
import java.io.InputStream
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import libp.camera.http.HttpBody
import libp.camera.http.HttpObserver
import libp.camera.http.UtilHttp
import libp.camera.player.NCloud
import libp.camera.player.NIot
import libp.camera.player.listener.OnModelListener
import libp.camera.player.listener.OnResult2Listener
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilSSLValue
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.json.JSONObject

object MqttUtil {
    /**
     * Set only by init. unsubscribe uses it to build the default keepalive topic, while subscribe
     * reads the id from the live client instead.
     */
    private var clientId: String? = null
    private var username: String = ""
    private var password: String = ""
    private var urls: String = ""
    private var client: MqttAndroidClient? = null

    /**
     * Topic to model listeners. Kept across reconnects and across init so connectSuccess can
     * resubscribe each topic; only disconnect clears it.
     */
    private val pendingListeners = hashMapOf<String, HashSet<OnModelListener>>()
    /**
     * Topics whose subscribe call succeeded. Cleared on each connect success and on disconnect so
     * the next subscribe call is sent to the broker again.
     */
    private val subscribedTopics = hashMapOf<String, Boolean>()

    /**
     * Device name to publish callbacks still waiting for a reply. A matching incoming message
     * removes the whole list for that device at once.
     */
    private val publishListeners = hashMapOf<String, ArrayList<OnResult2Listener>>()

    /**
     * Device status as written by messageArrived: 1, 0 or 2. Cleared when the connection is lost.
     */
    private val deviceStatusMap = hashMapOf<String, Int>()

    /**
     * Last non-empty sysXp2pInfo seen per device in a type 40 message.
     */
    private val deviceInfoMap = hashMapOf<String, String>()

    /**
     * Returns -1 for a device with no reported status, including after connectionLost has cleared
     * the map.
     */
    fun getDeviceStatus(deviceName: String): Int {
        return deviceStatusMap[deviceName] ?: -1
    }

    fun getDeviceInfo(deviceName: String): String? {
        return deviceInfoMap[deviceName]
    }

    fun removeDeviceInfo(deviceName: String) {
        deviceInfoMap.remove(deviceName)
    }

    fun removeDeviceStatus(deviceName: String) {
        deviceStatusMap.remove(deviceName)
    }

    /**
     * Returns false before init and after disconnect, because client is null then.
     */
    fun isConnected(): Boolean {
        client?.let {
            return it.isConnected
        }
        return false
    }

    /**
     * If the config can't be parsed, username, password and urls keep their previous values (empty
     * strings at first) and a client is still built and connected with them.
     */
    fun init(clientId: String, mqttConfig: String) {
        try {
            // The config must hold string fields "username", "password" and "urls"; urls is passed
            // whole as the server URI.
            val jsonObject = JSONObject(mqttConfig)
            username = jsonObject.getString("username")
            password = jsonObject.getString("password")
            urls = jsonObject.getString("urls")
        } catch (e: Exception) {
            e.printStackTrace()
            UtilLog.error(MqttUtil::class.java.name, "MqttClient init : $e")
        }

        UtilLog.debug(
            MqttUtil::class.java.name, "init mqttClient : $client , isConnected:${client?.isConnected}" +
                    " , clientId:$clientId , username : $username , serverUri : $urls"
        )

        client?.let {
            // The previous client is disconnected and closed before it is replaced.
            try {
                if (it.isConnected) it.disconnect()
                it.close()
                it.unregisterResources()
            } catch (e: Exception) {
                e.printStackTrace()
                UtilLog.error(MqttUtil::class.java.name, "MqttClient connectionLost : $e")
            }
        }

        // pendingListeners is left untouched here, so listeners registered for the old client are
        // resubscribed once the new one connects.
        this.clientId = clientId
        val mqttTemp =
            MqttAndroidClient(Utils.getApp().applicationContext, urls, clientId)
        // The callback is set before mqttConnect runs, so connectComplete and messages from the
        // first connection are already caught.
        mqttTemp.setCallback(object : MqttCallbackExtended {
            override fun deliveryComplete(token: IMqttDeliveryToken) {
                UtilLog.debug(
                    MqttUtil::class.java.name,
                    "MqttClient deliveryComplete message : ${token.message} , response : ${token.response}"
                )
            }

            override fun connectComplete(reconnect: Boolean, serverURI: String?) {
                UtilLog.debug(
                    MqttUtil::class.java.name,
                    "MqttClient connectComplete reconnect : $reconnect , serverURI : $serverURI"
                )
                // The first connection is handled by the connect action listener in mqttConnect;
                // only automatic reconnects go through here, so connectSuccess runs once per
                // connection.
                if (reconnect) {
                    connectSuccess()
                }
            }

            override fun messageArrived(topic: String, message: MqttMessage) {
                var oldPayloadStr = String(message.payload)
                // Type 40 payloads are not logged unless they carry _sys_xp2p_info. For example, a
                // payload with "type":40 and only ordinary params is skipped.
                if (!oldPayloadStr.contains("\"type\":40") || oldPayloadStr.contains("_sys_xp2p_info")
                ) {
                    UtilLog.debug(
                        MqttUtil::class.java.name,
                        "MqttClient messageArrived topic : $topic , payload : $oldPayloadStr"
                    )
                }

                CoroutineScope(Dispatchers.Main).launch {

                    var payloadStr = oldPayloadStr
                    try {
                        // The replacements run from the longest escaped quote to the shortest,
                        // then strip quotes around brackets and braces, so nested JSON sent as
                        // strings parses as real objects. Example: {"content":"{\"tid\":\"a\"}"}
                        // becomes {"content":"{"tid":"a"}"} and then {"content":{"tid":"a"}}.
                        payloadStr = payloadStr.replace("\\\\\\\\\"", "\"")
                        payloadStr = payloadStr.replace("\\\\\\\"", "\"")
                        payloadStr = payloadStr.replace("\\\\\"", "\"")
                        payloadStr = payloadStr.replace("\\\"", "\"")
                        payloadStr = payloadStr.replace("\"[", "[")
                        payloadStr = payloadStr.replace("]\"", "]")
                        payloadStr = payloadStr.replace("\"{", "{")
                        payloadStr = payloadStr.replace("}\"", "}")
                        val jsonObject = JSONObject(payloadStr)
                        // A missing or non-numeric "type" throws and is only logged below; types
                        // other than those listed are ignored.
                        when (val type = jsonObject.getInt("type")) {
                            // Marks the device as 1 and completes its waiting publishers with 0
                            // and empty text. No model listener is notified for this type.
                            35 -> {
                                val content = jsonObject.getJSONObject("content")
                                val deviceName = content.getString("deviceName")
                                deviceStatusMap[deviceName] = 1
                                publishListeners.remove(deviceName)?.forEach {
                                    it.onResult(0, "")
                                }
                            }

                            // Marks the device as 0, completes waiting publishers with 0, tells
                            // the topic's listeners and drops the cached info.
                            36 -> {
                                val content = jsonObject.getJSONObject("content")
                                val deviceName = content.getString("deviceName")
                                deviceStatusMap[deviceName] = 0
                                publishListeners.remove(deviceName)?.forEach {
                                    it.onResult(0, "")
                                }
                                modelNotify(topic, deviceName, 0)
                                removeDeviceInfo(deviceName)
                            }

                            // Here the device name comes from content.tid, not content.deviceName.
                            40 -> {
                                val content = jsonObject.getJSONObject("content")
                                val deviceName = content.getString("tid")
                                val params = content.getJSONObject("params")

                                val modelInfo =
                                    NIot.toPropertyData(deviceName, "", params.toString())
                                // Only listeners registered for the topic the message arrived on
                                // get the property change.
                                pendingListeners.forEach { (key, value) ->
                                    if (key == topic) {
                                        value.forEach {
                                            it.onPropertyChanged(modelInfo)
                                        }
                                    }
                                }

                                // TextUtils.isEmpty is true for null, so the !! below is reached
                                // only with a non-empty value. Publishers are completed with that
                                // value and it is cached.
                                if (!TextUtils.isEmpty(modelInfo.sysXp2pInfo)) {
                                    val list = publishListeners.remove(deviceName)
                                    list?.forEach {
                                        it.onResult(0, modelInfo.sysXp2pInfo)
                                    }
                                    // The list is already out of the map, so clearing it affects
                                    // no later lookup.
                                    list?.clear()
                                    deviceInfoMap[deviceName] = modelInfo.sysXp2pInfo!!
                                }
                            }

                            // getString throws when "typeName" is absent, so such a message is
                            // dropped with a log entry and no status change.
                            51, 52, 53 -> {
                                val typeName = jsonObject.getString("typeName")
                                val content = jsonObject.getJSONObject("content")
                                val deviceName = content.getString("deviceName")
                                // 51 gives status 1 and starts a server refresh without completing
                                // publishers. 52 gives 2 and completes them with -1. 53 gives 0
                                // and completes them with 0. Both 52 and 53 drop the cached info.
                                val status = when (type) {
                                    51 -> {
                                        CoroutineScope(Dispatchers.Default)
                                            .launch {
                                                refreshDeviceStatus()
                                            }
                                        1
                                    }

                                    52 -> {
                                        val list = publishListeners.remove(deviceName)
                                        list?.forEach {
                                            it.onResult(-1, "")
                                        }
                                        list?.clear()
                                        removeDeviceInfo(deviceName)
                                        2
                                    }

                                    else -> {
                                        val list = publishListeners.remove(deviceName)
                                        list?.forEach {
                                            it.onResult(0, "")
                                        }
                                        list?.clear()
                                        removeDeviceInfo(deviceName)
                                        0
                                    }
                                }
                                // The status is stored before notifying, so listeners that call
                                // getDeviceStatus see the new value.
                                deviceStatusMap[deviceName] = status
                                modelNotify(topic, deviceName, status)
                            }
                        }
                    } catch (e: Exception) {
                        UtilLog.error(
                            MqttUtil::class.java.name,
                            " MqttClient messageArrived topic : $topic , payload : $payloadStr , e : $e"
                        )
                    }
                }
            }

            // After the caches are cleared, getDeviceStatus returns -1 and getDeviceInfo returns
            // null until new messages arrive. Automatic reconnect then leads back to
            // connectComplete with reconnect true.
            override fun connectionLost(cause: Throwable?) {
                UtilLog.error(MqttUtil::class.java.name, "MqttClient connectionLost : $cause")
                deviceStatusMap.clear()
                NIot.appLinkChanged(2)
                deviceInfoMap.clear()
            }
        })

        client = mqttTemp
        mqttConnect()
    }

    /**
     * Unlike init, this also drops all model listeners and subscription flags. publishListeners
     * and the device maps are kept.
     */
    fun disconnect() {
        UtilLog.debug(MqttUtil::class.java.name, "mqttClient disconnect ${client?.isConnected}")
        client?.let {
            try {
                if (it.isConnected) it.disconnect()
                it.close()
                it.unregisterResources()
            } catch (e: Exception) {
                e.printStackTrace()
                UtilLog.error(MqttUtil::class.java.name, "MqttClient mqttClose : $e")
            }
        }
        client = null
        pendingListeners.clear()
        subscribedTopics.clear()
    }

    /**
     * A null topic means the keepalive topic built from the client id. With no client nothing
     * happens, and the listener is not stored.
     */
    fun subscribe(topic: String?, onModelListener: OnModelListener?) {
        client?.let {
            UtilLog.debug(
                MqttUtil::class.java.name,
                "mqttClient isConnected:${client?.isConnected} ,  subscribe  topic : $topic , onModelListener : $onModelListener"
            )
            val subTopic = topic ?: "keepalive_${it.clientId}"
            // The listener is stored even when the client is offline or the topic is already
            // subscribed, so connectSuccess can pick it up later. The add runs in a later main
            // coroutine, not before this call returns.
            onModelListener?.let { listener ->
                CoroutineScope(Dispatchers.Main).launch {
                    pendingListeners.getOrPut(subTopic) { hashSetOf() }.add(listener)
                }
            }

            // A repeat call for an already subscribed topic only adds its listener.
            if (subscribedTopics[subTopic] == true) return

            if (!it.isConnected) return

            try {
                // QoS 2. The topic is marked subscribed only in onSuccess, so after a failure the
                // next subscribe call or reconnect tries again.
                it.subscribe(subTopic, 2, null, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken) {
                        UtilLog.debug(
                            MqttUtil::class.java.name,
                            "mqttClient subscribe 111  onSuccess subTopic : $subTopic , onModelListener : $onModelListener"
                        )
                        subscribedTopics[subTopic] = true
                    }

                    override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                        UtilLog.error(MqttUtil::class.java.name, "mqttClient subscribe onFailure 111 : $exception")
                    }
                })
            } catch (e: Exception) {
                UtilLog.error(MqttUtil::class.java.name, "mqttClient publish : $e")
            }
        }
    }

    /**
     * Removes the listener locally only; no unsubscribe is sent to the broker. An emptied set is
     * removed so connectSuccess stops resubscribing that topic.
     */
    fun unsubscribe(topic: String?, onModelListener: OnModelListener?) {
        val subTopic = topic ?: "keepalive_$clientId"
        onModelListener?.let {
            val pending = pendingListeners[subTopic]
            pending?.remove(it)
            if (pending != null && pending.size == 0) {
                pendingListeners.remove(subTopic)
            }
        }
    }

    /**
     * Drops the given listeners from the device's waiting list; a null list or an unknown device
     * leaves everything unchanged.
     */
    fun removeListeners(deviceName: String?, removeList: ArrayList<OnResult2Listener>?) {
        removeList?.forEach {
            publishListeners[deviceName]?.removeAll(removeList)
        }
    }

    /**
     * Acts only if the listener is still waiting. A reply removes the whole device list first, so
     * a completed listener is not called twice.
     */
    private fun onPublishTimeout(
        deviceName: String,
        onResult: OnResult2Listener
    ) {
        publishListeners[deviceName]?.let {
            if (it.contains(onResult)) {
                onResult.onResult(8000, "timeout !!!!!!!!!!!")
                it.remove(onResult)
            }
        }
    }

    @JvmStatic
    fun publish(topic: String, deviceName: String, message: String, onResult: OnResult2Listener?) {
        client?.let {
            if (it.isConnected) {

                if (topic == "keepalive_all" && onResult != null) {
                    CoroutineScope(Dispatchers.Main).launch {
                        publishListeners.getOrPut(deviceName) { arrayListOf() }.add(onResult)
                    }
                    // The timer runs on the UI thread, the same thread as the map updates from
                    // messages.
                    ThreadUtils.runOnUiThreadDelayed({
                        onPublishTimeout(deviceName, onResult)
                    }, 18 * 1000L)
                }

                try {
                    val mqttMessage = MqttMessage()
                    mqttMessage.payload = message.toByteArray()
                    mqttMessage.qos = 2
                    it.publish(topic, mqttMessage, null, object : IMqttActionListener {
                        override fun onSuccess(asyncActionToken: IMqttToken) {
                            UtilLog.debug(
                                MqttUtil::class.java.name,
                                "mqttClient publish onSuccess topic : $topic , message : $message"
                            )
                        }

                        // The listener is removed and told -2 with the exception text; a reply or
                        // the timeout then finds nothing left to call.
                        override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                            UtilLog.error(MqttUtil::class.java.name, "mqttClient publish onFailure : $exception")
                            onResult?.let { listener ->
                                publishListeners[deviceName]?.remove(listener)
                                listener.onResult(-2, exception.message)
                            }
                        }
                    })
                } catch (e: Exception) {
                    // A synchronous exception reports -3 at once; the map removal runs later on
                    // the main thread.
                    onResult?.let { listener ->
                        CoroutineScope(Dispatchers.Main).launch {
                            publishListeners[deviceName]?.remove(listener)
                        }
                        listener.onResult(-3, e.message)
                    }
                    UtilLog.error(MqttUtil::class.java.name, "mqttClient publish : $e")
                }
            } else {
                UtilLog.error(
                    MqttUtil::class.java.name,
                    "mqttPublish is not connect !!"
                )
                // Reports -1 at once and registers nothing. With no client at all, no callback is
                // made.
                onResult?.onResult(-1, "client is not connect!!")
            }
        }
    }

    /**
     * Runs on Dispatchers.IO and does nothing if already connected. With a clean session, a 30 s
     * keepalive and automatic reconnect capped at 30000 ms between tries, a failed first connect
     * is retried every 5000 ms on the main thread for as long as a client is set.
     */
    private fun mqttConnect() {
        client?.let {
            CoroutineScope(Dispatchers.IO).launch {
                UtilLog.debug(MqttUtil::class.java.name, "mqttConnect it.isConnected : ${it.isConnected}")
                if (!it.isConnected) {
                    try {
                        val options = MqttConnectOptions()
                        options.isCleanSession = true
                        options.userName = username
                        options.password = password.toCharArray()
                        options.keepAliveInterval = 30
                        options.maxReconnectDelay = 30000
                        options.isAutomaticReconnect = true

                        // TLS setup must come before connect so the socket factory is in the
                        // options.
                        configureSsl(options)

                        it.connect(options, null, object : IMqttActionListener {
                            override fun onSuccess(asyncActionToken: IMqttToken) {
                                UtilLog.debug(MqttUtil::class.java.name, "mqttConnect onSuccess")
                                connectSuccess()
                            }

                            override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                                exception.printStackTrace()
                                UtilLog.error(MqttUtil::class.java.name, "mqttConnect onFailure : $exception")
                                CoroutineScope(Dispatchers.Default).launch {
                                    delay(5000)
                                    withContext(Dispatchers.Main) {
                                        UtilLog.debug(MqttUtil::class.java.name, "onFailure reconnect")
                                        mqttConnect()
                                    }
                                }
                            }
                        })
                    } catch (e: Exception) {

                        UtilLog.error(MqttUtil::class.java.name, "mqttClient connect : $e")
                        CoroutineScope(Dispatchers.Default).launch {
                            delay(5000)
                            withContext(Dispatchers.Main) {
                                UtilLog.debug(MqttUtil::class.java.name, "onFailure reconnect")
                                mqttConnect()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Built on the first successful configureSsl and reused for every later connect.
     */
    private var sslSocketFactory: SSLSocketFactory? = null
    /**
     * Loads a PKCS12 client key store from the app assets and uses the same password for the store
     * and its keys. Passing null trust managers to SSLContext.init uses the platform's default
     * trust. On failure no socket factory is set, and since the cache stays null the next call
     * tries again.
     */
    fun configureSsl(options: MqttConnectOptions) {
        sslSocketFactory?.let {
            options.socketFactory = it
            return
        }

        var ins: InputStream? = null
        try {
            ins = Utils.getApp().assets.open("mqtt_client.p12")
            val ks = KeyStore.getInstance("PKCS12")
            ks.load(ins, UtilSSLValue.getCachedSslPsd().toCharArray())
            val kmf: KeyManagerFactory =
                KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            kmf.init(ks, UtilSSLValue.getCachedSslPsd().toCharArray())

            val sc: SSLContext =
                SSLContext.getInstance("TLS")
            sc.init(kmf.keyManagers, null, SecureRandom())//初始化
            sslSocketFactory = sc.socketFactory
            options.socketFactory = sslSocketFactory
        } catch (e: java.lang.Exception) {
            UtilLog.error(UtilHttp::class.java.name, " mqtt setCert : $e")
            e.printStackTrace()
        } finally {
            // The asset stream is closed whether loading worked or threw.
            if (ins != null) {
                try {
                    ins.close()
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Runs on the main thread. Subscription flags are cleared because a clean session starts
     * without broker subscriptions. The keepalive topic is subscribed first, then each stored
     * topic. The listener adds inside subscribe run in later coroutines, and the hash sets ignore
     * duplicates.
     */
    private fun connectSuccess() {
        CoroutineScope(Dispatchers.Main)
            .launch {
                NIot.appLinkChanged(1)
                subscribedTopics.clear()
                subscribe(null, null)
                pendingListeners.forEach { (topic, value) ->
                    value.forEach {
                        subscribe(topic, it)
                    }
                }

                refreshDeviceStatus()
            }

    }

    /**
     * Requests device status over HTTP. The response is only logged, and a -401 code skips even
     * that.
     */
    fun refreshDeviceStatus() {
        UtilHttp.getInstance().subscribeWithRetry(
            UtilHttp.getInstance().api.deviceStatus(),
            object : HttpObserver(null, false) {
                override fun onNext(value: HttpBody) {
                    super.onNext(value)
                    if (value.code == -401) return

                    UtilLog.debug(NCloud::class.java.name, "2.0 deviceStatus :$value.data")
                }

                // Errors from this background refresh show no toast.
                override fun shouldShowErrorToast(): Boolean {
                    return false
                }
            }, 1
        )
    }

    /**
     * Each listener of the topic gets its own ModelNotify carrying the device name and status.
     */
    private fun modelNotifyBody(topic: String, deviceName: String, deviceStatus: Int) {
        pendingListeners[topic]?.forEach {
            it.modelNotify(
                ModelNotify(
                    deviceName = deviceName,
                    deviceStatus = deviceStatus
                )
            )
        }
    }

    /**
     * The notice is sent twice, the second after 1000 ms, so listeners must cope with duplicates.
     * A listener removed during the wait misses the second one.
     */
    private fun modelNotify(topic: String, deviceName: String, deviceStatus: Int) {
        CoroutineScope(Dispatchers.Main)
            .launch {
                modelNotifyBody(topic, deviceName, deviceStatus)
                delay(1000)
                modelNotifyBody(topic, deviceName, deviceStatus)
            }
    }
}

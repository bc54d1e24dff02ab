/*
 * Manages one camera's live connection and picks one of two transports by connectionVersion.
 * Version 1 hands play, stop and release to a TransmissionConnection and passes its codes through
 * the companion helpers. Any other version runs an XP2P service instead. For that path, play()
 * chooses where the XP2P info string comes from: cached MQTT device info, the _sys_xp2p_info
 * property, or the keepalive reply. startLiveXp2p() then restarts the service with it, and the
 * shared XP2PCallback starts HTTP-FLV delegation when event 1004 arrives. The flags
 * iot2StartService and iot2Connected are shared by these paths, and release() stops the service
 * and unregisters the callback.
 */
package libp.camera.player

import android.content.Context
import android.text.TextUtils
import com.tencent.xnet.XP2P
import com.tencent.xnet.XP2PCallback
import com.fenrevo.iotvideo.iotvideoplayer.player.TransmissionConnection
import com.fenrevo.iotvideo.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import libp.camera.player.data.PropertyData
import libp.camera.player.listener.OnLiveStatusListener
import libp.camera.player.listener.OnResult1Listener
import libp.camera.player.listener.OnResult2Listener
import libp.camera.player.utils.CoroutineManager
import libp.camera.player.utils.MqttUtil
import libp.camera.tool.UtilLog

/**
 * 连接实例
 *
 * @param iotTid 设备名称
 */
class NConnection(
    private val appContext: Context,
    private val iotTid: String,
    private val iotProductId: String,
    private val connectionVersion: Int,
    private val statusListener: OnLiveStatusListener?
) {

    companion object {
        /**
         * Holds the callback most recently installed on XP2P by any instance; release() compares
         * against it so that one connection does not clear another connection's registration.
         */
        private var activeCallback: XP2PCallback? = null

        /**
         * Used only by the version 1 path: logs the code and forwards it unchanged to the
         * listener, if there is one.
         */
        private fun dispatchStatus(connection: NConnection, i: Int) {
            UtilLog.debug(NConnection::class.java.name, "status : $i")
            connection.statusListener?.onStatus(i)
        }

        /**
         * Logs the code with its text from Utils.getErrorDescription; with a null listener the
         * code is only logged.
         */
        private fun dispatchError(connection: NConnection, i: Int) {
            UtilLog.error(
                NConnection::class.java.name,
                "error : $i , ${Utils.getErrorDescription(i)}"
            )
            connection.statusListener?.onError(i)
        }
    }

    /**
     * Non-null only when connectionVersion is 1; every public method checks the version first, so
     * the XP2P path never touches it.
     */
    private var transmissionConnection: TransmissionConnection?

    private var iot2Connected = false
    /**
     * Set just before XP2P.startServiceWithXp2pInfo is called, whatever that call returns, and
     * cleared by stopServiceIfRunning; stop() and release() rely on it to know a service exists.
     */
    private var iot2StartService = false

    /**
     * Collects each listener passed to keepaliveAll so that release() can hand them to
     * MqttUtil.removeListeners.
     */
    private var keepaliveListeners: ArrayList<OnResult2Listener>? = null

    private var xp2pCallback: XP2PCallback? = null

    init {

        transmissionConnection = null

        // Any version other than 1 registers the XP2P callback here, at construction, before
        // play() is called.
        if (connectionVersion == 1) {

            transmissionConnection = TransmissionConnection().apply {

                setDataResource(iotTid)

                setStatusListener {
                    dispatchStatus(this@NConnection, it)
                }

                setErrorListener {
                    dispatchError(this@NConnection, it)
                }
            }
        } else {

            if (keepaliveListeners == null) {
                keepaliveListeners = ArrayList()
            }

            // The callback is registered on XP2P itself, not per instance, and release() sets it
            // back to null while it is still this instance's callback.
            XP2P.setCallback(object : XP2PCallback {

                override fun fail(msg: String, errorCode: Int) {
                    UtilLog.error(
                        NConnection::class.java.name,
                        "XP2PCallback fail : $msg , $errorCode"
                    )
                    // Each callback opens a new Dispatchers.Main scope so that listener calls and
                    // flag changes happen on the main thread.
                    CoroutineScope(Dispatchers.Main).launch {
                        statusListener?.onError(errorCode)
                    }
                }

                override fun onDeviceMsgArrived(id: String, data: ByteArray, len: Int): String {
                    // Every device message gets the same fixed reply; the data is not inspected.
                    return "app reply to device"
                }

                override fun xp2pEventNotify(id: String, msg: String, event: Int) {
                    UtilLog.debug(
                        NConnection::class.java.name,
                        "XP2PCallback xp2pEventNotify : $id , $msg , $event"
                    )
                    CoroutineScope(Dispatchers.Main).launch {
                        when (event) {

                            // Marks the connection up, starts HTTP-FLV delegation through
                            // CoroutineManager, and reports status 3.
                            1004 -> {
                                iot2Connected = true
                                playLiveHttpFlv()
                                statusListener?.onStatus(3)
                            }

                            // Drops the cached MQTT status and info that play() checks before
                            // reusing cached info, then reports status 7 and the event code as an
                            // error.
                            1005, 1003 -> {
                                iot2Connected = false
                                MqttUtil.removeDeviceStatus(iotTid)
                                MqttUtil.removeDeviceInfo(iotTid)
                                statusListener?.onStatus(7)
                                statusListener?.onError(event)
                            }
                        }
                    }
                }

                override fun commandRequest(id: String?, msg: String?) {

                }

                override fun avDataRecvHandle(id: String?, data: ByteArray?, len: Int) {

                }

                override fun avDataCloseHandle(id: String?, msg: String?, errorCode: Int) {

                }
            }.also { xp2pCallback = it; activeCallback = it })
        }
    }

    /**
     * Publishes a wake-up request for this device; play() treats the message of a successful
     * result as the XP2P info string.
     */
    private fun keepaliveAll(onResult2Listener: OnResult2Listener?) {

        if (onResult2Listener != null) {
            keepaliveListeners?.add(onResult2Listener)
        }

        val topic = "keepalive_all"
        val msg =
            "{\"type\":\"30\",\"typeName\":\"Wake Up\",  \"content\":{\"deviceName\":\"$iotTid\",\"productId\":\"$iotProductId\"},\"requestId\":\"4a5a5526-d61a-4518-9781-faba3696cc08\"}"
        MqttUtil.publish(topic, iotTid, msg, onResult2Listener)
    }

    private fun readXp2pInfoProperty() {

        // An empty property value is reported as error -1; otherwise the service is started with
        // it.
        NIot.readProperty(iotTid, "_sys_xp2p_info", object : OnResult1Listener<PropertyData> {

            override fun onStart() {

            }

            override fun onSuccess(t: PropertyData) {
                UtilLog.debug(NConnection::class.java.name, "livePlay readProperty : $t ")

                if (TextUtils.isEmpty(t.sysXp2pInfo)) {
                    statusListener?.onError(-1)
                } else {
                    startLiveXp2p(t.sysXp2pInfo!!)
                }
            }

            override fun onError(errorCode: Int, errorInfo: String) {
                statusListener?.onError(errorCode)
            }
        }, connectionVersion)
    }

    private fun startLiveXp2p(xp2pInfo: String) {

        CoroutineManager.execute {
            UtilLog.debug(NConnection::class.java.name, "livePlay xp2pStartService")

            val n = startXp2pServiceWithInfo(xp2pInfo)

            // A return of 0 or -1011 is left unreported; any other value reaches onError on the
            // main thread.
            if (n != 0 && n != -1011) {
                withContext(Dispatchers.Main) {
                    statusListener?.onError(n)
                }
            }
        }
    }

    private fun playLiveHttpFlv() {

        CoroutineManager.execute {
            // Uses the same productId/tid path as the service name; for example, product P1 and
            // device cam01 give P1/cam01. The result is only logged.
            val url = "$iotProductId/$iotTid"
            val result = XP2P.delegateHttpFlv(url)
            UtilLog.debug(NConnection::class.java.name, "iot2Playlive $url : $result")
        }
    }

    private fun stopServiceIfRunning() {

        if (iot2StartService) {

            iot2StartService = false

            val serverName = "$iotProductId/$iotTid"
            XP2P.stopService(serverName)

            iot2Connected = false
        }
    }

    private fun startXp2pServiceWithInfo(xp2pInfo: String): Int {
        UtilLog.debug(
            NConnection::class.java.name,
            "startServiceWithXp2pInfo iot2IsConnected : $iot2Connected , sysXp2pInfo : $xp2pInfo , iot2IsStartService : $iot2StartService"
        )

        // Any running service is stopped first, so a second start, such as one from a keepalive
        // reply after cached info, leaves only the newer info in use.
        stopServiceIfRunning()

        this.iot2StartService = true

        val serverName = "$iotProductId/$iotTid"
        return XP2P.startServiceWithXp2pInfo(
            appContext,
            serverName,
            iotProductId,
            iotTid,
            xp2pInfo
        )
    }

    // ///////////////////////////////////////////////////////////////////////////
    // public
    // ///////////////////////////////////////////////////////////////////////////

    fun play() {

        // Version 1 only forwards to the transmission connection; everything below is the XP2P
        // path.
        if (connectionVersion == 1) {
            transmissionConnection?.play()
        } else {

            // Without both ids no service name can be built, so no status is reported and no
            // keepalive is sent.
            if (TextUtils.isEmpty(iotProductId) || TextUtils.isEmpty(iotTid)) {
                return
            }

            statusListener?.onStatus(2)

            // 1.设备在线 且 属性有值：直接播放
            // 2.设备在线 且 属性无值：先读取属性，再播放
            // 3.MQTT 未连接：先读取属性，再播放
            var start = 0
            // start records the source tried: 1 for cached info, 2 for a property read, 0 for
            // neither. Case 0 happens only when MQTT is connected and the device status is not 1.
            // The keepalive callback handles failures and empty replies only in case 0.
            if (MqttUtil.isConnected() && MqttUtil.getDeviceStatus(iotTid) == 1 && !TextUtils.isEmpty(
                    MqttUtil.getDeviceInfo(iotTid)
                )
            ) {
                start = 1
                startLiveXp2p(MqttUtil.getDeviceInfo(iotTid)!!)
            } else if (!MqttUtil.isConnected() || MqttUtil.getDeviceStatus(iotTid) == 1) {
                start = 2
                readXp2pInfoProperty()
            }

            // Keepalive is published on every XP2P play, even while a start is under way.
            keepaliveAll(object : OnResult2Listener {
                override fun onResult(code: Int, msg: String?) {
                    UtilLog.debug(
                        NConnection::class.java.name,
                        "livePlay keepaliveAll code : $code , msg : $msg"
                    )

                    if (code == 0) {

                        if (!TextUtils.isEmpty(msg)) {
                            startLiveXp2p(msg!!)
                        } else if (start == 0) {
                            readXp2pInfoProperty()
                        }
                    } else if (start == 0) {

                        // A failed keepalive stops the service and reports its code only when no
                        // other source was tried; with start 1 or 2 it is only logged.
                        if (iot2StartService) {
                            CoroutineManager.execute {
                                stopServiceIfRunning()
                            }
                        }
                        CoroutineScope(Dispatchers.Main).launch {
                            statusListener?.onError(code)
                        }
                    }
                }
            })
        }
    }

    fun release() {

        if (connectionVersion == 1) {
            transmissionConnection?.release()
        } else {

            // Removes this instance's keepalive listeners from MqttUtil before the service is
            // stopped in the background.
            MqttUtil.removeListeners(iotTid, keepaliveListeners)

            CoroutineManager.execute {
                if (iot2StartService) {
                    stopServiceIfRunning()
                }
            }

            // The callback is cleared only if no later instance has installed its own, so
            // releasing an older connection leaves a newer one's events flowing.
            if (activeCallback === xp2pCallback) {
                XP2P.setCallback(null)
                activeCallback = null
            }
        }
    }

    /**
     * Unlike release(), only the service is stopped; the keepalive listeners and the XP2P callback
     * stay registered.
     */
    fun stop() {

        if (connectionVersion == 1) {
            transmissionConnection?.stop()
        } else {

            CoroutineManager.execute {
                if (iot2StartService) {
                    stopServiceIfRunning()
                }
            }
        }
    }
}

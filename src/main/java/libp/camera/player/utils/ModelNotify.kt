package libp.camera.player.utils

/**
 * A device's online status from MQTT, as MqttUtil keeps it: 0 offline, 1 online, 2 the state
 * of message type 52.
 */
data class ModelNotify(val deviceName: String, val deviceStatus: Int)

package libp.camera.player.listener;

/**
 * A result code and message: 0 success, -1 not connected, -2 publish failed, -3 publish threw,
 * 8000 timeout (see MqttUtil.publish).
 */
public interface OnResult2Listener {
    void onResult(int code, String msg);
}

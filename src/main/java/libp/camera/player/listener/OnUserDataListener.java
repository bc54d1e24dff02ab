package libp.camera.player.listener;

/**
 * The device's answer to data sent to it over the link: a code (0 success) and its message.
 */
public interface OnUserDataListener {
    void onUserData(int code, String message);
}

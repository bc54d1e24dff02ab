package libp.camera.player.listener;

/**
 * The state of a link to a device: onStatus 2 connecting, 3 connected, 5 started, 7 stopped;
 * onError with the link's error code. The other callbacks are optional.
 */
public interface OnLiveStatusListener {
    void onStatus(int status);

    void onError(int code);

    default void onInfo(int info) {
    }

    default void onMessage(String message) {
    }

    default void onProgress(int progress) {
    }

    /** The number of people watching the device's live stream. */
    default void onLiveCount(int count) {
    }

    /** Data the device sent to the app. */
    default void onUserData(String data) {
    }
}

package libp.camera.player.listener;

/**
 * The outcome of one request to a device or the cloud: onStart when it is sent, then either
 * onSuccess with the answer or onError with a code and message.
 */
public interface OnResult1Listener<T> {
    void onStart();

    void onSuccess(T t);

    void onError(int code, String msg);
}

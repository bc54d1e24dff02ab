package libp.camera.player.listener;

import com.google.gson.JsonObject;

/**
 * The outcome of a cloud query answered as JSON.
 */
public interface OnSubscriberListener {
    void onStart();

    void onSuccess(JsonObject json);

    void onFail(Throwable throwable);
}

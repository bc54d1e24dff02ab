package com.fenrevo.iotvideo.utils.rxjava;

import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the IoTVideo SDK (see VasMgr): the outcome of a cloud request.
 */
public interface SubscriberListener {
    void onStart();

    void onSuccess(JsonObject jsonObject);

    void onFail(Throwable throwable);
}

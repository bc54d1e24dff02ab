package com.fenrevo.iotvideo.vas;

import com.fenrevo.iotvideo.utils.rxjava.SubscriberListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in for the IoTVideo SDK's value-added services (cloud storage of tVersion 1 devices), a
 * native SDK and cloud that can't be had: a plain stand-in whose cloud holds no recordings. Each
 * request answers at once, in the SDK's form ({"code":0,"data":{...}}).
 */
public class VasMgr {

    private static final VasService SERVICE = new VasService();

    public static void init() {
    }

    public static VasService getVasService() {
        return SERVICE;
    }

    public static class VasService {

        public void getEventListWithDeviceId(String tid, long startTime, long endTime, List<Integer> types, int count,
                                             String pagedId, boolean ascending, SubscriberListener listener) {
            JsonObject data = new JsonObject();
            data.addProperty("imgUrlPrefix", "");
            data.add("list", new JsonArray());
            answer(listener, data);
        }

        public void getVideoDateListWithDeviceId(String tid, int timeOffset, SubscriberListener listener) {
            JsonObject data = new JsonObject();
            data.add("list", new JsonArray());
            answer(listener, data);
        }

        public void getVideoPlayAddressWithDeviceId(String tid, long startTime, long endTime, SubscriberListener listener) {
            JsonObject data = new JsonObject();
            data.addProperty("url", "");
            answer(listener, data);
        }

        public void deleteEventsWithStartTime(String tid, List<Long> startTimes, SubscriberListener listener) {
            answer(listener, new JsonObject());
        }

        private static void answer(SubscriberListener listener, JsonObject data) {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.add("data", data);
            listener.onStart();
            listener.onSuccess(reply);
        }
    }
}

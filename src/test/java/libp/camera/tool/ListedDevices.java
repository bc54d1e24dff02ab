package libp.camera.tool;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import libp.camera.data.data.UserDevice;
import libp.camera.http.HttpBody;
import libp.camera.http.UtilHttp;

/** For the tests: a device as the device list receives it from the server, and its free cloud trial. */
public final class ListedDevices {

    private ListedDevices() {
    }

    /** The signed-in account's device of that tid, from the server's device list. */
    public static UserDevice listed(long uid, String tid) {
        HttpBody body = UtilHttp.getInstance().getApi().getDeviceList(UtilAes.encrypt(String.valueOf(uid))).blockingFirst();
        for (UserDevice userDevice : UtilGson.fromJsonList(UtilAes.decrypt(body.data), UserDevice.class)) {
            if (userDevice.device.getTid().equals(tid)) {
                return userDevice;
            }
        }
        throw new AssertionError("not listed: " + tid);
    }

    /** The device takes its free cloud storage, as the free trial page asks for it. */
    public static void takeFreeTrial(long did, String tid) {
        Map<String, String> free = Map.of("did", String.valueOf(did), "tid", tid);
        assertEquals(0, UtilHttp.getInstance().getApi().requestFreeCloud(UtilHttp.getInstance()
                .wrapData(UtilAes.encrypt(UtilGson.toJson(free)))).blockingFirst().code);
    }
}

/*
 * Exercises NIot, MqttUtil and NConnection against a local StubServer and its MQTT broker. Before
 * each test an account owning device T100 is set up, and NIot is released after each test.
 * Property writes and reads go over HTTP. Device reports and wake-up replies travel over MQTT once
 * NIot.init has connected, and a live link is brought up for a device that was reported online.
 * Results arrive on other threads and on the main looper, so await and Result poll while running
 * the looper; the other player tests use them too.
 */
package libp.camera.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import libp.camera.http.UtilHttp;
import libp.camera.player.data.PropertyData;
import libp.camera.player.listener.OnLiveStatusListener;
import libp.camera.player.listener.OnModelListener;
import libp.camera.player.listener.OnResult1Listener;
import libp.camera.player.utils.MqttUtil;
import stub.server.Account;
import stub.server.DeviceEndpoints;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NIotTest {

    private static final String TID = "T100";
    private StubServer server;
    private Account account;

    @Before
    public void signedInWithADevice() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        server = StubServer.start(0);
        System.setProperty("iotview.server", server.address());
        account = server.addAccount();
        account.phone = "13800000002";
        account.token = "token-2";
        // Points the account's MQTT settings at the server's own broker, which NIot.init later
        // connects to.
        account.mqttConfig = "{\"username\":\"u2\",\"password\":\"p2\",\"urls\":\"" + server.broker.url() + "\"}";
        UtilHttp.getInstance().setUserToken(account.token);
        server.area(DeviceEndpoints.class).addDevice(account, TID, "P1", "N100");
    }

    @After
    public void stopServer() {
        NIot.release();
        System.clearProperty("iotview.server");
        server.stop();
    }

    /**
     * Polls every 20 ms for at most 20 s, running the main looper each time so posted callbacks
     * can fire. The last assert fails the test if the check never held.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Collects the outcome of a request. */
    static class Result<T> implements OnResult1Listener<T> {
        /**
         * Atomic, because the listener may be called on a different thread from the one polling.
         */
        final AtomicReference<T> value = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(T t) {
            value.set(t);
        }

        @Override
        public void onError(int code, String msg) {
            // Keeps code and message in one string, so tests can match on the code at its start.
            error.set(code + " " + msg);
        }

        /**
         * Waits for either outcome, then fails with the error text if one came. A success with a
         * null value would wait until the timeout and fail there.
         */
        T get() throws InterruptedException {
            await(() -> value.get() != null || error.get() != null);
            assertEquals(null, error.get());
            return value.get();
        }
    }

    @Test
    public void aWrittenPropertyIsReadBackAndKeepsTheOthers() throws Exception {
        PropertyData current = new PropertyData();
        current.setSwVer("1.0.2");
        Result<PropertyData> written = new Result<>();
        // Writes 7 to TalkVolume over a PropertyData that already carries a software version; the
        // result keeps that version, so the write merges into the given data.
        NIot.writeProperty(TID, "TalkVolume", 7, current, written, 2);
        assertEquals(Integer.valueOf(7), written.get().getTalkVolume());
        assertEquals("1.0.2", written.get().getSwVer());

        Result<PropertyData> read = new Result<>();
        // Reading back from the server shows the write was stored there, not only in the returned
        // object.
        NIot.readProperty(TID, "", read, 2);
        assertEquals(Integer.valueOf(7), read.get().getTalkVolume());
        assertEquals(TID, read.get().getTid());

        Result<PropertyData> other = new Result<>();
        // A tid that was never added to the account fails, with the server's NO_SUCH_DEVICE code
        // at the start of the error text.
        NIot.readProperty("T999", "", other, 2);
        // Waits on the error directly, because Result.get would fail on it.
        await(() -> other.error.get() != null);
        assertTrue(other.error.get().startsWith(DeviceEndpoints.NO_SUCH_DEVICE + " "));
    }

    @Test
    public void aDeviceReportReachesTheModelListenerOverMqtt() throws Exception {
        // Connects to the broker named in the account's MQTT settings; the wait below holds until
        // that connection is up.
        NIot.init("YOUR_APP_ID", account.phone, account.id, "access-token", account.mqttConfig);
        AtomicReference<PropertyData> pushed = new AtomicReference<>();
        OnModelListener listener = pushed::set;
        NIot.addModelListener(listener, 2);
        await(MqttUtil.INSTANCE::isConnected);

        // A nested 4G block, the xp2p info and a battery level. The checks below show them
        // flattened into PropertyData, with the xp2p info also kept per tid by MqttUtil.
        JsonObject report = JsonParser.parseString(
                "{\"netInfo4G\":{\"iccid\":\"89860000\",\"rssi4g\":-70},\"_sys_xp2p_info\":\"XP2Pinfo\",\"batteryPercent\":80}")
                .getAsJsonObject();
        // Resends the report about every 500 ms (25 looper runs with 20 ms sleeps), for up to 20
        // s, until the listener gets one.
        long end = System.currentTimeMillis() + 20000;
        while (pushed.get() == null && System.currentTimeMillis() < end) {
            // until the app's subscription is in place: a report before it reaches no one
            server.area(DeviceEndpoints.class).report(TID, report);
            for (int i = 0; i < 25 && pushed.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        PropertyData data = pushed.get();
        assertEquals(TID, data.getTid());
        assertEquals("89860000", data.getIccid());
        assertEquals(Integer.valueOf(-70), data.getRssi4g());
        assertEquals("XP2Pinfo", data.getSysXp2pInfo());
        // batteryPercent is a float, so it is compared with a delta of 0.
        assertEquals(80f, data.getBatteryPercent(), 0f);
        assertEquals("XP2Pinfo", MqttUtil.INSTANCE.getDeviceInfo(TID));
    }

    @Test
    public void aWakeUpIsAnsweredOnceByTheOnlineStatus() throws Exception {
        NIot.init("YOUR_APP_ID", account.phone, account.id, "access-token", account.mqttConfig);
        await(MqttUtil.INSTANCE::isConnected);
        List<Integer> codes = new CopyOnWriteArrayList<>();
        // Names T100 and product P1; it is published to the keepalive_all topic for that tid.
        String wakeUp = "{\"type\":\"30\",\"content\":{\"deviceName\":\"" + TID + "\",\"productId\":\"P1\"}}";
        long end = System.currentTimeMillis() + 20000;
        while (codes.isEmpty() && System.currentTimeMillis() < end) {
            // until the app's subscription is in place: an answer before it reaches no one
            MqttUtil.publish("keepalive_all", TID, wakeUp, (code, msg) -> codes.add(code));
            for (int i = 0; i < 25 && codes.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        assertTrue(codes.contains(0));
        // past the 18 s reply timeout: the camera has no P2P info to send, and its online status
        // was the answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        // After 19 s of looper time, past the 18 s reply timeout, no 8000 code may have appeared.
        assertFalse(codes.contains(8000));
    }

    @Test
    public void aLiveLinkComesUpWithTheXp2pInfoOfAnOnlineDevice() throws Exception {
        // Reported online with xp2p info before init, so MqttUtil can read the status once
        // connected; the wait holds until it reads 1.
        server.area(DeviceEndpoints.class).report(TID,
                JsonParser.parseString("{\"online\":1,\"_sys_xp2p_info\":\"XP2Pinfo\"}").getAsJsonObject());
        NIot.init("YOUR_APP_ID", account.phone, account.id, "access-token", account.mqttConfig);
        await(() -> MqttUtil.INSTANCE.getDeviceStatus(TID) == 1);

        List<Integer> statuses = new CopyOnWriteArrayList<>();
        // Stores errors negated, so they stay apart from status values in the same list.
        NConnection connection = new NConnection(RuntimeEnvironment.getApplication(), TID, "P1", 2, new OnLiveStatusListener() {
            @Override
            public void onStatus(int status) {
                statuses.add(status);
            }

            @Override
            public void onError(int code) {
                statuses.add(-code);
            }
        });
        connection.play();
        await(() -> statuses.contains(3));
        // Exactly status 2 and then 3, with no error in between.
        assertEquals(Arrays.asList(2, 3), statuses);
        connection.release();
    }
}

/*
 * Checks where a tapped push notification leads while the main screen is open. Setup signs an
 * account in on a StubServer, with an MQTT config whose urls point at the server's broker. It then
 * opens MainAct for that user, waits until its device list holds the single device, and drains the
 * activities MainAct started itself. tap then edits the type of that listed device, runs
 * PushBroadcastAct with the push extras, and returns the one activity started in response.
 */
package dormetro.iotviewapp.main.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;
import com.google.firebase.FirebaseApp;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dormetro.iotviewapp.main.MainAct;
import dormetro.iotviewapp.main.pay.activity.WebPurchAct;
import dormetro.iotviewapp.main.stream.activity.StreamAct;
import libp.camera.data.data.Device;
import libp.camera.data.data.User;
import libp.camera.data.data.UserDevice;
import libp.camera.http.UtilHttp;
import libp.camera.player.NIot;
import libp.camera.tool.TestLooper;
import stub.server.Account;
import stub.server.DeviceEndpoints;
import stub.server.StubServer;

/** A tapped push notification, relayed by PushBroadcastAct to PushBroadcast, with the main screen open. */
@RunWith(RobolectricTestRunner.class)
public class PushBroadcastTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private MainAct main;

    @Before
    public void mainScreenOpen() throws Exception {
        Utils.init(app);
        FirebaseApp.initializeApp(app);
        server = StubServer.start(0);
        System.setProperty("iotview.server", server.address());
        Account account = server.addAccount();
        account.phone = "13800000018";
        account.token = "token-18";
        // The access id is the account id as text, matching user.tAccessId set from the same id
        // below.
        account.tAccessId = String.valueOf(account.id);
        account.mqttConfig = "{\"username\":\"u18\",\"password\":\"p\",\"urls\":\"" + server.broker.url() + "\"}";
        UtilHttp.getInstance().setUserToken(account.token);
        server.area(DeviceEndpoints.class).addDevice(account, "tid-18", "product-18", "18001");
        User user = new User();
        user.id = account.id;
        user.phone = account.phone;
        user.token = account.token;
        user.tAccessId = account.id;
        user.mqttConfig = account.mqttConfig;
        main = Robolectric.buildActivity(MainAct.class, new Intent(app, MainAct.class).putExtra("EXTRA_USER", user)).setup().get();
        // Until the list has loaded, tap has no device to read.
        TestLooper.await(() -> main.getDeviceList().size() == 1);
        // Empties the started-activity queue, so getNextStartedActivity in tap returns only what
        // the push opened.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen opened itself
        }
    }

    @After
    public void stopServer() {
        // Released before the server stops, so the player library does not keep state into the
        // next test.
        NIot.release();
        System.clearProperty("iotview.server");
        server.stop();
    }

    /** The pushed device as UtilPush reads it from Room, tapped: its notification opens PushBroadcastAct. */
    private Intent tap(String type, String devType) {
        // The same Device object held by the main screen's list; changing its type changes what
        // the push handling sees.
        Device device = ((UserDevice) main.getDeviceList().get(0)).device;
        device.setDevType(devType);
        Intent notificationTap = new Intent(app, PushBroadcastAct.class).putExtra("EXTRA_TYPE_PUSH", type)
                .putExtra("EXTRA_DEVICE_ID", device).putExtra("EXTRA_CLOUD_SERVICE_TYPE", 1);
        Robolectric.buildActivity(PushBroadcastAct.class, notificationTap).setup();
        // Runs the relayed work on the looper, so the target screen has been started before the
        // queue is read.
        TestLooper.idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void expiryReminderOfA4gCameraOpensTheDataPlanPage() {
        Intent buy = tap("REMINDER", "J1C2");

        assertEquals(WebPurchAct.class.getName(), buy.getComponent().getClassName());
        // A reminder for this device type must open the buy screen in 4G mode, on the data-plan
        // page, for that one device.
        assertEquals(1, buy.getIntExtra("EXTRA_DEVICE_IS_4G", 0));
        assertTrue(buy.getStringExtra("EXTRA_ATC_WEB_URL").endsWith("souce/buy4gflow.html"));
        assertEquals(1, ((List<?>) buy.getSerializableExtra("EXTRA_DEVICE_LIST")).size());
    }

    @Test
    public void eventOfACameraWithoutPasswordOpensItsLiveView() {
        Intent play = tap("EVENT", "J1C1");

        assertEquals(StreamAct.class.getName(), play.getComponent().getClassName());
        // The event opens live view for the pushed device, identified by its tid.
        assertEquals("tid-18", ((UserDevice) play.getSerializableExtra("EXTRA_USER_DEVICE")).device.getTid());
    }
}

/*
 * Checks that NCloud.getEventList pages through a device's cloud events and maps each one into
 * CloudData. The test signs an account into a local StubServer and gives it device T200 with four
 * events: three inside the hour it asks for and one far outside it. A first request returns two
 * events. The context of the last one is passed back to fetch the next page, which holds the one
 * remaining event of the span.
 */
package libp.camera.player;

import static org.junit.Assert.assertEquals;

import com.blankj.utilcode.util.Utils;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import libp.camera.http.UtilHttp;
import libp.camera.player.data.CloudData;
import stub.server.Account;
import stub.server.CloudEndpoints;
import stub.server.DeviceEndpoints;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NCloudTest {

    private StubServer server;

    @After
    public void stopServer() {
        // Clears the address so that later tests don't point at a stopped server.
        System.clearProperty("iotview.server");
        server.stop();
    }

    @Test
    public void eventsOfTheSpanAreMappedPageByPage() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        server = StubServer.start(0);
        System.setProperty("iotview.server", server.address());
        Account account = server.addAccount();
        account.email = "cloud@example.com";
        account.token = "token-3";
        // The client uses the token the server's account holds, so the device and cloud calls are
        // made as that account.
        UtilHttp.getInstance().setUserToken(account.token);
        server.area(DeviceEndpoints.class).addDevice(account, "T200", "P1", "N200");
        CloudEndpoints cloud = server.area(CloudEndpoints.class);
        cloud.addEvent("T200", 1700000000L, 1700000030L, 1, "https://img.example/1.jpg", new byte[0]);
        cloud.addEvent("T200", 1700000100L, 1700000160L, 16, "https://img.example/2.jpg", new byte[0]);
        cloud.addEvent("T200", 1700000200L, 1700000260L, 1, "https://img.example/3.jpg", new byte[0]);
        // Lies outside the span asked for, 1700000000 to 1700003600, so it must appear on neither
        // page.
        cloud.addEvent("T200", 1800000000L, 1800000060L, 1, "https://img.example/4.jpg", new byte[0]);

        NIotTest.Result<List<CloudData>> page = new NIotTest.Result<>();
        // The empty string in the place where key.context goes later asks for the first page.
        NCloud.Companion.getEventList("T200", 1700000000L, 1700003600L, "", 2, "", page, 2);
        List<CloudData> events = page.get();
        assertEquals(2, events.size());
        CloudData key = events.get(1);
        assertEquals(1700000100L, key.startTime);
        assertEquals(1700000160L, key.endTime);
        // The type 16 stored for this event comes back as the bit 1L << 17, while type 1 stays 1,
        // as the next page shows.
        assertEquals(1L << 17, key.alarmType);
        assertEquals("https://img.example/2.jpg", key.thumbnail);
        // The context of a page's last event is what the next request passes to go on after it.
        assertEquals("2", key.context);
        // The video URL is built from the server address, the tid, and the event's start and end
        // times in epoch seconds.
        assertEquals("https://" + server.address() + "/cloud/T200/video.m3u8?starttime_epoch=1700000100&endtime_epoch=1700000160",
                key.videoURL);

        NIotTest.Result<List<CloudData>> next = new NIotTest.Result<>();
        NCloud.Companion.getEventList("T200", 1700000000L, 1700003600L, "", 2, key.context, next, 2);
        assertEquals(1, next.get().size());
        assertEquals(1700000200L, next.get().get(0).startTime);
        assertEquals(1L, next.get().get(0).alarmType);
    }
}

/*
 * Tests push handling end to end. Before each test, device 42 is stored in Room and a generated
 * PNG is served from an HttpServer on loopback. Each test builds a payload, and push wraps it in a
 * RECEIVE intent. deliver resolves the service the manifest declares, runs handleIntent on a
 * worker thread, joins it and idles. The checks then read what the app left in Robolectric's
 * notification shadow, its started activities and broadcasts, the LiveData bus and shared
 * preferences.
 */
package talteto.iotview.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.util.Base64;

import com.blankj.utilcode.util.Utils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import dormetro.iotviewapp.main.push.PushAct;
import dormetro.iotviewapp.main.push.PushBroadcastAct;
import libp.camera.data.MyRoom;
import libp.camera.data.data.Device;
import libp.camera.tool.TestLooper;
import libp.camera.tool.UtilLiveDataBus;
import libp.camera.tool.UtilSharedPre;
import talteto.iotview.region.firebase.FcmMessagingService;
import talteto.iotview.region.wai.R;

/**
 * Push messages as Firebase hands them to the app's service (on its own worker thread): the
 * notifications UtilPush posts, the doorbell popup, the tap's way to the push receiver, the share
 * invitation for the main screen, the token. The event's picture is served on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created and started before each test, and stopped after it.
     */
    private HttpServer images;
    /**
     * Built from the port the server actually bound, so it is valid only after start.
     */
    private String imageUrl;

    @Before
    public void deviceStoredAndPictureServed() throws Exception {
        // Initialises the utilcode library with this test's application before the push code runs.
        Utils.init(app);
        Device device = new Device();
        device.setId(42);
        device.setDevName("Front door");
        device.setTid("tid-42");
        // Clears the device table and inserts device 42, blocking until done, so a payload whose
        // did decodes to "42" matches the device named Front door.
        MyRoom.instance().getDaoDevice().deleteAllDevice()
                .flatMap(n -> MyRoom.instance().getDaoDevice().insertDevices(List.of(device)))
                .subscribeOn(Schedulers.io()).blockingGet();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 x 6 RGB image encoded to PNG in memory serves as the event's picture.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick any free port; binding to loopback keeps the server local.
        images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/event.png", exchange -> {
            // The declared length equals png.size(), which matches the bytes written next.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        imageUrl = "http://127.0.0.1:" + images.getAddress().getPort() + "/event.png";
    }

    @After
    public void stopPictures() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        images.stop(0);
    }

    private static String base64(String text) {
        // NO_WRAP keeps the Base64 on one line, with no line breaks in the payload fields.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Firebase's delivery: the app's service for MESSAGING_EVENT, as the manifest declares it,
     * handles the intent on a worker thread, not the main one.
     */
    private void deliver(Intent intent) throws Exception {
        // Restricting the lookup to this package resolves the service from this app's own
        // manifest.
        ServiceInfo declared = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).serviceInfo;
        assertEquals(FcmMessagingService.class.getName(), declared.name);
        // setupService creates the service and runs its onCreate.
        FcmMessagingService service = Robolectric.setupService(FcmMessagingService.class);
        // The worker runs handleIntent off the main thread, and join waits for it, so everything
        // the service did on that thread is finished before the checks.
        Thread worker = new Thread(() -> service.handleIntent(intent));
        worker.start();
        worker.join();
        // Lets queued work left by the service run before the assertions.
        TestLooper.idle();
    }

    private void push(JSONObject payload) throws Exception {
        // A random message id makes each delivery a distinct message; the payload JSON travels as
        // a string under "payload".
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", UUID.randomUUID().toString())
                .putExtra("payload", payload.toString()));
    }

    private JSONObject event(long pushTime) throws Exception {
        // did and messImage are Base64 text, and pushTime is in seconds.
        return new JSONObject().put("pushType", "EVENT").put("pushTime", pushTime).put("messType", "104")
                .put("did", base64("42")).put("messImage", base64(imageUrl));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void recentDoorbellEventPostsItsNotificationAndOpensThePopup() throws Exception {
        // An event 170 seconds old is within three minutes, so it is handled.
        push(event(System.currentTimeMillis() / 1000 - 170));

        List<Notification> posted = notifications().getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // Doorbell events (messType 104) go on the SOS channel, titled with the stored device's
        // name.
        assertEquals("DEVICE SOS ON NOTIFICATION ID", notification.getChannelId());
        assertEquals("Front door", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.push_mess_button_detect), notification.extras.getString(Notification.EXTRA_TEXT));
        // The large icon is present only if the picture at imageUrl was fetched and decoded.
        assertNotNull("the event's picture", notification.getLargeIcon());

        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(PushAct.class.getName(), popup.getComponent().getClassName());
        assertEquals(imageUrl, popup.getStringExtra("EXTRA_EVENT_IMAGE"));
        assertEquals(42, ((Device) popup.getSerializableExtra("EXTRA_DEVICE_ID")).getId());
        // The popup carries the notification's id, and a notification with that id is posted,
        // which ties the two together.
        int notifiId = popup.getIntExtra("EXTRA_NOTIFI_ID", 0);
        assertNotNull(notifications().getNotification(notifiId));
    }

    @Test
    public void eventOlderThanThreeMinutesIsDropped() throws Exception {
        // At 181 seconds, one past 180, the event is dropped.
        push(event(System.currentTimeMillis() / 1000 - 181));

        assertEquals(0, notifications().size());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void popupOpensTheDeviceLikeTheNotificationAndClosesWithIt() throws Exception {
        // A current event passes the age check.
        push(event(System.currentTimeMillis() / 1000));
        Intent popup = shadowOf(app).getNextStartedActivity();
        PushAct act = Robolectric.buildActivity(PushAct.class, popup).setup().get();
        assertEquals("Front door", act.binding.tvPushEquipmentName.getText().toString());

        // Tapping open relays to PushBroadcastAct with type EVENT and device 42, finishes the
        // popup and removes the notification.
        act.binding.ivPushEquipmentOpen.performClick();

        Intent relay = shadowOf(act).getNextStartedActivity();
        assertEquals(PushBroadcastAct.class.getName(), relay.getComponent().getClassName());
        assertEquals("EVENT", relay.getStringExtra("EXTRA_TYPE_PUSH"));
        assertEquals(42, ((Device) relay.getSerializableExtra("EXTRA_DEVICE_ID")).getId());
        assertTrue(act.isFinishing());
        assertEquals(0, notifications().size());
    }

    @Test
    public void reminderPostsTheExpiryNoticeWhoseTapReachesThePushReceiver() throws Exception {
        // This reminder's type is the string "1", and the broadcast below carries it as the int 1.
        push(new JSONObject().put("pushType", "REMINDER").put("type", "1")
                .put("did", base64("42")).put("devName", base64("Front door")));

        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("DEVICE MESSAGE NOTIFICATION ID", notification.getChannelId());
        assertEquals(app.getString(R.string.package_expiration_reminder, "Front door"),
                notification.extras.getString(Notification.EXTRA_TEXT));

        // Sending the content intent starts its target activity, which Robolectric records on the
        // application.
        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        PushBroadcastAct relay = Robolectric.buildActivity(PushBroadcastAct.class, tap).setup().get();

        // The relay activity finishes straight after sending its broadcast.
        assertTrue(relay.isFinishing());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast recorded is the one the relay sent.
        Intent broadcast = broadcasts.get(broadcasts.size() - 1);
        assertEquals("dormetro.iotviewapp.main.broadcast.push.receiver", broadcast.getAction());
        assertEquals("dormetro.iotviewapp.main.push.PushBroadcast", broadcast.getComponent().getClassName());
        assertEquals("REMINDER", broadcast.getStringExtra("EXTRA_TYPE_PUSH"));
        assertEquals(1, broadcast.getIntExtra("EXTRA_CLOUD_SERVICE_TYPE", 0));
        assertEquals("Front door", ((Device) broadcast.getSerializableExtra("EXTRA_DEVICE_ID")).getDevName());
    }

    @Test
    public void shareInvitationGoesToTheMainScreenAndTheNotifications() throws Exception {
        push(new JSONObject().put("pushType", "SHARE").put("devName", base64("Front door")).put("shareType", 0));

        String invitation = app.getString(R.string.push_mess_share, "Front door");
        // The same invitation text is posted on the bus key and shown in the notification.
        assertEquals(invitation, UtilLiveDataBus.getInstance().with("action.custom.local.share.push.broadcast").getValue());
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals(app.getString(R.string.push_mess_share_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(invitation, notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void newTokenIsStoredForTheMainScreen() throws Exception {
        // what the manifest's FirebaseInitProvider does (Robolectric starts no providers): the
        // default app from the shipped settings, with the messaging component the main screen asks
        FirebaseApp.initializeApp(app);
        // With the default app in place, the messaging component resolves.
        assertNotNull(FirebaseMessaging.getInstance());
        // The new token takes the same service path as messages do.
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-1"));

        // The token is stored under SHARE_TOKEN_FCM.
        assertEquals("fcm-token-1", UtilSharedPre.getString("SHARE_TOKEN_FCM", ""));
    }
}

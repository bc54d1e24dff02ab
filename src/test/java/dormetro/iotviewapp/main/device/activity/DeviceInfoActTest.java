/*
 * Drives the device info screen of an owned camera under Robolectric against a StubServer, with
 * the test acting as the camera by pushing property reports through DeviceEndpoints. Before each
 * test, signedInWithACamera starts the server, publishes its address under iotview.server, signs
 * an account in by token, starts NIot with that account's MQTT settings and seeds one full report;
 * stopServer undoes each of these afterwards. open builds the screen as the device menu would and
 * waits for the first properties. inDialog and awaitToast poll for dialogs and toasts, and
 * reportUntil resends a report until the screen reacts to it.
 */
package dormetro.iotviewapp.main.device.activity;

import static libp.camera.tool.ScreenLooper.idle;
import static libp.camera.tool.ScreenLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonParser;

import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dormetro.iotviewapp.main.R;
import libp.camera.data.data.Device;
import libp.camera.data.data.UserDevice;
import libp.camera.http.UtilHttp;
import libp.camera.player.NIot;
import libp.camera.tool.UtilTime;
import stub.server.Account;
import stub.server.DeviceEndpoints;
import stub.server.StubServer;

/** The device info screen of an own camera, whose reports the test makes as the camera would. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private DeviceEndpoints devices;
    private DeviceEndpoints.Device device;
    /**
     * Captured when JUnit constructs the instance, which happens before the setup changes the
     * default zone, so stopServer can restore the phone's own zone.
     */
    private final TimeZone phoneZone = TimeZone.getDefault();

    @Before
    public void signedInWithACamera() throws Exception {
        Utils.init(app);
        // The phone's zone is set to the zone the seed report gives, so the screen sees no
        // difference and hides the time zone update marker; aDifferentTimeZoneIsSyncedToThePhones
        // breaks this match on purpose.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        // Port 0 leaves the choice of port to the server, and address() carries the chosen one
        // into the iotview.server property.
        server = StubServer.start(0);
        System.setProperty("iotview.server", server.address());
        Account account = server.addAccount();
        account.phone = "13800000016";
        account.token = "token-16";
        // The urls entry points at the server's broker, which is the path the reports take to the
        // screen.
        account.mqttConfig = "{\"username\":\"u16\",\"password\":\"p16\",\"urls\":\"" + server.broker.url() + "\"}";
        UtilHttp.getInstance().setUserToken(account.token);
        NIot.init("YOUR_APP_ID", account.phone, account.id, "", account.mqttConfig);
        devices = server.area(DeviceEndpoints.class);
        // Reports are addressed by the tid, and 16016 is the nid that the screen later shows.
        device = devices.addDevice(account, "tid-16", "product-16", "16016");
        device.name = "Garden";
        // The seed report fills every field that theCamerasPropertiesAreShown checks. sdRemain
        // 10485760 and sdTotal 31457280 are 10 and 30 times 1048576, which the test expects to
        // read as 10.00G/30.00G.
        report("{\"swVer\":\"1.0.0\",\"fwVer\":\"7\",\"nid\":\"16016\",\"timezone\":\"GMT+08:00\",\"wifiName\":\"home\","
                + "\"rssiWifi\":-65,\"modWifi\":\"wifi-6\",\"wirelessMac\":\"02:00:00:00:00:16\",\"sdState\":1,"
                + "\"sdTotal\":31457280,\"sdRemain\":10485760,\"_sys_xp2p_info\":\"XP2Pinfo\",\"online\":1}");
    }

    @After
    public void stopServer() {
        NIot.release();
        // Restores the zone captured at construction, so later tests and classes see the real
        // default.
        TimeZone.setDefault(phoneZone);
        System.clearProperty("iotview.server");
        server.stop();
    }

    private void report(String json) {
        // Parses the text into a JsonObject and has the server deliver it as the report of this
        // camera's tid. A malformed string throws before anything is sent.
        devices.report(device.tid, JsonParser.parseString(json).getAsJsonObject());
    }

    /** The camera reports until the screen shows it, as a report sent while the app's MQTT link comes up is lost. */
    private void reportUntil(String json, BooleanSupplier shown) throws InterruptedException {
        // Sets a 30 s ceiling. Each round resends the report, then idles the main looper up to 10
        // times with 20 ms sleeps, about 200 ms, before sending again.
        long end = System.currentTimeMillis() + 30000;
        while (!shown.getAsBoolean() && System.currentTimeMillis() < end) {
            report(json);
            for (int tick = 0; tick < 10 && !shown.getAsBoolean(); tick++) {
                idle();
                Thread.sleep(20);
            }
        }
        // Fails the test if the deadline passed without the screen showing the report.
        assertTrue(shown.getAsBoolean());
    }

    private void awaitToast(int text) throws InterruptedException {
        // Only the latest toast is compared, so an earlier toast with the same text that is still
        // the latest also ends the wait.
        await(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen as the device menu opens it, for the device as the list gives it. */
    private DeviceInfoAct open() throws InterruptedException {
        // Sets only the fields the device menu puts in a list entry; properties such as versions,
        // Wi-Fi and SD card come from the reports.
        Device listed = new Device();
        listed.setId(device.id);
        listed.setTid(device.tid);
        listed.setNid(Long.parseLong(device.nid));
        listed.setProductId(device.productId);
        listed.setDevName(device.name);
        listed.setDevType("J1C1");
        listed.setTVersion(2);
        UserDevice userDevice = new UserDevice();
        userDevice.device = listed;
        Intent intent = new Intent(app, DeviceInfoAct.class).putExtra("EXTRA_USER_DEVICE_INFO", userDevice);
        DeviceInfoAct screen = Robolectric.buildActivity(DeviceInfoAct.class, intent).setup().get();
        // The firmware field stays empty until the properties arrive, so non-empty text marks the
        // screen as loaded. Tests that assert right after open rely on this wait.
        await(() -> screen.binding.tvFirmwareVersion.getText().length() > 0);
        return screen;
    }

    /** The view of that id in the dialog the screen shows, once it shows. */
    private static View inDialog(DeviceInfoAct screen, int id) throws InterruptedException {
        // A one-element array is used because the lambda can only capture effectively final
        // locals.
        View[] found = {null};
        await(() -> {
            for (Fragment shown : screen.getSupportFragmentManager().getFragments()) {
                Dialog dialog = shown instanceof DialogFragment ? ((DialogFragment) shown).getDialog() : null;
                // Each poll scans every fragment. A dialog without the view keeps the earlier
                // match, so if several dialogs hold the id, the last one in the fragment list
                // wins.
                found[0] = dialog == null || dialog.findViewById(id) == null ? found[0] : dialog.findViewById(id);
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void theCamerasPropertiesAreShown() throws Exception {
        DeviceInfoAct screen = open();
        // The expected text is swVer and fwVer from the seed report, joined by a bar.
        assertEquals("1.0.0|7", screen.binding.tvFirmwareVersion.getText().toString());
        assertEquals("16016", screen.binding.tvNid.getText().toString());
        assertEquals("home", screen.binding.tvWifiName.getText().toString());
        // This is the text expected for the seed's rssiWifi of -65.
        assertEquals("35%", screen.binding.tvSignal.getText().toString());
        assertEquals("wifi-6", screen.binding.tvModule.getText().toString());
        assertEquals("02:00:00:00:00:16", screen.binding.tvWirelessMac.getText().toString());
        assertEquals("10.00G/30.00G", screen.binding.tvSdUsage.getText().toString());
        // The marker is GONE because the seeded timezone equals the default zone set in the setup.
        assertEquals(View.GONE, screen.binding.viewTimezoneUpdate.getVisibility());
    }

    @Test
    public void theNameIsChangedThroughTheNicknameScreen() throws Exception {
        DeviceInfoAct screen = open();
        screen.binding.tvDeviceName.performClick();
        // The click starts DeviceNicknameAct for a result rather than renaming in place, and the
        // shadow hands back the intent it used.
        Intent rename = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DeviceNicknameAct.class.getName(), rename.getComponent().getClassName());

        // The nickname screen is built from that same intent, and its result is delivered back by
        // hand with receiveResult.
        DeviceNicknameAct nickname = Robolectric.buildActivity(DeviceNicknameAct.class, rename).setup().get();
        nickname.binding.nameInput.setText("Porch");
        nickname.binding.confirmButton.performClick();
        await(nickname::isFinishing);
        shadowOf(screen).receiveResult(rename, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());

        // The server holds the new name. The info screen passes the nickname screen's result code
        // 2 and the name on to its own caller.
        assertEquals("Porch", device.name);
        assertEquals("Porch", screen.binding.tvDeviceName.getText().toString());
        assertEquals(2, shadowOf(screen).getResultCode());
        assertEquals("Porch", shadowOf(screen).getResultIntent().getStringExtra("EXTRA_DEVICE_NAME"));
    }

    @Test
    public void aDifferentTimeZoneIsSyncedToThePhones() throws Exception {
        // The report is sent before open, so the screen first sees GMT-03:30 against the phone's
        // GMT+08:00 and shows the update marker.
        report("{\"timezone\":\"GMT-03:30\"}");
        DeviceInfoAct screen = open();
        assertEquals(View.VISIBLE, screen.binding.viewTimezoneUpdate.getVisibility());

        screen.binding.tvTimezone.performClick();
        awaitToast(R.string.setting_success);
        // The click writes the phone's zone, as UtilTime gives it, into the device's properties on
        // the server.
        assertEquals(UtilTime.getTimeZone(), device.data.get("timezone").getAsString());
        assertEquals(View.GONE, screen.binding.viewTimezoneUpdate.getVisibility());
    }

    @Test
    public void theSdCardIsFormattedAfterConfirming() throws Exception {
        DeviceInfoAct screen = open();
        screen.binding.layoutSd.performClick();
        // Choosing format opens a confirmation dialog, and only its secondary button sends the
        // command.
        inDialog(screen, R.id.tv_dialog_sd_format).performClick();
        inDialog(screen, talteto.iotview.com.R.id.btn_secondary).performClick();
        awaitToast(R.string.sd_format_start);
        // tfFormat 1 is the command as the server recorded it for the camera.
        assertEquals(1, device.data.get("tfFormat").getAsInt());

        // the camera reports the format running, then done
        reportUntil("{\"sdState\":4,\"sdTotal\":31457280,\"sdRemain\":10485760}",
                () -> screen.getString(R.string.sd_formatting).equals(screen.binding.tvSdState.getText().toString()));
        // sdRemain goes back to the full sdTotal, so usage reads 30.00G/30.00G once the success
        // toast has shown.
        reportUntil("{\"sdState\":1,\"sdTotal\":31457280,\"sdRemain\":31457280}",
                () -> screen.getString(R.string.sd_format_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("30.00G/30.00G", screen.binding.tvSdUsage.getText().toString());
    }

    @Test
    public void newFirmwareIsOfferedAndInstalled() throws Exception {
        // The firmware is published before open, so the screen offers the upgrade dialog on its
        // own right after loading.
        devices.publishFirmware(device.productId, "1.1.0");
        DeviceInfoAct screen = open();
        inDialog(screen, R.id.tv_device_up_confirm).performClick();
        // The server records the requested version once the confirmation reaches it.
        await(() -> "1.1.0".equals(device.upgradeTo));

        // the camera reports its progress, then the new version
        ProgressBar progress = (ProgressBar) inDialog(screen, R.id.pb_device_up);
        // The bar is taken from the dialog before any report is sent, so the same view is checked
        // as the progress rises to at least 60.
        reportUntil("{\"hostState\":60}", () -> progress.getProgress() >= 60);
        reportUntil("{\"hostState\":100,\"swVer\":\"1.1.0\"}",
                () -> screen.getString(R.string.ver_up_complete).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1.1.0", screen.binding.tvFirmwareVersion.getText().toString());
    }
}

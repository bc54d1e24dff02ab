/*
 * Drives the live view's settings sheet under Robolectric against a local StubServer and checks
 * each page's effect in the device data the server holds. Setup starts the server, publishes its
 * address in the iotview.server system property, registers an account and a camera, and reports
 * the camera's starting properties. openTheSheet then builds StreamAct for that camera, waits for
 * live play and for the reported properties, and opens DialogAllSetting. Each test picks one of
 * the seven pages with page(), acts on its binding, and polls data() through awaitData() until the
 * server holds the expected value. Teardown destroys the activity before it stops the server and
 * clears the property.
 */
package dormetro.iotviewapp.main.ui.allsetting;

import static libp.camera.tool.ScreenLooper.idle;
import static libp.camera.tool.ScreenLooper.await;
import static libp.camera.tool.ScreenLooper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.stream.activity.StreamAct;
import dormetro.iotviewapp.main.ui.allsetting.fragment.AllSettingAlarmFrag;
import dormetro.iotviewapp.main.ui.allsetting.fragment.AllSettingConsumptionFrag;
import dormetro.iotviewapp.main.ui.allsetting.fragment.AllSettingInfoFrag;
import dormetro.iotviewapp.main.ui.allsetting.fragment.AllSettingPirFrag;
import dormetro.iotviewapp.main.ui.allsetting.fragment.AllSettingPushFrag;
import dormetro.iotviewapp.main.ui.allsetting.fragment.AllSettingSDFrag;
import dormetro.iotviewapp.main.ui.allsetting.fragment.AllSettingSystemFrag;
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting;
import libp.camera.data.data.Device;
import libp.camera.data.data.UserDevice;
import libp.camera.http.UtilHttp;
import libp.camera.tool.UtilTime;
import stub.server.Account;
import stub.server.DeviceEndpoints;
import stub.server.StubServer;

/**
 * The settings sheet of the live view (DialogAllSetting) and its pages, against the stand-in
 * server: what a page changes is checked in the device's data there.
 */
@RunWith(RobolectricTestRunner.class)
public class AllSettingTest {

    /**
     * Camera id used by addDevice, by report and by the Device handed to StreamAct, so all three
     * name one camera.
     */
    private static final String TID = "T170";

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * The server's record of the camera; data() walks its data object.
     */
    private DeviceEndpoints.Device device;
    /**
     * Kept so closeAndStop can tear the activity down; it stays null when a test fails before
     * openTheSheet builds it.
     */
    private ActivityController<StreamAct> controller;
    /**
     * Set by openTheSheet from the activity's fragments; page() searches its child fragments.
     */
    private DialogAllSetting sheet;

    @Before
    public void aCameraWithEveryPage() throws Exception {
        Utils.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        server = StubServer.start(0);
        // The address is read after start, and the property is set before any screen is built;
        // closeAndStop clears it so no later test sees this server's address.
        System.setProperty("iotview.server", server.address());
        Account account = server.addAccount();
        // The same token goes to the account and to UtilHttp, so the client's requests carry the
        // token the server holds for this account.
        account.token = "token-170";
        UtilHttp.getInstance().setUserToken(account.token);
        // The report that follows sets the starting state the tests change from: funcList is 1 +
        // 64 + 8192 + 65536 = 73793, powerMode 0, VideoFlip 0, AntiFlicker 50, LedIndicator 0,
        // TalkVolume 5, dev_reboot 0, slMode 2, pirSensit 1, smdActive 0, keyPostCfg 1, and
        // uploadImgEna 0 under ProWritable.
        device = server.area(DeviceEndpoints.class).addDevice(account, TID, "P170", "1701");
        // key (1), PIR (64), sound and light alarm (0x2000), power modes (0x10000)
        server.area(DeviceEndpoints.class).report(TID, JsonParser.parseString("{\"funcList\":" + (1 | 64 | 0x2000 | 0x10000)
                + ",\"powerMode\":0,\"lpProtect\":0,\"batteryPercent\":80,\"batteryStat\":1,\"VideoFlip\":0,\"AntiFlicker\":50,"
                + "\"LedIndicator\":0,\"TalkVolume\":5,\"dev_reboot\":0,\"sdState\":1,\"sdTotal\":16777216,\"sdRemain\":8388608,"
                + "\"slMode\":2,\"pirSensit\":1,\"smdActive\":0,\"pirPostCfg\":0,\"keyPostCfg\":1,\"lowpowerPostCfg\":0,"
                + "\"ProWritable\":{\"_almEvtSetting\":{\"setVal\":{\"uploadImgEna\":0}}},"
                + "\"timezone\":\"CST-8\",\"nid\":\"1701\",\"wifiName\":\"Home\",\"swVer\":\"2.1.0\"}").getAsJsonObject());
    }

    @After
    public void closeAndStop() {
        if (controller != null) {
            // Runs the rest of the lifecycle, so the activity is destroyed before the server
            // stops.
            controller.pause().stop().destroy();
        }
        System.clearProperty("iotview.server");
        server.stop();
    }

    /** The live view of the camera, as the device list opens it, with its settings sheet open. */
    private void openTheSheet() throws InterruptedException {
        // The device as the device list hands it over: its id is the server's id for the camera,
        // and its tid and product id match the registration. It is wrapped in a UserDevice for the
        // EXTRA_USER_DEVICE extra.
        Device camera = new Device();
        camera.setId(device.id);
        camera.setTid(TID);
        camera.setProductId("P170");
        camera.setTVersion(1);
        camera.setDevType("J1C1P0");
        camera.setDevName("Porch");
        UserDevice userDevice = new UserDevice();
        userDevice.device = camera;
        Intent intent = new Intent(app, StreamAct.class)
                .putExtra("EXTRA_USER_DEVICE", userDevice)
                .putExtra("STREAMACT_IS_JUMP_FROM_MAIN_DEV", true);
        // setup() runs create, start and resume, so the live view is on screen when it returns.
        controller = Robolectric.buildActivity(StreamAct.class, intent).setup();
        StreamAct screen = controller.get();
        // The settings button is tapped only after the stream plays and the reported properties,
        // funcList included, have reached the screen.
        await(() -> screen.getNPlayer().isLivePlaying() && screen.getCurrentPropertyData() != null
                && screen.getCurrentPropertyData().getFuncList() != null);
        click(screen.binding.ivStreamAllSetting);
        // The sheet is a fragment of the activity's own manager; if several DialogAllSetting are
        // present, the last one found is kept.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogAllSetting) {
                sheet = (DialogAllSetting) fragment;
            }
        }
        // Waits until all seven pages, in the order listed in the first test, are children of the
        // sheet.
        await(() -> sheet.getChildFragmentManager().getFragments().size() == 7);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : sheet.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        return null;
    }

    /** The device's value at the path in the server's data, as text. */
    private String data(String... path) {
        // Reads device.data afresh on each call, so polling sees later writes. A name that is
        // missing gives null from there on; for example, data("tfFormat") is null until the format
        // is sent. data("ProWritable", "_almEvtSetting", "setVal", "uploadImgEna") starts as "0",
        // and numbers come back as text, so 60 reads as "60".
        JsonElement value = device.data;
        for (String name : path) {
            value = value == null ? null : ((JsonObject) value).get(name);
        }
        return value == null ? null : value.getAsString();
    }

    private void awaitData(String value, String... path) throws InterruptedException {
        // value is the receiver of equals, so a path that is still absent (data returns null) just
        // keeps the wait going.
        await(() -> value.equals(data(path)));
    }

    @Test
    public void opensTheSheetFromTheLiveViewAndSwitchesPages() throws Exception {
        openTheSheet();
        ViewPager pager = sheet.getView().findViewById(R.id.setting_pager);
        RecyclerView menu = sheet.getView().findViewById(R.id.menu_recycler);
        assertEquals(0, pager.getCurrentItem());
        // Until it is measured and laid out, the RecyclerView has bound no rows and
        // findViewHolderForAdapterPosition finds none; the raw ints pass as MeasureSpecs with
        // UNSPECIFIED mode.
        menu.measure(2000, 200);
        menu.layout(0, 0, 2000, 200);
        // info, system, SD card, power, notifications, detection, alarm
        click(menu.findViewHolderForAdapterPosition(3).itemView);
        await(() -> pager.getCurrentItem() == 3);
        assertEquals(app.getString(R.string.setting_consumption),
                ((TextView) menu.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_setting_menu_item_title)).getText().toString());
        // With smoothScroll false the pager jumps straight to index 6, the alarm page, and idle()
        // lets that page resume.
        pager.setCurrentItem(6, false);
        idle();
        assertTrue(page(AllSettingAlarmFrag.class).isResumed());
    }

    @Test
    public void changesThePowerMode() throws Exception {
        openTheSheet();
        // The first change, powerMode 1, is made and confirmed while the sheet is still open.
        click(page(AllSettingConsumptionFrag.class).binding.powerModeView1);
        awaitData("1", "powerMode");
        // the sheet closes before the camera answers the next change
        page(AllSettingConsumptionFrag.class).binding.powerModeView2.performClick();
        sheet.dismiss();
        await(() -> app.getString(R.string.setting_success).equals(ShadowToast.getTextOfLatestToast()) && "2".equals(data("powerMode")));
    }

    @Test
    public void turnsFlipAntiFlickerLedAndTalkVolume() throws Exception {
        openTheSheet();
        AllSettingSystemFrag system = page(AllSettingSystemFrag.class);
        // Each switch tap must land on the server before the next tap is made; the flicker switch
        // is expected to turn the reported 50 into 60.
        click(system.binding.scAllSettingFilp);
        awaitData("1", "VideoFlip");
        click(system.binding.scAllSettingFlicker);
        awaitData("60", "AntiFlicker");
        click(system.binding.scAllSettingLed);
        awaitData("1", "LedIndicator");
        SeekBar volume = system.binding.talkVolumeSeekBar;
        // setProgress alone carries no touch, so the test calls the page's own listener around it
        // as a drag would: start tracking, move from 5 to 8, stop tracking. TalkVolume 8 is
        // expected after that.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(volume).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(volume);
        volume.setProgress(8);
        drag.onStopTrackingTouch(volume);
        awaitData("8", "TalkVolume");
    }

    @Test
    public void formatsTheSdCard() throws Exception {
        openTheSheet();
        AllSettingSDFrag sd = page(AllSettingSDFrag.class);
        // The format row opens a dialog in the page's child manager. Its tv_dialog_sd_format
        // option is tapped, then btn_secondary on the newest child, the confirmation. tfFormat is
        // absent from the first report, so the wait passes only once the format request lands.
        click(sd.binding.layoutFormat);
        FragmentManager dialogs = sd.getChildFragmentManager();
        click(dialogs.getFragments().get(0).getView().findViewById(R.id.tv_dialog_sd_format));
        click(dialogs.getFragments().get(dialogs.getFragments().size() - 1).getView().findViewById(R.id.btn_secondary));
        awaitData("1", "tfFormat");
    }

    @Test
    public void rebootsTheCameraAfterConfirming() throws Exception {
        openTheSheet();
        AllSettingSystemFrag system = page(AllSettingSystemFrag.class);
        click(system.binding.rebootButton);
        // The first tap sends nothing: dev_reboot stays 0 until btn_secondary in the page's
        // confirmation dialog is tapped.
        assertEquals("0", data("dev_reboot"));
        click(system.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.btn_secondary));
        awaitData("1", "dev_reboot");
    }

    @Test
    public void theAlarmPageReadsAndChangesTheMode() throws Exception {
        openTheSheet();
        AllSettingAlarmFrag alarm = page(AllSettingAlarmFrag.class);
        // With slMode 2 reported, the IR box is checked; tapping the smart colour box must write 4
        // and move the check from IR to it.
        assertTrue(alarm.binding.cbAllSettingSlIr.isChecked());
        click(alarm.binding.cbAllSettingSlColorSmart);
        awaitData("4", "slMode");
        await(() -> alarm.binding.cbAllSettingSlColorSmart.isChecked() && !alarm.binding.cbAllSettingSlIr.isChecked());
    }

    @Test
    public void theInfoPageReadsAndSetsThePhonesTimeZone() throws Exception {
        openTheSheet();
        AllSettingInfoFrag info = page(AllSettingInfoFrag.class);
        // The Wi-Fi name and the version come from the report. The time-zone marker shows while
        // the camera holds CST-8; tapping the zone must write UtilTime.getTimeZone() and hide the
        // marker.
        assertEquals("Home", info.binding.tvAllSettingInfoWifi.getText().toString());
        assertEquals("2.1.0", info.binding.tvAllSettingInfoVer.getText().toString());
        assertEquals(View.VISIBLE, info.binding.vAllSettingInfoTz.getVisibility());
        click(info.binding.tvAllSettingInfoTz);
        awaitData(UtilTime.getTimeZone(), "timezone");
        await(() -> info.binding.vAllSettingInfoTz.getVisibility() == View.GONE);
    }

    @Test
    public void thePirPageReadsAndChangesTheSensitivityAndDetection() throws Exception {
        openTheSheet();
        AllSettingPirFrag pir = page(AllSettingPirFrag.class);
        // pirSensit 1 shows as the near box checked. Tapping far writes 3, then the SMD switch
        // turns smdActive from 0 to 1.
        assertTrue(pir.binding.cbAllSettingPirNear.isChecked());
        click(pir.binding.cbAllSettingPirFar);
        awaitData("3", "pirSensit");
        click(pir.binding.scAllSettingPirSmd);
        awaitData("1", "smdActive");
        // the device reports no detection light
        assertEquals(View.GONE, pir.binding.scAllSettingPirIndicator.getVisibility());
    }

    @Test
    public void thePushPageReadsAndChangesTheAlerts() throws Exception {
        openTheSheet();
        AllSettingPushFrag push = page(AllSettingPushFrag.class);
        // keyPostCfg 1 shows the key switch on, so one tap turns it off. The image switch writes
        // into the nested ProWritable object, read back through the full four-name path.
        assertTrue(push.binding.scAllSettingPushKey.isChecked());
        click(push.binding.scAllSettingPushKey);
        awaitData("0", "keyPostCfg");
        click(push.binding.scAllSettingPushImage);
        awaitData("1", "ProWritable", "_almEvtSetting", "setVal", "uploadImgEna");
    }
}

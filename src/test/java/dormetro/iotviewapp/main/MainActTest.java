/*
 * Drives MainAct under Robolectric as after a login, against a StubServer started anew for each
 * test. signedIn starts the server, creates the signed-in account and puts its token on UtilHttp,
 * so calls the test makes itself, such as invite and replyShare, reach the server as that account;
 * stopServer undoes this afterwards. Each test seeds accounts, devices and shares on the server,
 * builds the screen with open(), then reaches through fragment bindings with page, rows, row and
 * dialog to press views and read lists. Results are checked against server records, toasts and the
 * intents the screen starts.
 */
package dormetro.iotviewapp.main;

import static libp.camera.tool.ScreenLooper.idle;
import static libp.camera.tool.ScreenLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import dormetro.iotviewapp.main.device.adapter.DeviceAdapter;
import dormetro.iotviewapp.main.device.adapter.DeviceRoleAdapter;
import dormetro.iotviewapp.main.device.fragment.DeviceFragment;
import dormetro.iotviewapp.main.device.fragment.DeviceRoleFragment;
import dormetro.iotviewapp.main.stream.activity.SplicingAct;
import dormetro.iotviewapp.main.stream.activity.StreamAct;
import libp.camera.data.data.User;
import libp.camera.data.data.UserDevice;
import libp.camera.http.HttpBody;
import libp.camera.http.UtilHttp;
import libp.camera.player.NIot;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilConst;
import libp.camera.tool.UtilGson;
import libp.camera.tool.UtilLiveDataBus;
import libp.camera.ui.verify.ViewVerifyCode;
import stub.server.Account;
import stub.server.DeviceEndpoints;
import stub.server.ServerLogReader;
import stub.server.ShareEndpoints;
import stub.server.StubServer;

/** The main screen and its device tab against the stand-in server, as after login. */
@RunWith(RobolectricTestRunner.class)
public class MainActTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private DeviceEndpoints devices;
    private Account account;

    /**
     * Order matters here: the server must be running before its address can go into the property,
     * and the token must be set before any helper sends a request.
     */
    @Before
    public void signedIn() throws Exception {
        Utils.init(app);
        // the bus outlives a test: no share push left over from an earlier one
        UtilLiveDataBus.getInstance().with("action.custom.local.share.push.broadcast").setValue(null);
        // what Firebase's init provider does in the app
        if (FirebaseApp.getApps(app).isEmpty()) {
            // Firebase keeps its apps in a process-wide registry that outlives a test, and
            // initializing the default app a second time throws, hence the check for an empty
            // list.
            FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                    .setProjectId("iotview").setApiKey("key").build());
        }
        // Port 0 lets the system pick a free port; address() then reports the one actually bound.
        server = StubServer.start(0);
        // Cleared again in stopServer, so the next test's server address replaces it.
        System.setProperty("iotview.server", server.address());
        devices = server.area(DeviceEndpoints.class);
        // This account is the signed-in one; account() also gives it the token "token-13800000014"
        // used on the next line.
        account = account("13800000014");
        UtilHttp.getInstance().setUserToken(account.token);
    }

    @After
    public void stopServer() {
        // No test destroys the screen, so the NIot state it started is released by hand before the
        // next test begins.
        NIot.release();
        System.clearProperty("iotview.server");
        server.stop();
    }

    /**
     * Fills in a fresh server account from a phone number, e.g. "13800000015" gets token
     * "token-13800000015", tAccessId equal to its id as text, and an MQTT config with username
     * "u13800000015", password "p" and the broker's URL.
     */
    private Account account(String phone) {
        Account created = server.addAccount();
        created.phone = phone;
        created.token = "token-" + phone;
        created.tAccessId = String.valueOf(created.id);
        created.mqttConfig = "{\"username\":\"u" + phone + "\",\"password\":\"p\",\"urls\":\"" + server.broker.url() + "\"}";
        return created;
    }

    /**
     * The fourth argument counts up from 14000 per owner: an owner's first device gets "14000",
     * its second "14001". Name and devType are set on the returned server record after it is
     * added.
     */
    private DeviceEndpoints.Device device(Account owner, String tid, String name, String devType) {
        DeviceEndpoints.Device device = devices.addDevice(owner, tid, "product-14", String.valueOf(14000 + devices.devicesOf(owner).size()));
        device.name = name;
        device.devType = devType;
        return device;
    }

    /** host invites guest through the share endpoint, as the share screen does. */
    private void invite(Account host, DeviceEndpoints.Device device, Account guest) {
        // The authConfig here is what afterLoginTheDeviceTabListsOwnAndSharedDevices later reads
        // back as ptz == 1.
        Map<String, String> body = new HashMap<>();
        body.put("did", String.valueOf(device.id));
        body.put("account", guest.phone);
        body.put("devName", device.name);
        body.put("authConfig", "{\"sd_play\":1,\"ptz\":1}");
        // The request has to come from the host, so the token is switched for this one call and
        // then restored to the signed-in account's.
        UtilHttp.getInstance().setUserToken(host.token);
        // The body goes out as JSON, AES-encrypted and then wrapped; blockingFirst makes the call
        // synchronous, so the share exists on the server when this returns.
        HttpBody reply = UtilHttp.getInstance().getApi().shareDevice(UtilHttp.getInstance().wrapData(UtilAes.encrypt(UtilGson.toJson(body)))).blockingFirst();
        UtilHttp.getInstance().setUserToken(account.token);
        assertEquals(0, reply.code);
    }

    /**
     * Polls until the latest toast shows the given string resource.
     */
    private void awaitToast(int text) throws InterruptedException {
        await(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Kept so a test can drive the screen's lifecycle (pause, stop, start, resume) after open().
     */
    private ActivityController<MainAct> controller;

    /**
     * Builds the User extra from the server account as login would hand it over; setup() takes the
     * activity through create, start and resume, and idle() runs what that queued on the main
     * looper.
     */
    private MainAct open() {
        User user = new User();
        user.id = account.id;
        user.phone = account.phone;
        user.token = account.token;
        user.tAccessId = account.id;
        user.mqttConfig = account.mqttConfig;
        Intent intent = new Intent(app, MainAct.class).putExtra("EXTRA_USER", user);
        controller = Robolectric.buildActivity(MainAct.class, intent).setup();
        idle();
        return controller.get();
    }

    private static DeviceFragment deviceTab(MainAct main) {
        // The device tab is looked up by its class name, which is the tag it is added under.
        return (DeviceFragment) main.getSupportFragmentManager().findFragmentByTag(DeviceFragment.class.getName());
    }

    /** The own (0) or shared (1) page of the device tab. */
    private static DeviceRoleFragment page(MainAct main, int page) {
        // Page 0 yields the adapter's first fragment; any other value yields the second.
        DeviceRoleAdapter pages = (DeviceRoleAdapter) deviceTab(main).binding.vpEquipment.getAdapter();
        return page == 0 ? pages.getFirstFragment() : pages.getSecondFragment();
    }

    /** The own page, once it shows that many rows. */
    private static DeviceRoleFragment ownPage(MainAct main, int rows) throws InterruptedException {
        DeviceRoleFragment own = page(main, 0);
        // Waits for the last row's view holder as well as the row count, because callers go on to
        // press rows through row(), which needs laid-out holders.
        await(() -> names(own).size() == rows && own.binding.recycler.findViewHolderForAdapterPosition(rows - 1) != null);
        return own;
    }

    private static List<UserDevice> rows(DeviceRoleFragment page) {
        // A page whose view is not created yet has no binding and counts as empty, so await can
        // poll pages that are still loading.
        return page.binding == null ? List.of() : ((DeviceAdapter) page.binding.recycler.getAdapter()).getData();
    }

    private static List<String> names(DeviceRoleFragment page) {
        List<String> names = new ArrayList<>();
        for (UserDevice row : rows(page)) {
            names.add(row.device.getDevName());
        }
        return names;
    }

    /**
     * Relies on the row being laid out already; ownPage waits for that beforehand.
     */
    private static View row(DeviceRoleFragment page, int position) {
        return page.binding.recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static DialogFragment dialog(DeviceRoleFragment page) {
        // The dialogs a device page shows are tagged with DeviceRoleFragment's class name in its
        // child fragment manager.
        return (DialogFragment) page.getChildFragmentManager().findFragmentByTag(DeviceRoleFragment.class.getName());
    }

    @Test
    public void afterLoginTheDeviceTabListsOwnAndSharedDevices() throws Exception {
        // Sets up one own device plus one shared by a host and accepted through replyShare, whose
        // arguments (share id, guest id, host id, device id and a last value of 1) all go
        // encrypted.
        device(account, "tid-a", "Garden", "J1C1");
        Account host = account("13800000015");
        DeviceEndpoints.Device shared = device(host, "tid-b", "Shop", "J1C1");
        invite(host, shared, account);
        long sid = server.area(ShareEndpoints.class).shares.get(0).id;
        assertEquals(0, UtilHttp.getInstance().getApi().replyShare(UtilAes.encrypt(String.valueOf(sid)), UtilAes.encrypt(String.valueOf(account.id)),
                UtilAes.encrypt(String.valueOf(host.id)), UtilAes.encrypt(String.valueOf(shared.id)), UtilAes.encrypt("1")).blockingFirst().code);

        MainAct main = open();
        await(() -> names(page(main, 0)).equals(List.of("Garden")) && names(page(main, 1)).equals(List.of("Shop")));
        // Of the three tabs, the middle one is selected once the screen opens.
        assertEquals(1, main.binding.tabLayout.getSelectedTabPosition());
        assertEquals(3, main.binding.tabLayout.getTabCount());
        // The shared device, second in the screen's device list, carries the ptz flag from the
        // invitation's authConfig.
        assertTrue(main.getDeviceList().get(1).authConfig.ptz == 1);
        // the web pages' bundle is downloaded and unpacked
        await(() -> new File(UtilConst.H5_PATH, "souce/buycloud.html").exists());
    }

    @Test
    public void twoDevicesAreReorderedAndKeepTheirOrder() throws Exception {
        device(account, "tid-a", "Garden", "J1C1");
        device(account, "tid-b", "Door", "J1C1");
        MainAct main = open();
        DeviceRoleFragment own = ownPage(main, 2);

        // the drag as ItemTouchHelper reports it: the first row picked up, moved onto the second, let go
        RecyclerView list = own.binding.recycler;
        // ItemTouchHelper attaches itself to the list as an item decoration, so the first
        // decoration is taken to be it, and its private callback is read by reflection to drive a
        // drag without touch events.
        Field callbackField = ItemTouchHelper.class.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) callbackField.get(list.getItemDecorationAt(0));
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // Opened before the drag so it catches the request the drop sends; closed in the finally
        // block even when an assertion fails.
        ServerLogReader serverLog = new ServerLogReader();
        try {
            drag.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
            drag.onMove(list, first, list.findViewHolderForAdapterPosition(1));
            drag.clearView(list, first);
            // The local order changes at once, before anything has come back from the server.
            assertEquals(List.of("Door", "Garden"), names(own));
            await(() -> serverLog.text().contains("PUT v1/device/sortForDevice : 0"));
        } finally {
            serverLog.close();
        }

        // pull to refresh: the list the server gives now (places 1 and 2) has the new order
        deviceTab(main).binding.refreshLayout.autoRefresh();
        // Reading sort back as 1 on the first row shows the order now comes from the server and
        // not only from the local move.
        await(() -> names(own).equals(List.of("Door", "Garden")) && rows(own).get(0).sort == 1);
    }

    @Test
    public void aDeviceIsUnboundFromItsMenu() throws Exception {
        // The menu is opened from the row's setting icon; its second button leads to a
        // confirmation whose button is pressed only once it is enabled.
        DeviceEndpoints.Device garden = device(account, "tid-a", "Garden", "J1C1");
        MainAct main = open();
        DeviceRoleFragment own = ownPage(main, 1);

        row(own, 0).findViewById(R.id.cl_rv_equipment_setting).performClick();
        idle();
        dialog(own).getDialog().findViewById(R.id.second_button).performClick();
        idle();
        // The dialog is fetched again under the same tag after the menu's button, and its button
        // id comes from the talteto.iotview.com resources.
        View confirm = dialog(own).getDialog().findViewById(talteto.iotview.com.R.id.btn_secondary);
        await(confirm::isEnabled);
        confirm.performClick();
        await(() -> names(own).isEmpty());
        // The unbind shows on both sides: the server record has no accounts left and the screen's
        // own device list is empty.
        assertTrue(garden.accounts.isEmpty());
        assertTrue(main.getDeviceList().isEmpty());
    }

    @Test
    public void doNotDisturbIsSetFromTheBell() throws Exception {
        MainAct main = open();
        DeviceFragment tab = deviceTab(main);
        tab.binding.ivEquipmentPushDisturb.performClick();
        idle();
        // The do-not-disturb choices sit in the device tab's child fragment manager, under
        // DeviceRoleFragment's class name as tag.
        DialogFragment choices = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag(DeviceRoleFragment.class.getName());
        RecyclerView list = choices.getDialog().findViewById(R.id.rv_push_disturb);
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        awaitToast(R.string.push_disturb_reject);
        // The second choice stores 30 × 60 = 1800 on the server; delayTime, in epoch seconds, must
        // lie more than 29 minutes ahead, leaving a minute of slack for the test's own run time.
        assertEquals(30 * 60, account.delayPattern);
        assertTrue(account.delayTime > System.currentTimeMillis() / 1000 + 29 * 60);
        assertFalse(choices.isAdded());
    }

    @Test
    public void shareInvitationsAreRejectedAndAccepted() throws Exception {
        Account host = account("13800000015");
        DeviceEndpoints.Device shop = device(host, "tid-b", "Shop", "J1C1");
        DeviceEndpoints.Device store = device(host, "tid-c", "Store", "J1C1");
        // Invited before the screen opens, so the invitation is already pending at login.
        invite(host, shop, account);
        MainAct main = open();
        ShareEndpoints shares = server.area(ShareEndpoints.class);

        // the invitation open at login is rejected
        await(() -> main.getSupportFragmentManager().findFragmentByTag(ComMainAct.class.getName()) != null);
        // The invitation dialog is tagged with ComMainAct's class name in the screen's own
        // fragment manager.
        DialogFragment invitation = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(ComMainAct.class.getName());
        invitation.getDialog().findViewById(talteto.iotview.com.R.id.btn_primary).performClick();
        awaitToast(R.string.rejected);
        assertTrue(shares.shares.isEmpty());
        assertFalse(shop.accounts.contains(account));

        // a new one, announced by a push, is accepted: the device comes into the shared page
        invite(host, store, account);
        UtilLiveDataBus.getInstance().with("action.custom.local.share.push.broadcast").setValue("Store is shared with you");
        // The same dialog instance is shown again for the new invitation, so the earlier reference
        // is enough.
        await(() -> invitation.isAdded());
        invitation.getDialog().findViewById(talteto.iotview.com.R.id.btn_secondary).performClick();
        await(() -> names(page(main, 1)).equals(List.of("Store")));
        assertTrue(shares.shares.get(0).accepted);
        assertTrue(store.accounts.contains(account));
        // Accepting also moves the device tab to its shared page.
        assertEquals(1, deviceTab(main).binding.vpEquipment.getCurrentItem());

        // one announced while the app is in the background shows when it is back
        controller.pause().stop();
        UtilLiveDataBus.getInstance().with("action.custom.local.share.push.broadcast").setValue("Shop is shared with you");
        controller.start().resume();
        await(() -> invitation.isAdded());
    }

    @Test
    public void aDeviceWithAPasswordAsksForItBeforePlaying() throws Exception {
        // The device record gets a password, so tapping its row must ask for it instead of
        // starting playback.
        device(account, "tid-a", "Garden", "J1C1").password = "123456";
        MainAct main = open();
        DeviceRoleFragment own = ownPage(main, 1);

        row(own, 0).performClick();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        ViewVerifyCode code = dialog(own).getDialog().findViewById(R.id.vf_dialog_device_pass);
        // Only setting the code's text is needed for the check to run; a wrong code shows an error
        // toast and starts nothing.
        code.setText("000000");
        awaitToast(R.string.device_play_pass_dialog_error);
        assertNull(shadowOf(main).getNextStartedActivity());

        code.setText("123456");
        idle();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(StreamAct.class.getName(), play.getComponent().getClassName());
        // The right code starts StreamAct with the tapped device in EXTRA_USER_DEVICE.
        assertEquals("tid-a", ((UserDevice) play.getSerializableExtra("EXTRA_USER_DEVICE")).device.getTid());
    }

    @Test
    public void aRowOpensTheLiveViewOrTheSplicingView() throws Exception {
        device(account, "tid-a", "Garden", "J1C1");
        // The device type decides the screen a row opens: the J1C1 row opens StreamAct, the J3C5P0
        // row SplicingAct.
        device(account, "tid-s", "Yard", "J3C5P0");
        MainAct main = open();
        DeviceRoleFragment own = ownPage(main, 2);

        row(own, 0).performClick();
        idle();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(StreamAct.class.getName(), play.getComponent().getClassName());
        assertEquals(account.id, play.getLongExtra("EXTRA_USER_ID", 0));
        assertTrue(play.getBooleanExtra("STREAMACT_IS_JUMP_FROM_MAIN_DEV", false));

        // Moves the main looper's clock 1.3 seconds ahead before the second row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        row(own, 1).performClick();
        idle();
        play = shadowOf(main).getNextStartedActivity();
        assertEquals(SplicingAct.class.getName(), play.getComponent().getClassName());
        assertEquals("tid-s", ((UserDevice) play.getSerializableExtra("EXTRA_USER_DEVICE")).device.getTid());
    }
}

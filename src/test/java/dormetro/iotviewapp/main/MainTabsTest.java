/*
 * Runs the event tab, the event viewer and the mine tab of ComMainAct under Robolectric against a
 * StubServer, signed in with an account that owns two devices, Garden and Door. Setup also fixes
 * noon today and noon on another day of the same month, and tests add events at those times.
 * openMain builds the screen and waits until both devices are listed; eventTab, mineTab and
 * openViewer then reach a tab or the viewer, while page, adapter and types read what a page shows.
 * Results are checked against the server's records, toasts, saved files and started intents.
 */
package dormetro.iotviewapp.main;

import static libp.camera.tool.TestLooper.await;
import static libp.camera.tool.TestLooper.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dormetro.iotviewapp.main.event.activity.EventViewAct;
import dormetro.iotviewapp.main.event.adapter.EventTypeAdapter;
import dormetro.iotviewapp.main.event.fragment.EventFragment;
import dormetro.iotviewapp.main.event.fragment.EventTypeFragment;
import dormetro.iotviewapp.main.my.activity.AboutVerAct;
import dormetro.iotviewapp.main.my.activity.MySettingAct;
import dormetro.iotviewapp.main.my.activity.UnRegisterAct;
import dormetro.iotviewapp.main.my.activity.UserPassAct;
import dormetro.iotviewapp.main.my.activity.webview.WebDeviceSharesAct;
import dormetro.iotviewapp.main.my.activity.webview.WebPurchHistoryAct;
import dormetro.iotviewapp.main.my.activity.webview.WebShareEventsAct;
import dormetro.iotviewapp.main.my.fragment.MyFragment;
import dormetro.iotviewapp.main.ui.dialog.DialogAppUp;
import dormetro.iotviewapp.main.ui.dialog.DialogDate;
import dormetro.iotviewapp.register.activity.RegisterAct;
import libp.camera.data.MyRoom;
import libp.camera.data.data.DeviceEvent;
import libp.camera.data.data.User;
import libp.camera.http.UtilHttp;
import libp.camera.player.NIot;
import libp.camera.tool.TestRoutes;
import libp.camera.tool.UtilFile;
import libp.camera.tool.UtilSharedPre;
import libp.camera.tool.UtilTime;
import stub.server.Account;
import stub.server.AppEndpoints;
import stub.server.CloudEndpoints;
import stub.server.DeviceEndpoints;
import stub.server.EventEndpoints;
import stub.server.StubServer;
import talteto.iotview.com.ComWebAct;

/** The event tab, the event viewer and the mine tab against the stand-in server, as a person uses them. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private Account account;
    private User user;
    private DeviceEndpoints.Device garden;
    private DeviceEndpoints.Device door;
    /**
     * The server's event records, which tests add to and read back after a delete.
     */
    private EventEndpoints events;
    /** Noon today and on another day of this month, epoch seconds. */
    private long today;
    private long otherDay;

    /**
     * Builds the account on the server and a User with the same fields, as login would hand to the
     * screen; the MQTT username here is the account id.
     */
    @Before
    public void signedInWithTwoDevices() throws Exception {
        Utils.init(app);
        TestRoutes.start(app);
        server = StubServer.start(0);
        System.setProperty("iotview.server", server.address());
        account = server.addAccount();
        account.phone = "13800000015";
        account.token = "token-15";
        account.tAccessId = String.valueOf(account.id);
        account.tAccessToken = "access-15";
        account.mqttConfig = "{\"username\":\"" + account.id + "\",\"password\":\"mqtt-15\",\"urls\":\"" + server.broker.url() + "\"}";
        UtilHttp.getInstance().setUserToken(account.token);
        user = new User();
        user.id = account.id;
        user.phone = account.phone;
        user.token = account.token;
        user.tAccessId = account.id;
        user.tAccessToken = account.tAccessToken;
        user.mqttConfig = account.mqttConfig;
        DeviceEndpoints devices = server.area(DeviceEndpoints.class);
        garden = devices.addDevice(account, "tid-15a", "product-15", "15001");
        garden.name = "Garden";
        door = devices.addDevice(account, "tid-15b", "product-15", "15002");
        door.name = "Door";
        events = server.area(EventEndpoints.class);
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        noon.set(Calendar.SECOND, 0);
        // Milliseconds to epoch seconds, the unit the event records use.
        today = noon.getTimeInMillis() / 1000;
        // Moves one day back, except on the 1st, when it moves one day forward, so the other day
        // always stays in this month: on the 15th it is the 14th, on the 1st the 2nd.
        noon.add(Calendar.DAY_OF_MONTH, noon.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1);
        otherDay = noon.getTimeInMillis() / 1000;
    }

    @After
    public void stopServer() {
        System.clearProperty("iotview.server");
        server.stop();
    }

    @Test
    public void theEventTabListsTheDaysEventsByTypeAndDevice() {
        // Three events today, each an hour apart, plus one on the other day that the default date
        // must leave out.
        events.addEvent(garden, 100, 0, today - 7200, "");
        events.addEvent(door, 104, 0, today - 3600, "");
        events.addEvent(garden, 105, 0, today, "");
        events.addEvent(garden, 100, 0, otherDay, "");
        EventFragment tab = eventTab(openMain());
        // The first page lists today's events newest first, so the noon event comes first and the
        // other day's is absent.
        assertEquals(List.of(105, 104, 100), types(page(tab, 0)));
        // the second page loads on its own
        await(() -> !types(page(tab, 1)).isEmpty());
        assertEquals(List.of(100), types(page(tab, 1)));
        // Each further page holds one type only: the second page just the type 100 event, the
        // third just the 104 one.
        tab.binding.tvEventTabCall.performClick();
        await(() -> types(page(tab, 2)).equals(List.of(104)));
        // Reads row 0's device-name view through the adapter, so the third page names the device
        // of its event.
        TextView deviceName = (TextView) adapter(page(tab, 2)).getViewByPosition(0, R.id.tv_rv_event_equipment_name);
        assertEquals("Door", deviceName.getText().toString());

        // only the garden's events: the device list has a header for own devices, then theirs
        tab.binding.ivEventEquipment.performClick();
        Dialog devicesDialog = ShadowDialog.getLatestDialog();
        RecyclerView deviceList = devicesDialog.findViewById(R.id.rv_dialog_event_equipment);
        idle();
        // Row 0 of the device list is the own-devices header, so row 1 is Garden; once confirmed,
        // the door's event leaves both pages.
        clickRow(deviceList, 1);
        devicesDialog.findViewById(R.id.tv_dialog_event_equipment_confirm).performClick();
        await(() -> types(page(tab, 0)).equals(List.of(105, 100)));
        await(() -> types(page(tab, 2)).isEmpty());

        // the other day, which the date picker offers beside today
        tab.binding.tvEventDate.performClick();
        await(() -> tab.getChildFragmentManager().findFragmentByTag(DialogDate.class.getName()) != null);
        DialogDate dates = (DialogDate) tab.getChildFragmentManager().findFragmentByTag(DialogDate.class.getName());
        idle();
        View dayPicker = dates.getDialog().findViewById(R.id.day_picker);
        // Picker rows are taken as 40 dp high, converted to pixels by the screen density, e.g. 80
        // px at density 2.
        float rowHeight = 40 * app.getResources().getDisplayMetrics().density;
        // Taps one row below the picker's middle when the other day is later, one row above when
        // earlier; with height 200 and density 2 a later day is tapped at y 180.
        tap(dayPicker, dayPicker.getHeight() / 2f + (otherDay > today ? rowHeight : -rowHeight));
        dates.getDialog().findViewById(R.id.confirm_button).performClick();
        await(() -> types(page(tab, 0)).equals(List.of(100)));
        // The Garden filter still holds, so only the garden's event from the other day is listed.
        assertEquals(otherDay, adapter(page(tab, 0)).getData().get(0).createDate);
    }

    @Test
    public void anEventOpensInTheViewerWhichPagesToTheNext() {
        events.addEvent(garden, 100, 0, today - 60, "");
        events.addEvent(door, 104, 30, today, "");
        EventFragment tab = eventTab(openMain());
        // Row 0 is the newest event, the door's, so the viewer opens on item 1 of 2.
        EventViewAct viewer = openViewer(tab, 0);
        assertEquals("1 / 2", viewer.binding.labelText.getText().toString());
        View first = viewer.binding.recycler.findViewHolderForAdapterPosition(0).itemView;
        // The item whose event was added with 30 hides the picture view and shows the video view;
        // the one added with 0 does the reverse.
        assertEquals(View.GONE, first.findViewById(R.id.iv_rv_event_view).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.vui_rv_event_view).getVisibility());

        viewer.binding.recycler.scrollToPosition(1);
        idle();
        assertEquals("2 / 2", viewer.binding.labelText.getText().toString());
        View second = viewer.binding.recycler.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_rv_event_view).getVisibility());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.vui_rv_event_view).getVisibility());
    }

    @Test
    public void aDeletedEventLeavesTheServerAndTheList() {
        events.addEvent(garden, 100, 0, today - 60, "");
        events.addEvent(door, 104, 0, today, "");
        ComMainAct main = openMain();
        EventFragment tab = eventTab(main);
        EventViewAct viewer = openViewer(tab, 0);
        // Deleting the shown item drops it from the viewer at once and from the server's records.
        viewer.binding.recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_rv_event_delete).performClick();
        await(() -> "1 / 1".equals(viewer.binding.labelText.getText().toString()));
        assertEquals(app.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, events.events.size());
        assertEquals(garden.id, events.events.get(0).did);

        viewer.finish();
        // Finishing leaves result code 2 with its result intent, which the viewer reports to
        // whoever started it.
        Intent result = shadowOf(viewer).getResultIntent();
        assertEquals(2, shadowOf(viewer).getResultCode());
        // The viewer was built apart from the main screen, so its result is handed back by hand
        // through the request openViewer left queued; the tab then reloads without the door's
        // event.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 2, result);
        idle();
        assertEquals(List.of(100), types(page(tab, 0)));
        assertTrue(types(page(tab, 2)).isEmpty());
    }

    @Test
    public void anEventsPictureIsSaved() throws Exception {
        // A local HTTP server on a free loopback port serves a 64 × 36 green PNG as the event's
        // picture.
        HttpServer pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        Bitmap snapshot = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        snapshot.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        snapshot.compress(Bitmap.CompressFormat.PNG, 100, png);
        pictures.createContext("/snap.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        pictures.start();
        try {
            // The event's picture URL points to that server, so the download in the viewer really
            // fetches over HTTP.
            events.addEvent(door, 104, 0, today, "http://localhost:" + pictures.getAddress().getPort() + "/snap.png");
            EventViewAct viewer = openViewer(eventTab(openMain()), 0);
            viewer.binding.recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_rv_event_download).performClick();
            await(() -> app.getString(R.string.photo_saved).equals(ShadowToast.getTextOfLatestToast()));
            // The saved name is built from account id, device id and event time, then
            // event.snap.png.
            File saved = new File(UtilFile.getSavePath(), account.id + "_" + door.id + "_" + today + "_event.snap.png");
            assertTrue(saved.length() > 0);
        } finally {
            // Stopped in the finally block so the port is freed even when an assertion fails.
            pictures.stop(0);
        }
    }

    @Test
    public void aDoorbellEventsCloudVideoPlaysWithItsLengthAndIsSaved() throws Exception {
        byte[] recording = {0x47, 1, 2, 3};
        // The cloud record spans today to today + 30 s and holds these four bytes as its video.
        server.area(CloudEndpoints.class).addEvent(door.tid, today, today + 30, 16, "", recording);
        events.addEvent(door, 104, 30, today, "");
        EventViewAct viewer = openViewer(eventTab(openMain()), 0);
        View row = viewer.binding.recycler.findViewHolderForAdapterPosition(0).itemView;
        TextView length = row.findViewById(R.id.tv_ijk_video_total);
        // The viewer shows the video length formatted from 30 000 ms, the span of the cloud
        // record.
        await(() -> UtilTime.formatDuration(30_000, false).equals(length.getText().toString()));

        row.findViewById(R.id.iv_rv_event_download).performClick();
        await(() -> app.getString(R.string.download_save).equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(UtilFile.getSavePath(), account.id + "_" + door.id + "_" + today + ".ts.mp4");
        // The saved file must hold exactly the recording's bytes, so the download copies them
        // unchanged.
        assertArrayEquals(recording, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void theMineTabOpensItsScreens() {
        ComMainAct main = openMain();
        MyFragment mine = mineTab(main);
        RecyclerView rows = mine.binding.rvMy;
        // The first five rows of the mine tab in order, each opening the screen at the same index.
        Class<?>[] screens = {MySettingAct.class, UserPassAct.class, WebDeviceSharesAct.class, WebShareEventsAct.class, WebPurchHistoryAct.class};
        for (int row = 0; row < screens.length; row++) {
            clickRow(rows, row);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[row].getName(), opened.getComponent().getClassName());
            // Row 1 carries the User; row 2 the device-shares page in the assets and both devices;
            // rows 3 and 4 the user id.
            if (row == 1) {
                assertEquals(account.id, ((User) opened.getSerializableExtra("EXTRA_USER")).getId());
            } else if (row == 2) {
                assertEquals("file:///android_asset/html/deviceshares.html", opened.getStringExtra("EXTRA_ATC_WEB_URL"));
                assertEquals(2, ((List<?>) opened.getSerializableExtra("EXTRA_DEVICE_LIST")).size());
            } else if (row > 2) {
                assertEquals(account.id, opened.getLongExtra("EXTRA_USER_ID", 0));
            }
        }

        // the update check: nothing newer, then a release that is out
        clickRow(rows, 5);
        await(() -> app.getString(R.string.my_app_latest).equals(ShadowToast.getTextOfLatestToast()));
        // Publishing version 1.1 on the server makes the next check show the update dialog with
        // that version in its title.
        server.area(AppEndpoints.class).publish("1.1", "https://apps.example/iotview-1.1.apk", false);
        clickRow(rows, 5);
        await(() -> mine.getChildFragmentManager().findFragmentByTag(DialogAppUp.class.getName()) != null);
        Dialog update = ((DialogAppUp) mine.getChildFragmentManager().findFragmentByTag(DialogAppUp.class.getName())).getDialog();
        assertEquals(app.getString(R.string.my_app_new_version, "1.1"), ((TextView) update.findViewById(R.id.title_text)).getText().toString());
        update.findViewById(R.id.update_button).performClick();
        // The update button opens the release URL, which arrives as the started intent's data.
        assertEquals("https://apps.example/iotview-1.1.apk", shadowOf(app).getNextStartedActivity().getDataString());

        // the settings screen's rows
        MySettingAct settings = Robolectric.buildActivity(MySettingAct.class).setup().get();
        View[] items = {settings.binding.itemAbout, settings.binding.itemPrivacyPolicy, settings.binding.itemServiceAgreement, settings.binding.itemUnregister};
        Class<?>[] targets = {AboutVerAct.class, ComWebAct.class, ComWebAct.class, UnRegisterAct.class};
        for (int i = 0; i < items.length; i++) {
            items[i].performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(targets[i].getName(), opened.getComponent().getClassName());
            if (i == 3) {
                // Only the unregister row carries extras: the verify-code jump and the User.
                assertEquals("UnRegister", opened.getStringExtra("EXTRA_VERIFY_CODE_JUMP"));
                assertEquals(account.id, ((User) opened.getSerializableExtra("EXTRA_USER")).getId());
            }
        }
    }

    @Test
    public void logoutReturnsToLoginAndForgetsTheUser() {
        // Stores the user in Room and the token in shared preferences first, so the logout has
        // something to clear.
        MyRoom.instance().getDaoUser().insertUser(user).subscribeOn(Schedulers.io()).blockingGet();
        UtilSharedPre.putString("SHARE_TOKEN_USER", account.token);
        MyFragment mine = mineTab(openMain());
        mine.binding.tvMyLogout.performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(RegisterAct.class.getName(), login.getComponent().getClassName());
        // The login screen is started with CLEAR_TASK so no earlier screen remains beneath it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", account.token);
        assertEquals("", UtilSharedPre.getString("SHARE_TOKEN_USER", null));
        // Room's single-row query fails once the table is empty; that error becomes a new User
        // whose id the wait expects to be 0, so both an empty table and an id of 0 end it.
        await(() -> MyRoom.instance().getDaoUser().querySingleUser().onErrorReturnItem(new User()).subscribeOn(Schedulers.io()).blockingGet().id == 0);
    }

    @Test
    public void aLogoutWhileTheLinkStillConnectsOpensOneLoginPage() throws Exception {
        // the app's link to the broker waits at a gate until the logout has closed it
        try (ServerSocket gate = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // A 30-second timeout keeps accept() from blocking forever if the app never connects.
            gate.setSoTimeout(30000);
            // Only the broker URL in the user's config changes, to the gate's port, so the app
            // connects to the gate instead of the broker.
            user.mqttConfig = account.mqttConfig.replace(server.broker.url(), "ssl://localhost:" + gate.getLocalPort());
            ComMainAct main = openMain();
            // Holds the app's connection at the gate and opens a separate connection to the real
            // broker, still unjoined.
            try (Socket link = gate.accept(); Socket broker = new Socket("localhost", URI.create(server.broker.url()).getPort())) {
                mineTab(main).binding.tvMyLogout.performClick();
                await(() -> shadowOf(app).peekNextStartedActivity() != null);
                // Consumes the first login page, so any later started activity would be a second
                // one.
                shadowOf(app).getNextStartedActivity();
                // the login page's new task ends the main screen, whose onDestroy releases the link
                // (called alone: a destroyed screen would stay on the push bus of later tests)
                NIot.release();
                // Only now are the two connections joined, each way on its own thread, so the link
                // reaches the broker after the logout.
                pipe(broker, link);
                CountDownLatch ended = pipe(link, broker);
                // Stops waiting once the app's side of the link has ended or a second login page
                // has started; the next assertion tells which of the two happened.
                await(() -> ended.getCount() == 0 || shadowOf(app).peekNextStartedActivity() != null);
                assertNull(shadowOf(app).peekNextStartedActivity());
            }
        }
    }

    /** The main screen of the account, once its device tab has listed both devices. */
    private ComMainAct openMain() {
        // The User extra as login hands it over; the wait for two devices means the device tab has
        // loaded from the server.
        ComMainAct act = Robolectric.buildActivity(ComMainAct.class, new Intent(app, ComMainAct.class).putExtra("EXTRA_USER", user)).setup().get();
        await(() -> act.getDeviceList() != null && act.getDeviceList().size() == 2);
        return act;
    }

    /** Carries what one side sends to the other, on a thread of its own; counts down when that side ends. */
    private static CountDownLatch pipe(Socket from, Socket to) {
        CountDownLatch ended = new CountDownLatch(1);
        new Thread(() -> {
            // transferTo copies until the source ends; an IOException means the other side closed,
            // and the latch is counted down either way.
            try {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException e) {
                // the other side ended
            }
            ended.countDown();
        }).start();
        return ended;
    }

    private static EventFragment eventTab(ComMainAct main) {
        // Tab 0 is the event tab; the wait below requires at least one event today, which every
        // test using it adds first.
        main.binding.tabLayout.getTabAt(0).select();
        idle();
        EventFragment tab = (EventFragment) main.getSupportFragmentManager().findFragmentByTag(EventFragment.class.getName());
        await(() -> !types(page(tab, 0)).isEmpty());
        return tab;
    }

    private static MyFragment mineTab(ComMainAct main) {
        // Tab 2 is the mine tab.
        main.binding.tabLayout.getTabAt(2).select();
        idle();
        return (MyFragment) main.getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName());
    }

    /** A tap on a row of the tab's first page, and the viewer it opens. */
    private EventViewAct openViewer(EventFragment tab, int row) {
        clickRow(page(tab, 0).binding.rvEventType, row);
        // Only peeked, so the request stays queued for a later getNextStartedActivityForResult, as
        // in aDeletedEventLeavesTheServerAndTheList.
        Intent intent = shadowOf(tab.requireActivity()).peekNextStartedActivityForResult().intent;
        assertEquals(EventViewAct.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch the started activity, so the viewer is built from the same
        // intent.
        EventViewAct viewer = Robolectric.buildActivity(EventViewAct.class, intent).setup().get();
        idle();
        return viewer;
    }

    private static EventTypeFragment page(EventFragment tab, int position) {
        return ((EventTypeAdapter) tab.binding.vpEvent.getAdapter()).getFragment(position);
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<DeviceEvent, ?> adapter(EventTypeFragment page) {
        return (BaseQuickAdapter<DeviceEvent, ?>) page.binding.rvEventType.getAdapter();
    }

    private static List<Integer> types(EventTypeFragment page) {
        List<Integer> types = new ArrayList<>();
        // A page whose view is not created yet has no binding and reads as empty, so await can
        // poll it.
        if (page.binding != null) {
            for (DeviceEvent event : adapter(page).getData()) {
                types.add(event.messType);
            }
        }
        return types;
    }

    private static void clickRow(RecyclerView list, int position) {
        // Scrolls first and runs the looper so the row's view holder exists before it is clicked.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void tap(View view, float y) {
        // Down and up at the same moment and point, halfway across the view, so the view sees a
        // tap and not a drag.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, view.getWidth() / 2f, y, 0));
    }
}

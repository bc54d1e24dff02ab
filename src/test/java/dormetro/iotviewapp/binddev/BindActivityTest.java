/*
 * Drives the bind steps of AddAct, a BindActivity, under Robolectric against StubServer and
 * StubCamera. signedIn starts the server, gives an account a token that the HTTP client also uses,
 * sets a validated Wi-Fi connection and grants location, nearby-device and media permissions. open
 * then launches AddAct through its route. Helpers pick rows, fill the Wi-Fi step, find the current
 * step and the outcome dialog, and poll with await. Each bind test follows one path, by access
 * point, QR code, 4G nid, or a device owned by another account, and checks the destination, result
 * code and server record.
 */
package dormetro.iotviewapp.binddev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import dormetro.iotviewapp.binddev.activity.AddAct;
import dormetro.iotviewapp.binddev.activity.BindActivity;
import dormetro.iotviewapp.binddev.fragment.BindQRImgFifthFragment;
import dormetro.iotviewapp.binddev.fragment.BindSecondFragment;
import libp.camera.data.data.User;
import libp.camera.http.UtilHttp;
import libp.camera.tool.UtilARouter;
import stub.camera.StubCamera;
import stub.server.Account;
import stub.server.DeviceEndpoints;
import stub.server.StubServer;

/** Binding a camera, from the first step to the result, against the stand-in server and camera. */
@RunWith(RobolectricTestRunner.class)
public class BindActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private Account account;
    /**
     * Kept so a test can recreate the activity and then read the new instance.
     */
    private ActivityController<AddAct> screen;
    /**
     * Reassigned after a recreate, because the controller then holds a new instance.
     */
    private BindActivity activity;

    @Before
    public void signedIn() throws Exception {
        Utils.init(app);
        server = StubServer.start(0);
        System.setProperty("iotview.server", server.address());
        account = server.addAccount();
        account.phone = "13800000008";
        account.token = "token-8";
        // The HTTP client sends this token, so the server treats the requests as this account's.
        UtilHttp.getInstance().setUserToken(account.token);
        // the phone is on a Wi-Fi network with internet
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Set on the active network, the one getActiveNetwork returns to the code under test.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // Granted up front so the steps never stop at a runtime permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES,
                Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void stopServer() {
        // Cleared before the server stops, so no later test reaches this server or camera.
        System.clearProperty("iotview.server");
        System.clearProperty("iotview.camera");
        server.stop();
    }

    /** The bind screen as the device list opens it, by its route. */
    private void open() {
        User user = new User();
        user.id = account.id;
        user.token = account.token;
        // Under Robolectric, navigation only records the started intent; that intent is then built
        // into a real AddAct.
        UtilARouter.build("/bind/AddAct", false, -1, -1).withSerializable("EXTRA_USER", user).navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        screen = Robolectric.buildActivity(AddAct.class, started).setup();
        activity = screen.get();
        // Lets the nav host add the first step before tests look for it.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            // The real sleep lets server, camera and network threads move on between looper
            // rounds; unlike StartRun.await, an interrupt escapes as the checked exception.
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private int destination() {
        // The id of the destination shown in rl_bind_content, compared against the graph's ids.
        return Navigation.findNavController(activity, R.id.rl_bind_content).getCurrentDestination().getId();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T step() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.rl_bind_content);
        // Null until the nav host has shown a step.
        return (T) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    /** Picks a way to connect on the first step. */
    private void choose(int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Laid out by hand so the list has a view holder for the chosen row; without layout there
        // are none.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Wi-Fi, and that network on the second step. */
    private void chooseWifi(String ssid, String password) {
        // Row 0 is Wi-Fi; the first-step test shows that row 1 leads to 4G.
        choose(0);
        BindSecondFragment second = step();
        second.binding.etSsid.setText(ssid);
        second.binding.etPwd.setText(password);
        click(second.binding.btnNext);
    }

    /** The dialog a step shows in its own fragment manager once it has an outcome. */
    private DialogFragment dialog() {
        Fragment step = step();
        // Uses the same tag as StartRun.nameDialog.
        return step == null ? null : (DialogFragment) step.getChildFragmentManager().findFragmentByTag(BindQRImgFifthFragment.class.getName());
    }

    /** Waits for the name of the bound device to be asked, answers, and waits for the screen to close. */
    private void nameTheDevice(String name) throws InterruptedException {
        await(() -> dialog() != null && dialog().getView() != null);
        idle();
        ((EditText) dialog().getView().findViewById(R.id.et_input)).setText(name);
        click(dialog().getView().findViewById(R.id.btn_confirm));
        // Confirming the name finishes the activity; callers then read its result code.
        await(activity::isFinishing);
    }

    @Test
    public void theFirstStepLeadsToTheWifiFieldsOrTo4G() {
        open();
        choose(0);
        // Row 0 leads to the second step with the Wi-Fi fields shown.
        assertEquals(R.id.second_bind_frag, destination());
        BindSecondFragment second = step();
        assertEquals(View.VISIBLE, second.binding.layoutWifi.getVisibility());
        // Back returns to the first step, so the other way can be picked in the same activity.
        activity.onBackPressed();
        idle();
        choose(1);
        second = step();
        // Row 1 leads to the same second step with the Wi-Fi fields hidden, and next goes on to
        // the 4G step.
        assertEquals(View.GONE, second.binding.layoutWifi.getVisibility());
        click(second.binding.btnNext);
        assertEquals(R.id.fourth_bind_4g_frag, destination());
    }

    @Test
    public void theScreenKeepsItsUserWhenRecreated() {
        open();
        // recreate destroys this activity and builds a new one from its saved state and the same
        // intent, so the user must survive the round trip.
        screen.recreate();
        activity = screen.get();
        // The recreated activity must not finish itself.
        assertFalse(activity.isFinishing());
        assertEquals(account.id, activity.getUser().getId());
    }

    @Test
    public void aCameraIsBoundOverItsAccessPoint() throws Exception {
        StubCamera camera = new StubCamera(server.address(), "T200", "P2", "200300", "J1C1P0");
        // The camera's listening address is published in iotview.camera for the code under test
        // and cleared in stopServer.
        System.setProperty("iotview.camera", camera.listen());
        open();
        chooseWifi("home", "home-pass");
        // After the Wi-Fi step, this path lands on the access point step.
        assertEquals(R.id.third_bind_ap_frag, destination());

        // a picture of the code on the camera's label, picked from the album
        File picture = new File(app.getCacheDir(), "label.png");
        // The label text carries the access point name niview_T200, which matches the SSID the
        // phone joins below.
        BitMatrix code = new QRCodeWriter().encode("J1C1P0&apName=niview_T200&apPwd=12345678", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Each module of the 300 by 300 matrix becomes one black or white pixel, so the
                // PNG decodes back to the same text.
                bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the picked picture keeps exact module edges.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // with Wi-Fi off, the phone's Wi-Fi panel is opened first and the user switches it on
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        click(activity.findViewById(R.id.btn_album));
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // The picture selector's result is delivered by calling its registered listener directly,
        // with one LocalMedia for the file.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        // With Wi-Fi off, the step shows the open-Wi-Fi tip as a toast, and the test waits for it.
        await(() -> app.getString(R.string.ap_scan_wifi_open_tips).equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the final no-toast check covers only what happens after the tip.
        ShadowToast.reset();
        wifi.setWifiEnabled(true);
        // After Wi-Fi is switched on, hands the step RESULT_OK for request 111.
        step().onActivityResult(111, Activity.RESULT_OK, null);
        idle();

        // the phone joins the camera's access point
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Waits until the app has registered a network callback before simulating the connection.
        await(() -> !shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        WifiInfo accessPoint = ShadowWifiInfo.newInstance();
        // The SSID matches the apName in the label code.
        shadowOf(accessPoint).setSSID("niview_T200");
        shadowOf(wifi).setConnectionInfo(accessPoint);
        // Every registered callback is told that the active network is available.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }

        // The camera receives the home Wi-Fi over its access point, and the flow reaches the
        // finish step.
        await(() -> destination() == R.id.finish_bind_frag);
        assertEquals("home", camera.wifiName);
        assertEquals("home-pass", camera.wifiPwd);
        nameTheDevice("Garage");
        // 2 is the result code of a successful bind; the failure test checks that it is not 2.
        assertEquals(2, shadowOf(activity).getResultCode());
        assertNotNull(server.area(DeviceEndpoints.class).device(account, "T200"));
        // No toast has appeared since the reset after the Wi-Fi tip.
        assertNull(ShadowToast.getLatestToast());
        // Stops the camera that this test started listening.
        camera.stop();
    }

    /** Shows the QR code with the Wi-Fi of the second step, for the camera to read. */
    private StubCamera showTheCodeToACamera(String tid) throws Exception {
        chooseWifi("home", "pass-8");
        // Takes the QR picture way instead of the access point.
        click(activity.findViewById(R.id.tv_qr_img));
        assertEquals(R.id.fifth_bind_qrimg_frag, destination());
        StubCamera camera = new StubCamera(server.address(), tid, "P3", "300400", "J1D1P0");
        // The camera decodes the Wi-Fi name and password from the displayed bitmap.
        camera.scan(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_qr)).getDrawable()).getBitmap());
        // Callers then wait for the outcome dialog that follows.
        click(activity.findViewById(R.id.btn_next));
        return camera;
    }

    @Test
    public void aCameraReadsTheQrCodeAndIsBound() throws Exception {
        open();
        StubCamera camera = showTheCodeToACamera("T300");
        assertEquals("home", camera.wifiName);
        assertEquals("pass-8", camera.wifiPwd);
        nameTheDevice("Door");
        assertEquals(2, shadowOf(activity).getResultCode());
        assertNotNull(server.area(DeviceEndpoints.class).device(account, "T300"));
    }

    @Test
    public void aCameraBoundToAnotherAccountEndsInTheFailureDialog() throws Exception {
        // T300 is registered under another account before the bind starts.
        server.area(DeviceEndpoints.class).addDevice(server.addAccount(), "T300", "P3", "300400");
        open();
        showTheCodeToACamera("T300");
        await(() -> dialog() != null && dialog().getView() != null);
        // the dialog's title tells why
        assertEquals(app.getString(R.string.http_code_4022), ((TextView) dialog().getView().findViewById(R.id.tv_title)).getText().toString());
        click(dialog().getView().findViewById(R.id.btn_confirm));
        // Confirming closes the screen without the success code, and the device stays off this
        // account.
        assertTrue(activity.isFinishing());
        assertFalse(shadowOf(activity).getResultCode() == 2);
        assertNull(server.area(DeviceEndpoints.class).device(account, "T300"));
    }

    @Test
    public void a4gCameraIsBoundByItsNid() throws Exception {
        // The 4G camera goes online on the server before the bind; no QR code or Wi-Fi step is
        // used.
        new StubCamera(server.address(), "T400", "P4", "400500", "J1C2P0").goOnline();
        open();
        choose(1);
        // Row 1's second step has no Wi-Fi fields, and next leads to the nid field.
        click(((BindSecondFragment) step()).binding.btnNext);
        ((EditText) activity.findViewById(R.id.et_nid)).setText("400500");
        click(activity.findViewById(R.id.btn_next));
        assertEquals(R.id.finish_4g_bind_frag, destination());
        // An empty name still completes the bind.
        nameTheDevice("");
        assertEquals(2, shadowOf(activity).getResultCode());
        assertNotNull(server.area(DeviceEndpoints.class).device(account, "T400"));
    }
}

/*
 * Exercises four device features under Robolectric against a StubServer: renaming, sharing to
 * another account, setting, changing and removing the device password, and the device list's
 * password dialog. Before each test, signedInWithADevice starts the server, publishes its address
 * under iotview.server, signs an account in by token and adds one device; stopServer clears the
 * property and stops the server. Results are checked in two places: what each screen hands back to
 * its caller, and the server's own records of the device and its shares. openPass, enter and saved
 * make up the path through DevicePassAct, which the password test walks four times.
 */
package dormetro.iotviewapp.main.device.activity;

import static libp.camera.tool.ScreenLooper.idle;
import static libp.camera.tool.ScreenLooper.await;
import static libp.camera.tool.ScreenLooper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.blankj.utilcode.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.device.activity.pass.DevicePassAct;
import dormetro.iotviewapp.main.ui.dialog.DialogDevicePass;
import libp.camera.data.data.Device;
import libp.camera.data.data.User;
import libp.camera.data.data.UserDevice;
import libp.camera.http.UtilHttp;
import libp.camera.ui.verify.ViewVerifyCode;
import stub.server.Account;
import stub.server.DeviceEndpoints;
import stub.server.ServerLogReader;
import stub.server.ShareEndpoints;
import stub.server.StubServer;

/** The device screens (rename, share, device password, the password dialog) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private Account account;
    private DeviceEndpoints.Device device;

    @Before
    public void signedInWithADevice() throws Exception {
        Utils.init(app);
        server = StubServer.start(0);
        System.setProperty("iotview.server", server.address());
        account = server.addAccount();
        account.phone = "13800000009";
        account.token = "token-9";
        UtilHttp.getInstance().setUserToken(account.token);
        // NIot is not started here, unlike in the info screen test, so nothing in these tests
        // waits on camera reports.
        device = server.area(DeviceEndpoints.class).addDevice(account, "tid-9", "product-9", "9009");
    }

    @After
    public void stopServer() {
        System.clearProperty("iotview.server");
        server.stop();
    }

    private void awaitToast(int text) throws InterruptedException {
        await(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void renameRefusesAnEmptyNameAndSavesATrimmedOne() throws Exception {
        // The nickname screen receives only the device id, under the extra EXTRA_ALBUM_DATA.
        Intent intent = new Intent(app, DeviceNicknameAct.class).putExtra("EXTRA_ALBUM_DATA", device.id);
        // made anew once (turned, or back after the system closed it): it renames the same device
        DeviceNicknameAct screen = Robolectric.buildActivity(DeviceNicknameAct.class, intent).setup().recreate().get();
        // Input made only of spaces counts as empty, so the confirm button stays off.
        screen.binding.nameInput.setText("   ");
        assertFalse(screen.binding.confirmButton.isEnabled());

        // Leading and trailing spaces are trimmed before saving, so both the result and the server
        // hold Garden.
        screen.binding.nameInput.setText(" Garden ");
        click(screen.binding.confirmButton);
        await(screen::isFinishing);
        // Result code 2 with EXTRA_DEVICE_NAME is what the calling info screen reads back.
        assertEquals(2, shadowOf(screen).getResultCode());
        assertEquals("Garden", shadowOf(screen).getResultIntent().getStringExtra("EXTRA_DEVICE_NAME"));
        assertEquals("Garden", device.name);
    }

    @Test
    public void shareInvitesAnAccountOfTheServerAndRefusesAnUnknownOne() throws Exception {
        // The guest is known to the server only by its email, which is what the share form is
        // given.
        Account guest = server.addAccount();
        guest.email = "guest@example.com";
        Intent intent = new Intent(app, Device2ShareAct.class).putExtra("EXTRA_DEVICE_NAME", "Garden")
                .putExtra("EXTRA_USER_ID", account.id).putExtra("EXTRA_DEVICE_ID", device.id);
        Device2ShareAct screen = Robolectric.buildActivity(Device2ShareAct.class, intent).setup().recreate().get();
        ShareEndpoints shares = server.area(ShareEndpoints.class);

        // An address with no account makes the server refuse with the code whose message is
        // http_code_4028, and no share is stored.
        screen.binding.accountInput.setText("nobody@example.com");
        click(screen.binding.shareButton);
        awaitToast(R.string.http_code_4028);
        assertTrue(shares.shares.isEmpty());

        screen.binding.accountInput.setText("guest@example.com");
        // Only ptz and talk are ticked, so the stored rights have ptz 1 and sd_play 0.
        screen.binding.ptzOption.setChecked(true);
        screen.binding.talkOption.setChecked(true);
        click(screen.binding.shareButton);
        awaitToast(R.string.share_success);
        ShareEndpoints.Share share = shares.shares.get(0);
        // assertSame checks that the share links the server's own account and device objects, not
        // copies of them.
        assertSame(guest, share.guest);
        assertSame(device, share.device);
        assertEquals("Garden", share.devName);
        assertEquals(1, share.authConfig.get("ptz").getAsInt());
        assertEquals(0, share.authConfig.get("sd_play").getAsInt());
        // A new share stays unaccepted until the guest acts on it.
        assertFalse(share.accepted);
    }

    /** The device password screen as the device menu opens it, for the device as the list has it. */
    private DevicePassAct openPass() {
        Device listed = new Device();
        listed.setId(device.id);
        listed.setTid(device.tid);
        // The password is copied from the server's record, so each reopening sees the password the
        // previous step saved.
        listed.setPassword(device.password);
        UserDevice userDevice = new UserDevice();
        userDevice.device = listed;
        User user = new User();
        user.id = account.id;
        user.phone = account.phone;
        Intent intent = new Intent(app, DevicePassAct.class).putExtra("EXTRA_USER_DEVICE_INFO", userDevice)
                .putExtra("EXTRA_USER", user).putExtra("EXTRA_VERIFY_CODE_JUMP", "DevicePass");
        DevicePassAct screen = Robolectric.buildActivity(DevicePassAct.class, intent).setup().get();
        // Idles once so the screen's first page is in place before a test clicks.
        idle();
        return screen;
    }

    private static void enter(Activity screen, String... codes) {
        // Each code is typed as one full entry followed by an idle, so the screen can move to its
        // next step before the next code. The input is looked up again on every step.
        for (String code : codes) {
            ViewVerifyCode input = screen.findViewById(R.id.vf_device_pass_input);
            input.setText(code);
            idle();
        }
    }

    private static String saved(Activity screen) throws InterruptedException {
        await(screen::isFinishing);
        // Result code 4 with EXTRA_DEVICE_PASS is how the screen reports the saved password; an
        // empty string means the password was removed.
        assertEquals(4, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getStringExtra("EXTRA_DEVICE_PASS");
    }

    @Test
    public void devicePasswordIsSetChangedWithTheCurrentOneOrACodeAndRemoved() throws Exception {
        DevicePassAct screen = openPass();
        assertEquals(View.GONE, screen.findViewById(R.id.tv_device_pass_clear).getVisibility());
        click(screen.findViewById(R.id.tv_device_pass_change));
        // With no password yet, change asks only for the new password and its repeat.
        enter(screen, "123456", "123456");
        assertEquals("123456", saved(screen));
        assertEquals("123456", device.password);

        // a wrong current password is refused, the right one changes it
        screen = openPass();
        click(screen.findViewById(R.id.tv_device_pass_change));
        // With a password set, change takes three entries: current, new, repeat. A wrong current
        // one leaves the server's password as it was.
        enter(screen, "000000", "654321", "654321");
        awaitToast(R.string.device_play_pass_dialog_error);
        assertEquals("123456", device.password);
        // The same screen, still open after the refusal, accepts the right sequence.
        enter(screen, "123456", "654321", "654321");
        assertEquals("654321", saved(screen));
        assertEquals("654321", device.password);

        // forgotten: a verify code sent to the account stands in for it
        ServerLogReader serverLog = new ServerLogReader();
        try {
            screen = openPass();
            click(screen.findViewById(R.id.tv_device_pass_forget));
            // Waits until the server has logged a code for the account's phone, then types that
            // code where the current password would go.
            await(() -> serverLog.sentCode(account.phone) != null);
            ViewVerifyCode code = screen.findViewById(R.id.vf_verify_code);
            code.setText(serverLog.sentCode(account.phone));
            idle();
            // After the code, only the new password and its repeat are asked for.
            enter(screen, "111111", "111111");
            assertEquals("111111", saved(screen));
            assertEquals("111111", device.password);
        } finally {
            serverLog.close();
        }

        screen = openPass();
        // Removal takes a confirmation and then the current password once.
        click(screen.findViewById(R.id.tv_device_pass_clear));
        click(screen.findViewById(R.id.btn_device_pass_clear));
        enter(screen, "111111");
        assertEquals("", saved(screen));
        assertEquals("", device.password);
    }

    @Test
    public void passwordDialogLetsTheRightCodeThroughAndRefusesAWrongOne() {
        // A bare AppCompatActivity only supplies the fragment manager that hosts the dialog.
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DialogDevicePass dialog = new DialogDevicePass(true);
        boolean[] played = {false};
        // as the device list checks the code against the device's password
        dialog.setOnCodeFinishListener(new ViewVerifyCode.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
            }

            @Override
            public void onComplete(View view, String content) {
                // The right code dismisses the dialog; any other code clears the input for another
                // try.
                if (content.equals("123456")) {
                    played[0] = true;
                    dialog.dismiss();
                } else {
                    dialog.clearCode();
                }
            }
        });
        dialog.show(page.getSupportFragmentManager(), "pass");
        idle();
        ViewVerifyCode input = dialog.getDialog().findViewById(R.id.vf_dialog_device_pass);

        // A wrong code leaves played false, empties the input through clearCode and keeps the
        // dialog added.
        input.setText("654321");
        idle();
        assertFalse(played[0]);
        assertEquals("", input.getResult());
        assertTrue(dialog.isAdded());

        // The right code takes the dismiss branch, so the fragment is no longer added.
        input.setText("123456");
        idle();
        assertTrue(played[0]);
        assertFalse(dialog.isAdded());
    }
}

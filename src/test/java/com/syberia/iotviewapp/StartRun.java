/*
 * Runs the whole app under Robolectric against a StubServer and a StubCamera. startServer clears
 * stored users, starts the server and publishes its address in the iotview.server system property.
 * The single test then registers, logs out, logs in, binds a camera, watches it and logs out
 * again. Each new screen is built from the intent the app last started, and every controller is
 * kept in screens so stopServer can tear it down. Waiting idles the main looper in 100 ms steps,
 * and await polls for up to 30 seconds. StartTest reuses the package-private helpers with printing
 * off.
 */
package com.syberia.iotviewapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.gson.JsonParser;

import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dormetro.iotviewapp.binddev.fragment.BindQRImgFifthFragment;
import dormetro.iotviewapp.binddev.fragment.BindSecondFragment;
import dormetro.iotviewapp.main.MainAct;
import dormetro.iotviewapp.main.device.adapter.DeviceAdapter;
import dormetro.iotviewapp.main.device.adapter.DeviceRoleAdapter;
import dormetro.iotviewapp.main.device.fragment.DeviceFragment;
import dormetro.iotviewapp.main.my.fragment.MyFragment;
import dormetro.iotviewapp.main.stream.activity.StreamAct;
import dormetro.iotviewapp.register.activity.RegisterAct;
import dormetro.iotviewapp.register.fragment.RegisterSmsCodeFragment;
import dormetro.iotviewapp.register.fragment.RegisterSmsFragment;
import dormetro.iotviewapp.register.fragment.RegisterWithPassFragment;
import dormetro.iotviewapp.register.fragment.UserPassFragment;
import libp.camera.data.MyRoom;
import libp.camera.player.NIot;
import libp.camera.tool.TestRoutes;
import stub.camera.StubCamera;
import stub.server.DeviceEndpoints;
import stub.server.ServerLogReader;
import stub.server.StubServer;
import talteto.iotview.com.ui.DialogConfirm;

/**
 * The README's start command: the stand-in server (and its MQTT broker) and the app in Robolectric
 * from its launcher, SplashActivity. A new user registers by code, logs in, binds the stand-in
 * camera, sees it in the device list, opens its live view and logs out; each screen reached is
 * printed with its texts. Not one of the default tests (surefire takes *Test classes):
 * `mvn -q -o test -Dtest=StartRun`. StartTest starts the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    /**
     * Robolectric's application for the current test. JUnit makes a new instance for each test
     * method, so each run gets fresh fields.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Package-private so StartTest can add and look up accounts on it.
     */
    StubServer server;
    /**
     * Read for the verification code that registration makes the server log, then closed in
     * stopServer.
     */
    private ServerLogReader serverLog;
    /**
     * False turns off both say and show, so StartTest runs silently.
     */
    private final boolean print;
    /**
     * Every activity controller launched, in launch order, so stopServer can take each one down
     * and no activity outlives the test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * JUnit needs this public no-argument constructor; run this way, each screen is printed.
     */
    public StartRun() {
        this(true);
    }

    /** Without printing, for the tests. */
    StartRun(boolean print) {
        this.print = print;
    }

    @Before
    public void startServer() throws Exception {
        // Binds the utility library to this test's application, which Robolectric makes new for
        // each test.
        Utils.init(app);
        TestRoutes.start(app);
        // what Firebase's init provider does in the app
        if (FirebaseApp.getApps(app).isEmpty()) {
            // Runs only when no default app exists yet, because initializing a second default
            // FirebaseApp throws.
            FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                    .setProjectId("iotview").setApiKey("key").build());
        }
        // Empties the user table and blocks until done, so each run starts with no stored user.
        // The work runs on the io scheduler, off the calling thread.
        MyRoom.instance().getDaoUser().deleteAllUser().subscribeOn(Schedulers.io()).blockingGet();
        server = StubServer.start(0);
        // The server's address is published for the code under test, and stopServer clears it
        // again.
        System.setProperty("iotview.server", server.address());
        serverLog = new ServerLogReader();
    }

    @After
    public void stopServer() {
        // Each screen goes through pause, stop and destroy, the reverse of what setup ran.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        NIot.release();
        serverLog.close();
        // Both properties are cleared before the server stops, so a later test in the same JVM
        // does not see this server's address.
        System.clearProperty("iotview.server");
        System.clearProperty("iotview.camera");
        server.stop();
    }

    @Test
    public void aNewUserRegistersBindsACameraWatchesItAndLogsOut() throws Exception {
        // The order matters: logIn needs the account that register created, and watch opens row 0,
        // the camera that bindACamera bound.
        RegisterAct login = start();
        MainAct main = register(login, "walker@example.com", "walk-password");
        // Logging out right after registering makes the next step a plain password login on the
        // login page.
        login = logOut(main);
        main = logIn(login, "walker@example.com", "walk-password");
        bindACamera(main, "T100", "Garden");
        watch(main, 0);
        logOut(main);
    }

    /** The app from its launcher, to the screen it opens. */
    <A extends Activity> A start(Intent... extras) {
        Intent launch = new Intent(app, SplashActivity.class);
        // The extras of each given intent are merged into the launch intent; this is how StartTest
        // passes EXTRA_START_ACT_PLAY and EXTRA_TENCENT_ID to the splash screen.
        for (Intent extra : extras) {
            launch.putExtras(extra);
        }
        // The splash screen is shown but not returned. follow waits for the activity it starts
        // next and returns that one, cast to the type the caller expects.
        show(launch(launch));
        return follow();
    }

    /** The next screen the app opened, created as Android would, and shown. */
    @SuppressWarnings("unchecked")
    <A extends Activity> A follow() {
        // Peeks first so the intent is not taken until it exists; if the app starts nothing, await
        // fails the test after 30 seconds.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The unchecked cast is only checked at the caller's assignment, so a wrong expected type
        // shows up there as a ClassCastException.
        A screen = (A) launch(shadowOf(app).getNextStartedActivity());
        // Lets posted work, such as the new screen's fragment transactions, run before its texts
        // are printed.
        idle();
        show(screen);
        return screen;
    }

    private Activity launch(Intent intent) {
        try {
            // Builds the component named in the app's own intent with that intent, and runs setup
            // through create, start, resume and visible, as Android would.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            // Kept so stopServer can tear it down.
            screens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            // A component the test classpath cannot load fails the test instead of surfacing as a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /** From the login page: the code sent by email (read from the server's log), then a password. */
    MainAct register(RegisterAct act, String email, String password) {
        // The policy dialog is a child of the current login page, tagged with RegisterAct's class
        // name. When it is absent, the flow simply goes on.
        DialogConfirm policy = (DialogConfirm) page(act, R.id.rl_register_content).getChildFragmentManager()
                .findFragmentByTag(RegisterAct.class.getName());
        if (policy != null) {
            show("policy", policy.getDialog().getWindow().getDecorView());
            click(policy.getDialog().findViewById(R.id.btn_confirm));
        }
        // Switches from the password login page to registration by code.
        click(((RegisterWithPassFragment) page(act, R.id.rl_register_content)).binding.tvRegisterWithSms);
        RegisterSmsFragment sms = page(act, R.id.rl_register_content);
        // Country values are set on the fragment directly rather than through its picker.
        sms.updateCountry("德国", "Germany", "49", "eur");
        sms.binding.accountEdit.setText(email);
        show(act);
        click(sms.binding.submitButton);
        RegisterSmsCodeFragment codePage = page(act, R.id.rl_register_content);
        // The code appears in the server log only after the submit request is handled, so this
        // waits until one is logged for this email.
        await(() -> serverLog.sentCode(email) != null);
        show(act);
        say("verify code in the server's log: " + serverLog.sentCode(email));
        codePage.binding.codeInput.setText(serverLog.sentCode(email));
        click(codePage.binding.submitButton);
        // The page changes once the server accepts the code; waiting on the fragment type keeps
        // the next lines from filling the old page.
        await(() -> page(act, R.id.rl_register_content) instanceof UserPassFragment);
        UserPassFragment passPage = page(act, R.id.rl_register_content);
        // The same password goes into both fields.
        passPage.binding.firstPasswordEdit.setText(password);
        passPage.binding.secondPasswordEdit.setText(password);
        show(act);
        click(passPage.binding.submitButton);
        return follow();
    }

    private MainAct logIn(RegisterAct act, String email, String password) {
        RegisterWithPassFragment login = page(act, R.id.rl_register_content);
        // Uses the same country values that register used for this account.
        login.setCountry("德国", "Germany", "49");
        login.binding.etRegisterPassAccount.setText(email);
        login.binding.etRegisterPass.setText(password);
        show(act);
        click(login.binding.btnRegisterPass);
        return follow();
    }

    /** The device tab's add button, Wi-Fi by the QR code that the stand-in camera reads, its name. */
    private void bindACamera(MainAct main, String tid, String name) throws Exception {
        // The device tab is found by its tag, which is its class name.
        DeviceFragment tab = (DeviceFragment) main.getSupportFragmentManager().findFragmentByTag(DeviceFragment.class.getName());
        click(tab.binding.ivEquipmentAdd);
        Activity bind = follow();
        RecyclerView ways = bind.findViewById(R.id.recycler_view);
        // Measured and laid out by hand so the list creates view holders.
        // findViewHolderForAdapterPosition returns null for rows that were never laid out.
        ways.measure(0, 0);
        ways.layout(0, 0, 1000, 1000);
        // Row 0 is the Wi-Fi way, as BindActivityTest's first-step test checks.
        click(ways.findViewHolderForAdapterPosition(0).itemView);
        BindSecondFragment wifi = page(bind, R.id.rl_bind_content);
        wifi.binding.etSsid.setText("home");
        wifi.binding.etPwd.setText("home-pass");
        show(bind);
        click(wifi.binding.btnNext);
        // Chooses the QR picture way, which puts a code with the Wi-Fi just entered into iv_qr.
        click(bind.findViewById(R.id.tv_qr_img));
        show(bind);
        StubCamera camera = new StubCamera(server.address(), tid, "P1", "100200", "J1C1P0");
        // scan reads the displayed bitmap; afterwards camera.wifiName holds the network it
        // decoded.
        camera.scan(((BitmapDrawable) ((ImageView) bind.findViewById(R.id.iv_qr)).getDrawable()).getBitmap());
        say("the camera " + tid + " read the code: Wi-Fi " + camera.wifiName);
        click(bind.findViewById(R.id.btn_next));
        // getView stays null until the dialog fragment has created its view, so both conditions
        // are polled before the name is typed.
        await(() -> nameDialog(bind) != null && nameDialog(bind).getView() != null);
        ((EditText) nameDialog(bind).getView().findViewById(R.id.et_input)).setText(name);
        show("name", nameDialog(bind).getView());
        click(nameDialog(bind).getView().findViewById(R.id.btn_confirm));
        // Confirming the name finishes the bind activity.
        await(bind::isFinishing);
        say("the camera " + tid + " joins the Wi-Fi network and reports itself online");
        // Posts an online report for this tid through the server's device endpoints, with online
        // set to 1.
        server.area(DeviceEndpoints.class).report(tid, JsonParser.parseString("{\"online\":1,\"_sys_xp2p_info\":\"XP2P-" + tid + "\"}").getAsJsonObject());
        // The two activities were built separately, so the bind activity's result code and intent
        // are handed to MainAct's result callback by hand.
        shadowOf(main).receiveResult(new Intent(main, bind.getClass()), shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        // Needs both the data and a laid-out row, because watch clicks the view holder at row 0.
        await(() -> ((DeviceAdapter) ownDevices(main).getAdapter()).getData().size() == 1
                && ownDevices(main).findViewHolderForAdapterPosition(0) != null);
        show(main);
    }

    private static DialogFragment nameDialog(Activity bind) {
        Fragment step = page(bind, R.id.rl_bind_content);
        // Returns null while the nav host has no primary fragment, so await can poll before the
        // page exists. The dialog is tagged with BindQRImgFifthFragment's class name.
        return step == null ? null : (DialogFragment) step.getChildFragmentManager().findFragmentByTag(BindQRImgFifthFragment.class.getName());
    }

    /** The device tab's own devices. */
    private static RecyclerView ownDevices(MainAct main) {
        DeviceFragment tab = (DeviceFragment) main.getSupportFragmentManager().findFragmentByTag(DeviceFragment.class.getName());
        // The first page of the device tab's ViewPager, reached through DeviceRoleAdapter, holds
        // the list of own devices.
        return ((DeviceRoleAdapter) tab.binding.vpEquipment.getAdapter()).getFirstFragment().binding.recycler;
    }

    /** A row of the device list, to its live picture. */
    private void watch(MainAct main, int row) {
        click(ownDevices(main).findViewHolderForAdapterPosition(row).itemView);
        StreamAct live = follow();
        // Live means the player reports live playing and the loading overlay is gone.
        await(() -> live.getNPlayer().isLivePlaying() && live.binding.tvFakeLoading.getVisibility() == View.GONE);
        show(live);
        // Finishing returns to MainAct for logOut; the controller is still destroyed in
        // stopServer.
        live.finish();
    }

    /** The mine tab's logout, to the login page. */
    private RegisterAct logOut(MainAct main) {
        // Tab index 2 is the mine tab, which holds MyFragment.
        main.binding.tabLayout.getTabAt(2).select();
        // Lets the tab switch add MyFragment before it is looked up by tag.
        idle();
        show(main);
        click(((MyFragment) main.getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName())).binding.tvMyLogout);
        return follow();
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F page(Activity act, int host) {
        // host is the container id of a NavHostFragment. The current page is the primary
        // navigation fragment of that host's child manager.
        Fragment nav = ((androidx.fragment.app.FragmentActivity) act).getSupportFragmentManager().findFragmentById(host);
        // Returns null before any page has been set as primary.
        return (F) ((NavHostFragment) nav).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static void idle() {
        // Runs main-looper tasks that fall due within the next 100 ms of Robolectric's clock, so
        // delayed posts also advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void await(BooleanSupplier done) {
        // Bounded by wall-clock time because work off the main looper, such as io-scheduler tasks,
        // moves in real time; each round idles the looper, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more after the loop, so a timeout fails the test instead of letting it go
        // on.
        assertTrue(done.getAsBoolean());
    }

    private static void click(View view) {
        // performClick runs the listener at once; the idle then drains the work it posted, such as
        // navigation.
        view.performClick();
        idle();
    }

    private void say(String line) {
        if (print) {
            // Test narration lines start with --, while screen dumps start with ==.
            System.out.println("-- " + line);
        }
    }

    private void show(Activity screen) {
        show(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
    }

    /** The screen's name and the texts it shows. */
    private void show(String screen, View root) {
        // The view tree is walked only when printing.
        if (print) {
            List<String> texts = new ArrayList<>();
            texts(root, texts);
            System.out.println("== " + screen + ": " + String.join(" | ", texts));
        }
    }

    private static void texts(View view, List<String> texts) {
        // A view that is not visible is skipped with its whole subtree, so hidden pages print
        // nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and newlines become spaces so each screen prints on one line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            // Depth-first, in child order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

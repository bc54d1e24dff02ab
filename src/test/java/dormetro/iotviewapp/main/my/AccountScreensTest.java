/*
 * Tests the account pages reached from the settings under Robolectric against a StubServer: the
 * about page, deleting the account, changing the password, and the web page that manages a
 * device's shares. Before each test, signedIn starts the routes, the server, a reader of the
 * server's log and one account signed in by token; stopServer closes them afterwards. Both
 * code-gated flows go through verify-code pages hosted in a navigation host. There, page finds the
 * current fragment and sentCode reads the code the server logged, and each flow first enters a
 * wrong code to see it refused. The shares page is driven as its script would drive it, calling
 * into the app through bridge and reading the app's replies through pageCall.
 */
package dormetro.iotviewapp.main.my;

import static libp.camera.tool.TestLooper.await;
import static libp.camera.tool.TestLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.my.activity.AboutVerAct;
import dormetro.iotviewapp.main.my.activity.UnRegisterAct;
import dormetro.iotviewapp.main.my.activity.UserPassAct;
import dormetro.iotviewapp.main.my.activity.webview.WebDeviceSharesAct;
import dormetro.iotviewapp.main.my.fragment.PassUserFragment;
import dormetro.iotviewapp.main.my.fragment.UnRegisterFragment;
import dormetro.iotviewapp.main.verify.VerifyCodeFragment;
import dormetro.iotviewapp.register.activity.RegisterAct;
import libp.camera.data.MyRoom;
import libp.camera.data.data.Device;
import libp.camera.data.data.User;
import libp.camera.data.data.UserDevice;
import libp.camera.http.UtilHttp;
import libp.camera.tool.TestRoutes;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilGson;
import stub.server.Account;
import stub.server.DeviceEndpoints;
import stub.server.ServerLogReader;
import stub.server.ShareEndpoints;
import stub.server.StubServer;

/** The account screens of the settings against the stand-in server, as a person uses them. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ServerLogReader serverLog;
    private Account account;

    @Before
    public void signedIn() throws Exception {
        Utils.init(app);
        TestRoutes.start(app);
        server = StubServer.start(0);
        System.setProperty("iotview.server", server.address());
        // sentCode reads through this reader, and stopServer closes it first.
        serverLog = new ServerLogReader();
        account = server.addAccount();
        account.token = "token-10";
        UtilHttp.getInstance().setUserToken(account.token);
    }

    @After
    public void stopServer() {
        serverLog.close();
        System.clearProperty("iotview.server");
        server.stop();
    }

    @Test
    public void aboutShowsTheAppsVersion() {
        AboutVerAct act = Robolectric.buildActivity(AboutVerAct.class).setup().get();
        assertEquals("Version 1.0", act.binding.tvVersion.getText().toString());
    }

    @Test
    public void theAccountIsDeletedWithItsCodeOnly() {
        account.phone = "13800000010";
        // The phone must be set before open, because user() copies it into the intent at that
        // moment.
        UnRegisterAct act = open(UnRegisterAct.class, "UnRegister");
        // The user is stored on an io thread and the test blocks until it is done, so the deletion
        // later has a stored user to remove.
        MyRoom.instance().getDaoUser().insertUser(user()).subscribeOn(Schedulers.io()).blockingGet();
        UnRegisterFragment warning = page(act, R.id.rl_unregister);
        // The next button stays off until the agreement box is ticked.
        assertFalse(warning.binding.btnUnregisterNext.isEnabled());
        warning.binding.cbUnregisterAgree.setChecked(true);
        warning.binding.btnUnregisterNext.performClick();
        idle();

        VerifyCodeFragment codePage = page(act, R.id.rl_unregister);
        String code = sentCode("13800000010");
        // Picks whichever of 123456 and 654321 differs from the real code, so this entry is always
        // wrong: a sent 123456 gives 654321, and any other code gives 123456.
        codePage.binding.vfVerifyCode.setText(code.equals("123456") ? "654321" : "123456");
        // The refusal, http_code_4012_13, leaves the account on the server.
        await(() -> app.getString(R.string.http_code_4012_13).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.findAccount("13800000010"));

        codePage.binding.vfVerifyCode.setText(code);
        // Peeks first so the wait does not consume the started intent that the next line takes.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(RegisterAct.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK means the login page replaces every screen left over from the
        // deleted account.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(server.findAccount("13800000010"));
        // A login by the deleted phone now gets -4019 from the server.
        assertEquals(-4019, UtilHttp.getInstance().getApi()
                .loginWithPhone(UtilAes.encrypt("13800000010"), UtilAes.encrypt("")).blockingFirst().code);
        // the stored user goes as at logout, so the next start has none to log in by token
        await(() -> MyRoom.instance().getDaoUser().querySingleUser().onErrorReturnItem(new User()).subscribeOn(Schedulers.io()).blockingGet().id == 0);
    }

    @Test
    public void thePasswordIsChangedWithACode() {
        account.email = "someone@example.com";
        // With no jump extra, this page starts on its code step, and the code goes to the
        // account's email.
        UserPassAct act = open(UserPassAct.class, null);
        VerifyCodeFragment codePage = page(act, R.id.rl_user_pass);
        String code = sentCode("someone@example.com");
        // The wrong code is accepted on the page and the flow moves on to the password page; the
        // server checks the code only when the new password is sent.
        codePage.binding.vfVerifyCode.setText(code.equals("123456") ? "654321" : "123456");
        idle();

        PassUserFragment passPage = page(act, R.id.rl_user_pass);
        passPage.binding.etPassUserNew.setText("new-password");
        // Mismatched entries are caught on the page itself, so the toast is checked at once
        // without waiting for the server.
        passPage.binding.etPassUserAgain.setText("new-passw0rd");
        passPage.binding.btnPassUserConfirm.performClick();
        assertEquals(app.getString(R.string.change_pass_double_dont_match), ShadowToast.getTextOfLatestToast());

        passPage.binding.etPassUserAgain.setText("new-password");
        passPage.binding.btnPassUserConfirm.performClick();
        // Matching entries reach the server, which refuses the wrong code entered earlier.
        await(() -> app.getString(R.string.http_code_4012_13).equals(ShadowToast.getTextOfLatestToast()));

        // back to the code page, which waits for the code to be corrected
        act.onBackPressed();
        idle();
        codePage = page(act, R.id.rl_user_pass);
        // The code input comes back empty, so the right code must be typed in full.
        assertEquals("", codePage.binding.vfVerifyCode.getResult());
        codePage.binding.vfVerifyCode.setText(code);
        idle();
        passPage = page(act, R.id.rl_user_pass);
        passPage.binding.etPassUserNew.setText("new-password");
        passPage.binding.etPassUserAgain.setText("new-password");
        passPage.binding.btnPassUserConfirm.performClick();
        // Success closes the page with a toast, and the new password then works for an email login
        // with code 0.
        await(act::isFinishing);
        assertEquals(app.getString(R.string.register_set_pass_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, UtilHttp.getInstance().getApi()
                .loginWithEmail(UtilAes.encrypt("someone@example.com"), UtilAes.encrypt("new-password")).blockingFirst().code);
    }

    @Test
    public void theSharesPageListsChangesAndRemovesTheShares() throws Exception {
        account.phone = "13800000010";
        // The device belongs to the signed-in account, whose phone is set first.
        DeviceEndpoints.Device garden = server.area(DeviceEndpoints.class).addDevice(account, "tid-10", "product-10", "10010");
        Account guest = server.addAccount();
        guest.email = "guest@example.com";
        // A second guest known only by phone, so the list holds one share made by email and one
        // made by phone.
        server.addAccount().phone = "13800000011";
        // These rights have ptz 0, so the later change of ptz to 1 for a single guest can be told
        // apart.
        String noPtz = "{\"sd_play\":1,\"cloud_play\":1,\"ptz\":0,\"talk\":0,\"push\":1,\"setting\":0}";
        for (String login : new String[]{"guest@example.com", "13800000011"}) {
            Map<String, String> share = Map.of("did", String.valueOf(garden.id), "account", login, "devName", "Garden", "authConfig", noPtz);
            // Shares are made through the app's API with the JSON encrypted by UtilAes and
            // wrapped, and each call must return code 0.
            assertEquals(0, UtilHttp.getInstance().getApi().shareDevice(UtilHttp.getInstance()
                    .wrapData(UtilAes.encrypt(UtilGson.toJson(share)))).blockingFirst().code);
        }
        UserDevice own = new UserDevice();
        own.device = new Device();
        own.device.setId(garden.id);
        own.device.setDevName("Garden");
        // The device list, the account and the page's asset URL all reach the page through the
        // intent.
        Intent intent = new Intent(app, WebDeviceSharesAct.class).putExtra("EXTRA_USER_ID", account.id)
                .putExtra("EXTRA_DEVICE_LIST", new ArrayList<>(List.of(own)))
                .putExtra("EXTRA_ATC_WEB_URL", "file:///android_asset/html/deviceshares.html");
        WebDeviceSharesAct act = Robolectric.buildActivity(WebDeviceSharesAct.class, intent).setup().get();
        ShadowWebView page = shadowOf(act.binding.webView);
        assertEquals("file:///android_asset/html/deviceshares.html", page.getLastLoadedUrl());
        // getDeviceList returns its JSON directly to the caller, and that JSON must name the
        // device.
        assertTrue(bridge(act, "getDeviceList").contains("\"deviceName\":\"Garden\""));

        // requestShareList answers later by calling the page's shareList function. The shares come
        // in the order they were made, with the email guest first.
        bridge(act, "requestShareList", "{\"did\":" + garden.id + ",\"devName\":\"Garden\"}");
        JsonArray shares = pageCall(page, "shareList").getAsJsonObject().getAsJsonArray("data");
        assertEquals(2, shares.size());
        JsonObject guestShare = shares.get(0).getAsJsonObject();
        assertEquals("guest@example.com", guestShare.getAsJsonObject("user").get("email").getAsString());
        assertEquals("13800000011", shares.get(1).getAsJsonObject().getAsJsonObject("user").get("phone").getAsString());

        JsonObject change = new JsonObject();
        change.addProperty("uid", guest.id);
        change.addProperty("authConfig", noPtz.replace("\"ptz\":0", "\"ptz\":1"));
        // The change goes to the server, and the app then loads a javascript: URL telling the page
        // it is done, which is what the wait watches for.
        bridge(act, "confirmAuthConfigAction", change.toString());
        await(() -> "javascript:onUpdateAuthConfig()".equals(page.getLastLoadedUrl()));
        List<ShareEndpoints.Share> kept = server.area(ShareEndpoints.class).shares;
        assertEquals(1, kept.get(0).authConfig.get("ptz").getAsInt());
        // Only the guest's share changed; the phone guest keeps ptz 0.
        assertEquals(0, kept.get(1).authConfig.get("ptz").getAsInt());
        // the page reads the changed rights back
        bridge(act, "loadAuthConfig", "{\"uid\":" + guest.id + "}");
        assertEquals(1, pageCall(page, "onLoadedAuthConfig").getAsJsonObject().getAsJsonObject("authConfig").get("ptz").getAsInt());

        // Unsharing sends back the share object as the page listed it. The app echoes it to
        // unShareAction, and the server keeps only the phone guest's share.
        bridge(act, "unshareAction", guestShare.toString());
        assertEquals("guest@example.com", pageCall(page, "unShareAction").getAsJsonObject().getAsJsonObject("user").get("email").getAsString());
        assertEquals(1, kept.size());
        assertEquals("13800000011", kept.get(0).guest.phone);
    }

    /** The screen as the settings open it, for the signed-in account. */
    private <A extends Activity> A open(Class<A> screen, String jump) {
        // A null jump is put as a null extra, which is how thePasswordIsChangedWithACode uses it.
        Intent intent = new Intent(app, screen).putExtra("EXTRA_USER", user()).putExtra("EXTRA_VERIFY_CODE_JUMP", jump);
        A act = Robolectric.buildActivity(screen, intent).setup().get();
        // Idles so the navigation host has placed its first page before the test reads it.
        idle();
        return act;
    }

    /** The signed-in account's user, as the login pages store it. */
    private User user() {
        // Copies the account's fields as they are at the moment of the call, so tests set phone or
        // email before calling open.
        User user = new User();
        user.id = account.id;
        user.phone = account.phone;
        user.email = account.email;
        user.token = account.token;
        return user;
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F page(FragmentActivity act, int host) {
        Fragment navHost = act.getSupportFragmentManager().findFragmentById(host);
        // The container with that id holds the navigation host, and the page it is showing is the
        // primary navigation fragment of its child manager. The cast is unchecked, so a wrong
        // expected type fails only where the result is used.
        return (F) navHost.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** What the page asks the app for through its bridge injectedAndroid (a page's script would). */
    private static String bridge(WebDeviceSharesAct act, String function, String... argument) throws Exception {
        // The object the page's WebView registered under injectedAndroid, obtained through the
        // shadow.
        Object bridge = shadowOf(act.binding.webView).getJavascriptInterface("injectedAndroid");
        // No argument selects the no-argument method; otherwise the method taking one String is
        // used, and callers pass at most one argument.
        Method method = argument.length == 0 ? bridge.getClass().getMethod(function) : bridge.getClass().getMethod(function, String.class);
        method.setAccessible(true);
        // The cast to Object[] spreads the arguments into the call instead of passing the array as
        // a single value; a void method yields null.
        return (String) method.invoke(bridge, (Object[]) argument);
    }

    /** The JSON the app hands to the page's function, once it has called it. */
    private static JsonElement pageCall(ShadowWebView page, String function) {
        // String.valueOf turns a null, seen before any script has run, into text that fails the
        // check, so the wait keeps polling.
        await(() -> String.valueOf(page.getLastEvaluatedJavascript()).startsWith(function + "("));
        String call = page.getLastEvaluatedJavascript();
        // Strips the function name, its opening bracket and the closing one, then reads what is
        // left as a JSON string literal and parses that string's content. For shareList with a
        // quoted object inside, the inner text is a quoted string which, once unquoted, is the
        // object with its data array.
        return JsonParser.parseString(JsonParser.parseString(call.substring(function.length() + 1, call.length() - 1)).getAsString());
    }

    /** The code the server wrote to its log for that account, as its owner would read it. */
    private String sentCode(String login) {
        // Waits until the server has logged a code for that login, then reads it a second time to
        // return it.
        await(() -> serverLog.sentCode(login) != null);
        return serverLog.sentCode(login);
    }
}

/*
 * Drives RegisterAct under Robolectric against a local StubServer, typing into fragment bindings
 * and tapping as a user would. Accounts that the tests log into are made beforehand through
 * HttpApi in signUp. Both signUp and the code page use the verification code that ServerLogReader
 * finds in the server's log. Results are judged from outside the screens: the intent started for
 * MainAct and its EXTRA_USER, the latest toast, the ComWebAct intents and the server's log. page()
 * follows whichever fragment the navigation host shows, so each step idles before reading the page
 * it expects.
 */
package dormetro.iotviewapp.register;

import static libp.camera.tool.TestLooper.await;
import static libp.camera.tool.TestLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dormetro.iotviewapp.main.MainAct;
import dormetro.iotviewapp.register.activity.RegisterAct;
import dormetro.iotviewapp.register.fragment.RegisterSmsCodeFragment;
import dormetro.iotviewapp.register.fragment.RegisterSmsFragment;
import dormetro.iotviewapp.register.fragment.RegisterWithPassFragment;
import dormetro.iotviewapp.register.fragment.UserPassFragment;
import libp.camera.data.data.User;
import libp.camera.http.HttpApi;
import libp.camera.http.HttpBody;
import libp.camera.http.UtilHttp;
import libp.camera.tool.TestRoutes;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilGson;
import libp.camera.tool.UtilSharedPre;
import libp.camera.ui.country.IndexableLayout;
import stub.server.ServerLogReader;
import stub.server.StubServer;
import talteto.iotview.com.ComWebAct;
import talteto.iotview.com.ui.DialogConfirm;

/** The register screens against the stand-in server, as a person uses them. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActTest {

    private Application app;
    private StubServer server;
    /**
     * Reads the server's log for the codes sent and the requests made; closed in stopServer.
     */
    private ServerLogReader serverLog;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        // Cleared so that a preference saved earlier, POLICY_CHECK included, can't change how the
        // screen opens.
        SPUtils.getInstance().clear();
        server = StubServer.start(0);
        // Published before any screen or API call is made, and cleared in stopServer.
        System.setProperty("iotview.server", server.address());
        serverLog = new ServerLogReader();
        TestRoutes.start(app);
    }

    @After
    public void stopServer() {
        serverLog.close();
        System.clearProperty("iotview.server");
        server.stop();
    }

    @Test
    public void logInByPhoneWithAPassword() {
        signUp("13800000002", "right-password");
        RegisterAct act = open(true);
        RegisterWithPassFragment login = page(act);
        // The country is chosen before the account is typed, since a change of country can clear
        // the account field (see aCountryIsChosenFromTheDialog).
        chooseCountry(act, "China");
        login.binding.etRegisterPassAccount.setText("13800000002");

        // short12 has seven characters, so the screen refuses it with change_pass_least_8 itself,
        // and the log shows no GET v1/user/user request.
        login.binding.etRegisterPass.setText("short12");
        login.binding.btnRegisterPass.performClick();
        assertEquals(app.getString(R.string.change_pass_least_8), ShadowToast.getTextOfLatestToast());
        assertFalse(serverLog.text().contains("GET v1/user/user"));

        // A wrong password reaches the server, whose answer is shown as http_code_4019; the screen
        // stays open.
        login.binding.etRegisterPass.setText("wrong-password");
        login.binding.btnRegisterPass.performClick();
        await(() -> app.getString(R.string.http_code_4019).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());

        login.binding.etRegisterPass.setText("right-password");
        // The right password leads to MainAct with this phone's user, and RegisterAct finishes.
        login.binding.btnRegisterPass.performClick();
        assertEquals("13800000002", mainRouteUser().getPhone());
        assertTrue(act.isFinishing());
    }

    @Test
    public void logInByEmailWithAPassword() {
        signUp("someone@example.com", "right-password");
        RegisterAct act = open(true);
        RegisterWithPassFragment login = page(act);
        // Germany is chosen before the email is typed; the check reads the email of the user
        // handed over.
        chooseCountry(act, "Germany");
        login.binding.etRegisterPassAccount.setText("someone@example.com");
        login.binding.etRegisterPass.setText("right-password");
        login.binding.btnRegisterPass.performClick();
        assertEquals("someone@example.com", mainRouteUser().getEmail());
    }

    @Test
    public void aCountryIsChosenFromTheDialog() {
        RegisterAct act = open(true);
        RegisterWithPassFragment login = page(act);
        login.binding.etRegisterPassAccount.setText("13800000002");

        // Choosing Germany after typing a phone number must close the dialog, show the name and
        // select dial code 49. It must also clear the number and switch the hint to the email
        // hint.
        chooseCountry(act, "Germany");

        assertFalse(act.getCountryDialog().isAdded());
        assertEquals("Germany", login.binding.etRegisterPassCountry.getText().toString());
        assertEquals("49", act.getCountryDialog().getSelectedCountry().getDialCode());
        // a phone number is no account in an email country
        assertEquals("", login.binding.etRegisterPassAccount.getText().toString());
        assertEquals(app.getString(R.string.register_email_hint), login.binding.etRegisterPassAccount.getHint().toString());
    }

    @Test
    public void registerByCodeThenSetAPassword() {
        RegisterAct act = open(true);
        RegisterWithPassFragment login = page(act);
        login.binding.etRegisterPassAccount.setText("13800000003");
        // The SMS link replaces the login page with RegisterSmsFragment, which must carry over the
        // typed number.
        login.binding.tvRegisterWithSms.performClick();
        idle();

        RegisterSmsFragment sms = page(act);
        assertEquals("13800000003", sms.binding.accountEdit.getText().toString());
        chooseCountry(act, "China");
        sms.binding.submitButton.performClick();
        idle();

        RegisterSmsCodeFragment codePage = page(act);
        // The code is read from the server's log, as the owner of the number would read it from
        // the message.
        String code = sentCode("13800000003");
        // Resend must be disabled once a code is out, and a code in the field must enable submit.
        await(() -> !codePage.binding.resendText.isEnabled());
        codePage.binding.codeInput.setText(code);
        assertTrue(codePage.binding.submitButton.isEnabled());
        codePage.binding.submitButton.performClick();
        // The wait lasts until the password page is current; page(act) infers Fragment here, so no
        // cast can fail while waiting.
        await(() -> page(act) instanceof UserPassFragment);

        UserPassFragment passPage = page(act);
        passPage.binding.firstPasswordEdit.setText("new-password");
        passPage.binding.secondPasswordEdit.setText("new-password");
        passPage.binding.submitButton.performClick();
        assertEquals("13800000003", mainRouteUser().getPhone());
        assertEquals(app.getString(R.string.register_set_pass_success), ShadowToast.getTextOfLatestToast());
        // A direct login with the new password must answer code 0. This shows the password was
        // stored on the server, not only accepted by the screen.
        assertEquals(0, UtilHttp.getInstance().getApi()
                .loginWithPhone(UtilAes.encrypt("13800000003"), UtilAes.encrypt("new-password")).blockingFirst().code);
    }

    @Test
    public void thePolicyDialogAndTheTermsPagesOpen() {
        // With the terms never accepted, the login page shows the policy dialog, a DialogConfirm
        // in its child manager tagged with RegisterAct's class name.
        RegisterAct act = open(false);
        RegisterWithPassFragment login = page(act);
        DialogConfirm policy = (DialogConfirm) login.getChildFragmentManager().findFragmentByTag(RegisterAct.class.getName());
        assertNotNull(policy);
        assertTrue(policy.getDialog().isShowing());

        // Each link opens ComWebAct on a local asset page. The dialog's link is used before
        // confirming, and the one under the login form after.
        clickLink(policy.getDialog().findViewById(R.id.tv_message), "Terms of Service");
        assertWebPage("file:///android_asset/html/termsofservice.html");

        // Confirming must tick the rules box and set the static RegisterAct.policyChecked.
        policy.getDialog().findViewById(R.id.btn_confirm).performClick();
        idle();
        assertTrue(login.binding.cbRegisterRule.isChecked());
        assertTrue(RegisterAct.policyChecked);

        clickLink(login.binding.tvRegisterRule, "Privacy Policy");
        assertWebPage("file:///android_asset/html/privacy.html");
    }

    /** The screen, with the terms accepted before (POLICY_CHECK) or not. */
    private RegisterAct open(boolean policyAccepted) {
        // POLICY_CHECK is written before the activity is built, so it is in place when RegisterAct
        // is created; idle() runs the work posted during setup.
        UtilSharedPre.putBoolean("POLICY_CHECK", policyAccepted);
        RegisterAct act = Robolectric.buildActivity(RegisterAct.class).setup().get();
        idle();
        return act;
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F page(RegisterAct act) {
        // The content area holds a host fragment, and the page on screen is its child manager's
        // primary navigation fragment. The cast is unchecked, so a page of another type fails with
        // ClassCastException at the caller's assignment.
        Fragment host = act.getSupportFragmentManager().findFragmentById(R.id.rl_register_content);
        return (F) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Opens the country dialog and taps the row of that (English) name. */
    private void chooseCountry(RegisterAct act, String name) {
        act.showCountryDialog();
        idle();
        IndexableLayout list = act.getCountryDialog().getDialog().findViewById(R.id.country_list);
        // The rows are the first child of IndexableLayout. An exact 1080 by 100000 layout makes
        // the list tall enough that rows far down the list are laid out too and can be found among
        // its children.
        RecyclerView rows = (RecyclerView) list.getChildAt(0);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 100000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows without a tv_country_name view are skipped. The first row whose text equals
            // name is tapped, and a name that is not found fails the test.
            TextView country = rows.getChildAt(i).findViewById(R.id.tv_country_name);
            if (country != null && country.getText().toString().equals(name)) {
                rows.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(name + " is not in the list");
    }

    private static void clickLink(TextView text, String words) {
        // Finds the first place the words occur and calls onClick on the first ClickableSpan
        // covering its first character, as a tap on that text would.
        Spanned spanned = (Spanned) text.getText();
        int at = spanned.toString().indexOf(words);
        spanned.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
    }

    private void assertWebPage(String url) {
        // getNextStartedActivity takes the intent off the queue, so successive checks see
        // successive starts.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ComWebAct.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("EXTRA_ATC_WEB_URL"));
    }

    /** The user handed to the main route, once it is opened. */
    private User mainRouteUser() {
        // peek waits without taking the intent; getNextStartedActivity then takes it, so a second
        // call needs a second start.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), main.getComponent().getClassName());
        return (User) main.getSerializableExtra("EXTRA_USER");
    }

    /** An account with a password, made through the server's API. */
    private void signUp(String account, String password) {
        HttpApi api = UtilHttp.getInstance().getApi();
        // Any account without @ counts as a phone number, and its code is requested with country
        // +86.
        boolean phone = !account.contains("@");
        if (phone) {
            api.sendPhoneCode(data("country", "+86", "phone", account)).blockingFirst();
        } else {
            api.sendEmailCode(data("email", account)).blockingFirst();
        }
        // The code sent above is read from the log and used to log in by code. The reply's data is
        // AES-encrypted JSON holding the new user's token and id.
        String code = sentCode(account);
        Map<String, String> login = phone ? data("phone", account, "verify", code) : data("email", account, "verify", code);
        HttpBody body = (phone ? api.loginByPhoneCode(login) : api.loginByEmailCode(login)).blockingFirst();
        JsonObject user = JsonParser.parseString(UtilAes.decrypt(body.data)).getAsJsonObject();
        // setPassword needs the user's token, and each argument is AES-encrypted; code 0 means the
        // password is set.
        UtilHttp.getInstance().setUserToken(user.get("token").getAsString());
        assertEquals(0, api.setPassword(UtilAes.encrypt(user.get("id").getAsString()), UtilAes.encrypt(account),
                UtilAes.encrypt(code), UtilAes.encrypt(password)).blockingFirst().code);
        // The token is replaced afterwards so the screens under test don't start with this
        // account's token.
        UtilHttp.getInstance().setUserToken("");
    }

    private static Map<String, String> data(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        // Keys and values alternate, e.g. data("phone", p, "verify", c) gives {phone=p, verify=c},
        // and an odd count fails at i + 1. The map is turned into JSON, AES-encrypted and wrapped
        // by wrapData as a request body.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return UtilHttp.getInstance().wrapData(UtilAes.encrypt(UtilGson.toJson(map)));
    }

    /** The code the server wrote to its log for that account, as its owner would read it. */
    private String sentCode(String account) {
        // Polls until the log holds a code for the account, then reads it again to return it.
        await(() -> serverLog.sentCode(account) != null);
        return serverLog.sentCode(account);
    }
}

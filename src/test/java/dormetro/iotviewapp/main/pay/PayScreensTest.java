/*
 * Drives the cloud-purchase, 4G data, purchase-history and share-message web screens under
 * Robolectric against a StubServer and the PayPalClient test hooks (approveNext). Robolectric runs
 * no page JavaScript, so each step plays the page's side by hand. bridge calls the injectedAndroid
 * object the app registers, and pageCall reads back what the app evaluated in the page. Both first
 * check that the page's HTML in stubs/stub/server/h5 really contains that call or function.
 * ScriptsShadow, installed through @Config, records every evaluateJavascript so pageCall can
 * search the whole history. Each test starts from signedIn: one account holding the device
 * "Garden", whose token is set on UtilHttp.
 */
package dormetro.iotviewapp.main.pay;

import static libp.camera.tool.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.blankj.utilcode.util.Utils;
import com.braintreepayments.api.PayPalClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.my.activity.webview.WebPurchHistoryAct;
import dormetro.iotviewapp.main.my.activity.webview.WebShareEventsAct;
import dormetro.iotviewapp.main.pay.activity.PayFreeResAct;
import dormetro.iotviewapp.main.pay.activity.PayWaiResAct;
import dormetro.iotviewapp.main.pay.activity.WebPurchAct;
import libp.camera.data.data.Device;
import libp.camera.data.data.UserDevice;
import libp.camera.http.UtilHttp;
import libp.camera.tool.ListedDevices;
import libp.camera.tool.TestRoutes;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilConst;
import libp.camera.tool.UtilGson;
import libp.camera.tool.UtilLog;
import stub.server.Account;
import stub.server.DeviceEndpoints;
import stub.server.PayEndpoints;
import stub.server.ShareEndpoints;
import stub.server.SimEndpoints;
import stub.server.StubServer;
import talteto.iotview.com.ComWebAct;

/**
 * The pay and web pages against the stand-in server and the PayPal stand-in, as a person uses
 * them; the pages' scripts (the server's H5 bundle) are read for the bridge calls Robolectric
 * can't run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayScreensTest.ScriptsShadow.class)
public class PayScreensTest {

    /**
     * The body passed to toPayment, as the page would send it: package 1 at $2.99 paid by PayPal.
     * The paid test shows the server turns this package into a 30-day order.
     */
    private static final String MONTH = "{\"package\":{\"id\":1,\"newPrice\":\"$2.99\",\"packageName\":\"Cloud storage, 1 month\"},\"payWay\":\"paypal\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private PayEndpoints pay;
    private Account account;
    /**
     * The account's server-side device; tests change its name, devType or shares and read the
     * server's view of it back.
     */
    private DeviceEndpoints.Device garden;

    /** Keeps every script the app hands to its page (Robolectric keeps the last only). */
    @Implements(WebView.class)
    public static class ScriptsShadow extends ShadowWebView {
        /**
         * Filled in call order, so the last match is the newest call; pageCall relies on this when
         * a function is evaluated more than once.
         */
        final List<String> scripts = new ArrayList<>();

        /**
         * Records the script and then still delegates, so the base shadow's bookkeeping and
         * callback handling stay as they were.
         */
        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    @Before
    public void signedIn() throws Exception {
        // Utils from utilcode needs the application before app code that uses it runs.
        Utils.init(app);
        TestRoutes.start(app);
        UtilLog.enabled = true;
        server = StubServer.start(0);
        // The server address is published as a system property and cleared again in stopServer, so
        // one test's server never outlives it.
        System.setProperty("iotview.server", server.address());
        pay = server.area(PayEndpoints.class);
        account = server.addAccount();
        account.phone = "13800000016";
        account.token = "token-16";
        // Requests from the screens carry this account's token; the share test later switches it
        // to the guest.
        UtilHttp.getInstance().setUserToken(account.token);
        garden = server.area(DeviceEndpoints.class).addDevice(account, "tid-16", "product-16", "10016");
        garden.name = "Garden";
    }

    @After
    public void stopServer() {
        // Clears any approval queued with approveNext, so the first toPayment of a later test is
        // not approved by it.
        PayPalClient.approveNext(null);
        UtilLog.enabled = false;
        System.clearProperty("iotview.server");
        server.stop();
    }

    @Test
    public void theBuyPageListsTheCloudPackagesForTheDevice() throws Exception {
        WebPurchAct act = buyPage(userDevice(garden, ""));
        // The answer nests JSON: "data" is itself a JSON string, so it is parsed a second time to
        // reach the package array.
        JsonObject info = JsonParser.parseString(bridge(act, "buycloud", "getCloudPackages")).getAsJsonObject();
        assertEquals("Garden", info.get("devName").getAsString());
        JsonArray packages = JsonParser.parseString(info.get("data").getAsString()).getAsJsonArray();
        assertEquals(2, packages.size());
        assertEquals("$2.99", packages.get(0).getAsJsonObject().get("newPrice").getAsString());

        // The page's load hook only runs once progress reaches 100, which is what makes the app
        // push the current cloud info into the page.
        pageLoaded(act);
        // No order has been placed yet, so the current-cloud list the app hands the page is empty.
        assertEquals(0, json(pageCall(act, "buycloud", "loadCurrentCloudInfo")).getAsJsonArray("data").size());

        // made anew (turned, or back after the system closed it): still the device's packages
        WebPurchAct again = Robolectric.buildActivity(WebPurchAct.class, act.getIntent()).setup().recreate().get();
        // After recreate the new instance loads the same URL again; waiting for it keeps the
        // bridge call from running before setup finishes.
        await(() -> act.getIntent().getStringExtra("EXTRA_ATC_WEB_URL").equals(shadowOf(again.binding.webView).getLastLoadedUrl()));
        assertEquals("Garden", json(bridge(again, "buycloud", "getCloudPackages")).get("devName").getAsString());
    }

    @Test
    public void payingEndsUnpaidUnlessPaidAndTheResultPageSaysSo() throws Exception {
        WebPurchAct act = buyPage(userDevice(garden, ""));
        bridge(act, "buycloud", "toPayment", MONTH);
        // With no approval queued, PayPal answers with a cancel. The app only logs it under its
        // class name, so the log is the one sign to wait for.
        await(() -> ShadowLog.getLogsForTag(WebPurchAct.class.getName()).stream().anyMatch(log -> log.msg.contains("UserCanceledException")));
        // A cancelled payment opens no result page.
        assertNull(shadowOf(app).getNextStartedActivity());

        // the buyer approves in PayPal, but the gateway took no payment
        PayPalClient.approveNext("nonce-unpaid");
        // Runs the main-looper work left by the cancelled attempt before the second attempt
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bridge(act, "buycloud", "toPayment", MONTH);
        PayWaiResAct result = resultPage(PayWaiResAct.class);
        // pay_warn is the text for an approved but unpaid order. The order details stay hidden, no
        // order is stored and the device's cloud end remains 0.
        await(() -> app.getString(R.string.pay_warn).equals(result.binding.tvResult.getText().toString()));
        assertEquals(View.GONE, result.binding.layoutOrderInfo.getVisibility());
        assertTrue(pay.orders.isEmpty());
        assertEquals(0, pay.cloudEnd(garden));
    }

    @Test
    public void aPaymentShowsItsValidityAndTheDeviceGetsItsCloud() throws Exception {
        PayPalClient.approveNext("nonce-paid");
        // Makes the server take the payment for this nonce, so the same nonce approved in PayPal
        // ends in a stored order.
        pay.acceptPayment("nonce-paid");
        WebPurchAct act = buyPage(userDevice(garden, ""));
        bridge(act, "buycloud", "toPayment", MONTH);
        PayWaiResAct result = resultPage(PayWaiResAct.class);
        await(() -> app.getString(R.string.pay_success).equals(result.binding.tvResult.getText().toString()));
        PayEndpoints.Order order = pay.orders.get(0);
        // One month of cloud is 30 × 24 × 3600 = 2,592,000 seconds between the order's start and
        // end.
        assertEquals(30 * 24 * 3600, order.tEndTime - order.tStartTime);
        assertEquals(validity(order), result.binding.tvValidity.getText().toString());
        assertEquals("Garden", result.binding.tvDevName.getText().toString());

        pageLoaded(act);
        // After the page loads, the current-cloud info now carries the new order's end time.
        assertEquals(order.tEndTime, json(pageCall(act, "buycloud", "loadCurrentCloudInfo"))
                .getAsJsonArray("data").get(0).getAsJsonObject().get("tEndTime").getAsLong());
    }

    @Test
    public void theFreeTrialIsGivenOncePerDevice() throws Exception {
        // Set on the server side, so the device list reports this type for the device that is
        // opened.
        garden.devType = "J1C1P0";
        WebPurchAct act = buyPage(ListedDevices.listed(account.id, garden.tid));
        // A "free" value of 1 is what the page receives for a device whose trial is still open.
        assertEquals(1, JsonParser.parseString(bridge(act, "buycloud", "getCloudPackages")).getAsJsonObject().get("free").getAsInt());
        bridge(act, "buycloud", "getFree");
        // getFree starts the trial result screen instead of answering the page; that intent is
        // built by hand to run it.
        Intent trial = shadowOf(app).getNextStartedActivity();
        PayFreeResAct result = Robolectric.buildActivity(PayFreeResAct.class, trial).setup().get();
        await(() -> app.getString(R.string.pay_free_success).equals(result.binding.tvResult.getText().toString()));
        PayEndpoints.Order order = pay.orders.get(0);
        // The trial's length is FREE_TRIAL_DAYS days in seconds, for example 7 days would give
        // 604,800.
        assertEquals(PayEndpoints.FREE_TRIAL_DAYS * 24 * 3600, order.tEndTime - order.tStartTime);
        assertEquals(validity(order), result.binding.tvValidity.getText().toString());
        // the device list now gives the plan and no more trial
        UserDevice listed = ListedDevices.listed(account.id, garden.tid);
        assertEquals(order.tEndTime, listed.device.getLastCloudEndTime());
        assertEquals(2, listed.device.freeCloud);

        // Opening the same trial intent a second time must fail with pay_free_err and add no
        // second order.
        PayFreeResAct again = Robolectric.buildActivity(PayFreeResAct.class, trial).setup().get();
        await(() -> app.getString(R.string.pay_free_err).equals(again.binding.tvResult.getText().toString()));
        assertEquals(1, pay.orders.size());
    }

    @Test
    public void thePurchaseRecordsListTheOrders() throws Exception {
        DeviceEndpoints.Device porch = server.area(DeviceEndpoints.class).addDevice(account, "tid-17", "product-16", "10017");
        porch.name = "Porch";
        // Only Garden gets an order, so the two rows of the list differ: one with cloud info and
        // one without.
        ListedDevices.takeFreeTrial(garden.id, garden.tid);
        Intent intent = new Intent(app, WebPurchHistoryAct.class).putExtra("EXTRA_USER_ID", account.id)
                .putExtra("EXTRA_DEVICE_LIST", new ArrayList<>(List.of(userDevice(garden, ""), userDevice(porch, ""))))
                .putExtra("EXTRA_ATC_WEB_URL", "file://" + UtilConst.H5_PATH + "/souce/cloud.html");
        WebPurchHistoryAct act = open(WebPurchHistoryAct.class, intent);

        JsonArray devices = json(bridge(act, "cloud", "loadCloudList")).getAsJsonArray("data");
        assertEquals("Garden", devices.get(0).getAsJsonObject().get("deviceName").getAsString());
        // A device's "cloud" field is a JSON string of its plan, parsed again to compare the end
        // time with the trial order.
        assertEquals(pay.orders.get(0).tEndTime, json(devices.get(0).getAsJsonObject().get("cloud").getAsString()).get("tEndTime").getAsLong());
        assertFalse(devices.get(1).getAsJsonObject().has("cloud"));

        // Asking for one device's orders makes the app answer later through loadOrderList, not in
        // the bridge's return value.
        bridge(act, "cloud", "requestSingleDeviceOrderList", "{\"did\":" + garden.id + "}");
        JsonArray orders = json(pageCall(act, "cloud", "loadOrderList")).getAsJsonArray("data");
        assertEquals(1, orders.size());
        // The trial order is listed at a price of "$0".
        assertEquals("$0", orders.get(0).getAsJsonObject().get("payPrice").getAsString());

        // The title's right button switches the page to all orders, sent through loadAllOrderList.
        act.binding.tvRight.performClick();
        assertEquals(1, json(pageCall(act, "cloud", "loadAllOrderList")).getAsJsonArray("data").size());
    }

    @Test
    public void theFourGPageShowsTheSimsUsage() throws Exception {
        SimEndpoints sims = server.area(SimEndpoints.class);
        // A 1024-unit package valid for 20 more days, of which 100 are used below, leaves 1024 −
        // 100 = 924.
        sims.addPackage("89860016", 1, System.currentTimeMillis() / 1000 + 20 * 24 * 3600, 1024);
        sims.use("89860016", "2024-05-01", 100);
        UserDevice fourG = userDevice(garden, "89860016");
        // Only this device type makes buyPage open the 4G page, since buyPage sends the 4G flag
        // and the page from is4G().
        fourG.device.setDevType("J1C2P0");
        WebPurchAct act = buyPage(fourG);
        // The 4G page's packages arrive double-wrapped: the outer "data" is a string holding an
        // object that has its own "data" array.
        JsonObject plans = json(json(bridge(act, "buy4gflow", "getCloudPackages")).get("data").getAsString());
        assertEquals(924, plans.getAsJsonArray("data").get(0).getAsJsonObject().get("remainData").getAsInt());

        pageLoaded(act);
        assertEquals("89860016", pageCall(act, "buy4gflow", "loadDeviceICCID"));
        // The swiper receives two entries.
        assertEquals(2, json(pageCall(act, "buy4gflow", "loadSwiperContents")).getAsJsonArray("data").size());
        JsonObject usage = json(pageCall(act, "buy4gflow", "loadFlowUsage")).getAsJsonObject("data");
        assertEquals(100, usage.get("usedData").getAsInt());
        assertEquals(924, usage.get("remainData").getAsInt());
        JsonObject day = json(pageCall(act, "buy4gflow", "loadFlowCharts")).getAsJsonArray("data").get(0).getAsJsonObject();
        // The chart's first day is the day the usage was recorded.
        assertEquals("2024-05-01", day.get("date").getAsString());
    }

    @Test
    public void acceptingAShareMessageAddsTheDevice() throws Exception {
        DeviceEndpoints.Device porch = server.area(DeviceEndpoints.class).addDevice(account, "tid-17", "product-16", "10017");
        Account guest = server.addAccount();
        guest.email = "guest@example.com";
        guest.token = "token-guest";
        // The host shares both devices with the guest through the real API call. The body is the
        // JSON map, AES-encrypted and wrapped, and the expected code 0 marks success.
        for (DeviceEndpoints.Device device : List.of(garden, porch)) {
            Map<String, String> share = Map.of("did", String.valueOf(device.id), "account", guest.email,
                    "devName", device == garden ? "Garden" : "Porch", "authConfig", "{\"sd_play\":1}");
            assertEquals(0, UtilHttp.getInstance().getApi().shareDevice(UtilHttp.getInstance()
                    .wrapData(UtilAes.encrypt(UtilGson.toJson(share)))).blockingFirst().code);
        }
        // From here on the requests are the guest's, who sees the two share messages.
        UtilHttp.getInstance().setUserToken(guest.token);
        Intent intent = new Intent(app, WebShareEventsAct.class).putExtra("EXTRA_USER_ID", guest.id)
                .putExtra("EXTRA_ATC_WEB_URL", "file://" + UtilConst.H5_PATH + "/souce/message.html");
        WebShareEventsAct act = open(WebShareEventsAct.class, intent);
        JsonArray messages = JsonParser.parseString(json(bridge(act, "message", "getMessages")).get("data").getAsString()).getAsJsonArray();
        assertEquals(2, messages.size());
        // Each message names the host by the host account's phone.
        assertEquals("13800000016", messages.get(1).getAsJsonObject().get("host").getAsString());

        // Action 2 on the Porch message: the page then gets a status update naming Porch, and the
        // guest does not gain Porch.
        bridge(act, "message", "messageAction", "{\"action\":2,\"messageObj\":" + messages.get(1) + "}");
        assertEquals("Porch", json(pageCall(act, "message", "updateMessageStatus")).get("devName").getAsString());
        // Action 1 on the Garden message accepts it. The screen then finishes, the guest joins
        // Garden, and one accepted share remains on the server.
        bridge(act, "message", "messageAction", "{\"action\":1,\"messageObj\":" + messages.get(0) + "}");
        await(act::isFinishing);
        assertTrue(garden.accounts.contains(guest));
        assertFalse(porch.accounts.contains(guest));
        List<ShareEndpoints.Share> shares = server.area(ShareEndpoints.class).shares;
        assertEquals(1, shares.size());
        assertTrue(shares.get(0).accepted);
    }

    private static UserDevice userDevice(DeviceEndpoints.Device device, String iccid) {
        // Builds the device as the app's device list would pass it, mirroring the server device's
        // id, tid and name. The type is fixed to J1C1P0, and the iccid is set, with "" for a
        // device without a SIM.
        UserDevice userDevice = new UserDevice();
        userDevice.did = device.id;
        userDevice.device = new Device();
        userDevice.device.setId(device.id);
        userDevice.device.setTid(device.tid);
        userDevice.device.setDevName(device.name);
        userDevice.device.setDevType("J1C1P0");
        userDevice.device.setIccid(iccid);
        return userDevice;
    }

    /** The buy page as a device's cloud (or 4G) button opens it, once it loads its page. */
    private WebPurchAct buyPage(UserDevice userDevice) {
        // The 4G flag, the page name and the extras all follow is4G(), so a caller picks the cloud
        // or 4G page only through the device it passes.
        boolean is4G = userDevice.device.is4G();
        Intent intent = new Intent(app, WebPurchAct.class).putExtra("EXTRA_USER_DEVICE", userDevice)
                .putExtra("EXTRA_USER_ID", account.id).putExtra("EXTRA_ACCESSID", 16L)
                .putExtra("EXTRA_DEVICE_IS_4G", is4G ? 1 : 0)
                .putExtra("EXTRA_DEVICE_LIST", new ArrayList<>(List.of(userDevice)))
                .putExtra("EXTRA_ATC_WEB_URL", "file://" + UtilConst.H5_PATH + "/souce/" + (is4G ? "buy4gflow.html" : "buycloud.html"));
        // EXTRA_ATC_WEB_URL points at the local H5 copy under UtilConst.H5_PATH, and open waits
        // until the web view has loaded exactly that URL.
        return open(WebPurchAct.class, intent);
    }

    private static <A extends ComWebAct> A open(Class<A> screen, Intent intent) {
        A act = Robolectric.buildActivity(screen, intent).setup().get();
        // The load happens after setup, so returning without this wait would let bridge calls run
        // before the page is registered.
        await(() -> intent.getStringExtra("EXTRA_ATC_WEB_URL").equals(shadowOf(act.binding.webView).getLastLoadedUrl()));
        return act;
    }

    /** The result page the buy page opened, shown. */
    private <A extends android.app.Activity> A resultPage(Class<A> screen) {
        // The buy page starts its result screen asynchronously; peeking first avoids consuming the
        // intent before it exists.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails if the buy page opened some other screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        A page = Robolectric.buildActivity(screen, intent).setup().get();
        // Gives the result screen half a second of main-looper time to fetch and show the order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return page;
    }

    /** The page has loaded, as its web view reports it. */
    private static void pageLoaded(ComWebAct act) {
        WebChromeClient chrome = shadowOf(act.binding.webView).getWebChromeClient();
        // Progress is reported at 10 and then 100, so a screen that only reacts to completion sees
        // a real rise to 100.
        chrome.onProgressChanged(act.binding.webView, 10);
        chrome.onProgressChanged(act.binding.webView, 100);
    }

    private static String validity(PayEndpoints.Order order) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
        // Order times are Unix seconds and SimpleDateFormat takes milliseconds, hence × 1000. The
        // result has the form "start-end", with each day as yyyy.MM.dd.
        return day.format(order.tStartTime * 1000) + "-" + day.format(order.tEndTime * 1000);
    }

    /** The page's script (from the server's H5 bundle). */
    private static String script(String page) throws Exception {
        // Read from the working directory, so tests must run from the module root, where
        // stubs/stub/server/h5 resolves.
        return Files.readString(Path.of("stubs/stub/server/h5", page + ".html"));
    }

    /** What the page asks the app for through its bridge injectedAndroid, as its script does. */
    private static String bridge(ComWebAct act, String page, String function, String... argument) throws Exception {
        // The page's script must contain the same bridge call, so the test never calls a bridge
        // method the real page does not.
        assertTrue(function, script(page).contains("injectedAndroid." + function + "("));
        Object bridge = shadowOf(act.binding.webView).getJavascriptInterface("injectedAndroid");
        // With no argument, the method with no parameters is looked up; otherwise the one taking a
        // single String is used.
        Method method = argument.length == 0 ? bridge.getClass().getMethod(function) : bridge.getClass().getMethod(function, String.class);
        // The bridge object's class may not be public, so reflection has to be allowed to call it.
        method.setAccessible(true);
        return (String) method.invoke(bridge, (Object[]) argument);
    }

    /** The text the app hands to the page's function (which the page has), once it has called it. */
    private static String pageCall(ComWebAct act, String page, String function) throws Exception {
        // The page must define the function the app calls, otherwise the app's script would do
        // nothing in a real browser.
        assertTrue(function, script(page).contains("function " + function + "("));
        List<String> scripts = ((ScriptsShadow) Shadow.extract(act.binding.webView)).scripts;
        // The app's call may come on a later main-looper turn, so this waits for the first
        // matching script.
        await(() -> scripts.stream().anyMatch(s -> s.startsWith(function + "(")));
        // Takes the newest matching call, because reduce keeps the later element each time.
        String call = scripts.stream().filter(s -> s.startsWith(function + "(")).reduce((a, b) -> b).get();
        // A call has the form name("…"): cutting off the name, the "(" and the final ")" leaves a
        // JSON string literal, and parsing it undoes the escaping. For example,
        // loadOrderList("{\"data\":[]}") yields {"data":[]}.
        return JsonParser.parseString(call.substring(function.length() + 1, call.length() - 1)).getAsString();
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}

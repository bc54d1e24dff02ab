/*
 * Shows a web page of device plan packages and connects it to native PayPal payment through
 * Braintree. onCreate reads the device from intent extras and fetches a package list: SIM packages
 * keyed by ICCID when the device is flagged 4G, cloud packages otherwise. It stores the result as
 * JSON in cloudPackages and only then loads the page, which reads it back through the injected
 * bridge. When loading reaches 100%, more data is pushed into the page by named JavaScript calls.
 * The page's toPayment call records the chosen package, fetches a client token and starts
 * Braintree, whose nonce or error opens PayWaiResActivity with the gathered state.
 */
package dormetro.iotviewapp.main.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.DataCollector;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.fenrevo.iotvideo.IoTVideoSdk;
import com.fenrevo.iotvideo.messagemgr.ModelMessage;
import com.fenrevo.iotvideo.utils.rxjava.IResultListener;

import listener.CancelListener;
import listener.ErrorListener;
import listener.ThreeDSecureListener;
import listener.NonceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import subscriber.HttpSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import network.HttpClient;

import utils.JsonListUtils;
import utils.Logger;
import utils.Toast;

import dormetro.iotviewapp.main.R;

import talteto.iotview.com.ComWebActivity;
import talteto.iotview.com.databinding.ComActWebBinding;
import talteto.iotview.data.data.UserDevice;
import talteto.iotview.http.HttpBody;

import payment.PayPalListener;

import dialog.LoadingDialog;

import utils.Codec;
import utils.PrefsUtils;

public class WebPurchActivity extends ComWebActivity {

    /**
     * Identifies the device to IoTVideoSdk.readProperty and prefixes the preferences key under
     * which its ICCID is cached.
     */
    private String tencentId = "";
    /**
     * Raw JSON string last passed to toPayment, forwarded unchanged to the result screen as
     * EXTRA_RESULT_DATA.
     */
    private String resultData = "";
    private String deviceName = "";
    /**
     * Set only when the page's package object carries packageNumber, so a purchase without one
     * keeps the previous value.
     */
    private String packageNumber = "";
    /**
     * SIM ICCID, used only when device4G is 1; it comes from the intent, or else from the device
     * or the local cache in onCreate.
     */
    private String iccid = "";
    /**
     * Package price with its first character removed, e.g. "$9.99" becomes "9.99"; a PayPal
     * request is built only when it is non-empty.
     */
    private String price = "";
    private String nonce = "";
    /**
     * Filled by the setDeviceData callback given to DataCollector and forwarded as
     * EXTRA_DEVICEDATA.
     */
    private String deviceData = "";
    private long deviceId;
    private long userId;
    private long accessId;
    private long nid;
    private ArrayList<UserDevice> deviceList;
    private LoadingDialog loadingDialog;
    /**
     * A value of 1 selects the SIM path (ICCID, SIM packages, usage and renewal data); any other
     * value selects the cloud package path.
     */
    private int device4G;
    /**
     * Created on the first payment and reused afterwards; the listener fields below keep the exact
     * instances so onDestroy can remove them.
     */
    private BraintreeFragment braintreeFragment;
    private NonceListener nonceListener;
    private CancelListener cancelListener;
    private ErrorListener errorListener;
    private ThreeDSecureListener threeDSecureListener;
    /**
     * Expects its input as intent extras; most keys fall back to an empty string or zero, while
     * the device list has no default and may be null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceName = getIntent().getExtras().getString("EXTRA_DEVICE_NAME", "");
        deviceId = getIntent().getExtras().getLong("EXTRA_DEVICE_ID", 0);
        userId = getIntent().getExtras().getLong("EXTRA_USER_ID", 0);
        accessId = getIntent().getExtras().getLong("EXTRA_ACCESSID", 0);
        tencentId = getIntent().getExtras().getString("EXTRA_TENCENT_ID", "");
        int atcWebCloudFree = getIntent().getExtras().getInt("EXTRA_ATC_WEB_CLOUD_FREE", 0);
        nid = getIntent().getExtras().getLong("EXTRA_NID", 0);
        device4G = getIntent().getExtras().getInt("EXTRA_DEVICE_IS_4G", 0);
        if (device4G == 1) {
            iccid = getIntent().getExtras().getString("EXTRA_DEVICE_ICCID", "");
        }
        deviceList = (ArrayList<UserDevice>) getIntent().getExtras().getSerializable("EXTRA_DEVICE_LIST");

        // JavaScript in the page reaches WebPurchJsBridge under the global name "injectedAndroid",
        // so that name must match the page's code.
        binding.webView.addJavascriptInterface(new WebPurchJsBridge(), "injectedAndroid");

        if (device4G == 1) {
            // Shared by both ICCID sources below: it is either subscribed directly or, when the
            // ICCID must be read from the device, subscribed or finished from the readProperty
            // callback.
            HttpSubscriber<String> bestFreeSubscriber = new HttpSubscriber<String>(this, true) {
                @Override
                public void onNext(HttpBody<String> stringHttpBody) {
                    super.onNext(stringHttpBody);
                    int i = stringHttpBody.code;
                    // -401 returns before any toast or page load, unlike the other failure codes.
                    if (i == -401) {
                        return;
                    }
                    if (i == 0) { // 成功
                        if (!TextUtils.isEmpty(stringHttpBody.data)) {
                            try {
                                // The data arrives as a quoted, escaped JSON string. For
                                // "{\"code\":0,\"list\":\"[1]\"}" with its outer quotes, removing
                                // backslashes and unquoting arrays gives "{"code":0,"list":[1]}",
                                // and trimming one character from each end leaves
                                // {"code":0,"list":[1]}.
                                stringHttpBody.data = stringHttpBody.data.replace("\\", "")
                                        .replace("\"[", "[")
                                        .replace("]\"", "]");
                                stringHttpBody.data = stringHttpBody.data.substring(1, stringHttpBody.data.length() - 1);
                                JSONObject jsonObject = new JSONObject(stringHttpBody.data);
                                // The inner code is checked separately from the HTTP body code; a
                                // non-zero inner code is shown in the toast and the page is not
                                // loaded.
                                int JSONCode = jsonObject.getInt("code");
                                if (JSONCode == 0) {
                                    JSONObject json = new JSONObject();
                                    json.put("devName", deviceName);
                                    json.put("language", language);
                                    // For SIM packages the region string is taken from the
                                    // response message rather than derived from the data.
                                    json.put("region", stringHttpBody.msg);
                                    json.put("free", 0);
                                    json.put("data", stringHttpBody.data);
                                    cloudPackages = json.toString();
                                    // The page is loaded only after cloudPackages is set, so its
                                    // getCloudPackages call finds the package JSON.
                                    binding.webView.loadUrl(webUrl);
                                } else {
                                    Toast.show(String.format(Locale.ENGLISH, "%s : %d", getString(R.string.http_code_other_2), JSONCode));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.show(getString(R.string.http_code_other_2));
                            }
                        } else {
                            Toast.show(getString(R.string.http_code_other_2));
                        }
                    } else if (i == -4045) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("devName", deviceName);
                            json.put("language", language);
                            json.put("region", stringHttpBody.msg);
                            json.put("free", 0);
                            json.put("data", JsonListUtils.toJson(stringHttpBody));
                            cloudPackages = json.toString();
                            binding.webView.loadUrl(webUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else { // 失败
                        Toast.show(getString(R.string.http_code_other_2));
                    }
                }
            };
            subscriptions.add(bestFreeSubscriber);

            // 在设备端读取运营商ICCID
            if (TextUtils.isEmpty(iccid)) {
                IoTVideoSdk.getMessageMgr().readProperty(tencentId, "ProReadonly.WirelessModInfo", new IResultListener<ModelMessage>() {
                    @Override
                    public void onSuccess(ModelMessage modelMessage) {
                        try {
                            JSONObject jsonObject = new JSONObject(modelMessage.data).getJSONObject("stVal");
                            String current_ap = jsonObject.getString("current_ap");// 当前注册的AP名字
                            // The lookup goes on only when current_ap is empty; otherwise neither
                            // a request nor finish() happens here.
                            if (TextUtils.isEmpty(current_ap)) {
                                Logger.debug(WebPurchActivity.class.getName(), "readProperty iccid : " + iccid);
                                // A non-empty ICCID reported by the device replaces the cached one
                                // and is saved; an empty one falls back to the cache, so a device
                                // once seen with an ICCID still works when it later reports none.
                                String cachedIccid = PrefsUtils.getString(tencentId + "_SHARE_PRE_ICCID" , "");
                                String deviceIccid = jsonObject.getString("iccid");
                                if(!TextUtils.isEmpty(deviceIccid)){
                                    PrefsUtils.putString(tencentId + "_SHARE_PRE_ICCID", deviceIccid); // 保存在本地
                                    cachedIccid = deviceIccid;
                                }
                                iccid = cachedIccid;
                                if (!TextUtils.isEmpty(iccid)){
                                    HttpClient.getInstance().subscribe(HttpClient.getInstance().getApi().getSimPackages(Codec.encode(iccid)), bestFreeSubscriber, 1);
                                } else {
                                    // No ICCID from either source: the subscriber is finished
                                    // without any request, so no page is loaded.
                                    bestFreeSubscriber.finish();
                                }
                            }
                        } catch (Exception e) {
                            // Any parse failure, including a missing stVal or iccid key, ends the
                            // subscriber and shows the generic error toast.
                            e.printStackTrace();
                            bestFreeSubscriber.finish();
                            Toast.show(getString(R.string.http_code_other_2));
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        // SDK read failures are logged with their code and message, then end the
                        // subscriber like a parse failure.
                        Logger.error(WebPurchActivity.class.getName(), "readProperty i : " + i + " , s : " + s);
                        bestFreeSubscriber.finish();
                        Toast.show(getString(R.string.http_code_other_2));
                    }

                    @Override
                    public void onStart() {

                    }
                });
            } else {
                // An ICCID passed in the intent skips the device read entirely.
                HttpClient.getInstance().subscribe(HttpClient.getInstance().getApi().getSimPackages(Codec.encode(iccid)), bestFreeSubscriber, 1);
            }
        } else {
            HttpSubscriber<String> packageSubscriber = new HttpSubscriber<String>(this, true) {
                @Override
                public void onNext(HttpBody<String> stringHttpBody) {
                    super.onNext(stringHttpBody);
                    int i = stringHttpBody.code;
                    if (i == -401) {
                        return;
                    }
                    if (i == 0) { // 成功
                        if (!TextUtils.isEmpty(stringHttpBody.data)) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("devName", deviceName);
                                json.put("data", stringHttpBody.data);
                                json.put("language", language);
                                // Region is inferred from the data text: any "$" character gives
                                // "EN", e.g. a price "$4.99" anywhere in the list, otherwise "CN".
                                json.put("region", ((stringHttpBody.data.contains("$")) ? "EN" : "CN"));
                                // Only the cloud path uses the free flag from
                                // EXTRA_ATC_WEB_CLOUD_FREE; the SIM path always sends 0.
                                json.put("free", atcWebCloudFree);
                                cloudPackages = json.toString();
                                binding.webView.loadUrl(webUrl);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.show(getString(R.string.http_code_other_2));
                    }
                }
            };
            subscriptions.add(packageSubscriber);

            HttpClient.getInstance().subscribe(HttpClient.getInstance().getApi().getCloudPackages(Codec.encode("0")), packageSubscriber, 1);
        }

        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress callbacks can arrive after the activity released its binding, so they
                // return early then.
                if (binding == null) { // 页面已经销毁
                    return;
                }

                if (newProgress != 100) {
                    if (binding.progressBar.getVisibility() == View.GONE) {
                        binding.progressBar.setVisibility(View.VISIBLE);
                    }
                    binding.progressBar.setProgress(newProgress);
                } else {
                    // The follow-up loads run only when the bar was still visible, which makes
                    // them fire once per page load even if 100% is reported several times.
                    if (binding.progressBar.getVisibility() == View.VISIBLE) {
                        // The SIM page first receives the ICCID, then the renewal list, which in
                        // turn triggers the chart and usage loads.
                        if (device4G == 1) {
                            callWebFunction("loadDeviceICCID", iccid);
                            loadSwiperContents2();
                        } else {
                            loadCurrentCloudInfo2();
                        }
                    }
                    binding.progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and the Braintree listeners are detached before super.onDestroy
        // so no payment callback reaches a destroyed activity.
        dismissLoading();
        if (braintreeFragment != null) {
            if(nonceListener != null) {
                braintreeFragment.removeListener(nonceListener);
            }
            if(cancelListener != null) {
                braintreeFragment.removeListener(cancelListener);
            }
            if(errorListener != null) {
                braintreeFragment.removeListener(errorListener);
            }
            if(threeDSecureListener != null) {
                braintreeFragment.removeListener(threeDSecureListener);
            }
        }
        super.onDestroy();
    }

    class WebPurchJsBridge{
        @JavascriptInterface
        public String getCloudPackages(){
            Logger.debug(WebPurchActivity.class.getName(), " getCloudPackages json : " + cloudPackages);
            // Returns whatever cloudPackages holds at call time; the page is loaded only after it
            // has been filled.
            return cloudPackages;
        }


        @JavascriptInterface
        public void toPayment(String purchaseData) {
            try {
                Logger.debug(WebPurchActivity.class.getName(), " toPayment : " + purchaseData);
                // Expected input looks like
                // {"payWay":"paypal","package":{"newPrice":"$9.99","id":12,"packageNumber":"..."}};
                // newPrice and payWay are required, id and packageNumber optional.
                JSONObject jsonObject = new JSONObject(purchaseData);
                JSONObject json = jsonObject.getJSONObject("package");
                String newPrice = json.getString("newPrice");
                price = newPrice.substring(1, newPrice.length());
                // Without an id the token request sends csid "0".
                long packageId = 0;
                if (json.has("id")) {
                    packageId = json.getLong("id");
                }
                if (json.has("packageNumber")) {
                    packageNumber = json.getString("packageNumber");
                }

                String payWay = jsonObject.getString("payWay");
                // The raw JSON is kept before the payWay check, so it is stored even for pay ways
                // other than PayPal, which start nothing here.
                resultData = purchaseData;
                if (payWay.equalsIgnoreCase("paypal")) {
                    requestPayPalToken(packageId);
                }
            } catch (Exception e) {
                // Malformed purchase data is only logged; the page gets no reply and no payment
                // starts.
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void getFree() {
            // Opens the free-result screen directly, with no server call from this activity.
            openFreeResult();
        }
    }

    /**
     * Requests a PayPal client token for the chosen package and, on code 0, hands it to
     * startPayPalPayment.
     */
    private void requestPayPalToken(long packageId) {
        HttpSubscriber<String> tokenSubscriber = new HttpSubscriber<String>(this, true) {
            @Override
            public void onNext(HttpBody<String> stringHttpBody) {
                super.onNext(stringHttpBody);
                int i = stringHttpBody.code;
                if (i == -401) {
                    return;
                }
                if (i == 0) { // 成功
                    // The token comes back wrapped in quotes, so one character is cut from each
                    // end, e.g. "abc" (with quotes) becomes abc.
                    String clientToken = stringHttpBody.data.substring(1, stringHttpBody.data.length() - 1);
                    startPayPalPayment(clientToken);
                } else if (i == -4045) {
                    // -4045 gets its own toast text; other failures show the numeric code.
                    Toast.show(getString(R.string.http_code_non_original_sim_card));
                } else { // 失败
                    Toast.show(String.format(Locale.ENGLISH, "%s : %d", getString(R.string.http_code_other_1), stringHttpBody.code));
                }
            }
        };
        subscriptions.add(tokenSubscriber);

        HashMap<String, String> params = new HashMap<>();
        params.put("csid", String.valueOf(packageId));
        // A null ICCID is sent as an empty string; for non-4G devices it stays the empty default.
        params.put("iccid", iccid == null ? "" : iccid);
        params.put("packageNumber", packageNumber);
        Logger.debug(WebPurchActivity.class.getName(), " getPayPalToken : " + JsonListUtils.toJson(params));

        // The parameter map is serialized to JSON, passed through Codec.encode and wrapped as the
        // request body.
        String jsonStr = JsonListUtils.toJson(params);
        jsonStr = Codec.encode(jsonStr);

        HttpClient.getInstance().subscribe(HttpClient.getInstance().getApi().getPayPalToken(HttpClient.getInstance().createBody(jsonStr)), tokenSubscriber, 1);
    }

    // 初始化 Braintree 并发起 PayPal 支付
    private void startPayPalPayment(String clientToken) {
        try {
            // The loading dialog stays up until a Braintree callback or an
            // InvalidArgumentException dismisses it.
            showLoading();
            // The fragment and its listeners are set up only once, so a second payment reuses the
            // first client token and the same listener instances.
            if (braintreeFragment == null) {
                braintreeFragment = BraintreeFragment.newInstance(this, clientToken);
                nonceListener = this::onNonceCallback;
                braintreeFragment.addListener(nonceListener);
                cancelListener = this::onCancelCallback;
                braintreeFragment.addListener(cancelListener);
                errorListener = this::onErrorCallback;
                braintreeFragment.addListener(errorListener);
                PayPalListener payPalListener = new PayPalListener(this);
                // Kept in threeDSecureListener only so onDestroy can remove this same object
                // later.
                threeDSecureListener = payPalListener;
                braintreeFragment.addListener(payPalListener);
                DataCollector.b(braintreeFragment, this::setDeviceData);
            }
            if (!TextUtils.isEmpty(price)) {
                PayPalRequest request = new PayPalRequest(price).a("USD").n("sale");
                PayPal.t(braintreeFragment, request);
            }
        } catch (InvalidArgumentException e) {
            // A rejected setup or request closes the dialog and is only logged; no result screen
            // opens.
            dismissLoading();
            e.printStackTrace();
        }
    }


    private void onNonceCallback(PaymentMethodNonce paymentMethodNonce) {
        // Hops to the UI thread before touching the dialog and starting an activity, whatever
        // thread the callback arrives on.
        runOnUiThread(() -> onNonceReceived(paymentMethodNonce));
    }

    private void onNonceReceived(PaymentMethodNonce paymentMethodNonce) {
        dismissLoading();
        // The value stored in nonce is sent to the result screen as EXTRA_NONCE along with the
        // other purchase state.
        nonce = paymentMethodNonce.c();
        openPayResult(true); // 成功
    }

    private void onCancelCallback(int requestCode) {
        // A cancelled payment only hides the dialog and leaves the user on the package page.
        runOnUiThread(this::dismissLoadingOnUi);
    }

    private void onErrorCallback(Exception error) {
        runOnUiThread(() -> onBraintreeError(error));
    }

    private void onBraintreeError(Exception error) {
        dismissLoading(); // 关闭加载框
        Logger.error(WebPurchActivity.class.getName(), String.format("Brain Error : %s", error.toString()));
        // Braintree errors still open the result screen, with EXTRA_RESULT false.
        openPayResult(false); // 失败
    }

    private void dismissLoadingOnUi(){
        dismissLoading(); // 关闭加载框
    }

    private void setDeviceData(String value) {
        deviceData = value;
    }

    private void loadFlowCharts2() {
        // Loads the usage history for the ICCID and passes it to the page's loadFlowCharts
        // function; non-zero codes are ignored silently.
        HttpSubscriber<String> bestFreeSubscriber = new HttpSubscriber<String>(this, false) {
            @Override
            public void onNext(HttpBody<String> stringHttpBody) {
                super.onNext(stringHttpBody);
                int i = stringHttpBody.code;
                if (i == -401) {
                    return;
                }
                if (i == 0) { // 成功
                    // The data is serialized again, stripped of backslashes and quoted arrays,
                    // then cut by two characters at each end, so the serialized text must be at
                    // least four characters long or substring throws.
                    String usageLog = JsonListUtils.toJson(stringHttpBody.data);
                    usageLog = usageLog.replace("\\", "").replace("\"[", "[").replace("]\"", "]");
                    usageLog = usageLog.substring(2, usageLog.length() - 2);
                    Logger.debug(WebPurchActivity.class.getName(), "usagelog : " + usageLog);
                    callWebFunction("loadFlowCharts", usageLog);

                }
            }
        };
        subscriptions.add(bestFreeSubscriber);

        HttpClient.getInstance().subscribe(HttpClient.getInstance().getApi().getUsageLog(Codec.encode(String.valueOf(iccid))), bestFreeSubscriber, 1);
    }

    private void loadCurrentCloudInfo2() {
        // Loads the current cloud plan for this user and device and passes it to the page's
        // loadCurrentCloudInfo function.
        HttpSubscriber<String> packageSubscriber = new HttpSubscriber<String>(this, false) {
            @Override
            public void onNext(HttpBody<String> stringHttpBody) {
                super.onNext(stringHttpBody);
                int i = stringHttpBody.code;
                if (i == -401) {
                    return;
                }
                if (i == 0) { // 成功
                    // The whole response body is serialized here, not only its data, and there is
                    // no end trimming, only backslash and array unquoting.
                    String cloud = JsonListUtils.toJson(stringHttpBody);
                    cloud = cloud.replace("\\", "").replace("\"[", "[").replace("]\"", "]");
                    callWebFunction("loadCurrentCloudInfo", cloud);
                }
            }
        };
        subscriptions.add(packageSubscriber);

        // User id, device id and the type "0" each go through Codec.encode separately as query
        // arguments.
        String secUserId = Codec.encode(String.valueOf(userId));
        String secDeviceId = Codec.encode(String.valueOf(deviceId));
        String strType = Codec.encode("0");

        HttpClient.getInstance().subscribe(HttpClient.getInstance().getApi().getCurrentCloudInfo(secUserId, secDeviceId, strType), packageSubscriber, 1);
    }

    /**
     * Builds a call such as loadDeviceICCID("8986...") with JSONObject.quote escaping the
     * argument, so a value like a"b becomes "a\"b" and cannot break the script; the result is
     * discarded.
     */
    private void callWebFunction(String function, String argument) {
        if (binding == null) {
            return;
        }
        binding.webView.evaluateJavascript(function + "(" + JSONObject.quote(argument) + ")", null);
    }

    private void dismissLoading() {
        // Safe to call repeatedly or before any dialog exists; it does nothing unless one is
        // showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        // The dialog is created lazily once, cannot be cancelled by the user, and is shown only if
        // not already visible.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this)
                    .setMessage(getString(R.string.loading))
                    .setCancelable(false)
                    .create();
        }
        if(!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void loadFlowUsage2() {
        // Loads current package usage for the ICCID and passes it to loadFlowUsage, with the same
        // two-character trimming as loadFlowCharts2.
        HttpSubscriber<String> usageSubscriber = new HttpSubscriber<String>(this, false) {
            @Override
            public void onNext(HttpBody<String> stringHttpBody) {
                super.onNext(stringHttpBody);
                int i = stringHttpBody.code;
                if (i == -401) {
                    return;
                }
                if (i == 0) { // 成功
                    String usage = JsonListUtils.toJson(stringHttpBody.data);
                    usage = usage.replace("\\", "").replace("\"[", "[").replace("]\"", "]");
                    usage = usage.substring(2, usage.length() - 2);
                    Logger.debug(WebPurchActivity.class.getName(), "get_device_current_package_usage : " + usage);
                    callWebFunction("loadFlowUsage", usage);
                }
            }
        };
        subscriptions.add(usageSubscriber);

        HttpClient.getInstance().subscribe(HttpClient.getInstance().getApi().getPackageUsage(Codec.encode(String.valueOf(iccid))), usageSubscriber, 1);
    }

    private void loadSwiperContents2() {
        // Loads the renewal list for the ICCID and passes it to loadSwiperContents; only a
        // successful response starts the chart and usage loads.
        HttpSubscriber<String> subscriber = new HttpSubscriber<String>(this, false) {
            @Override
            public void onNext(HttpBody<String> stringHttpBody) {
                super.onNext(stringHttpBody);
                int i = stringHttpBody.code;
                if (i == -401) {
                    return;
                }
                if (i == 0) { // 成功
                    String usage = JsonListUtils.toJson(stringHttpBody.data);
                    usage = usage.replace("\\", "").replace("\"[", "[").replace("]\"", "]");
                    usage = usage.substring(2, usage.length() - 2);
                    Logger.debug(WebPurchActivity.class.getName(), "get_device_renew_list : " + usage);
                    callWebFunction("loadSwiperContents", usage);
                    // Chart and usage requests start only after the renewal list arrives, so a
                    // failed renewal request leaves both empty.
                    loadFlowCharts2();
                    loadFlowUsage2();
                }
            }
        };
        subscriptions.add(subscriber);

        HttpClient.getInstance().subscribe(HttpClient.getInstance().getApi().getRenewList(Codec.encode(String.valueOf(iccid))), subscriber, 1);
    }

    private void openFreeResult() {
        // Forwards the device identity and list to PayFreeResActivity; this activity stays on the
        // back stack.
        Intent intent = new Intent(this, PayFreeResActivity.class);
        intent.putExtra("EXTRA_USER_ID", userId);
        intent.putExtra("EXTRA_ACCESSID", accessId);
        intent.putExtra("EXTRA_DEVICE_ID", deviceId);
        intent.putExtra("EXTRA_NID", nid);
        intent.putExtra("EXTRA_DEVICE_NAME", deviceName);
        intent.putExtra("EXTRA_TENCENT_ID", tencentId);
        intent.putExtra("EXTRA_DEVICE_LIST", deviceList);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_right_in,R.anim.anim_slide_no_move);
    }

    private void openPayResult(boolean isSuccess) {
        // EXTRA_RESULT is true from onNonceReceived and false from onBraintreeError; all purchase
        // state gathered so far travels with it.
        Intent intent = new Intent(this, PayWaiResActivity.class);
        intent.putExtra("EXTRA_RESULT", isSuccess);
        intent.putExtra("EXTRA_USER_ID", userId);
        intent.putExtra("EXTRA_ACCESSID", accessId);
        intent.putExtra("EXTRA_DEVICE_ID", deviceId);
        intent.putExtra("EXTRA_RESULT_DATA", resultData);
        intent.putExtra("EXTRA_DEVICE_NAME", deviceName);
        intent.putExtra("EXTRA_NONCE", nonce);
        intent.putExtra("EXTRA_DEVICEDATA", deviceData);
        intent.putExtra("EXTRA_TENCENT_ID", tencentId);
        intent.putExtra("EXTRA_DEVICE_LIST", deviceList);
        intent.putExtra("EXTRA_DEVICE_IS_4G", device4G);
        intent.putExtra("EXTRA_DEVICE_ICCID", iccid);
        intent.putExtra("EXTRA_DEVICE_ICCID_PACKAGENUMBER", packageNumber);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_right_in,R.anim.anim_slide_no_move);
    }

}

/*
 * Hosts a purchase web page for one device and connects it to native package lookups and PayPal
 * checkout through Braintree. onCreate takes one of two paths: when deviceIs4G is 1 it resolves
 * the SIM ICCID and fetches SIM packages, and otherwise it fetches cloud packages. Either path
 * builds a JSON string in the inherited webData and then loads webUrl. The page reads that string
 * back through the "injectedAndroid" bridge. Once loading reaches 100, more fetches push usage,
 * renewal or order data into page functions. A toPayment call from the page fetches a client
 * token, runs PayPal tokenization, and opens a result activity carrying the nonce and the purchase
 * fields.
 */
package dormetro.iotviewapp.main.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ThreadUtils;
import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.PayPalAccountNonce;
import com.braintreepayments.api.PayPalCheckoutRequest;
import com.braintreepayments.api.PayPalClient;
import com.braintreepayments.api.PayPalListener;
import com.braintreepayments.api.UserCanceledException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import libp.camera.data.data.UserDevice;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.player.NIot;
import libp.camera.player.data.PropertyData;
import libp.camera.player.listener.OnResult1Listener;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilGson;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilSharedPre;
import libp.camera.tool.UtilToast;
import libp.camera.ui.DialogLoading;

import org.json.JSONException;
import org.json.JSONObject;

import dormetro.iotviewapp.main.R;

import talteto.iotview.com.ComWebAct;

/**
 * The activity inherits binding, disposables, language, webUrl and webData from ComWebAct. Each
 * HTTP observer is added to disposables before its request is subscribed.
 */
public class WebPurchAct extends ComWebAct {
    /**
     * userId, accessId and deviceList are not read here; they are passed on to both result
     * activities.
     */
    private long userId;
    private long accessId;
    /**
     * This raw list is restored through getSerializable and forwarded as the "EXTRA_DEVICE_LIST"
     * extra.
     */
    private ArrayList deviceList;
    private UserDevice userDevice;
    private DialogLoading loadingDialog;
    /**
     * toPayment replaces this with the page's whole payment JSON, which is forwarded to
     * PayWaiResAct.
     */
    private String resultData = "";
    /**
     * Keeps its last value when a later toPayment JSON has no "packageNumber" key.
     */
    private String packageNumber = "";
    /**
     * Holds the amount sent to PayPal, with the first character of the page's "newPrice" removed;
     * an empty value skips tokenization.
     */
    private String price = "";
    /**
     * Filled only by onPayPalSuccess, so a failure result page carries whatever nonce was stored
     * before.
     */
    private String nonce = "";
    /**
     * A value of 1 selects the SIM path throughout: package fetch, ICCID lookup, follow-up fetches
     * and the token request's iccid.
     */
    private int deviceIs4G;

    /**
     * Built lazily on the first checkout, and then reused.
     */
    private PayPalClient payPalClient;
    /**
     * Gate for toPayment. It is cleared on each accepted request and set again after one second or
     * on the next onResume.
     */
    private boolean payEnabled = true;

    /**
     * Does nothing when the dialog was never built or is already hidden, so both the error paths
     * and onDestroy can call it.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds a call such as loadFlowUsage("...") in which JSONObject.quote escapes the argument as
     * a string literal. The page receives text, not an object. A null argument becomes the text
     * "null" through String.valueOf, and the script's return value is ignored.
     */
    private void callPageFunction(String function, String argument) {
        binding.webView.evaluateJavascript(function + "(" + JSONObject.quote(String.valueOf(argument)) + ")", null);
    }

    /**
     * Requests a Braintree client token for package id, sending an AES-encrypted JSON body with
     * csid, iccid and packageNumber.
     */
    private void fetchPayPalToken(long id) {
        HttpObserver observer = new HttpObserver(this, true) {
            @Override
            public void onNext(HttpBody o) {
                super.onNext(o);
                // A -401 code is handled only by super.onNext. Other codes besides 0 and -4045
                // show a toast with the numeric code, for example "<text> : -500".
                switch (o.code) {
                    case -401: {
                        break;
                    }
                    case 0: {
                        String s = (String) o.data;
                        // Drops the first and last characters, so a body of "\"tok\"" yields tok.
                        // The data must be a String of at least two characters.
                        s = s.substring(1, s.length() - 1);
                        startPayPalCheckout(s);
                        break;
                    }
                    case -4045:
                        UtilToast.show(getString(R.string.http_code_non_original_sim_card));
                        break;
                    default:
                        UtilToast.show(String.format(Locale.ENGLISH, "%s : %d", getString(R.string.http_code_other_1), o.code));
                        break;
                }
            }
        };
        disposables.add(observer);

        Map<String, String> map = new HashMap<>();
        map.put("csid", String.valueOf(id));
        // Only 4G devices send their ICCID. A null ICCID, and every non-4G device, sends an empty
        // string.
        if (deviceIs4G == 1) {
            map.put("iccid", (userDevice.device.getIccid() != null ? userDevice.device.getIccid() : ""));
        } else {
            map.put("iccid", "");
        }
        map.put("packageNumber", packageNumber);

        UtilLog.debug(WebPurchAct.class.getName(), " getPayPalToken : " + UtilGson.toJson(map));
        // The map is logged in plain text before encryption, and only the encrypted JSON is
        // wrapped and sent.
        String data = UtilAes.encrypt(UtilGson.toJson(map));
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().getPayPalToken(UtilHttp.getInstance().wrapData(data)), observer, 1);
    }

    /**
     * Fetches current package usage for the device's ICCID and passes it to the page's
     * loadFlowUsage.
     */
    private void fetchDeviceUsage() {
        HttpObserver observer = new HttpObserver(this, false) {
            @Override
            public void onNext(HttpBody o) {
                super.onNext(o);
                switch (o.code) {
                    case -401: {
                        break;
                    }
                    case 0: {
                        String json = UtilGson.toJson(o.data);
                        // The replacements collapse runs of backslashes in front of a quote,
                        // longest first, into a bare quote, and then unquote arrays written as
                        // "[...]". The result is nested string-encoded JSON flattened into raw
                        // JSON text. Running the shorter pattern first would leave stray
                        // backslashes from the longer ones.
                        json = json.replace("\\\\\\\\\"", "\"");
                        json = json.replace("\\\\\\\"", "\"");
                        json = json.replace("\\\\\"", "\"");
                        json = json.replace("\\\"", "\"");
                        json = json.replace("\"[", "[");
                        json = json.replace("]\"", "]");
                        // Removes two characters from each end of the flattened Gson output. Text
                        // of length 10 keeps indices 2 through 7. The result must be at least four
                        // characters long.
                        json = json.substring(2, json.length() - 2);
                        UtilLog.debug(WebPurchAct.class.getName(), "get_device_current_package_usage : " + json);
                        callPageFunction("loadFlowUsage", json);
                        break;
                    }
                }
            }
        };
        disposables.add(observer);
        // String.valueOf turns a null ICCID into the text "null" before it is encrypted.
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().getDeviceCurrentPackageUsage(UtilAes.encrypt(String.valueOf(userDevice.device.getIccid()))), observer, 1);
    }

    /**
     * Fetches the renewal package list for the ICCID and hands it to loadSwiperContents. It runs
     * once the page has finished loading, on the 4G path only.
     */
    private void fetchRenewList() {
        HttpObserver observer = new HttpObserver(this, false) {
            @Override
            public void onNext(HttpBody o) {
                super.onNext(o);
                switch (o.code) {
                    case -401: {
                        break;
                    }
                    case 0: {
                        String json = UtilGson.toJson(o.data);
                        json = json.replace("\\\\\\\\\"", "\"");
                        json = json.replace("\\\\\\\"", "\"");
                        json = json.replace("\\\\\"", "\"");
                        json = json.replace("\\\"", "\"");
                        json = json.replace("\"[", "[");
                        json = json.replace("]\"", "]");
                        json = json.substring(2, json.length() - 2);
                        UtilLog.debug(WebPurchAct.class.getName(), "get_device_renew_list : " + json);
                        callPageFunction("loadSwiperContents", json);

                        // Usage log and current usage are requested only after the renew list
                        // succeeds, so a failed renew list leaves both page sections unfilled.
                        fetchUsageLog();
                        fetchDeviceUsage();
                        break;
                    }
                }
            }
        };
        disposables.add(observer);
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().getDeviceRenewList(UtilAes.encrypt(String.valueOf(userDevice.device.getIccid()))), observer, 1);
    }

    /**
     * Shows the loading dialog, builds the PayPal client on first use, and starts tokenization for
     * price in USD. Any exception thrown while setting up hides the dialog again.
     */
    private void startPayPalCheckout(String clientToken) {
        try {
            showLoading();
            // Only the first token received builds the Braintree client; later checkouts reuse
            // that client and ignore their new token.
            if (payPalClient == null) {
                BraintreeClient braintreeClient = new BraintreeClient(this, clientToken);
                payPalClient = new PayPalClient(this, braintreeClient);

                payPalClient.setListener(new PayPalListener() {
                    // A user cancel only hides the dialog and stays on this page, while any other
                    // error opens the result page with a failure flag.
                    private void handlePayPalError(@NonNull Exception error) {
                        hideLoading();
                        if (!(error instanceof UserCanceledException)) {
                            openWaitResultPage(false);
                        }
                    }

                    @Override
                    public void onPayPalSuccess(@NonNull PayPalAccountNonce payPalAccountNonce) {
                        hideLoading();
                        nonce = payPalAccountNonce.getString();
                        openWaitResultPage(true);
                        UtilLog.debug(WebPurchAct.class.getName(), " onPayPalSuccess : " + nonce);
                    }

                    @Override
                    public void onPayPalFailure(@NonNull Exception error) {
                        UtilLog.error(WebPurchAct.class.getName(), String.format("Brain Error : %s", error.toString()));
                        // The failure callback is moved onto the UI thread before it touches the
                        // dialog and starts an activity.
                        runOnUiThread(() -> handlePayPalError(error));
                    }
                });
            }

            if (!TextUtils.isEmpty(price)) {
                PayPalCheckoutRequest request = new PayPalCheckoutRequest(price);
                request.setCurrencyCode("USD");
                payPalClient.tokenizePayPalAccount(this, request);
            }
        } catch (Exception e) {
            hideLoading();
            e.printStackTrace();
        }
    }

    /**
     * Creates a non-cancelable dialog once and reuses it, and does not show it a second time if it
     * is already visible.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new DialogLoading.Builder(this).setMessage(getString(R.string.loading)).setCancelable(false).build();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Opens the free-package result page with the device, ids and list only, and no payment
     * fields.
     */
    private void openFreeResultPage() {
        Intent intent = new Intent(this, PayFreeResAct.class);
        intent.putExtra("EXTRA_USER_DEVICE", userDevice);
        intent.putExtra("EXTRA_USER_ID", userId);
        intent.putExtra("EXTRA_ACCESSID", accessId);
        intent.putExtra("EXTRA_DEVICE_LIST", deviceList);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move);
    }

    /**
     * Opens the payment result page with every purchase field. These include resultData, nonce and
     * packageNumber from the latest toPayment and PayPal callbacks, and isSuccess tells success
     * from failure.
     */
    private void openWaitResultPage(final boolean isSuccess) {
        Intent intent = new Intent(this, PayWaiResAct.class);
        intent.putExtra("EXTRA_USER_DEVICE", userDevice);
        intent.putExtra("EXTRA_RESULT", isSuccess);
        intent.putExtra("EXTRA_USER_ID", userId);
        intent.putExtra("EXTRA_ACCESSID", accessId);
        intent.putExtra("EXTRA_RESULT_DATA", resultData);
        intent.putExtra("EXTRA_NONCE", nonce);
        intent.putExtra("EXTRA_DEVICE_LIST", deviceList);
        intent.putExtra("EXTRA_DEVICE_IS_4G", deviceIs4G);
        intent.putExtra("EXTRA_DEVICE_ICCID_PACKAGENUMBER", packageNumber);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move);
    }

    /**
     * Fetches the ICCID's usage log and passes it to loadFlowCharts, using the same flattening and
     * trimming as fetchDeviceUsage.
     */
    private void fetchUsageLog() {
        HttpObserver observer = new HttpObserver(this, false) {
            @Override
            public void onNext(HttpBody o) {
                super.onNext(o);
                switch (o.code) {
                    case -401: {
                        break;
                    }
                    case 0: {
                        String json = UtilGson.toJson(o.data);
                        json = json.replace("\\\\\\\\\"", "\"");
                        json = json.replace("\\\\\\\"", "\"");
                        json = json.replace("\\\\\"", "\"");
                        json = json.replace("\\\"", "\"");
                        json = json.replace("\"[", "[");
                        json = json.replace("]\"", "]");
                        json = json.substring(2, json.length() - 2);
                        UtilLog.debug(WebPurchAct.class.getName(), "usagelog : " + json);
                        callPageFunction("loadFlowCharts", json);
                        break;
                    }
                }
            }
        };
        disposables.add(observer);
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().getUsageLog(UtilAes.encrypt(String.valueOf(userDevice.device.getIccid()))), observer, 1);
    }

    /**
     * Fetches device orders for the cloud path, sending the encrypted userId, device id and the
     * constant "0".
     */
    private void fetchCloudInfo() {
        HttpObserver observer = new HttpObserver(this, false) {
            @Override
            public void onNext(HttpBody o) {
                super.onNext(o);
                switch (o.code) {
                    case -401: {
                        break;
                    }
                    case 0: {
                        // Unlike the other fetches, this one serializes the whole HttpBody, not
                        // just o.data, and skips the two-character trim. loadCurrentCloudInfo
                        // therefore receives the code and data fields together.
                        String json = UtilGson.toJson(o);
                        json = json.replace("\\\\\\\\\"", "\"");
                        json = json.replace("\\\\\\\"", "\"");
                        json = json.replace("\\\\\"", "\"");
                        json = json.replace("\\\"", "\"");
                        json = json.replace("\"[", "[");
                        json = json.replace("]\"", "]");
                        callPageFunction("loadCurrentCloudInfo", json);
                        break;
                    }
                }
            }
        };
        disposables.add(observer);
        String plan_data = UtilAes.encrypt(String.valueOf(userId));
        String plan_data1 = UtilAes.encrypt(String.valueOf(userDevice.device.getId()));
        String plan_data2 = UtilAes.encrypt("0");
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().getDeviceOrders(plan_data, plan_data1, plan_data2), observer, 1);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Saved state takes priority over the launching intent. Both use the same keys that
        // onSaveInstanceState writes, and a missing long or int defaults to 0.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            userDevice = (UserDevice) savedInstanceState.getSerializable("EXTRA_USER_DEVICE");
            userId = savedInstanceState.getLong("EXTRA_USER_ID", 0);
            accessId = savedInstanceState.getLong("EXTRA_ACCESSID", 0);
            deviceIs4G = savedInstanceState.getInt("EXTRA_DEVICE_IS_4G", 0);
            deviceList = (ArrayList) savedInstanceState.getSerializable("EXTRA_DEVICE_LIST");
        } else {
            userDevice = (UserDevice) getIntent().getExtras().getSerializable("EXTRA_USER_DEVICE");
            userId = getIntent().getExtras().getLong("EXTRA_USER_ID", 0);
            accessId = getIntent().getExtras().getLong("EXTRA_ACCESSID", 0);
            deviceIs4G = getIntent().getExtras().getInt("EXTRA_DEVICE_IS_4G", 0);
            deviceList = (ArrayList) getIntent().getExtras().getSerializable("EXTRA_DEVICE_LIST");
        }
        // Exposes H5JspHandler to page script under the name injectedAndroid, so the page can call
        // toPayment, getFree and getCloudPackages.
        binding.webView.addJavascriptInterface(new H5JspHandler(), "injectedAndroid");
        if (deviceIs4G == 1) {
            HttpObserver observer = new HttpObserver(this, true) {
                @Override
                public void onNext(HttpBody o) {
                    super.onNext(o);
                    switch (o.code) {
                        case -401: {
                            break;
                        }
                        case 0: {
                            // Success with empty data shows a toast and loads no page. The data
                            // must be a CharSequence for this cast to work.
                            if (TextUtils.isEmpty((CharSequence) o.data)) {
                                UtilToast.show(getString(R.string.http_code_other_2));
                            } else {
                                try {
                                    // Flattens the escaped payload, then drops one character from
                                    // each end before parsing. The parsed JSON has its own "code",
                                    // which is checked separately from the HTTP code.
                                    o.data = ((String) o.data).replace("\\\\\\\\\"", "\"").replace("\\\\\\\"", "\"").replace("\\\\\"", "\"").replace("\\\"", "\"").replace("\"[", "[").replace("]\"", "]");
                                    o.data = ((String) o.data).substring(1, ((String) o.data).length() - 1);
                                    JSONObject jsonData = new JSONObject((String) o.data);
                                    int code = jsonData.getInt("code");
                                    if (code != 0) {
                                        UtilToast.show(String.format(Locale.ENGLISH, "%s : %d", getString(R.string.http_code_other_2), code));
                                    } else {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("devName", userDevice.device.getDevName());
                                        jsonObject.put("language", language);
                                        jsonObject.put("region", "EN");
                                        jsonObject.put("free", 0);
                                        // The cleaned text is stored as a string value, so the
                                        // page receives "data" as a JSON string that it still has
                                        // to parse.
                                        jsonObject.put("data", o.data);
                                        jsonObject.put("debug", false);
                                        jsonObject.put("devType", userDevice.device.getDevType());
                                        webData = jsonObject.toString();
                                        binding.webView.loadUrl(webUrl);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    UtilToast.show(getString(R.string.http_code_other_2));
                                }
                            }
                            break;
                        }
                        // These codes still load the page. The trimmed and unescaped data, or an
                        // empty object, gets the HTTP code added so the page can show that state.
                        // Note that this path trims before unescaping, the reverse of the success
                        // branch.
                        case -4045:
                        case -4049:
                        case -4050:
                        case -4051:
                        case -4052: {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("devName", userDevice.device.getDevName());
                                jsonObject.put("language", language);
                                jsonObject.put("region", "EN");
                                jsonObject.put("free", 0);
                                jsonObject.put("debug", false);
                                jsonObject.put("devType", userDevice.device.getDevType());
                                JSONObject dataJson = TextUtils.isEmpty((CharSequence) o.data) ? new JSONObject() : new JSONObject(((String) o.data).substring(1, ((String) o.data).length() - 1).replace("\\\\\\\\\"", "\"").replace("\\\\\\\"", "\"").replace("\\\\\"", "\"").replace("\\\"", "\""));
                                dataJson.put("code", o.code);
                                jsonObject.put("data", dataJson.toString());
                                webData = jsonObject.toString();
                                binding.webView.loadUrl(webUrl);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UtilToast.show(getString(R.string.http_code_other_2));
                            }
                            break;
                        }
                        default: {
                            UtilToast.show(getString(R.string.http_code_other_2));
                            break;
                        }
                    }
                }
            };
            disposables.add(observer);

            // An empty ICCID is first read from the device's "netInfo4G" property. When the device
            // reports none, the value cached in shared preferences under "<tid>_SHARE_PRE_ICCID"
            // is used.
            if (TextUtils.isEmpty(userDevice.device.getIccid())) {
                NIot.readProperty(userDevice.device.getTid(), "netInfo4G", new OnResult1Listener<PropertyData>() {
                    @Override
                    public void onSuccess(PropertyData data) {

                        String spIccId = UtilSharedPre.getString(userDevice.device.getTid() + "_SHARE_PRE_ICCID", "");
                        if (!TextUtils.isEmpty(data.getIccid())) {
                            // A reported ICCID overrides the cached one and is written back. The
                            // next open can then still find it if the device read returns nothing.
                            spIccId = data.getIccid();
                            UtilSharedPre.putString(userDevice.device.getTid() + "_SHARE_PRE_ICCID", spIccId);
                        }

                        userDevice.device.setIccid(spIccId);

                        // When no ICCID comes from either source, no request is made, so the
                        // observer's loading indicator has to be dismissed here.
                        if (!TextUtils.isEmpty(userDevice.device.getIccid())) {
                            UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().getSimPackages(UtilAes.encrypt(userDevice.device.getIccid())), observer, 1);
                        } else {
                            observer.dismissLoading();
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(int i, @Nullable String s) {
                        UtilLog.error(WebPurchAct.class.getName(), "readProperty i : " + i + " , s : " + s);

                        // A failed property read dismisses the loading indicator and shows a
                        // toast, and the page is never loaded.
                        observer.dismissLoading();
                        UtilToast.show(getString(R.string.http_code_other_2));
                    }
                }, userDevice.device.getTVersion());
            } else {
                UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().getSimPackages(UtilAes.encrypt(userDevice.device.getIccid())), observer, 1);
            }
        } else {
            // Cloud path: the page data also carries the device's free-cloud flags and the flag
            // stored under "hasSalePackage".
            HttpObserver observer = new HttpObserver(this, true) {
                @Override
                public void onNext(HttpBody o) {
                    super.onNext(o);
                    switch (o.code) {
                        case -401: {
                            break;
                        }
                        case 0: {
                            // Empty data on success leaves the page unloaded without a toast, and
                            // a JSONException is only logged.
                            if (!TextUtils.isEmpty((CharSequence) o.data)) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("devName", userDevice.device.getDevName());
                                    jsonObject.put("data", o.data);
                                    jsonObject.put("language", language);
                                    jsonObject.put("region", "EN");
                                    jsonObject.put("free", userDevice.device.freeCloud);
                                    jsonObject.put("freeContent", userDevice.device.freeContent);
                                    jsonObject.put("hasSalePackage", userDevice.device.isShowAds);
                                    jsonObject.put("debug", false);
                                    jsonObject.put("devType", userDevice.device.getDevType());
                                    webData = jsonObject.toString();
                                    binding.webView.loadUrl(webUrl);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }
                        default: {
                            UtilToast.show(getString(R.string.http_code_other_2));
                            break;
                        }
                    }
                }
            };
            this.disposables.add(observer);
            // The packages request sends only the encrypted "0" and no device or user id.
            UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().getCloudPackages(UtilAes.encrypt("0")), observer, 1);
        }

        // The page URL is loaded only after package data arrives. As a result, this client and the
        // follow-up fetches it triggers only run once webData is set.
        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress callbacks that arrive while binding is null are ignored.
                if (binding == null) {
                    return;
                }
                if (newProgress != 100) {
                    if (binding.progressBar.getVisibility() == View.GONE) {
                        binding.progressBar.setVisibility(View.VISIBLE);
                    }
                    binding.progressBar.setProgress(newProgress);
                } else {
                    // Follow-up fetches run only when the bar is visible at 100. Hiding the bar
                    // right after means repeated 100 callbacks do not fetch a second time.
                    if (binding.progressBar.getVisibility() == View.VISIBLE) {
                        if (deviceIs4G == 1) {
                            // The page gets the resolved ICCID before the renew list, usage log
                            // and usage are fetched for it.
                            callPageFunction("loadDeviceICCID", userDevice.device.getIccid());
                            fetchRenewList();
                        } else {
                            fetchCloudInfo();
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
        // Dismisses a dialog that is still showing before the window is torn down.
        hideLoading();

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent() calls see the new intent; the fields read in onCreate are not re-read
        // here.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Coming back to the page, for example from a result activity, re-enables payment without
        // waiting for the one-second timer.
        payEnabled = true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes the same five keys that onCreate reads back. Purchase fields such as price, nonce
        // and packageNumber are not saved.
        super.onSaveInstanceState(outState);
        outState.putSerializable("EXTRA_USER_DEVICE", userDevice);
        outState.putLong("EXTRA_USER_ID", userId);
        outState.putLong("EXTRA_ACCESSID", accessId);
        outState.putInt("EXTRA_DEVICE_IS_4G", deviceIs4G);
        outState.putSerializable("EXTRA_DEVICE_LIST", deviceList);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        // Same keys as the single-bundle overload, for the variant that also receives a
        // PersistableBundle.
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putSerializable("EXTRA_USER_DEVICE", userDevice);
        outState.putLong("EXTRA_USER_ID", userId);
        outState.putLong("EXTRA_ACCESSID", accessId);
        outState.putInt("EXTRA_DEVICE_IS_4G", deviceIs4G);
        outState.putSerializable("EXTRA_DEVICE_LIST", deviceList);
    }

    class H5JspHandler {
        @JavascriptInterface
        public void toPayment(String json) {
            // A second call within the lock window returns at once. Re-enabling happens through
            // the delayed task or onResume, not at the end of this method.
            if (!payEnabled) {
                return;
            }

            payEnabled = false;

            // Re-allow payment requests after a short delay to block double taps
            ThreadUtils.runOnUiThreadDelayed(() -> enablePayment(), 1000);

            try {
                UtilLog.debug(WebPurchAct.class.getName(), " toPayment : " + json);
                JSONObject jsonObject = new JSONObject(json);
                JSONObject packageInfo = jsonObject.getJSONObject("package");
                // Drops the first character of newPrice, so "$4.99" becomes "4.99". The key must
                // exist, or the exception is only logged.
                price = packageInfo.getString("newPrice").substring(1);
                // A missing id is sent as csid 0. A missing packageNumber leaves the previous
                // value in place.
                long id = packageInfo.has("id") ? packageInfo.getLong("id") : 0L;
                if (packageInfo.has("packageNumber")) {
                    packageNumber = packageInfo.getString("packageNumber");
                }
                String payWay = jsonObject.getString("payWay");

                resultData = json;

                // Only a payWay of "paypal", in any letter case, starts a purchase; other values
                // only record price and resultData.
                if (payWay.equalsIgnoreCase("paypal")) {
                    fetchPayPalToken(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void getFree() {
            openFreeResultPage();
        }

        @JavascriptInterface
        public String getCloudPackages() {
            UtilLog.debug(WebPurchAct.class.getName(), " getCloudPackages json : " + webData);
            return webData;
        }

        /**
         * Runs on the UI thread through the delayed task posted in toPayment.
         */
        private void enablePayment() {
            payEnabled = true;
        }
    }
}

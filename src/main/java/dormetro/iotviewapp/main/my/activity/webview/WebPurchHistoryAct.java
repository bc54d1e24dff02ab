/*
 * Shows cloud-storage purchase records for the user's devices in a WebView page and passes JSON to
 * it through the injectedAndroid bridge. onCreate joins the device ids and requests the latest
 * order of every device in one call. It then builds one entry per device into webData, and only
 * after that loads webUrl, so the page reads ready data through loadCloudList. Per-device records
 * are fetched when the page asks for them and are cached by device id. The all-records button
 * fetches once and reuses allOrderStr. Results reach the page through its loadOrderList and
 * loadAllOrderList functions, and buyCloudStorage opens the purchase screen for a listed device.
 */
package dormetro.iotviewapp.main.my.activity.webview;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import libp.camera.data.data.Device;
import libp.camera.data.data.Order;
import libp.camera.data.data.UserDevice;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilConst;
import libp.camera.tool.UtilGson;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.pay.activity.WebPurchAct;

import talteto.iotview.com.ComWebAct;
import talteto.iotview.com.databinding.ComActWebBinding;

public class WebPurchHistoryAct extends ComWebAct {

    /**
     * Maps a boxed device id to the JSON string already sent to loadOrderList, so a repeat request
     * for the same device makes no network call. Entries are only added, never removed, while the
     * activity lives.
     */
    private final HashMap orderListCache = new HashMap();
    /**
     * Stays empty until fetchAllOrders succeeds; onClick uses that emptiness to choose between
     * fetching and reusing this string.
     */
    private String allOrderStr = "";
    private long userId, accessId;
    private int cloudServiceType = 0;
    /**
     * Holds UserDevice objects from the starting intent; it is null when the extra is absent, and
     * onCreate treats that like an empty list.
     */
    private ArrayList deviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is used without a null check, so the activity must be started with extras; a
        // missing key falls back to 0.
        userId = getIntent().getExtras().getLong("EXTRA_USER_ID", 0);
        accessId = getIntent().getExtras().getLong("EXTRA_ACCESSID",0);
        cloudServiceType = getIntent().getExtras().getInt("EXTRA_CLOUD_SERVICE_TYPE",0);
        deviceList = (ArrayList) getIntent().getExtras().getSerializable("EXTRA_DEVICE_LIST");
        binding.tvRight.setVisibility(View.VISIBLE);
        binding.tvRight.setText(this.getString(R.string.all_records));
        setOnClickListeners(binding.tvRight);
        // Registered before any page loads, so page scripts can call loadCloudList,
        // requestSingleDeviceOrderList and buyCloudStorage as injectedAndroid members.
        binding.webView.addJavascriptInterface(new H5JspHandler(), "injectedAndroid");
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // binding.tvRight is hidden on allorderlist.html and shown on any other URL.
                // onBackPressed and this method must agree on this rule.
                if (url.contains("allorderlist.html")) {
                    binding.tvRight.setVisibility(View.GONE);
                } else {
                    binding.tvRight.setVisibility(View.VISIBLE);
                }
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        try {
            // With no devices, no request is made: webData gets an empty data field and the page
            // loads at once.
            if (deviceList == null || deviceList.size() == 0) {
                JSONObject obj = new JSONObject();

                obj.put("data", "");
                obj.put("language", language);
                obj.put("packageType", cloudServiceType);
                webData = obj.toString();
                binding.webView.loadUrl(webUrl);
                return;
            }
            // Joins the ids with commas, e.g. devices 11, 12 and 13 give "11,12,13", which is sent
            // as one encrypted did parameter.
            StringBuilder dids = new StringBuilder();
            for (int i = 0; i < deviceList.size(); i++) {
                Device device = ((UserDevice) deviceList.get(i)).device;
                if (i == 0) {
                    dids.append(device.getId());
                } else {
                    dids.append(",");
                    dids.append(device.getId());
                }
            }
            //一次性加载所有设备最新订单信息
            HttpObserver observer = new HttpObserver(this, true) {
                @Override
                public void onNext(HttpBody httpBody) {
                    super.onNext(httpBody);
                    // -401 ends handling here, with no toast and no page load.
                    if (httpBody.code == -401) {
                        return;
                    }
                    if (httpBody.code == 0) {
                        List<Order> orderList = UtilGson.fromJsonList((String) httpBody.data, Order.class);
                        try {
                            JSONArray deviceOrderArr = new JSONArray();
                            for (UserDevice ud: (ArrayList<UserDevice>) deviceList) {
                                JSONObject deviceOrderObj = new JSONObject();
                                deviceOrderObj.put("deviceName", ud.device.getDevName());
                                deviceOrderObj.put("deviceID", ud.device.getId());
                                // Putting null removes the key in org.json, so a device with no
                                // matching order is sent without a cloud field. The order is
                                // stored as a JSON string, and if several orders match, the last
                                // one overwrites the earlier ones.
                                deviceOrderObj.put("cloud", null);
                                for (Order order: orderList) {
                                    if (order.did == ud.device.getId()) {
                                        deviceOrderObj.put("cloud", UtilGson.toJson(order));
                                    }
                                }

                                deviceOrderArr.put(deviceOrderObj);
                            }

                            JSONObject obj = new JSONObject();

                            obj.put("data", deviceOrderArr);
                            obj.put("language", language);
                            obj.put("packageType", cloudServiceType);
                            webData = obj.toString();
                            // The page loads only after webData is complete, so loadCloudList
                            // returns the filled device list.
                            binding.webView.loadUrl(webUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (httpBody.code == -429) {
                        UtilToast.show(getString(R.string.http_code_429));
                    } else {
                        UtilToast.show(String.format(Locale.ENGLISH, "%s : %d", getString(R.string.http_code_other_1), httpBody.code));
                    }
                }
            };
            disposables.add(observer);
            String uid = UtilAes.encrypt(String.valueOf(userId));
            String did = UtilAes.encrypt(dids.toString());
            String packageType = UtilAes.encrypt(String.valueOf(cloudServiceType));
            // Every parameter is an AES-encrypted string; the last argument, 1, goes to
            // subscribeWithRetry.
            UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().getLatestOrders(uid, did, packageType), observer, 1);
        } catch (Exception e) {
            // Any exception while building the request, such as a failed cast on a deviceList
            // element, is only logged, and the page is then never loaded.
            UtilLog.error(WebPurchHistoryAct.class.getName(), e.toString());
        }
    }

    /**
     * 加载选择的设备订单信息（含更新页面）
     */
    private void showOrderList(final String json) {
        callPageFunction("loadOrderList", json);
    }

    private void callPageFunction(String function, String arg) {
        // JSONObject.quote turns arg into a JavaScript string literal, e.g. {"a":1} becomes
        // loadOrderList("{\"a\":1}"), so the page receives a string to parse rather than an
        // object.
        binding.webView.evaluateJavascript(function + "(" + JSONObject.quote(arg) + ")", null);
    }

    /**
     * 加载设备订单记录
     */
    private void fetchDeviceOrders(final long did) {
        // A cache hit returns without a request; a missing or empty entry falls through to a
        // fetch.
        String json = (String) orderListCache.get(did);
        if (!TextUtils.isEmpty(json)) {
            // The JavaScript bridge posts this call to the UI thread, so the cache is only touched
            // there. evaluateJavascript has to run on the UI thread.
            runOnUiThread(() -> {
                showOrderList(json);
            });
            return ;
        }

        HttpObserver observer = new HttpObserver(this, true) {
            @Override
            public void onNext(HttpBody httpBody) {
                super.onNext(httpBody);
                if (httpBody.code == -401) {
                    return;
                }
                if (httpBody.code == 0) {
                    try {
                        JSONObject obj = new JSONObject();

                        obj.put("data", httpBody.data);
                        // Replaces longer escape runs first, so shorter patterns do not eat parts
                        // of them, and then strips quotes around arrays. For example,
                        // {"data":"[{\"a\":1}]"} becomes {"data":"[{"a":1}]"} and then
                        // {"data":[{"a":1}]}.
                        String json = obj.toString().replace("\\\\\\\\\"", "\"")
                                .replace("\\\\\\\"", "\"")
                                .replace("\\\\\"", "\"")
                                .replace("\\\"", "\"")
                                .replace("\"[", "[")
                                .replace("]\"", "]");//处理字符转义解析错误问题

                        // Only replies with code 0 are cached, so a failed device is fetched again
                        // on its next request.
                        orderListCache.put(did, json);
                        showOrderList(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (httpBody.code == -429) {
                    UtilToast.show(getString(R.string.http_code_429));
                } else {
                    UtilToast.show(String.format(Locale.ENGLISH, "%s : %d", getString(R.string.http_code_other_1), httpBody.code));
                }
            }
        };
        disposables.add(observer);
        String uid = UtilAes.encrypt(String.valueOf(userId));
        String dids = UtilAes.encrypt(String.valueOf(did));
        String packageType = UtilAes.encrypt(String.valueOf(cloudServiceType));
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().getDeviceOrders(uid, dids, packageType), observer, 1);
    }

    /**
     * 加载全部订单记录
     */
    private void fetchAllOrders() {
        HttpObserver observer = new HttpObserver(this, true) {
            @Override
            public void onNext(HttpBody httpBody) {
                super.onNext(httpBody);
                if (httpBody.code == -401) {
                    return;
                }
                if (httpBody.code == 0) {
                    try {
                        // The whole HttpBody is serialized, so the page gets its code as well as
                        // data, with language and packageType added beside them.
                        JSONObject obj = new JSONObject(UtilGson.toJson(httpBody));

                        obj.put("language", language);
                        obj.put("packageType", cloudServiceType);
                        allOrderStr = obj.toString();

                        // Same collapse as in fetchDeviceOrders, plus unquoting of objects: "{ and
                        // }" lose their quotes, so a nested object sent as a string becomes a real
                        // JSON object.
                        allOrderStr = allOrderStr.replace("\\\\\\\\\"", "\"")
                                .replace("\\\\\\\"", "\"")
                                .replace("\\\\\"", "\"")
                                .replace("\\\"", "\"")
                                .replace("\"[", "[")
                                .replace("]\"", "]")
                                .replace("\"{", "{")
                                .replace("}\"", "}");//处理字符转义解析错误、json子属性转义错误问题

                        UtilLog.debug(WebPurchHistoryAct.class.getName(), " allOrderStr : " + allOrderStr);

                        callPageFunction("loadAllOrderList", allOrderStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (httpBody.code == -429) {
                    UtilToast.show(getString(R.string.http_code_429));
                } else {
                    UtilToast.show(String.format(Locale.ENGLISH, "%s : %d", getString(R.string.http_code_other_1), httpBody.code));
                }
            }
        };
        disposables.add(observer);
        String uid = UtilAes.encrypt(String.valueOf(userId));
        String cst = UtilAes.encrypt(String.valueOf(cloudServiceType));
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().getAllOrders(uid, cst), observer, 1);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.tvRight) {
            // The first tap fetches, and later taps reuse allOrderStr, so the all-records list is
            // not refreshed while this activity lives.
            if (TextUtils.isEmpty(allOrderStr)) {
                fetchAllOrders();
            } else {
                callPageFunction("loadAllOrderList", allOrderStr);
            }
        }
    }

    class H5JspHandler {
        @JavascriptInterface
        public String loadCloudList() {
            return webData;
        }

        @JavascriptInterface
        public String requestSingleDeviceOrderList(final String json) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                // getLong throws if did is missing or not numeric; the catch then skips the fetch,
                // but webData is still returned.
                long did = jsonObj.getLong("did");
                runOnUiThread(() -> fetchDeviceOrders(did));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return webData;
        }

        @JavascriptInterface
        public void buyCloudStorage(final String json) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                long did = jsonObj.getLong("deviceID");
                // Only a device already in deviceList can be bought for; an unknown deviceID leads
                // to nothing being started.
                if (deviceList != null && deviceList.size() > 0) {
                    Iterator it = deviceList.iterator();
                    while (it.hasNext()) {
                        UserDevice ud = (UserDevice) it.next();
                        if (ud.device.getId() == did) {
                            Intent intent = new Intent(WebPurchHistoryAct.this, WebPurchAct.class);
                            intent.putExtra("EXTRA_USER_DEVICE", ud);
                            intent.putExtra("EXTRA_DEVICE_ID", did);
                            intent.putExtra("EXTRA_USER_ID", userId);
                            intent.putExtra("EXTRA_ACCESSID",accessId);
                            boolean is4G = ud.device.is4G();
                            intent.putExtra("EXTRA_ATC_WEB_TITLE", getString(is4G ? R.string.my_4g : R.string.cloud_buy_title));
                            // 4G devices get buy4gflow.html and the 4G title, while other devices
                            // get buycloud.html and the cloud title, both under UtilConst.H5_PATH.
                            intent.putExtra("EXTRA_ATC_WEB_URL", is4G ? String.format("file://%s%ssouce/buy4gflow.html", UtilConst.H5_PATH, File.separator) : String.format("file://%s%ssouce/buycloud.html", UtilConst.H5_PATH, File.separator));
                            intent.putExtra("EXTRA_DEVICE_IS_4G", is4G ? 1 : 0);
                            intent.putExtra("EXTRA_DEVICE_LIST", deviceList);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move);
                            // Stops at the first device whose id matches, so at most one purchase
                            // screen opens.
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (binding != null) {
            // binding.tvRight follows the previous history entry, matching the rule used in
            // shouldOverrideUrlLoading.
            if (binding.webView.canGoBack()) {
                WebBackForwardList history = binding.webView.copyBackForwardList();
                // Index current-1 is the entry that going back will show; canGoBack ensures the
                // current index is at least 1, so this index is at least 0.
                String prevUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
                binding.tvRight.setVisibility(prevUrl != null && prevUrl.contains("allorderlist.html") ? View.GONE : View.VISIBLE);
            }
        }
        super.onBackPressed();
    }
}

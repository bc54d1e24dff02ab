/*
 * Shows cloud-storage purchase records in a web page and answers the page's requests through a
 * JavaScript bridge. onCreate fetches the latest orders for all devices from the intent in one
 * request, merges them per device into webData, and loads the page, which reads that data back
 * through loadCloudList. The right-hand title button opens an all-orders view whose data is
 * fetched once and cached in allOrderJson. Per-device order lists are cached by device id in
 * orderCache, and both kinds of order data are pushed into the page with evaluateJavascript. The
 * button is hidden whenever the WebView is on, or returning to, the allorderlist page, and
 * buyCloudStorage opens the purchase screen for a chosen device.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import m5.HttpSubscriber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import q5.HttpClient;

import v5.Codec;
import v5.JsonListUtils;
import v5.Logger;
import v5.Toast;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.pay.activity.WebPurchActivity;

import talteto.iotview.com.ComWebActivity;
import talteto.iotview.data.data.Device;
import talteto.iotview.data.data.Order;
import talteto.iotview.data.data.UserDevice;
import talteto.iotview.http.HttpBody;

/**
 * 购买记录页
 */
public class WebPurchHistoryActivity extends ComWebActivity {
    private long userId;
    private long  accessId;
    /**
     * Read from the intent, defaulting to 0, and sent with every order request as well as in every
     * data object given to the page.
     */
    private int packageType;
    /**
     * Devices passed in by the caller; they drive the first order request and are forwarded whole
     * to the purchase screen.
     */
    private ArrayList<UserDevice> userDevices;
    /**
     * Per-device order JSON keyed by device id and filled only on successful loads. It is guarded
     * by its own lock because the bridge thread reads it while the request callback writes it.
     */
    private final HashMap<Long,String> orderCache = new HashMap<>();
    /**
     * Empty until the all-orders request succeeds; onClick uses this to decide between fetching
     * and reusing.
     */
    private String allOrderJson = "";

    /**
     * Exposed to the page as injectedAndroid.
     */
    class PurchaseJsInterface {
        /**
         * Looks up the device by deviceID in userDevices and starts the purchase screen for the
         * first match; an unknown id, an empty list or bad JSON does nothing.
         */
        @JavascriptInterface
        public void buyCloudStorage(String deviceJson) {
            try{
                JSONObject deviceInfo = new JSONObject(deviceJson);
                String deviceName = deviceInfo.getString("deviceName");
                long deviceId = deviceInfo.getLong("deviceID");

                if(userDevices != null && userDevices.size() > 0){
                    for(UserDevice userDevice : userDevices){
                        if(userDevice.device.getId() == deviceId){
                            Intent intent = new Intent(WebPurchHistoryActivity.this , WebPurchActivity.class);
                            intent.putExtra("EXTRA_DEVICE_NAME" ,  deviceName);
                            intent.putExtra("EXTRA_DEVICE_ID" ,  deviceId);
                            intent.putExtra("EXTRA_USER_ID",  userId);
                            intent.putExtra("EXTRA_ACCESSID",  accessId);
                            intent.putExtra("EXTRA_TENCENT_ID",  userDevice.device.getTid());
                            intent.putExtra("EXTRA_ATC_WEB_CLOUD_FREE", userDevice.device.freeCloud);
                            intent.putExtra("EXTRA_NID", userDevice.device.getNid());
                            String devType = userDevice.device.getDevType();
                            boolean isCellular = false;
                            // Cellular is decided in this order: an isCellular flag other than -1
                            // wins, with 1 meaning cellular; next, a device type containing J1C2,
                            // J2C4 or J3C2; last, a non-empty ICCID. For example, flag -1, a type
                            // containing J2C4 and no ICCID gives cellular, so the 4G flow page and
                            // title are used.
                            if(userDevice.device.isCellular != -1){
                                isCellular = userDevice.device.isCellular == 1;
                            }else{
                                if(devType.contains("J1C2") || devType.contains("J2C4") || devType.contains("J3C2")){
                                    isCellular = true;
                                }else{
                                    isCellular = !TextUtils.isEmpty(userDevice.device.getIccid());
                                }
                            }
                            intent.putExtra("EXTRA_ATC_WEB_TITLE", isCellular?getString(R.string.my_4g):getString(R.string.cloud_buy_title));
                            intent.putExtra("EXTRA_ATC_WEB_URL", isCellular ? "file:///android_asset/html/buy4gflow.html" : "file:///android_asset/html/buycloud.html");
                            intent.putExtra("EXTRA_DEVICE_IS_4G" , isCellular ? 1 : 0);
                            intent.putExtra("EXTRA_DEVICE_ICCID" , userDevice.device.getIccid());
                            // The whole device list is forwarded so the purchase screen works with
                            // the same devices.
                            intent.putExtra("EXTRA_DEVICE_LIST" , userDevices);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move);
                            break;
                        }
                    }

                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * 返回购买记录
         */
        @JavascriptInterface
        public String loadCloudList() {

            // The page is loaded only after webData is set, so this returns the merged device and
            // order data.
            return webData;
        }
        /**
         * 获取单设备订单
         */
        @JavascriptInterface
        public String requestSingleDeviceOrderList(String did) {
            // Parses {"did": ...} and starts loading that device's orders, which reach the page
            // later through loadOrderList; the return value is just the page data from onCreate.
            try{
                JSONObject didJson = new JSONObject(did);
                long did_id = didJson.getLong("did");
                loadDeviceOrders(did_id);
            }catch (Exception e){
                e.printStackTrace();
            }
            return webData;
        }

    }

    /**
     * Before leaving the current page, peeks at the previous history entry so the right button
     * matches the page being returned to: hidden for allorderlist.html, shown otherwise.
     * Subtracting one from the current index is valid because canGoBack was true.
     */
    @Override
    public void onBackPressed() {
        if(binding != null){
            if(binding.webView.canGoBack()){
                WebBackForwardList history = binding.webView.copyBackForwardList();
                String prevUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
                binding.tvRight.setVisibility(prevUrl != null && prevUrl.contains("allorderlist.html") ? View.GONE : View.VISIBLE);
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must be non-null; missing ids and package type default to 0.
        userId = getIntent().getExtras().getLong("EXTRA_USER_ID", 0);
        accessId = getIntent().getExtras().getLong("EXTRA_ACCESSID", 0);
        packageType = getIntent().getExtras().getInt("EXTRA_CLOUD_SERVICE_TYPE",0);
        userDevices = (ArrayList<UserDevice>) getIntent().getExtras().getSerializable("EXTRA_DEVICE_LIST");

        binding.tvRight.setVisibility(View.VISIBLE);
        binding.tvRight.setText(getString(R.string.all_records));
        setClickListener(binding.tvRight);

        binding.webView.addJavascriptInterface(new PurchaseJsInterface(), "injectedAndroid");


        // Keeps every navigation inside this WebView. Before loading, the right button is hidden
        // for allorderlist.html and shown for any other URL; returning true tells the WebView the
        // load was handled here.
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                if(urlNewString.contains("allorderlist.html")){
                    binding.tvRight.setVisibility(View.GONE);
                }else{
                    binding.tvRight.setVisibility(View.VISIBLE);
                }
                view.loadUrl(urlNewString);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });

        try {
            // Without devices no request is sent; data is an empty string and the page loads at
            // once.
            if (userDevices == null || userDevices.size() == 0) {
                JSONObject json = new JSONObject();
                json.put("data", "");
                json.put("language",language);
                json.put("packageType",packageType);
                webData = json.toString();
                binding.webView.loadUrl(webUrl);
                return;
            }
            StringBuilder sb = new StringBuilder();
            // Builds a comma-separated id list, so ids 7, 9 and 12 give "7,9,12" and all devices
            // are queried in one request.
            for (int i = 0; i < userDevices.size(); i++) {
                UserDevice userDevice = userDevices.get(i);
                Device device = userDevice.device;
                if (i == 0)
                    sb.append(device.getId());
                else {
                    sb.append(",").append(device.getId());
                }

            }

            HttpSubscriber<HttpBody<String>> httpHttpSubscriber = new HttpSubscriber<HttpBody<String>>(this, true) {
                @Override
                public void onNext(HttpBody<String> stringHttpBody) {
                    super.onNext(stringHttpBody);

                    if(stringHttpBody.code == -401)return;
                    if(stringHttpBody.code == 0) {
                        List<Order> orderList = JsonListUtils.parseList(stringHttpBody.data , Order.class);
                        try {
                            JSONArray arraydata = new JSONArray();
                            for (UserDevice userDevice : userDevices) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("deviceName", userDevice.device.getDevName());
                                jsonObject.put("deviceID", userDevice.device.getId());

                                // With org.json, putting a null value removes the key, so a device
                                // with no matching order has no cloud field at all.
                                jsonObject.put("cloud", null);

                                // Each device gets the last matching order in the list, stored as
                                // a JSON string rather than a nested object.
                                for(Order order : orderList){
                                    if(order.did == userDevice.device.getId()) {
                                        jsonObject.put("cloud", JsonListUtils.toJson(order));
                                    }
                                }
                                arraydata.put(jsonObject);
                            }
                            JSONObject json = new JSONObject();
                            json.put("data" , arraydata);
                            json.put("language",language);
                            json.put("packageType",packageType);
                            webData = json.toString();
                            // The page is loaded only here, after webData holds the merged data;
                            // an error code shows a toast and leaves the page unloaded.
                            binding.webView.loadUrl(webUrl);

                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }else if(stringHttpBody.code == -429){
                        Toast.show(getString(R.string.http_code_429));
                    }else{
                        String msg = getString(R.string.http_code_other_1);
                        Toast.show(String.format(Locale.ENGLISH , "%s : %d" , msg , stringHttpBody.code));
                    }
                }
            };
            subscribers.add(httpHttpSubscriber);
            String cUserId = Codec.encode(String.valueOf(userId));
            String cDeviceId = Codec.encode(sb.toString());
            String cPackageType = Codec.encode(String.valueOf(packageType));
            HttpClient.getInstance().request(HttpClient.getInstance().getApi().getCloudOrders(cUserId , cDeviceId , cPackageType)  , httpHttpSubscriber , 1);


        }catch (Exception e){
            // Any failure before the request is sent is logged, and the page stays unloaded.
            Logger.error(WebPurchHistoryActivity.class.getName(),e.toString());
        }



    }

    @Override
    public void onClick(View view) {
        // The first tap fetches all orders, and later taps reuse allOrderJson without another
        // request. A failed fetch leaves it empty, so the next tap tries again.
        if(view == binding.tvRight){
            if(TextUtils.isEmpty(allOrderJson)) {
                loadAllOrders();
            }else{
                binding.webView.evaluateJavascript(String.format("loadAllOrderList(%s)", JSONObject.quote(allOrderJson)), null);
            }
        }
    }

    /**
     * Fetches all orders for the user and package type, caches the result, and passes it to the
     * page's loadAllOrderList.
     */
    private void loadAllOrders(){
        HttpSubscriber<HttpBody<String>> httpHttpSubscriber = new HttpSubscriber<HttpBody<String>>(this, true) {
            @Override
            public void onNext(HttpBody<String> stringHttpBody) {
                super.onNext(stringHttpBody);

                if(stringHttpBody.code == -401)return;
                if(stringHttpBody.code == 0) {
                    try {
                        // The whole response body is serialized, and then language and packageType
                        // are added.
                        String orderListStr = JsonListUtils.toJson(stringHttpBody);
                        JSONObject orderListJson = new JSONObject(orderListStr);
                        orderListJson.put("language", language);
                        orderListJson.put("packageType", packageType);
                        Object orderData = orderListJson.opt("data");
                        // A data field that arrives as JSON text is parsed into an array or object
                        // so the page gets structured data; an empty string is left as is.
                        if (orderData instanceof String && !TextUtils.isEmpty((String) orderData)) {
                            orderListJson.put("data", new JSONTokener((String) orderData).nextValue());
                        }
                        allOrderJson = orderListJson.toString();
                        Logger.debug(WebPurchHistoryActivity.class.getName()," allOrderStr : " + allOrderJson);
                        binding.webView.evaluateJavascript(String.format("loadAllOrderList(%s)", JSONObject.quote(allOrderJson)), null);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else if(stringHttpBody.code == -429){
                    Toast.show(getString(R.string.http_code_429));
                }else{
                    String msg = getString(R.string.http_code_other_1);
                    Toast.show(String.format(Locale.ENGLISH , "%s : %d" , msg , stringHttpBody.code));
                }

            }
        };
        subscribers.add(httpHttpSubscriber);
        String cUserId = Codec.encode(String.valueOf(userId));
        String cPackageType = Codec.encode(String.valueOf(packageType));
        q5.HttpClient.getInstance().request(q5.HttpClient.getInstance().getApi().getAllOrders(cUserId , cPackageType) , httpHttpSubscriber , 1);
    }
    /**
     * Serves a device's orders from orderCache when present and otherwise fetches and caches them;
     * either way, the page's loadOrderList receives a {"data": ...} string.
     */
    private void loadDeviceOrders(long did) {
        final String orderJson;
        synchronized (orderCache) {
            orderJson = orderCache.get(did);
        }
        // The cached path posts to the UI thread because this method is reached from a bridge
        // call, which runs off that thread.
        if(!TextUtils.isEmpty(orderJson)){
            runOnUiThread(() -> callLoadOrderList(orderJson));
            return;
        }
        HttpSubscriber<HttpBody<String>> httpHttpSubscriber = new HttpSubscriber<HttpBody<String>>(this, true) {
            @Override
            public void onNext(HttpBody<String> stringHttpBody) {
                super.onNext(stringHttpBody);

                if(stringHttpBody.code == -401)return;
                if(stringHttpBody.code == 0) {
                    try {
                        JSONObject orderListJson = new JSONObject();
                        // An empty data string is kept as is, giving {"data":""}; otherwise the
                        // text is parsed into a JSON value.
                        orderListJson.put("data" , TextUtils.isEmpty(stringHttpBody.data) ? stringHttpBody.data : new JSONTokener(stringHttpBody.data).nextValue());
                        String orderListStr = orderListJson.toString();
                        // Only successful responses are cached, so after an error the next request
                        // for that device goes to the server again.
                        synchronized (orderCache) {
                            orderCache.put(did ,  orderListStr);
                        }
                        binding.webView.evaluateJavascript(String.format("loadOrderList(%s)", JSONObject.quote(orderListStr)), null);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                }else if(stringHttpBody.code == -429){
                    Toast.show(getString(R.string.http_code_429));
                }else{
                    String msg = getString(R.string.http_code_other_1);
                    Toast.show(String.format(Locale.ENGLISH , "%s : %d" , msg , stringHttpBody.code));
                }


            }
        };
        subscribers.add(httpHttpSubscriber);
        String cUserId = Codec.encode(String.valueOf(userId));
        String cDeviceId = Codec.encode(String.valueOf(did));
        String cPackageType = Codec.encode(String.valueOf(packageType));
        HttpClient.getInstance().request(HttpClient.getInstance().getApi().getDeviceOrders(cUserId , cDeviceId , cPackageType) , httpHttpSubscriber , 1);
    }
    private void callLoadOrderList(String orderJson) {
        binding.webView.evaluateJavascript(String.format("loadOrderList(%s)", JSONObject.quote(orderJson)), null);
    }

}

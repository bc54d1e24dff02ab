/*
 * Hosts a web page for managing device sharing and connects it to the server. onCreate packs the
 * role-0 devices from the intent into webData, and the page pulls that data through getDeviceList
 * after it loads. When the page asks for a device's share list, loadShareList fetches it,
 * remembers that device's id and name, and pushes the result back by calling shareList in the
 * page. An unshare request from the page uses those remembered values plus the chosen account. On
 * success, the original request JSON is echoed to the page's unShareAction, so a share list must
 * load before an unshare can target a device.
 */
package dormetro.iotviewapp.main.my.activity.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import m5.HttpSubscriber;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import v5.Codec;
import v5.JsonListUtils;
import v5.Toast;

import dormetro.iotviewapp.main.R;

import talteto.iotview.com.ComWebActivity;
import talteto.iotview.data.data.UserDevice;
import talteto.iotview.http.HttpBody;

public class WebEquipmentSharesActivity extends ComWebActivity {
    /**
     * Read once from the intent in onCreate, defaulting to 0 when absent, and sent with both the
     * share-list and the cancel-share requests.
     */
    private long userId;
    /**
     * Set only after a share list loads successfully; unshareDevice sends this id and the name
     * below, so they always describe the device whose list was last shown.
     */
    private long shareDeviceId;
    private String shareDeviceName;
    /**
     * Raw JSON of the latest unshare request from the page, kept so it can be echoed back to the
     * page once the server confirms.
     */
    private String unshareRequest = "" ;



    /**
     * Exposed to the page as injectedAndroid; the WebView calls methods marked JavascriptInterface
     * on its own background thread, not on the UI thread.
     */
    class ShareJsInterface {
        /**
         * 分享设备列表
         */
        @JavascriptInterface
        public void requestShareList(String json) {
            // Expects an object with did and devName; a missing key or bad JSON throws, the
            // exception is printed, and no request is made.
            try{
                JSONObject jsonObject = new JSONObject(json);
                long did = jsonObject.getLong("did");
                String devName = jsonObject.getString("devName");
                loadShareList(did,devName);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * 取消共享
         */
        @JavascriptInterface
        public void unshareAction(String json) {
            // The account is the user's phone when it is non-empty, otherwise the email; for
            // example, an empty phone picks the email. Both keys must exist, or getString throws
            // and nothing is sent.
            try{
                JSONObject jsonObject1 = new JSONObject(json);
                 JSONObject user = jsonObject1.getJSONObject("user");
                String phone = user.getString("phone");
                String email = user.getString("email");
                String acount = TextUtils.isEmpty(phone)?email:phone;
                // Stored before the request starts so unshareDevice can capture it for the success
                // callback.
                unshareRequest = json;
                unshareDevice(acount);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Returns the JSON built in onCreate; the page reads it synchronously once it has loaded.
         */
        @JavascriptInterface
        public String getDeviceList() {

            return webData;
        }

    }

    /**
     * Recursively turns strings that hold JSON into real JSON values and rewrites objects and
     * arrays in place, so {"data":"[{\"id\":1}]"} becomes {"data":[{"id":1}]}. Only strings whose
     * trimmed form starts with [ or { are parsed; other strings and primitives come back
     * unchanged. If parsing fails, the exception is printed and the original value is returned, so
     * a malformed string stays a string.
     */
    private static Object unwrapJson(Object value) {
        try {
            if (value instanceof String) {
                String s = ((String) value).trim();
                if (s.startsWith("[") || s.startsWith("{")) {
                    return unwrapJson(new JSONTokener(s).nextValue());
                }
            } else if (value instanceof JSONObject) {
                JSONObject obj = (JSONObject) value;
                JSONArray names = obj.names();
                for (int i = 0; names != null && i < names.length(); i++) {
                    String key = names.getString(i);
                    obj.put(key, unwrapJson(obj.get(key)));
                }
            } else if (value instanceof JSONArray) {
                JSONArray arr = (JSONArray) value;
                for (int i = 0; i < arr.length(); i++) {
                    arr.put(i, unwrapJson(arr.get(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Fetches the users a device is shared with and hands the result to the page's shareList
     * function.
     */
    private void loadShareList(long did,String devName) {
        HttpSubscriber<HttpBody<String>> httpHttpSubscriber = new HttpSubscriber<HttpBody<String>>(this, true) {
            @Override
            public void onNext(HttpBody<String> stringHttpBody) {
                super.onNext(stringHttpBody);
                // A -401 code ends handling with no page update and no toast; every other nonzero
                // code shows a toast, and -429 gets its own message.
                if(stringHttpBody.code == -401)return;
                if(stringHttpBody.code == 0) {
                    try {
                        // Serializes the whole response body, adds language, and unwraps nested
                        // JSON strings so the page receives structured data.
                        String shareData = JsonListUtils.toJson(stringHttpBody);
                        JSONObject msgJson = new JSONObject(shareData);
                        msgJson.put("language", language);
                        String json = unwrapJson(msgJson).toString();
                        // Remembered only on success, so a failed load leaves the previous device
                        // as the unshare target.
                        shareDeviceId = did;
                        shareDeviceName = devName;
                        // JSONObject.quote turns the JSON into a JavaScript string literal, so the
                        // page receives text and must parse it.
                        binding.webView.evaluateJavascript(String.format("shareList(%s)", JSONObject.quote(json)), null);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(stringHttpBody.code == -429){
                    Toast.show(getString(R.string.http_code_429));
                }else{
                    String msg = getString(R.string.http_code_other_1);
                    Toast.show(String.format(Locale.ENGLISH , "%s : %d" , msg ,  stringHttpBody.code));
                }
            }
        };
        subscribers.add(httpHttpSubscriber);
        // Both ids go through Codec.encode before being passed to the API call.
        String data1 = Codec.encode(String.valueOf(did));
        String data2 = Codec.encode(String.valueOf(userId));
        q5.HttpClient.getInstance().request(q5.HttpClient.getInstance().getApi().getShareUsers(data1, data2), httpHttpSubscriber, 1);

    }

    /**
     * 删除共享设备
     */
    private void unshareDevice(String acount) {
        // Captured now so the success callback echoes the request that started this call, even if
        // the page sends another one meanwhile.
        final String request = unshareRequest;
        HttpSubscriber<HttpBody<String>> httpHttpSubscriber = new HttpSubscriber<HttpBody<String>>(this, true) {
            @Override
            public void onNext(HttpBody<String> stringHttpBody) {
                super.onNext(stringHttpBody);
                if(stringHttpBody.code == -401)return;
                if(stringHttpBody.code == 0) {
                   binding.webView.evaluateJavascript(String.format("unShareAction(%s)", JSONObject.quote(request)), null);
                }else if(stringHttpBody.code == -429){
                    Toast.show(getString(R.string.http_code_429));
                }else{
                    String msg = getString(R.string.http_code_other_1);
                    Toast.show(String.format(Locale.ENGLISH , "%s : %d" , msg, stringHttpBody.code));
                }
            }
        };
        subscribers.add(httpHttpSubscriber);
        // Sends uid, account, did and devName as one JSON map; the map is encoded as a whole and
        // sent as the request body.
        HashMap<String, String> data = new HashMap<>();
        data.put("uid",String.valueOf(userId));
        data.put("account",acount);
        data.put("did",String.valueOf(shareDeviceId));
        data.put("devName",shareDeviceName);
        String dataStr = JsonListUtils.toJson(data);
        String shareCp = Codec.encode(dataStr);
        q5.HttpClient.getInstance().request(q5.HttpClient.getInstance().getApi().cancelShare(q5.HttpClient.getInstance().createBody(shareCp)), httpHttpSubscriber, 1);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() must be non-null here; the user id defaults to 0.
        userId = getIntent().getExtras().getLong("EXTRA_USER_ID", 0);
        List<UserDevice> shareList = (List<UserDevice>) getIntent().getExtras().getSerializable("EXTRA_DEVICE_LIST");

        // Registered before loadUrl because a WebView exposes a newly added interface only to
        // pages loaded afterward.
        binding.webView.addJavascriptInterface(new ShareJsInterface(), "injectedAndroid");

       //筛选，只取所有者的设备
        try {
            // With no devices, data is an empty string instead of an array, and the page still
            // loads.
            if (shareList == null || shareList.size() == 0) {
                JSONObject json = new JSONObject();
                json.put("data", "");
                json.put("language",language);
                webData = json.toString();
                binding.webView.loadUrl(webUrl);
                return;
            }

            JSONArray arrayData = new JSONArray();

            for (UserDevice userDevice : shareList) {
                // Devices whose role is anything other than 0 are left out of the page data; each
                // device kept contributes deviceID, deviceName and devType.
                if(userDevice.device.getRole() == 0) {
                    JSONObject json = new JSONObject();
                    json.put("deviceID", userDevice.device.getId());
                    json.put("deviceName", userDevice.device.getDevName());
                    json.put("devType", userDevice.device.getDevType());
                    arrayData.put(json);
                }
            }

            JSONObject json = new JSONObject();
            json.put("data", arrayData);
            json.put("language",language);
            webData = json.toString();
            binding.webView.loadUrl(webUrl);

        }catch (Exception e){
            // If building the JSON fails, the page is never loaded.
            e.printStackTrace();
        }

    }
}

/*
 * Connects a web page for managing who a device is shared with to the server API. On create, it
 * packs the user's own hosted devices into JSON, which the page pulls through the
 * "injectedAndroid" interface. The page then calls back to list a device's shares, read or change
 * a sharer's permission settings, unshare a user, or download and decrypt an image. Server replies
 * go back to the page by calling named page functions. A per-device cache of permission settings
 * is filled by the share list and updated after each successful change. The device listed most
 * recently is the target of later permission and unshare calls.
 */
package dormetro.iotviewapp.main.my.activity.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ThreadUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import libp.camera.data.data.UserDevice;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilGson;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilOkhttp;
import libp.camera.tool.UtilToast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import dormetro.iotviewapp.main.R;

import talteto.iotview.com.ComWebAct;

public class WebDeviceSharesAct extends ComWebAct {

    private String unshareData = ""; //当前要解除分享的用户信息json串
    /**
     * Maps a device id (Long) to a map from sharer user id to that user's authConfig JSON text.
     * The maps use raw types, so each inner map is cast when read.
     */
    private HashMap authConfigMap = new HashMap<>();

    /**
     * The signed-in user's id from the launching intent, or 0 if it is missing. It is sent
     * encrypted with the share-list call and in the unshare request body.
     */
    private long userId;
    /**
     * The device from the most recent successful share-list load. loadAuthConfig,
     * confirmAuthConfigAction and unshareUser all act on this device, so the page must list shares
     * before using them.
     */
    private long deviceId;
    private String devName;

    private void callJsFunction(String function, String arg) {
        // JSONObject.quote turns the argument into a JavaScript string literal with quotes and
        // escapes, so JSON text arrives as a single string argument, e.g.
        // shareList("{\"data\":[]}").
        binding.webView.evaluateJavascript(function + "(" + JSONObject.quote(arg) + ")", null);
    }

    /**
     * 查询设备分享列表
     *
     * @param deviceId
     */
    private void fetchShareList(long deviceId, String devName) {
        HttpObserver observer = new HttpObserver(this, true) {
            @Override
            public void onNext(HttpBody httpBody) {
                super.onNext(httpBody);
                int code = httpBody.code;
                // Reply codes: -401 is ignored here, 0 is success, -429 gets its own toast, and
                // any other code gets a generic toast with the number, e.g. "<message> : -500".
                if (code == -401) { //token错误
                    return;

                } else if (code == 0) {
                    try {
                        String data = UtilGson.toJson(httpBody);
                        // Escaped quotes are collapsed longest run first (four backslashes, then
                        // three, two and one), so a shorter pattern never leaves stray
                        // backslashes. The quotes around bracketed values are then stripped, which
                        // turns JSON held as strings back into nested arrays and objects, e.g.
                        // "data":"[{\"id\":1}]" becomes "data":[{"id":1}].
                        String replace = data.replace("\\\\\\\\\"", "\"")
                                .replace("\\\\\\\"", "\"")
                                .replace("\\\\\"", "\"")
                                .replace("\\\"", "\"")
                                .replace("\"[", "[")
                                .replace("]\"", "]")
                                .replace("\"{", "{")
                                .replace("}\"", "}");

                        //返回前端所需数据
                        JSONObject shareObj = new JSONObject(replace);
                        shareObj.put("language", language);
                        shareObj.put("isSharedConfigAvailable", "1");


                        // Gets or creates this device's sharer map. Autoboxing turns the long id
                        // into a Long, so it matches the keys written by updateAuthConfig.
                        HashMap tmpMap = authConfigMap;
                        Object o = tmpMap.get(deviceId);
                        if (o == null) {
                            o = new HashMap<Long, String>();
                            tmpMap.put(deviceId, o);
                        }
                        HashMap<Long, String> devShareConfigMap = (HashMap<Long, String>) o;
                        JSONArray dataArray = shareObj.getJSONArray("data");
                        if (dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject itemObj = dataArray.getJSONObject(i);
                                // Each entry's user id is the key for its authConfig string, and
                                // replaces any earlier value cached for that user.
                                Long userId = itemObj.getJSONObject("user").getLong("id");
                                String authConfig = itemObj.getString("authConfig");
                                UtilLog.debug(WebDeviceSharesAct.class.getName(), "shareList authConfig : " + authConfig);
                                devShareConfigMap.put(userId, authConfig);
                            }
                        }

                        String devshareData = shareObj.toString();
                        // The current device and its name change only after the reply parses, so a
                        // failed load leaves later calls aimed at the previous device.
                        WebDeviceSharesAct.this.deviceId = deviceId;
                        WebDeviceSharesAct.this.devName = devName;
                        UtilLog.debug(WebDeviceSharesAct.class.getName(), "shareList devshareData 222 : " + devshareData);
                        callJsFunction("shareList", devshareData); //返回数据给前端

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else { //请求错误
                    if (code == -429) {
                        String string = WebDeviceSharesAct.this.getString(R.string.http_code_429);
                        UtilToast.show(string);
                    } else {
                        String format = String.format(Locale.ENGLISH, "%s : %d", WebDeviceSharesAct.this.getString(R.string.http_code_other_1), httpBody.code);
                        UtilToast.show(format);
                    }
                }
            }
        };
        this.disposables.add(observer);

        String encryptDevId = UtilAes.encrypt(String.valueOf(deviceId));
        String encryptUserId = UtilAes.encrypt(String.valueOf(userId));
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().getShareList(encryptDevId, encryptUserId), observer, 1);
    }

    private void unshareUser(String account) {
        // Copies the pending unshare JSON now, so the success callback returns this request's data
        // even if another unshareAction overwrites the field in the meantime.
        final String unshared = unshareData;
        HttpObserver observer = new HttpObserver(WebDeviceSharesAct.this, true) {
            @Override
            public void onNext(HttpBody httpBody) {
                super.onNext(httpBody);
                int code = httpBody.code;
                if (code == -401) { //token错误
                    return;

                } else if (code == 0) {
                    // Sends the page's own unshare JSON back to it, so it knows which user was
                    // removed.
                    callJsFunction("unShareAction", unshared);
                } else { //请求错误
                    if (code == -429) {
                        String string = getString(R.string.http_code_429);
                        UtilToast.show(string);
                    } else {
                        String format = String.format(Locale.ENGLISH, "%s : %d", getString(R.string.http_code_other_1), httpBody.code);
                        UtilToast.show(format);
                    }
                }
            }
        };
        this.disposables.add(observer);

        // The body names the signed-in user, the target account, and the current device and its
        // name. It is serialized to JSON, encrypted as a whole, then wrapped by the HTTP helper.
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put("uid", String.valueOf(userId));
        bodyMap.put("account", account);
        bodyMap.put("did", String.valueOf(this.deviceId));
        bodyMap.put("devName", devName);

        String body = UtilGson.toJson(bodyMap);
        String sb = UtilAes.encrypt(body);
        Map<String, String> wrapData = UtilHttp.getInstance().wrapData(sb);

        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().unshareDevice(wrapData), observer, 1);
    }

    private void updateAuthConfig(Long userId, Long deviceId, String authConfig) {
        HttpObserver observer = new HttpObserver(this, true) {
            @Override
            public void onNext(HttpBody body) {
                super.onNext(body);
                int code = body.code;
                if (code == -401) { //token错误
                    return;

                } else if (code == 0) { //更新成功

                    // On success the cache is updated, so a later loadAuthConfig for this user
                    // returns the new settings without fetching the list again.
                    HashMap tmpMap = authConfigMap;
                    Object o = tmpMap.get(deviceId);
                    if (o == null) {
                        o = new HashMap<Long, String>();
                        tmpMap.put(deviceId, o);
                    }
                    HashMap<Long, String> devShareConfigMap = (HashMap<Long, String>) o;
                    devShareConfigMap.put(userId, authConfig);

                    String string = getString(R.string.setting_success);
                    UtilToast.show(string);
                    // Notifies the page through a javascript: URL that carries no argument.
                    binding.webView.loadUrl("javascript:onUpdateAuthConfig()");
                } else { //更新失败
                    if (code == -429) {
                        String string = getString(R.string.http_code_429);
                        UtilToast.show(string);
                    } else {
                        String format = String.format(Locale.ENGLISH, "%s : %d", getString(R.string.http_code_other_1), body.code);
                        UtilToast.show(format);
                    }
                }
            }
        };
        this.disposables.add(observer);

        // Each parameter is encrypted separately before the request is made.
        String encryptUserId = UtilAes.encrypt(String.valueOf(userId));
        String encryptDevId = UtilAes.encrypt(String.valueOf(deviceId));
        String encryptAccConf = UtilAes.encrypt(authConfig);
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().updateShareAuthConfig(encryptUserId, encryptDevId, encryptAccConf), observer, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        this.userId = extras.getLong("EXTRA_USER_ID", 0L);
        // The device list arrives as a serialized extra. Only devices the user hosts are offered
        // to the page for sharing.
        List<UserDevice> list = (List<UserDevice>) extras.getSerializable("EXTRA_DEVICE_LIST");


        // The interface is registered before the page loads, so the page script can reach the
        // handler under this name from its first run.
        binding.webView.addJavascriptInterface(new H5JspHandler(), "injectedAndroid");
        try {
            //无设备
            if (list == null || list.size() == 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data", "");
                jsonObject.put("language", language);

                // webData is inherited from the base class and is the value getDeviceList hands to
                // the page.
                webData = jsonObject.toString();
                binding.webView.loadUrl(webUrl); //加载原WebView链接
            } else {
                JSONArray dataPreArray = new JSONArray();
                for (UserDevice ud : list) {
                    if (!ud.isHost()) continue;
                    JSONObject finalObj = new JSONObject();
                    finalObj.put("deviceID", ud.device.getId());
                    finalObj.put("deviceName", ud.device.getDevName());
                    finalObj.put("devType", ud.device.getDevType());
                    dataPreArray.put(finalObj);
                }

                JSONObject dataObj = new JSONObject();
                dataObj.put("data", dataPreArray);
                dataObj.put("language", language);

                webData = dataObj.toString();
                binding.webView.loadUrl(webUrl); //加载原WebView链接
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The page script calls methods marked JavascriptInterface on WebView's bridge thread, not the
     * UI thread. The loadAuthConfig and decryptImage replies are therefore posted to the UI thread
     * before any script is run, because a WebView must be driven from that thread.
     */
    class H5JspHandler {

        @JavascriptInterface
        public String getDeviceList() {
            return webData;
        }

        @JavascriptInterface
        public void requestShareList(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Expects JSON such as {"did":12,"devName":"Cam"}. If a key is missing, getLong or
                // getString throws, and the call is dropped after the stack trace is printed.
                long deviceId = jsonObject.getLong("did");
                String devName = jsonObject.getString("devName");
                fetchShareList(deviceId, devName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void loadAuthConfig(String data) {
            try {
                JSONObject paramObj = new JSONObject(data);
                Long uid = paramObj.getLong("uid");

                // The cache lookup uses the field deviceId (the last listed device), not an id
                // from the page. If that device has no cached map, nothing is sent back.
                HashMap<Long, String> returnMap = (HashMap<Long, String>) authConfigMap.get(deviceId);
                if (returnMap != null) {
                    String authConfig = returnMap.get(uid);
                    // Putting null removes the key, so for a user with no cached settings the
                    // reply has no authConfig key.
                    paramObj.put("authConfig", authConfig == null ? null : new JSONObject(authConfig));
                    // authConfig is stored as JSON text; it is parsed and embedded as an
                    // object, e.g. "authConfig":{…}.
                    String returnData = paramObj.toString().replace("\"{", "{").replace("}\"", "}");
                    UtilLog.debug(WebDeviceSharesAct.class.getName(), "loadAuthConfig returnData : " + returnData);

                    ThreadUtils.runOnUiThread(()-> evalLoadedAuthConfig(returnData));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void evalLoadedAuthConfig(String data) {
            callJsFunction("onLoadedAuthConfig", data);
        }

        @JavascriptInterface
        public void confirmAuthConfigAction(String data) {
            try {
                UtilLog.debug(WebDeviceSharesAct.class.getName(), "confirmAuthConfigAction data : " + data);
                JSONObject paramObj = new JSONObject(data);
                Long uid = paramObj.getLong("uid");
                // authConfig is read as text and passed on, to be encrypted before sending.
                String authConfig = paramObj.getString("authConfig");
                updateAuthConfig(uid, deviceId, authConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void decryptImage(String data) {
            UtilLog.debug(WebDeviceSharesAct.class.getName(), "decryptImage data : " + data);
            try {
                JSONObject paramObj = new JSONObject(data);
                String imageUrl = paramObj.getString("imageUrl");
                String imageId = paramObj.getString("imageId");

                UtilOkhttp.getInstance().newGetCall(imageUrl).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        UtilLog.error(WebDeviceSharesAct.class.getName(), imageUrl + " loadData onFailure : " + e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                        // The try/finally closes the response on every path, including failures
                        // and empty bodies.
                        if (response.isSuccessful()) {
                            ResponseBody body = response.body();
                            // contentLength is -1 when the length is unknown, so such bodies are
                            // still read. Only a body known to be empty is skipped.
                            if (body != null && body.contentLength() != 0) {
                                try {
                                    byte[] bytes = body.bytes();
                                    byte[] decodeData = UtilAes.decrypt(bytes);
                                    // The downloaded bytes are stored encrypted. After decryption
                                    // they are Base64-encoded without line breaks, so the result
                                    // fits in one JSON string value.
                                    String base64Str = Base64.encodeToString(decodeData, Base64.NO_WRAP);

                                    // The reply JSON is built by string concatenation, with the
                                    // URL and id inserted exactly as the page sent them.
                                    String dataObj = "{\"imageUrl\":" + "\"" + imageUrl + "\",\"imageId\":" + "\"" + imageId + "\",\"imageBase64Str\":" + "\"" + base64Str + "\"}";
                                    UtilLog.debug(WebDeviceSharesAct.class.getName(), "userImageDecrypted object : " + dataObj);
                                    ThreadUtils.runOnUiThread(()-> evalUserImageDecrypted(dataObj));

                                } catch (Exception e) {
                                    UtilLog.error(WebDeviceSharesAct.class.getName(), imageUrl + " loadData onResponse : " + e);
                                }
                            }
                        }
                        } finally {
                            response.close();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void evalUserImageDecrypted(String data) {
            callJsFunction("userImageDecrypted", data);
        }

        /**
         * 解除用户分享action
         *
         * @param data data
         */

        @JavascriptInterface
        public void unshareAction(String data) {
            try {

                //data json串中取出解除分享的用户账号(优先取手机号码，否则取邮箱)
                JSONObject paramObj = new JSONObject(data);
                JSONObject userInfo = paramObj.getJSONObject("user");
                String phone = userInfo.getString("phone");
                String email = userInfo.getString("email");
                // The account to unshare is the phone number, or the email when the phone is
                // empty. Both keys must exist, or getString throws.
                String account = TextUtils.isEmpty(phone) ? email : phone;

                // Stored before the request so that unshareUser can hand it back to the page on
                // success.
                unshareData = data;
                unshareUser(account);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


}

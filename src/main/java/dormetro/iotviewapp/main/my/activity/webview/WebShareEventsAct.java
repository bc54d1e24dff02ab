/*
 * Lists device-share messages in a WebView and lets the page act on them. onCreate fetches page 1
 * with up to 1500 messages, stores them with the user id and language in webData, and then loads
 * webUrl; the page reads that data through getMessages. messageAction parses the message the page
 * sends, records it in messageJson and calls sendMessageAction, which posts replyShare with the
 * action as its status. On success, action 1 stores device tokens, switches the main screen to its
 * device tab and closes this activity. Action 2 tells the page to update that message.
 */
package dormetro.iotviewapp.main.my.activity.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.util.Locale;

import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.player.NIot;
import libp.camera.tool.UtilActivity;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilToast;

import org.json.JSONException;
import org.json.JSONObject;

import dormetro.iotviewapp.main.ComMainAct;
import dormetro.iotviewapp.main.R;

import talteto.iotview.com.ComWebAct;
import talteto.iotview.com.databinding.ComActWebBinding;

public class WebShareEventsAct extends ComWebAct {

    /**
     * This holds the last message acted on. sendMessageAction copies it when the request starts,
     * and updateMessageStatus is sent that copy when action 2 succeeds.
     */
    private String messageJson = "";

    class H5JspHandler {
        @JavascriptInterface
        public String getMessages() {
            return webData;
        }

        @JavascriptInterface
        public void messageAction(final String json) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                int action = jsonObj.getInt("action");
                // Each required field throws JSONException when absent, and the catch then drops
                // the action without sending any request.
                JSONObject  messageObj = jsonObj.getJSONObject("messageObj");
                long id = messageObj.getLong("id");
                long hostUid = messageObj.getLong("hostUid");
                long shareUid = messageObj.getLong("shareUid");
                long did = messageObj.getLong("did");
                messageJson = messageObj.toString();
                sendMessageAction(id, hostUid, shareUid, did, action);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendMessageAction(
            long id,
            long hostUid,
            long shareUid,
            long did,
            int action
            ) {
        // Captured now because messageJson is overwritten if the page sends another action before
        // this reply arrives.
        final String actedJson = messageJson;
        HttpObserver observer = new HttpObserver(this, true) {
            @Override
            public void onNext(HttpBody httpBody) {
                super.onNext(httpBody);
                if (httpBody.code == -401) {
                    return;
                }
                if (httpBody.code == 0) {
                    if (action == 1) {
                        try {
                            JSONObject objs = new JSONObject((String) httpBody.data);
                            // tid is read unconditionally, so its absence jumps to the catch and
                            // skips token storage. devToken is optional, and both values must be
                            // non-empty before NIot.setDeviceToken receives the devToken value
                            // first and the tid value second.
                            String devToken = objs.getString("tid");
                            if (objs.has("devToken")) {
                                String tfToken = objs.getString("devToken");
                                if (!TextUtils.isEmpty(tfToken) && !TextUtils.isEmpty(devToken)) {
                                    NIot.setDeviceToken(tfToken, devToken);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs even when token parsing failed, because it comes after the catch;
                        // act is checked for null before the tab switch.
                        ComMainAct act = (ComMainAct) UtilActivity.getInstance().findActivity("ComMainAct");
                        if (act != null) act.showDeviceTab();
                        WebShareEventsAct.this.finish();
                    } else if (action == 2) {
                        binding.webView.evaluateJavascript("updateMessageStatus(" + JSONObject.quote(actedJson) + ")", null);
                    }
                } else if (httpBody.code == -4032) {
                    UtilToast.show(getString(R.string.http_code_4032));
                } else if (httpBody.code == -4038) {
                    UtilToast.show(getString(R.string.http_code_4038));
                } else if (httpBody.code == -429) {
                    UtilToast.show(getString(R.string.http_code_429));
                } else {
                    UtilToast.show(String.format(Locale.ENGLISH, "%s : %d", getString(R.string.http_code_other_1), httpBody.code));
                }
            }
        };
        disposables.add(observer);
        String sourceId = UtilAes.encrypt(String.valueOf(id));
        // shareUid is sent as the source uid and hostUid as the target uid, while the action
        // number itself is sent as status.
        String sourceUid = UtilAes.encrypt(String.valueOf(shareUid));
        String targetUid = UtilAes.encrypt(String.valueOf(hostUid));
        String targetId = UtilAes.encrypt(String.valueOf(did));
        String status = UtilAes.encrypt(String.valueOf(action));
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().replyShare(sourceId, sourceUid, targetUid, targetId, status), observer, 1);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing; the same value is sent to the server and passed
        // to the page as uid.
        long userId = getIntent().getLongExtra("EXTRA_USER_ID", 0L);
        binding.webView.addJavascriptInterface(new H5JspHandler(), "injectedAndroid");
        HttpObserver httpObserver = new HttpObserver(this, true) {
            @Override
            public void onNext(HttpBody httpBody) {
                super.onNext(httpBody);
                if (httpBody.code == -401) {
                    return;
                }
                if (httpBody.code == 0) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("uid", userId);
                        obj.put("data", httpBody.data);
                        obj.put("language", language);
                        webData = obj.toString();
                        // The page loads only after webData is set, so getMessages returns the
                        // fetched messages.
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
        disposables.add(httpObserver);
        String uid = UtilAes.encrypt(String.valueOf(userId));
        String page = UtilAes.encrypt("1");
        // Only page 1 is requested, with a page size of 1500, so messages beyond that count are
        // never fetched.
        String pageSize = UtilAes.encrypt("1500");
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().getShareMessages(uid, page, pageSize), httpObserver, 1);
    }
}

/*
 * Lists share messages in a web page and lets the page act on them. onCreate requests the user's
 * messages and loads the page only once they arrive; the page then reads them back through
 * getMessages. When the page reports an action, messageAction saves the message JSON and
 * processMessage sends it to the server. For action 1, a successful reply subscribes to the device
 * when tid and devToken are given, switches the main screen to its device tab, and closes this
 * screen. For action 2, the saved message is passed to the page's updateMessageStatus.
 */
package dormetro.iotviewapp.main.my.activity.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.fenrevo.iotvideo.netconfig.NetConfig;

import java.util.Locale;

import m5.HttpSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import v5.ActivityStack;
import v5.Codec;
import v5.Toast;

import dormetro.iotviewapp.main.ComMainActivity;
import dormetro.iotviewapp.main.R;

import talteto.iotview.com.ComWebActivity;
import talteto.iotview.http.HttpBody;

public class WebShareEventsActivity extends ComWebActivity {
    /**
     * JSON of the message the page acted on last; it is set just before each request so the reply
     * can echo it back.
     */
    private String messageJson = "" ;
    /**
     * Posts one message action to the server, and a successful reply is handled according to
     * action. Error codes -4032, -4038 and -429 each show their own message, while any other
     * nonzero code is shown alongside a generic message.
     */
    private void processMessage(long id,long hostUid,long shareUid,long did,int action) {
        // Captured so a later action from the page cannot change which message this reply updates.
        final String currentMessageJson = messageJson;
        HttpSubscriber<HttpBody<String>> httpHttpSubscriber = new HttpSubscriber<HttpBody<String>>(this, true) {
            @Override
            public void onNext(HttpBody<String> stringHttpBody) {
                super.onNext(stringHttpBody);
                if(stringHttpBody.code == -401)return;
                if(stringHttpBody.code == 0) {
                    if(action == 1) {
                        try {
                            JSONObject msgJson = new JSONObject(stringHttpBody.data);
                            String tid = msgJson.getString("tid");
                            String devToken = msgJson.getString("devToken");

                            // A subscription is made only when both values are non-empty.
                            if (!TextUtils.isEmpty(devToken) && !TextUtils.isEmpty(tid))
                                NetConfig.getInstance().subscribeDevice(devToken, tid);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Runs even if parsing the reply failed; the main screen is looked up by
                        // its key in ActivityStack and may be absent.
                        ComMainActivity mainActivity =(ComMainActivity) ActivityStack.getInstance().getActivity("ComMainAct");
                        if(mainActivity != null){
                            mainActivity.showDeviceTab();
                        }
                        finish();
                    }else if(action == 2){
                        binding.webView.evaluateJavascript(String.format("updateMessageStatus(%s)", JSONObject.quote(currentMessageJson)), null);
                    }
                }else if(stringHttpBody.code == -4032){
                    Toast.show(getString(R.string.http_code_4032));
                }else if(stringHttpBody.code == -4038){
                    Toast.show(getString(R.string.http_code_4038));
                }else if(stringHttpBody.code == -429){
                    Toast.show(getString(R.string.http_code_429));
                }else{
                    String msg = getString(R.string.http_code_other_1);
                    Toast.show(String.format(Locale.ENGLISH , "%s : %d" , msg , stringHttpBody.code));
                }
            }
        };
        subscribers.add(httpHttpSubscriber);
        String strId = Codec.encode(String.valueOf(id));
        String strHostUid = Codec.encode(String.valueOf(hostUid));
        String strUid = Codec.encode(String.valueOf(shareUid));
        String strDid = Codec.encode(String.valueOf(did));
        String strAct = Codec.encode(String.valueOf(action));
        // The API takes the share uid before the host uid, the reverse of this method's parameter
        // order.
        q5.HttpClient.getInstance().request(q5.HttpClient.getInstance().getApi().handleShareMessage(strId
                , strUid
                , strHostUid
                , strDid
                , strAct) ,httpHttpSubscriber , 1);
    }
    /**
     * Exposed to the page as injectedAndroid.
     */
    class MessageJsInterface {

        /**
         * Expects {"action": n, "messageObj": {id, hostUid, shareUid, did, ...}}; a missing field
         * throws, the exception is printed, and nothing is sent.
         */
        @JavascriptInterface
        public void messageAction(String param) {
            try{
                JSONObject jsonObject = new JSONObject(param);
                int action = jsonObject.getInt("action");
                JSONObject messageObj = jsonObject.getJSONObject("messageObj");
                long id = messageObj.getLong("id");
                long hostUid = messageObj.getLong("hostUid");
                long shareUid = messageObj.getLong("shareUid");
                long did = messageObj.getLong("did");
                messageJson = messageObj.toString();
                processMessage(id , hostUid , shareUid , did , action);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        /**
         * Returns the data object built in onCreate; the page is loaded only after it is set.
         */
        @JavascriptInterface
        public String getMessages() {

            return webData;
        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 0 when the extra is absent.
        long userId = getIntent().getLongExtra("EXTRA_USER_ID" ,  0);

        // Added before any loadUrl so the page can reach the bridge as soon as it loads.
        binding.webView.addJavascriptInterface(new MessageJsInterface(), "injectedAndroid");

        HttpSubscriber<HttpBody<String>> httpHttpSubscriber = new HttpSubscriber<HttpBody<String>>(this, true) {
            @Override
            public void onNext(HttpBody<String> stringHttpBody) {
                super.onNext(stringHttpBody);

                if(stringHttpBody.code == -401)return;
                if(stringHttpBody.code == 0) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("uid", userId);
                        // data is a string here, so the page receives the message list as JSON
                        // text inside the object.
                        json.put("data", stringHttpBody.data);
                        json.put("language",language);
                        webData = json.toString();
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
        String userIdData = Codec.encode(String.valueOf(userId));
        // Asks for messages with a type value of 1 and a limit value of 500, each encoded
        // separately.
        String typData = Codec.encode(String.valueOf(1));
        String limitData = Codec.encode(String.valueOf(500));
        q5.HttpClient.getInstance().request(q5.HttpClient.getInstance().getApi().getShareMessages(userIdData , typData , limitData) , httpHttpSubscriber , 1);

    }
}

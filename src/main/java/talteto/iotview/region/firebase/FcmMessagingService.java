/*
 * Receives Firebase Cloud Messaging data messages, reads the JSON string under the "payload" key,
 * and routes it by its pushType field to the matching handler on the UtilPush singleton. Each
 * refreshed registration token is stored in shared preferences.
 */
package talteto.iotview.region.firebase;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilSharedPre;

import org.json.JSONObject;

import talteto.iotview.region.UtilPush;

public class FcmMessagingService extends FirebaseMessagingService {
    public FcmMessagingService() {}

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String payload = remoteMessage.getData().get("payload");
        UtilLog.debug(FcmMessagingService.class.getName(), " onMessageReceived : "+payload);

        if (payload != null){
            try {
                JSONObject jsonObject = new JSONObject(payload);
                // Throws if pushType is absent; the catch below then drops the message.
                String pushType = jsonObject.getString("pushType");

                switch (pushType){
                    case "REMINDER":
                        UtilPush.getInstance().handleExpirationPushMessage(payload);
                        break;
                    case "SHARE":
                        //分享
                        UtilPush.getInstance().handleSharePushMessage(payload);
                        break;
                    case "EVENT":
                        //超过3分钟的云端消息告警不弹窗
                        if (!TextUtils.isEmpty(payload) && (System.currentTimeMillis()/1000 - Long.parseLong(new JSONObject(payload).getString("pushTime")) > 60*3)) {
                            //invalidate event
                        } else {
                            // Reached only when pushTime, in epoch seconds, is at most 180 seconds
                            // old: with now 1000 and pushTime 850 the age is 150, so it is
                            // handled, while pushTime 800 gives 200 and is dropped.
                            UtilPush.getInstance().handleDevicePushMessage(payload);
                        }
                        break;
                    // Unknown push types are ignored.
                    default:
                        break;
                }
            } catch (Exception e){
                // Any JSON or number parse failure is printed and the message is dropped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewToken(String token){
        super.onNewToken(token);
        UtilLog.debug(FcmMessagingService.class.getName(), " token : "+token);
        // Stored under "SHARE_TOKEN_FCM", overwriting any earlier token.
        UtilSharedPre.putString("SHARE_TOKEN_FCM", token);
    }
}

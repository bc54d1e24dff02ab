/*
 * Turns JSON push payloads into Android notifications through one lazily created shared instance.
 * The device-event and expiration handlers parse and Base64-decode their fields, look up the
 * device by id through UtilMyRoom, and build the notification in the lookup callback. The share
 * handler builds its notification straight away. Every path ends in a shared chain: a receiver
 * intent, a PendingIntent keyed by a random notification id, a channel and builder, the content,
 * and showNotification. showNotification records each id in the instance's recent-id list and
 * cancels the oldest once the list is full. Device message types 103 and 104 also launch a popup
 * activity after their notification is posted.
 */
package talteto.iotview.region;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.signature.ObjectKey;

import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.Random;

import libp.camera.data.UtilMyRoom;
import libp.camera.data.data.Device;
import libp.camera.tool.UtilActivity;
import libp.camera.tool.UtilLiveDataBus;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilSSLValue;
import libp.camera.tool.glide.GlideApp;

import org.json.JSONObject;

import talteto.iotview.region.wai.R;

public class UtilPush {
    /**
     * Holds the boxed Integer ids of posted notifications in posting order, oldest first. It is
     * read and trimmed only by showNotification.
     */
    private final LinkedList recentNotifyIds = new LinkedList();
    private static UtilPush instance;

    public static UtilPush getInstance() {
        // Double-checked lazy creation: the outer check skips locking once the instance exists,
        // and the inner check stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (UtilPush.class) {
                if (instance == null) {
                    instance = new UtilPush();
                }
            }
        }
        return instance;
    }

    /**
     * Any missing JSON key, bad number or bad Base64 throws, and the exception is logged and
     * swallowed, so a malformed push produces nothing. devName is optional here and read as plain
     * text, unlike in the expiration payload.
     */
    public synchronized void handleDevicePushMessage(String content) {
        try {
            String pushType = "", name = "", url = "";
            long did = -1;
            int msgType = -1;
            if (!TextUtils.isEmpty(content)) {
                JSONObject con = new JSONObject(content);
                pushType = con.getString("pushType");
                msgType = Integer.parseInt(con.getString("messType"));
                // "did" holds Base64 text that decodes to a decimal string, which is then parsed
                // as a long device id.
                did = Long.parseLong(new String(Base64.decode(con.getString("did").getBytes(), Base64.DEFAULT), StandardCharsets.UTF_8));
                url = new String(Base64.decode(con.getString("messImage").getBytes(), Base64.DEFAULT), StandardCharsets.UTF_8);
                if (con.has("devName")) {
                    name = con.getString("devName");
                }
            }
            // Empty content leaves did and msgType at -1, so nothing is looked up or shown.
            if (did == -1 || msgType == -1) {
                return;
            }
            // The effectively-final copies exist because the lambda passed to getSingleDevice
            // cannot capture the reassigned locals.
            String finalName = name;
            int finalMsgType = msgType;
            String finalUrl = url;
            String finalType = pushType;
            UtilMyRoom.instance().getSingleDevice(d -> showDevicePush(finalName, finalMsgType, finalUrl, finalType, d), Throwable::printStackTrace, did);
        } catch (Exception e) {
            UtilLog.debug(UtilPush.class.getName(), e.toString());
        }
    }

    /**
     * A non-empty pushed name overrides the stored device name, and that name becomes the
     * notification title. The notification id is returned so the popup for types 103 and 104 can
     * carry it.
     */
    private void showDevicePush(String devName, int type, String url, String pushType, Device device) {
        if (!TextUtils.isEmpty(devName)) device.setDevName(devName);
        int notifiId = showDeviceNotification(device, getMessageForType(type), type, url, pushType);
        if (type == 104 || type == 103) {
            ThreadUtils.runOnUiThread(() -> showPushActivity(device, notifiId, url));
        }
    }

    /**
     * Maps a message type to its localized text. Any type other than 100, 103, 104, 105 or 106
     * gets an empty string, and a notification is still shown for it with no body text.
     */
    private String getMessageForType(int type) {
        if (type == 104) { //Button monitoring
            return Utils.getApp().getString(R.string.push_mess_button_detect);
        } else if (type == 100) {
            return Utils.getApp().getString(R.string.push_mess_mobile_sensor);
        } else if (type == 106) {
            return Utils.getApp().getString(R.string.push_mess_equipment_alarm);
        } else if (type == 105) {
            return Utils.getApp().getString(R.string.push_mess_lowpower_alarm);
        } else if (type == 103) {
            return Utils.getApp().getString(R.string.push_mess_sos_on);
        }
        return "";
    }

    /**
     * Unlike the device payload, the type key is "type", and devName is required and
     * Base64-encoded. A missing key throws and is caught below, so no notification is shown.
     */
    public synchronized void handleExpirationPushMessage(String content) {
        try {
            String pushType = "", name = "";
            long did = -1;
            int msgType = -1;
            if (!TextUtils.isEmpty(content)) {
                JSONObject con = new JSONObject(content);
                pushType = con.getString("pushType");
                msgType = Integer.parseInt(con.getString("type"));
                did = Long.parseLong(new String(Base64.decode(con.getString("did").getBytes(), Base64.DEFAULT), StandardCharsets.UTF_8));
                name = new String(Base64.decode(con.getString("devName").getBytes(), Base64.DEFAULT), StandardCharsets.UTF_8);
            }
            if (did == -1 || msgType == -1) {
                return;
            }
            String finalName = name;
            String finalType = pushType;
            int finalMsgType = msgType;
            UtilMyRoom.instance().getSingleDevice(d -> showExpirationReminder(finalName, finalType, finalMsgType, d), Throwable::printStackTrace, did);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message text is formatted with the pushed name as received, even when that name is empty
     * and the device's stored name is kept. The service type is passed on as an intent extra.
     */
    private void showExpirationReminder(String devName, String pushType, int type, Device device) {
        if (!TextUtils.isEmpty(devName)) device.setDevName(devName);
        Intent intent = createReceiverIntent();
        intent.putExtra("EXTRA_TYPE_PUSH", pushType);
        intent.putExtra("EXTRA_DEVICE_ID", device);
        intent.putExtra("EXTRA_CLOUD_SERVICE_TYPE", type);
        showMessageNotification(Utils.getApp().getString(R.string.prompt), String.format(Utils.getApp().getString(R.string.package_expiration_reminder), devName), intent);
    }

    /**
     * shareType is read only when pushType is "SHARE". Any other pushType leaves it at -1 and
     * returns before anything is shown.
     */
    public synchronized void handleSharePushMessage(String content) {
        try {
            String pushType = "";
            String devName = "";
            int shareType = -1;
            if (!TextUtils.isEmpty(content)) {
                JSONObject con = new JSONObject(content);
                pushType = con.getString("pushType");
                if (pushType.equals("SHARE")) {
                    devName = new String(Base64.decode(con.getString("devName").getBytes(), Base64.DEFAULT), StandardCharsets.UTF_8);
                    shareType = con.getInt("shareType");
                }
            }
            if (shareType == -1) return;
            String message = "";
            String title = Utils.getApp().getString(R.string.push_mess_share_title);
            if (pushType.equals("SHARE")) {
                // Share type 0 builds the "shared" text and also posts it on the live-data bus.
                // Any other value builds the "unshared" text and posts nothing.
                if (shareType == 0) {
                    message = String.format(Utils.getApp().getString(R.string.push_mess_share), devName);
                    UtilLiveDataBus.getInstance().with("action.custom.local.share.push.broadcast").postValue(message);
                } else {
                    message = String.format(Utils.getApp().getString(R.string.push_mess_unshare), devName);
                }
            }
            Intent intent = createReceiverIntent();
            intent.putExtra("EXTRA_TYPE_PUSH", pushType);
            showMessageNotification(title, message, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) Utils.getApp().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The explicit component is set only above API 26, so on API 26 and below the intent resolves
     * by its action alone. NEW_TASK is needed because the PendingIntent starts an activity from
     * outside any activity.
     */
    private Intent createReceiverIntent() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setAction("dormetro.iotviewapp.main.broadcast.push.receiver.act");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            ComponentName componentName = new ComponentName(Utils.getApp().getApplicationContext().getPackageName(), "dormetro.iotviewapp.main.push.PushBroadcastAct");
            intent.setComponent(componentName);
        }
        return intent;
    }

    /**
     * The device itself and the push type travel as extras. The notification id doubles as the
     * PendingIntent request code.
     */
    private int showDeviceNotification(Device device, String message, int type, String url, String pushType) {
        int deviceNotId = generateNotificationId();
        Intent intent = createReceiverIntent();
        intent.putExtra("EXTRA_TYPE_PUSH", pushType);
        intent.putExtra("EXTRA_DEVICE_ID", device);
        PendingIntent pendingIntent = createPendingIntent(deviceNotId, intent);
        NotificationManager notificationManager = getNotificationManager();
        String channelID;
        String channelName;
        Uri soundUri;
        // Types 103 and 104 share one channel and the key sound. 105 gets the low-power sound.
        // Every other type, including unmapped ones, falls through to the detection sound.
        if (type == 105) {//Low battery response
            soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + Utils.getApp().getApplicationContext().getPackageName() + "/" + R.raw.push_low_power);
            channelID = "DEVICE LOW BATTERY NOTIFICATION ID";
            channelName = "Device low battery alarm";
        } else if (type == 103 || type == 104) {
            soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + Utils.getApp().getApplicationContext().getPackageName() + "/" + R.raw.push_key);
            channelID = "DEVICE SOS ON NOTIFICATION ID";
            channelName = "Device button push";
        } else {
            soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + Utils.getApp().getApplicationContext().getPackageName() + "/" + R.raw.push_pir);
            channelID = "DEVICE RINGING NOTIFICATION ID";
            channelName = "Device detection push";
        }
        NotificationCompat.Builder builder = createNotificationBuilder(soundUri, channelID, channelName, notificationManager);
        if (!TextUtils.isEmpty(url)) {
            // get() blocks the calling thread until the image loads or fails. On failure the
            // notification is shown without a picture. The signature keys Glide's cache on
            // UtilSSLValue.getCachedAesKey(), so a new value bypasses cached bitmaps.
            @SuppressLint("CheckResult") FutureTarget<Bitmap> target = GlideApp.with(Utils.getApp().getApplicationContext()).asBitmap()
                    .signature(new ObjectKey(UtilSSLValue.getCachedAesKey())).load(new GlideUrl(url)).submit();
            try {
                Bitmap bitmap = target.get();
                if (bitmap != null) {
                    builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
                    builder.setLargeIcon(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For device notifications the title is the device name, and the type message is the body.
        applyNotificationContent(device.getDevName(), message, builder, pendingIntent);
        showNotification(builder, notificationManager, deviceNotId);
        return deviceNotId;
    }

    /**
     * Used for expiration and share messages. It passes no sound, so the channel keeps the system
     * default.
     */
    private int showMessageNotification(String title, String message, Intent intent) {
        int notifiId = generateNotificationId();
        PendingIntent pendingIntent = createPendingIntent(notifiId, intent);
        NotificationManager notificationManager = getNotificationManager();
        NotificationCompat.Builder builder = createNotificationBuilder(null, "DEVICE MESSAGE NOTIFICATION ID", "Application message push", notificationManager);
        applyNotificationContent(title, message, builder, pendingIntent);
        showNotification(builder, notificationManager, notifiId);
        return notifiId;
    }

    /**
     * Shared by both notification paths; the only per-call parts are the title, body and tap
     * intent.
     */
    private void applyNotificationContent(String title, String message, NotificationCompat.Builder builder, PendingIntent pendingIntent) {
        builder.setSmallIcon(R.mipmap.mip_app_logo)
                .setColor(Color.parseColor("#23d3d4"))
                .setContentText(message)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)//true，false sliding deletion
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);
    }

    private NotificationCompat.Builder createNotificationBuilder(Uri soundUri, String channelID, String channelName, NotificationManager notificationManager) {
        // Before API 26 the sound goes on the builder itself. From API 26 on it goes on a channel
        // created under channelID. Re-creating a channel that already exists does not change its
        // sound or importance, so those take effect only the first time that id is created.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(Utils.getApp().getApplicationContext());
            if (soundUri != null) builder.setSound(soundUri);
            return builder;
        } else {
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            if (soundUri != null) {
                notificationChannel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            notificationChannel.setBypassDnd(true);
            notificationManager.createNotificationChannel(notificationChannel);
            return new NotificationCompat.Builder(Utils.getApp().getApplicationContext(), channelID);
        }
    }

    /**
     * Using the notification id as request code keeps each notification's PendingIntent distinct
     * rather than matching an earlier one with an equal intent. From API 23 it is immutable; below
     * that it can fire once.
     */
    private PendingIntent createPendingIntent(int notifiId, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getActivity(Utils.getApp().getApplicationContext(), notifiId, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getActivity(Utils.getApp().getApplicationContext(), notifiId, intent, PendingIntent.FLAG_ONE_SHOT);
        }
    }

    /**
     * The sum ranges from 0 up to 2147473535 + 9998 + 98 = 2147483631, which stays below
     * Integer.MAX_VALUE, so it never overflows. A zero result is passed to checkNum.
     */
    private int generateNotificationId() {
        Random rand = new Random();
        return checkNum(rand.nextInt(2147473536) + rand.nextInt(9999) + rand.nextInt(99));
    }

    // A notification id of zero is replaced by a new non-zero random id
    private int checkNum(int keyID) {
        // nextInt(2147483637) + 1 yields 1 through 2147483637.
        if (keyID == 0) return new Random().nextInt(2147483637) + 1;
        else return keyID;
    }

    private void showNotification(NotificationCompat.Builder builder, NotificationManager notificationManager, int notifiId) {
        Notification notification = builder.build();
        // The assignment replaces every flag the builder set, including the ongoing flag from
        // setOngoing, leaving auto-cancel alone. Vibration is then OR-ed into the defaults.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // Once more than ten are tracked, the oldest notification is cancelled
        if (recentNotifyIds.size() > 10) {
            try {
                notificationManager.cancel((Integer) recentNotifyIds.removeFirst());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        recentNotifyIds.add(notifiId);
        notificationManager.notify(notifiId, notification);
    }

    /**
     * If StreamAct or SplicingAct is open and AppUtils.isAppForeground() returns true, no popup is started and
     * only the notification remains.
     */
    private void showPushActivity(Device device, int pushNumber, String eventUrl) {
        // The lookups are by activity name through UtilActivity. When neither activity is found,
        // the popup is launched whether or not the app is in the foreground.
        AppCompatActivity cloudRecordAct = UtilActivity.getInstance().findActivity("StreamAct");
        AppCompatActivity splicingAct = UtilActivity.getInstance().findActivity("SplicingAct");
        if (cloudRecordAct != null || splicingAct != null) {
            if (AppUtils.isAppForeground()) {
                return;
            }
        }
        Intent intent = new Intent();
        intent.setAction("dormetro.iotviewapp.main.calling.pushview");
        // As with the receiver intent, the explicit component is set only above API 26. The
        // notification id is passed along with the event image and the device.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            ComponentName componentName = new ComponentName(Utils.getApp().getApplicationContext().getPackageName(), "dormetro.iotviewapp.main.push.PushAct");
            intent.setComponent(componentName);
        }
        intent.putExtra("EXTRA_EVENT_IMAGE", eventUrl);
        intent.putExtra("EXTRA_NOTIFI_ID", pushNumber);
        intent.putExtra("EXTRA_DEVICE_ID", device);
        Activity comMainAct = UtilActivity.getInstance().findActivity("ComMainAct");
        // Without ComMainAct, the launch uses the application context, and starting an activity
        // from a non-activity context requires FLAG_ACTIVITY_NEW_TASK. With it, the launch goes
        // through that activity's own task.
        if (comMainAct == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Utils.getApp().getApplicationContext().startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            comMainAct.startActivity(intent);
        }
    }
}

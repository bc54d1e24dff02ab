/*
 * Extends the main screen with a Google Play services check and Firebase Cloud Messaging. After
 * the base onCreate has set the user and NIot, it shows a confirm dialog when Play services are
 * unavailable, requests the FCM token and uploads it through uploadPushToken, and looks up a
 * pending share invitation with fetchShareMessage(user id, 0).
 */
package dormetro.iotviewapp.main;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilSharedPre;

import talteto.iotview.com.ui.DialogConfirm;

@Route(path = "/master/MasterAct")
public class MainAct extends ComMainAct {

    @Override
    public void onDestroy() {
        // Unlike the base class, super.onDestroy runs before the confirm dialog is dismissed.
        super.onDestroy();

        if (confirmDialog != null && confirmDialog.isAdded()) {
            confirmDialog.dismiss();
        }
    }

    private DialogConfirm confirmDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any result other than SUCCESS shows the notice.
        if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
            if (confirmDialog == null) {
                confirmDialog = new DialogConfirm(getString(R.string.google_service_enable_des_1), getString(R.string.google_service_enable_des_2), false);
            }
            confirmDialog.setViewClick(MainAct.this::dismissConfirmDialog);
            if (!confirmDialog.isAdded()) {
                confirmDialog.show(getSupportFragmentManager(), MainAct.class.getName());
            }
        }


        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task->{
                    uploadFcmToken(task);
        });

        // Runs after super.onCreate, which sets user.
        fetchShareMessage(user.getId(), 0);
    }

    private void dismissConfirmDialog(View v) {
        confirmDialog.dismiss();
    }

    private void uploadFcmToken(Task<String> task) {
        UtilLog.debug(MainAct.class.getName(), "fcm FirebaseMessaging getToken isSuccessful : " + task.isSuccessful());

        if (!task.isSuccessful()) {
            UtilLog.info(MainAct.class.getName(), "fcm FirebaseMessaging getToken task Exception: " + task.getException());
        }

        // A failed task falls back to the stored SHARE_TOKEN_FCM value, which is empty if none is
        // stored. The token is wrapped as JSON without escaping: token abc gives {"fcm":"abc"},
        // and no token gives {"fcm":""}.
        String fcmToken = String.format("{\"fcm\":\"%s\"}", (task.isSuccessful() ? task.getResult() : UtilSharedPre.getString("SHARE_TOKEN_FCM", "")));

        uploadPushToken(fcmToken);
    }
}

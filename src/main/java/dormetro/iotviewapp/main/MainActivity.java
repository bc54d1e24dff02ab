/*
 * Registered as route /master/MasterAct, it adds Google services to the main screen. Its onCreate
 * runs after ComMainActivity's, so user is already set. It warns with a dialog when Google Play
 * services are unavailable, fetches the FCM token and uploads it, and runs requestShareInfo with
 * dfSrc 0, which shows the invite dialog if a pending share is found.
 */
package dormetro.iotviewapp.main;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import v5.Logger;
import v5.PrefsUtils;

import talteto.iotview.com.ui.DialogConfirm;

@Route(path = "/master/MasterAct")
public class MainActivity extends ComMainActivity {
    private DialogConfirm googleDialog;


    /**
     * If the fetch fails, falls back to the token saved under SHARE_TOKEN_FCM, or an empty string
     * if none is saved. The token is sent wrapped as {"fcm":"<token>"}.
     */
    private void onFcmTokenReceived(Task<String> task) {
        Logger.debug(MainActivity.class.getName(), " FirebaseMessaging getToken isSuccessful : " + task.isSuccessful());
        String tokenGoogle = task.isSuccessful() ? task.getResult() : PrefsUtils.getString("SHARE_TOKEN_FCM", "");
        uploadPushToken(String.format("{\"fcm\":\"%s\"}", tokenGoogle));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resultCode = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS shows the dialog, which is built once and shown only when
        // not already added.
        if (ConnectionResult.SUCCESS != resultCode) {
            if (null == googleDialog) {
                googleDialog = new DialogConfirm(getString(R.string.google_service_enable_des_1), getString(R.string.google_service_enable_des_2), false);
            }
            googleDialog.setConfirmListener(this::onGoogleDialogDismissed);
            if (!googleDialog.isAdded()) {
                googleDialog.show(getSupportFragmentManager(), MainActivity.class.getName());
            }
        }
        // The token upload happens when this task completes; the share check below runs without
        // waiting for it.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(this::onFcmTokenReceived);
        // 檢查分享是否有 => invite
        requestShareInfo(user.getId(), 0);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the warning dialog if it is still showing.
        if (null != googleDialog && googleDialog.isAdded()) {
            googleDialog.dismiss();
        }
    }

    private void onGoogleDialogDismissed(View v) {
        googleDialog.dismiss();
    }
}

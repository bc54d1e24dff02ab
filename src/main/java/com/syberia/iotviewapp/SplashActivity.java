/*
 * Launch screen that chooses where the app goes next. It loads the single stored user, logs in
 * again with that user's token, then opens either MainAct or RegisterAct and finishes itself. The
 * system splash stays up until one of those outcomes replaces the keep condition with one that
 * returns false. The database read, the user insert and the HTTP observer are all kept in
 * disposables, which onDestroy disposes.
 */
package com.syberia.iotviewapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import com.alibaba.android.arouter.facade.annotation.Route;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import libp.camera.data.UtilMyRoom;
import libp.camera.data.data.User;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.tool.UtilGson;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilSharedPre;
import libp.camera.tool.UtilToast;

import me.jessyan.autosize.internal.CancelAdapt;

import dormetro.iotviewapp.main.MainAct;
import dormetro.iotviewapp.register.activity.RegisterAct;

@Route(path = "/app/SplashActivity")
public class SplashActivity extends AppCompatActivity implements CancelAdapt {

    /**
     * Null when installSplashScreen threw; every use checks for null first.
     */
    SplashScreen splashScreen;
    private final ArrayList<Disposable> disposables = new ArrayList<>();

    /**
     * saveUser is true only for a user freshly parsed from the login response; the offline
     * fallback passes false, so the stored user is not written again.
     */
    final void navigateToMain(User user, boolean saveUser) {

        boolean startActPlay = getIntent().getBooleanExtra("EXTRA_START_ACT_PLAY", false);
        boolean startActEvent =  getIntent().getBooleanExtra("EXTRA_START_ACT_EVENT", false);
        boolean startActPay = getIntent().getBooleanExtra("EXTRA_START_ACT_PAY", false);


        // The account is the phone number when it is non-empty, otherwise the email. An empty
        // phone with an email set sends the email.
        UtilHttp.getInstance().setUserAccount(TextUtils.isEmpty(user.getPhone()) ? user.getEmail() : user.getPhone());
        UtilHttp.getInstance().setUserToken(user.getToken());
        if (saveUser)
            disposables.add(UtilMyRoom.instance().insertUser(user));
        UtilSharedPre.putString("SHARE_TOKEN_USER", user.getToken());

        Intent i = new Intent(getApplication(), MainAct.class);
        i.putExtra("EXTRA_USER", user);
        i.putExtra("EXTRA_START_ACT_PLAY", startActPlay);
        i.putExtra("EXTRA_START_ACT_EVENT", startActEvent);
        i.putExtra("EXTRA_START_ACT_PAY", startActPay);

        // Play takes precedence over pay. If both flags are set, only the device id is copied and
        // the service type is not; when the service type is absent it defaults to -1.
        if (startActPlay) {
            String devTenId = getIntent().getStringExtra("EXTRA_TENCENT_ID");
            i.putExtra("EXTRA_TENCENT_ID", devTenId);
        } else if (startActPay) {
            String devTenId = getIntent().getStringExtra("EXTRA_TENCENT_ID");
            int serviceType = getIntent().getIntExtra("EXTRA_CLOUD_SERVICE_TYPE", -1);
            i.putExtra("EXTRA_TENCENT_ID", devTenId);
            i.putExtra("EXTRA_CLOUD_SERVICE_TYPE", serviceType);
        }

        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            // The splash must be installed before super.onCreate. A failure is only logged,
            // leaving splashScreen null.
            splashScreen = SplashScreen.installSplashScreen(this);
        } catch (Exception e) {
            UtilLog.debug(SplashActivity.class.getName(), e.toString());
        }
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);

        // This condition always returns true, so the splash stays until a login callback swaps it
        // for one that returns false.
        if (splashScreen != null)
            splashScreen.setKeepOnScreenCondition(SplashActivity::shouldKeepSplash);

        // Success passes the stored user to requestTokenLogin. An error, including having no
        // stored user, goes to onLoginError.
        disposables.add(
                UtilMyRoom.instance().getSingleUser(this::requestTokenLogin, this::onLoginError));
    }

    private static boolean shouldKeepSplash() {
        return true;
    }

    private static boolean shouldNotKeepSplash() {
        return false;
    }

    /**
     * Credentials from the stored user are set on the HTTP client and saved before loginByToken is
     * sent, so the request carries that token.
     */
    private void requestTokenLogin(User user) {
        HttpObserver observer = new HttpObserver(SplashActivity.this, false) {
            // Falls back to the stored user: it opens MainAct without re-saving the user,
            // finishes, releases the splash and returns false.
            @Override
            public boolean shouldShowErrorToast() {
                navigateToMain(user, false);
                finish();
                if (splashScreen != null)
                    splashScreen.setKeepOnScreenCondition(() -> false);
                return false;
            }

            @Override
            public void onNext(HttpBody httpBody) {
                super.onNext(httpBody);
                // For -401 this method neither navigates, finishes nor releases the splash.
                if (httpBody.code == -401) return;
                // A 429 code shows a toast, then falls through to the nonzero branch and opens
                // registration.
                if (httpBody.code == -429) {
                    UtilToast.show(getString(R.string.http_code_429));
                }
                if (httpBody.code != 0) {
                    startActivity(new Intent(getApplication(), RegisterAct.class));
                } else {
                    // data is cast to String and parsed. A null parse result leads to registration
                    // instead of MainAct.
                    User user = UtilGson.fromJson((String) httpBody.data, User.class);
                    if (user != null)
                        navigateToMain(user, true);
                    else
                        startActivity(new Intent(getApplication(), RegisterAct.class));
                }
                // Reached for every code except -401, so this activity finishes after either
                // target is started.
                finish();
                if (splashScreen != null)
                    splashScreen.setKeepOnScreenCondition(() -> false);
            }
        };
        // Tracked so that onDestroy disposes the pending request.
        disposables.add(observer);
        UtilHttp.getInstance().setUserAccount(TextUtils.isEmpty(user.getPhone()) ? user.getEmail() : user.getPhone());
        UtilHttp.getInstance().setUserToken(user.getToken());
        UtilSharedPre.putString("SHARE_TOKEN_USER", user.getToken());
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().loginByToken(), observer, 1);
    }

    /**
     * Any failure to read the stored user sends the user to registration and releases the splash.
     */
    private void onLoginError(Throwable throwable) {
        UtilLog.debug(SplashActivity.class.getName(), " loginToken getSingleUser error : " + throwable.toString());
        startActivity(new Intent(getApplication(), RegisterAct.class));
        finish();
        if (splashScreen != null)
            splashScreen.setKeepOnScreenCondition(SplashActivity::shouldNotKeepSplash);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only subscriptions that are still active are disposed; finished ones are skipped.
        for (Disposable disposable : disposables) {
            if (!disposable.isDisposed())
                disposable.dispose();
        }
    }
}

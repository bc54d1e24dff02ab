/*
 * Builds a fixed list of rows whose positions decide what a tap does: most open a screen with the
 * user and device data it needs as extras, and the last asks the server whether a newer app
 * exists. Logout sends the session end through VerifyCodeFragment.request and, in its callback,
 * clears the stored account data and opens login on a fresh task. The user and device list come
 * from the hosting ComMainAct, so this fragment must live in that activity.
 */
package dormetro.iotviewapp.main.my.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import libp.camera.data.UtilMyRoom;
import libp.camera.data.data.User;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.tool.UtilARouter;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilConst;
import libp.camera.tool.UtilSharedPre;
import libp.camera.tool.UtilToast;

import dormetro.iotviewapp.main.ComMainAct;
import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.data.DataMyItem;
import dormetro.iotviewapp.main.databinding.MasterFragMyBinding;
import dormetro.iotviewapp.main.my.activity.MySettingAct;
import dormetro.iotviewapp.main.my.activity.UserPassAct;
import dormetro.iotviewapp.main.my.activity.webview.WebDeviceSharesAct;
import dormetro.iotviewapp.main.my.activity.webview.WebPurchHistoryAct;
import dormetro.iotviewapp.main.my.activity.webview.WebShareEventsAct;
import dormetro.iotviewapp.main.my.adapter.MyAdapter;
import dormetro.iotviewapp.main.ui.dialog.DialogAppUp;
import dormetro.iotviewapp.main.verify.VerifyCodeFragment;

import talteto.iotview.com.ComBindFrag;

/**
 * The mine tab: the account, its rows (settings, password, device shares, messages, purchase
 * records, the app's update check) and logout.
 */
public class MyFragment extends ComBindFrag<MasterFragMyBinding> {

    /**
     * These must follow the order rows are added in initView; the update row, at 5, has no
     * constant and falls to the last branch of open.
     */
    private static final int SETTINGS = 0;
    private static final int USER_PASS = 1;
    private static final int DEVICE_SHARES = 2;
    private static final int MESSAGES = 3;
    private static final int PURCHASES = 4;

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.master_frag_my;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        binding.tvMyAccount.setText(VerifyCodeFragment.account(((ComMainAct) requireActivity()).getUser()));
        List<DataMyItem> rows = new ArrayList<>();
        rows.add(new DataMyItem(android.R.drawable.ic_menu_preferences, getString(R.string.lbl_settings), true));
        rows.add(new DataMyItem(android.R.drawable.ic_lock_lock, getString(R.string.lbl_user_pass), true));
        rows.add(new DataMyItem(android.R.drawable.ic_menu_share, getString(R.string.my_device_shares), true));
        rows.add(new DataMyItem(android.R.drawable.ic_dialog_email, getString(R.string.my_messages), true));
        rows.add(new DataMyItem(android.R.drawable.ic_menu_agenda, getString(R.string.lbl_pay_history), true));
        // The label carries the installed version name, the same value checkAppVersion sends.
        rows.add(new DataMyItem(android.R.drawable.ic_popup_sync, getString(R.string.my_app_update, AppUtils.getAppVersionName()), false));
        MyAdapter adapter = new MyAdapter(rows);
        adapter.setOnItemClickListener((a, view, position) -> open(position));
        binding.rvMy.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvMy.setAdapter(adapter);
        binding.tvMyLogout.setOnClickListener(v -> logout());
    }

    private void open(int row) {
        ComMainAct act = (ComMainAct) requireActivity();
        User user = act.getUser();
        Intent intent;
        // Each branch either sets intent or returns, so startActivity below always has one.
        if (row == SETTINGS) {
            intent = new Intent(act, MySettingAct.class);
        } else if (row == USER_PASS) {
            intent = new Intent(act, UserPassAct.class).putExtra("EXTRA_USER", user);
        } else if (row == DEVICE_SHARES) {
            // Device shares also get the device list; messages below do not.
            intent = new Intent(act, WebDeviceSharesAct.class)
                    .putExtra("EXTRA_ATC_WEB_TITLE", getString(R.string.my_device_shares))
                    .putExtra("EXTRA_ATC_WEB_URL", "file:///android_asset/html/deviceshares.html")
                    .putExtra("EXTRA_USER_ID", user.getId())
                    .putExtra("EXTRA_DEVICE_LIST", act.getDeviceList());
        } else if (row == MESSAGES) {
            // Messages and purchases load pages from the local H5_PATH folder, device shares from
            // the app's assets.
            intent = new Intent(act, WebShareEventsAct.class)
                    .putExtra("EXTRA_ATC_WEB_TITLE", getString(R.string.my_messages))
                    .putExtra("EXTRA_ATC_WEB_URL", "file://" + UtilConst.H5_PATH + File.separator + "souce/message.html")
                    .putExtra("EXTRA_USER_ID", user.getId());
        } else if (row == PURCHASES) {
            intent = new Intent(act, WebPurchHistoryAct.class)
                    .putExtra("EXTRA_ATC_WEB_TITLE", getString(R.string.lbl_pay_history))
                    .putExtra("EXTRA_ATC_WEB_URL", "file://" + UtilConst.H5_PATH + File.separator + "souce/cloud.html")
                    .putExtra("EXTRA_USER_ID", user.getId())
                    .putExtra("EXTRA_ACCESSID", user.getTAccessId())
                    .putExtra("EXTRA_DEVICE_LIST", act.getDeviceList())
                    .putExtra("EXTRA_CLOUD_SERVICE_TYPE", 0);
        } else {
            checkAppVersion();
            return;
        }
        startActivity(intent);
        // Set right after startActivity so it takes the place of the default transition.
        act.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move);
    }

    /** Asks for a newer release of the app; one that is out is offered with DialogAppUp. */
    private void checkAppVersion() {
        HttpObserver observer = new HttpObserver(getActivity(), true) {
            @Override
            public void onNext(@NonNull HttpBody body) {
                super.onNext(body);
                // code -401 and a vanished view end here with no toast.
                if (binding == null || body.code == -401) {
                    return;
                }
                if (body.code != 0) {
                    UtilToast.show(getString(R.string.http_code_other_1));
                } else if (TextUtils.isEmpty(body.data)) {
                    UtilToast.show(getString(R.string.my_app_latest));
                } else {
                    // The reply carries url, version and force.
                    JsonObject release = JsonParser.parseString(body.data).getAsJsonObject();
                    Uri url = Uri.parse(release.get("url").getAsString());
                    // a release that must be taken offers no cancel
                    new DialogAppUp(getString(R.string.my_app_new_version, release.get("version").getAsString()),
                            release.get("force").getAsInt() == 0, v -> startActivity(new Intent(Intent.ACTION_VIEW, url)))
                            .show(getChildFragmentManager(), DialogAppUp.class.getName());
                }
            }
        };
        disposables.add(observer);
        // Sends the installed version name and the platform text "android".
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().checkConnection(
                UtilAes.encrypt(AppUtils.getAppVersionName()), UtilAes.encrypt("android")), observer, 1);
    }

    /** The session ends on the server, then here: the stored user and devices go, and login opens. */
    private void logout() {
        User user = ((ComMainAct) requireActivity()).getUser();
        VerifyCodeFragment.request(this, UtilHttp.getInstance().getApi().logoutUser(UtilAes.encrypt(String.valueOf(user.getId())),
                UtilAes.encrypt(user.getToken())), () -> {
            // The stored user and devices are deleted, and the token, second domain and saved
            // token emptied, so the next login starts without them.
            UtilMyRoom.instance().delAllUser();
            UtilMyRoom.instance().delAllDevice();
            UtilHttp.getInstance().setUserToken("");
            UtilHttp.getInstance().setSecondDomain("");
            UtilSharedPre.putString("SHARE_TOKEN_USER", "");
            // NEW_TASK with CLEAR_TASK drops the current activities, so back cannot return here.
            UtilARouter.build("/register/LoginAc", false, -1, -1)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
        });
    }
}

/*
 * Hosts the main screen: a three-tab layout (events, devices, mine) whose tabs swap fragments in
 * one container, plus the IoT link session and the device-share invitation flow. onCreate restores
 * or reads the user, initialises NIot with that account, builds the tabs, shows the device tab and
 * starts background work. switchTab keeps currentTab and the three lazily created fragments in
 * step, and fragment tags let them be found again after recreation. Share invitations arrive
 * through a LiveData bus or fetchShareMessage and appear in one reused dialog; Accept or Reject
 * ends in sendShareRequest, which on acceptance registers the device with NIot and shows the
 * device tab. Link states 3 and 6 log the user out to the login screen.
 */
package dormetro.iotviewapp.main;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import libp.camera.data.data.ShareMess;
import libp.camera.data.data.User;
import libp.camera.data.data.UserDevice;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.player.NIot;
import libp.camera.tool.UtilARouter;
import libp.camera.tool.UtilActivity;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilConst;
import libp.camera.tool.UtilFile;
import libp.camera.tool.UtilGson;
import libp.camera.tool.UtilLiveDataBus;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilSharedPre;
import libp.camera.tool.UtilThreadPool;
import libp.camera.tool.UtilToast;

import org.json.JSONObject;

import dormetro.iotviewapp.main.device.fragment.DeviceFragment;
import dormetro.iotviewapp.main.event.fragment.EventFragment;
import dormetro.iotviewapp.main.my.activity.webview.WebShareEventsAct;
import dormetro.iotviewapp.main.my.fragment.MyFragment;
import dormetro.iotviewapp.main.push.PushAct;

import talteto.iotview.com.ui.DialogDes_1;

public class ComMainAct extends ComUserAct {

    /**
     * Index of the visible tab: 0 events, 1 devices, 2 mine. It is -1 until the first switchTab,
     * so that call never returns early. It is saved and restored under MFRAGPOS.
     */
    private int currentTab = -1;

    private final static int REQUEST_CODE_FOR_ADD_DEVICE_TO_DEVICE = 1;
    private final static int REQUEST_CODE_FOR_ADD_DEVICE_RESULT_DEVICE = 2;

    /**
     * Tab fragments, created lazily by switchTab and tagged with their class names; after
     * recreation onCreate finds them again by those tags. deviceFragment must be non-null before
     * delegating methods such as getDeviceList are called, which the switchTab(1) in onCreate
     * ensures on a fresh start.
     */
    private DeviceFragment deviceFragment = null;
    private EventFragment eventFragment = null;
    private MyFragment myFragment = null;


    /**
     * One share dialog, created on first use and reused afterwards; it is dismissed in onStop and
     * onDestroy and by the share request callbacks.
     */
    private DialogDes_1 dialogDes = null;


    @Override
    public String getPageName() {
        return ComMainAct.class.getSimpleName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.master_act;
    }

    @Override
    public void initViews() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair of request code 1 and result code 2 reaches deviceFragment.showPage(true,
        // 0); any other pair is handled by the superclass call above alone.
        if (requestCode == REQUEST_CODE_FOR_ADD_DEVICE_TO_DEVICE &&
                resultCode == REQUEST_CODE_FOR_ADD_DEVICE_RESULT_DEVICE) {
            deviceFragment.showPage(true, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the user and tab index come from the saved state, with the launch intent
        // as a fallback for the user.
        if (savedInstanceState != null) {
            user = (User) savedInstanceState.getSerializable("EXTRA_USER");

            currentTab = savedInstanceState.getInt("MFRAGPOS");

            // The fragment manager re-adds its fragments after recreation, so the fields are
            // re-bound by tag; switchTab then finds them non-null and shows them instead of adding
            // duplicates.
            eventFragment = (EventFragment) getSupportFragmentManager().findFragmentByTag(EventFragment.class.getName());
            deviceFragment = (DeviceFragment) getSupportFragmentManager().findFragmentByTag(DeviceFragment.class.getName());
            myFragment = (MyFragment) getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName());

            FragmentTransaction ftMaster = getSupportFragmentManager().beginTransaction();
            ftMaster.setCustomAnimations(R.anim.anim_obj_alpha_master_tab_in, R.anim.anim_obj_alpha_master_tab_out,
                    R.anim.anim_obj_alpha_master_tab_in, R.anim.anim_obj_alpha_master_tab_out);
            if (currentTab == 0 && eventFragment != null && eventFragment.isAdded()) {
                ftMaster.hide(eventFragment);
            } else if (currentTab == 1 && deviceFragment != null && deviceFragment.isAdded()) {
                ftMaster.hide(deviceFragment);
            } else if (currentTab == 2 && myFragment != null && myFragment.isAdded()) {
                ftMaster.hide(myFragment);
            }

            // The saved bundle may lack the user, so the launch intent is read as on a fresh
            // start.
            if (user == null) {
                user = (User) getIntent().getSerializableExtra("EXTRA_USER");
            }
        } else {
            user = (User) getIntent().getSerializableExtra("EXTRA_USER");
        }

        // user must be non-null here, so the launching intent must carry EXTRA_USER. The account
        // is the phone number, or the email when the phone is null or empty.
        String iotViewAccount = TextUtils.isEmpty(user.getPhone()) ? user.getEmail() : user.getPhone();

        // NIot is initialised before listenAppLink registers its listener; onDestroy and link
        // states 3 and 6 call NIot.release.
        String mqttServer = user.getMqttConfig();
        NIot.init("YOUR_APP_ID", iotViewAccount, user.getTAccessId
                (), user.getTAccessToken(), mqttServer);

        // The tabs are built before switchTab(1), so tab 1, already styled as selected by
        // initTabs, matches the fragment shown.
        initTabs();

        listenAppLink();

        switchTab(1);

        // Reads EXTRA_START_ACT_EVENT from the launch intent and uses the user id, so it must
        // follow the user lookup above.
        openMessagesIfRequested();

        observeShareBroadcast();

        // If UtilActivity holds a PushAct under its simple class name, it is closed once the main
        // screen starts.
        PushAct pushAct = (PushAct) UtilActivity.getInstance().findActivity(PushAct.class.getSimpleName());
        if (pushAct != null) {
            pushAct.close();
        }

        // Cache cleanup runs on the shared thread pool. subscribe() has no callbacks, and the
        // subscription is tracked in disposables alongside the HTTP requests.
        disposables.add(Observable.create((ObservableOnSubscribe<Void>) ComMainAct::clearAdCache)
                .subscribeOn(Schedulers.from(UtilThreadPool.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe());

        // Only asks on API 33 and later, and only when notifications are off.
        requestNotificationPermission();

        // Tracked in disposables together with the other requests.
        disposables.add( UtilHttp.getInstance().fetchH5Zip(ComMainAct.this));

    }

    @Override
    protected void onDestroy() {

        // Dismissed only when attached, so a dialog that was never shown or is already removed is
        // skipped.
        if (dialogDes != null && dialogDes.isAdded()) {
            dialogDes.dismiss();
        }

        // Ends the IoT session started in onCreate. This runs on every destroy, including a
        // configuration change, and onCreate initialises the session again.
        NIot.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle
            outPersistentState) {
        // Both overloads write the same two keys, EXTRA_USER and MFRAGPOS, that onCreate reads
        // back, so restoration works whichever one the platform calls.
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putSerializable("EXTRA_USER", user);
        outState.putInt("MFRAGPOS", currentTab);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EXTRA_USER", user);
        outState.putInt("MFRAGPOS", currentTab);
    }

    @Override
    protected void onStop() {
        // A pending invitation is not left open while the screen is hidden; a later broadcast or
        // fetch opens the dialog anew.
        if (dialogDes != null && dialogDes.isAdded()) {
            dialogDes.dismiss();
        }
        super.onStop();
    }

    /**
     * Binds the push token to the current user. Both the user id and the token are AES-encrypted
     * through UtilAes before the bindPushToken call, and shouldShowErrorToast returns false, so
     * failures show no error toast.
     */
    protected void uploadPushToken(@Nullable String pushToken) {


        HttpObserver httpObserver = new HttpObserver(ComMainAct.this, false) {

            @Override
            public boolean shouldShowErrorToast() {
                return false;
            }
        };


        // Logs only whether the token is empty, never its value. With the JSON wrapper MainAct
        // builds, the token is never empty, so this logs set even when no FCM token was obtained.
        UtilLog.info(ComMainAct.class.getName(), " pushToken : " + (TextUtils.isEmpty(pushToken) ? "empty" : "set"));

        // The observer is added to disposables before subscribing, so it is tracked from the start
        // of the request.
        disposables.add(httpObserver);
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().bindPushToken(UtilAes.encrypt
                (String.valueOf(user.getId())), UtilAes.encrypt(
                        pushToken)), httpObserver, 1);
    }


    /**
     * Forwards the data string to the device fragment's applyFreeCloud; deviceFragment must
     * already exist.
     */
    public void dispatchDeviceData(String data) {
        deviceFragment.applyFreeCloud(data);
    }

    public ArrayList<UserDevice> getDeviceList() {
        return deviceFragment.getUserDevices();
    }

    /**
     * Calls showPage(true, 1) on the device fragment and then selects tab 1. If another tab was
     * selected, the tab listener restyles both tabs and calls switchTab(1).
     */
    public void showDeviceTab() {
        deviceFragment.showPage(true, 1);
        binding.tabLayout.getTabAt(1).select();
    }

    /**
     * Runs on a worker thread. Passes the m3u8_temp and sd_temp paths under the cache path to
     * FileUtils.deleteAllInDir, then deletes both language variants of the cloud ad image if they exist.
     */
    private static void clearAdCache(@NonNull ObservableEmitter<Void> aEmitter) {
        // A fixed locale keeps the formatted paths independent of the device's locale settings.
        Locale locale = Locale.ENGLISH;
        String sCachePath = String.format(locale, "%s%sm3u8_temp", UtilFile.getSavePath(), File.separator);
        File fPath = new File(sCachePath);

        String sTmpPath = String.format(locale, "%s%ssd_temp", UtilFile.getSavePath(), File.separator);
        File tmpPath = new File(sTmpPath);

        FileUtils.deleteAllInDir(fPath);
        FileUtils.deleteAllInDir(tmpPath);

        String adCnMt = String.format(locale, "%s/cloud_ads_cn.png", UtilConst.ADS_PATH);
        File fAdCn = new File(adCnMt);
        String adEnMt = String.format(locale, "%s/cloud_ads_en.png", UtilConst.ADS_PATH);
        File fAdEn = new File(adEnMt);

        // Each image is deleted only if present. The boolean result of delete is ignored, so a
        // failed delete still lets the stream complete.
        if (fAdCn.exists()) {
            fAdCn.delete();
        }

        if (fAdEn.exists()) {
            fAdEn.delete();
        }

        // Completing the emitter ends the stream; nothing is emitted, matching the Void type.
        aEmitter.onComplete();
    }

    private void listenAppLink() {
        // The method reference passes each link state code to handleAppLinkState.
        NIot.addAppLinkListener(this::handleAppLinkState);
    }

    // 1 online, 2 offline, 3 access token error, 4 tid init error, 5 invalid tid, 6 kicked off, 7 device disabled
    private void handleAppLinkState(int appLinkState) {
        // Only codes 3 and 6 change state. Codes 1, 2, 4, 5 and 7 are only logged, and any other
        // code is ignored.
        switch (appLinkState) {
            case 1:
                UtilLog.info(ComMainAct.class.getName(), "APP_LINK_ONLINE");
                break;
            case 2:
                UtilLog.info(ComMainAct.class.getName(), "APP_LINK_OFFLINE");
                break;
            case 3:
            case 6:
                // Logout order: clear notifications, release NIot, log and toast, wipe the HTTP
                // token and second domain, clear the stored user token, then open the login route.
                // Example: a kick-off (6) logs APP_LINK_KICK_OFF and an access token error (3)
                // logs APP_LINK_ACCESS_TOKEN_ERROR, and both show the same toast.
                NotificationManager notificationManager = (NotificationManager)
                        Utils.getApp().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();

                NIot.release();

                UtilLog.info(ComMainAct.class.getName(), appLinkState == 6 ? "APP_LINK_KICK_OFF" : "APP_LINK_ACCESS_TOKEN_ERROR");

                UtilToast.show(getString(R.string.iot_state_link_kick_off));

                // Empty strings replace the session token and domain in UtilHttp, and the saved
                // value under SHARE_TOKEN_USER.
                UtilHttp.getInstance().setUserToken("");
                UtilHttp.getInstance().setSecondDomain("");

                UtilSharedPre.putString("SHARE_TOKEN_USER", "");

                // NEW_TASK with CLEAR_TASK starts the login screen in a fresh task and removes the
                // activities of the current task, this one included.
                UtilARouter.build("/register/LoginAc", false, -1, -1).withFlags(Intent
                        .FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
                break;
            case 4:
                UtilLog.info(ComMainAct.class.getName(), "APP_LINK_TID_INIT_ERROR");
                break;
            case 5:
                UtilLog.info(ComMainAct.class.getName(), "APP_LINK_INVALID_TID");
                break;
            case 7:
                UtilLog.info(ComMainAct.class.getName(), "APP_LINK_DEV_DISABLE");
                break;
        }
    }

    private void initTabs() {

        // Tab order is 0 events, 1 equipment, 2 mine, matching the positions switchTab handles.
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(getString(R.string.event)));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(getString(R.string.equipment)));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(getString(R.string.mine)));

        // Each tab gets an inflated custom view holding a title, an icon and a point view. The
        // compound drawable on the title repeats the icon, so the title still shows it when the
        // icon is hidden.
        for (int i = 0; i < binding.tabLayout.getTabCount(); i++) {
            ConstraintLayout constraintLayout = (ConstraintLayout) View.inflate(getApplicationContext(), R.layout.master_act_tab, null);
            TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
            TextView tvTitle = constraintLayout.findViewById(R.id.tv_master_tab);
            tvTitle.setText(tab.getText());
            ImageView tabIco = constraintLayout.findViewById(R.id.iv_master_tab);
            if (i == 0) {
                tabIco.setImageResource(R.drawable.vector_master_event);
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.vector_master_event, null);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvTitle.setCompoundDrawables(drawable, null, null, null);

            } else if (i == 1) {
                // Tab 1 is styled as selected from the start: pressed background, title shown,
                // icon hidden. selectTab runs before the listener below is added, so it does not
                // call switchTab; onCreate calls switchTab(1) itself.
                tabIco.setVisibility(View.GONE);
                tabIco.setImageResource(R.mipmap.mip_master_tab_equipment);
                constraintLayout.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_master_tab_pressed, null));
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.mip_master_tab_equipment, null);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvTitle.setCompoundDrawables(drawable, null, null, null);
                tvTitle.setVisibility(View.VISIBLE);

                binding.tabLayout.selectTab(tab);
            } else if (i == 2) {
                tabIco.setImageResource(R.drawable.vector_master_user);
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.vector_master_user, null);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvTitle.setCompoundDrawables(drawable, null, null, null);
            }
            tab.setCustomView(constraintLayout);
        }

        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selected style: pressed background, title visible, icon gone. The point is
                // re-anchored only when it is showing, because alignTabPoint depends on which of
                // title and icon is visible.
                ConstraintLayout layout = (ConstraintLayout) tab.getCustomView();
                layout.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_master_tab_pressed, null));
                layout.findViewById(R.id.tv_master_tab).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.iv_master_tab).setVisibility(View.GONE);
                View v = layout.findViewById(R.id.iv_master_tab_point);
                if (v.getVisibility() == View.VISIBLE) {
                    alignTabPoint(v);
                }
                // switchTab ignores a position equal to currentTab, so a selection that already
                // matches the shown fragment commits no transaction.
                switchTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ConstraintLayout layout = (ConstraintLayout) tab.getCustomView();
                // The unselected style reverses it: no background, title gone, icon visible.
                layout.setBackground(null);
                layout.findViewById(R.id.tv_master_tab).setVisibility(View.GONE);
                layout.findViewById(R.id.iv_master_tab).setVisibility(View.VISIBLE);
                View v = layout.findViewById(R.id.iv_master_tab_point);
                if (v.getVisibility() == View.VISIBLE) {
                    alignTabPoint(v);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void onNotificationPermissionResult(boolean allGranted, List<String>
            grantedList, List<String> deniedForeverList, List<String> deniedList) {

        // The callback can arrive after the views are gone; a null binding ends it without a
        // toast.
        if (binding == null) {
            return;
        }

        // Only a partial or full denial produces the toast; the granted and denied lists are not
        // read.
        if (!allGranted) {
            UtilToast.show(getString(R.string.request_post_notifications_permission));
        }
    }

    private void requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so nothing is
        // requested on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }

        NotificationManager notificationManager =
                getSystemService(NotificationManager.class);
        // Skips the request when notifications are already enabled.
        if (notificationManager.areNotificationsEnabled()) {
            return;
        }

        PermissionUtils.permission(Manifest.permission.POST_NOTIFICATIONS)
                .callback(this::onNotificationPermissionResult)
                .request();
    }

    private void switchTab(int position) {
        // Returns when the position equals the current tab. Example: the first switchTab(1) finds
        // currentTab -1, passes, creates the device fragment and sets currentTab to 1, so a second
        // switchTab(1) returns here. A position outside 0 to 2 passes, hides every fragment, adds
        // none and is stored in currentTab.
        if ((position == 0 && currentTab == 0) || (position == 1 && currentTab == 1) || (position == 2 && currentTab == 2)) {
            return;
        }

        FragmentTransaction ftTab = getSupportFragmentManager().beginTransaction();
        ftTab.setCustomAnimations(R.anim.anim_obj_alpha_master_tab_in, R.anim.anim_obj_alpha_master_tab_out,
                R.anim.anim_obj_alpha_master_tab_in, R.anim.anim_obj_alpha_master_tab_out);
        // Every attached fragment is hidden first, so only the target is visible after the commit.
        // Fragments are hidden, not removed, so their state is kept.
        if (eventFragment != null && eventFragment.isAdded()) {
            ftTab.hide(eventFragment);
        }
        if (deviceFragment != null && deviceFragment.isAdded()) {
            ftTab.hide(deviceFragment);
        }
        if (myFragment != null && myFragment.isAdded()) {
            ftTab.hide(myFragment);
        }
        if (position == 0 && currentTab != 0) {

            // A null field means the fragment was never created. It is then added to
            // rl_master_content with its class name as tag, which onCreate uses to find it after
            // recreation.
            if (eventFragment != null) {
                ftTab.show(eventFragment);
            } else {
                eventFragment = new EventFragment();
                ftTab.add(R.id.rl_master_content, eventFragment, EventFragment.class.getName());
            }

        } else if (position == 1 && currentTab != 1) {

            if (deviceFragment != null) {
                ftTab.show(deviceFragment);
            } else {
                deviceFragment = new DeviceFragment();
                ftTab.add(R.id.rl_master_content, deviceFragment, DeviceFragment.class.getName());
            }

        } else if (position == 2 && currentTab != 2) {

            if (myFragment != null) {
                ftTab.show(myFragment);
            } else {
                myFragment = new MyFragment();
                ftTab.add(R.id.rl_master_content, myFragment, MyFragment.class.getName());
            }

        }
        // commitAllowingStateLoss does not throw when run after state has been saved; currentTab
        // changes only after the commit call.
        ftTab.commitAllowingStateLoss();
        currentTab = position;
    }

    /**
     * Anchors the point view right of the title when the title is shown, and right of the icon
     * otherwise.
     */
    private void alignTabPoint(@NonNull View ivMasterTabPoint) {
        ConstraintLayout.LayoutParams paramsMasterTabPoint = (ConstraintLayout.LayoutParams)
                ivMasterTabPoint.getLayoutParams();
        // The title is looked up in the point's parent, which is the tab's custom view. The
        // leftToRight constraint is changed in place, and setLayoutParams applies it.
        View tvTitle = ((View) ivMasterTabPoint.getParent()).findViewById(R.id.tv_master_tab);
        if (tvTitle.getVisibility() == View.VISIBLE) {
            paramsMasterTabPoint.leftToRight = R.id.tv_master_tab;
        } else {
            paramsMasterTabPoint.leftToRight = R.id.iv_master_tab;
        }
        ivMasterTabPoint.setLayoutParams(paramsMasterTabPoint);
    }

    private void showShareDialog(String strDes, long did, @Nullable ShareMess shareMess) {

        // The dialog is built once, with Share as the title, Accept on the countdown label and
        // Reject on the primary button; later calls change only the message and the listeners.
        if (dialogDes == null) {
            dialogDes = new DialogDes_1(getString(R.string.share), strDes, true);
            dialogDes.setCountdownLabel(getString(R.string.accept));
            dialogDes.setPrimaryButtonText(getString(R.string.reject));
        }
        dialogDes.setMessage(strDes);
        // The first listener rejects and the second accepts. Each captures this call's did and
        // shareMess, replacing those from any earlier call.
        dialogDes.setButtonListeners(
                v->onShareRejected(shareMess, did, v),
                v->onShareAccepted(shareMess, did, v));

        // A dialog already showing is not shown twice; it stays up with the new message and
        // listeners.
        if (!dialogDes.isAdded()) {
            dialogDes.show(getSupportFragmentManager(), ComMainAct.class.getName());
        }
    }

    /**
     * Kind 2 is reject. With a known share message the reply goes out directly; otherwise
     * fetchShareMessage(did, 2) loads the message first and then replies.
     */
    private void onShareRejected(@Nullable ShareMess shareMess, long did, View v) {
        if (shareMess != null) {
            sendShareRequest(shareMess, 2);
        } else {
            fetchShareMessage(did, 2);
        }
    }

    /**
     * Kind 1 is accept, with the same direct-or-fetch choice as onShareRejected.
     */
    private void onShareAccepted(@Nullable ShareMess shareMess, long did, View v) {
        if (shareMess != null) {
            sendShareRequest(shareMess, 1);
        } else {
            fetchShareMessage(did, 1);
        }
    }

    /**
     * Sends the reply of kind i (1 accept, 2 reject) for shareMess. replyShare receives the
     * encrypted id, shareUid, hostUid, did and kind, in that order.
     */
    private void sendShareRequest(ShareMess shareMess, int i) {
        HttpObserver httpObserverShare = new HttpObserver(ComMainAct.this, true) {
            @Override
            public void onNext(@NonNull HttpBody httpBody) {
                super.onNext(httpBody);
                // -429 shows its toast and returns before the dismissal below, so the dialog stays
                // open with its buttons still active.
                if (httpBody.code == -429) { // top limit
                    UtilToast.show(getString(R.string.http_code_429));
                    return;
                }

                if (dialogDes != null && dialogDes.isAdded()) {
                    dialogDes.dismiss();
                }

                // -401 ends here after the dialog is dismissed, with no toast from this method.
                if (httpBody.code == -401) {
                    return;
                } else if (httpBody.code == 0) {
                    // On accept, data is parsed as a JSON string in which tid is required and
                    // devToken optional, and both must be non-empty for NIot.addDevice. Any parse
                    // or cast error is printed, and the device tab is still shown.
                    if (i == 1) {
                        try {
                            JSONObject jObj = new JSONObject((String) httpBody.data);
                            String tid = jObj.getString("tid");
                            if (jObj.has("devToken")) {
                                String deToken = jObj.getString("devToken");
                                if (!TextUtils.isEmpty(deToken) && !TextUtils.isEmpty(tid)) {
                                    NIot.addDevice(deToken, tid);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        showDeviceTab();

                    } else if (i == 2) {
                        UtilToast.show(getString(R.string.rejected));
                    }
                } else if (httpBody.code == -4032) {
                    UtilToast.show(getString(R.string.http_code_4032));
                } else if (httpBody.code == -4038) {
                    UtilToast.show(getString(R.string.http_code_4038));
                } else {
                    UtilToast.show(String.format(Locale.ENGLISH, "%s : %d", getString(R.string
                            .http_code_other_1), httpBody.code));

                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // On a transport error the superclass handling runs first, and then only the
                // dialog is closed.
                super.onError(e);
                if (dialogDes != null && dialogDes.isAdded()) {
                    dialogDes.dismiss();
                }
            }
        };

        disposables.add(httpObserverShare);

        // Each value is turned into its decimal string before encryption; a did of 42 is encrypted
        // as the string 42.
        final String aId = UtilAes.encrypt(String.valueOf(shareMess.id));
        final String aHostId = UtilAes.encrypt(String.valueOf(shareMess.hostUid));
        final String aUserId = UtilAes.encrypt(String.valueOf(shareMess.shareUid));
        final String aDid = UtilAes.encrypt(String.valueOf(shareMess.did));
        final String aKind = UtilAes.encrypt(String.valueOf(i));

        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().replyShare(aId, aUserId,
                        aHostId, aDid, aKind),
                httpObserverShare, 1);
    }


    private void observeShareBroadcast(){
        // observe delivers values only while the activity is started and is removed at destroy.
        UtilLiveDataBus.getInstance().with("action.custom.local.share.push.broadcast").observe(this, this::onShareBroadcast);
    }

    private void onShareBroadcast(Object o) {
        // Only non-empty String payloads open the dialog, and other types and empty strings are
        // dropped. The current user's id is passed as did, so a later fetch queries getShareInfo
        // with that id.
        if (o instanceof String) {
            final String str = (String) o;
            if (!TextUtils.isEmpty(str)) {
                showShareDialog(str, user.getId(), null);
            }
        }
    }

    private void openMessagesIfRequested() {
        // The flag defaults to false, so only launches that set EXTRA_START_ACT_EVENT open the
        // messages page.
        boolean startEvent = getIntent().getBooleanExtra("EXTRA_START_ACT_EVENT",
                false);
        if (startEvent) {
            Intent accountIntent = new Intent(ComMainAct.this, WebShareEventsAct.class);
            accountIntent.putExtra("EXTRA_ATC_WEB_TITLE", getString(R.string.messages));
            // The URL points at the local message.html under UtilConst.H5_PATH, and the user id
            // travels in EXTRA_USER_ID.
            accountIntent.putExtra("EXTRA_ATC_WEB_URL",
                    "file://" + UtilConst.H5_PATH + File.separator + "souce/message.html");
            accountIntent.putExtra("EXTRA_USER_ID", user.getId());
            startActivity(accountIntent);

            // The new page slides in from the right while this one stays still.
            overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move);
        }
    }

    /**
     * Loads the share message for did through getShareInfo. With share 0 the invitation dialog
     * opens with the loaded message; with 1 or 2 that reply is sent at once through
     * sendShareRequest. Example: MainAct calls it with 0 at start; tapping Accept then calls
     * sendShareRequest with kind 1 directly, since the dialog now holds the message.
     */
    protected void fetchShareMessage(long did, int share) {

        // The second observer argument is true for replies and false for the plain lookup.
        HttpObserver httpObserverInvite = new HttpObserver(ComMainAct.this, share != 0) {

            // Closes the dialog as a side effect each time it is called, and always returns false.
            @Override
            public boolean shouldShowErrorToast() {
                if (dialogDes != null && dialogDes.isAdded()) {
                    dialogDes.dismiss();
                }
                return false;
            }

            @Override
            public void onNext(@NonNull HttpBody httpBody) {
                super.onNext(httpBody);

                // -401 returns before the dismissal, leaving the dialog as it was.
                if (httpBody.code == -401) {
                    return;
                }

                if (dialogDes != null && dialogDes.isAdded()) {
                    dialogDes.dismiss();
                }

                // Needs code 0 and non-empty data. A null parse result is ignored, after the
                // dialog has already been dismissed.
                if (httpBody.code == 0 && !TextUtils.isEmpty((String) httpBody.data)) {

                    ShareMess tempShareMess = UtilGson.fromJson((String) httpBody.data, ShareMess.class);
                    if (tempShareMess != null) {
                        if (share == 0) {
                            String strDes = getString(R.string.share_invite_des);
                            showShareDialog(strDes, did, tempShareMess);
                        } else {
                            sendShareRequest(tempShareMess, share);
                        }
                    }
                }
            }
        };
        disposables.add(httpObserverInvite);

        // Only did is sent, AES-encrypted as its decimal string.
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().getShareInfo(UtilAes.encrypt
                        (String.valueOf(did))),
                httpObserverInvite, 1);
    }
}

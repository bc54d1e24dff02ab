/*
 * Runs the three-tab main screen (events, devices, mine) and handles account-level events.
 * onCreate either restores the logged-in User from saved state or reads it from the intent,
 * registers it with IoTVideoSdk, builds the tabs and shows the device tab. Tab selection drives
 * switchTab, which hides the current fragment and shows or adds the new one, tracking the visible
 * tab in currentTab. An app-link listener logs the SDK's link states and, on states 3 or 6, clears
 * tokens and routes to the login screen. Share invites arrive through a local broadcast or
 * requestShareInfo, are shown in one reused dialog, and the user's answer goes out through
 * sendShareResponse.
 */
package dormetro.iotviewapp.main;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.h_2;
import com.blankj.utilcode.util.x_2;
import com.google.android.material.tabs.TabLayout;
import com.fenrevo.iotvideo.IoTVideoSdk;
import com.fenrevo.iotvideo.netconfig.NetConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import m2.k_2;
import m2.m_2;

import m5.HttpSubscriber;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import p5.Router;

import q5.HttpClient;

import v5.ActivityStack;
import v5.Codec;
import v5.JsonListUtils;
import v5.Logger;
import v5.PrefsUtils;
import v5.StoragePaths;
import v5.ThreadPool;
import v5.ToastUtils;

import dormetro.iotviewapp.main.databinding.MasterActBinding;
import dormetro.iotviewapp.main.device.fragment.DeviceFragment;
import dormetro.iotviewapp.main.event.fragment.EventFragment;
import dormetro.iotviewapp.main.my.activity.webview.WebShareEventsActivity;
import dormetro.iotviewapp.main.my.fragment.MyFragment;
import dormetro.iotviewapp.main.push.PushActivity;

import talteto.iotview.com.ComBindActivity;
import talteto.iotview.com.ui.DialogDes;
import talteto.iotview.data.data.ShareMess;
import talteto.iotview.data.data.User;
import talteto.iotview.data.data.UserDevice;
import talteto.iotview.http.HttpBody;

public class ComMainActivity extends ComBindActivity<MasterActBinding> {
    /**
     * The fragment fields stay null until switchTab first shows each one, or until onCreate looks
     * them up by tag after recreation.
     */
    private EventFragment eventFragment;
    private DeviceFragment deviceFragment;
    private MyFragment myFragment;
    protected User user;
    /**
     * Index of the tab whose fragment is visible. The -1 start value matches no tab, so the first
     * switchTab call always proceeds.
     */
    private int currentTab = -1;
    /**
     * Created once in showShareDialog and reused for later invites. It is dismissed in onStop and
     * after server replies.
     */
    private DialogDes shareDialog;
    /**
     * Kept so onDestroy can unregister it from LocalBroadcastManager.
     */
    private BroadcastReceiver shareReceiver;


    @Override
    public int getLayoutId() {
        return R.layout.master_act;
    }

    @Override
    public void setupViews() {

    }

    @Override
    public String getPageName() {
        return "ComMainAct";
    }

    /**
     * Adds three tabs and gives each its own custom view with a label and an icon. Unselected tabs
     * show only the icon; the selected tab shows the label with a leading drawable and a pressed
     * background.
     */
    private void setupTabs() {
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(getString(R.string.event)));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(getString(R.string.equipment)));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(getString(R.string.mine)));

        for (int i = 0; i < binding.tabLayout.getTabCount(); i++) {
            // Each tab inflates its own layout, so the listener can find that tab's views through
            // tab.getCustomView().
            ConstraintLayout constraintLayout = (ConstraintLayout) View.inflate(getApplicationContext(), R.layout.master_act_tab, null);
            //自定義Tab
            TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
            TextView text = constraintLayout.findViewById(R.id.tv_master_tab);
            text.setText(tab.getText());
            ImageView img = constraintLayout.findViewById(R.id.iv_master_tab);
            switch (i) {
                case 0:
                    img.setImageResource(R.drawable.vector_master_event);
                    Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.vector_master_event, null);
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so the
                    // bounds are set to the drawable's minimum width and height.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    text.setCompoundDrawables(drawable, null, null, null);
                    break;
                case 1:
                    // Tab 1 is styled as already selected, with the icon hidden, the label shown
                    // and the pressed background, matching what onTabSelected would set.
                    img.setVisibility(View.GONE);
                    img.setImageResource(R.mipmap.mip_master_tab_equipment);
                    constraintLayout.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_master_tab_pressed, null));
                    Drawable sDrawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.mip_master_tab_equipment, null);
                    sDrawable.setBounds(0, 0, sDrawable.getMinimumWidth(), sDrawable.getMinimumHeight());
                    text.setCompoundDrawables(sDrawable, null, null, null);
                    text.setVisibility(View.VISIBLE);
                    // The selection listener is added only further down, so this call updates the
                    // TabLayout without reaching switchTab; onCreate calls switchTab(1) itself.
                    binding.tabLayout.selectTab(tab);
                    break;
                case 2:
                    img.setImageResource(R.drawable.vector_master_user);
                    Drawable uDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.vector_master_user, null);
                    uDrawable.setBounds(0, 0, uDrawable.getMinimumWidth(), uDrawable.getMinimumHeight());
                    text.setCompoundDrawables(uDrawable, null, null, null);
                    break;
            }
            tab.setCustomView(constraintLayout);
        }

        // The selected and unselected handlers swap label and icon visibility and the background.
        // When the iv_master_tab_point view is showing, it is re-anchored to whichever of the two
        // stays visible.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ConstraintLayout constraintLayout = (ConstraintLayout) tab.getCustomView();
                constraintLayout.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_master_tab_pressed, null));
                constraintLayout.findViewById(R.id.tv_master_tab).setVisibility(View.VISIBLE);
                constraintLayout.findViewById(R.id.iv_master_tab).setVisibility(View.GONE);

                View r = constraintLayout.findViewById(R.id.iv_master_tab_point);
                // The label's visibility must change before this call, because adjustTabIndicator
                // reads it to choose the anchor.
                if (r.getVisibility() == View.VISIBLE) adjustTabIndicator(r);

                switchTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ConstraintLayout constraintLayout = (ConstraintLayout) tab.getCustomView();
                constraintLayout.setBackground(null);
                constraintLayout.findViewById(R.id.tv_master_tab).setVisibility(View.GONE);
                constraintLayout.findViewById(R.id.iv_master_tab).setVisibility(View.VISIBLE);

                View r = constraintLayout.findViewById(R.id.iv_master_tab_point);
                if (r.getVisibility() == View.VISIBLE) adjustTabIndicator(r);
            }

            // Reselecting the current tab does nothing; switchTab would return early for it
            // anyway.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The listener stays active until handleAppLinkState removes it on state 3 or 6, or onDestroy
     * removes it.
     */
    private void registerAppLinkListener() {
        IoTVideoSdk.getMessageMgr().addAppLinkListener(state -> {
            handleAppLinkState(state);
        });
    }

    /**
     * States 1, 2, 4, 5 and 7 are only logged and any other value is ignored. States 3 and 6 end
     * the session.
     */
    private void handleAppLinkState(int appLinkState) {
        switch (appLinkState) {
            case 1:
                Logger.debug(ComMainActivity.class.getName(), "APP_LINK_ONLINE");

                break;
            case 2:
                Logger.debug(ComMainActivity.class.getName(), "APP_LINK_OFFLINE");

                break;
            case 4:
                Logger.debug(ComMainActivity.class.getName(), "APP_LINK_TID_INIT_ERROR");

                break;
            case 5:
                Logger.debug(ComMainActivity.class.getName(), "APP_LINK_INVALID_TID");

                break;
            case 3:
            case 6:
                // Session teardown: cancel every notification, drop the SDK listeners so no
                // further states arrive, then blank the HTTP access and user tokens and the saved
                // share token. The login route opens last with NEW_TASK and CLEAR_TASK, which
                // removes this activity from the back stack.
                final NotificationManager notifymgr = (NotificationManager) x_2.a().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notifymgr.cancelAll();
                IoTVideoSdk.getMessageMgr().removeAppLinkListeners();
                Logger.debug(ComMainActivity.class.getName(), appLinkState == 6 ? "APP_LINK_KICK_OFF" : "APP_LINK_ACCESS_TOKEN_ERROR");
                ToastUtils.show(getString(R.string.iot_state_link_kick_off));
                HttpClient.getInstance().setAccessToken("");
                HttpClient.getInstance().setUserToken("");
                PrefsUtils.putString("SHARE_TOKEN_USER", "");
                Router.build("/register/LoginAc", false).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();


                break;
            case 7:
                Logger.debug(ComMainActivity.class.getName(), "APP_LINK_DEV_DISABLE");

                break;
        }

    }


    /**
     * Points the left edge of the indicator view at the right edge of the label when the label is
     * visible, otherwise at the icon, so it sits beside whichever one is shown.
     */
    private void adjustTabIndicator(View r) {
        ConstraintLayout.LayoutParams layerParam = (ConstraintLayout.LayoutParams) r.getLayoutParams();
        if (((View) r.getParent()).findViewById(R.id.tv_master_tab).getVisibility() == View.VISIBLE) {
            layerParam.leftToRight = R.id.tv_master_tab;
        } else {
            layerParam.leftToRight = R.id.iv_master_tab;
        }
        r.setLayoutParams(layerParam);
    }

    /**
     * Hides the fragment for currentTab if it is added, then shows the target fragment, or creates
     * it and adds it under its class-name tag so onCreate can find it after recreation. Example:
     * going from -1 to 1 hides nothing and adds a DeviceFragment; going from 1 to 0 hides
     * deviceFragment and shows or adds eventFragment.
     */
    private void switchTab(int position) {
        // For positions 0 to 2 this is the same as position == currentTab.
        if ((position == 0 && currentTab == 0) || (position == 1 && currentTab == 1) || (position == 2 && currentTab == 2))
            return;

        FragmentTransaction fT = getSupportFragmentManager().beginTransaction();
        fT.setCustomAnimations(R.anim.anim_obj_alpha_master_tab_in, R.anim.anim_obj_alpha_master_tab_out, R.anim.anim_obj_alpha_master_tab_in, R.anim.anim_obj_alpha_master_tab_out);

        // Only the old tab's fragment is hidden. With currentTab at -1, none of these branches
        // runs.
        if (currentTab == 0 && eventFragment.isAdded()) {
            fT.hide(eventFragment);
        } else if (currentTab == 1 && deviceFragment.isAdded()) {
            fT.hide(deviceFragment);
        } else if (currentTab == 2 && myFragment.isAdded()) {
            fT.hide(myFragment);
        }

        if (position == 0 && currentTab != 0) {
            if (null != eventFragment) fT.show(eventFragment);
            else
                fT.add(R.id.rl_master_content, eventFragment = new EventFragment(), EventFragment.class.getName());
        } else if (position == 1 && currentTab != 1) {
            if (null != deviceFragment) fT.show(deviceFragment);
            else
                fT.add(R.id.rl_master_content, deviceFragment = new DeviceFragment(), DeviceFragment.class.getName());
        } else if (position == 2 && currentTab != 2) {
            if (null != myFragment) fT.show(myFragment);
            else
                fT.add(R.id.rl_master_content, myFragment = new MyFragment(), MyFragment.class.getName());
        }
        // commitAllowingStateLoss lets the switch go through even after the state has been saved,
        // though such a change can be lost if the activity is then recreated.
        fT.commitAllowingStateLoss();
        // Updated after the commit, so the next call compares against the fragment now shown.
        currentTab = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the user and the last tab come from the saved bundle. The
        // FragmentManager reattaches the fragments, and looking them up by tag refills the fields,
        // so switchTab reuses them instead of adding new ones.
        if (null != savedInstanceState) {
            user = (User) savedInstanceState.getSerializable("EXTRA_USER");
            currentTab = savedInstanceState.getInt("MFRAGPOS");

            eventFragment = (EventFragment) getSupportFragmentManager().findFragmentByTag(EventFragment.class.getName());
            deviceFragment = (DeviceFragment) getSupportFragmentManager().findFragmentByTag(DeviceFragment.class.getName());
            myFragment = (MyFragment) getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName());

            FragmentTransaction fT = getSupportFragmentManager().beginTransaction();
            fT.setCustomAnimations(R.anim.anim_obj_alpha_master_tab_in, R.anim.anim_obj_alpha_master_tab_out, R.anim.anim_obj_alpha_master_tab_in, R.anim.anim_obj_alpha_master_tab_out);

            if (currentTab == 0 && eventFragment.isAdded()) {
                fT.hide(eventFragment);
            } else if (currentTab == 1 && deviceFragment.isAdded()) {
                fT.hide(deviceFragment);
            } else if (currentTab == 2 && myFragment.isAdded()) {
                fT.hide(myFragment);
            }
        } else {
            // On a fresh start the User comes from EXTRA_USER. The calls below read its fields, so
            // it is expected to be present.
            user = (User) getIntent().getSerializableExtra("EXTRA_USER");
        }

        // The SDK registration with the user's access id and token comes before the app-link
        // listener is attached.
        IoTVideoSdk.register(user.getTAccessId(), user.getTAccessToken());

        setupTabs();

        registerAppLinkListener();

        // Shows the device tab. On a fresh start this adds the DeviceFragment that filterDevices,
        // getDevices and showDeviceTab use.
        switchTab(1);

        //開啟 事件列表
        openEventsIfRequested();

        //share 推播接收
        registerShareReceiver();

        //關閉 PushActivity
        PushActivity sAct = (PushActivity) ActivityStack.getInstance().get("PushAct");
        // If a PushActivity is kept in ActivityStack under "PushAct", it is dismissed now that the
        // main screen is up.
        if (null != sAct) sAct.dismiss();

        //刪除暫存檔案
        disposables.add(k_2.c(ComMainActivity::clearTempFiles).E(v2.a_2.b(ThreadPool.get())).r(o2.a_2.a()).z());

    }

    /**
     * Builds the m3u8_temp and sd_temp paths under StoragePaths.getBaseDir(), passes each one to
     * h_2.h, then signals completion on the emitter.
     */
    private static void clearTempFiles(m_2 e) throws Exception {
        File m3u8_temp = new File(String.format(Locale.ENGLISH, "%s%sm3u8_temp", StoragePaths.getBaseDir(), File.separator));
        File sd_temp = new File(String.format(Locale.ENGLISH, "%s%ssd_temp", StoragePaths.getBaseDir(), File.separator));
        h_2.h(m3u8_temp);
        h_2.h(sd_temp);
        e.onComplete();
    }


    @Override
    protected void onDestroy() {
        // The receiver field is still null if onCreate never reached registerShareReceiver, hence
        // the check below.
        IoTVideoSdk.getMessageMgr().removeAppLinkListeners();

        if (shareReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs onResumeDelayed 500 ms later on the tab layout's handler; that method's body is
        // empty.
        binding.tabLayout.postDelayed(this::onResumeDelayed, 500);
    }


    private void onResumeDelayed() {

    }

    public User getUser() {
        return user;
    }

    public void filterDevices(String filter) {
        // Relies on deviceFragment having been created by switchTab(1) in onCreate.
        deviceFragment.filter(filter);
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to restore the user and the last tab after recreation.
        outState.putSerializable("EXTRA_USER", user);
        outState.putInt("MFRAGPOS", currentTab);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 2 refreshes the device list; all other results are
        // ignored.
        if (requestCode == 1 && resultCode == 2) {
            deviceFragment.refresh(true, 0);
        }
    }


    @Override
    protected void onStop() {
        // The share dialog is closed whenever the activity stops; a later invite reopens it
        // through showShareDialog.
        if (null != shareDialog && shareDialog.isAdded()) {
            shareDialog.dismiss();
        }
        super.onStop();
    }

    /**
     * share 推播接收
     */
    private void registerShareReceiver() {
        // An empty or absent share text is ignored. A missing or zero user id falls back to the
        // logged-in user's id. The ShareMess passed is null, so accepting or rejecting fetches the
        // share first.
        shareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String shareToken = intent.getStringExtra("EXTRA_PUSH_SHARE");
                if (!TextUtils.isEmpty(shareToken)) {
                    long userId = intent.getLongExtra("EXTRA_USER_ID", 0L);
                    showShareDialog(shareToken, userId == 0L ? user.getId() : userId, null);
                }
            }
        };
        // Registered with LocalBroadcastManager, so only in-process broadcasts with this action
        // reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(shareReceiver, new IntentFilter("action.custom.local.share.push.broadcast"));
    }

    private void openEventsIfRequested() {
        // When launched with EXTRA_START_ACT_EVENT set to true, opens the bundled messages web
        // page for the current user, sliding in from the right.
        if (getIntent().getBooleanExtra("EXTRA_START_ACT_EVENT", false)) {
            Intent intent = new Intent(this, WebShareEventsActivity.class);
            intent.putExtra("EXTRA_ATC_WEB_TITLE", getString(R.string.messages));
            intent.putExtra("EXTRA_ATC_WEB_URL", "file:///android_asset/html/message.html");
            intent.putExtra("EXTRA_USER_ID", user.getId());
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move);
        }
    }

    /**
     * share 推播對話框
     *
     * @param share  對話框內容
     * @param userId user id
     * @param m      push msg
     */
    private void showShareDialog(String share, long userId, ShareMess m) {
        // The dialog is built once with a fixed title and button texts. Each call replaces its
        // content and listeners, so the buttons act on the latest invite's m and userId.
        if (null == shareDialog) {
            shareDialog = new DialogDes(getString(R.string.share), share, true);
            shareDialog.setPositiveText(getString(R.string.accept));
            shareDialog.setNegativeText(getString(R.string.reject));
        }
        shareDialog.setContent(share);
        // The first callback is bound to reject and the second to accept.
        shareDialog.setListeners(view -> onRejectShare(m, userId, view), view -> onAcceptShare(m, userId, view));
        // Shown only when not already added, so the same DialogFragment is never added twice.
        if (!shareDialog.isAdded()) {
            shareDialog.show(getSupportFragmentManager(), ComMainActivity.class.getName());
        }
    }

    /**
     * 接收分享的按鈕監聽
     *
     * @param m      推播mess
     * @param userId 登入帳號id
     * @param v      view
     */
    private void onAcceptShare(ShareMess m, long userId, View v) {
        // When the ShareMess is already known, the answer (1 = accept) is sent at once. Otherwise
        // requestShareInfo fetches the share and then sends the same answer.
        if (null != m) {
            sendShareResponse(m, 1);
        } else {
            requestShareInfo(userId, 1);
        }
    }

    /**
     * 拒絕分享的按鈕監聽
     *
     * @param m      推播mess
     * @param userId 登入帳號id
     * @param v      view
     */
    private void onRejectShare(ShareMess m, long userId, View v) {
        // Same flow as onAcceptShare, with answer 2 for reject.
        if (null != m) {
            sendShareResponse(m, 2);
        } else {
            requestShareInfo(userId, 2);
        }
    }

    /**
     * 發送接收分享 API
     */
    private void sendShareResponse(ShareMess mess, int type) {
        // Code -429 shows a toast and leaves the dialog open; every other code closes it. -401
        // then returns silently. 0 with type 1 subscribes the device and opens the device tab; 0
        // with type 2 shows "rejected". -4032 and -4038 show their own messages, and anything else
        // shows the code, e.g. -500 gives "<text> : -500".
        HttpSubscriber sub = new HttpSubscriber(this, true) {
            @Override
            public void onNext(HttpBody<String> body) {
                super.onNext(body);
                if (body.code == -429) {
                    ToastUtils.show(getString(R.string.http_code_429));
                    return;
                }
                // 關閉對話框
                if (shareDialog != null && shareDialog.isAdded()) {
                    shareDialog.dismiss();
                }
                if (body.code == -401) {
                    return;
                }
                if (body.code == 0) {
                    if (type == 1) {
                        try {
                            // On acceptance, data is read as a JSON object, and subscribeDevice
                            // runs only when both tid and devToken are non-empty. A missing key or
                            // bad JSON is caught and printed, and the device tab is still shown.
                            JSONObject _tar = new JSONObject(body.data);
                            String tid = _tar.getString("tid");
                            String devicetoken = _tar.getString("devToken");
                            if (!TextUtils.isEmpty(devicetoken) && !TextUtils.isEmpty(tid))
                                NetConfig.getInstance().subscribeDevice(devicetoken, tid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showDeviceTab();
                    } else if (type == 2) {
                        ToastUtils.show(getString(R.string.rejected));
                    }
                } else if (body.code == -4032) {
                    ToastUtils.show(getString(R.string.http_code_4032));
                } else if (body.code == -4038) {
                    ToastUtils.show(getString(R.string.http_code_4038));
                } else {
                    ToastUtils.show(String.format(Locale.ENGLISH, "%s : %d", getString(R.string.http_code_other_1), body.code));
                }

            }

            @Override
            public void onError(Throwable e) {
                // On a request error the dialog is closed after the base handling.
                super.onError(e);
                // 關閉對話框
                if (shareDialog != null && shareDialog.isAdded()) {
                    shareDialog.dismiss();
                }
            }
        };
        // Added to disposables along with the activity's other subscriptions.
        disposables.add(sub);
        // Each field, including the answer type, is turned into a string and passed through
        // Codec.encode. respondShare takes them in the order shareId, userId, hostId, deviceId,
        // response.
        String shareId = String.valueOf(mess.id);
        shareId = Codec.encode(shareId);
        String hostId = String.valueOf(mess.hostUid);
        hostId = Codec.encode(hostId);
        String userId = String.valueOf(mess.shareUid);
        userId = Codec.encode(userId);
        String deviceId = String.valueOf(mess.did);
        deviceId = Codec.encode(deviceId);
        String response = String.valueOf(type);
        response = Codec.encode(response);
        HttpClient.getInstance().execute(HttpClient.getInstance().getApi().respondShare(shareId, userId, hostId, deviceId, response), sub, 1);
    }

    /**
     * 請求分享資訊 API
     */

    protected void requestShareInfo(long userId, int dfSrc) {
        // accept reject 才需要
        HttpSubscriber sub = new HttpSubscriber(this, dfSrc != 0) {
            // On failure, closes the dialog and returns false.
            @Override
            public boolean handleError() {

                // 關閉對話框
                if (shareDialog != null && shareDialog.isAdded()) {
                    shareDialog.dismiss();
                }
                return false;
            }

            @Override
            public void onNext(HttpBody<String> body) {
                // dfSrc picks the follow-up. 0 is MainActivity's startup check, which shows the
                // invite dialog with the fetched ShareMess; 1 or 2 sends the fetched share
                // straight to sendShareResponse as accept or reject. Code -401 returns before the
                // dialog is closed; otherwise the dialog is closed, and more happens only if code
                // is 0 and data parses to a ShareMess.
                super.onNext(body);
                if (body.code == -401) {
                    return;
                }
                if (shareDialog != null && shareDialog.isAdded()) {
                    shareDialog.dismiss();
                }
                if (body.code == 0 && !TextUtils.isEmpty(body.data)) {
                    ShareMess m = JsonListUtils.fromJson(body.data, ShareMess.class);
                    if (null != m) {
                        if (dfSrc == 0) {
                            showShareDialog(getString(R.string.share_invite_des), userId, m);
                        } else {
                            sendShareResponse(m, dfSrc);
                        }
                    }
                }
            }
        };
        disposables.add(sub);

        // The user id is encoded the same way as the fields in sendShareResponse.
        String uid = String.valueOf(userId);
        uid = Codec.encode(uid);
        HttpClient.getInstance().execute(HttpClient.getInstance().getApi().getShareInfo(uid), sub, 1);
    }

    /**
     * 重整並顯示設備列表
     */
    public void showDeviceTab() {
        // Reloads the device list, then selects tab 1. If that tab is not selected this runs
        // onTabSelected and switchTab(1); if it is, nothing further happens.
        deviceFragment.refresh(true, 1);
        binding.tabLayout.getTabAt(1).select();
    }

    protected void uploadPushToken(String pToken) {
        // handleError is overridden to return false, and onNext is not overridden, so the reply is
        // not inspected here.
        HttpSubscriber sub = new HttpSubscriber(this, false) {
            @Override
            public boolean handleError() {
                return false;
            }
        };
        Logger.debug(ComMainActivity.class.getName(), " pushToken : " + pToken);
        disposables.add(sub);

        // Both the user id and the token JSON are passed through Codec.encode.
        HttpClient.getInstance().execute(HttpClient.getInstance().getApi().uploadPushToken(Codec.encode(String.valueOf(user.getId())), Codec.encode(pToken)), sub, 1);
    }

    public ArrayList<UserDevice> getDevices() {
        // Delegates to deviceFragment, which is created when onCreate calls switchTab(1).
        return deviceFragment.getDevices();
    }
}

/*
 * Shows the user's devices on a two-tab ViewPager: owned devices on the first page and shared
 * devices on the second, with a tab indicator that slides as the pages scroll. On start it fetches
 * the user's push-mute settings and the device list from the server. A successful list is cached
 * in userDevices, split into host and guest lists, and written to the Room store; if the request
 * errors and nothing is cached, the Room copy is loaded instead. When the launching intent carries
 * play or pay flags with a device tid, the matching device opens a stream screen (behind a
 * password dialog if it has a password) or a purchase page. NIot property callbacks update single
 * items in place, and the push-disturb button sends a mute period to the server, with a countdown
 * that resets the icon when the period ends.
 */
package dormetro.iotviewapp.main.device.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import libp.camera.data.UtilMyRoom;
import libp.camera.data.data.Device;
import libp.camera.data.data.User;
import libp.camera.data.data.UserDevice;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.player.NIot;
import libp.camera.player.data.PropertyData;
import libp.camera.player.listener.OnModelListener;
import libp.camera.player.listener.OnResult1Listener;
import libp.camera.tool.UtilARouter;
import libp.camera.tool.UtilActivity;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilConst;
import libp.camera.tool.UtilGson;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilToast;
import libp.camera.tool.UtilToolBar;
import libp.camera.ui.verify.ViewVerifyCode;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import dormetro.iotviewapp.main.ComMainAct;
import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterFragEquipmentBinding;
import dormetro.iotviewapp.main.device.adapter.DeviceRoleAdapter;
import dormetro.iotviewapp.main.pay.activity.PayFreeResAct;
import dormetro.iotviewapp.main.pay.activity.WebPurchAct;
import dormetro.iotviewapp.main.stream.activity.SplicingAct;
import dormetro.iotviewapp.main.stream.activity.StreamAct;
import dormetro.iotviewapp.main.ui.dialog.DialogDevicePass;
import dormetro.iotviewapp.main.ui.dialog.DialogPushDisturb;

import talteto.iotview.com.ComBindFrag;

/**
 * 设备Fragment
 */
public class DeviceFragment extends ComBindFrag<MasterFragEquipmentBinding> implements View.OnClickListener {

    /**
     * Combined host and guest list from the latest load. Callers clear it before classifyDevices
     * appends to it. applyFreeCloud, onPropertyChanged and openPurchaseWeb search it by tid.
     */
    private final ArrayList<UserDevice> userDevices = new ArrayList<>();

    /**
     * Pixels the tab indicator travels from its page 0 position to its page 1 position. It is set
     * once in initIndicator after layout and stays 0 until then.
     */
    private float indicatorSlideDistance;
    /**
     * Indicator x at page 0, read after layout. It is also used to reset the indicator when the
     * screen returns to portrait.
     */
    private float indicatorStartX;

    private DeviceRoleAdapter roleAdapter;

    private DialogDevicePass devicePassDialog;
    /**
     * Push-mute pattern in seconds, as last returned by the server. 0 and -1 are handled as
     * special cases below. It keeps -100 until fetchUserSettings or setPushDisturb stores a server
     * value.
     */
    private int delayPattern = -100;
    /**
     * Mute end time in epoch seconds. It is always compared with System.currentTimeMillis() /
     * 1000.
     */
    private long delayTime;
    private DialogPushDisturb pushDisturbDialog;
    /**
     * The single pending icon-reset timer. startCountdown replaces it and onDestroy disposes it.
     */
    private Disposable countdownDisposable;
    /**
     * Created once, so the same instance is added for model types 1 and 2 on every registration
     * and can be removed in onDestroy.
     */
    private OnModelListener modelListener;
    /**
     * Consumed by the next successful load, which passes it to the first page's setDevices and
     * then resets it to false.
     */
    private boolean refreshPending = false;

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.master_frag_equipment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Lets the base class finish its setup before the binding fields below are used.
        super.initView(savedInstanceState);

        UtilToolBar.initStatusBar(binding.vEquipmentBar, 0xFF, true);

        // Runs in parallel with the device list load below; each updates different views.
        fetchUserSettings();

        binding.vpEquipment.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A settled page reports an offset of 0. Skipping it keeps a settled page 1 from
                // snapping the indicator back to the start x, since the formula below gives
                // indicatorStartX at offset 0.
                if (positionOffset == 0f) {
                    return;
                }
                //最后指示器的位移坐标为当前的位移+指示器初始位移
                float vx = indicatorSlideDistance * positionOffset + indicatorStartX;
                // Example: slide distance 200 and start x 40 give x = 140 at offset 0.5, and x =
                // 240 just before page 1 settles.
                binding.ivEquipmentTabIndicator.setX(vx);
            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab is drawn at 20sp bold and the other at 15sp normal. Position 0
                // is the "My" tab.
                binding.tvEquipmentTabMy.setTextSize(position == 0 ? 20 : 15);
                binding.tvEquipmentTabMy.setTypeface(Typeface.defaultFromStyle(position == 0 ? Typeface.BOLD : Typeface.NORMAL));
                binding.tvEquipmentTabShare.setTextSize(position == 0 ? 15 : 20);
                binding.tvEquipmentTabShare.setTypeface(Typeface.defaultFromStyle(position == 0 ? Typeface.NORMAL : Typeface.BOLD));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        roleAdapter = new DeviceRoleAdapter(getChildFragmentManager(), binding.refreshLayout);
        binding.vpEquipment.setAdapter(roleAdapter);
        // Posted so that initIndicator reads view positions and widths only after the first layout
        // pass.
        binding.ivEquipmentTabIndicator.post(this::initIndicator);
        binding.ivEquipmentAdd.setOnClickListener(this);
        binding.ivEquipmentPushDisturb.setOnClickListener(this);
        binding.tvEquipmentTabMy.setOnClickListener(this);
        binding.tvEquipmentTabShare.setOnClickListener(this);

        registerModelListener();

        // Shows the refresh animation without firing a refresh listener. The listener is attached
        // only after this first load starts, so no second load begins. The animation ends in
        // loadDeviceList's finishRefresh.
        binding.refreshLayout.autoRefreshAnimationOnly();
        // true lets classifyDevices read the launch intent and pick a device to open.
        loadDeviceList(true);

        binding.refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    /**
     * Grants a 30-day free cloud period to the first cached device whose tid matches. It refreshes
     * that item on the first page and writes the upload-image property. 4G devices that can buy
     * cloud also get csUpload set. An unknown tid does nothing.
     */
    public void applyFreeCloud(String tid){
        UserDevice userDevice = null;
        for (UserDevice ud : userDevices) {
            if (ud.device.getTid().equals(tid)) {
                userDevice = ud;
                // 30L keeps the arithmetic in long. As int, 30 * 24 * 3600 * 1000 = 2,592,000,000
                // would overflow Integer.MAX_VALUE (2,147,483,647).
                ud.device.setLastCloudEndTime(System.currentTimeMillis()+ 30L * 24 * 3600 * 1000);
                ud.device.freeCloud = 2;
                break;
            }
        }
        if (userDevice != null){
            // The first page's item is refreshed whatever the device's role is.
            roleAdapter.getFirstFragment().refreshItemView(userDevice,false,false,true,false,false);
            // Effectively final copy so the anonymous listener can use it in its error log.
            UserDevice finalUserDevice = userDevice;
            // The device's reply is only logged; the local state set above is kept either way.
            NIot.writeProperty(userDevice.device.getTid(), "ProWritable._almEvtSetting.setVal.uploadImgEna", "1", null, new OnResult1Listener<PropertyData>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(PropertyData result) {
                    UtilLog.info(DeviceFragment.class.getName(), "writeProperty onSuccess : " + result);
                }

                @Override
                public void onError(int code, String msg) {
                    UtilLog.error(DeviceFragment.class.getName(), String.format(Locale.ENGLISH, "%s writeProperty i: %d , s : %s", finalUserDevice.device.getDevName(), code, msg));
                }
            }, userDevice.device.getTVersion());

            // Only 4G devices whose canBuyCloud equals 1 get this second write, which sends the
            // value as the integer 1 rather than the string "1".
            if (userDevice.device.is4G() && userDevice.device.getCanBuyCloud() == 1) {
                NIot.writeProperty(userDevice.device.getTid(), "csUpload", 1, null, new OnResult1Listener<PropertyData>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(PropertyData orgResp) {
                        UtilLog.info(PayFreeResAct.class.getName(), String.format(Locale.ENGLISH, "writeProperty csUpload onSuccess"));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        UtilLog.error(PayFreeResAct.class.getName(), String.format(Locale.ENGLISH, "writeProperty csUpload onError i : %d , s : %s", code, msg));
                    }
                }, userDevice.device.getTVersion());
            }
        }

    }

    /**
     * With refreshPending true, autoRefresh fires onRefresh, so the next loadDeviceList hands the
     * flag to the first page's setDevices. The page switch happens either way.
     */
    public void showPage(boolean refreshPending,int page){
        this.refreshPending = refreshPending;
        if (refreshPending){
            binding.refreshLayout.autoRefresh();
        }
        binding.vpEquipment.setCurrentItem(page, true);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.ivEquipmentAdd) {
            // Assumes the host activity is ComMainAct. The bind screen gets the current user and
            // is opened with request code 1 on the activity.
            ComMainAct act = (ComMainAct) getActivity();
            UtilARouter.build("/bind/AddAct", true, R.anim.anim_slide_right_in, R.anim.anim_slide_no_move)
                    .withSerializable("EXTRA_USER", act.getUser())
                    .navigation(act, 1);
        } else if (v == binding.ivEquipmentPushDisturb) {
            if (pushDisturbDialog == null) {
                // Built once with the values known at the first tap. Later values reach it through
                // setDelay and refreshDelay in setPushDisturb.
                pushDisturbDialog = new DialogPushDisturb(delayPattern, delayTime, true);
                pushDisturbDialog.setOnItemClickListener((adapter, view, position) -> {
                    // Positions 0–3 map to 900, 1800, 7200 and 43200 seconds; 4 maps to -1 and 5
                    // to 0. Re-picking the active timed pattern before it expires, or the active
                    // -1 or 0, returns without a request. Example: delayPattern 900 with delayTime
                    // = now + 300 ignores position 0, while position 1 sends 1800.
                    int pattern = -100;
                    long nowTime = System.currentTimeMillis() / 1000;
                    if (position == 0) {
                        if (delayPattern == 15 * 60 && delayTime > nowTime) {
                            return;
                        }
                        pattern = 15 * 60;
                    } else if (position == 1) {
                        if (delayPattern == 30 * 60 && delayTime > nowTime) {
                            return;
                        }
                        pattern = 30 * 60;
                    } else if (position == 2) {
                        if (delayPattern == 2 * 3600 && delayTime > nowTime) {
                            return;
                        }
                        pattern = 2 * 3600;
                    } else if (position == 3) {
                        if (delayPattern == 12 * 3600 && delayTime > nowTime) {
                            return;
                        }
                        pattern = 12 * 3600;
                    } else if (position == 4) {
                        if (delayPattern == -1) {
                            return;
                        }
                        pattern = -1;
                    } else if (position == 5) {
                        if (delayPattern == 0) {
                            return;
                        }
                        pattern = 0;
                    }
                    setPushDisturb(pattern);
                });
            }
            // Guards against adding the same dialog fragment twice on repeated taps.
            if (!pushDisturbDialog.isAdded()) {
                pushDisturbDialog.show(getChildFragmentManager(), DeviceRoleFragment.class.getName());
            }
        } else if (v == binding.tvEquipmentTabMy) {
            binding.vpEquipment.setCurrentItem(0, true);
        } else if (v == binding.tvEquipmentTabShare) {
            binding.vpEquipment.setCurrentItem(1, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On return to portrait it jumps to page 0 without animation and resets the indicator to
        // match. The null check covers a callback that arrives while no view binding exists.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (binding != null) {
                binding.vpEquipment.setCurrentItem(0, false);
                binding.ivEquipmentTabIndicator.setX(indicatorStartX);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs, the countdown and the NIot listener are all released here, so none of them
        // calls into this fragment after it is destroyed.
        if (devicePassDialog != null && devicePassDialog.isAdded()) {
            devicePassDialog.dismiss();
        }
        if (pushDisturbDialog != null && pushDisturbDialog.isAdded()) {
            pushDisturbDialog.dismiss();
        }
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        if (modelListener != null) {
            NIot.removeModelListener(modelListener);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reapplies the status bar setup each time the fragment is shown again.
        if (!hidden) {
            UtilToolBar.initStatusBar(binding.vEquipmentBar, 0xFF, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-adds the same listener instance on each resume.
        registerModelListener();
    }

    private void fetchUserSettings() {
        ComMainAct act = (ComMainAct) getActivity();
        // Silent observer on the activity. On code 0 it stores the mute settings, picks the button
        // icon and may start the countdown and the log upload.
        HttpObserver observer = new HttpObserver(act, false) {
            @Override
            public void onNext(HttpBody resp) {
                super.onNext(resp);
                int code = resp.code;
                // -401 returns before the switch. Any other non-zero code falls to default and
                // changes nothing.
                if (code == -401) {
                    return;
                }
                switch (code) {
                    case 0:
                        User user = UtilGson.fromJson((String) resp.data, User.class);
                        if (user != null) {
                            delayPattern = user.getDelayPattern();
                            delayTime = user.getDelayTime();

                            if (delayPattern == 0) {
                                binding.ivEquipmentPushDisturb.setBackground(ResourcesCompat.getDrawable(getResources(), R.mipmap.mip_push_disturb_normal, null));
                            } else if (delayPattern == -1) {
                                binding.ivEquipmentPushDisturb.setBackground(ResourcesCompat.getDrawable(getResources(), R.mipmap.mip_push_disturb_select, null));
                            } else {
                                // Example: pattern 1800 with delayTime = now + 600 shows the
                                // select icon and starts a timer of about 601 s. Once delayTime is
                                // past, the normal icon shows and no timer starts.
                                binding.ivEquipmentPushDisturb.setBackground(ResourcesCompat.getDrawable(getResources(), delayTime > System.currentTimeMillis() / 1000 ? R.mipmap.mip_push_disturb_select : R.mipmap.mip_push_disturb_normal, null));
                                if (delayTime > System.currentTimeMillis() / 1000) {
                                    startCountdown();
                                }
                            }

                            // Log upload is triggered only by this server flag.
                            if (user.isLogPush()) {
                                uploadLogFiles();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Tracked in the base class's disposables with the other requests.
        disposables.add(observer);
        // The user id is sent AES-encrypted as a decimal string.
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().getUserInfo(UtilAes.encrypt(act.getUser().getId() + "")), observer, 1);
    }

    private void registerModelListener() {
        // Lazy creation keeps one instance, so removeModelListener in onDestroy gets the same
        // object that was added.
        if (modelListener == null) {
            modelListener = this::onPropertyChanged;
        }
        NIot.addModelListener(modelListener, 1);
        NIot.addModelListener(modelListener, 2);
    }

    /**
     * Loads the device list from the server. On success it fills both pages and may open a device
     * named by the launch intent. When autoSelectFirst is false, such as on pull-to-refresh or a
     * net mode change, the intent is not read and no device is opened.
     */
    public void loadDeviceList(boolean autoSelectFirst) {
        ComMainAct act = (ComMainAct) getActivity();
        HttpObserver observer = new HttpObserver(act, false) {
            @Override
            public boolean shouldShowErrorToast() {
                // Ends the refresh animation on this error path as well.
                binding.refreshLayout.finishRefresh();

                // The Room fallback is used only when nothing is cached, so a list from an earlier
                // success stays on screen. The toast is suppressed only in that fallback case.
                if (userDevices.isEmpty()) {
                    disposables.add(UtilMyRoom.instance().queryDeviceList(
                            list -> applyQueriedDevices(autoSelectFirst, act, list),
                            throwable -> onQueryError(throwable)
                    ));
                    return false;
                }
                return true;
            }

            @Override
            public void onNext(HttpBody responce) {
                super.onNext(responce);
                int code = responce.code;
                // -401 returns before the finishRefresh at the end of onNext.
                if (code == -401) {
                    return;
                }
                switch (code) {
                    case 0:
                        // Cleared first because classifyDevices appends. Empty data leaves the
                        // cache empty and both pages get empty lists.
                        userDevices.clear();
                        List<UserDevice> hostList = new ArrayList<>();
                        List<UserDevice> guestList = new ArrayList<>();
                        UserDevice player = null;
                        if (!TextUtils.isEmpty((String) responce.data)) {
                            List<UserDevice> list = UtilGson.fromJsonList((String) responce.data, UserDevice.class);
                            player = classifyDevices(hostList, guestList, list, autoSelectFirst, true);
                        }
                        // The first page receives refreshPending; the second page always gets
                        // false.
                        roleAdapter.getFirstFragment().setDevices(hostList, refreshPending);
                        roleAdapter.getSecondFragment().setDevices(guestList, false);
                        refreshPending = false;

                        // With only shared devices, the view switches to the second page. Posting
                        // runs the switch after the current message.
                        if (hostList.isEmpty() && (!guestList.isEmpty())) {
                            binding.vpEquipment.post(() -> showSecondPage());
                        }
                        openDeviceStream(hostList, guestList, player, act);
                        // Runs again after each new list; the same listener instance is reused.
                        registerModelListener();
                        break;
                    case -429:
                        UtilToast.show(getString(R.string.http_code_429));
                        break;
                    default:
                        roleAdapter.getFirstFragment().showLoadFailed();
                        roleAdapter.getSecondFragment().showLoadFailed();
                        break;
                }
                // Runs for code 0, -429 and other codes alike, but not for -401.
                binding.refreshLayout.finishRefresh();
            }

            private void selectSecondPage() {
                binding.vpEquipment.setCurrentItem(1, true);
            }

            // Rebuilds UserDevice objects from stored Device rows, copying back the role and
            // authConfig that classifyDevices saved on the Device. fromNet false keeps the rows
            // from being written back.
            private void applyQueriedDevices(boolean readIntent, ComMainAct act, List list) {
                userDevices.clear();
                List<UserDevice> hostList = new ArrayList<>();
                List<UserDevice> guestList = new ArrayList<>();
                List<UserDevice> list1 = new ArrayList<>();
                for (Device iterator : (List<Device>) list) {
                    UserDevice userDevice = new UserDevice();
                    userDevice.device = iterator;
                    userDevice.role = iterator.getRole();
                    userDevice.authConfig = iterator.getAuthConfig();
                    list1.add(userDevice);
                }
                UserDevice userDevice = classifyDevices(hostList, guestList, list1, readIntent, false);
                roleAdapter.getFirstFragment().setDevices(hostList, refreshPending);
                roleAdapter.getSecondFragment().setDevices(guestList, false);
                refreshPending = false;
                if (hostList.isEmpty() && (!guestList.isEmpty())) {
                    binding.vpEquipment.post(this::selectSecondPage);
                }
                openDeviceStream(hostList, guestList, userDevice, act);
            }

            private void onQueryError(Throwable throwable) {
                // A failed local query leaves both pages in the failed state.
                roleAdapter.getFirstFragment().showLoadFailed();
                roleAdapter.getSecondFragment().showLoadFailed();
            }

            private void showSecondPage() {
                binding.vpEquipment.setCurrentItem(1, true);
            }
        };
        // Tracked with the other requests in the base class's disposables.
        disposables.add(observer);
        UtilHttp.getInstance().subscribeWithRetry(
                UtilHttp.getInstance().getApi().getDeviceList(UtilAes.encrypt(act.getUser().getId() + "")), observer, 1);
    }

    /**
     * 返回设备列表
     */
    public ArrayList<UserDevice> getUserDevices() {
        return userDevices;
    }

    private void openDeviceStream(List<UserDevice> hostList, List<UserDevice> guestList, UserDevice player, ComMainAct act) {
        // A null player means the intent named no matching device, and nothing opens.
        if (player != null) {
            // The pay flag takes priority over playing. A service type extra of 1 selects the 4G
            // purchase page.
            boolean startActPay = act.getIntent().getBooleanExtra("EXTRA_START_ACT_PAY", false);
            if (startActPay) {
                boolean is4gJump = act.getIntent().getIntExtra("EXTRA_CLOUD_SERVICE_TYPE", -1) == 1;
                openPurchaseWeb(act, player, is4gJump);
            } else {
                // Devices without a password open at once. Others wait for the code entered in the
                // dialog.
                if (TextUtils.isEmpty(player.device.getPassword())) {
                    Intent intent = buildStreamIntent(act, player);
                    if (player.isHost()) {
                        // indexOf finds the player because classifyDevices put it in the list
                        // matching its role. The activity is started from that page's fragment,
                        // with request code 2.
                        roleAdapter.getFirstFragment().setSelectedPosition(hostList.indexOf(player));
                        roleAdapter.getFirstFragment().startActivityForResult(intent, 2);
                    } else {
                        roleAdapter.getSecondFragment().setSelectedPosition(guestList.indexOf(player));
                        roleAdapter.getSecondFragment().startActivityForResult(intent, 2);
                    }
                    act.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move);
                } else {
                    if (devicePassDialog == null) {
                        // Reused across loads. The listener below is replaced each time so it
                        // checks the current player's password.
                        devicePassDialog = new DialogDevicePass(true);
                    }
                    devicePassDialog.setOnCodeFinishListener(new ViewVerifyCode.OnCodeFinishListener() {
                        @Override
                        public void onTextChange(View view, String code) {
                        }

                        @Override
                        public void onComplete(View view, String code) {
                            if (code.equals(player.device.getPassword())) {
                                Intent intent = buildStreamIntent(act, player);
                                if (player.isHost()) {
                                    roleAdapter.getFirstFragment().setSelectedPosition(hostList.indexOf(player));
                                    roleAdapter.getFirstFragment().startActivityForResult(intent, 2);
                                } else {
                                    roleAdapter.getSecondFragment().setSelectedPosition(guestList.indexOf(player));
                                    roleAdapter.getSecondFragment().startActivityForResult(intent, 2);
                                }
                                act.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move);
                                devicePassDialog.dismiss();
                            } else {
                                // A wrong code clears the input and keeps the dialog open for
                                // another try.
                                devicePassDialog.clearCode();
                                UtilToast.show(getString(R.string.device_play_pass_dialog_error));
                            }
                        }
                    });

                    // Posted so the blur in showDevicePassDialog captures the window after the
                    // current layout.
                    binding.vpEquipment.post(() -> showDevicePassDialog(act));
                }
            }
        }
    }

    private void showDevicePassDialog(ComMainAct act) {
        // 模糊
        Bitmap bitmap = ImageUtils.view2Bitmap(act.getWindow().getDecorView().getRootView());
        bitmap = ImageUtils.fastBlur(bitmap, 0.1f, 25f);
        Drawable drawable = ConvertUtils.bitmap2Drawable(bitmap);
        devicePassDialog.setBlurBackground(drawable);
        // Shows the dialog only if it is not already added.
        if (!devicePassDialog.isAdded()) {
            devicePassDialog.show(getChildFragmentManager(), DeviceFragment.class.getName());
        }
    }

    /**
     * The tick value is ignored. delayPattern and delayTime are not changed, so later expiry
     * checks still compare delayTime with the clock.
     */
    private void onCountdownFinished(Long aLong) {
        binding.ivEquipmentPushDisturb.setBackground(ResourcesCompat.getDrawable(getResources(), R.mipmap.mip_push_disturb_normal, null));
    }

    /**
     * Splits the devices into host and guest lists and appends them all to userDevices. It returns
     * the device named by the launch intent, or null. A null or empty list adds nothing.
     */
    private UserDevice classifyDevices(List<UserDevice> hostList, List<UserDevice> guestList, List<UserDevice> list, boolean autoSelectFirst, boolean fromNet) {
        UserDevice player = null;
        boolean startActPlay = false;
        boolean startActPay = false;
        String tid = "";
        if (autoSelectFirst) {
            // Intent extras are read only on an autoSelectFirst load. A missing tid extra leaves
            // tid null, and equals(null) never matches.
            startActPlay = getActivity().getIntent().getBooleanExtra("EXTRA_START_ACT_PLAY", false);
            startActPay = getActivity().getIntent().getBooleanExtra("EXTRA_START_ACT_PAY", false);
            tid = getActivity().getIntent().getStringExtra("EXTRA_TENCENT_ID");
            if (startActPay) {
                getActivity().getIntent().getIntExtra("EXTRA_CLOUD_SERVICE_TYPE", -1);
            }
        }
        if (list != null && list.size() > 0) {
            // Appends rather than replaces; both callers clear userDevices first.
            userDevices.addAll(list);
            List<Device> mList = new ArrayList<>();
            for (UserDevice userDevice : list) {
                if (userDevice.isHost()) {
                    hostList.add(userDevice);
                } else {
                    guestList.add(userDevice);
                }

                // Copies role and authConfig onto the Device so the Room row carries them for
                // applyQueriedDevices.
                userDevice.device.setRole(userDevice.role);
                userDevice.device.setAuthConfig(userDevice.authConfig);
                mList.add(userDevice.device);

                // Without a play or pay flag no device is picked.
                if (!startActPlay && !startActPay) {
                    continue;
                }
                // There is no break, so the last device with the tid wins.
                if (userDevice.device.getTid().equals(tid)) {
                    player = userDevice;
                }
            }

            // Only network results go to Room; results read from Room are not stored again.
            if (fromNet) {
                disposables.add(UtilMyRoom.instance().insertDevices(mList));
            }
        }
        return player;
    }

    private Intent buildStreamIntent(ComMainAct act, UserDevice player) {
        // Finishes any open StreamAct or SplicingAct before the new one opens.
        StreamAct streamAct = (StreamAct) UtilActivity.getInstance().findActivity("StreamAct");
        if (streamAct != null) {
            streamAct.finish();
        }
        SplicingAct splicingAct = (SplicingAct) UtilActivity.getInstance().findActivity("SplicingAct");
        if (splicingAct != null) {
            splicingAct.finish();
        }
        // Splicing devices open SplicingAct; all others open StreamAct.
        Intent intent = new Intent(act, player.device.isSplicing() ? SplicingAct.class : StreamAct.class);
        intent.putExtra("EXTRA_USER_ID", act.getUser().getId());
        intent.putExtra("EXTRA_USER_DEVICE", player);
        intent.putExtra("STREAMACT_IS_JUMP_FROM_MAIN_DEV", true);
        return intent;
    }

    private void setPushDisturb(int pattern) {
        ComMainAct act = (ComMainAct) getActivity();
        // Sends the chosen pattern. On code 0 it adopts the server's returned pattern and end
        // time, updates the dialog and the icon, and closes the dialog.
        HttpObserver observer = new HttpObserver(act, false) {
            @Override
            public void onNext(HttpBody resp) {
                super.onNext(resp);
                int code = resp.code;
                if (code == -401) {
                    return;
                }
                switch (code) {
                    case 0:
                        User user = UtilGson.fromJson((String) resp.data, User.class);
                        if (user != null) {
                            // Stored state comes from the server's reply, while the icon and toast
                            // below use the requested pattern: 0 gives normal and accept, anything
                            // else select and reject.
                            delayPattern = user.getDelayPattern();
                            delayTime = user.getDelayTime();
                            pushDisturbDialog.setDelay(delayPattern, delayTime);
                            if (pushDisturbDialog != null && pushDisturbDialog.isAdded()) {
                                pushDisturbDialog.refreshDelay(delayPattern, delayTime);
                            }
                            binding.ivEquipmentPushDisturb.setBackground(ResourcesCompat.getDrawable(getResources(), pattern == 0 ? R.mipmap.mip_push_disturb_normal : R.mipmap.mip_push_disturb_select, null));
                            UtilToast.show(getString(pattern == 0 ? R.string.push_disturb_accept : R.string.push_disturb_reject));
                            // 0 and -1 have no end time to count down to, so only timed patterns
                            // that are still running start the timer.
                            if (delayPattern != 0 && delayPattern != -1
                                    && delayTime > System.currentTimeMillis() / 1000) {
                                startCountdown();
                            }
                        }
                        if (pushDisturbDialog.isAdded()) {
                            pushDisturbDialog.dismiss();
                        }
                        break;
                    case -429:
                        UtilToast.show(getString(R.string.http_code_429));
                        break;
                    default:
                        UtilToast.show(getString(R.string.equipment_other_err));
                        break;
                }
            }
        };
        disposables.add(observer);
        UtilHttp.getInstance().subscribeWithRetry(
                UtilHttp.getInstance().getApi().setPushDelay(UtilAes.encrypt(act.getUser().getId() + ""), UtilAes.encrypt(pattern + "")), observer, 1);
    }

    private void startCountdown() {
        // Disposes any earlier timer so only the newest end time resets the icon.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        // One tick fires delayTime − now + 1 seconds from now, on the main thread. Example:
        // delayTime = now + 600 waits 601 s. The extra second means delayTime > now is already
        // false when the icon resets.
        countdownDisposable = Observable.interval(delayTime - System.currentTimeMillis() / 1000 + 1, 0, TimeUnit.SECONDS)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onCountdownFinished(aLong));
    }

    private void onPropertyChanged(PropertyData data) {
        // Ignores null data and updates that carry none of the five handled fields.
        if (data == null) {
            return;
        }
        if (data.getOnline() == null
                && data.getBatteryStat() == null
                && data.getBatteryPercent() == null
                && data.getMccInfo() == null
                && data.getDeviceNetMode() == null
                ) {
            return;
        }
        UserDevice userDevice = null;
        // An unknown tid is ignored.
        for (UserDevice ud : userDevices) {
            if (ud.device.getTid().equals(data.getTid())) {
                userDevice = ud;
                break;
            }
        }
        if (userDevice != null) {
            // Only one field is applied per call, in this order: online, net mode, mcc info,
            // battery. The refresh flags passed to refreshItemView differ per field.
            if (data.getOnline() != null) {
                userDevice.online = data.getOnline();
                //网络回调更新第二项tab
                if (!userDevice.isHost()) {
                    roleAdapter.getSecondFragment().refreshItemView(userDevice, true, false, false, false, false);
                } else {
                    //网络回调更新第一项tab
                    roleAdapter.getFirstFragment().refreshItemView(userDevice, true, false, false, false, false);

                }
            } else if (data.getDeviceNetMode() != null) {
                UtilLog.info(DeviceFragment.class.getName(), "onModeChanged 222 getNetMode:" + userDevice.device.getNetMode() + ", netMode:" + data.getDeviceNetMode());
                // The stored net mode is one greater than the reported value. Example: reported 0
                // with stored 1 is no change, while stored 2 reloads the list without reading the
                // intent.
                if (userDevice.device.getNetMode() != data.getDeviceNetMode() + 1) {
                    loadDeviceList(false);
                }
            } else if (data.getMccInfo() != null) {
                userDevice.mccInfo = data.getMccInfo();

                if (!userDevice.isHost()) {
                    roleAdapter.getSecondFragment().refreshItemView(userDevice, true, false, false, true, false);
                } else {
                    roleAdapter.getFirstFragment().refreshItemView(userDevice, true, false, false, true, false);
                }
            } else if (data.getBatteryPercent() != null && data.getBatteryStat() != null) {
                userDevice.batteryPercent = data.getBatteryPercent();
                userDevice.batteryStatus = data.getBatteryStat();

                if (!userDevice.isHost()) {
                    roleAdapter.getSecondFragment().refreshItemView(userDevice, false, true, false, false, false);
                } else {
                    roleAdapter.getFirstFragment().refreshItemView(userDevice, false, true, false, false, false);
                }
            }
        }
    }

    /**
     * Opens the purchase web page, either cloud or 4G, for a device. The page receives the
     * eligible host devices. Example: a host 4G device with canBuyCloud 0 appears only on the 4G
     * list, and guest devices never appear.
     */
    private void openPurchaseWeb(ComMainAct act, UserDevice player, boolean is4g) {
        Intent tIntent = new Intent(getActivity(), WebPurchAct.class);
        tIntent.putExtra("EXTRA_USER_DEVICE", player);
        tIntent.putExtra("EXTRA_USER_ID", act.getUser().getId());
        tIntent.putExtra("EXTRA_ACCESSID", act.getUser().getTAccessId());
        tIntent.putExtra("EXTRA_ATC_WEB_TITLE", getString(is4g ? R.string.my_4g : R.string.cloud_buy_title));
        // The page is a local HTML file under UtilConst.H5_PATH.
        tIntent.putExtra("EXTRA_ATC_WEB_URL", is4g ? String.format("file://%s%ssouce/buy4gflow.html", UtilConst.H5_PATH, File.separator)
                : String.format("file://%s%ssouce/buycloud.html", UtilConst.H5_PATH, File.separator));
        tIntent.putExtra("EXTRA_DEVICE_IS_4G", is4g ? 1 : 0);
        ArrayList<UserDevice> mList = new ArrayList<>();
        for (UserDevice userDevice : userDevices) {
            if (userDevice.isHost() && ((!is4g && (!userDevice.device.is4G() || userDevice.device.getCanBuyCloud() == 1))
                     || (is4g && userDevice.device.is4G()))) {
                mList.add(userDevice);
            }
        }
        tIntent.putExtra("EXTRA_DEVICE_LIST", mList);
        startActivity(tIntent);
        act.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move);
    }

    /**
     * Matches files whose name contains ext anywhere, not only at the end; "a.txt.bak" matches
     * "txt".
     */
    private static boolean isLogFileMatch(String ext, File pathname) {
        return !pathname.isDirectory() && pathname.getName().contains(ext);
    }

    private static int compareByLastModified(File f1, File f2) {
        // Arguments are reversed, so the newest file sorts first. Long.compare avoids the overflow
        // a subtraction of timestamps could cause.
        return Long.compare(f2.lastModified(), f1.lastModified());
    }

    /**
     * Sends the newest file from each of four log folders, if the folder exists and has a match:
     * crash/xcrash, jw_iot/xlog, syberia/txt and p2p_logs/log. Nothing is sent if ComMainAct is not
     * found.
     */
    private void uploadLogFiles() {
        // Sets UtilLog.enabled before uploading; nothing here sets it back.
        UtilLog.enabled = true;
        ComMainAct act = (ComMainAct) UtilActivity.getInstance().findActivity("ComMainAct");
        if (act != null) {
            //发送日志文件到服务器
            String userId = UtilAes.encrypt(act.getUser().getId() + "");
            String prefix = "";
            String ext = "";
            // Each pass builds one folder path under UtilConst.logPath; only the second folder
            // name gets the "jw_" prefix.
            for (int i = 0; i < 4; i++) {
                File file = null;
                if (i == 0) {
                    prefix = "crash";
                    ext = "xcrash";
                    prefix = String.format("%s%s%s", UtilConst.logPath, File.separator, prefix);
                } else if (i == 1) {
                    prefix = "iot";
                    ext = "xlog";
                    prefix = String.format("%s%sjw_%s", UtilConst.logPath, File.separator, prefix);
                } else if (i == 2) {
                    prefix = "syberia";
                    ext = "txt";
                    prefix = String.format("%s%s%s", UtilConst.logPath, File.separator, prefix);
                } else {
                    prefix = "p2p_logs";
                    ext = "log";
                    prefix = String.format("%s%s%s", UtilConst.logPath, File.separator, prefix);
                }
                File dir = new File(prefix);
                // A missing folder, a null listing or no matching files leaves file null, and that
                // folder is skipped.
                if (dir.exists()) {
                    String filterExt = ext;
                    File[] dlist = dir.listFiles(pathname -> isLogFileMatch(filterExt, pathname));
                    if (dlist != null && dlist.length > 0) {
                        // 取最近修改的文件
                        Arrays.sort(dlist, (o1, o2) -> compareByLastModified(o1, o2));
                        File mFile = new File(dlist[0].getAbsolutePath());
                        file = mFile;
                    }
                }
                if (file != null) {
                    String finalExt = ext;
                    // One observer per file. Errors show no toast and success is only logged with
                    // the extension.
                    HttpObserver observer = new HttpObserver(act, false) {
                        @Override
                        public boolean shouldShowErrorToast() {
                            return false;
                        }

                        @Override
                        public void onNext(HttpBody resp) {
                            super.onNext(resp);
                            int code = resp.code;
                            if (code == -401) {
                                return;
                            }
                            switch (code) {
                                case 0:
                                    UtilLog.info(DeviceFragment.class.getName(), finalExt + " logPush success ");
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    disposables.add(observer);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(file, MediaType.parse("*/*")));
                    UtilHttp.getInstance().uploadPart(1, observer, 1, body, userId);
                }
            }
        }
    }

    /**
     * A pull-to-refresh reloads without reading the launch intent, so no device opens again.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadDeviceList(false);
    }

    private void initIndicator() {
        // The posted call can run after the view is gone, so it stops if the binding is null.
        if (binding == null) {
            return;
        }

        //求出指示器起始位与中位时的位移距离,
        indicatorStartX = binding.ivEquipmentTabIndicator.getX();
        // Distance = share tab center + 1 − indicator center. Example: share tab at x 300 with
        // width 100 has center 350; indicator at x 140 with width 20 has center 150; the distance
        // is 350 + 1 − 150 = 201.
        indicatorSlideDistance = binding.tvEquipmentTabShare.getWidth() * 1.0f / 2 + binding.tvEquipmentTabShare.getX() + 1 - (binding.ivEquipmentTabIndicator.getWidth() * 1.0f / 2 + binding.ivEquipmentTabIndicator.getX());

        // Applies the page 0 tab style, matching onPageSelected.
        binding.tvEquipmentTabMy.setTextSize(20);
        binding.tvEquipmentTabMy.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        binding.tvEquipmentTabShare.setTextSize(15);
        binding.tvEquipmentTabShare.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

}

/*
 * Shows the details of one connected device (firmware, network, cellular, Ethernet, SD card and
 * time zone) and lets the host account rename it, sync its time zone, format its SD card and
 * upgrade its firmware. onCreate loads the UserDevice, calls readProperty to fill the rows, builds
 * an NConnection and registers a listener for pushed property changes. Actions that need a live
 * link set pendingAction and call connection.play(). When the connection reports status 3,
 * onStatus runs formatSdCard or startUpgrade. Upgrade progress comes from pushed properties and
 * from timers kept on the upgrade dialog's Disposable, and each terminal path stops the
 * connection.
 */
package dormetro.iotviewapp.main.device.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import libp.camera.data.data.UserDevice;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.player.NConnection;
import libp.camera.player.NIot;
import libp.camera.player.data.PropertyData;
import libp.camera.player.data.SendResponseData;
import libp.camera.player.listener.OnLiveStatusListener;
import libp.camera.player.listener.OnModelListener;
import libp.camera.player.listener.OnResult1Listener;
import libp.camera.player.listener.OnSubscriberListener;
import libp.camera.player.type.LanguageEnum;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilGson;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilSharedPre;
import libp.camera.tool.UtilTime;
import libp.camera.tool.UtilToast;
import libp.camera.ui.DialogLoading;

import org.json.JSONException;
import org.json.JSONObject;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterActEquipmentInfoBinding;
import dormetro.iotviewapp.main.device.fragment.DeviceRoleFragment;
import dormetro.iotviewapp.main.ui.dialog.DialogDeviceUp;
import dormetro.iotviewapp.main.ui.dialog.DialogSd;

import talteto.iotview.com.ComBindAct;
import talteto.iotview.com.ui.DialogDes_1;

/**
 * Callbacks here return early when the inherited binding is null, so results that arrive after the
 * views are gone are dropped instead of touching them.
 */
public class DeviceInfoAct extends ComBindAct<MasterActEquipmentInfoBinding> {

    /**
     * Set in onCreate from saved state or from the launching Intent, and not reassigned
     * afterwards; onCreate dereferences it at once, so one of the two sources must supply it.
     */
    private UserDevice userDevice;
    /**
     * Created once by registerModelListener and removed from NIot in onDestroy; it receives pushed
     * property updates for all devices and filters by tid.
     */
    private OnModelListener modelListener;
    /**
     * Created on the first tap of the SD row and reused after that; formatSdCard also dismisses
     * it.
     */
    private DialogSd sdDialog;
    /**
     * Built in initConnection. play() is called on demand for SD formatting and upgrades, stop()
     * when an action ends, and stop()+release() in onDestroy.
     */
    private NConnection connection;
    /**
     * Confirmation dialog shown by onSdFormatClicked; its confirm button is what starts
     * formatting.
     */
    private DialogDes_1 sdFormatDialog;

    /**
     * Single loading dialog shared by every action; showLoading and dismissLoading both check
     * isShowing, so repeated calls are harmless.
     */
    private DialogLoading loadingDialog;
    /**
     * Read by onStatus when the connection reaches status 3 and by onError after retries run out;
     * every success or failure path sets it back to -1.
     */
    private int pendingAction = -1; // -1: none, 1: format sd, 2: upgrade
    /**
     * Holds the target version, the displayed progress and the Disposable of the running progress
     * timer. It is created once and reused across version checks.
     */
    private DialogDeviceUp upgradeDialog;

    /**
     * readProperty schedules a retry while this is below 3, so a device that keeps failing is
     * queried at most four times. The counter is never reset.
     */
    private int propertyRetryCount = 0;
    /**
     * Set when a push reports SD state 4, so that a later state 1 or 5 shows "format success" only
     * if formatting was actually seen in progress.
     */
    private boolean sdFormatting = false;
    /**
     * onError retries play() while this is below 3. onStatus sets it to 100 once status 3 is
     * reached, so any later error goes straight to the failure branch.
     */
    private int connectRetryCount = 0;

    @Override
    public void finish() {
        // Overriding the transition after super.finish() applies the slide-right exit animation to
        // this closing activity.
        super.finish();
        overridePendingTransition(R.anim.anim_slide_no_move, R.anim.anim_slide_right_out);
    }

    /**
     * Hides the state text, makes the SD row tappable and shows usage. The ×1048576 divisor is
     * labelled "G", so sizes are treated as KB. Example: total 31457280, remain 10485760 gives
     * used 20971520, 66 % in percent mode or "10.00G/30.00G" otherwise, and bar 20480 of 30720.
     */
    public void showSdUsage(long total, long remain) {
        long used = total - remain;
        binding.tvSdState.setVisibility(View.GONE);
        binding.layoutSd.setOnClickListener(this);

        // Percent display is used only when the second domain contains "cloud-cn" and the "save"
        // resource equals the Chinese literal, meaning Chinese resources are active. With total 0
        // the float division gives NaN, the int cast gives 0, and the row reads "<1 %".
        if (!TextUtils.isEmpty(UtilHttp.getInstance().getSecondDomain()) && UtilHttp.getInstance().getSecondDomain().contains("cloud-cn") && getString(R.string.save).equals("保存")) {
            // SD卡使用情况换成百分比显示
            float rate = (float) used / total;
            // The cast truncates, so 0.999 shows 99 and only a completely full card shows 100.
            int percentage = (int) (rate * 100);
            if (percentage < 1) {
                binding.tvSdUsage.setText("<1 %");
            } else {
                binding.tvSdUsage.setText(String.format(Locale.ENGLISH, "%d %%", percentage));
            }
        } else {
            // Remaining space comes first and total second, both with two decimals.
            binding.tvSdUsage.setText(String.format(Locale.ENGLISH, "%.2fG/%.2fG", remain / 1048576d, total / 1048576d));
        }
        // Dividing by 1024 keeps max and progress well inside int range for large cards; both use
        // the same scale, so the ratio is unchanged.
        binding.pbSdUsage.setMax((int) (total / 1024));
        int value = (int) (used / 1024);
        // The animated setProgress overload exists only from API 24, so older devices jump
        // straight to the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.pbSdUsage.setProgress(value, true);
        } else {
            binding.pbSdUsage.setProgress(value);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.master_act_equipment_info;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the nickname screen opened from onClick, and result code 2 carries the
        // new name. An empty name is ignored; otherwise the name is passed on with result 2 so the
        // caller can update its own list.
        if (requestCode == 1 && resultCode == 2 && data != null) {
            String name = data.getStringExtra("EXTRA_DEVICE_NAME");
            if (!TextUtils.isEmpty(name)) {
                binding.tvDeviceName.setText(name);
                Intent intent = new Intent();
                intent.putExtra("EXTRA_DEVICE_NAME", name);
                setResult(2, intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The SD row listener is attached only in showSdUsage, the name listener only for hosts,
        // and the time zone listener only after readProperty finds a mismatch.
        if (v == binding.layoutSd) {
            if (sdDialog == null) {
                sdDialog = new DialogSd(true);
            }
            // The listener is set again on every tap, so a reused dialog always points at this
            // activity's handler.
            sdDialog.setViewClickListener(this::onSdFormatClicked);
            // isAdded stops a quick double tap from showing the same fragment twice.
            if (!sdDialog.isAdded()) {
                sdDialog.show(getSupportFragmentManager(), DeviceInfoAct.class.getName());
            }
        } else if (v == binding.tvDeviceName) {
            Intent intent = new Intent(getApplicationContext(), DeviceNicknameAct.class);
            // The device id travels under "EXTRA_ALBUM_DATA". The rename result comes back through
            // onActivityResult with request code 1.
            intent.putExtra("EXTRA_ALBUM_DATA", userDevice.device.getId());
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move);
        } else if (v == binding.tvTimezone) {
            // 设置时区
            showLoading();
            // The phone's zone string is trimmed and sent as-is; it is the same form that
            // readProperty compares against the device value.
            final String tz = UtilTime.getTimeZone().trim();
            // Writes the "timezone" property; the trailing TVersion argument selects the device
            // protocol, as in every NIot call here.
            NIot.writeProperty(userDevice.device.getTid(), "timezone", tz, null, new OnResult1Listener<PropertyData>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(PropertyData modelMessage) {
                    // After success the row loses its click listener and update marker until a
                    // later readProperty flags a mismatch again.
                    binding.tvTimezone.setOnClickListener(null);
                    binding.viewTimezoneUpdate.setVisibility(View.GONE);
                    binding.tvTimezone.setText(tz);
                    dismissLoading();
                    UtilToast.show(getString(R.string.setting_success));
                }

                @Override
                public void onError(int code, String s) {
                    dismissLoading();
                    UtilToast.show(getString(R.string.setting_failed));
                    UtilLog.error(DeviceInfoAct.class.getName(),
                            String.format(Locale.ENGLISH, "tv_equipment_info_tz error code : %d , content : %s", code, s));
                }
            }, userDevice.device.getTVersion());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar(R.id.toolbar, true);
        // Saved state is preferred. If it lacks the device, the Intent extra is read below, so a
        // restore without saved data still finds a device.
        if (savedInstanceState != null) {
            userDevice = (UserDevice) savedInstanceState.getSerializable("EXTRA_USER_DEVICE_INFO");
        } else {
            userDevice = (UserDevice) getIntent().getSerializableExtra("EXTRA_USER_DEVICE_INFO");
        }
        // 恢复时未保存设备信息则从 Intent 读取
        if (userDevice == null) {
            userDevice = (UserDevice) getIntent().getSerializableExtra("EXTRA_USER_DEVICE_INFO");
        }
        binding.tvDeviceName.setText(userDevice.device.getDevName());
        // Non-host users get no SD row and no rename: the edit drawable is removed and no click
        // listener is set on the name.
        if (!userDevice.isHost()) {
            binding.layoutSd.setVisibility(View.GONE);
            binding.tvDeviceName.setCompoundDrawables(null, null, null, null);
        } else {
            binding.tvDeviceName.setOnClickListener(this);
        }

        // The Wi-Fi name is capped at half the window width minus 10 px, so long network names
        // cannot push the label aside.
        WindowMetrics metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(DeviceInfoAct.this);
        binding.tvWifiName.setMaxWidth(metrics.getBounds().width() / 2 - 10);
        // readProperty and the NIot calls answer asynchronously. The connection only starts when
        // the user confirms an action, so it exists by the time its callbacks run.
        readProperty();
        initConnection();
        registerModelListener();
        // Long press copies the NID. Returning false leaves the event unconsumed.
        binding.tvNid.setOnLongClickListener(v -> {
            ClipboardUtils.copyText(binding.tvNid.getText());
            UtilToast.show(getString(R.string.copied_to_clipboard));
            return false;
        });
        // The screen stays on while this page is open, which covers long formats and upgrades;
        // onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dismissUpgradeDialog();
        // The model listener is removed before the connection is torn down, so pushes stop
        // reaching this activity first.
        if (modelListener != null) {
            NIot.removeModelListener(modelListener);
        }
        // stop() comes before release(), matching how the other paths only stop the connection
        // between actions.
        connection.stop();
        connection.release();
        // Every dialog this screen may have shown is dismissed, so none outlives the activity.
        if (sdFormatDialog != null && sdFormatDialog.isAdded()) {
            sdFormatDialog.dismiss();
        }
        dismissLoading();
        if (sdDialog != null && sdDialog.isAdded()) {
            sdDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Stores the device under the same key that onCreate reads back.
        outState.putSerializable("EXTRA_USER_DEVICE_INFO", userDevice);
    }

    private void readProperty() {
        // Requests properties for the device's tid with an empty name. On success every info row
        // is filled; on error up to three delayed retries follow.
        NIot.readProperty(userDevice.device.getTid(), "", new OnResult1Listener<PropertyData>() {
            @Override
            public void onSuccess(PropertyData modelMessage) {
                if (binding == null) {
                    return;
                }
                // The firmware row is swVer, with "|fwVer" appended when present, for example
                // "1.2.3|4.5".
                binding.tvFirmwareVersion.setText(modelMessage.getSwVer());
                if (!TextUtils.isEmpty(modelMessage.getFwVer())) {
                    binding.tvFirmwareVersion.append("|" + modelMessage.getFwVer());
                }

                // Upgrade checks run only for hosts with a known swVer. The language code sent
                // with the check follows the same Chinese-resource test used elsewhere.
                if (userDevice.isHost() && modelMessage.getSwVer() != null) {
                    LanguageEnum languageEnum;
                    if (Utils.getApp().getString(R.string.save).equals("保存")) {
                        languageEnum = LanguageEnum.Chinese;
                    } else
                        languageEnum = LanguageEnum.English;
                    int lang = languageEnum.getLanguage();

                    // TVersion 1 asks NIot for the latest version, then, if the device is online,
                    // sends "hostState" to decide whether to show the dialog. Other versions query
                    // the cloud update API below.
                    if (userDevice.device.getTVersion() == 1) {
                        NIot.checkFirmwareVersion(userDevice.device.getTid(), String.valueOf(lang), modelMessage.getSwVer(), new
                                OnSubscriberListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onFail(Throwable e) {
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onSuccess(JsonObject jsonObject) {
                                        if (binding == null) {
                                            return;
                                        }
                                        // With the first null check in place, this reduces to
                                        // online equal to 1. Offline or unknown devices go
                                        // straight to handleNewVersion.
                                        if (modelMessage.getOnline() != null && (modelMessage.getOnline() == null || modelMessage.getOnline() == 1)) {
                                            NIot.sendCommand(userDevice.device.getTid(), "hostState", new OnResult1Listener<SendResponseData>() {
                                                @Override
                                                public void onStart() {

                                                }

                                                @Override
                                                public void onSuccess(SendResponseData data) {
                                                    try {
                                                        // The reply bytes are parsed as JSON and must hold
                                                        // data.get_host_state as an int. A parse failure is
                                                        // only logged, and no dialog is offered.
                                                        JSONObject jsonResponse = new JSONObject(new String(data.getData()));
                                                        JSONObject dataObject = jsonResponse.getJSONObject("data");
                                                        // 提取 get_host_state 枚举值
                                                        int getHostState = dataObject.getInt("get_host_state");
                                                        // Host state 100 or 30 suppresses the offer; any
                                                        // other value shows the upgrade dialog.
                                                        if (getHostState != 100 && getHostState != 30) {
                                                            handleNewVersion(jsonObject, modelMessage.getSwVer());
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onError(int code, String s) {
                                                    // Even when the state query fails the upgrade is
                                                    // still offered, using the version check result
                                                    // already in hand.
                                                    handleNewVersion(jsonObject, modelMessage.getSwVer());
                                                    UtilLog.error(DeviceInfoAct.class.getName(),
                                                            String.format(Locale.ENGLISH, " checkEquipmentUp onError : %d , s : %s", code, s));
                                                }
                                            });
                                        } else {
                                            handleNewVersion(jsonObject, modelMessage.getSwVer());
                                        }
                                    }
                                });
                    } else {
                        // For other versions the cloud check is skipped when hostState is 10, 45
                        // or 100; a null hostState still checks.
                        if (modelMessage.getHostState() == null || (modelMessage.getHostState() != null && modelMessage.getHostState() != 10 && modelMessage.getHostState() != 45 && modelMessage.getHostState() != 100)) {
                            // The nid is AES-encrypted before sending. The final 1 is the retry
                            // count passed to subscribeWithRetry.
                            UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().checkFirmwareUpdate(UtilAes.encrypt(String.valueOf(userDevice.device.getNid()))),
                                    new HttpObserver(null, false) {
                                        @Override
                                        public boolean shouldShowErrorToast() {
                                            return false;
                                        }

                                        @Override
                                        public void onNext(HttpBody body) {
                                            super.onNext(body);
                                            // -401 responses end here with nothing shown.
                                            if (body.code == -401) {
                                                return;
                                            }
                                            if (body.code == 0 && !TextUtils.isEmpty((CharSequence) body.data)) {
                                                try {
                                                    // The server returns JSON with escaped quotes, and
                                                    // nested objects or arrays are quoted as strings.
                                                    // Longer backslash runs are replaced first, so
                                                    // shorter patterns do not leave stray backslashes.
                                                    // For example,
                                                    // {\"CurrentVersion\":\"1.0\",\"DstVersion\":\"1.1\"}
                                                    // becomes plain JSON that JSONObject can parse.
                                                    body.data = ((String) body.data).replace("\\\\\\\\\"", "\"").
                                                            replace("\\\\\\\"", "\"").
                                                            replace("\\\\\"", "\"").
                                                            replace("\\\"", "\"").
                                                            replace("\"[", "[").
                                                            replace("]\"", "]").
                                                            replace("\"{", "{").
                                                            replace("}\"", "}");
                                                    JSONObject jsonObject = new JSONObject((String) body.data);
                                                    // getString throws when either key is missing; the
                                                    // catch below logs it and no dialog appears.
                                                    String currentVersion = jsonObject.getString("CurrentVersion");
                                                    String dstVersion = jsonObject.getString("DstVersion");

                                                    // The dialog appears only when DstVersion is
                                                    // non-empty and differs from CurrentVersion.
                                                    if (!TextUtils.isEmpty(dstVersion)) {
                                                        if (!currentVersion.equals(dstVersion)) {
                                                            if (upgradeDialog == null) {
                                                                // The confirm click does not send the upgrade
                                                                // itself. It sets pendingAction 2, shows progress
                                                                // and loading, and starts the connection; onStatus
                                                                // sends the upgrade once the link reports status 3.
                                                                upgradeDialog = new DialogDeviceUp(view -> {
                                                                    upgradeDialog.showProgress();
                                                                    pendingAction = 2;
                                                                    showLoading();
                                                                    connection.play();
                                                                }, false);
                                                            }
                                                            // The dialog is reused, so the target version is
                                                            // refreshed on every check before it is shown.
                                                            upgradeDialog.setNewVersion(dstVersion);
                                                            if (!upgradeDialog.isAdded()) {
                                                                upgradeDialog.show(getSupportFragmentManager(), DeviceInfoAct.class.getName());
                                                            }
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    UtilLog.error(DeviceInfoAct.class.getName(), " appCheckFirmwareUpdate e : " + e.toString());
                                                }
                                            }
                                        }
                                    }, 1);
                        }
                    }
                }

                // The raw value is displayed first, so a device reporting "UTC+08:00" still reads
                // that way on screen. The comparison below uses a GMT-normalised copy.
                if (modelMessage.getTimezone() != null) {
                    binding.tvTimezone.setText(modelMessage.getTimezone());
                    String timeZone = UtilTime.getTimeZone().trim();
                    if (modelMessage.getTimezone().contains("UTC")) {
                        // 将 UTC 替换为 GMT
                        String newTimezone = modelMessage.getTimezone().replace("UTC", "GMT");
                        modelMessage.setTimezone(newTimezone);
                    }

                    if (modelMessage.getTimezone().contains("GMT")) {
                        try {
                            // For example, "GMT+08:00" becomes "+08" and "00", which parse to 8
                            // and 0. Integer.parseInt accepts the leading sign.
                            String[] tmpArr = modelMessage.getTimezone().replace("GMT", "").split(":");
                            int modelMessageHour = Integer.parseInt(tmpArr[0]);
                            int modelMessageMin = Integer.parseInt(tmpArr[1]);

                            // 设备时区和手机端不同时提示更新
                            tmpArr = timeZone.replace("GMT", "").split(":");
                            int timeZoneHour = Integer.parseInt(tmpArr[0]);
                            int timeZoneMin = Integer.parseInt(tmpArr[1]);
                            // Example: device 8:00 and phone "GMT-05:00" (-5, 0) differ, so hosts
                            // see the update marker and the row becomes tappable.
                            if (userDevice.isHost() && (modelMessageHour != timeZoneHour || modelMessageMin != timeZoneMin)) {
                                binding.viewTimezoneUpdate.setVisibility(View.VISIBLE);
                                binding.tvTimezone.setOnClickListener(DeviceInfoAct.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A zone string with neither UTC nor GMT cannot be compared, so for hosts
                        // it is treated as a mismatch.
                        if (userDevice.isHost()) {
                            binding.viewTimezoneUpdate.setVisibility(View.VISIBLE);
                            binding.tvTimezone.setOnClickListener(DeviceInfoAct.this);
                        }
                    }
                }

                // The NID is cached per tid under "<tid>_SHARE_PRE_NID". A fresh value replaces
                // the cache, and when neither exists the whole NID row is hidden.
                String nid = UtilSharedPre.getString(userDevice.device.getTid() + "_SHARE_PRE_NID", "");
                if (!TextUtils.isEmpty(modelMessage.getNid())) {
                    nid = modelMessage.getNid();
                    UtilSharedPre.putString(userDevice.device.getTid() + "_SHARE_PRE_NID", nid);
                }
                if (!TextUtils.isEmpty(nid)) {
                    binding.tvNid.setText(nid);
                } else {
                    binding.tvNid.setVisibility(View.GONE);
                    binding.labelNid.setVisibility(View.GONE);
                    binding.lineNid.setVisibility(View.GONE);
                }

                // A null or empty MAC hides the label, value and divider; the IP block below
                // follows the same rule.
                if (modelMessage.getWirelessMac() != null) {
                    if (TextUtils.isEmpty(modelMessage.getWirelessMac())) {
                        binding.lineWirelessMac.setVisibility(View.GONE);
                        binding.tvWirelessMac.setVisibility(View.GONE);
                        binding.labelWirelessMac.setVisibility(View.GONE);
                    } else {
                        binding.tvWirelessMac.setText(modelMessage.getWirelessMac());
                    }
                } else {
                    binding.lineWirelessMac.setVisibility(View.GONE);
                    binding.tvWirelessMac.setVisibility(View.GONE);
                    binding.labelWirelessMac.setVisibility(View.GONE);
                }

                if (modelMessage.getWirelessIp() != null) {
                    if (TextUtils.isEmpty(modelMessage.getWirelessIp())) {
                        binding.lineWirelessIp.setVisibility(View.GONE);
                        binding.tvWirelessIp.setVisibility(View.GONE);
                        binding.labelWirelessIp.setVisibility(View.GONE);
                    } else {
                        binding.tvWirelessIp.setText(modelMessage.getWirelessIp());
                    }
                } else {
                    binding.lineWirelessIp.setVisibility(View.GONE);
                    binding.tvWirelessIp.setVisibility(View.GONE);
                    binding.labelWirelessIp.setVisibility(View.GONE);
                }

                // The MCU rows are only made visible; an empty or null version leaves them in
                // their layout state.
                if (modelMessage.getMcuVersion() != null) {
                    if (!TextUtils.isEmpty(modelMessage.getMcuVersion())) {
                        binding.labelMcuVersion.setVisibility(View.VISIBLE);
                        binding.tvMcuVersion.setVisibility(View.VISIBLE);
                        binding.dividerMcu.setVisibility(View.VISIBLE);
                        binding.tvMcuVersion.setText(modelMessage.getMcuVersion());
                    }
                }

                if (!userDevice.device.is4G()) {
                    // Negative readings get 100 added, so -65 shows "35%". Non-negative values are
                    // shown as given, and null shows "0%".
                    int rssiWifi = modelMessage.getRssiWifi() == null ? 0 : modelMessage.getRssiWifi();
                    binding.tvSignal.setText(String.format(Locale.ENGLISH, "%d%%", rssiWifi < 0 ? rssiWifi + 100 : rssiWifi));
                    // A missing module name hides the module rows and dividerMcu, even if the MCU
                    // rows were just shown.
                    if (TextUtils.isEmpty(modelMessage.getModWifi())) {
                        binding.dividerMcu.setVisibility(View.GONE);
                        binding.lineModule.setVisibility(View.GONE);
                        binding.tvModule.setVisibility(View.GONE);
                        binding.labelModule.setVisibility(View.GONE);
                    } else {
                        binding.tvModule.setText(modelMessage.getModWifi());
                    }

                    if (!TextUtils.isEmpty(modelMessage.getWifiName())) {
                        binding.lineWifiName.setVisibility(View.VISIBLE);
                        binding.tvWifiName.setVisibility(View.VISIBLE);
                        binding.labelWifiName.setVisibility(View.VISIBLE);
                        binding.tvWifiName.setText(modelMessage.getWifiName());
                    }
                } else {
                    int rssi4G = modelMessage.getRssi4g() == null ? 0 : modelMessage.getRssi4g();
                    binding.tvSignal.setText(String.format(Locale.ENGLISH, "%d%%", rssi4G < 0 ? rssi4G + 100 : rssi4G));
                    if (TextUtils.isEmpty(modelMessage.getMod4g())) {
                        binding.dividerMcu.setVisibility(View.GONE);
                        binding.lineModule.setVisibility(View.GONE);
                        binding.tvModule.setVisibility(View.GONE);
                        binding.labelModule.setVisibility(View.GONE);
                    } else {
                        binding.tvModule.setText(modelMessage.getMod4g());
                    }

                    if (!TextUtils.isEmpty(modelMessage.getImei())) {
                        binding.tvImei.setText(modelMessage.getImei());
                        binding.lineImei.setVisibility(View.VISIBLE);
                        binding.tvImei.setVisibility(View.VISIBLE);
                        binding.labelImei.setVisibility(View.VISIBLE);
                    }

                    // ICCID priority is the fresh device value, then the per-tid cache, then the
                    // value stored on the device record.
                    String iccid = UtilSharedPre.getString(userDevice.device.getTid() + "_SHARE_PRE_ICCID", "");
                    if (!TextUtils.isEmpty(modelMessage.getIccid())) {
                        iccid = modelMessage.getIccid();
                        UtilSharedPre.putString(userDevice.device.getTid() + "_SHARE_PRE_ICCID", iccid);
                    }
                    if (TextUtils.isEmpty(iccid)) {
                        iccid = userDevice.device.getIccid();
                    }

                    if (!TextUtils.isEmpty(iccid)) {
                        binding.tvIccid.setText(iccid);
                        binding.lineIccid.setVisibility(View.VISIBLE);
                        binding.tvIccid.setVisibility(View.VISIBLE);
                        binding.labelIccid.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(modelMessage.getOperator())) {
                        String operator = modelMessage.getOperator();
                        // With Chinese resources the three listed carrier names are replaced by
                        // their Chinese names; any other operator string is shown unchanged.
                        if (getString(R.string.save).equals("保存")) {
                            switch (operator) {
                                case "CHINA MOBILE":
                                    operator = "中国移动";
                                    break;
                                case "CHINA UNICOM":
                                    operator = "中国联通";
                                    break;
                                case "CHINA TELECOM":
                                    operator = "中国电信";
                                    break;
                            }
                        }
                        binding.tvOperator.setText(operator);
                        binding.lineOperator.setVisibility(View.VISIBLE);
                        binding.tvOperator.setVisibility(View.VISIBLE);
                        binding.labelOperator.setVisibility(View.VISIBLE);
                    }
                }

                // The Ethernet section appears when either field is present, and each of its rows
                // appears only when its own value is non-empty.
                if (!TextUtils.isEmpty(modelMessage.getEthInforMac()) || !TextUtils.isEmpty(modelMessage.getEthInforIp())) {
                    binding.tvEthernetTitle.setVisibility(View.VISIBLE);
                    binding.lineEthernet.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(modelMessage.getEthInforIp())) {
                        binding.tvEthIp.setText(modelMessage.getEthInforIp());
                        binding.tvEthIp.setVisibility(View.VISIBLE);
                        binding.labelEthIp.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(modelMessage.getEthInforMac())) {
                        binding.lineEthMac.setVisibility(View.VISIBLE);
                        binding.tvEthMac.setText(modelMessage.getEthInforMac());
                        binding.tvEthMac.setVisibility(View.VISIBLE);
                        binding.labelEthMac.setVisibility(View.VISIBLE);
                    }
                }

                // The warning icon is reset first, so only state 7 shows it. State 4 shows
                // formatting, 0 shows no card, and other states show usage with null sizes read as
                // 0. A null state leaves the row untouched.
                binding.viewSdWarning.setVisibility(View.GONE);
                if (modelMessage.getSdState() != null) {
                    if (modelMessage.getSdState() == 4) {
                        // 4 格式化中
                        binding.tvSdState.setText(R.string.sd_formatting);
                        binding.tvSdState.setVisibility(View.VISIBLE);
                    } else {
                        if (modelMessage.getSdState() == 0) {
                            // 0 无SD卡
                            binding.tvSdState.setText(R.string.no_sd);
                            binding.tvSdState.setVisibility(View.VISIBLE);
                        } else {
                            if (modelMessage.getSdState() == 7) {
                                binding.viewSdWarning.setVisibility(View.VISIBLE);
                            }
                            showSdUsage(modelMessage.getSdTotal() == null ? 0 : modelMessage.getSdTotal(),
                                    modelMessage.getSdRemain() == null ? 0 : modelMessage.getSdRemain());
                        }
                    }
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(int code, String s) {
                if (binding == null) {
                    return;
                }

                // Retries are 500 ms apart. The count still grows after the limit, so later errors
                // only log.
                if (propertyRetryCount < 3) {
                    ThreadUtils.runOnUiThreadDelayed(DeviceInfoAct.this::readProperty, 500);
                }
                propertyRetryCount++;
                UtilLog.error(DeviceInfoAct.class.getName(),
                        String.format(Locale.ENGLISH, "readProperty Error i : %d , s : %s", code, s));
            }
        }, userDevice.device.getTVersion());
    }

    /**
     * Reads data.version from the Gson reply and offers the upgrade when it is non-empty and
     * differs from the current version. Missing fields throw and are swallowed by the catch. The
     * callers pass a swVer already checked for null.
     */
    private void handleNewVersion(JsonObject jsonObject, String currentVersion) {
        UtilLog.info(DeviceInfoAct.class.getName(), "getEquipmentNewVer response : " + jsonObject);
        try {
            String newVersion = jsonObject.getAsJsonObject("data").get("version").getAsString();
            if (!TextUtils.isEmpty(newVersion) && !currentVersion.equals(newVersion)) {
                if (upgradeDialog == null) {
                    // Same confirm action as the cloud path: the upgrade is sent later from
                    // onStatus.
                    upgradeDialog = new DialogDeviceUp(view -> {
                        upgradeDialog.showProgress();
                        pendingAction = 2;
                        showLoading();
                        connection.play();
                    }, false);
                }
                upgradeDialog.setNewVersion(newVersion);
                if (!upgradeDialog.isAdded()) {
                    upgradeDialog.show(getSupportFragmentManager(), DeviceInfoAct.class.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissUpgradeDialog() {
        // isAdded guards against dismissing a dialog that was never shown or is already gone.
        if (upgradeDialog != null && upgradeDialog.isAdded()) {
            upgradeDialog.dismiss();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The dialog is built lazily with the loading message and reused by every action.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new DialogLoading.Builder(DeviceInfoAct.this)
                    .setMessage(getString(R.string.loading))
                    .build();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Called from onStatus when pendingAction is 1. Writing tfFormat=1 only starts the format; the
     * model listener reports progress and the result through SD states 4, 1, 3, 5 and 6.
     */
    private void formatSdCard() {
        NIot.writeProperty(userDevice.device.getTid(), "tfFormat", 1, null, new OnResult1Listener<PropertyData>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(PropertyData modelMessage) {
                if (binding == null) {
                    return;
                }
                dismissLoading();
                // 格式化指令下发成功，关闭弹窗，显示"开始格式化"
                sdDialog.dismiss();
                UtilToast.show(getString(R.string.sd_format_start));
                binding.tvSdState.setText(R.string.sd_format_start);
                binding.tvSdState.setVisibility(View.VISIBLE);

                // Both outcomes clear the pending action and stop the connection, so the next
                // action starts a fresh play().
                pendingAction = -1;
                connection.stop();
            }

            @Override
            public void onError(int code, String s) {
                if (binding == null) {
                    return;
                }

                pendingAction = -1;
                dismissLoading();
                UtilToast.show(getString(R.string.sd_format_err));
                UtilLog.error(DeviceInfoAct.class.getName(), String.format(Locale.ENGLISH, "resetSdcard error code : %d , content : %s", code, s));
                connection.stop();
            }
        }, userDevice.device.getTVersion());
    }

    private void registerModelListener() {
        if (modelListener == null) {
            // Created once; pushes for other tids are ignored. With an upgrade dialog present,
            // version 1 OTA fields or a version 2 hostState are read as progress; otherwise a
            // complete set of SD fields updates the SD row.
            modelListener = propertyData -> {
                if (binding == null || propertyData == null) {
                    return;
                }

                if (userDevice.device.getTid().equals(propertyData.getTid())) {
                    // Version 1 reads progress from otaUpgrade, and an otaVersion-only push counts
                    // as 0. Other versions use hostState directly.
                    if (((userDevice.device.getTVersion() == 1 && (propertyData.getOtaVersion() != null || propertyData.getOtaUpgrade() != null))
                            || (userDevice.device.getTVersion() == 2 && propertyData.getHostState() != null)) && upgradeDialog != null) {
                        int progress = 0;
                        if (userDevice.device.getTVersion() == 1) {
                            if (propertyData.getOtaUpgrade() != null) {
                                progress = propertyData.getOtaUpgrade();
                            }
                        } else {
                            progress = propertyData.getHostState();
                        }
                        UtilLog.info(DeviceInfoAct.class.getName(), " modelistener progress : " + progress + " , propertyData : " + propertyData);
                        // Each known negative code has its own message, and any other negative
                        // value shows a generic failure. Every failure closes the dialog and stops
                        // the connection.
                        if (progress == -32) {
                            // 低电量禁止升级
                            UtilToast.show(getString(R.string.ver_up_lowpower));
                            dismissUpgradeDialog();
                            connection.stop();
                        } else if (progress == -4) {
                            UtilToast.show(getString(R.string.ver_up_ota_err_down));
                            dismissUpgradeDialog();
                            connection.stop();
                        } else if (progress == -38) {
                            UtilToast.show(getString(R.string.ver_up_code_38));
                            dismissUpgradeDialog();
                            connection.stop();
                        } else if (progress == -39) {
                            UtilToast.show(getString(R.string.ver_up_code_39));
                            dismissUpgradeDialog();
                            connection.stop();
                        } else if (progress < 0) {
                            // 失败
                            UtilToast.show(getString(R.string.ver_up_code_2));
                            dismissUpgradeDialog();
                            connection.stop();
                        } else {
                            // For version 1, 100 starts the finishing animation. For other
                            // versions, and for a version 1 push of 0, it starts only once the
                            // dialog shows at least 45. Example: hostState 100 while the dialog is
                            // at 20 is ignored.
                            if (progress == 100 || progress == 0) {
                                // 成功
                                if (userDevice.device.getTVersion() == 1 && progress == 100) {
                                    pollUpgradeProgress();
                                } else {
                                    if (upgradeDialog.getProgress() >= 45) {
                                        pollUpgradeProgress();
                                    }
                                }
                            } else {
                                // Progress only moves forward, so a late or repeated push cannot
                                // pull the bar back below the simulated value.
                                if (progress > upgradeDialog.getProgress()) {
                                    upgradeDialog.setProgress(progress);
                                }
                            }
                        }
                    } else if (propertyData.getSdState() != null && propertyData.getSdTotal() != null && propertyData.getSdRemain() != null) {
                        // 格式化中
                        if (propertyData.getSdState() == 4) {
                            // State 4 sets sdFormatting. States 1 and 5 report success only if
                            // formatting was seen; states 3 and 6 report failure. All four clear
                            // the flag and show usage, and any other state is ignored.
                            sdFormatting = true;
                            binding.tvSdState.setText(R.string.sd_formatting);
                            binding.tvSdState.setVisibility(View.VISIBLE);
                        } else {
                            // 无SD卡
                            if (propertyData.getSdState() == 0) {
                                binding.tvSdState.setText(R.string.no_sd);
                                binding.tvSdState.setVisibility(View.VISIBLE);
                            } else {
                                if (propertyData.getSdState() == 1) {
                                    // 之前显示为格式化中
                                    if (sdFormatting) {
                                        UtilToast.show(getString(R.string.sd_format_success));
                                    }
                                    showSdUsage(propertyData.getSdTotal(), propertyData.getSdRemain());
                                    sdFormatting = false;
                                } else {
                                    if (propertyData.getSdState() == 3) {
                                        // 格式化失败
                                        UtilToast.show(getString(R.string.sd_format_err));
                                        showSdUsage(propertyData.getSdTotal(), propertyData.getSdRemain());
                                        sdFormatting = false;
                                    } else {
                                        if (propertyData.getSdState() == 5) {
                                            if (sdFormatting) {
                                                UtilToast.show(getString(R.string.sd_format_success));
                                            }
                                            // SD 卡可用：显示进度
                                            showSdUsage(propertyData.getSdTotal(), propertyData.getSdRemain());
                                            sdFormatting = false;
                                        } else {
                                            if (propertyData.getSdState() == 6) {
                                                // 6：显示Toast并显示容量
                                                UtilToast.show(getString(R.string.sd_format_err_6));
                                                showSdUsage(propertyData.getSdTotal(), propertyData.getSdRemain());
                                                sdFormatting = false;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            };
        }
        // Registration happens on each call even when the listener is reused; onCreate calls this
        // once.
        NIot.addModelListener(modelListener, userDevice.device.getTVersion());
    }


    private void pollUpgradeProgress() {
        // 检查是否需要开始或继续进度更新
        if (upgradeDialog == null || upgradeDialog.getProgress() >= 100 || !upgradeDialog.isAdded()) {
            binding.tvFirmwareVersion.setText(upgradeDialog.getNewVersion());
            UtilToast.show(getString(R.string.ver_up_complete));
            dismissUpgradeDialog();
            connection.stop();
            return;
        }
        // 停止之前的计时器，重新开始
        if (upgradeDialog.getDisposable() != null && !upgradeDialog.getDisposable().isDisposed()) {
            upgradeDialog.getDisposable().dispose();
        }
        final int delay = 10;
        // Ticks every 10 ms and adds 1 per tick, so the bar goes from 60 to 100 in about 400 ms.
        upgradeDialog.setDisposable(Observable.interval(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUpgradeTick));
    }

    /**
     * Each tick adds 1 and finalises at 100. A missing or disposed Disposable also finalises, and
     * values above 100 are left alone.
     */
    private void onUpgradeTick(Long aLong) {
        if (binding == null) {
            return;
        }

        // 计时检查任务是否已经被取消
        if (upgradeDialog.getDisposable() == null || upgradeDialog.getDisposable().isDisposed()) {
            binding.tvFirmwareVersion.setText(upgradeDialog.getNewVersion());
            UtilToast.show(getString(R.string.ver_up_complete));
            dismissUpgradeDialog();
            connection.stop();
            return;
        }
        // 检查升级进度是否超过100%
        if (upgradeDialog.getProgress() > 100) {
            return;
        }
        int newProgress = upgradeDialog.getProgress() + 1;  // 进度更新
        upgradeDialog.setProgress(newProgress);
        if (newProgress < 100) {
            return;
        }

        // 达到最大进度，更新完成
        binding.tvFirmwareVersion.setText(upgradeDialog.getNewVersion());
        UtilToast.show(getString(R.string.ver_up_complete));
        dismissUpgradeDialog();
        connection.stop();
    }

    private void initConnection() {
        // The listener drives pending actions. Errors retry play() up to three times, and status 3
        // runs the queued action.
        connection = new NConnection(getApplicationContext(), userDevice.device.getTid(), userDevice.device.getProductId(), userDevice.device.getTVersion(), new OnLiveStatusListener() {
            @Override
            public void onInfo(int i) {

            }

            @Override
            public void onError(int i) {
                UtilLog.info(DeviceInfoAct.class.getName(), String.format(Locale.ENGLISH, "Monitor onError %d", i));
                if (binding == null) {
                    return;
                }

                // Errors 1 to 3 retry play() one second later; the fourth fails the pending action
                // with its own message.
                if (connectRetryCount < 3) {
                    ThreadUtils.runOnUiThreadDelayed(() -> connection.play(), 1000);
                    connectRetryCount++;
                } else {
                    dismissLoading();
                    if (pendingAction == 1) {
                        UtilToast.show(getString(R.string.sd_format_err));
                    } else if (pendingAction == 2) {
                        UtilToast.show(getString(R.string.ver_up_err_1));
                        dismissUpgradeDialog();
                    }
                    pendingAction = -1;
                    connection.stop();
                }
            }

            @Override
            public void onStatus(int i) {
                if (binding == null) {
                    return;
                }
                UtilLog.info(DeviceInfoAct.class.getName(), String.format(Locale.ENGLISH, "Monitor status %d", i));
                // Status 3 is the trigger for the queued action. Version 1 upgrades start at once;
                // others wait one second first.
                if (i == 3) {
                    // The value 100 exceeds the retry limit, so a later error fails immediately
                    // instead of replaying.
                    connectRetryCount = 100;
                    if (pendingAction == 1) {
                        formatSdCard();
                    } else if (pendingAction == 2) {
                        if (userDevice.device.getTVersion() == 1) {
                            startUpgrade();
                        } else {
                            ThreadUtils.runOnUiThreadDelayed(() -> startUpgrade(), 1000);
                        }
                    }
                }
            }

            @Override
            public void onMessage(String s) {

            }
        });
    }

    /**
     * Listeners are set again on each call. Confirming queues pendingAction 1, shows loading and
     * starts the connection; formatSdCard runs from onStatus. The SD dialog is closed so only the
     * confirmation shows.
     */
    private void onSdFormatClicked(View v) {
        if (sdFormatDialog == null) {
            sdFormatDialog = new DialogDes_1(getString(R.string.sd_format_des_1), getString(R.string.sd_format_des_2), true);
        }
        sdFormatDialog.setButtonListeners(null, v1 -> {
            pendingAction = 1;
            showLoading();
            connection.play();
            sdFormatDialog.dismiss();
        });
        if (sdDialog.isAdded()) {
            sdDialog.dismiss();
        }
        if (!sdFormatDialog.isAdded()) {
            sdFormatDialog.show(getSupportFragmentManager(), DeviceRoleFragment.class.getName());
        }
    }

    private void startUpgrade() {
        // Version 1 writes Action._otaVersion with an empty stVal, always using protocol 1, and
        // then calls startOtaUpgrade. Other versions post publishFirmwareUpdate to the server.
        if (userDevice.device.getTVersion() == 1) {
            NIot.writeProperty(userDevice.device.getTid(), "Action._otaVersion", "{\"stVal\":\"\"}", null, new OnResult1Listener<PropertyData>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(PropertyData modelMessage) {
                    if (binding == null) {
                        return;
                    }
                    UtilLog.info(DeviceInfoAct.class.getName(), String.format("upEquipmentStep1 onSuccess modelMessage : %s", modelMessage.toString()));
                    startOtaUpgrade();
                }

                @Override
                public void onError(int code, String s) {
                    if (binding == null) {
                        return;
                    }
                    pendingAction = -1;
                    dismissLoading();
                    UtilToast.show(getString(R.string.ver_up_code_2));
                    UtilLog.error(DeviceInfoAct.class.getName(), String.format(Locale.ENGLISH, "upEquipmentStep1 error code : %d , content : %s", code, s));
                    dismissUpgradeDialog();
                    connection.stop();
                }
            }, 1);
        } else {
            HttpObserver observer = new HttpObserver(null, false) {
                @Override
                public void onNext(HttpBody body) {
                    super.onNext(body);
                    if (body.code == -401) {
                        return;
                    }
                    UtilLog.info(DeviceInfoAct.class.getName(), String.format(Locale.ENGLISH, "appPublishFirmwareUpdateMessage code : %d , msg : %s", body.code, body.msg));
                    dismissLoading();
                    // On code 0 a one-second simulated timer starts, unless a Disposable is
                    // already set, so repeated callbacks do not stack timers.
                    if (body.code == 0) {
                        if (upgradeDialog.getDisposable() == null) {
                            Random random = new Random();
                            upgradeDialog.setDisposable(Observable.interval(1, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(it -> onTick(random, it)));
                        }
                    } else {
                        // 失败
                        if (body.code == -32) {
                            //低电量禁止升级
                            UtilToast.show(getString(R.string.ver_up_lowpower));
                        } else if (body.code == -4) {
                            UtilToast.show(getString(R.string.ver_up_ota_err_down));
                        } else if (body.code == -38) {
                            UtilToast.show(getString(R.string.ver_up_code_38));
                        } else if (body.code == -39) {
                            UtilToast.show(getString(R.string.ver_up_code_39));
                        } else {
                            UtilToast.show(getString(R.string.ver_up_code_2));
                        }
                        dismissUpgradeDialog();
                        connection.stop();
                    }
                    pendingAction = -1;
                }

                // After 600 ticks (about ten minutes) without completion the upgrade is failed.
                // Otherwise 0 to 3 is added each second and capped at 99, so only
                // pollUpgradeProgress reaches 100. Example: 97+3 gives 99.
                private void onTick(Random random, Long it) {
                    if (binding == null) {
                        return;
                    }
                    if (upgradeDialog.getDisposable() != null && !upgradeDialog.getDisposable().isDisposed()) {
                        if (it >= 600) {
                            UtilToast.show(getString(R.string.ver_up_code_2));
                            dismissUpgradeDialog();
                            connection.stop();
                            return;
                        }
                        if (userDevice.device.getTVersion() == 1) {
                            // OTA 升级时进度低于 30 不自动增长
                            if (upgradeDialog.getProgress() < 30) {
                                return;
                            }
                        }
                        int rnd = random.nextInt(4);
                        int value = upgradeDialog.getProgress() + rnd;
                        if (value >= 99) {
                            upgradeDialog.setProgress(99);
                            return;
                        }
                        upgradeDialog.setProgress(value);
                    }
                }

                // When invoked, it clears the pending action, closes the dialogs and stops the
                // connection. Returning false keeps the base class from showing an error toast.
                @Override
                public boolean shouldShowErrorToast() {
                    if (binding == null) {
                        return false;
                    }
                    pendingAction = -1;
                    dismissLoading();
                    UtilLog.error(DeviceInfoAct.class.getName(), String.format("appPublishFirmwareUpdateMessage error"));
                    dismissUpgradeDialog();
                    connection.stop();
                    return false;
                }
            };
            // Kept in the inherited disposables collection together with the activity's other
            // subscriptions.
            disposables.add(observer);

            // The body is the JSON {"nid": ...}, AES-encrypted and then wrapped by UtilHttp.
            HashMap<String, String> params = new HashMap<>();
            params.put("nid", String.valueOf(userDevice.device.getNid()));
            String jsonData = UtilAes.encrypt(UtilGson.toJson(params));
            UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().publishFirmwareUpdate(
                    UtilHttp.getInstance().wrapData(jsonData)
            ), observer, 1);
        }
    }

    /**
     * Writing otaUpgrade=1 starts the version 1 OTA. On success the simulated timer begins, and
     * pushed otaUpgrade values then raise or finish the progress through the model listener.
     */
    private void startOtaUpgrade() {
        NIot.writeProperty(userDevice.device.getTid(), "otaUpgrade", 1, null, new OnResult1Listener<PropertyData>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(PropertyData modelMessage) {
                if (binding == null) {
                    return;
                }
                dismissLoading();
                // A timer is started only if none exists, matching the HTTP path.
                if (upgradeDialog.getDisposable() == null) {
                    Random random = new Random();
                    upgradeDialog.setDisposable(Observable.interval(1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(it -> onTick(random, it)));
                }
                pendingAction = -1;
            }

            private void onTick(Random random, Long it) {
                if (binding == null) {
                    return;
                }
                if (upgradeDialog.getDisposable() != null && !upgradeDialog.getDisposable().isDisposed()) {
                    // Same ten-minute limit as the HTTP path.
                    if (it >= 600) {
                        UtilToast.show(getString(R.string.ver_up_code_2));
                        dismissUpgradeDialog();
                        connection.stop();
                        return;
                    }
                    // For version 1 the bar stays below 30 until pushed otaUpgrade values lift it,
                    // and only then does it creep upward.
                    if (userDevice.device.getTVersion() == 1) {
                        // OTA 升级时进度低于 30 不自动增长
                        if (upgradeDialog.getProgress() < 30) {
                            return;
                        }
                    }
                    int rnd = random.nextInt(4);
                    int value = upgradeDialog.getProgress() + rnd;
                    if (value >= 99) {
                        upgradeDialog.setProgress(99);
                        return;
                    }
                    upgradeDialog.setProgress(value);
                }
            }

            @Override
            public void onError(int code, String s) {
                if (binding == null) {
                    return;
                }
                // Clears the pending action, closes the dialogs and stops the connection; no toast
                // is shown on this path.
                pendingAction = -1;
                dismissLoading();
                UtilLog.error(DeviceInfoAct.class.getName(), String.format(Locale.ENGLISH, "upEquipmentStep2 error code : %d , content : %s", code, s));
                dismissUpgradeDialog();
                connection.stop();
            }
        }, userDevice.device.getTVersion());
    }
}

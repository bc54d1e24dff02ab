/*
 * Binds each UserDevice to one row of the device list and keeps that row current as asynchronous
 * device reads and HTTP checks return. convert fills the row at once: name, type image, cloud and
 * 4G entries, lock icon, cached battery, online label and snapshot. It then starts a property read
 * whose result goes through applyPropertyData into the battery view, then a firmware check, and
 * then refreshSimStatus, which may cover the row with a mask. Rows are recycled, so the status
 * TextView is tagged with its UserDevice, and late callbacks check isBoundTo before they touch
 * views. The disposables map holds one polling subscription per device tid while a 4G device
 * reports blank mcc info.
 */
package dormetro.iotviewapp.main.device.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import libp.camera.data.data.UserDevice;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.player.NIot;
import libp.camera.player.data.PropertyData;
import libp.camera.player.data.SendResponseData;
import libp.camera.player.listener.OnResult1Listener;
import libp.camera.player.listener.OnSubscriberListener;
import libp.camera.player.type.LanguageEnum;
import libp.camera.player.utils.MqttUtil;
import libp.camera.tool.UtilARouter;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilConst;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilSharedPre;
import libp.camera.tool.UtilThreadPool;
import libp.camera.ui.ViewBattery;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dormetro.iotviewapp.main.ComMainAct;
import dormetro.iotviewapp.main.R;

import talteto.iotview.com.ComAdp;

public class DeviceAdapter extends ComAdp<UserDevice, BaseViewHolder> {

    /**
     * Owner id; it is used only as part of the cached snapshot file name built in convert.
     */
    private final long userId;
    /**
     * Host activity, passed to each SIM-query HttpObserver and holding their Disposables; a null
     * value only skips adding the observer to mainAct.disposables.
     */
    private ComMainAct mainAct;
    /**
     * Raw map from device tid to the polling Disposable made by startPolling; an entry is replaced
     * when polling restarts for that tid and removed once mcc info arrives.
     */
    private HashMap disposables = new HashMap();

    /**
     * Picks the empty-list view. The no-equipment page with an add button is used only when no
     * custom layout is given (-1) and showonline is 0; every other case shows plain text in the
     * custom layout or the default no-data layout.
     */
    public void showEmptyView(String noInDev, int showonline, int customLayout, ComMainAct ma) {
        View emptyView;

        if (customLayout == -1 && showonline == 0){
            emptyView = LayoutInflater.from(Utils.getApp().getApplicationContext()).inflate(R.layout.master_layout_no_equipment, null);
            ((TextView) emptyView.findViewById(R.id.tv_no_equipment)).setText(noInDev);
            (emptyView.findViewById(R.id.iv_add_no_equipment)).setOnClickListener(v -> {
                // The add button in the no-equipment view opens the device bind page from the
                // given activity.
                openBindPage(ma, v);
            });
        } else {
            // A custom layout must contain a tv_layout_no_data TextView, because its text is set
            // without a null check.
            emptyView = LayoutInflater.from(Utils.getApp().getApplicationContext()).inflate((customLayout == -1) ? R.layout.com_layout_no_data : customLayout, null);
            ((TextView) emptyView.findViewById(R.id.tv_layout_no_data)).setText(noInDev);
        }

        this.setEmptyView(emptyView);
    }

    /**
     * Every row uses master_recycle_equipment; userId is kept for snapshot file names and ma for
     * navigation and SIM-query observers.
     */
    public DeviceAdapter(List<UserDevice> data, long userId, ComMainAct ma) {
        super(R.layout.master_recycle_equipment, data);
        this.userId = userId;
        this.mainAct = ma;
    }

    // 在转换函数中单独写每条数据的处理逻辑
    @Override
    protected void convert(BaseViewHolder holder, final UserDevice equipment) {
        holder.setText(R.id.tv_rv_equipment_name, equipment.device.getDevName());

        // devType drives both the type image and the snapshot file name; it must not be null,
        // since contains is called on it directly.
        String devType = equipment.device.getDevType();
        UtilLog.debug(DeviceAdapter.class.getName(), String.format("%s : %s", equipment.device.getDevName(), devType));

        //iv_rv_equipment_type
        if (devType.contains("J1D1")) {
            // Substring checks run in order and the first match wins; a type matching none of them
            // makes no setImageResource call for this row.
            holder.setImageResource(R.id.iv_rv_equipment_type, R.mipmap.mip_dev_d1);
        } else if (devType.contains("J1C1") || devType.contains("H1C1")) {
            holder.setImageResource(R.id.iv_rv_equipment_type, R.mipmap.mip_dev_j1c1);
        } else if (devType.contains("J1C3") || devType.contains("J1C2") || devType.contains("J2C4") || devType.contains("J6C2Q0")) {
            holder.setImageResource(R.id.iv_rv_equipment_type, R.mipmap.mip_dev_t2_z1_m1);
        } else if (devType.contains("J3C1") || devType.contains("J3C2") || devType.contains("J3C3P0")) {
            holder.setImageResource(R.id.iv_rv_equipment_type, R.mipmap.mip_dev_t3a_z2);
        } else if (devType.contains("J3C5P0") || devType.contains("J3C5P1") || devType.contains("J3C5P2") || devType.contains("J3C5P3")) {
            holder.setImageResource(R.id.iv_rv_equipment_type, R.mipmap.mip_dev_4_series);
        } else if (devType.contains("J1T1C0") || devType.contains("J1T2C0")) {
            holder.setImageResource(R.id.iv_rv_equipment_type, R.mipmap.mip_dev_t1_z3);
        } else if (devType.contains("J4C1P0") || devType.contains("J4C1P1") || devType.contains("J4C1P2") || devType.contains("J4C1Q1")
                || devType.contains("J4C3P1") || devType.contains("J4C3P2")) {
            holder.setImageResource(R.id.iv_rv_equipment_type, R.mipmap.mip_dev_5_series);
        } else if (devType.contains("J1C4G0")) {
            holder.setImageResource(R.id.iv_rv_equipment_type, R.mipmap.mip_dev_t10);
        } else if (devType.contains("J3C6P0") || devType.contains("J3C6Q0") || devType.contains("J3C7P1")) {
            holder.setImageResource(R.id.iv_rv_equipment_type, R.mipmap.mip_dev_6_series);
        } else if (devType.contains("J6C4P0") || devType.contains("J3C8P0")) {
            holder.setImageResource(R.id.iv_rv_equipment_type, R.mipmap.mip_dev_6_series);
        }

        // 别人分享给你的设备，不需要有设置这个选项
        int preNum = R.id.v_rv_equipment_setting_point;
        // The setting point starts hidden on every bind; only the version checks in
        // handleVersionInfo and the HTTP firmware check show it again, for host devices with newer
        // firmware.
        holder.setGone(preNum, true);
        // The share entry is shown only for devices this user hosts.
        holder.setGone(R.id.cl_rv_equipment_share, !equipment.isHost());

        // 云视频套餐到期日
        boolean isShowDOB = !TextUtils.isEmpty(UtilHttp.getInstance().getSecondDomain()) &&
                UtilHttp.getInstance().getSecondDomain().contains("cloud-cn")
                && Utils.getApp().getString(R.string.save).equals("保存");

        // These four text labels appear only when isShowDOB is true: the second domain contains
        // "cloud-cn" and the save string matches the fixed Chinese text, the same test
        // applyPropertyData uses to pick Chinese.
        holder.setGone(R.id.tv_rv_equipment_share, !isShowDOB);
        holder.setGone(R.id.tv_rv_equipment_cloud, !isShowDOB);
        holder.setGone(R.id.tv_rv_equipment_4g, !isShowDOB);
        holder.setGone(R.id.tv_rv_equipment_setting, !isShowDOB);

        // The cloud badge is cleared on each bind, so a recycled row does not keep the badge text
        // of its previous device.
        TextView cloudPoint = (TextView) holder.findView(R.id.v_rv_equipment_cloud_point);
        cloudPoint.setVisibility(View.GONE);
        cloudPoint.setText("");
        if (isShowDOB) {
            // With labels on, both dots are resized to wrap their text so they can act as small
            // text badges instead of fixed-size dots.
            cloudPoint.setTextSize(9f);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) cloudPoint.getLayoutParams();

            lp.rightMargin = 0;
            lp.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;

            cloudPoint.setLayoutParams(lp);

            TextView settingPoint = (TextView) holder.findView(preNum);
            settingPoint.setText("升级");
            settingPoint.setTextSize(9f);
            ConstraintLayout.LayoutParams lpSetting = (ConstraintLayout.LayoutParams) settingPoint.getLayoutParams();

            lpSetting.rightMargin = SizeUtils.dp2px(2);
            lpSetting.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            lpSetting.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;

            settingPoint.setLayoutParams(lpSetting);
        }

        // 当前用户非 host 用户，隐藏云存储和 4G 选项
        if (!equipment.isHost()) {
            // Non-host users get neither the cloud nor the 4G entry, and no cloud badge.
            holder.setGone(R.id.cl_rv_equipment_cloud, true);
            holder.setGone(R.id.cl_rv_equipment_4g, true);
            cloudPoint.setVisibility(View.GONE);
        } else {
            // 设置是否显示小红点
            if (isShowDOB && equipment.device.getLastCloudEndTime() != 0 &&
                    (!equipment.device.is4G() ||
                            (equipment.device.is4G() && equipment.device.getCanBuyCloud() == 1))) {
                // The end time is compared in seconds: with lastCloudEndTime 1000 and now 1000,
                // the difference is 0, so the expired badge is shown. A zero end time skips this
                // check, and 4G devices are checked only when canBuyCloud is 1.
                long currentTimeMillis = System.currentTimeMillis() / 1000L;
                if (equipment.device.getLastCloudEndTime() - currentTimeMillis <= 0) {
                    cloudPoint.setText("已过期");
                    cloudPoint.setVisibility(View.VISIBLE);
                }
            }

            if (equipment.device.is4G()) {
                // The 4G entry is hidden on both branches; for 4G devices the cloud entry shows
                // only when canBuyCloud is non-zero.
                holder.setGone(R.id.cl_rv_equipment_4g, true);
                holder.setGone(R.id.cl_rv_equipment_cloud, equipment.device.getCanBuyCloud() == 0);

                if (equipment.device.getCanBuyCloud() != 0) {
                    // An unclaimed free cloud plan makes the badge visible and replaces any
                    // expired text set above; without labels the badge shows with empty text.
                    if (equipment.device.freeCloud == 1) {
                        if (isShowDOB) {
                            cloudPoint.setText("未领取");
                        }
                        cloudPoint.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Non-4G rows clear the mask right away, since refreshSimStatus only queries SIM
                // data for 4G devices; 4G rows keep their mask until the checks started below
                // finish.
                setMaskState(holder, true, true, "", "", false);

                holder.setGone(R.id.cl_rv_equipment_4g, true);
                holder.setGone(R.id.cl_rv_equipment_cloud, false);

                if (equipment.device.freeCloud == 1) {
                    if (isShowDOB) {
                        cloudPoint.setText("未领取");
                    }

                    if (cloudPoint.getVisibility() != View.VISIBLE) {
                        cloudPoint.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        int ivRvDeviceLock = R.id.iv_rv_device_lock;
        // The lock icon shows only when the device has a non-empty password.
        holder.setGone(ivRvDeviceLock, TextUtils.isEmpty(equipment.device.getPassword()));

        ViewBattery viewBattery = (ViewBattery) holder.getView(R.id.bv_rv_equipment_power);
        // Battery values cached on the UserDevice by an earlier property read are drawn at once;
        // -1 means not yet known and leaves the battery view as it was.
        if (equipment.batteryPercent != -1 && equipment.batteryStatus != -1) {
            updateBatteryView(holder, viewBattery, equipment);
        }

        // A missing tid is only logged; binding continues and the reads below are issued with that
        // empty tid.
        if (TextUtils.isEmpty(equipment.device.getTid())) {
            UtilLog.error(DeviceAdapter.class.getName(), equipment.device.getDevName() + " tid is null !!! ");
        }

        TextView textView = (TextView) holder.findView(R.id.tv_rv_equipment_stat);
        // The UserDevice is stored as a tag keyed by this view id; isBoundTo and
        // requestPropertyUpdate compare it by identity to tell whether a late callback still
        // belongs to this row.
        textView.setTag(R.id.tv_rv_equipment_stat, equipment);
        updateOnlineState(equipment, textView);

        // Reads all device properties asynchronously. On error it retries once after one second
        // through scheduleBatteryRefresh, whose own error path only refreshes SIM status.
        NIot.readProperty(equipment.device.getTid(), "", new OnResult1Listener<PropertyData>() {
            @Override
            public void onSuccess(PropertyData data) {
                applyPropertyData(data, equipment, textView, holder, viewBattery);
            }

            @Override
            public void onError(int i, String s) {
                UtilLog.error(DeviceAdapter.class.getName(), String.format(Locale.ENGLISH, "%s readProperty all error: %d , msg : %s", equipment.device.getDevName(), i, s));
                scheduleBatteryRefresh(equipment, viewBattery, textView, holder);
            }

            @Override
            public void onStart() {
            }
        }, equipment.device.getTVersion());

        boolean isBinocular = equipment.device.isBinocular();

        AppCompatImageView ivRvEquipmentSnap1 = (AppCompatImageView) holder.getView(R.id.iv_rv_equipment_snap_1);
        AppCompatImageView ivRvEquipmentSnap2 = (AppCompatImageView) holder.getView(R.id.iv_rv_equipment_snap_2);

        // Binocular devices show a second snapshot view, filled from the bottom half of the same
        // image.
        ivRvEquipmentSnap2.setVisibility(isBinocular ? View.VISIBLE : View.GONE);

        // Fields are joined with no separator: userId 12, device id 5, tid "T9", type "J1C1" give
        // SNAPSHOT_DIR/125T9J1C1.jpg.
        String snapFullPath = String.format(Locale.ENGLISH, "%s%s%d%d%s%s.jpg", UtilConst.SNAPSHOT_DIR,
                File.separator, userId, equipment.device.getId(), equipment.device.getTid(), devType);
        File snapFile = new File(snapFullPath);

        UtilLog.debug(DeviceAdapter.class.getName(), "file.exists() : " + snapFile.exists() + " , isBinocular : " + isBinocular);
        // An existing file is decoded off the main thread; decoding failure leaves the views
        // unchanged.
        if (snapFile.exists()) {
            loadSnapshotAsync(snapFile, isBinocular, ivRvEquipmentSnap1, ivRvEquipmentSnap2);
        } else {
            // A missing file is checked again after 200 ms before placeholders are used.
            ivRvEquipmentSnap1.postDelayed(() -> {
                showSnapshot(snapFullPath, snapFile, isBinocular, ivRvEquipmentSnap1, ivRvEquipmentSnap2, equipment);
            }, 200);
        }
    }

    /**
     * Draws battery state only when both cached values are known, that is, not -1.
     */
    private void updateBatteryView(BaseViewHolder holder, ViewBattery viewBattery, UserDevice equipment) {
        if (equipment.batteryPercent != -1) {
            if (equipment.batteryStatus != -1) {
                //两个bit，分别表示太阳能充电和USB充电，1说明在充电。
                boolean bUSBCharging = ((((equipment.batteryStatus >> 8) & 0xFF) >> 1) & 0x01) == 1;
                boolean bSolarCharging = ((equipment.batteryStatus >> 8) & 0x01) == 1;

                holder.setGone(R.id.cl_rv_solar_charging, !bSolarCharging && !bUSBCharging);
                holder.setGone(R.id.iv_rv_solar_charging, !bSolarCharging);
                holder.setGone(R.id.iv_rv_usb_charging, !bUSBCharging);

                // The low byte is the level passed to setBatteryStatus (0x50 in the example
                // above), while batteryPercent 75 is drawn as the fraction 0.75.
                int battery = equipment.batteryStatus & 0xff;
                viewBattery.setPower(equipment.batteryPercent / 100f);
                viewBattery.setBatteryStatus(battery);
                viewBattery.refresh();
            }
        }
    }

    /**
     * Compares the server's data.version with the device's swVer. A different, non-empty version
     * shows the setting point for hosts, and forced versions mask the row; every other outcome,
     * including a missing field that throws, falls through to refreshSimStatus.
     */
    private void handleVersionInfo(JsonObject httpBody, String swVer, BaseViewHolder holder, UserDevice equipment, boolean msg) {
        if (!isBoundTo(holder, equipment)) {
            return;
        }
        String newVersion;
        try {
            newVersion = httpBody.getAsJsonObject("data").get("version").getAsString();

            if (!TextUtils.isEmpty(newVersion) && !swVer.equals(newVersion)) {
                if (equipment.isHost()) {
                    holder.setGone(R.id.v_rv_equipment_setting_point, false);
                }

                // A target version containing ".99999" is shown as a forced upgrade: the mask
                // shows with the update-now button for hosts and is clickable.
                if (newVersion.contains(".99999")) {
                    setMaskState(holder, false, !equipment.isHost(), getContext().getString(R.string.equipment_force_ota), getContext().getString(R.string.ver_up_now), true);
                } else {
                    refreshSimStatus(holder, equipment, msg);
                }
            } else {
                refreshSimStatus(holder, equipment, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            refreshSimStatus(holder, equipment, msg);
        }
    }

    /**
     * Clears the mask first, so a row whose device is not 4G or has no ICCID ends with no mask.
     * Otherwise it queries SIM packages and may mask the row with an expiry or low-data message.
     */
    private void refreshSimStatus(BaseViewHolder holder, UserDevice equipment, boolean msg) {
        if (!isBoundTo(holder, equipment)) {
            return;
        }
        this.setMaskState(holder, true, true, "", "", false);
        if (equipment.device.is4G()) {
            if (!TextUtils.isEmpty(equipment.device.getIccid())) {
                // 余量查询
                HttpObserver simHttp = new HttpObserver(mainAct, false) {
                    @Override
                    public void onNext(HttpBody httpBody) {
                        super.onNext(httpBody);
                        // The row may have been rebound to another device while the request ran;
                        // then the result is dropped.
                        if (!isBoundTo(holder, equipment)) {
                            return;
                        }
                        // A -401 reply is ignored and the mask stays cleared.
                        if (httpBody.code == -401) {
                            return;
                        }

                        if (httpBody.code == 0) {
                            try {
                                // 先替换转义字符
                                String originalData = ((String) httpBody.data).replace("\\\\\\\\\"", "\"")
                                        .replace("\\\\\\\"", "\"")
                                        .replace("\\\\\"", "\"")
                                        .replace("\\\"", "\"")
                                        .replace("\"[", "[")
                                        .replace("]\"", "]");
                                httpBody.data = originalData;
                                // 去掉首尾的引号
                                httpBody.data = originalData.substring(1, originalData.length() - 1);
                                UtilLog.debug(DeviceAdapter.class.getName(), " name : " + equipment.device.getDevName() + " , httpBody.data : " + (String) httpBody.data);

                                JSONObject simJson = new JSONObject((String) httpBody.data);
                                // 判断返回内容
                                if (simJson.getInt("code") == 0) {
                                    if (simJson.has("data")) {
                                        JSONArray simJsonArray = simJson.getJSONArray("data");
                                        if (simJsonArray.length() > 0) {
                                            JSONObject jsonObject;
                                            // Starts as expired and flips when any package has
                                            // status 0 or 1; a status-1 entry is kept as
                                            // validJSON, and the last such entry wins.
                                            boolean isExpired = true;
                                            boolean isExpiring = false;
                                            JSONObject validJSON = null;

                                            for (int i = 0; i < simJsonArray.length(); i++) {
                                                jsonObject = simJsonArray.getJSONObject(i);

                                                int status = jsonObject.getInt("status");

                                                if (status == 0) {
                                                    isExpired = false;
                                                    isExpiring = true;
                                                } else if (status == 1) {
                                                    validJSON = jsonObject;
                                                    isExpired = false;
                                                }
                                            }

                                            // No package with status 0 or 1 counts as expired and
                                            // shows the recharge mask; msg sets whether the mask
                                            // is clickable.
                                            if (isExpired) {
                                                setMaskState(holder, false, !equipment.isHost(), getContext().getString(R.string.sim_expired),
                                                        getContext().getString(R.string.sim_recharge), msg);

                                            } else if (!isExpiring && validJSON != null) {
                                                // A message is built only when no package has status
                                                // 0 and a status-1 package exists; any status-0
                                                // package leaves the mask cleared.
                                                StringBuilder builder = new StringBuilder();

                                                // 获取SIM 卡过期时间
                                                long leftSeconds = validJSON.getLong("expirationTime") - System.currentTimeMillis() / 1000L;
                                                // 604800 seconds is 7 × 24 × 3600, the window in
                                                // which expiry time is shown.
                                                boolean expiringIn7Days = leftSeconds <= 604800L;
                                                if (expiringIn7Days) {
                                                    // Hours round up: leftSeconds 3601 gives 1 hour plus
                                                    // a remainder, so 2 hours. A time already past gives
                                                    // 0 and uses the single-hour text.
                                                    int willExpireHours = (int) (leftSeconds / 3600L);
                                                    boolean hasRemainder = leftSeconds % 3600L > 0L;
                                                    if (hasRemainder) {
                                                        willExpireHours++;
                                                    }

                                                    if (willExpireHours > 24) {
                                                        // Days also round up from the rounded hours: 90000
                                                        // seconds is exactly 25 hours, which is over 24, so
                                                        // 1 day plus a remainder gives 2 days.
                                                        int willExpireDays = willExpireHours / 24;
                                                        hasRemainder = willExpireHours % 24 > 0;
                                                        if (hasRemainder) {
                                                            willExpireDays++;
                                                        }

                                                        builder.append(String.format(Locale.ENGLISH, getContext().getString(R.string.sim_will_expire_days), willExpireDays));
                                                    } else {
                                                        // One hour or less uses the fixed singular text;
                                                        // more uses the hour-count format.
                                                        builder.append(willExpireHours > 1 ? String.format(Locale.ENGLISH,
                                                                getContext().getString(R.string.sim_will_expire_hours), willExpireHours) :
                                                                getContext().getString(R.string.sim_will_expire_hour));
                                                    }
                                                }

                                                // 获取SIM 卡流量数据
                                                int simRemainData = validJSON.getInt("remainData");
                                                // Remaining data under 300 is reported in M, on a
                                                // new line after any expiry text; -1 skips this
                                                // part.
                                                if (simRemainData != -1 && simRemainData < 300) {
                                                    if (expiringIn7Days) {
                                                        builder.append("\n");
                                                    }

                                                    builder.append(String.format(Locale.ENGLISH, "%s%d M", getContext().getString(R.string.simRemainData), simRemainData));
                                                }

                                                String content = builder.toString();
                                                // With neither near expiry nor low data the content
                                                // is empty and the mask stays cleared; this mask is
                                                // never clickable.
                                                if (!TextUtils.isEmpty(content)) {
                                                    setMaskState(holder, false, !equipment.isHost(), content, getContext().getString(R.string.sim_recharge), false);
                                                }
                                            }
                                        } else {
                                            // An empty package list or a missing data field is
                                            // treated the same as all packages expired.
                                            setMaskState(holder, false, !equipment.isHost(), getContext().getString(R.string.sim_expired),
                                                    getContext().getString(R.string.sim_recharge), msg);
                                        }
                                    } else {
                                        setMaskState(holder, false, !equipment.isHost(), getContext().getString(R.string.sim_expired),
                                                getContext().getString(R.string.sim_recharge), msg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                // Registering the observer with the activity lets it dispose the request with the
                // activity.
                if (mainAct != null) {
                    mainAct.disposables.add(simHttp);
                }
                // The ICCID is AES-encrypted before it is sent; 1 is passed to subscribeWithRetry.
                UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().getSimPackages(UtilAes.encrypt(String.valueOf(equipment.device.getIccid()))),
                        simHttp, 1);
            }
        }
    }

    /**
     * Second property read, used only after the first read from convert fails; its error path goes
     * straight to refreshSimStatus, so there is no further retry.
     */
    private void readDeviceProperty(BaseViewHolder holder, UserDevice equipment, TextView textView, ViewBattery viewBattery) {
        // The delayed call can outlive the bind, so a null holder ends it before the read.
        if (holder == null) return;
        NIot.readProperty(equipment.device.getTid(), "", new OnResult1Listener<PropertyData>() {
            @Override
            public void onSuccess(PropertyData data) {
                applyPropertyData(data, equipment, textView, holder, viewBattery);
            }

            @Override
            public void onError(int i, String s) {
                UtilLog.error(DeviceAdapter.class.getName(), String.format(Locale.ENGLISH, "%s reqEquipmentModel error code : %d , msg : %s", equipment.device.getDevName(), i, s));
                refreshSimStatus(holder, equipment, false);
            }

            @Override
            public void onStart() {
            }
        }, equipment.device.getTVersion());
    }
    ///////////////////////////////////////////////////////////////////////////
    // 辅助方法和UI配置
    ///////////////////////////////////////////////////////////////////////////

    public void setMaskState(BaseViewHolder holder, boolean isMaskShow, boolean isUpdateBtnShow,
                             String leftTxt, String rightTxt, boolean isCaeEnable) {

        // Each boolean is passed as the gone flag: true hides that view. So (true, true, "", "",
        // false) clears the whole mask, and (false, !isHost, …) shows the mask with the button
        // only for hosts.
        holder.setGone(R.id.v_rv_equipment_mask, isMaskShow);
        holder.setGone(R.id.tv_rv_equipment_mask, isMaskShow);
        holder.setText(R.id.tv_rv_equipment_mask, leftTxt);
        holder.setText(R.id.btn_rv_equipment_mask, rightTxt);
        holder.setGone(R.id.btn_rv_equipment_mask, isUpdateBtnShow);

        // isCaeEnable sets whether the mask view itself is clickable and focusable.
        View view = holder.getView(R.id.v_rv_equipment_mask);
        view.setClickable(isCaeEnable);
        view.setFocusable(isCaeEnable);
    }

              /**
               * Identity check of the tag set in convert; true only while this holder still shows
               * exactly this UserDevice object.
               */
              private static boolean isBoundTo(BaseViewHolder holder, UserDevice equipment) {
              View stat = holder.getView(R.id.tv_rv_equipment_stat);
              return stat.getTag(R.id.tv_rv_equipment_stat) == equipment;
              }

              /**
               * A file that cannot be decoded emits nothing and only completes, so subscribers
               * leave the image views as they are.
               */
              private static void decodeBitmapFile(File imageFile, ObservableEmitter<Bitmap> e) {
              Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
              if (bitmap != null) {
              e.onNext(bitmap);
              }
              e.onComplete();
              }



              /**
               * Opens the bind route with slide animations, passing the activity's user as
               * EXTRA_USER and request code 1.
               */
              private static void openBindPage(ComMainAct mainAct, View v) {
                        UtilARouter.build("/bind/AddAct", true, R.anim.anim_slide_right_in, R.anim.anim_slide_no_move)
                        .withSerializable("EXTRA_USER", mainAct.getUser()).navigation(mainAct, 1);
              }

              /**
               * Called 200 ms after bind; it checks the file again by path, because the snapshot
               * may have been written since.
               */
              private void showSnapshot(String path, File file, boolean isBinocular, AppCompatImageView snapImageView1,
                                        AppCompatImageView snapImageView2, UserDevice equipment) {
                        if (new File(path).exists()) {
                        loadSnapshotAsync(file, isBinocular, snapImageView1, snapImageView2);
                        } else {
                        // Placeholder snapshots: splicing devices get their own image, and the
                        // second view of a binocular device gets the normal placeholder.
                        if (equipment.device.isSplicing()) {
                        snapImageView1.setImageResource(R.mipmap.mip_device_splicing_normal_snap);
                        } else {
                        snapImageView1.setImageResource(R.mipmap.mip_equipment_normal_snap);
                        }

                        if (isBinocular) {
                        snapImageView2.setImageResource(R.mipmap.mip_equipment_normal_snap);
                        }
                        }
              }



              /**
               * Polls only 4G devices; other devices return at once. At most one poll runs per
               * tid, because an earlier one is disposed before a new one starts.
               */
              private void startPolling(final UserDevice equipment, final TextView textView) {
              if (!equipment.device.is4G()) {
              return;
              }

              Disposable disposable = (Disposable) disposables.get(equipment.device.getTid());
              if (disposable != null) {
              if (!disposable.isDisposed()) {
              disposable.dispose();
              }
              }

              // The first tick comes after 2 s, then one every 5 s, and take(30) ends after 30
              // ticks, the last near 147 s unless mcc info arrives first.
              Observable<Long> pollingObservable = Observable.interval(2, 5, TimeUnit.SECONDS).take(30);
              disposable = pollingObservable
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(aLong -> {
              requestPropertyUpdate(equipment, textView, aLong);
              });


              // The map entry lets requestPropertyUpdate stop this poll as soon as mcc info is
              // non-empty.
              this.disposables.put(equipment.device.getTid(), disposable);
              }

              /**
               * One poll tick: rereads properties and stores online and mcc info on the
               * UserDevice. The tick value is not used.
               */
              private void requestPropertyUpdate(final UserDevice equipment, final TextView textView, Long aLong) {
                        NIot.readProperty(equipment.device.getTid(), "", new OnResult1Listener<PropertyData>() {
                        @Override
                        public void onSuccess(PropertyData propertyData) {
                        // Online is updated only when reported; mccInfo is overwritten even with
                        // null.
                        if (propertyData.getOnline() != null) {
                        equipment.online = propertyData.getOnline();
                        }
                        equipment.mccInfo = propertyData.getMccInfo();
                        UtilLog.debug(DeviceAdapter.class.getName(), equipment.device.getDevName() + " : mccInfo interval mcc : " + equipment.mccInfo + " , online : " + equipment.online);

                        if (!TextUtils.isEmpty(propertyData.getMccInfo())) {
                        // The label is refreshed only if the TextView still carries this device;
                        // the poll is stopped either way.
                        if (textView.getTag(R.id.tv_rv_equipment_stat) == equipment) {
                        updateOnlineState(equipment, textView);
                        }

                        // The entry is removed before disposing, so the next blank-mcc bind starts
                        // a fresh poll.
                        Disposable disposable = (Disposable) disposables.get(equipment.device.getTid());
                        if (disposable != null) {
                        disposables.remove(equipment.device.getTid());
                        if (!disposable.isDisposed()) {
                        disposable.dispose();
                        }
                        }

                        }
                        }

                        // Errors are ignored; the next tick simply tries again until the 30 ticks
                        // run out.
                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onStart() {

                        }
                        }, equipment.device.getTVersion());

              }

              /**
               * Decodes on the UtilThreadPool executor and sets the bitmaps on the main thread.
               */
              private void loadSnapshotAsync(File file, boolean split, ImageView top, ImageView bot) {
                        Observable.<Bitmap>create(e -> decodeBitmapFile(file, e))
                        .subscribeOn(Schedulers.from(UtilThreadPool.getExecutor()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ob -> setSnapshotBitmaps(split, top, bot, ob));
              }

              private static void setSnapshotBitmaps(boolean split, ImageView top, ImageView bot, Bitmap bitmap) {
              if (bitmap != null) {
              if (split) {
              // The image is cut into halves by row: a height of 720 gives rows 0–359 for the top
              // view and rows 360–719 for the bottom view. An odd height drops the last row.
              Bitmap topb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() / 2);
              Bitmap botb = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2, bitmap.getWidth(), bitmap.getHeight() / 2);
              top.setImageBitmap(topb);
              bot.setImageBitmap(botb);
              } else {
              top.setImageBitmap(bitmap);
              }
              }
              }

              /**
               * Applies one property read to the UserDevice and, if the row is still bound, to its
               * views. It then runs the firmware check chain, which ends in refreshSimStatus or a
               * forced-upgrade mask, and turns on image upload for alarm events when needed.
               */
              private void applyPropertyData(PropertyData pd, UserDevice equipment, TextView textView, BaseViewHolder holder, ViewBattery viewBattery) {
              equipment.mccInfo = pd.getMccInfo();
              // A null online value becomes -1, which updateOnlineState resolves through MqttUtil
              // when a tid is present.
              equipment.online = pd.getOnline() == null ? -1 : pd.getOnline();
              UtilLog.debug(DeviceAdapter.class.getName(), equipment.device.getDevName() + " online : " + equipment.online + " mccInfo : " + pd.getMccInfo());
              // Binding is checked once here; the nested callbacks below check again with
              // isBoundTo before touching views.
              boolean bound = isBoundTo(holder, equipment);
              if (bound) {
              updateOnlineState(equipment, textView);
              }


              // The function list is cached per tid in shared preferences, so a read that omits it
              // reuses the last known value, or 0 if none.
              long funcList = UtilSharedPre.getLong(equipment.device.getTid() + "_SHARE_FUNC_LIST", 0L);
              if (pd.getFuncList() != null) {
              funcList = pd.getFuncList();
              UtilSharedPre.putLong(equipment.device.getTid() + "_SHARE_FUNC_LIST", funcList);
              }

              boolean is_bat_chn_power_present = false;
              // Bit 0x1000 of the function list hides the power panel and skips battery updates
              // entirely.
              if ((funcList & 0x1000) != 0) {
              is_bat_chn_power_present = true;
              }

              if (is_bat_chn_power_present) {
              if (bound) {
              holder.setGone(R.id.cl_rv_equipment_power, true);
              }
              } else {
              if (bound) {
              // The power panel is hidden if either the battery percent or the battery state is
              // missing; the cached -1 values then keep convert from drawing them on later binds.
              holder.setGone(R.id.cl_rv_equipment_power, pd.getBatteryPercent() == null || pd.getBatteryStat() == null);
              }

              equipment.batteryPercent = pd.getBatteryPercent() == null ? -1 : pd.getBatteryPercent();
              equipment.batteryStatus = pd.getBatteryStat() == null ? -1 : pd.getBatteryStat();

              if (bound) {
              updateBatteryView(holder, viewBattery, equipment);
              }
              }

              // The ICCID is taken from the read or from its cache only when no Wi-Fi name is
              // reported; a cached ICCID is applied even when this read has none.
              if (TextUtils.isEmpty(pd.getWifiName())) {
              String preIccid = UtilSharedPre.getString(equipment.device.getTid() + "_SHARE_PRE_ICCID", "");
              if (!TextUtils.isEmpty(pd.getIccid())) {
              preIccid = pd.getIccid();
              UtilSharedPre.putString(equipment.device.getTid() + "_SHARE_PRE_ICCID", preIccid);
              }

              if (!TextUtils.isEmpty(preIccid)) {
              equipment.device.setIccid(preIccid);
              }
              }

              // 没有有线网络的 MAC 和 IP 信息
              boolean isLocal = TextUtils.isEmpty(pd.getEthInforMac()) && TextUtils.isEmpty(pd.getEthInforIp());

              // Only hosts with a reported software version check firmware. isLocal, true when
              // neither a wired MAC nor a wired IP is reported, is passed on as the clickable flag
              // of SIM masks.
              if (equipment.isHost() && !TextUtils.isEmpty(pd.getSwVer())) {
              String cn = Utils.getApp().getString(R.string.save);
              // The language level follows the same save-string test used for isShowDOB in
              // convert.
              int lv = (cn.equals("保存") ? LanguageEnum.Chinese : LanguageEnum.English).getLanguage();
              // Devices with TVersion 1 check firmware through NIot; others use the HTTP firmware
              // API below.
              if (equipment.device.getTVersion() == 1) {
              NIot.checkFirmwareVersion(equipment.device.getTid(), String.valueOf(lv), pd.getSwVer(), new OnSubscriberListener() {
              @Override
              public void onSuccess(JsonObject httpBody) {
              // 设备不在线直接比较版本，在线则先获取主机状态
              if (equipment.online != 1) {
              // If the device is not online, the versions are compared at once without asking for
              // the host state.
              handleVersionInfo(httpBody, pd.getSwVer(), holder, equipment, isLocal);
              } else {
              // An online device is first asked for its host state; the reply is parsed as JSON
              // with data.get_host_state.
              NIot.sendCommand(equipment.device.getTid(), "hostState", new
              OnResult1Listener<SendResponseData>() {
              @Override
              public void onSuccess(SendResponseData o) {
              try {
              JSONObject result = new JSONObject(new String(o.getData()));
              JSONObject dataObject = result.getJSONObject("data");
              int state = dataObject.getInt("get_host_state");
              // A host state of 100 or 30 skips the version prompt and goes to the SIM check only.
              boolean bUpgradable = (state == 100 || state == 30);
              if (bUpgradable) {
              refreshSimStatus(holder, equipment, isLocal);
              } else {
              handleVersionInfo(httpBody, pd.getSwVer(), holder, equipment, isLocal);
              }
              } catch (JSONException e) {
              e.printStackTrace();
              }
              }


              @Override
              public void onError(int i, String s) {
              // If the command fails, the version comparison runs anyway.
              handleVersionInfo(httpBody, pd.getSwVer(), holder, equipment, isLocal);
              UtilLog.error(DeviceAdapter.class.getName(), String.format(Locale.ENGLISH, " checkEquipmentUp onError : %d , s : %s", i, s));
              }

              @Override
              public void onStart() {

              }
              });
              }

              }

              @Override
              public void onFail(Throwable throwable) {
              throwable.printStackTrace();
              // A failed firmware check still refreshes SIM status, so the row's mask is always
              // settled.
              refreshSimStatus(holder, equipment, isLocal);
              }

              @Override
              public void onStart() {

              }
              });
              } else {
              // A reported host state of 10, 45 or 100 skips the HTTP firmware check; a null host
              // state goes on to the check.
              if (pd.getHostState() != null && (pd.getHostState() == null ||
              pd.getHostState() == 10 || pd.getHostState() == 45 || pd.getHostState() == 100)) {
              refreshSimStatus(holder, equipment, isLocal);
              } else {

              // The device nid is AES-encrypted and sent to the firmware update API, with 1 passed
              // to subscribeWithRetry and no activity given to the observer.
              UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().checkFirmwareUpdate(UtilAes.encrypt(String.valueOf(equipment.device.getNid()))), new HttpObserver(null, false) {
              @Override
              public void onNext(HttpBody httpBody) {
              super.onNext(httpBody);
              if (!isBoundTo(holder, equipment)) {
              return;
              }
              if (httpBody.code == -401) {
              return;
              }

              if (httpBody.code == 0) {
              if (!TextUtils.isEmpty((String) httpBody.data)) {
              try {
              // Same unescaping as the SIM reply, but here quotes around objects are removed as
              // well, and the body is parsed without cutting its outer characters.
              httpBody.data = ((String) httpBody.data)
              .replace("\\\\\\\\\"", "\"")
              .replace("\\\\\\\"", "\"")
              .replace("\\\\\"", "\"")
              .replace("\\\"", "\"")
              .replace("\"[", "[")
              .replace("]\"", "]")
              .replace("\"{", "{")
              .replace("}\"", "}");
              JSONObject versionJson = new JSONObject((String) httpBody.data);
              String swVer2 = versionJson.getString("CurrentVersion");
              String DstVersion = versionJson.getString("DstVersion");
              // Only a non-empty DstVersion that differs from CurrentVersion counts as a change; a
              // missing key throws JSONException and falls back to the SIM check.
              boolean isVersionChange = !TextUtils.isEmpty(DstVersion) && !swVer2.equals(DstVersion);
              if (isVersionChange) {
              if (equipment.isHost()) {
              holder.setGone(R.id.v_rv_equipment_setting_point, false);
              }
              // The same ".99999" forced-upgrade rule as handleVersionInfo.
              if (DstVersion.contains(".99999")){
              setMaskState(holder, false, !equipment.isHost(), getContext().getString(R.string.equipment_force_ota), getContext().getString(R.string.ver_up_now), true);
              } else {
              refreshSimStatus(holder, equipment, isLocal);
              }
              } else {
              refreshSimStatus(holder, equipment, isLocal);
              }
              } catch (JSONException e) {
              refreshSimStatus(holder, equipment, isLocal);
              UtilLog.error(HttpObserver.class.getName(), " appCheckFirmwareUpdate e : " + e.toString());
              }
              } else {
              refreshSimStatus(holder, equipment, isLocal);
              }
              } else {
              refreshSimStatus(holder, equipment, isLocal);
              }
              }

              @Override
              public boolean shouldShowErrorToast() {
              // Used as the error hook: it refreshes SIM status and returns false so no toast is
              // shown.
              refreshSimStatus(holder, equipment, isLocal);
              return false;
              }
              }, 1);
              }
              }
              } else {
              // Non-host devices and reads with no software version go straight to the SIM check.
              refreshSimStatus(holder, equipment, isLocal);
              }

              // 开启告警事件上传图片
              if (equipment.device.getTVersion() == 1 && pd.get_almEvtSetting() != null) {
              // For TVersion 1 devices that report the alarm setting with a value other than 1,
              // image upload is switched on by writing "1"; the result is only logged.
              if (pd.get_almEvtSetting() != 1) {
              NIot.writeProperty(equipment.device.getTid(), "ProWritable._almEvtSetting.setVal.uploadImgEna", "1", null, new OnResult1Listener<PropertyData>() {
              @Override
              public void onSuccess(PropertyData propertyData) {
              UtilLog.debug(DeviceAdapter.class.getName(), "writeProperty onSuccess : " + propertyData.toString());
              }

              @Override
              public void onError(int i, String s) {
              UtilLog.error(DeviceAdapter.class.getName(), String.format(Locale.ENGLISH, "%s writeProperty i: %d , s : %s", equipment.device.getDevName(), i, s));
              }

              @Override
              public void onStart() {
              }
              }, equipment.device.getTVersion());
              }
              }
              }

              private void scheduleBatteryRefresh(final UserDevice equipment, final ViewBattery viewBattery,
                                                  final TextView textView, final BaseViewHolder holder) {
                        // Waits one second on the UI thread before the second property read.
                        ThreadUtils.runOnUiThreadDelayed(() -> readDeviceProperty(holder, equipment, textView, viewBattery), 1000);
              }

              private void updateOnlineState(final UserDevice equipment, final TextView textView) {
              // A 4G device reporting non-null but blank mcc info gets the mcc-empty label and
              // starts polling until real info arrives; the online value is not shown in that
              // case.
              if (equipment.mccInfo != null && (equipment.mccInfo.trim()).isEmpty() && equipment.device.is4G()) {
              textView.setBackground(ResourcesCompat.getDrawable(Utils.getApp().getResources(), R.drawable.shape_bg_state_unline, null));
              textView.setText(Utils.getApp().getString(R.string.mccinfo_empty));
              textView.setVisibility(View.VISIBLE);
              startPolling(equipment, textView);
              } else {
              if (equipment.online == -1 && !TextUtils.isEmpty(equipment.device.getTid())) {
              // An unknown state (-1) is filled from MqttUtil's device status when a tid is
              // present.
              equipment.online = MqttUtil.INSTANCE.getDeviceStatus(equipment.device.getTid());
              }

              // 0, 1 and 2 each get their own background and text; any other value keeps the
              // label's previous background and text.
              if (equipment.online == 0) {
              textView.setBackground(ResourcesCompat.getDrawable(Utils.getApp().getResources(), R.drawable.shape_bg_state_unline, null));
              textView.setText(Utils.getApp().getString(R.string.offline));
              } else if (equipment.online == 1) {
              textView.setBackground(ResourcesCompat.getDrawable(Utils.getApp().getResources(), R.drawable.shape_bg_play_back_panel_pressed, null));
              textView.setText(Utils.getApp().getString(R.string.online));
              } else if (equipment.online == 2) {
              textView.setBackground(ResourcesCompat.getDrawable(Utils.getApp().getResources(), R.drawable.shape_bg_state_offline, null));
              textView.setText(Utils.getApp().getString(R.string.unline));
              }
              // The label stays hidden, but keeps its space, while the state is still -1.
              textView.setVisibility(equipment.online == -1 ? View.INVISIBLE : View.VISIBLE);
              }
              }
              }

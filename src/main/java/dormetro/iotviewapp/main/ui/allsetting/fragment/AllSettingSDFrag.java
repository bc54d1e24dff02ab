/*
 * Shows and manages a camera device's SD card settings inside a StreamAct or SplicingAct. initView
 * takes the device and its current property data from the host activity, draws the card state and
 * usage, and registers a model listener so that later property pushes update the same views.
 * Tapping the format row opens a DialogSd, whose click opens a confirming DialogDes_1, whose
 * confirm button calls startFormat. startFormat either reuses the activity's player, when that
 * player is playing or connected, or opens its own NConnection and formats once the status
 * callback reports 3. The all-day-record switch writes a property and is rolled back on failure or
 * for non-host users, and onDestroy detaches the listener, dialogs and any connection.
 */
package dormetro.iotviewapp.main.ui.allsetting.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.blankj.utilcode.util.Utils;

import java.util.Locale;

import libp.camera.data.data.UserDevice;
import libp.camera.http.UtilHttp;
import libp.camera.player.NConnection;
import libp.camera.player.NIot;
import libp.camera.player.NPlayer;
import libp.camera.player.data.PropertyData;
import libp.camera.player.listener.OnLiveStatusListener;
import libp.camera.player.listener.OnModelListener;
import libp.camera.player.listener.OnResult1Listener;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilSharedPre;
import libp.camera.tool.UtilToast;
import libp.camera.ui.DialogLoading;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MainFragAllSettingSdBinding;
import dormetro.iotviewapp.main.stream.activity.SplicingAct;
import dormetro.iotviewapp.main.stream.activity.StreamAct;
import dormetro.iotviewapp.main.ui.dialog.DialogSd;

import talteto.iotview.com.ComBindFrag;
import talteto.iotview.com.ui.DialogDes_1;

public class AllSettingSDFrag extends ComBindFrag<MainFragAllSettingSdBinding> implements View.OnClickListener {
    private UserDevice userDevice;
    private PropertyData propertyData;
    private NConnection connection;
    private OnModelListener modelListener;
    private DialogLoading loadingDialog;
    private DialogDes_1 formatDialog;
    private DialogSd sdDialog;
    /**
     * Set only when a pushed SD state of 4 arrives, so states 1 and 5 toast success only after a
     * format was actually seen, and states 1, 3, 5 and 6 clear it again.
     */
    private boolean formatting = false;
    /**
     * Kept in a field so that each rollback can detach and reattach the same listener around
     * setChecked; without that, reverting the switch would fire onAllDayRecordChanged and write
     * the property again.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener;


    /**
     * Chooses the player from whichever host activity owns this fragment; with any other host the
     * player is null and a fresh connection is opened.
     */
    private void startFormat(View view) {
        NPlayer nPlayer;
        if (getActivity() instanceof StreamAct){
            nPlayer = ((StreamAct) getActivity()).getNPlayer();
        }else if (getActivity() instanceof SplicingAct){
            nPlayer = ((SplicingAct) getActivity()).getNPlayer();
        }else {
            nPlayer = null;
        }
        if (nPlayer == null || (!nPlayer.isPlaying() && !nPlayer.isConnected())) {
            // no live connection to the device yet: open one and format once it is online
            connection = new NConnection(getContext(), userDevice.device.getTid(), userDevice.device.getProductId(), userDevice.device.getTVersion(), new OnLiveStatusListener() {
                @Override
                public void onError(int i) {
                    if (binding == null) return;
                    dismissLoading();
                    UtilToast.show(getString(R.string.sd_format_err));
                    // The temporary connection is stopped and released on error, so no live
                    // session is left open after a failed attempt.
                    connection.stop();
                    connection.release();
                }
                @Override
                public void onProgress(int i) {
                }
                @Override
                public void onMessage(String s) {
                }
                @Override
                public void onStatus(int i) {
                    if (binding == null) return;
                    UtilLog.debug(AllSettingSDFrag.class.getName(), String.format(Locale.ENGLISH, "Monitor status %d", i));
                    // Only status 3 starts the format; every other status is just logged.
                    if (i == 3) {
                        formatSdCard();
                    }
                }
            });
            connection.play();
        } else {
            formatSdCard();
        }
        // Runs in both branches, so the loading dialog covers either an asynchronous connect or
        // the format write; formatSdCard's callbacks or the connection error dismiss it.
        showLoading();
        formatDialog.dismiss();
    }


    /**
     * Reached from the DialogSd click, so sdDialog is already built here; the confirm dialog is
     * created once, and its confirm button is rebound to startFormat on every call.
     */
    private void showFormatDialog(View view) {
        if (formatDialog == null) {
            formatDialog = new DialogDes_1(getString(R.string.sd_format_des_1), getString(R.string.sd_format_des_2), true);
        }
        formatDialog.setButtonListeners(null, this::startFormat);

        // Closes the SD dialog first so that only the confirmation is on screen, and the isAdded
        // checks keep the same dialog fragment from being shown twice.
        if (sdDialog.isAdded()) {
            sdDialog.dismiss();
        }
        if (!formatDialog.isAdded()) {
            formatDialog.show(getChildFragmentManager(), AllSettingSDFrag.class.getName());
        }
    }

    private void onAllDayRecordChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a host device, or a null device, writes the property; other users get a sharing tip
        // and the switch snaps back to its previous value.
        if (userDevice == null || userDevice.isHost()) {
            showLoading();
            int value = isChecked ? 1 : 0;

            NIot.writeProperty(userDevice.device.getTid(), "allDayRecord", value, propertyData, new OnResult1Listener<PropertyData>() {
                @Override
                public void onSuccess(PropertyData data) {
                    dismissLoading();
                    // The all-day success text appears only when the switch was turned on and the
                    // returned data carries an allDayRecord value; every other success uses the
                    // generic text.
                    if (data.getAllDayRecord() != null && value == 1) {
                        UtilToast.show(Utils.getApp().getString(R.string.setting_all_day_success));
                    } else {
                        UtilToast.show(Utils.getApp().getString(R.string.setting_success));
                    }
                    // Hands the returned data to the host activity so that its cached property
                    // data matches what the device accepted.
                    if (getActivity() instanceof StreamAct) {
                        StreamAct streamAct = (StreamAct) getActivity();
                        streamAct.applyPropertyData(data);
                        streamAct.syncPropertyData(data);
                    }else if (getActivity() instanceof SplicingAct){
                        SplicingAct splicingAct = (SplicingAct) getActivity();
                        splicingAct.applyPropertyData(data);
                        splicingAct.syncPropertyData(data);
                    }
                }

                @Override
                public void onError(int i, String s) {
                    if (binding == null) return;
                    // Detaching before the revert keeps setChecked from calling this method again.
                    binding.switchAllDayRecord.setOnCheckedChangeListener(null);
                    binding.switchAllDayRecord.setChecked(!isChecked);
                    binding.switchAllDayRecord.setOnCheckedChangeListener(checkedListener);
                    dismissLoading();
                    UtilToast.show(getString(R.string.setting_failed));
                    UtilLog.error(AllSettingSDFrag.class.getName(), String.format(Locale.ENGLISH, "writeProperty i : %d , s : %s", i, s));
                }

                @Override
                public void onStart() {

                }
            }, userDevice.device.getTVersion());
        } else {
            UtilToast.show(Utils.getApp().getString(R.string.device_share_setting_tips));
            binding.switchAllDayRecord.setOnCheckedChangeListener(null);
            binding.switchAllDayRecord.setChecked(!isChecked);
            binding.switchAllDayRecord.setOnCheckedChangeListener(checkedListener);
        }

    }

    /**
     * The loading dialog is built once and reused, and the isShowing check keeps repeated calls
     * from stacking it.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new DialogLoading.Builder(getActivity())
                    .setMessage(getString(R.string.loading)).build();
        }

        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void registerModelListener() {
        // The field serves both as a register-once guard and as the handle that onDestroy passes
        // to removeModelListener.
        if (modelListener == null) {
            modelListener = data -> {
                onSdStateChanged(data);
            };
            NIot.addModelListener(modelListener, userDevice.device.getTVersion());
        }
    }

    private void onSdStateChanged(PropertyData data) {
        if (binding == null) return;
        // Pushes for another tid, or pushes missing the state, total or remaining value, are
        // ignored. Unlike refreshSdView, states outside 0, 1 and 3 to 6 change nothing here.
        if (data != null && userDevice.device.getTid().equals(data.getTid())) {
            if (data.getSdState() != null && data.getSdTotal() != null && data.getSdRemain() != null) {
                if (data.getSdState() == 4) {
                    formatting = true;
                    binding.tvSdState.setText(R.string.sd_formatting);
                    binding.tvSdState.setVisibility(View.VISIBLE);
                } else if (data.getSdState() == 0) {
                    binding.tvSdState.setText(R.string.no_sd);
                    binding.tvSdState.setVisibility(View.VISIBLE);
                } else if (data.getSdState() == 1) {
                    if (formatting) UtilToast.show(getString(R.string.sd_format_success));
                    updateSdUsage(data.getSdTotal(), data.getSdRemain());
                    formatting = false;
                } else if (data.getSdState() == 3) {
                    UtilToast.show(getString(R.string.sd_format_err));
                    updateSdUsage(data.getSdTotal(), data.getSdRemain());
                    formatting = false;
                } else if (data.getSdState() == 5) {
                    if (formatting) UtilToast.show(getString(R.string.sd_format_success));
                    updateSdUsage(data.getSdTotal(), data.getSdRemain());
                    formatting = false;
                }else if (data.getSdState() == 6){
                    UtilToast.show(getString(R.string.sd_format_err_6));
                    updateSdUsage(data.getSdTotal(), data.getSdRemain());
                    formatting = false;
                }
            }
        }
    }

    private void refreshSdView() {
        // A null or non-positive function list falls back to the value saved under the tid plus
        // "_SHARE_FUNC_LIST", defaulting to 0.
        long current = propertyData.getFuncList() == null ? 0 : propertyData.getFuncList();
        if (current <= 0) {
            current = UtilSharedPre.getLong(userDevice.device.getTid() + "_SHARE_FUNC_LIST", 0L);
        }
        // The all-day-record row is shown and wired only when bit 16 is clear; with current =
        // 0x10000 the bit is set and the row keeps its layout default.
        if ((current & 1 << 16) == 0) {
            binding.tvAllDayRecord.setVisibility(View.VISIBLE);
            binding.tvAllDayRecordTips.setVisibility(View.VISIBLE);
            binding.switchAllDayRecord.setVisibility(View.VISIBLE);
            binding.viewAllDayRecord.setVisibility(View.VISIBLE);
            // A missing allDayRecord becomes -1, which leaves the switch off.
            int t = propertyData.getAllDayRecord() == null ? -1 : propertyData.getAllDayRecord();
            binding.switchAllDayRecord.setChecked(t == 1);
            // The listener is attached after setChecked, so setting the initial state does not
            // trigger a write.
            checkedListener = this::onAllDayRecordChanged;
            binding.switchAllDayRecord.setOnCheckedChangeListener(checkedListener);
        }
        // The error text is hidden first and shown again only for state 7, which still draws
        // usage.
        binding.tvSdError.setVisibility(View.GONE);
        if (propertyData.getSdState() != null) {
            if (propertyData.getSdState() == 4) {
                binding.tvSdState.setText(R.string.sd_formatting);
                binding.tvSdState.setVisibility(View.VISIBLE);
            }else if (propertyData.getSdState() == 0){
                binding.tvSdState.setText(R.string.no_sd);
                binding.tvSdState.setVisibility(View.VISIBLE);
            } else {
                if (propertyData.getSdState() == 7){
                    binding.tvSdError.setVisibility(View.VISIBLE);
                }
                // Null total or remaining values become 0 here, and any state other than 0 or 4,
                // including 3, 5 and 6, is drawn as usage.
                updateSdUsage(propertyData.getSdTotal() == null ? 0 : propertyData.getSdTotal(), propertyData.getSdRemain() == null ? 0 : propertyData.getSdRemain());
            }
        }
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.main_frag_all_setting_sd;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (getActivity() instanceof StreamAct) {
            StreamAct streamAct = (StreamAct) getActivity();
            propertyData = streamAct.getCurrentPropertyData();
            userDevice = streamAct.getUserDevice();
        }else if (getActivity() instanceof SplicingAct){
            SplicingAct splicingAct = (SplicingAct) getActivity();
            propertyData = splicingAct.getCurrentPropertyData();
            userDevice = splicingAct.getUserDevice();
        }
        refreshSdView();
        registerModelListener();
    }

    private void formatSdCard() {
        // Writes tfFormat = 1. Success and error both dismiss the loading dialog and release the
        // temporary connection if one was opened; the real progress arrives later through
        // onSdStateChanged.
        NIot.writeProperty(userDevice.device.getTid(), "tfFormat", 1, propertyData, new OnResult1Listener<PropertyData>() {
            @Override
            public void onSuccess(PropertyData data) {
                if (binding == null) return;
                dismissLoading();
                if (sdDialog.isAdded()) {
                    sdDialog.dismiss();
                }
                UtilToast.show(getString(R.string.sd_format_start));
                binding.tvSdState.setText(R.string.sd_format_start);
                binding.tvSdState.setVisibility(View.VISIBLE);
                if (connection != null) {
                    connection.stop();
                    connection.release();
                }
            }

            @Override
            public void onError(int i, String s) {
                if (binding == null) return;
                dismissLoading();
                UtilToast.show(getString(R.string.sd_format_err));
                UtilLog.error(AllSettingSDFrag.class.getName(), String.format(Locale.ENGLISH, "resetSdcard error code : %d , content : %s", i, s));
                if (connection != null) {
                    connection.stop();
                    connection.release();
                }
            }

            @Override
            public void onStart() {

            }
        }, userDevice.device.getTVersion());
    }


    @Override
    public void onClick(View v) {
        // Only the format row is handled; updateSdUsage attaches this listener to it only for host
        // devices.
        if (v == binding.layoutFormat) {
            if (sdDialog == null) {
                sdDialog = new DialogSd(true);
            }
            sdDialog.setViewClickListener(this::showFormatDialog);
            if (!sdDialog.isAdded()) {
                sdDialog.show(getChildFragmentManager(), AllSettingSDFrag.class.getName());
            }
        }
    }

    @Override
    public void onDestroy() {
        // The model listener is removed first so that a late push cannot touch views while dialogs
        // and the connection are being torn down.
        if (modelListener != null) {
            NIot.removeModelListener(modelListener);
        }
        if (formatDialog != null && formatDialog.isAdded()) {
            formatDialog.dismiss();
        }
        dismissLoading();
        if (sdDialog != null && sdDialog.isAdded()) {
            sdDialog.dismiss();
        }
        if (connection != null) {
            connection.stop();
            connection.release();
        }
        super.onDestroy();
    }

    /**
     * Values are in KB, and a -1 in either value leaves every view unchanged. Example: total
     * 33554432 and remaining 8388608 give 25165824 used.
     */
    public void updateSdUsage(long sdTotal, long sdRemain /*kb*/) {
        if (sdTotal != -1 && sdRemain != -1) {
            // Non-host users cannot format, so the row is hidden rather than wired.
            if (!userDevice.isHost()){
                binding.layoutFormat.setVisibility(View.GONE);
            }else {
                binding.layoutFormat.setOnClickListener(this);
            }
            binding.tvSdState.setVisibility(View.GONE);
            long used = sdTotal - sdRemain;
            // Shows a percentage only when the second domain contains "cloud-cn" and the save
            // string equals that exact literal; otherwise it shows remaining over total in G, for
            // example "8.00G/32.00G".
            if (!TextUtils.isEmpty(UtilHttp.getInstance().getSecondDomain() ) && UtilHttp.getInstance().getSecondDomain().contains("cloud-cn") && getString(R.string.save).equals("保存")) {
                // Uses float division truncated to int: 25165824 / 33554432 * 100 gives 75, and
                // any ratio under 1 shows "<1 %".
                int percent = (int) (used * 1f / sdTotal * 100);
                if (percent < 1) {
                    binding.tvSdUsage.setText("<1 %");
                } else {
                    binding.tvSdUsage.setText(String.format(Locale.ENGLISH, "%d %%", percent));
                }

            } else {
                binding.tvSdUsage.setText(String.format(Locale.ENGLISH, "%.2fG/%.2fG",
                        (double) sdRemain / 1024 / 1024, (double) sdTotal / 1024 / 1024));
            }
            // The bar works in MB (KB / 1024) to keep its values in int range; the example above
            // gives a maximum of 32768 and progress of 24576.
            binding.progressSd.setMax((int) (sdTotal / 1024));
            // The animated setProgress overload needs API 24, so older versions set the value
            // without animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.progressSd.setProgress((int)(used / 1024), true);
            } else {
                binding.progressSd.setProgress((int)(used / 1024));
            }
        }
    }
}

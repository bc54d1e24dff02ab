/*
 * Shows and edits a connected camera's system settings: cloud upload, video flip, anti-flicker,
 * indicator light, talk volume, pan-tilt calibration and reboot. On creation it takes the property
 * snapshot and device record from whichever of the two hosting activities it sits in, then shows
 * or hides each control based on that snapshot and a capability bit field. Each user change goes
 * through NIot.writeProperty with a loading dialog shown. On success the returned PropertyData is
 * passed back to the host activity. On failure the control is reset to its previous state without
 * firing its listener again.
 */
package dormetro.iotviewapp.main.ui.allsetting.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.Utils;

import java.util.Locale;

import libp.camera.data.data.UserDevice;
import libp.camera.player.NIot;
import libp.camera.player.data.PropertyData;
import libp.camera.player.listener.OnResult1Listener;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilSharedPre;
import libp.camera.tool.UtilToast;
import libp.camera.ui.DialogLoading;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MainFragAllSettingSystemBinding;
import dormetro.iotviewapp.main.stream.activity.SplicingAct;
import dormetro.iotviewapp.main.stream.activity.StreamAct;

import talteto.iotview.com.ComBindFrag;
import talteto.iotview.com.ui.DialogDes_1;

/**
 * Reads and writes device state only through the host activity's getters and the NIot calls, so
 * both hosts must supply getCurrentPropertyData and getUserDevice before initView runs.
 */
public class AllSettingSystemFrag
    extends ComBindFrag<MainFragAllSettingSystemBinding> {

    /**
     * Snapshot of device properties used to draw the controls and passed into every write; it
     * stays null if the host is neither StreamAct nor SplicingAct, and refreshSettings then fails
     * on first use.
     */
    private PropertyData propertyData;
    /**
     * Device record whose tid and TVersion address each write and whose host flag decides whether
     * a shared user may change settings.
     */
    private UserDevice userDevice;
    /**
     * Created on first use and then reused, so its texts and countdown label are only set once.
     */
    private DialogDes_1 rebootDialog;
    private DialogLoading loadingDialog;

    /**
     * The four switch listeners are kept in fields so restoreSwitch can detach a listener, reset
     * the switch and attach the same listener again.
     */
    private CompoundButton.OnCheckedChangeListener flipListener;
    private CompoundButton.OnCheckedChangeListener antiFlickerListener;
    private CompoundButton.OnCheckedChangeListener ledListener;
    private CompoundButton.OnCheckedChangeListener cloudUploadListener;
    /**
     * Kept in a field so the failure path can detach it while it resets the progress, then attach
     * it again.
     */
    private SeekBar.OnSeekBarChangeListener talkVolumeListener;

    @Override
    public int getLayoutId(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return R.layout.main_frag_all_setting_system;
    }

    /**
     * Order matters: the host data must be read before refreshSettings, and the talk volume
     * listener is attached only after the initial progress is set, so that setting the progress
     * does not trigger a write.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // When the host is neither activity type, both fields keep their previous values.
        Activity parentActivity = getActivity();
        if (parentActivity instanceof StreamAct) {
            StreamAct streamAct = (StreamAct) getActivity();
            propertyData = streamAct.getCurrentPropertyData();
            userDevice = streamAct.getUserDevice();
        } else if (parentActivity instanceof SplicingAct) {
            SplicingAct spliceAct = (SplicingAct) getActivity();
            propertyData = spliceAct.getCurrentPropertyData();
            userDevice = spliceAct.getUserDevice();
        }

        UtilLog.debug(AllSettingSystemFrag.class.getName(),
                " viewCreated : " + propertyData);

        refreshSettings();

        talkVolumeListener = new SeekBar.OnSeekBarChangeListener() {
            // Progress captured when a drag starts; -1 until the first touch.
            private int progress = -1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A write happens only when a drag ends at a different value, so tapping without
                // moving sends nothing.
                if (progress != seekBar.getProgress()) {
                    // Shared (non-host) users get a hint and the bar jumps back to the value from
                    // the start of the drag.
                    if (userDevice != null && !userDevice.isHost()) {
                        UtilToast.show(Utils.getApp().getString(R.string.device_share_setting_tips));
                        seekBar.setProgress(progress);
                        return;
                    }
                    showLoading();
                    int p = seekBar.getProgress();
                    // The property name is hard-coded here because the SeekBar does not go through
                    // writeProperty, which only handles switches.
                    NIot.writeProperty(userDevice.device.getTid(),
                            "TalkVolume",
                            p,
                            propertyData,
                            new OnResult1Listener<PropertyData>() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(PropertyData result) {
                                    dismissLoadingDialog();
                                    UtilToast.show(Utils.getApp().getString(R.string.setting_success));

                                    // Both hosts get the same two calls, first applyPropertyData
                                    // and then syncPropertyData, so both can pick up the value
                                    // confirmed by the device.
                                    FragmentActivity activity = getActivity();
                                    if (activity instanceof StreamAct) {
                                        StreamAct streamAct = (StreamAct) getActivity();
                                        streamAct.applyPropertyData(result);
                                        streamAct.syncPropertyData(result);
                                    } else if (activity instanceof SplicingAct) {
                                        SplicingAct spliceAct = (SplicingAct) getActivity();
                                        spliceAct.applyPropertyData(result);
                                        spliceAct.syncPropertyData(result);
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                    // The view may already be destroyed when the callback arrives,
                                    // so the reset is skipped in that case. The listener is
                                    // detached during setProgress so the rollback does not
                                    // register as a user change.
                                    if (binding != null) {
                                        binding.talkVolumeSeekBar.setOnSeekBarChangeListener(null);
                                        binding.talkVolumeSeekBar.setProgress(progress);
                                        binding.talkVolumeSeekBar.setOnSeekBarChangeListener(talkVolumeListener);
                                    }
                                    dismissLoadingDialog();
                                    UtilToast.show(Utils.getApp().getString(R.string.setting_failed));
                                    UtilLog
                                            .debug(AllSettingSystemFrag.class.getName(),
                                                    String.format(Locale.ENGLISH, "writeProperty i : %d , s : %s", errorCode, errorMsg));
                                }
                            }, userDevice.device.getTVersion());
                }
            }
        };

        binding.talkVolumeSeekBar.setOnSeekBarChangeListener(talkVolumeListener);
    }

    /**
     * Draws every control from propertyData and the capability bits, attaching listeners only
     * after each initial setChecked so the initial state does not cause writes.
     */
    private void refreshSettings() {
        //设备支持的功能列表
        long funcList = propertyData.getFuncList() == null ? 0 : propertyData.getFuncList();
        // A zero, negative or missing live value falls back to the value cached under the key tid
        // + "_SHARE_FUNC_LIST"; if that key is also absent, every capability bit below reads as
        // clear.
        if (funcList <= 0) {
            //尝试取出缓存
            funcList = UtilSharedPre
                    .getLong(userDevice.device.getTid() + "_SHARE_FUNC_LIST",
                            0L);
        }

        // 功能位
        final boolean canFlip = (funcList & 0x8000L) != 0;
        // Each flag tests one bit. For example, with funcList 0x80000 only hideFilp is true, so
        // the flip row stays hidden while the LED and talk volume rows are shown.
        final boolean hideFilp =
                (funcList & 0x80000L) != 0;
        final boolean hideLed =
                (funcList & 0x100000L) != 0;
        final boolean isZoomCalibration =
                (funcList & 0x20000L) != 0;
        final boolean hideTalkVolume =
                (funcList & 0x200000L) != 0;
        final boolean noZoom =
                (funcList & 0x400000L) != 0;

        //云存储上传 ----------------------------------------------------
        if (propertyData.getCsUpload() != null &&
                userDevice.device.is4G() && userDevice.device.getCanBuyCloud() == 1) {
            // Shown only when csUpload is present, the device is 4G and getCanBuyCloud returns 1;
            // a csUpload value of 1 means checked.
            binding.scAllSettingCloudPush.setChecked(propertyData.getCsUpload() == 1);
            binding.scAllSettingCloudPush.setVisibility(View.VISIBLE);
            binding.cloudPushTitle.setVisibility(View.VISIBLE);
            binding.cloudPushLine.setVisibility(View.VISIBLE);
            cloudUploadListener = (compoundButton, b) -> {
                onCloudUploadChanged(compoundButton, b);
            };
            binding.scAllSettingCloudPush.setOnCheckedChangeListener(cloudUploadListener);
        }
        //翻转 ----------------------------------------------------
        if (!hideFilp) {
            // Flip row is shown unless the hide bit is set; the canFlip bit only chooses which
            // title string is shown, not whether the row appears.
            binding.flipTitle.setVisibility(View.VISIBLE);
            binding.flipLine.setVisibility(View.VISIBLE);
            binding.scAllSettingFilp.setVisibility(View.VISIBLE);

            binding.flipTitle.setText(canFlip ? R.string.setting_hang_upsise_down : R.string.setting_video_flip);
            // A missing VideoFlip becomes -1, which shows as unchecked, like any value other than
            // 1.
            int videoFlip = propertyData.getVideoFlip() == null
                    ? -1 : propertyData.getVideoFlip();
            binding.scAllSettingFilp.setChecked(videoFlip == 1);
            flipListener =
                    (compoundButton, b) -> {
                        onVideoFlipChanged(compoundButton, b);
                    };
            binding.scAllSettingFilp.setOnCheckedChangeListener(flipListener);
        }
        //防闪烁 ----------------------------------------------------
        int antiFlicker = propertyData.getAntiFlicker() == null ? -1 : propertyData.getAntiFlicker();
        // This switch has no visibility guard. It is checked only when AntiFlicker is exactly 60,
        // so 50, any other value or a missing value all show unchecked.
        binding.scAllSettingFlicker.setChecked(antiFlicker == 60);

        antiFlickerListener =
                (compoundButton, b) -> onAntiFlickerChanged(compoundButton, b);
        binding.scAllSettingFlicker.setOnCheckedChangeListener(antiFlickerListener);

        // 指示灯 ----------------------------------------------------
        if (!hideLed) {
            // LED row follows the same pattern as flip: shown unless the hide bit is set, and
            // checked only for a value of 1.
            binding.ledTitle.setVisibility(View.VISIBLE);
            binding.ledLine.setVisibility(View.VISIBLE);
            binding.scAllSettingLed.setVisibility(View.VISIBLE);
            int ledIndicator = propertyData.getLedIndicator() == null
                    ? -1 : propertyData.getLedIndicator();
            binding.scAllSettingLed.setChecked(ledIndicator == 1);
            ledListener =
                    (compoundButton, b) -> {
                        onLedChanged(compoundButton, b);
                    };
            binding.scAllSettingLed.setOnCheckedChangeListener(ledListener);
        }
        // 对讲音量 ----------------------------------------------------
        if (hideTalkVolume) {
            // When the hide bit is set, the SeekBar listener is still attached in initView, but
            // the bar cannot be reached because it is gone.
            binding.talkVolumeSeekBar.setVisibility(View.GONE);
            binding.talkVolumeTitle.setVisibility(View.GONE);
        } else {
            int talkVolume = propertyData.getTalkVolume() == null
                    ? -1 : propertyData.getTalkVolume();
            // A missing TalkVolume becomes -1, which the SeekBar clamps to its minimum.
            binding.talkVolumeSeekBar.setProgress(talkVolume);
        }

        // 校准云台 ----------------------------------------------------
        if (isZoomCalibration && !noZoom &&
                (userDevice.isHost() ||
                        (!userDevice.isHost() && userDevice.authConfig == null) ||
                        (!userDevice.isHost() && userDevice.authConfig.setting == 1))) {
            // Shown only when the calibration bit is set and the no-zoom bit is clear. The user
            // must also be the host, or a shared user with no authConfig, or a shared user whose
            // authConfig.setting is 1.
            binding.zoomCalibrationButton.setVisibility(View.VISIBLE);
            binding.zoomCalibrationTitle.setVisibility(View.VISIBLE);

            Activity activity = getActivity();
            if (activity instanceof StreamAct) {
                StreamAct streamAct = (StreamAct) getActivity();
                // The tip's number is the StreamAct retry count divided by 60 using integer
                // division, so a count of 150 shows 2 and a count of 59 shows 0.
                binding.zoomCalibrationTips.setText(String.format(getString(R.string.zoom_calibration_tips), streamAct.getRetryCount() / 60));
            } else if (activity instanceof SplicingAct) {
                // SplicingAct always shows a fixed 2 in the same tip.
                binding.zoomCalibrationTips.setText(String.format(getString(R.string.zoom_calibration_tips), 2));
            }

            binding.zoomCalibrationTips.setVisibility(View.VISIBLE);

            // The button, title and tip share one listener, so a tap on any of the three has the
            // same effect.
            View.OnClickListener onClickListener = view -> {
                onSettingClick(activity, view);
            };
            binding.zoomCalibrationButton.setOnClickListener(onClickListener);
            binding.zoomCalibrationTitle.setOnClickListener(onClickListener);
            binding.zoomCalibrationTips.setOnClickListener(onClickListener);
        }

        //重启设备 ----------------------------------------------------
        if (propertyData.getDevReboot() != null || userDevice.device.getTVersion() == 2) {
            // Reboot is offered when the snapshot has a dev_reboot property at all, or when the
            // device's TVersion is 2, whatever the property's value.
            binding.rebootButton.setVisibility(View.VISIBLE);
            binding.rebootTitle.setVisibility(View.VISIBLE);

            View.OnClickListener onClickListener = view -> {
                onRebootClick(view);
            };
            binding.rebootButton.setOnClickListener(onClickListener);
            binding.rebootTitle.setOnClickListener(onClickListener);
        }
    }

    /**
     * Each switch handler maps its checked state to a device value and passes along its own
     * switch, so a failed write can be undone.
     */
    private void onCloudUploadChanged(CompoundButton compoundButton, boolean b) {
        writeProperty("csUpload",
                b ? 1 : 0,
                b,
                binding.scAllSettingCloudPush);
    }

    private void onVideoFlipChanged(CompoundButton compoundButton, boolean b) {
        writeProperty("VideoFlip",
                b ? 1 : 0,
                b,
                binding.scAllSettingFilp);
    }

    private void onAntiFlickerChanged(CompoundButton compoundButton, boolean b) {
        // Unlike the other switches, this one writes 60 when checked and 50 when unchecked,
        // matching the check test in refreshSettings.
        writeProperty("AntiFlicker",
                b ? 60 : 50,
                b,
                binding.scAllSettingFlicker);
    }

    private void onLedChanged(CompoundButton compoundButton, boolean b) {
        writeProperty("LedIndicator",
                b ? 1 : 0,
                b,
                binding.scAllSettingLed);
    }

    /**
     * Only a StreamAct host reacts; in SplicingAct the calibration controls are shown but tapping
     * them does nothing.
     */
    private void onSettingClick(Activity activity, View view) {
        if (activity instanceof StreamAct) {
            StreamAct streamAct = (StreamAct) getActivity();
            streamAct.showZoomCalibrationTip();
        }
    }

    /**
     * Shared users see the same hint as for the other settings, and no dialog opens.
     */
    private void onRebootClick(View view) {
        if (userDevice != null && !userDevice.isHost()) {
            UtilToast.show(Utils.getApp().getString(R.string.device_share_setting_tips));
            return;
        }
        showRebootDialog();
    }

    /**
     * The confirm listener is set again on every call, while the countdown label is set only at
     * creation; the countdown is switched off on every show.
     */
    private void showRebootDialog() {
        if (rebootDialog == null) {
            rebootDialog =
                    new DialogDes_1(getString(R.string.prompt), getString(R.string.dev_reboot), true
                    );
            rebootDialog.setCountdownLabel(getString(R.string.ok));
        }
        rebootDialog.setCountdownEnabled(false);

        rebootDialog.setButtonListeners(null, v -> {
            onRebootConfirmed(v);
        });
        // Checking isAdded stops a second tap from adding the same dialog instance twice while it
        // is open.
        if (!rebootDialog.isAdded()) {
            rebootDialog
                    .show(getChildFragmentManager(),
                            AllSettingSystemFrag.class.getName());
        }
    }

    /**
     * The loading dialog is built on first use with the current activity and then reused; if it is
     * already showing, nothing happens.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new DialogLoading.Builder(getActivity())
                    .setMessage(getString(R.string.loading)).build();
        }
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    /**
     * The confirm dialog closes before the request is sent, and the loading dialog opens right
     * after the request is started.
     */
    private void onRebootConfirmed(View view) {
        rebootDialog.dismiss();

        NIot.writeProperty(userDevice.device.getTid(), "dev_reboot", 1, propertyData,
                new OnResult1Listener<PropertyData>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(PropertyData result) {
                        // A null binding means the view is gone, so the callback stops there and
                        // does not dismiss the loading dialog or show a message. On success, the
                        // whole settings dialog is closed through the host.
                        if (binding == null)
                            return;

                        Activity activity = getActivity();
                        if (activity instanceof StreamAct) {
                            StreamAct streamAct = (StreamAct) getActivity();
                            streamAct.dismissAllSettingDialog();
                        } else if (activity instanceof SplicingAct) {
                            SplicingAct spliceAct = (SplicingAct) getActivity();
                            spliceAct.dismissAllSettingDialog();
                        }

                        dismissLoadingDialog();
                        UtilLog
                                .debug(AllSettingSystemFrag.class.getName(),
                                        "dev_reboot : " + result.toString());
                        UtilToast.show(getString(R.string.dev_rebooting));
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (binding == null)
                            return;

                        dismissLoadingDialog();
                        UtilLog
                                .debug(AllSettingSystemFrag.class.getName(),
                                        String.format(Locale.ENGLISH, " dev_reboot onError : %d , s : %s", errorCode, errorMsg));
                        UtilToast.show(getString(R.string.equipment_other_err));
                    }
                }, userDevice.device.getTVersion());
        showLoading();
    }

    /**
     * Shared entry point for the four switches. The name and value go to the device, selec is the
     * state the user chose, and switchCompat is the control to roll back if the write fails.
     */
    private void writeProperty(String name,
                               int toVal,
                               boolean selec,
                               SwitchCompat switchCompat) {
        // Rejected attempts by shared users flip the switch back immediately, without showing the
        // loading dialog or contacting the device.
        if (userDevice != null && !userDevice.isHost()) {
            UtilToast.show(Utils.getApp().getString(R.string.device_share_setting_tips));
            restoreSwitch(switchCompat, selec);
            return;
        }
        showLoading();
        // The current propertyData snapshot is sent with each write. The snapshot is not replaced
        // here; the returned result goes only to the host.
        NIot.writeProperty(userDevice.device.getTid(), name, toVal, propertyData,
                new OnResult1Listener<PropertyData>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(PropertyData result) {
                        dismissLoadingDialog();
                        UtilToast.show(Utils.getApp().getString(R.string.setting_success));
                        FragmentActivity activity = getActivity();
                        if (activity instanceof StreamAct) {
                            StreamAct streamAct = (StreamAct) getActivity();
                            streamAct.applyPropertyData(result);
                            streamAct.syncPropertyData(result);
                        } else if (activity instanceof SplicingAct) {
                            SplicingAct spliceAct = (SplicingAct) getActivity();
                            spliceAct.applyPropertyData(result);
                            spliceAct.syncPropertyData(result);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        // Rolled back before the loading dialog is dismissed, so the switch shows
                        // its old state again by the time the failure toast appears.
                        restoreSwitch(switchCompat, selec);
                        dismissLoadingDialog();
                        UtilToast.show(Utils.getApp().getString(R.string.setting_failed));
                        UtilLog
                                .debug(AllSettingSystemFrag.class.getName(),
                                        String.format(Locale.ENGLISH, "writeProperty i : %d , s : %s", i, s));
                    }
                }, userDevice.device.getTVersion());
    }

    /**
     * Sets the switch to the opposite of selec, the state it had before the change. The listener
     * is detached first so this setChecked does not start another write. The listener is then
     * chosen by view id, so a switch with any other id is left with no listener.
     */
    private void restoreSwitch(SwitchCompat switchCompat, boolean selec) {
        if (switchCompat != null) {
            switchCompat.setOnCheckedChangeListener(null);
            switchCompat.setChecked(!selec);

            // For example, a failed LED write with selec true leaves the LED switch unchecked,
            // with ledListener attached again.
            if (switchCompat.getId() == R.id.sc_all_setting_filp) {
                switchCompat.setOnCheckedChangeListener(flipListener);
            } else if (switchCompat.getId() == R.id.sc_all_setting_flicker) {
                switchCompat.setOnCheckedChangeListener(antiFlickerListener);
            } else if (switchCompat.getId() == R.id.sc_all_setting_led) {
                switchCompat.setOnCheckedChangeListener(ledListener);
            } else if (switchCompat.getId() == R.id.sc_all_setting_cloud_push) {
                switchCompat.setOnCheckedChangeListener(cloudUploadListener);
            }
        }
    }

    /**
     * Safe to call from any callback; it does nothing if the dialog was never built or is already
     * hidden.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Both dialogs are closed here so neither is left open after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        dismissLoadingDialog();
        if (rebootDialog != null && rebootDialog.isAdded()) {
            rebootDialog.dismiss();
        }
        super.onDestroy();
    }
}

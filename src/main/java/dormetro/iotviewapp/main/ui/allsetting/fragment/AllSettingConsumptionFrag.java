/*
 * Shows a device's battery level and charging state, its power mode and its low-power-protect
 * switch, and writes mode or switch changes back through NIot.writeProperty. During initView,
 * loadSettings takes the property data, device and protect threshold from the host activity and
 * paints the views. Only after that does it attach checkedListener, so the initial setChecked
 * calls send nothing. Clicks on the three mode views and toggles of the switch both go through
 * writeProperty. On success it updates the shared fields powerMode or lpProtect, repaints, and
 * hands the new property data back to the host. Power mode 2 always keeps the protect switch on.
 */
package dormetro.iotviewapp.main.ui.allsetting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;

import com.blankj.utilcode.util.Utils;

import java.util.Locale;

import libp.camera.data.data.UserDevice;
import libp.camera.player.NIot;
import libp.camera.player.data.PropertyData;
import libp.camera.player.listener.OnResult1Listener;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilToast;
import libp.camera.ui.DialogLoading;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MainFragAllSettingConsumptionBinding;
import dormetro.iotviewapp.main.stream.activity.SplicingAct;
import dormetro.iotviewapp.main.stream.activity.StreamAct;

import talteto.iotview.com.ComBindFrag;

/**
 * Fragment of Consumption Setting, To Show Device Battery And Mode
 */
public class AllSettingConsumptionFrag extends ComBindFrag<MainFragAllSettingConsumptionBinding> implements View.OnClickListener {

    // Loading Dialog To Show Before Network Request
    private DialogLoading loadingDialog;
    // Current Property
    private PropertyData propertyData;
    // Current Device
    private UserDevice userDevice;
    // Checked Listener To Listen Low Power Protect Switch Change
    private CompoundButton.OnCheckedChangeListener checkedListener;

    // Current Threshold Of Power
    private int lowPowerThreshold;

    /**
     * -1 when the device reported no mode. Values 0 to 2 pick which mode view is highlighted, and
     * only a successful write changes this value.
     */
    private int powerMode;
    /**
     * The protect setting as last reported or confirmed, 1 meaning on. The switch returns to it
     * when the device leaves mode 2.
     */
    private int lpProtect;


    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        loadSettings();

        binding.powerModeView0.setOnClickListener(this);
        binding.powerModeView1.setOnClickListener(this);
        binding.powerModeView2.setOnClickListener(this);
    }

    /**
     * A value of -1 for either argument means the property was missing. In that case none of the
     * battery views are touched.
     */
    private void setBatteryInfo(float batteryPercent, int stat) {
        if (batteryPercent != -1 && stat != -1) {
            // Only the low byte is kept, so 0x103 is read as status 3.
            stat = stat & 0xFF;
            // The view takes a fraction, so 55 becomes 0.55.
            binding.batteryView.setPower(batteryPercent / 100);
            binding.batteryView.setBatteryStatus((int) stat);
            binding.batteryView.refresh();
            // The English locale keeps the digits ASCII. The cast truncates, so 55.9 is shown as
            // "55%".
            binding.tvBatteryPercent.setText(String.format(Locale.ENGLISH, "%d%%", (int) batteryPercent));
            // Statuses 5, 3 and 4 map to their own texts. Any other status falls back to the
            // percent: 20 or less reads as low power, and everything else reads as normal. For
            // example, 15% with status 1 shows low power.
            if (stat == 5) {
                binding.tvBatteryStatus.setText(R.string.setting_battery_usb);
            } else if (stat == 3) {
                binding.tvBatteryStatus.setText(R.string.setting_battery_charging);
            } else if (stat == 4) {
                binding.tvBatteryStatus.setText(R.string.setting_battery_chargend);
            } else {
                if (batteryPercent >= 100) {
                    binding.tvBatteryStatus.setText(R.string.setting_battery_normal);
                } else if (batteryPercent <= 20) {
                    binding.tvBatteryStatus.setText(R.string.setting_battery_lowpower);
                } else {
                    binding.tvBatteryStatus.setText(R.string.setting_battery_normal);
                }
            }
        }
    }

    /**
     * Does nothing if the dialog was never built or is already hidden.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * In mode 2, turning the switch off is refused and the switch is flipped back on. The listener
     * is detached around setChecked so the forced re-check does not call this method again and
     * send a write. Any other toggle writes lpProtect as 1 or 0.
     */
    private void onLowPowerToggled(CompoundButton buttonView, boolean isChecked) {
        if (powerMode == 2 && !isChecked) {// Low power protect cannot be turned off in power mode 2
            UtilToast.show(getString(R.string.setting_lowpower_protect_tips));
            binding.scAllSettingLowpowerProtect.setOnCheckedChangeListener(null);
            binding.scAllSettingLowpowerProtect.setChecked(true);
            binding.scAllSettingLowpowerProtect.setOnCheckedChangeListener(checkedListener);
        } else {
            writeProperty("lpProtect", isChecked ? 1 : 0, isChecked, binding.scAllSettingLowpowerProtect, false);
        }
    }

    /**
     * curStat is the state the user just switched to, so setting its opposite restores the
     * previous state. Only the protect switch gets its listener back. Mode clicks pass null, and
     * nothing is reverted for them.
     */
    private void revertSwitch(SwitchCompat switchCompat, boolean curStat) {
        if (switchCompat != null) {
            switchCompat.setOnCheckedChangeListener(null);
            switchCompat.setChecked(!curStat);
            if (switchCompat.getId() == R.id.sc_all_setting_lowpower_protect) {
                switchCompat.setOnCheckedChangeListener(checkedListener);
            }
        }
    }

    private void loadSettings() {
        // Only these two hosts supply the data. The reads below depend on one of them having set
        // propertyData.
        if (getActivity() instanceof StreamAct) {
            propertyData = ((StreamAct) getActivity()).getCurrentPropertyData();
            userDevice = ((StreamAct) getActivity()).getUserDevice();
            lowPowerThreshold = ((StreamAct) getActivity()).getBatteryProtectPercent();
        } else if (getActivity() instanceof SplicingAct) {
            propertyData = ((SplicingAct) getActivity()).getCurrentPropertyData();
            userDevice = ((SplicingAct) getActivity()).getUserDevice();
            lowPowerThreshold = ((SplicingAct) getActivity()).getBatteryProtectPercent();
        }

        // The threshold comes from the host and is formatted into the subtitle.
        binding.tvLowpowerProtectSub.setText(String.format(getString(R.string.setting_lowpower_protect_sub), lowPowerThreshold));

        float percent = propertyData.getBatteryPercent() == null ? -1 : propertyData.getBatteryPercent().floatValue();
        int stat = propertyData.getBatteryStat() == null ? -1 : propertyData.getBatteryStat();
        setBatteryInfo(percent, stat);

        // With -1 no mode view is highlighted, and the views keep their layout backgrounds.
        powerMode = propertyData.getPowerMode() == null ? -1 : propertyData.getPowerMode();
        if (powerMode == 0) {
            binding.powerModeView0.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_lowpower_mode_press, null));
            binding.powerModeView1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_lowpower_mode_normal, null));
            binding.powerModeView2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_lowpower_mode_normal, null));
        } else if (powerMode == 1) {
            binding.powerModeView0.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_lowpower_mode_normal, null));
            binding.powerModeView1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_lowpower_mode_press, null));
            binding.powerModeView2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_lowpower_mode_normal, null));
        } else if (powerMode == 2) {
            binding.powerModeView0.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_lowpower_mode_normal, null));
            binding.powerModeView1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_lowpower_mode_normal, null));
            binding.powerModeView2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_lowpower_mode_press, null));
        }

        lpProtect = propertyData.getLpProtect() == null ? -1 : propertyData.getLpProtect();
        // Mode 2 shows the switch as on whatever lpProtect holds.
        if (powerMode == 2) {
            binding.scAllSettingLowpowerProtect.setChecked(true);
        } else {
            binding.scAllSettingLowpowerProtect.setChecked(lpProtect == 1);
        }
        // The listener is created and attached after the switch is set, so loading the screen
        // triggers no write.
        checkedListener = (buttonView, isChecked) -> {
            onLowPowerToggled(buttonView, isChecked);
        };
        binding.scAllSettingLowpowerProtect.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * The dialog is built once, on first use, and reused for every later request.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new DialogLoading.Builder(getActivity()).setMessage(getString(R.string.loading)).build();
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * curStat is the switch's new state, used for reverting on failure. switchCompat is null for
     * mode clicks. changeMode decides whether success updates powerMode or lpProtect.
     */
    private void writeProperty(final String property, final int value, boolean curStat, SwitchCompat switchCompat, boolean changeMode) {
        // Devices shared with this user, rather than owned, cannot be changed. The toast and
        // revert happen before any request is made.
        if (userDevice != null && !userDevice.isHost()) {
            UtilToast.show(Utils.getApp().getString(R.string.device_share_setting_tips));
            revertSwitch(switchCompat, curStat);
            return;
        }

        showLoading();
        // The current property data and the device version go with the request. The result comes
        // back through the listener below.
        NIot.writeProperty(userDevice.device.getTid(), property, value, propertyData, new OnResult1Listener<PropertyData>() {
            @Override
            public void onStart() {
                // Do Nothing
            }

            @Override
            public void onSuccess(PropertyData property) {
                // A page closed before the answer has no views left to update.
                if (changeMode && binding != null) {
                    // The listener is detached while the switch is reset to lpProtect, so the
                    // reset sends no write. Leaving mode 2 with lpProtect 0 turns the switch from
                    // on to off. Entering mode 2 forces it back on below.
                    binding.scAllSettingLowpowerProtect.setOnCheckedChangeListener(null);
                    binding.scAllSettingLowpowerProtect.setChecked(lpProtect == 1);
                    // The mode is only updated after the device confirms it, so the mode-2 check
                    // in onLowPowerToggled uses the confirmed mode.
                    powerMode = value;
                    if (powerMode == 0) {
                        binding.powerModeView0.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_lowpower_mode_press, null));
                        binding.powerModeView1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_lowpower_mode_normal, null));
                        binding.powerModeView2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_lowpower_mode_normal, null));
                    } else if (powerMode == 1) {
                        binding.powerModeView0.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_lowpower_mode_normal, null));
                        binding.powerModeView1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_lowpower_mode_press, null));
                        binding.powerModeView2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_lowpower_mode_normal, null));
                    } else if (powerMode == 2) {
                        binding.powerModeView0.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_lowpower_mode_normal, null));
                        binding.powerModeView1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_lowpower_mode_normal, null));
                        binding.powerModeView2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_lowpower_mode_press, null));
                        binding.scAllSettingLowpowerProtect.setChecked(true);
                    }
                    // The listener is reattached only after the forced state is set.
                    binding.scAllSettingLowpowerProtect.setOnCheckedChangeListener(checkedListener);
                } else if (!changeMode) {
                    // Storing the confirmed value lets a later exit from mode 2 restore it.
                    lpProtect = value;
                }
                dismissLoading();
                UtilToast.show(Utils.getApp().getString(R.string.setting_success));

                // The host gets the returned data, and the next loadSettings reads it back through
                // getCurrentPropertyData.
                if (getActivity() instanceof StreamAct) {
                    ((StreamAct) getActivity()).syncPropertyData(property);
                } else if (getActivity() instanceof SplicingAct) {
                    ((SplicingAct) getActivity()).syncPropertyData(property);
                }
            }

            @Override
            public void onError(int i, String s) {
                // The switch goes back to its old state, while mode views keep their highlight
                // because powerMode was not changed. The error code and message are only logged.
                revertSwitch(switchCompat, curStat);
                dismissLoading();
                UtilToast.show(Utils.getApp().getString(R.string.setting_failed));
                UtilLog.debug(AllSettingAlarmFrag.class.getName(), String.format(Locale.ENGLISH, "writeProperty i : %d , s : %s", i, s));
            }
        }, userDevice.device.getTVersion());
    }

    @Override
    public void onDestroy() {
        // The dialog is closed first so it does not stay on screen after the fragment is gone.
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.main_frag_all_setting_consumption;
    }

    @Override
    public void onClick(View v) {
        if (v == binding.powerModeView0) {
            // Each mode view writes its own index. There is no switch to revert, so curStat is
            // false and the switch is null.
            writeProperty("powerMode", 0, false, null, true);
        } else if (v == binding.powerModeView1) {
            writeProperty("powerMode", 1, false, null, true);
        } else if (v == binding.powerModeView2) {
            writeProperty("powerMode", 2, false, null, true);
        }
    }
}

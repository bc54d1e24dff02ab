/*
 * Keeps seventeen views as public final fields, set once by the constructor from a subclass. They
 * are a battery view from libp.camera.ui, three constraint layouts, a card, a guideline, a plain
 * View, a switch and nine text views. No binding variables are declared, so code reads the fields
 * and drives the widgets itself.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout main_frag_all_setting_consumption.
 */
public abstract class MainFragAllSettingConsumptionBinding extends ViewDataBinding {
    /**
     * Its type comes from libp.camera.ui, so it offers whatever methods that class adds beyond
     * View.
     */
    @NonNull
    public final libp.camera.ui.ViewBattery batteryView;
    /**
     * The three power mode layouts are declared in the order 2, 1, 0, and the constructor takes
     * them in that same order, so a subclass passing them by index must keep it.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout powerModeView2;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout powerModeView1;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout powerModeView0;
    /**
     * The card is a container, so hiding it also hides whatever it holds.
     */
    @NonNull
    public final androidx.cardview.widget.CardView cvAllSettingBattery;
    /**
     * A Guideline draws nothing; holding it lets code move it at run time through its layout
     * params.
     */
    @NonNull
    public final androidx.constraintlayout.widget.Guideline gAllSettingBattery;
    /**
     * Typed as a plain View, so only View methods such as setVisibility apply to it without a
     * cast.
     */
    @NonNull
    public final android.view.View lineAllSettingLowpowerProtect;
    /**
     * This is the only toggle here, and its checked state is read with isChecked.
     */
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat scAllSettingLowpowerProtect;
    @NonNull
    public final android.widget.TextView tvAllSettingBatteryRemain;
    @NonNull
    public final android.widget.TextView tvAllSettingBatteryState;
    @NonNull
    public final android.widget.TextView tvBatteryStatus;
    @NonNull
    public final android.widget.TextView tvBatteryPercent;
    @NonNull
    public final android.widget.TextView tvAllSettingLowpowerModeAlltime;
    @NonNull
    public final android.widget.TextView tvAllSettingLowpowerModeAuto;
    @NonNull
    public final android.widget.TextView tvAllSettingLowpowerModeNormal;
    @NonNull
    public final android.widget.TextView tvAllSettingLowpowerProtect;
    @NonNull
    public final android.widget.TextView tvLowpowerProtectSub;

    /**
     * Seventeen parameters in field order; three share ConstraintLayout and nine share TextView,
     * so a swap among them compiles but puts views in the wrong fields.
     */
    protected MainFragAllSettingConsumptionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , libp.camera.ui.ViewBattery batteryView
        , androidx.constraintlayout.widget.ConstraintLayout powerModeView2
        , androidx.constraintlayout.widget.ConstraintLayout powerModeView1
        , androidx.constraintlayout.widget.ConstraintLayout powerModeView0
        , androidx.cardview.widget.CardView cvAllSettingBattery
        , androidx.constraintlayout.widget.Guideline gAllSettingBattery
        , android.view.View lineAllSettingLowpowerProtect
        , androidx.appcompat.widget.SwitchCompat scAllSettingLowpowerProtect
        , android.widget.TextView tvAllSettingBatteryRemain
        , android.widget.TextView tvAllSettingBatteryState
        , android.widget.TextView tvBatteryStatus
        , android.widget.TextView tvBatteryPercent
        , android.widget.TextView tvAllSettingLowpowerModeAlltime
        , android.widget.TextView tvAllSettingLowpowerModeAuto
        , android.widget.TextView tvAllSettingLowpowerModeNormal
        , android.widget.TextView tvAllSettingLowpowerProtect
        , android.widget.TextView tvLowpowerProtectSub) {
        // ViewDataBinding receives the component, the root and the number of observed fields the
        // subclass tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.batteryView = batteryView;
        this.powerModeView2 = powerModeView2;
        this.powerModeView1 = powerModeView1;
        this.powerModeView0 = powerModeView0;
        this.cvAllSettingBattery = cvAllSettingBattery;
        this.gAllSettingBattery = gAllSettingBattery;
        this.lineAllSettingLowpowerProtect = lineAllSettingLowpowerProtect;
        this.scAllSettingLowpowerProtect = scAllSettingLowpowerProtect;
        this.tvAllSettingBatteryRemain = tvAllSettingBatteryRemain;
        this.tvAllSettingBatteryState = tvAllSettingBatteryState;
        this.tvBatteryStatus = tvBatteryStatus;
        this.tvBatteryPercent = tvBatteryPercent;
        this.tvAllSettingLowpowerModeAlltime = tvAllSettingLowpowerModeAlltime;
        this.tvAllSettingLowpowerModeAuto = tvAllSettingLowpowerModeAuto;
        this.tvAllSettingLowpowerModeNormal = tvAllSettingLowpowerModeNormal;
        this.tvAllSettingLowpowerProtect = tvAllSettingLowpowerProtect;
        // This is the last assignment; every field is final, so each is set exactly once here and
        // never reassigned.
        this.tvLowpowerProtectSub = tvLowpowerProtectSub;
    }
}

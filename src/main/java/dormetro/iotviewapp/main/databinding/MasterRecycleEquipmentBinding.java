/*
 * Exposes the 26 views of master_recycle_equipment as public final fields: one Button, one
 * ViewBattery, six ConstraintLayouts, six image views, two LinearLayouts, nine TextViews and one
 * plain View. The constructor forwards the root and the local field count to ViewDataBinding, then
 * stores each view once. MasterRecycleEquipmentBindingImpl supplies all 26 in alphabetical field
 * order, which differs from their slot order in the layout.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_recycle_equipment.
 */
public abstract class MasterRecycleEquipmentBinding extends ViewDataBinding {
    /**
     * Button with id btn_rv_equipment_mask, filled from slot 15 of the bindings array.
     */
    @NonNull
    public final android.widget.Button btnRvEquipmentMask;
    /**
     * Filled from slot 6 with a cast to ViewBattery, so the layout must declare that exact class
     * at bv_rv_equipment_power or construction throws.
     */
    @NonNull
    public final libp.camera.ui.ViewBattery bvRvEquipmentPower;
    /**
     * The six ConstraintLayout fields read slots 23, 20, 5, 17, 25 and 7 in field order, so their
     * slots are not contiguous.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clRvEquipment4g;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clRvEquipmentCloud;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clRvEquipmentPower;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clRvEquipmentSetting;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clRvEquipmentShare;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clRvSolarCharging;
    /**
     * The four ImageView fields read slots 3, 1, 8 and 9 in field order.
     */
    @NonNull
    public final android.widget.ImageView ivRvDeviceLock;
    /**
     * The two AppCompatImageView fields read slots 11 and 12, so those views must be
     * AppCompatImageView instances, not just plain ImageViews.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivRvEquipmentSnap1;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivRvEquipmentSnap2;
    @NonNull
    public final android.widget.ImageView ivRvEquipmentType;
    @NonNull
    public final android.widget.ImageView ivRvSolarCharging;
    @NonNull
    public final android.widget.ImageView ivRvUsbCharging;
    /**
     * The two LinearLayout fields read slots 16 and 10 in field order.
     */
    @NonNull
    public final android.widget.LinearLayout llRvEquipmentButtons;
    @NonNull
    public final android.widget.LinearLayout llRvEquipmentSnap;
    /**
     * The seven tv-prefixed TextView fields read slots 24, 21, 14, 2, 18, 26 and 4 in field order.
     */
    @NonNull
    public final android.widget.TextView tvRvEquipment4g;
    @NonNull
    public final android.widget.TextView tvRvEquipmentCloud;
    @NonNull
    public final android.widget.TextView tvRvEquipmentMask;
    @NonNull
    public final android.widget.TextView tvRvEquipmentName;
    @NonNull
    public final android.widget.TextView tvRvEquipmentSetting;
    @NonNull
    public final android.widget.TextView tvRvEquipmentShare;
    @NonNull
    public final android.widget.TextView tvRvEquipmentStat;
    /**
     * Typed TextView, while vRvEquipmentMask is a plain View. The view at slot 22 must be a
     * TextView or the Impl's cast throws ClassCastException.
     */
    @NonNull
    public final android.widget.TextView vRvEquipmentCloudPoint;
    /**
     * Plain View from slot 13, so only View methods are available on it without a further cast.
     */
    @NonNull
    public final android.view.View vRvEquipmentMask;
    /**
     * TextView from slot 19, typed the same way as vRvEquipmentCloudPoint.
     */
    @NonNull
    public final android.widget.TextView vRvEquipmentSettingPoint;

    /**
     * Takes the 26 views by position in alphabetical field order. Because many share a type, such
     * as the nine TextViews, a misordered argument in the Impl would still compile and would bind
     * a field to the wrong view.
     */
    protected MasterRecycleEquipmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnRvEquipmentMask
        , libp.camera.ui.ViewBattery bvRvEquipmentPower
        , androidx.constraintlayout.widget.ConstraintLayout clRvEquipment4g
        , androidx.constraintlayout.widget.ConstraintLayout clRvEquipmentCloud
        , androidx.constraintlayout.widget.ConstraintLayout clRvEquipmentPower
        , androidx.constraintlayout.widget.ConstraintLayout clRvEquipmentSetting
        , androidx.constraintlayout.widget.ConstraintLayout clRvEquipmentShare
        , androidx.constraintlayout.widget.ConstraintLayout clRvSolarCharging
        , android.widget.ImageView ivRvDeviceLock
        , androidx.appcompat.widget.AppCompatImageView ivRvEquipmentSnap1
        , androidx.appcompat.widget.AppCompatImageView ivRvEquipmentSnap2
        , android.widget.ImageView ivRvEquipmentType
        , android.widget.ImageView ivRvSolarCharging
        , android.widget.ImageView ivRvUsbCharging
        , android.widget.LinearLayout llRvEquipmentButtons
        , android.widget.LinearLayout llRvEquipmentSnap
        , android.widget.TextView tvRvEquipment4g
        , android.widget.TextView tvRvEquipmentCloud
        , android.widget.TextView tvRvEquipmentMask
        , android.widget.TextView tvRvEquipmentName
        , android.widget.TextView tvRvEquipmentSetting
        , android.widget.TextView tvRvEquipmentShare
        , android.widget.TextView tvRvEquipmentStat
        , android.widget.TextView vRvEquipmentCloudPoint
        , android.view.View vRvEquipmentMask
        , android.widget.TextView vRvEquipmentSettingPoint) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnRvEquipmentMask = btnRvEquipmentMask;
        this.bvRvEquipmentPower = bvRvEquipmentPower;
        this.clRvEquipment4g = clRvEquipment4g;
        this.clRvEquipmentCloud = clRvEquipmentCloud;
        this.clRvEquipmentPower = clRvEquipmentPower;
        this.clRvEquipmentSetting = clRvEquipmentSetting;
        this.clRvEquipmentShare = clRvEquipmentShare;
        this.clRvSolarCharging = clRvSolarCharging;
        this.ivRvDeviceLock = ivRvDeviceLock;
        this.ivRvEquipmentSnap1 = ivRvEquipmentSnap1;
        this.ivRvEquipmentSnap2 = ivRvEquipmentSnap2;
        this.ivRvEquipmentType = ivRvEquipmentType;
        this.ivRvSolarCharging = ivRvSolarCharging;
        this.ivRvUsbCharging = ivRvUsbCharging;
        this.llRvEquipmentButtons = llRvEquipmentButtons;
        this.llRvEquipmentSnap = llRvEquipmentSnap;
        this.tvRvEquipment4g = tvRvEquipment4g;
        this.tvRvEquipmentCloud = tvRvEquipmentCloud;
        this.tvRvEquipmentMask = tvRvEquipmentMask;
        this.tvRvEquipmentName = tvRvEquipmentName;
        this.tvRvEquipmentSetting = tvRvEquipmentSetting;
        this.tvRvEquipmentShare = tvRvEquipmentShare;
        this.tvRvEquipmentStat = tvRvEquipmentStat;
        this.vRvEquipmentCloudPoint = vRvEquipmentCloudPoint;
        this.vRvEquipmentMask = vRvEquipmentMask;
        this.vRvEquipmentSettingPoint = vRvEquipmentSettingPoint;
    }
}

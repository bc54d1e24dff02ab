/*
 * Builds the binding for master_recycle_equipment. mapBindings walks the root ConstraintLayout
 * into a 27-slot array placed by sViewsWithIds, and the private constructor casts 26 of those
 * slots into the parent's fields and keeps slot 0 as rootLayout. The layout has no variables or
 * observed fields, so rebinding only maintains mDirtyFlags: invalidateAll sets bit 0 and schedules
 * a rebind, executeBindings resets it, and hasPendingBindings reports whether it is set.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.R;

/**
 * Binds master_recycle_equipment. It has no variables, so binding work is only dirty-flag bookkeeping.
 */
public class MasterRecycleEquipmentBindingImpl extends MasterRecycleEquipmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 26 follow the order of the puts below. Slot 0 stays reserved for the root
        // ConstraintLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_rv_equipment_type, 1);
        sViewsWithIds.put(R.id.tv_rv_equipment_name, 2);
        sViewsWithIds.put(R.id.iv_rv_device_lock, 3);
        sViewsWithIds.put(R.id.tv_rv_equipment_stat, 4);
        sViewsWithIds.put(R.id.cl_rv_equipment_power, 5);
        sViewsWithIds.put(R.id.bv_rv_equipment_power, 6);
        sViewsWithIds.put(R.id.cl_rv_solar_charging, 7);
        sViewsWithIds.put(R.id.iv_rv_solar_charging, 8);
        sViewsWithIds.put(R.id.iv_rv_usb_charging, 9);
        sViewsWithIds.put(R.id.ll_rv_equipment_snap, 10);
        sViewsWithIds.put(R.id.iv_rv_equipment_snap_1, 11);
        sViewsWithIds.put(R.id.iv_rv_equipment_snap_2, 12);
        sViewsWithIds.put(R.id.v_rv_equipment_mask, 13);
        sViewsWithIds.put(R.id.tv_rv_equipment_mask, 14);
        sViewsWithIds.put(R.id.btn_rv_equipment_mask, 15);
        sViewsWithIds.put(R.id.ll_rv_equipment_buttons, 16);
        sViewsWithIds.put(R.id.cl_rv_equipment_setting, 17);
        sViewsWithIds.put(R.id.tv_rv_equipment_setting, 18);
        sViewsWithIds.put(R.id.v_rv_equipment_setting_point, 19);
        sViewsWithIds.put(R.id.cl_rv_equipment_cloud, 20);
        sViewsWithIds.put(R.id.tv_rv_equipment_cloud, 21);
        sViewsWithIds.put(R.id.v_rv_equipment_cloud_point, 22);
        sViewsWithIds.put(R.id.cl_rv_equipment_4g, 23);
        sViewsWithIds.put(R.id.tv_rv_equipment_4g, 24);
        sViewsWithIds.put(R.id.cl_rv_equipment_share, 25);
        sViewsWithIds.put(R.id.tv_rv_equipment_share, 26);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public MasterRecycleEquipmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 27 is the highest slot in sViewsWithIds plus one. A new id put at slot 27
        // needs this count raised to 28 to fit in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private MasterRecycleEquipmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument reads the slot its id was given. For example, the third parameter,
        // clRvEquipment4g, reads bindings[23] because cl_rv_equipment_4g was put as 23, and the
        // ViewBattery reads bindings[6].
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[15]
            , (libp.camera.ui.ViewBattery) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[22]
            , (android.view.View) bindings[13]
            , (android.widget.TextView) bindings[19]
            );
        // Slot 0 is the root, kept privately as a ConstraintLayout. Its tag is cleared so the
        // marker mapBindings relied on does not stay on the view.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Flags the binding dirty and requests a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any variable id is accepted and its value dropped, and the method returns true.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, nothing is observed, so this returns false and never
        // causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // This binding writes no view state. It only marks itself clean, which makes
            // hasPendingBindings return false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Fills MainFragAllSettingConsumptionBinding from a layout with a ScrollView root and seventeen
 * views with ids. These cover a battery card, a ViewBattery gauge, a guideline, a divider, a
 * switch, three ConstraintLayout rows and text labels. mapBindings returns an 18-slot array in
 * which slot 0 is the root and slots 1 to 17 follow sViewsWithIds. The private constructor casts
 * and forwards those views in superclass parameter order. No variables exist, so a binding pass
 * only resets the dirty flag.
 */
package dormetro.iotviewapp.main.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import libp.camera.ui.ViewBattery;

import dormetro.iotviewapp.main.R;

public class MainFragAllSettingConsumptionBindingImpl extends MainFragAllSettingConsumptionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots run 1 to 17 without gaps; slot 0 is left for the ScrollView root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cv_all_setting_battery, 1);
        sViewsWithIds.put(R.id.tv_all_setting_battery_remain, 2);
        sViewsWithIds.put(R.id.bv_all_setting_battery, 3);
        sViewsWithIds.put(R.id.tv_all_setting_battery_value, 4);
        sViewsWithIds.put(R.id.g_all_setting_battery, 5);
        sViewsWithIds.put(R.id.tv_all_setting_battery_state, 6);
        sViewsWithIds.put(R.id.tv_all_setting_battery_state_value, 7);
        sViewsWithIds.put(R.id.tv_all_setting_lowpower_protect, 8);
        sViewsWithIds.put(R.id.sc_all_setting_lowpower_protect, 9);
        sViewsWithIds.put(R.id.tv_all_setting_lowpower_protect_sub, 10);
        sViewsWithIds.put(R.id.line_all_setting_lowpower_protect, 11);
        sViewsWithIds.put(R.id.cl_all_setting_lowpower_mode_normal, 12);
        sViewsWithIds.put(R.id.tv_all_setting_lowpower_mode_normal, 13);
        sViewsWithIds.put(R.id.cl_all_setting_lowpower_mode_auto, 14);
        sViewsWithIds.put(R.id.tv_all_setting_lowpower_mode_auto, 15);
        sViewsWithIds.put(R.id.cl_all_setting_lowpower_mode_alltime, 16);
        sViewsWithIds.put(R.id.tv_all_setting_lowpower_mode_alltime, 17);
    }

    // views
    @NonNull
    private final ScrollView rootScrollView;
    /**
     * Every bit is set after the superclass constructor, then invalidateAll lowers it to the
     * single bit 1.
     */
    private long mDirtyFlags = -1L;

    public MainFragAllSettingConsumptionBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the highest slot, 17, plus one for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private MainFragAllSettingConsumptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first argument is slot 3, the ViewBattery. Slot 5 must be a Guideline and slot 11
        // can be any View, because its cast is plain View. Slot 1 must be a CardView. A class
        // mismatch in the layout throws ClassCastException here.
        super(bindingComponent, root, 0, (ViewBattery) bindings[3], (ConstraintLayout) bindings[16],
                (ConstraintLayout) bindings[14], (ConstraintLayout) bindings[12],
                (CardView) bindings[1], (Guideline) bindings[5], (View) bindings[11],
                (SwitchCompat) bindings[9], (TextView) bindings[2], (TextView) bindings[6],
                (TextView) bindings[7], (TextView) bindings[4], (TextView) bindings[17],
                (TextView) bindings[15], (TextView) bindings[13], (TextView) bindings[8],
                (TextView) bindings[10]);
        // The root must be a ScrollView for this cast to succeed.
        rootScrollView = (ScrollView) bindings[0];
        // Clears the root's tag once the view lookup is done.
        rootScrollView.setTag(null);
        // Lets this binding be fetched from the root view afterwards.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The lock keeps this long write intact for hasPendingBindings running on another
            // thread.
            mDirtyFlags = 0x1L;
        }
        // Triggers a later binding pass that calls executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction until the first binding pass completes.
            return mDirtyFlags != 0;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so the call reports success without keeping the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound, so no field change causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no expressions to run, clearing the flags completes the pass.
            mDirtyFlags = 0;
        }
    }
}

/*
 * Builds the binding for main_frag_all_setting_pir by walking the inflated view tree once. Each
 * view is placed in a slot of an array, and the slots are then handed to the parent's typed
 * fields. The static table picks the slot for each view id, slot 0 holds the root ScrollView, and
 * the private constructor turns the slots into fields by casting. The layout binds no variables,
 * so a dirty flag is the only state: invalidateAll sets it, executeBindings clears it and
 * hasPendingBindings reads it, all under the instance lock.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.R;

/**
 * Binds main_frag_all_setting_pir. It has no variables, so binding work is only dirty-flag bookkeeping.
 */
public class MainFragAllSettingPirBindingImpl extends MainFragAllSettingPirBinding  {

    /**
     * No layouts are included, so mapBindings has no nested bindings to build.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slots 1 to 19 cover every typed field,
     * and slot 0 is left for the root.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers must stay unique and below the array size given to mapBindings. Adding a
        // view means adding an entry here, raising that size and adding a cast in the constructor.
        sViewsWithIds.put(R.id.cl_all_setting_pir, 1);
        sViewsWithIds.put(R.id.tv_all_setting_pir_close, 2);
        sViewsWithIds.put(R.id.tv_all_setting_pir_close_sub, 3);
        sViewsWithIds.put(R.id.cb_all_setting_pir_close, 4);
        sViewsWithIds.put(R.id.tv_all_setting_pir_near, 5);
        sViewsWithIds.put(R.id.tv_all_setting_pir_near_sub, 6);
        sViewsWithIds.put(R.id.cb_all_setting_pir_near, 7);
        sViewsWithIds.put(R.id.tv_all_setting_pir_middle, 8);
        sViewsWithIds.put(R.id.tv_all_setting_pir_middle_sub, 9);
        sViewsWithIds.put(R.id.cb_all_setting_pir_middle, 10);
        sViewsWithIds.put(R.id.tv_all_setting_pir_far, 11);
        sViewsWithIds.put(R.id.tv_all_setting_pir_far_sub, 12);
        sViewsWithIds.put(R.id.cb_all_setting_pir_far, 13);
        sViewsWithIds.put(R.id.tv_all_setting_pir_smd, 14);
        sViewsWithIds.put(R.id.tv_all_setting_pir_smd_sub, 15);
        sViewsWithIds.put(R.id.sc_all_setting_pir_smd, 16);
        sViewsWithIds.put(R.id.tv_all_setting_pir_indicator, 17);
        sViewsWithIds.put(R.id.tv_all_setting_pir_indicator_sub, 18);
        sViewsWithIds.put(R.id.sc_all_setting_pir_indicator, 19);
    }
    // views
    @NonNull
    private final android.widget.ScrollView rootScrollView;

    /**
     * Sizes the array at 20, one slot for the root plus the 19 mapped ids.
     */
    public MainFragAllSettingPirBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private MainFragAllSettingPirBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads the slot the table gave that view's id. For example, the close check box
        // comes from slot 4 because R.id.cb_all_setting_pir_close was put at 4. Passing 0 tells
        // the base class there are no observable fields.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.CheckBox) bindings[13]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.CheckBox) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.SwitchCompat) bindings[19]
            , (androidx.appcompat.widget.SwitchCompat) bindings[16]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            );
        // Slot 0 is the root of the walked tree, so this cast fails if the layout's root stops
        // being a ScrollView.
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the root.
        this.rootScrollView.setTag(null);
        // Stores this binding on the root view so it can later be found from that view.
        setRootTag(root);
        // The flag starts with every bit set; this call narrows it to one bit and schedules the
        // first binding pass.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs the flag. The single bit 0x1 stands for the whole layout, since
     * there are no variables to own other bits.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reads under the same lock the writers use. It returns true from construction until
     * executeBindings first runs.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Ignores both arguments and returns true for any id, since the layout declares no variables
     * to store.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Always returns false, so no field change ever marks the binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only clears the flag. There are no expressions, so the views keep whatever the fragment sets
     * on them.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Binds main_frag_all_setting_sd by mapping its views into a ten-slot array and casting each slot
 * into the parent's fields, with slot 0 as the root ScrollView. The constructor then tags the root
 * with this binding and schedules a first pass. Since nothing is bound by expression, the only
 * state is a dirty flag, guarded by the instance lock, that invalidateAll sets and executeBindings
 * clears.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.R;

/**
 * Binds main_frag_all_setting_sd. It has no variables, so binding work is only dirty-flag bookkeeping.
 */
public class MainFragAllSettingSdBindingImpl extends MainFragAllSettingSdBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots run in layout order, from the usage text at 1 to the format row at 9.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_sd_usage, 1);
        sViewsWithIds.put(R.id.progress_sd, 2);
        sViewsWithIds.put(R.id.tv_sd_state, 3);
        sViewsWithIds.put(R.id.tv_sd_error, 4);
        sViewsWithIds.put(R.id.tv_all_day_record, 5);
        sViewsWithIds.put(R.id.switch_all_day_record, 6);
        sViewsWithIds.put(R.id.tv_all_day_record_tips, 7);
        sViewsWithIds.put(R.id.view_all_day_record, 8);
        sViewsWithIds.put(R.id.layout_format, 9);
    }
    // views
    @NonNull
    private final android.widget.ScrollView rootScrollView;

    public MainFragAllSettingSdBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 10 covers the root in slot 0 plus the nine table entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private MainFragAllSettingSdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Worked example: layoutFormat, the first field, reads slot 9, and tvSdUsage reads slot 1.
        // The order here follows the parent's fields, not the slots.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ProgressBar) bindings[2]
            , (androidx.appcompat.widget.SwitchCompat) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[8]
            );
        // Slot 0 holds the root, which must stay a ScrollView for this cast.
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        // Stores the binding on the root after its tag was cleared, so the binding can be looked
        // up from that view.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the single layout-wide bit and schedules a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true after construction or invalidation until executeBindings runs.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Returns true for any id without keeping the value.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Returns false for every change, so no field triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only clears the flag; no view is written here.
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

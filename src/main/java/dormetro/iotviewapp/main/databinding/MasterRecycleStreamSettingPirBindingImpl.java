/*
 * Builds the binding for the PIR stream-setting row, which has a title, a seek bar, four distance
 * labels and an icon. Eight view IDs are mapped to slots 1 to 8, and the views found there are
 * handed to the base class constructor in that constructor's parameter order, not in slot order.
 * Like the other rows, it has no variables, so the dirty-flag cycle only sets and clears one bit.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dormetro.iotviewapp.main.R;

public class MasterRecycleStreamSettingPirBindingImpl extends MasterRecycleStreamSettingPirBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers follow the order the IDs are listed here. The icon gets slot 8 even though
        // it comes second in the super call.
        sViewsWithIds.put(R.id.tv_rv_stream_setting_pir_txt, 1);
        sViewsWithIds.put(R.id.g_rv_stream_setting_pir, 2);
        sViewsWithIds.put(R.id.sb_rv_stream_setting_pir, 3);
        sViewsWithIds.put(R.id.tv_rv_stream_setting_pir_close_txt, 4);
        sViewsWithIds.put(R.id.tv_rv_stream_setting_pir_near_txt, 5);
        sViewsWithIds.put(R.id.tv_rv_stream_setting_pir_middle_txt, 6);
        sViewsWithIds.put(R.id.tv_rv_stream_setting_pir_far_txt, 7);
        sViewsWithIds.put(R.id.iv_rv_stream_setting_pir, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public MasterRecycleStreamSettingPirBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root at 0 plus the eight mapped IDs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private MasterRecycleStreamSettingPirBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Positions are out of slot order: 2, 8, 3, 4, 7, 6, 5, 1. Each cast must line up with the
        // matching superclass parameter, or a ClassCastException is thrown, or the wrong view ends
        // up in a field.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatSeekBar) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root tag before setRootTag stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any invalidation collapses to bit 0x1 and then asks for a rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Accepts any variable ID and returns true, with no effect.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flag is the whole bind step; no view properties are set.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

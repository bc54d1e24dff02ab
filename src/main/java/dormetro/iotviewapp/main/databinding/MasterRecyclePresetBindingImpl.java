/*
 * Finds the preset item's views and passes them, cast, to MasterRecyclePresetBinding. Unlike the
 * LinearLayout items, the root here is a ViewSwipeMenuLayout that is also a public field, so no
 * private root field is kept and slot 0 goes straight into the superclass. The binding has no
 * variables, and its only state is mDirtyFlags.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.R;

/**
 * Binds master_recycle_preset. It has no variables, so binding work is only dirty-flag bookkeeping.
 */
public class MasterRecyclePresetBindingImpl extends MasterRecyclePresetBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 6; slot 0 is the root and has no entry.
        sViewsWithIds.put(R.id.cl_rv_preset, 1);
        sViewsWithIds.put(R.id.iv_rv_preset_img, 2);
        sViewsWithIds.put(R.id.v_rv_preset, 3);
        sViewsWithIds.put(R.id.tv_rv_preset_id, 4);
        sViewsWithIds.put(R.id.iv_rv_preset_edit, 5);
        sViewsWithIds.put(R.id.btn_rv_preset_del, 6);
    }

    public MasterRecyclePresetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the root plus six mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private MasterRecyclePresetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's field order, not the slot order: the Button from slot
        // 6 comes first and the root from slot 0 comes last.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[3]
            , (libp.camera.ui.ViewSwipeMenuLayout) bindings[0]
            );
        ((libp.camera.ui.ViewSwipeMenuLayout) bindings[0]).setTag(null);
        // The root's tag was cleared through the cast of slot 0 just above; setRootTag then tags
        // it with this binding.
        setRootTag(root);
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
        // Any variable id yields true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Wires one LinearLayout-rooted layout to its base binding fields and runs a binding cycle that
 * updates no views, since the layout declares no variables. The public constructor has mapBindings
 * fill a slot array from the view tree; the private one casts the slots into the parent's fields,
 * tags the root and calls invalidateAll. mDirtyFlags carries all state: invalidateAll sets it and
 * schedules a rebind, executeBindings clears it, and hasPendingBindings reports any nonzero value.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.R;

/**
 * Binds main_frag_device_pass. It has no variables, so binding work is only dirty-flag bookkeeping.
 */
public class MainFragDevicePassBindingImpl extends MainFragDevicePassBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 holds the root; each ID gets the slot the private constructor reads, so
        // tv_device_pass_change, put at 2, becomes tvDevicePassChange.
        sViewsWithIds.put(R.id.tv_device_pass_state, 1);
        sViewsWithIds.put(R.id.tv_device_pass_change, 2);
        sViewsWithIds.put(R.id.tv_device_pass_forget, 3);
        sViewsWithIds.put(R.id.tv_device_pass_clear, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public MainFragDevicePassBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root plus the four IDs above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private MainFragDevicePassBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on it, so the binding
        // can later be found from the root view.
        this.rootLayout.setTag(null);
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

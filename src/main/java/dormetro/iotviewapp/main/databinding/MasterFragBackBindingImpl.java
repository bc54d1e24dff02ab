/*
 * Maps the back fragment layout into nine slots and casts them into the base class's fields. It
 * keeps no separate root field, because the root ConstraintLayout is already exposed as clBack.
 * With no variables, the only state is one dirty bit: invalidateAll sets it and requests a rebind,
 * and executeBindings clears it without touching any view.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.R;

/**
 * Binds master_frag_back. It has no variables, so binding work is only dirty-flag bookkeeping.
 */
public class MasterFragBackBindingImpl extends MasterFragBackBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 8 follow layout order. Slot 0 is the root, which has no entry here.
        sViewsWithIds.put(R.id.tv_rv_back_edit, 1);
        sViewsWithIds.put(R.id.cl_rv_back_edit, 2);
        sViewsWithIds.put(R.id.cb_select_all, 3);
        sViewsWithIds.put(R.id.tv_rv_back_download, 4);
        sViewsWithIds.put(R.id.tv_rv_back_delete, 5);
        sViewsWithIds.put(R.id.tv_rv_back_cancel, 6);
        sViewsWithIds.put(R.id.srl_back, 7);
        sViewsWithIds.put(R.id.rv_back, 8);
    }

    public MasterFragBackBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root plus the eight ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private MasterFragBackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base order maps to slots 3, 0, 2, 8, 7, 6, 5, 4, 1, and slot 0 becomes clBack. Four
        // TextView slots sit side by side, so a misordered index compiles and runs but wires up
        // the wrong text view.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // The root's plain tag was cleared just above through slot 0. Now the root is tagged with
        // this binding.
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
        // Accepts every variable id and returns true, storing nothing.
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

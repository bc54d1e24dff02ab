/*
 * Binds an inflated master_dialog_date tree. The public constructor asks mapBindings for a
 * six-slot array holding the root and five id-bearing views, and the private constructor casts the
 * slots into the superclass fields, keeping the root LinearLayout privately. With no variables or
 * observed fields, the lifecycle is only the dirty flag: raised by invalidateAll, reported by
 * hasPendingBindings and cleared by executeBindings.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.R;

/**
 * Binds master_dialog_date. It has no variables, so binding work is only dirty-flag bookkeeping.
 */
public class MasterDialogDateBindingImpl extends MasterDialogDateBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cancel_button, 1);
        sViewsWithIds.put(R.id.confirm_button, 2);
        // The pickers take slots 3 to 5 in year, month, day order.
        sViewsWithIds.put(R.id.year_picker, 3);
        sViewsWithIds.put(R.id.month_picker, 4);
        sViewsWithIds.put(R.id.day_picker, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public MasterDialogDateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MasterDialogDateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Field order reverses the pickers: day gets slot 5, month slot 4 and year slot 3.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (libp.camera.ui.wheel.ViewWheelDate) bindings[5]
            , (libp.camera.ui.wheel.ViewWheelDate) bindings[4]
            , (libp.camera.ui.wheel.ViewWheelDate) bindings[3]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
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
        // True from construction until executeBindings first runs, since invalidateAll leaves
        // mDirtyFlags at 0x1.
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ignores both arguments and reports true for any id; nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered (the local field count is 0), so this reports no change
        // for any field.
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

/*
 * Binds the push screen's layout to typed fields for its equipment name and time texts and three
 * images, in a layout with no variables or expressions. mapBindings fills a six-slot array with
 * the root in slot 0 and the five ids of the static table after it. The private constructor casts
 * each slot, and the dirty-flag methods only schedule and then clear an empty rebind.
 */
package dormetro.iotviewapp.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.R;

public class MasterActPushBindingImpl extends MasterActPushBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_push_equipment_name, 1);
        sViewsWithIds.put(R.id.iv_push_equipment_snap, 2);
        sViewsWithIds.put(R.id.tv_push_equipment_time, 3);
        sViewsWithIds.put(R.id.iv_push_equipment_close, 4);
        sViewsWithIds.put(R.id.iv_push_equipment_open, 5);
    }
    private final ConstraintLayout mboundView0;

    public MasterActPushBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MasterActPushBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts must match the static table: slots 2, 4 and 5 are ImageViews and slots 1 and 3 are
        // TextViews, passed in the base constructor's order with 4 and 5 first.
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (ImageView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last so that every field is set before a rebind is requested.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Always returns true and keeps nothing, because this binding holds no variables.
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

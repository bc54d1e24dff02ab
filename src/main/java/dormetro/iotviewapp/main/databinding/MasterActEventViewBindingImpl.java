/*
 * Wires the event-view screen's layout to typed view fields and runs the data binding refresh
 * cycle for a layout with no variables or expressions. The static id table tells mapBindings which
 * views to collect into a five-slot array. The private constructor casts each slot and hands the
 * views to the base binding, then marks the binding dirty so a rebind is scheduled; that rebind
 * only clears the dirty flag.
 */
package dormetro.iotviewapp.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import libp.camera.ui.ViewRecycler;

import dormetro.iotviewapp.main.R;

public class MasterActEventViewBindingImpl extends MasterActEventViewBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must match the casts in the private constructor: slot 1 is
        // rv_event_view and is cast to ViewRecycler, so a different view type in the layout fails
        // with ClassCastException at construction.
        sViewsWithIds.put(R.id.rv_event_view, 1);
        sViewsWithIds.put(R.id.v_rv_event_top_mask, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.tv_bar_event_view_count, 4);
    }
    private final ConstraintLayout mboundView0;

    public MasterActEventViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Array length 5 is the four mapped ids plus slot 0, which holds the root
        // ConstraintLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private MasterActEventViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ViewRecycler) bindings[1]
            , (Toolbar) bindings[3]
            , (TextView) bindings[4]
            , (View) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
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

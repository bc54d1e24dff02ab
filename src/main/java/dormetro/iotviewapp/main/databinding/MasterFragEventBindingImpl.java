/*
 * Builds the binding for master_frag_event. mapBindings walks the root view into a nine-slot array
 * indexed by sViewsWithIds, and the private constructor then casts each slot into its matching
 * field. There are no variables or observed fields, so rebinding only touches mDirtyFlags:
 * invalidateAll sets bit 0 and schedules a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is set.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.R;

/**
 * Binds master_frag_event. It has no variables, so binding work is only dirty-flag bookkeeping.
 */
public class MasterFragEventBindingImpl extends MasterFragEventBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Gives each view id a slot from 1 to 8. Slot 0 is the root LinearLayout, which is why
        // mapBindings is asked for 9 slots. Adding an id here means raising that count and adding
        // a matching cast below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.v_event_bar, 1);
        sViewsWithIds.put(R.id.tv_event_date, 2);
        sViewsWithIds.put(R.id.iv_event_equipment, 3);
        sViewsWithIds.put(R.id.tv_event_tab_all, 4);
        sViewsWithIds.put(R.id.tv_event_tab_motion, 5);
        sViewsWithIds.put(R.id.tv_event_tab_call, 6);
        sViewsWithIds.put(R.id.v_event_tab_indicator, 7);
        sViewsWithIds.put(R.id.vp_event, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public MasterFragEventBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private MasterFragEventBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads the slot that sViewsWithIds assigned: iv_event_equipment is slot 3 and
        // goes first, and tv_event_tab_call is slot 6 and goes fourth. A view whose class differs
        // from its cast throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[7]
            , (androidx.viewpager.widget.ViewPager) bindings[8]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding stale so that the first rebind runs. The field initializer has already
        // set mDirtyFlags to all ones, and this call narrows it to bit 0.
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

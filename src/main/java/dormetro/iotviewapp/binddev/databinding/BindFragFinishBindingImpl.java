/*
 * Binds layout bind_frag_finish: three view ids map to slots 1 to 3, mapBindings fills a four-slot
 * array with the root LinearLayout in slot 0, and the constructor hands slots 1 to 3 to the base
 * class. The binding has no variables, so executeBindings only clears the dirty flag.
 */
package dormetro.iotviewapp.binddev.databinding;

import android.view.View;

import dormetro.iotviewapp.binddev.R;

/**
 * Binds the bind result steps, Wi-Fi and 4G. It has no variables, so binding work is only dirty-flag bookkeeping.
 */
public class BindFragFinishBindingImpl extends BindFragFinishBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        // The constructor casts this slot to ViewBindProgress, so the view with this id must be of
        // that class or building the binding throws ClassCastException.
        sViewsWithIds.put(R.id.progress_view, 3);
    }
    // views
    private final android.widget.LinearLayout mboundView0;

    public BindFragFinishBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 4 slots: the root plus the three ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private BindFragFinishBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (dormetro.iotviewapp.binddev.ui.ViewBindProgress) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the layout tag the mapper checked before setRootTag records this binding on the
        // root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only dirty bit; requestRebind schedules executeBindings, which sets
                // it back to 0.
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
    public boolean setVariable(int variableId, Object variable) {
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

/*
 * Binds layout bind_frag_4g_qr: sViewsWithIds maps five view ids to slots 1 to 5, mapBindings
 * fills a six-slot array with the root in slot 0, and the constructor casts each slot to its view
 * type for the base class. It has no variables, so after construction executeBindings only clears
 * the dirty flag.
 */
package dormetro.iotviewapp.binddev.databinding;

import android.view.View;

import dormetro.iotviewapp.binddev.R;

/**
 * Binds the 4G camera's NID step. It has no variables, so binding work is only dirty-flag bookkeeping.
 */
public class BindFrag4gQrBindingImpl extends BindFrag4gQrBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each slot number here is the bindings[] index the constructor reads back; R.id.et_nid at
        // 4, for example, returns as (EditText) bindings[4], so changing one means changing its
        // cast.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.scan_container, 3);
        sViewsWithIds.put(R.id.et_nid, 4);
        sViewsWithIds.put(R.id.btn_next, 5);
    }
    // views
    private final android.widget.LinearLayout mboundView0;

    public BindFrag4gQrBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 6 is the array size: the root plus the five ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private BindFrag4gQrBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag the mapper checked before setRootTag records this binding on the
        // root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single invalidate-all bit; executeBindings resets it to 0, so
                // hasPendingBindings turns false after the next pass.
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

/*
 * Binds layout bind_frag_connect_ap: twelve view ids map to slots 1 to 12, mapBindings fills a
 * thirteen-slot array with the root in slot 0, and the constructor casts every slot, the root
 * included, into the base class fields. With no variables, executeBindings only clears the dirty
 * flag that invalidateAll set.
 */
package dormetro.iotviewapp.binddev.databinding;

import android.view.View;

import dormetro.iotviewapp.binddev.R;

/**
 * Binds the access point step. It has no variables, so binding work is only dirty-flag bookkeeping.
 */
public class BindFragConnectApBindingImpl extends BindFragConnectApBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each slot number here is the index the constructor casts from; R.id.btn_cancel at 12,
        // for example, becomes (Button) bindings[12] for btnCancel.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.blur_source, 1);
        sViewsWithIds.put(R.id.scan_container, 2);
        sViewsWithIds.put(R.id.top_bar, 3);
        sViewsWithIds.put(R.id.btn_back, 4);
        sViewsWithIds.put(R.id.tv_light, 5);
        sViewsWithIds.put(R.id.btn_album, 6);
        sViewsWithIds.put(R.id.btn_qr_img, 7);
        sViewsWithIds.put(R.id.tv_qr_img, 8);
        sViewsWithIds.put(R.id.blur_cover, 9);
        sViewsWithIds.put(R.id.tv_connect_ap_blur_mask, 10);
        sViewsWithIds.put(R.id.loading_view, 11);
        sViewsWithIds.put(R.id.btn_cancel, 12);
    }

    public BindFragConnectApBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 13 slots: the root plus the twelve ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private BindFragConnectApBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order; a slot cast to
        // the wrong widget type throws ClassCastException when the binding is built.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[9]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.Button) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[7]
            , (android.widget.ProgressBar) bindings[11]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            );
        // There is no separate mboundView0 here because the root is rootLayout, so its layout tag
        // is cleared through that field before setRootTag records the binding on the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the lone invalidate-all bit and asks for a rebind; executeBindings puts it
                // back to 0.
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

/*
 * Builds the ads-tips dialog binding from an inflated root. mapBindings fills a four-slot array,
 * the private constructor casts slots 1 to 3 into the superclass fields and keeps slot 0 as
 * rootLayout, and invalidateAll schedules a single pass that only resets the dirty flag.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import dormetro.iotviewapp.main.R;

public class MasterDialogAdsTipsBindingImpl extends MasterDialogAdsTipsBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_ads_tips_close, 1);
        sViewsWithIds.put(R.id.btn_ads_tips, 2);
        sViewsWithIds.put(R.id.tv_ads_tips_no, 3);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public MasterDialogAdsTipsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MasterDialogAdsTipsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the superclass parameters, not the slots. btn_ads_tips maps
        // to slot 2 and becomes tipsButton, iv_ads_tips_close maps to slot 1 and becomes
        // closeIcon, and tv_ads_tips_no maps to slot 3 and becomes noText.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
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

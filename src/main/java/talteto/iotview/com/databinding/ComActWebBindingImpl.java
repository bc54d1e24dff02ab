/*
 * Finds the web page layout's views once, at construction, and hands them to ComActWebBinding.
 * With no variables or observed fields, a rebind only clears the dirty flag.
 */
package talteto.iotview.com.databinding;

import android.view.View;

import talteto.iotview.com.R;

/**
 * Binds the web page screen. It has no variables, so binding work is only dirty-flag bookkeeping.
 */
public class ComActWebBindingImpl extends ComActWebBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slot 0 is the root,
     * which has no entry.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tv_right, 2);
        sViewsWithIds.put(R.id.progress_bar, 3);
        sViewsWithIds.put(R.id.web_view, 4);
    }
    // views
    private final android.widget.LinearLayout rootLayout;

    public ComActWebBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 5 covers the root plus the four mapped views, so bindings[0] to bindings[4]
        // are filled.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ComActWebBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.webkit.WebView) bindings[4]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag; setRootTag then marks the root as belonging to this
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves one dirty bit set and asks for a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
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
        // No variables exist, so every id is reported as set and the value is not kept.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view is touched; resetting the flag is all the binding work there is.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

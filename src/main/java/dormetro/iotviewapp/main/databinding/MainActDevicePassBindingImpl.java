/*
 * Fills MainActDevicePassBinding from a layout whose root is a ConstraintLayout and whose one view
 * with an id is the toolbar. The public constructor asks mapBindings to walk the root and return
 * an array of views indexed as sViewsWithIds says. The private constructor then passes the toolbar
 * to the superclass. The layout has no variables or expressions, so binding only keeps a dirty
 * flag that invalidateAll sets and executeBindings clears.
 */
package dormetro.iotviewapp.main.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.R;

public class MainActDevicePassBindingImpl extends MainActDevicePassBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is reserved for the root
        // view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags = -1L;

    public MainActDevicePassBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 2 covers slot 0 for the root and slot 1 for the toolbar, so it must stay one
        // above the highest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private MainActDevicePassBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Toolbar) bindings[1]);
        // If the layout root changes to another view class, this cast fails at construction.
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        // Links this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value means bindings are pending; the lock keeps this long write and
            // the read in hasPendingBindings consistent across threads.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id is answered true and nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}

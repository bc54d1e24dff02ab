/*
 * Fills MainDialogDevicePassBinding from a layout with a ConstraintLayout root and five views that
 * carry ids. mapBindings places the root at slot 0 and each view with an id at the slot set in
 * sViewsWithIds. The private constructor then casts those slots to the types the superclass
 * expects. No variables exist, so a binding pass only clears the dirty flag that invalidateAll
 * raised.
 */
package dormetro.iotviewapp.main.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import libp.camera.ui.verify.ViewVerifyCode;

import dormetro.iotviewapp.main.R;

public class MainDialogDevicePassBindingImpl extends MainDialogDevicePassBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must match the indexes read in the private constructor; changing one
        // without the other hands the wrong view to a field.
        sViewsWithIds.put(R.id.iv_dialog_device_pass_back, 1);
        sViewsWithIds.put(R.id.tv_dialog_device_pass_title, 2);
        sViewsWithIds.put(R.id.tv_dialog_device_pass_name, 3);
        sViewsWithIds.put(R.id.iv_dialog_device_pass_key, 4);
        sViewsWithIds.put(R.id.vf_dialog_device_pass, 5);
    }

    private long mDirtyFlags;

    public MainDialogDevicePassBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: slot 0 for the root plus slots 1 to 5 for the ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private MainDialogDevicePassBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: the key icon comes from
        // slot 4, the name from slot 3 and the title from slot 2. A mismatched view class throws
        // ClassCastException here.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (ImageView) bindings[1],
                (AppCompatImageView) bindings[4], (AppCompatTextView) bindings[3],
                (AppCompatTextView) bindings[2], (ViewVerifyCode) bindings[5]);
        // Drops the tag left on the root layout now that the views have been mapped.
        rootLayout.setTag(null);
        setRootTag(root);
        // Every bit starts set, then invalidateAll narrows the flags to the single bit 1.
        mDirtyFlags = -1L;
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Asks the framework for a later binding pass, which ends in executeBindings resetting the
        // flags to 0.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock as the writes, because a long field is not written
            // atomically without it.
            return mDirtyFlags != 0;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so every id is answered true and nothing is kept.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}

/*
 * Maps a LinearLayout-rooted layout with an EditText, six CheckBoxes, a Button and a Toolbar onto
 * the base binding's fields, with a binding pass that writes no view values since no variables
 * exist. The public constructor gets ten slots from mapBindings; the private one casts slots 1 to
 * 9 in field order, keeps slot 0 as rootLayout, tags the root and calls invalidateAll. Afterwards
 * only mDirtyFlags changes: invalidateAll sets it, executeBindings clears it.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.R;

/**
 * Binds master_act_device_share. It has no variables, so binding work is only dirty-flag bookkeeping.
 */
public class MasterActDeviceShareBindingImpl extends MasterActDeviceShareBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.account_input, 2);
        sViewsWithIds.put(R.id.sd_play_option, 3);
        sViewsWithIds.put(R.id.cloud_play_option, 4);
        sViewsWithIds.put(R.id.ptz_option, 5);
        sViewsWithIds.put(R.id.talk_option, 6);
        sViewsWithIds.put(R.id.push_option, 7);
        sViewsWithIds.put(R.id.setting_option, 8);
        // Slot numbers follow layout order while the constructor arguments follow field order; for
        // example share_button at slot 9 is passed seventh, as shareButton.
        sViewsWithIds.put(R.id.share_button, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public MasterActDeviceShareBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots: the root plus the nine IDs above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private MasterActDeviceShareBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type under that ID, or construction fails with
        // ClassCastException; slots 3 to 8 are all CheckBoxes, so a mixed-up index among them
        // would still compile and run.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[2]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.Button) bindings[9]
            , (android.widget.CheckBox) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Last step, once every field and the root tag are set.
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
        // Any id and value are accepted without being stored, and the result is always true.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false for every change means nothing observed triggers a rebind; the local
        // field count of 0 registers no field.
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

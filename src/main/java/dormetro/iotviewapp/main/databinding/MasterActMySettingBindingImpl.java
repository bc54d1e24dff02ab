/*
 * Binds the my-setting screen's layout to typed view fields for a layout without variables or
 * expressions. mapBindings collects the root and the fifteen ids of the static table into a
 * sixteen-slot array, and the private constructor casts each slot for the base binding.
 * invalidateAll then schedules a rebind whose executeBindings just resets the dirty flag, under
 * the same lock that hasPendingBindings reads.
 */
package dormetro.iotviewapp.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.R;

public class MasterActMySettingBindingImpl extends MasterActMySettingBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each slot number is the array index the private constructor reads back: slot 4 is
        // cl_my_setting_3 and is cast to ConstraintLayout, while slots 6, 9, 12 and 15 are the
        // AppCompatImageView icons.
        sViewsWithIds.put(R.id.cv_my_setting, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.tv_my_setting, 3);
        sViewsWithIds.put(R.id.cl_my_setting_3, 4);
        sViewsWithIds.put(R.id.tv_my_setting_agreement, 5);
        sViewsWithIds.put(R.id.iv_my_setting_agreement, 6);
        sViewsWithIds.put(R.id.line_my_setting_2, 7);
        sViewsWithIds.put(R.id.tv_my_setting_privacy, 8);
        sViewsWithIds.put(R.id.iv_my_setting_privacy, 9);
        sViewsWithIds.put(R.id.line_my_setting_3, 10);
        sViewsWithIds.put(R.id.tv_my_setting_about, 11);
        sViewsWithIds.put(R.id.iv_my_setting_about, 12);
        sViewsWithIds.put(R.id.line_my_setting_4, 13);
        sViewsWithIds.put(R.id.tv_my_setting_unregister, 14);
        sViewsWithIds.put(R.id.iv_my_setting_unregister, 15);
    }
    private final ConstraintLayout mboundView0;

    public MasterActMySettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private MasterActMySettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed fields, which fits onFieldChange always returning false;
        // the casts run in the order of the base constructor's parameters, not in slot order.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[4]
            , (CardView) bindings[1]
            , (AppCompatImageView) bindings[12]
            , (AppCompatImageView) bindings[6]
            , (AppCompatImageView) bindings[9]
            , (AppCompatImageView) bindings[15]
            , (View) bindings[7]
            , (View) bindings[10]
            , (View) bindings[13]
            , (Toolbar) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[11]
            , (TextView) bindings[5]
            , (TextView) bindings[8]
            , (TextView) bindings[14]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's tag once mapping is done; setRootTag(root) then attaches this binding
        // to the root view so it can be looked up from that view later.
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
        // Any variable id is accepted and ignored, since this binding holds no variables.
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

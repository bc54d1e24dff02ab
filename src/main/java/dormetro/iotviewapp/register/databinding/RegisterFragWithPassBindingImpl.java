/*
 * Binds the register-with-password layout by mapping each view id in it to a numbered slot. The
 * slots are filled with one walk of the inflated tree, then cast and handed to the abstract parent
 * in parameter order. The layout has no variables or observed fields. The dirty-flag cycle
 * (invalidateAll sets a flag, executeBindings clears it) only tracks whether a rebind is pending
 * and updates no views.
 */
package dormetro.iotviewapp.register.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.register.R;

public class RegisterFragWithPassBindingImpl extends RegisterFragWithPassBinding  {

    /**
     * The layout includes no other layouts, so mapBindings gets no include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to the slot index that mapBindings fills for that view; slot 0 is kept
     * for the root.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Indices 1 to 13 must match the bindings[] indices cast in the private constructor. For
        // example, the id registered with 12 is read back as bindings[12] and cast to Button.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_register_pass_txt_1, 1);
        sViewsWithIds.put(R.id.tv_register_pass_txt_2, 2);
        sViewsWithIds.put(R.id.et_register_pass_country_txt, 3);
        sViewsWithIds.put(R.id.et_register_pass_country, 4);
        sViewsWithIds.put(R.id.iv_register_pass_edit_right, 5);
        sViewsWithIds.put(R.id.et_register_pass_account, 6);
        sViewsWithIds.put(R.id.iv_register_pass_account_close, 7);
        sViewsWithIds.put(R.id.et_register_pass, 8);
        sViewsWithIds.put(R.id.iv_register_pass_eye, 9);
        sViewsWithIds.put(R.id.cb_register_rule, 10);
        sViewsWithIds.put(R.id.tv_register_rule, 11);
        sViewsWithIds.put(R.id.btn_register_pass, 12);
        sViewsWithIds.put(R.id.tv_register_with_sms, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * The 14 slots are the 13 mapped views plus the root ConstraintLayout at index 0.
     */
    public RegisterFragWithPassBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast depends on the view type behind that id in the layout; a mismatch fails here with
     * ClassCastException. The 0 passed as local field count matches onFieldChange, which never
     * reports a change.
     */
    private RegisterFragWithPassBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[12]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            );
        // Index 0 always holds the root view that mapBindings was given.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings read on the root, so only the binding tag set next
        // remains.
        this.rootLayout.setTag(null);
        // Tags the root with this binding so the binding can later be found again from the view.
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags with 1 and schedules the first,
        // empty, executeBindings pass.
        invalidateAll();
    }

    /**
     * The single bit 0x1 is the only flag, since there are no variables to track separately.
     */
    @Override
    public void invalidateAll() {
        // The lock keeps this write and the clear in executeBindings from overlapping.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Stays true from invalidateAll until executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout declares no variables, so this accepts any id and value and stores nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No observable fields are registered (local field count 0), so there is never a change to
     * report.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * With no variables to push into views, a rebind only resets the flags, which makes
     * hasPendingBindings false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

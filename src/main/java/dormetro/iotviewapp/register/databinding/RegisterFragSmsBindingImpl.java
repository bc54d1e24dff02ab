/*
 * Wraps an inflated register_frag_sms root. mapBindings fills a nine-slot array from the view
 * tree, placing each view with an id at the index sViewsWithIds gives it, with the root
 * LinearLayout in slot 0. The constructor then picks the slots out of order to match the base
 * class's parameter list, and finally marks the binding dirty so one binding pass is requested.
 */
package dormetro.iotviewapp.register.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.register.R;

/**
 * Binds register_frag_sms. It has no variables, so binding work is only dirty-flag bookkeeping.
 */
public class RegisterFragSmsBindingImpl extends RegisterFragSmsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The numbers are slot indexes, not positions in the base constructor; for example
        // subtitle_text sits in slot 1 but is the seventh argument passed up.
        sViewsWithIds.put(R.id.subtitle_text, 1);
        sViewsWithIds.put(R.id.country_edit, 2);
        sViewsWithIds.put(R.id.account_edit, 3);
        sViewsWithIds.put(R.id.close_icon, 4);
        sViewsWithIds.put(R.id.rule_check_box, 5);
        sViewsWithIds.put(R.id.rule_text, 6);
        sViewsWithIds.put(R.id.submit_button, 7);
        sViewsWithIds.put(R.id.with_pass_text, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public RegisterFragSmsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root plus the eight views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private RegisterFragSmsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Traced: accountEdit comes from slot 3 and closeIcon from slot 4, while countryEdit comes
        // from slot 2. Swapping two of these indexes would hand views to the wrong fields, or
        // throw ClassCastException where the types differ.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[8]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that DataBinderMapperImpl checked, so a second getDataBinder call
        // on this root throws "view must have a tag"; setRootTag then links this binding to the
        // root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after the mDirtyFlags initializer, so the flags hold 1 until executeBindings clears
        // them.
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

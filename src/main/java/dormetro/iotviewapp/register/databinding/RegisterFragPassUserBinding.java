/*
 * Holds the two password fields and the submit button of the new user's password page as public
 * final fields. RegisterFragPassUserBindingImpl finds these views in the inflated layout and
 * passes them in once, through the protected constructor.
 */
package dormetro.iotviewapp.register.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the new user's password (layout register_frag_pass_user).
 */
public abstract class RegisterFragPassUserBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.EditText firstPasswordEdit;
    @NonNull
    public final android.widget.EditText secondPasswordEdit;
    @NonNull
    public final android.widget.Button submitButton;

    /**
     * The arguments follow the order of the fields, not the slot numbers the subclass found them
     * in; the subclass passes 0 local fields.
     */
    protected RegisterFragPassUserBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.EditText firstPasswordEdit
        , android.widget.EditText secondPasswordEdit
        , android.widget.Button submitButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstPasswordEdit = firstPasswordEdit;
        this.secondPasswordEdit = secondPasswordEdit;
        this.submitButton = submitButton;
    }
}

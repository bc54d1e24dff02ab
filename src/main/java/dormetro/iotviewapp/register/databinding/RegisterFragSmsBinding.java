/*
 * Holds the eight views of the verify code page's first step as public final fields: account and
 * country entry, the rules checkbox with its text, submit, and the switch to password login.
 * RegisterFragSmsBindingImpl finds each view in the inflated layout and passes it in once, through
 * the protected constructor.
 */
package dormetro.iotviewapp.register.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the login or registration by verify code, first step (account and country) (layout register_frag_sms).
 */
public abstract class RegisterFragSmsBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.EditText accountEdit;
    @NonNull
    public final android.widget.ImageView closeIcon;
    /**
     * A TextView even though it is named an edit, and it is final; RegisterAct hands the chosen
     * country to the fragment through updateCountry, not through this binding.
     */
    @NonNull
    public final android.widget.TextView countryEdit;
    @NonNull
    public final android.widget.CheckBox ruleCheckBox;
    @NonNull
    public final android.widget.TextView ruleText;
    @NonNull
    public final android.widget.Button submitButton;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.TextView withPassText;

    /**
     * Parameters follow the field order, which differs from the slot order in the subclass; each
     * argument must be matched by its type and name, not by its position in the layout.
     */
    protected RegisterFragSmsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.EditText accountEdit
        , android.widget.ImageView closeIcon
        , android.widget.TextView countryEdit
        , android.widget.CheckBox ruleCheckBox
        , android.widget.TextView ruleText
        , android.widget.Button submitButton
        , android.widget.TextView subtitleText
        , android.widget.TextView withPassText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountEdit = accountEdit;
        this.closeIcon = closeIcon;
        this.countryEdit = countryEdit;
        this.ruleCheckBox = ruleCheckBox;
        this.ruleText = ruleText;
        this.submitButton = submitButton;
        this.subtitleText = subtitleText;
        this.withPassText = withPassText;
    }
}

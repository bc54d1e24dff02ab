/*
 * Holds typed references to the views of the register-with-password layout so callers reach them
 * without looking up ids. The thirteen views are public final non-null fields set once in the
 * protected constructor. A generated subclass finds them in the inflated tree and passes them in,
 * along with the binding component, the root view and the count of observed local fields. There
 * are no layout variables and no binding logic, so the fields are read straight after
 * construction.
 */
package dormetro.iotviewapp.register.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract so that only the subclass, which knows where each view sits in the inflated tree, can
 * build it.
 */
public abstract class RegisterFragWithPassBinding extends ViewDataBinding {
    @NonNull
    public final Button btnRegisterPass;
    @NonNull
    public final CheckBox cbRegisterRule;
    @NonNull
    public final EditText etRegisterPass;
    @NonNull
    public final EditText etRegisterPassAccount;
    @NonNull
    public final EditText etRegisterPassCountry;
    @NonNull
    public final EditText etRegisterPassCountryTxt;
    @NonNull
    public final AppCompatImageView ivRegisterPassAccountClose;
    @NonNull
    public final AppCompatImageView ivRegisterPassEditRight;
    @NonNull
    public final AppCompatImageView ivRegisterPassEye;
    @NonNull
    public final TextView tvRegisterPassTxt1;
    @NonNull
    public final TextView tvRegisterPassTxt2;
    @NonNull
    public final TextView tvRegisterRule;
    @NonNull
    public final TextView tvRegisterWithSms;
    /**
     * Each view argument lands in the field of the same name. The subclass must pass them in this
     * exact parameter order, because several share a type and a swap would still compile.
     */
    protected RegisterFragWithPassBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Button btnRegisterPass, CheckBox cbRegisterRule,
        EditText etRegisterPass, EditText etRegisterPassAccount, EditText etRegisterPassCountry,
        EditText etRegisterPassCountryTxt, AppCompatImageView ivRegisterPassAccountClose,
        AppCompatImageView ivRegisterPassEditRight, AppCompatImageView ivRegisterPassEye,
        TextView tvRegisterPassTxt1, TextView tvRegisterPassTxt2, TextView tvRegisterRule,
        TextView tvRegisterWithSms) {
        // The base class stores the component, root and local field count before the view fields
        // are filled.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnRegisterPass = btnRegisterPass;
        this.cbRegisterRule = cbRegisterRule;
        this.etRegisterPass = etRegisterPass;
        this.etRegisterPassAccount = etRegisterPassAccount;
        this.etRegisterPassCountry = etRegisterPassCountry;
        this.etRegisterPassCountryTxt = etRegisterPassCountryTxt;
        this.ivRegisterPassAccountClose = ivRegisterPassAccountClose;
        this.ivRegisterPassEditRight = ivRegisterPassEditRight;
        this.ivRegisterPassEye = ivRegisterPassEye;
        this.tvRegisterPassTxt1 = tvRegisterPassTxt1;
        this.tvRegisterPassTxt2 = tvRegisterPassTxt2;
        this.tvRegisterRule = tvRegisterRule;
        this.tvRegisterWithSms = tvRegisterWithSms;
    }

}

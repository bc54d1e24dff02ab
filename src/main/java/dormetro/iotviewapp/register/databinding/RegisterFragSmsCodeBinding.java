/*
 * Holds the verify code page's views as public final fields: the code input, title, description,
 * resend text and submit button. RegisterFragSmsCodeBindingImpl finds these views in the inflated
 * layout and passes them in once, through the protected constructor.
 */
package dormetro.iotviewapp.register.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the verify code entry (layout register_frag_sms_code).
 */
public abstract class RegisterFragSmsCodeBinding extends ViewDataBinding {
    /**
     * A ViewVerifyCode from the libp.camera module, not a platform widget, so the layout must use
     * that class for R.id.code_input.
     */
    @NonNull
    public final libp.camera.ui.verify.ViewVerifyCode codeInput;
    @NonNull
    public final android.widget.TextView descriptionText;
    @NonNull
    public final android.widget.TextView resendText;
    @NonNull
    public final android.widget.Button submitButton;
    @NonNull
    public final android.widget.TextView titleText;

    /**
     * The subclass passes 0 local fields and supplies the views in field order.
     */
    protected RegisterFragSmsCodeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , libp.camera.ui.verify.ViewVerifyCode codeInput
        , android.widget.TextView descriptionText
        , android.widget.TextView resendText
        , android.widget.Button submitButton
        , android.widget.TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.codeInput = codeInput;
        this.descriptionText = descriptionText;
        this.resendText = resendText;
        this.submitButton = submitButton;
        this.titleText = titleText;
    }
}

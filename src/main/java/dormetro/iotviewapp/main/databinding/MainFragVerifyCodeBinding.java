/*
 * Gives public final access to three TextViews and one ViewVerifyCode of a single layout; a
 * subclass passes the view instances once through the constructor and they are never reassigned.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout main_frag_verify_code.
 */
public abstract class MainFragVerifyCodeBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvVerifyCodeDes;
    @NonNull
    public final android.widget.TextView tvVerifyCodeResend;
    @NonNull
    public final android.widget.TextView tvVerifyCodeTitle;
    @NonNull
    public final libp.camera.ui.verify.ViewVerifyCode vfVerifyCode;

    /**
     * Arguments follow the order the fields are declared; the Impl supplies slots 2, 4, 1 and 3,
     * so tvVerifyCodeResend comes from slot 4.
     */
    protected MainFragVerifyCodeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView tvVerifyCodeDes
        , android.widget.TextView tvVerifyCodeResend
        , android.widget.TextView tvVerifyCodeTitle
        , libp.camera.ui.verify.ViewVerifyCode vfVerifyCode) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvVerifyCodeDes = tvVerifyCodeDes;
        this.tvVerifyCodeResend = tvVerifyCodeResend;
        this.tvVerifyCodeTitle = tvVerifyCodeTitle;
        this.vfVerifyCode = vfVerifyCode;
    }
}

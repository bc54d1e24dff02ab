/*
 * Exposes the views of master_frag_pass_user as public final fields: a Button, two EditTexts and a
 * TextView. The constructor forwards the root and the local field count to ViewDataBinding before
 * storing the views. MasterFragPassUserBindingImpl passes them in parameter order, so
 * etPassUserAgain arrives before etPassUserNew even though it has the higher slot.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_frag_pass_user.
 */
public abstract class MasterFragPassUserBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button btnPassUserConfirm;
    @NonNull
    public final android.widget.EditText etPassUserAgain;
    @NonNull
    public final android.widget.EditText etPassUserNew;
    @NonNull
    public final android.widget.TextView tvPassUserTitle;

    protected MasterFragPassUserBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnPassUserConfirm
        , android.widget.EditText etPassUserAgain
        , android.widget.EditText etPassUserNew
        , android.widget.TextView tvPassUserTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnPassUserConfirm = btnPassUserConfirm;
        this.etPassUserAgain = etPassUserAgain;
        this.etPassUserNew = etPassUserNew;
        this.tvPassUserTitle = tvPassUserTitle;
    }
}

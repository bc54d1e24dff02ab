/*
 * Holds the three text views of master_dialog_app_up as public final fields, each set once by the
 * constructor. The parameters come in field-name order, so callers pass views by name, not by
 * layout position.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_dialog_app_up.
 */
public abstract class MasterDialogAppUpBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView cancelButton;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView updateButton;

    protected MasterDialogAppUpBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView cancelButton
        , android.widget.TextView titleText
        , android.widget.TextView updateButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.titleText = titleText;
        this.updateButton = updateButton;
    }
}

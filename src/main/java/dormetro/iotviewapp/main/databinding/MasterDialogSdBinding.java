/*
 * Exposes the two text views of the Sd dialog, cancel and format, as fields the mapping subclass
 * assigns once.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_dialog_sd.
 */
public abstract class MasterDialogSdBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvDialogSdCancel;
    @NonNull
    public final android.widget.TextView tvDialogSdFormat;

    /**
     * Cancel comes before format here, the reverse of their layout slots.
     */
    protected MasterDialogSdBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView tvDialogSdCancel
        , android.widget.TextView tvDialogSdFormat) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvDialogSdCancel = tvDialogSdCancel;
        this.tvDialogSdFormat = tvDialogSdFormat;
    }
}

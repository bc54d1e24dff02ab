/*
 * Holds typed references to the input dialog's title, text field and two buttons. They are set
 * once from the views the generated subclass finds in the inflated layout.
 */
package talteto.iotview.com.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the input dialog (layout com_dialog_input).
 */
public abstract class ComDialogInputBinding extends ViewDataBinding {
    public final android.widget.Button btnCancel;
    public final android.widget.Button btnConfirm;
    public final android.widget.EditText etInput;
    public final android.widget.TextView tvTitle;
    /**
     * The subclass passes 0 as the local field count, because nothing in this layout is observed.
     * The views reach the fields exactly as they were cast there.
     */
    protected ComDialogInputBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnCancel
        , android.widget.Button btnConfirm
        , android.widget.EditText etInput
        , android.widget.TextView tvTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.etInput = etInput;
        this.tvTitle = tvTitle;
    }
}

/*
 * Holds typed references to the confirm dialog's title, message and two buttons. The generated
 * subclass finds them in the inflated layout and passes them in, while ViewDataBinding keeps the
 * root.
 */
package talteto.iotview.com.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the confirm dialog (layout com_dialog_confirm).
 */
public abstract class ComDialogConfirmBinding extends ViewDataBinding {
    public final android.widget.Button btnCancel;
    public final android.widget.Button btnConfirm;
    public final android.widget.TextView tvMessage;
    public final android.widget.TextView tvTitle;
    /**
     * The parameter order differs from the slot order in the subclass (btnCancel is slot 3,
     * tvTitle slot 1), so each cast slot is matched here by position.
     */
    protected ComDialogConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnCancel
        , android.widget.Button btnConfirm
        , android.widget.TextView tvMessage
        , android.widget.TextView tvTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.tvMessage = tvMessage;
        this.tvTitle = tvTitle;
    }
}

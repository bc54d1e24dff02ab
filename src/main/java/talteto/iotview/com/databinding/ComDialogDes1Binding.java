/*
 * Holds typed references to the two-button dialog's title, message, primary and secondary buttons.
 * The generated subclass finds these in the inflated layout and passes them in once.
 */
package talteto.iotview.com.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the two-button dialog (layout com_dialog_des1).
 */
public abstract class ComDialogDes1Binding extends ViewDataBinding {
    public final android.widget.Button btnPrimary;
    public final android.widget.Button btnSecondary;
    public final android.widget.TextView tvMessage;
    public final android.widget.TextView tvTitle;
    /**
     * Each field is final and assigned only here. ViewDataBinding receives the root and the count
     * of observed fields, which the subclass passes as 0.
     */
    protected ComDialogDes1Binding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnPrimary
        , android.widget.Button btnSecondary
        , android.widget.TextView tvMessage
        , android.widget.TextView tvTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnPrimary = btnPrimary;
        this.btnSecondary = btnSecondary;
        this.tvMessage = tvMessage;
        this.tvTitle = tvTitle;
    }
}

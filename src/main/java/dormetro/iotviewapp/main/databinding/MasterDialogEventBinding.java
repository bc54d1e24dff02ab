/*
 * Holds direct, non-null references to the three views of the event dialog layout: a list and two
 * text views. The mapping subclass fills them once through the constructor, and they never change
 * afterwards.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_dialog_event.
 */
public abstract class MasterDialogEventBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvDialogEvent;
    @NonNull
    public final android.widget.TextView tvDialogEventCancel;
    @NonNull
    public final android.widget.TextView tvDialogEventConfirm;

    /**
     * Parameters run in field-name order rather than layout order, so a subclass must cast each
     * mapped slot into the matching position.
     */
    protected MasterDialogEventBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView rvDialogEvent
        , android.widget.TextView tvDialogEventCancel
        , android.widget.TextView tvDialogEventConfirm) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvDialogEvent = rvDialogEvent;
        this.tvDialogEventCancel = tvDialogEventCancel;
        this.tvDialogEventConfirm = tvDialogEventConfirm;
    }
}

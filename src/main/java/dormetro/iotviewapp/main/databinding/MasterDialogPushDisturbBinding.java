/*
 * Provides the push disturb dialog's title, list and cancel text view as fields that the mapping
 * subclass assigns once in the constructor.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_dialog_push_disturb.
 */
public abstract class MasterDialogPushDisturbBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvPushDisturb;
    @NonNull
    public final android.widget.TextView tvPushDisturbCancel;
    @NonNull
    public final android.widget.TextView tvPushDisturbTitle;

    /**
     * Arguments come in field-name order: list, cancel, title.
     */
    protected MasterDialogPushDisturbBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView rvPushDisturb
        , android.widget.TextView tvPushDisturbCancel
        , android.widget.TextView tvPushDisturbTitle) {
        // The superclass keeps the root and the binding component, and the field count tells it
        // how many observable fields it tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.rvPushDisturb = rvPushDisturb;
        this.tvPushDisturbCancel = tvPushDisturbCancel;
        this.tvPushDisturbTitle = tvPushDisturbTitle;
    }
}

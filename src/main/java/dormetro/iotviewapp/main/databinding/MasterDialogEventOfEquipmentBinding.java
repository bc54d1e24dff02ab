/*
 * Exposes the event-of-equipment dialog's list and its cancel and confirm text views as non-null
 * fields. The mapping subclass sets them once, and they are never reassigned.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_dialog_event_of_equipment.
 */
public abstract class MasterDialogEventOfEquipmentBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvDialogEventEquipment;
    @NonNull
    public final android.widget.TextView tvDialogEventEquipmentCancel;
    @NonNull
    public final android.widget.TextView tvDialogEventEquipmentConfirm;

    /**
     * The local field count goes to ViewDataBinding unchanged, and the subclass passes 0 because
     * it observes nothing. Parameters are in field-name order, not layout order.
     */
    protected MasterDialogEventOfEquipmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView rvDialogEventEquipment
        , android.widget.TextView tvDialogEventEquipmentCancel
        , android.widget.TextView tvDialogEventEquipmentConfirm) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvDialogEventEquipment = rvDialogEventEquipment;
        this.tvDialogEventEquipmentCancel = tvDialogEventEquipmentCancel;
        this.tvDialogEventEquipmentConfirm = tvDialogEventEquipmentConfirm;
    }
}

/*
 * Holds the two views of the item layout, an ImageView and a TextView, in public final fields that
 * a concrete subclass fills once through the constructor, in that argument order.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_recycle_event_equipment.
 */
public abstract class MasterRecycleEventEquipmentBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivRvEventEquipmentCheck;
    @NonNull
    public final android.widget.TextView tvRvEventEquipment;

    protected MasterRecycleEventEquipmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivRvEventEquipmentCheck
        , android.widget.TextView tvRvEventEquipment) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivRvEventEquipmentCheck = ivRvEventEquipmentCheck;
        this.tvRvEventEquipment = tvRvEventEquipment;
    }
}

/*
 * Holds the single RecyclerView of master_frag_equipment_part as a public final field. The
 * constructor sets it once, and MasterFragEquipmentPartBindingImpl finds the view and passes it
 * up.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_frag_equipment_part.
 */
public abstract class MasterFragEquipmentPartBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recycler;

    protected MasterFragEquipmentPartBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView recycler) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recycler = recycler;
    }
}

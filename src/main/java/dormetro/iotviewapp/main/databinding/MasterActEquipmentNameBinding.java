/*
 * Holds final references to the four views of the equipment-name screen: a confirm TextView, a
 * length TextView, an EditText and a Toolbar. A subclass resolves these views from the inflated
 * layout and passes them in. The constructor first forwards the binding component, root and local
 * field count to ViewDataBinding, then stores each view once.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_act_equipment_name.
 */
public abstract class MasterActEquipmentNameBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView confirmButton;
    @NonNull
    public final android.widget.TextView lengthText;
    @NonNull
    public final android.widget.EditText nameInput;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    protected MasterActEquipmentNameBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView confirmButton
        , android.widget.TextView lengthText
        , android.widget.EditText nameInput
        , androidx.appcompat.widget.Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.lengthText = lengthText;
        this.nameInput = nameInput;
        this.toolbar = toolbar;
    }
}

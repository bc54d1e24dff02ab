/*
 * Holds the four text buttons of master_dialog_equipment_menu, plus firstPoint as a plain View, in
 * public final fields set once by the constructor.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_dialog_equipment_menu.
 */
public abstract class MasterDialogEquipmentMenuBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView cancelButton;
    @NonNull
    public final android.widget.TextView firstButton;
    @NonNull
    public final android.view.View firstPoint;
    @NonNull
    public final android.widget.TextView optionalButton;
    @NonNull
    public final android.widget.TextView secondButton;

    /**
     * Parameters follow field-name order (cancel, first, firstPoint, optional, second) rather than
     * layout order. The slot each one receives is chosen by the implementation's cast list, not by
     * position here.
     */
    protected MasterDialogEquipmentMenuBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView cancelButton
        , android.widget.TextView firstButton
        , android.view.View firstPoint
        , android.widget.TextView optionalButton
        , android.widget.TextView secondButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.firstButton = firstButton;
        this.firstPoint = firstPoint;
        this.optionalButton = optionalButton;
        this.secondButton = secondButton;
    }
}

/*
 * Holds the two action text views and the three ViewWheelDate pickers of master_dialog_date as
 * public final fields, each assigned once in the constructor.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_dialog_date.
 */
public abstract class MasterDialogDateBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView cancelButton;
    @NonNull
    public final android.widget.TextView confirmButton;
    @NonNull
    public final libp.camera.ui.wheel.ViewWheelDate dayPicker;
    @NonNull
    public final libp.camera.ui.wheel.ViewWheelDate monthPicker;
    @NonNull
    public final libp.camera.ui.wheel.ViewWheelDate yearPicker;

    /**
     * Parameters run in field-name order (cancel, confirm, day, month, year), which differs from
     * the layout order the implementation's slot table uses. Each view must go to its named
     * parameter, because swapping the three same-typed pickers would still compile.
     */
    protected MasterDialogDateBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView cancelButton
        , android.widget.TextView confirmButton
        , libp.camera.ui.wheel.ViewWheelDate dayPicker
        , libp.camera.ui.wheel.ViewWheelDate monthPicker
        , libp.camera.ui.wheel.ViewWheelDate yearPicker) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.dayPicker = dayPicker;
        this.monthPicker = monthPicker;
        this.yearPicker = yearPicker;
    }
}

/*
 * Holds the country dialog's close button and indexable list as public final fields.
 * RegisterDialogCountryBindingImpl finds these views in the inflated layout and passes them in
 * once, through the protected constructor.
 */
package dormetro.iotviewapp.register.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the country dialog (layout register_dialog_country).
 */
public abstract class RegisterDialogCountryBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView closeButton;
    @NonNull
    public final libp.camera.ui.country.IndexableLayout countryList;

    /**
     * The subclass passes 0 as _localFieldCount because this binding observes no fields.
     */
    protected RegisterDialogCountryBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView closeButton
        , libp.camera.ui.country.IndexableLayout countryList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.countryList = countryList;
    }
}

/*
 * Abstract binding base that holds a Button, an ImageView and a TextView as final fields set once
 * by its protected constructor. Subclasses have to pass the views in the parameter order
 * tipsButton, closeIcon, noText.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class MasterDialogAdsTipsBinding extends ViewDataBinding {
    public final android.widget.Button tipsButton;
    public final ImageView closeIcon;
    public final TextView noText;
    protected MasterDialogAdsTipsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button tipsButton
        , ImageView closeIcon
        , TextView noText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tipsButton = tipsButton;
        this.closeIcon = closeIcon;
        this.noText = noText;
    }
}

/*
 * Abstract binding base that holds three final view references, a CardView, a Toolbar and a
 * TextView, each set once by its protected constructor. The constructor forwards the binding
 * component, root and local field count to ViewDataBinding unchanged.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class MasterActUnregisterBinding extends ViewDataBinding {
    public final androidx.cardview.widget.CardView cardView;
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final TextView tabUnregister;
    protected MasterActUnregisterBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.cardview.widget.CardView cardView
        , androidx.appcompat.widget.Toolbar toolbar
        , TextView tabUnregister
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.toolbar = toolbar;
        this.tabUnregister = tabUnregister;
    }
}

/*
 * Abstract binding base that holds three final view references, a CardView, a Toolbar and a
 * TextView named barTitle, each set once by its protected constructor. The constructor passes its
 * bookkeeping arguments straight through to ViewDataBinding.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class MasterActUserPassBinding extends ViewDataBinding {
    public final androidx.cardview.widget.CardView cardView;
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final TextView barTitle;
    protected MasterActUserPassBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.cardview.widget.CardView cardView
        , androidx.appcompat.widget.Toolbar toolbar
        , TextView barTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.toolbar = toolbar;
        this.barTitle = barTitle;
    }
}

/*
 * Holds final references to four views of the event screen: a libp.camera.ui.ViewRecycler, a
 * Toolbar, a TextView and a plain View. The constructor forwards the binding component, root and
 * local field count to ViewDataBinding before storing them. A subclass supplies the resolved
 * views.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_act_event_view.
 */
public abstract class MasterActEventViewBinding extends ViewDataBinding {
    @NonNull
    public final libp.camera.ui.ViewRecycler recycler;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.TextView labelText;
    @NonNull
    public final android.view.View vRvEventTopMask;

    protected MasterActEventViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , libp.camera.ui.ViewRecycler recycler
        , androidx.appcompat.widget.Toolbar toolbar
        , android.widget.TextView labelText
        , android.view.View vRvEventTopMask) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recycler = recycler;
        this.toolbar = toolbar;
        this.labelText = labelText;
        this.vRvEventTopMask = vRvEventTopMask;
    }
}

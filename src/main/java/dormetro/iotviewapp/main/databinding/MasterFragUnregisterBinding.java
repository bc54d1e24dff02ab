/*
 * Exposes the views of master_frag_unregister as public final fields: a Button, a CheckBox and two
 * TextViews. The constructor forwards the root and the local field count to ViewDataBinding, then
 * stores each view. MasterFragUnregisterBindingImpl supplies them in this parameter order, which
 * runs from slot 4 down to slot 1.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_frag_unregister.
 */
public abstract class MasterFragUnregisterBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button btnUnregisterNext;
    @NonNull
    public final android.widget.CheckBox cbUnregisterAgree;
    @NonNull
    public final android.widget.TextView tvUnregisterDes;
    @NonNull
    public final android.widget.TextView tvUnregisterTitle;

    protected MasterFragUnregisterBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnUnregisterNext
        , android.widget.CheckBox cbUnregisterAgree
        , android.widget.TextView tvUnregisterDes
        , android.widget.TextView tvUnregisterTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnUnregisterNext = btnUnregisterNext;
        this.cbUnregisterAgree = cbUnregisterAgree;
        this.tvUnregisterDes = tvUnregisterDes;
        this.tvUnregisterTitle = tvUnregisterTitle;
    }
}

/*
 * Exposes the views of master_frag_my as public final fields: an ImageView, a RecyclerView, two
 * TextViews and a plain View. The constructor forwards the root and the local field count to
 * ViewDataBinding, then stores each view. The views arrive in alphabetical field order rather than
 * in the slot order that MasterFragMyBindingImpl assigns.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_frag_my.
 */
public abstract class MasterFragMyBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivMyHead;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvMy;
    @NonNull
    public final android.widget.TextView tvMyAccount;
    @NonNull
    public final android.widget.TextView tvMyLogout;
    @NonNull
    public final android.view.View vMyBar;

    protected MasterFragMyBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivMyHead
        , androidx.recyclerview.widget.RecyclerView rvMy
        , android.widget.TextView tvMyAccount
        , android.widget.TextView tvMyLogout
        , android.view.View vMyBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivMyHead = ivMyHead;
        this.rvMy = rvMy;
        this.tvMyAccount = tvMyAccount;
        this.tvMyLogout = tvMyLogout;
        this.vMyBar = vMyBar;
    }
}

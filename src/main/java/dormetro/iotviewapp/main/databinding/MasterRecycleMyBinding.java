/*
 * Holds the ImageView and TextView of the item layout in public final fields, set once by the
 * constructor from views that a concrete subclass has found and passed in that order.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_recycle_my.
 */
public abstract class MasterRecycleMyBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivRvMy;
    @NonNull
    public final android.widget.TextView tvRvMy;

    protected MasterRecycleMyBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivRvMy
        , android.widget.TextView tvRvMy) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivRvMy = ivRvMy;
        this.tvRvMy = tvRvMy;
    }
}

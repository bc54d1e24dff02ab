/*
 * Holds four views of layout bind_frag_frist, among them the RecyclerView, as public final fields
 * each set once by BindFragFristBindingImpl's constructor.
 */
package dormetro.iotviewapp.binddev.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the first bind step (layout bind_frag_frist).
 */
public abstract class BindFragFristBinding extends ViewDataBinding {
    public final android.widget.ImageView ivBack;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final android.widget.LinearLayout toolbar;
    public final android.widget.TextView tvTitle;
    /**
     * Parameters arrive in field name order; recyclerView comes second here though its slot is 4.
     */
    protected BindFragFristBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivBack
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , android.widget.LinearLayout toolbar
        , android.widget.TextView tvTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.tvTitle = tvTitle;
    }
}

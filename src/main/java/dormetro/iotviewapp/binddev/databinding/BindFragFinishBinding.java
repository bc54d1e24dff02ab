/*
 * Holds three views of layout bind_frag_finish, the custom ViewBindProgress among them, as public
 * final fields set once from BindFragFinishBindingImpl.
 */
package dormetro.iotviewapp.binddev.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the bind result steps, Wi-Fi and 4G (layout bind_frag_finish).
 */
public abstract class BindFragFinishBinding extends ViewDataBinding {
    public final android.widget.ImageView ivBack;
    public final dormetro.iotviewapp.binddev.ui.ViewBindProgress progressView;
    public final android.widget.LinearLayout toolbar;
    /**
     * Parameters come in field name order: ivBack from slot 2, progressView from slot 3, toolbar
     * from slot 1.
     */
    protected BindFragFinishBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivBack
        , dormetro.iotviewapp.binddev.ui.ViewBindProgress progressView
        , android.widget.LinearLayout toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.progressView = progressView;
        this.toolbar = toolbar;
    }
}

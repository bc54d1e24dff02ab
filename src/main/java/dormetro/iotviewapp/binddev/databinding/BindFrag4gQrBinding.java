/*
 * Holds the five named views of layout bind_frag_4g_qr as public final fields, set once by
 * BindFrag4gQrBindingImpl, which passes 0 as the local field count.
 */
package dormetro.iotviewapp.binddev.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the 4G camera's NID step (layout bind_frag_4g_qr).
 */
public abstract class BindFrag4gQrBinding extends ViewDataBinding {
    public final android.widget.Button btnNext;
    public final android.widget.EditText etNid;
    public final android.widget.ImageView ivBack;
    public final android.widget.FrameLayout scanContainer;
    public final android.widget.LinearLayout toolbar;
    /**
     * Parameters come in field name order, not slot order; btnNext is first here but is read from
     * slot 5.
     */
    protected BindFrag4gQrBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnNext
        , android.widget.EditText etNid
        , android.widget.ImageView ivBack
        , android.widget.FrameLayout scanContainer
        , android.widget.LinearLayout toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnNext = btnNext;
        this.etNid = etNid;
        this.ivBack = ivBack;
        this.scanContainer = scanContainer;
        this.toolbar = toolbar;
    }
}

/*
 * Holds four views of layout bind_frag_qr_img, the ImageView ivQr among them, as public final
 * fields set once by BindFragQrImgBindingImpl.
 */
package dormetro.iotviewapp.binddev.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the bind QR code step (layout bind_frag_qr_img).
 */
public abstract class BindFragQrImgBinding extends ViewDataBinding {
    public final android.widget.Button btnNext;
    public final android.widget.ImageView ivBack;
    public final android.widget.ImageView ivQr;
    public final android.widget.LinearLayout toolbar;
    /**
     * Two ImageView parameters sit side by side: ivBack takes slot 2 and ivQr slot 3, so swapped
     * casts would raise no error when the binding is built.
     */
    protected BindFragQrImgBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnNext
        , android.widget.ImageView ivBack
        , android.widget.ImageView ivQr
        , android.widget.LinearLayout toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnNext = btnNext;
        this.ivBack = ivBack;
        this.ivQr = ivQr;
        this.toolbar = toolbar;
    }
}

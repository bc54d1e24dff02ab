/*
 * Holds thirteen views of layout bind_frag_connect_ap as public final fields, each set once by the
 * constructor from the array that BindFragConnectApBindingImpl maps. Unlike the other step
 * layouts, the root itself has an id here, so it is exposed as rootLayout instead of being kept in
 * a private field.
 */
package dormetro.iotviewapp.binddev.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the access point step (layout bind_frag_connect_ap).
 */
public abstract class BindFragConnectApBinding extends ViewDataBinding {
    /**
     * Typed as a plain View, so no widget-specific methods are available without a cast; it comes
     * from slot 9.
     */
    public final android.view.View blurCover;
    public final android.widget.FrameLayout blurSource;
    public final android.widget.Button btnAlbum;
    public final android.widget.ImageView btnBack;
    public final android.widget.Button btnCancel;
    public final android.widget.Button btnQrImg;
    public final android.widget.ProgressBar loadingView;
    /**
     * The inflated root itself, slot 0; BindFragConnectApBindingImpl clears its tag once the
     * binding is built.
     */
    public final android.widget.FrameLayout rootLayout;
    public final android.widget.FrameLayout scanContainer;
    public final android.widget.LinearLayout topBar;
    public final android.widget.TextView tvConnectApBlurMask;
    public final android.widget.TextView tvLight;
    public final android.widget.TextView tvQrImg;
    /**
     * Parameters follow field name order, so the casts that fill them must line up one to one; the
     * second argument, for example, is blurSource from slot 1, not the view in slot 2.
     */
    protected BindFragConnectApBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View blurCover
        , android.widget.FrameLayout blurSource
        , android.widget.Button btnAlbum
        , android.widget.ImageView btnBack
        , android.widget.Button btnCancel
        , android.widget.Button btnQrImg
        , android.widget.ProgressBar loadingView
        , android.widget.FrameLayout rootLayout
        , android.widget.FrameLayout scanContainer
        , android.widget.LinearLayout topBar
        , android.widget.TextView tvConnectApBlurMask
        , android.widget.TextView tvLight
        , android.widget.TextView tvQrImg
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.blurCover = blurCover;
        this.blurSource = blurSource;
        this.btnAlbum = btnAlbum;
        this.btnBack = btnBack;
        this.btnCancel = btnCancel;
        this.btnQrImg = btnQrImg;
        this.loadingView = loadingView;
        this.rootLayout = rootLayout;
        this.scanContainer = scanContainer;
        this.topBar = topBar;
        this.tvConnectApBlurMask = tvConnectApBlurMask;
        this.tvLight = tvLight;
        this.tvQrImg = tvQrImg;
    }
}

/*
 * Holds typed references to the four views of the web page screen. The generated subclass finds
 * them in the inflated layout and passes them in, while ViewDataBinding keeps the root and the
 * local field count.
 */
package talteto.iotview.com.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the web page screen (layout com_act_web).
 */
public abstract class ComActWebBinding extends ViewDataBinding {
    public final android.widget.ProgressBar progressBar;
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final android.widget.TextView tvRight;
    public final android.webkit.WebView webView;
    /**
     * The fields are final, so each view stays fixed for the life of the binding.
     */
    protected ComActWebBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ProgressBar progressBar
        , androidx.appcompat.widget.Toolbar toolbar
        , android.widget.TextView tvRight
        , android.webkit.WebView webView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.tvRight = tvRight;
        this.webView = webView;
    }
}

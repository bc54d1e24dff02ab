/*
 * Holds public final references to a Toolbar and a TextView of one layout; a subclass passes both
 * once through the constructor, toolbar first, and they are not reassigned afterwards.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_act_about_ver.
 */
public abstract class MasterActAboutVerBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.TextView tvVersion;

    protected MasterActAboutVerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.Toolbar toolbar
        , android.widget.TextView tvVersion) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.tvVersion = tvVersion;
    }
}

/*
 * Keeps public final references to a FrameLayout and a material TabLayout of one layout, passed
 * once by a subclass constructor in that order and never reassigned. Because the first is typed as
 * FrameLayout, a ViewGroup, callers can add child views to it directly.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_act.
 */
public abstract class MasterActBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.FrameLayout rlMasterContent;
    @NonNull
    public final com.google.android.material.tabs.TabLayout tabLayout;

    protected MasterActBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout rlMasterContent
        , com.google.android.material.tabs.TabLayout tabLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rlMasterContent = rlMasterContent;
        this.tabLayout = tabLayout;
    }
}

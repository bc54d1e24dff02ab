/*
 * Exposes the views of master_frag_event as public final fields: an ImageView, four TextViews, two
 * plain Views and a ViewPager. The constructor hands the root and the local field count to
 * ViewDataBinding, then stores each view. MasterFragEventBindingImpl supplies the views in
 * parameter order, which follows the field names rather than their slots in the layout.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_frag_event.
 */
public abstract class MasterFragEventBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivEventEquipment;
    @NonNull
    public final android.widget.TextView tvEventDate;
    @NonNull
    public final android.widget.TextView tvEventTabAll;
    @NonNull
    public final android.widget.TextView tvEventTabCall;
    @NonNull
    public final android.widget.TextView tvEventTabMotion;
    @NonNull
    public final android.view.View vEventBar;
    @NonNull
    public final android.view.View vEventTabIndicator;
    @NonNull
    public final androidx.viewpager.widget.ViewPager vpEvent;

    /**
     * Arguments are matched by position, so the Impl must pass each cast slot in exactly this
     * order. vEventBar, for example, comes sixth here but is read from slot 1.
     */
    protected MasterFragEventBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivEventEquipment
        , android.widget.TextView tvEventDate
        , android.widget.TextView tvEventTabAll
        , android.widget.TextView tvEventTabCall
        , android.widget.TextView tvEventTabMotion
        , android.view.View vEventBar
        , android.view.View vEventTabIndicator
        , androidx.viewpager.widget.ViewPager vpEvent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivEventEquipment = ivEventEquipment;
        this.tvEventDate = tvEventDate;
        this.tvEventTabAll = tvEventTabAll;
        this.tvEventTabCall = tvEventTabCall;
        this.tvEventTabMotion = tvEventTabMotion;
        this.vEventBar = vEventBar;
        this.vEventTabIndicator = vEventTabIndicator;
        this.vpEvent = vpEvent;
    }
}

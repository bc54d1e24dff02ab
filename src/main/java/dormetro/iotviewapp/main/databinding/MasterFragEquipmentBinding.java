/*
 * Exposes the equipment fragment's views as typed fields: two image views, two tab text views, a
 * view pager, a SmartRefreshLayout and two plain View fields. The mapping subclass passes all
 * eight to the constructor, which stores them once. The root LinearLayout stays private in the
 * subclass.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_frag_equipment.
 */
public abstract class MasterFragEquipmentBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivEquipmentAdd;
    @NonNull
    public final android.widget.ImageView ivEquipmentPushDisturb;
    /**
     * Typed as a plain View, not an ImageView, so only View methods are available without a cast.
     */
    @NonNull
    public final android.view.View ivEquipmentTabIndicator;
    @NonNull
    public final com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;
    @NonNull
    public final android.widget.TextView tvEquipmentTabMy;
    @NonNull
    public final android.widget.TextView tvEquipmentTabShare;
    /**
     * This field is also a plain View.
     */
    @NonNull
    public final android.view.View vEquipmentBar;
    @NonNull
    public final androidx.viewpager.widget.ViewPager vpEquipment;

    /**
     * The order is by field name: add, push disturb, indicator, refresh layout, tab my, tab share,
     * bar, pager.
     */
    protected MasterFragEquipmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivEquipmentAdd
        , android.widget.ImageView ivEquipmentPushDisturb
        , android.view.View ivEquipmentTabIndicator
        , com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout
        , android.widget.TextView tvEquipmentTabMy
        , android.widget.TextView tvEquipmentTabShare
        , android.view.View vEquipmentBar
        , androidx.viewpager.widget.ViewPager vpEquipment) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivEquipmentAdd = ivEquipmentAdd;
        this.ivEquipmentPushDisturb = ivEquipmentPushDisturb;
        this.ivEquipmentTabIndicator = ivEquipmentTabIndicator;
        this.refreshLayout = refreshLayout;
        this.tvEquipmentTabMy = tvEquipmentTabMy;
        this.tvEquipmentTabShare = tvEquipmentTabShare;
        this.vEquipmentBar = vEquipmentBar;
        this.vpEquipment = vpEquipment;
    }
}

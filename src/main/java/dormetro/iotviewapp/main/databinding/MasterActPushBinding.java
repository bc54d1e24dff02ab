/*
 * Holds final references to the five views of the push-notice layout: three ImageViews and two
 * TextViews. A subclass passes them in after resolving them. The constructor forwards the binding
 * component, root and local field count to ViewDataBinding first, then stores each one.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_act_push.
 */
public abstract class MasterActPushBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivPushEquipmentClose;
    @NonNull
    public final android.widget.ImageView ivPushEquipmentOpen;
    @NonNull
    public final android.widget.ImageView ivPushEquipmentSnap;
    @NonNull
    public final android.widget.TextView tvPushEquipmentName;
    @NonNull
    public final android.widget.TextView tvPushEquipmentTime;

    /**
     * The three ImageViews come first and the two TextViews last; callers must keep that
     * positional order.
     */
    protected MasterActPushBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivPushEquipmentClose
        , android.widget.ImageView ivPushEquipmentOpen
        , android.widget.ImageView ivPushEquipmentSnap
        , android.widget.TextView tvPushEquipmentName
        , android.widget.TextView tvPushEquipmentTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivPushEquipmentClose = ivPushEquipmentClose;
        this.ivPushEquipmentOpen = ivPushEquipmentOpen;
        this.ivPushEquipmentSnap = ivPushEquipmentSnap;
        this.tvPushEquipmentName = tvPushEquipmentName;
        this.tvPushEquipmentTime = tvPushEquipmentTime;
    }
}

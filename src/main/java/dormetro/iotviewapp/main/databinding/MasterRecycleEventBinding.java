/*
 * Holds direct references to the eight views of one item layout, so a caller can reach them
 * without lookups by id. The constructor takes each view already found and stores it in a public
 * final field, while ViewDataBinding keeps the root and binding component. A concrete subclass
 * does the finding and passes the views in.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_recycle_event.
 */
public abstract class MasterRecycleEventBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clRvEventType;
    @NonNull
    public final android.widget.ImageView ivRvEventBackType;
    @NonNull
    public final android.widget.ImageView ivRvEventMessType;
    @NonNull
    public final android.widget.ImageView ivRvEventPlay;
    @NonNull
    public final android.widget.ImageView ivRvEventSnap;
    @NonNull
    public final android.widget.TextView tvRvEventDes;
    @NonNull
    public final android.widget.TextView tvRvEventEquipmentName;
    @NonNull
    public final android.widget.TextView tvRvEventTime;

    /**
     * The arguments are positional and several share a type (four ImageViews, three TextViews), so
     * swapping two of the same type still compiles and binds the wrong view.
     */
    protected MasterRecycleEventBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout clRvEventType
        , android.widget.ImageView ivRvEventBackType
        , android.widget.ImageView ivRvEventMessType
        , android.widget.ImageView ivRvEventPlay
        , android.widget.ImageView ivRvEventSnap
        , android.widget.TextView tvRvEventDes
        , android.widget.TextView tvRvEventEquipmentName
        , android.widget.TextView tvRvEventTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clRvEventType = clRvEventType;
        this.ivRvEventBackType = ivRvEventBackType;
        this.ivRvEventMessType = ivRvEventMessType;
        this.ivRvEventPlay = ivRvEventPlay;
        this.ivRvEventSnap = ivRvEventSnap;
        this.tvRvEventDes = tvRvEventDes;
        this.tvRvEventEquipmentName = tvRvEventEquipmentName;
        this.tvRvEventTime = tvRvEventTime;
    }
}

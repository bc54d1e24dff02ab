/*
 * Holds the fourteen views of the cloud item layout, from its ViewSwipeMenuLayout root down to its
 * images, texts and two FrameLayouts, in public final fields that the constructor sets once. A
 * concrete subclass finds the views in the inflated layout and passes them in the constructor's
 * argument order. After that the fields never change, so a caller can keep the binding for as long
 * as it uses those views.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_recycle_stream_cloud.
 */
public abstract class MasterRecycleStreamCloudBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clRvCloud;
    @NonNull
    public final android.widget.ImageView ivRvCloudCheck;
    @NonNull
    public final android.widget.ImageView ivRvCloudCircle;
    @NonNull
    public final android.widget.ImageView ivRvCloudDelete;
    @NonNull
    public final android.widget.ImageView ivRvCloudDownload;
    @NonNull
    public final android.widget.ImageView ivRvCloudEvent;
    @NonNull
    public final android.widget.ImageView ivRvCloudImg;
    /**
     * Typed as a plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final android.view.View lineRvCloudVertical;
    @NonNull
    public final android.widget.TextView tvRvCloudDate;
    @NonNull
    public final android.widget.TextView tvRvCloudEvent;
    @NonNull
    public final android.widget.TextView tvRvCloudTime;
    @NonNull
    public final android.widget.FrameLayout vRvCloudDelete;
    @NonNull
    public final android.widget.FrameLayout vRvCloudDownload;
    /**
     * The subclass passes slot 0, the root view, here.
     */
    @NonNull
    public final libp.camera.ui.ViewSwipeMenuLayout vsmlRvCloud;

    /**
     * The fourteen arguments are positional and many share a type (six ImageViews, three TextViews
     * and two FrameLayouts), so swapping two of the same type compiles and binds the wrong view.
     */
    protected MasterRecycleStreamCloudBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout clRvCloud
        , android.widget.ImageView ivRvCloudCheck
        , android.widget.ImageView ivRvCloudCircle
        , android.widget.ImageView ivRvCloudDelete
        , android.widget.ImageView ivRvCloudDownload
        , android.widget.ImageView ivRvCloudEvent
        , android.widget.ImageView ivRvCloudImg
        , android.view.View lineRvCloudVertical
        , android.widget.TextView tvRvCloudDate
        , android.widget.TextView tvRvCloudEvent
        , android.widget.TextView tvRvCloudTime
        , android.widget.FrameLayout vRvCloudDelete
        , android.widget.FrameLayout vRvCloudDownload
        , libp.camera.ui.ViewSwipeMenuLayout vsmlRvCloud) {
        // The superclass stores the root and binding component; the local field count is passed
        // through unchanged.
        super(_bindingComponent, _root, _localFieldCount);
        this.clRvCloud = clRvCloud;
        this.ivRvCloudCheck = ivRvCloudCheck;
        this.ivRvCloudCircle = ivRvCloudCircle;
        this.ivRvCloudDelete = ivRvCloudDelete;
        this.ivRvCloudDownload = ivRvCloudDownload;
        this.ivRvCloudEvent = ivRvCloudEvent;
        this.ivRvCloudImg = ivRvCloudImg;
        this.lineRvCloudVertical = lineRvCloudVertical;
        this.tvRvCloudDate = tvRvCloudDate;
        this.tvRvCloudEvent = tvRvCloudEvent;
        this.tvRvCloudTime = tvRvCloudTime;
        this.vRvCloudDelete = vRvCloudDelete;
        this.vRvCloudDownload = vRvCloudDownload;
        this.vsmlRvCloud = vsmlRvCloud;
    }
}

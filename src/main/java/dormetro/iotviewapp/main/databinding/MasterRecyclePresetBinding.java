/*
 * Holds references to the seven views of the preset item layout, including the ViewSwipeMenuLayout
 * that is the layout's root, in public final fields set once by the constructor. A concrete
 * subclass finds the views and passes them in the constructor's argument order.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_recycle_preset.
 */
public abstract class MasterRecyclePresetBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button btnRvPresetDel;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clRvPreset;
    @NonNull
    public final android.widget.ImageView ivRvPresetEdit;
    @NonNull
    public final android.widget.ImageView ivRvPresetImg;
    @NonNull
    public final android.widget.TextView tvRvPresetId;
    @NonNull
    public final android.view.View vRvPreset;
    /**
     * The subclass passes slot 0 here, so this field holds the layout's root view.
     */
    @NonNull
    public final libp.camera.ui.ViewSwipeMenuLayout vsmlRvPreset;

    /**
     * Two ImageViews share a type, so the compiler cannot check their order.
     */
    protected MasterRecyclePresetBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnRvPresetDel
        , androidx.constraintlayout.widget.ConstraintLayout clRvPreset
        , android.widget.ImageView ivRvPresetEdit
        , android.widget.ImageView ivRvPresetImg
        , android.widget.TextView tvRvPresetId
        , android.view.View vRvPreset
        , libp.camera.ui.ViewSwipeMenuLayout vsmlRvPreset) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnRvPresetDel = btnRvPresetDel;
        this.clRvPreset = clRvPreset;
        this.ivRvPresetEdit = ivRvPresetEdit;
        this.ivRvPresetImg = ivRvPresetImg;
        this.tvRvPresetId = tvRvPresetId;
        this.vRvPreset = vRvPreset;
        this.vsmlRvPreset = vsmlRvPreset;
    }
}

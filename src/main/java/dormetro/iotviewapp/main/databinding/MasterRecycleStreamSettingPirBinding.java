/*
 * Holds the eight views of the item layout, a Guideline, an image, a seek bar and five texts, in
 * public final fields that the constructor sets once from views a concrete subclass has found.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_recycle_stream_setting_pir.
 */
public abstract class MasterRecycleStreamSettingPirBinding extends ViewDataBinding {
    /**
     * A ConstraintLayout Guideline positions other views and draws nothing itself.
     */
    @NonNull
    public final androidx.constraintlayout.widget.Guideline gRvStreamSettingPir;
    /**
     * Typed as AppCompatImageView, so the AppCompat tint methods are available without a cast.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivRvStreamSettingPir;
    @NonNull
    public final androidx.appcompat.widget.AppCompatSeekBar sbRvStreamSettingPir;
    @NonNull
    public final android.widget.TextView tvRvStreamSettingPirCloseTxt;
    @NonNull
    public final android.widget.TextView tvRvStreamSettingPirFarTxt;
    @NonNull
    public final android.widget.TextView tvRvStreamSettingPirMiddleTxt;
    @NonNull
    public final android.widget.TextView tvRvStreamSettingPirNearTxt;
    @NonNull
    public final android.widget.TextView tvRvStreamSettingPirTxt;

    /**
     * The five TextViews share a type, so only the argument order decides which view lands in
     * which field; swapping two still compiles.
     */
    protected MasterRecycleStreamSettingPirBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.Guideline gRvStreamSettingPir
        , androidx.appcompat.widget.AppCompatImageView ivRvStreamSettingPir
        , androidx.appcompat.widget.AppCompatSeekBar sbRvStreamSettingPir
        , android.widget.TextView tvRvStreamSettingPirCloseTxt
        , android.widget.TextView tvRvStreamSettingPirFarTxt
        , android.widget.TextView tvRvStreamSettingPirMiddleTxt
        , android.widget.TextView tvRvStreamSettingPirNearTxt
        , android.widget.TextView tvRvStreamSettingPirTxt) {
        // The superclass takes the root and binding component; the fields follow.
        super(_bindingComponent, _root, _localFieldCount);
        this.gRvStreamSettingPir = gRvStreamSettingPir;
        this.ivRvStreamSettingPir = ivRvStreamSettingPir;
        this.sbRvStreamSettingPir = sbRvStreamSettingPir;
        this.tvRvStreamSettingPirCloseTxt = tvRvStreamSettingPirCloseTxt;
        this.tvRvStreamSettingPirFarTxt = tvRvStreamSettingPirFarTxt;
        this.tvRvStreamSettingPirMiddleTxt = tvRvStreamSettingPirMiddleTxt;
        this.tvRvStreamSettingPirNearTxt = tvRvStreamSettingPirNearTxt;
        this.tvRvStreamSettingPirTxt = tvRvStreamSettingPirTxt;
    }
}

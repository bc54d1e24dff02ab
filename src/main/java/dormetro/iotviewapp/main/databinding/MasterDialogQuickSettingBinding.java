/*
 * Holds the quick setting dialog's close image, list and title text view as typed fields. Each one
 * is set once by the mapping subclass's constructor.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_dialog_quick_setting.
 */
public abstract class MasterDialogQuickSettingBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivQuickSettingClose;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvQuickSetting;
    @NonNull
    public final android.widget.TextView tvQuickSettingTitle;

    /**
     * The parameter order is close image, list, title, by field name, and the subclass's casts
     * must follow it.
     */
    protected MasterDialogQuickSettingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivQuickSettingClose
        , androidx.recyclerview.widget.RecyclerView rvQuickSetting
        , android.widget.TextView tvQuickSettingTitle) {
        // The root, component and field count stay with ViewDataBinding.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivQuickSettingClose = ivQuickSettingClose;
        this.rvQuickSetting = rvQuickSetting;
        this.tvQuickSettingTitle = tvQuickSettingTitle;
    }
}

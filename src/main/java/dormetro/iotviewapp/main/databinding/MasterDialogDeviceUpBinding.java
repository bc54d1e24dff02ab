/*
 * Holds the views of master_dialog_device_up as public final fields set once by the constructor: a
 * progress bar plus five text views for the title, version, progress, cancel and confirm.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_dialog_device_up.
 */
public abstract class MasterDialogDeviceUpBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ProgressBar pbDeviceUp;
    @NonNull
    public final android.widget.TextView tvDeviceUpCancel;
    @NonNull
    public final android.widget.TextView tvDeviceUpConfirm;
    @NonNull
    public final android.widget.TextView tvDeviceUpProgress;
    @NonNull
    public final android.widget.TextView tvDeviceUpTitle;
    @NonNull
    public final android.widget.TextView tvDeviceUpVersion;

    /**
     * Five of the six parameters share the TextView type, so the compiler cannot catch a swapped
     * argument. The parameters follow field-name order, with the ProgressBar first, not the layout
     * order used by the slot table.
     */
    protected MasterDialogDeviceUpBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ProgressBar pbDeviceUp
        , android.widget.TextView tvDeviceUpCancel
        , android.widget.TextView tvDeviceUpConfirm
        , android.widget.TextView tvDeviceUpProgress
        , android.widget.TextView tvDeviceUpTitle
        , android.widget.TextView tvDeviceUpVersion) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pbDeviceUp = pbDeviceUp;
        this.tvDeviceUpCancel = tvDeviceUpCancel;
        this.tvDeviceUpConfirm = tvDeviceUpConfirm;
        this.tvDeviceUpProgress = tvDeviceUpProgress;
        this.tvDeviceUpTitle = tvDeviceUpTitle;
        this.tvDeviceUpVersion = tvDeviceUpVersion;
    }
}

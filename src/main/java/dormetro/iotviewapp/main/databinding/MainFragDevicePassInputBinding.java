/*
 * Keeps public final references to two TextViews and a ViewVerifyCode from one layout, assigned
 * once by a subclass constructor and not changed afterwards.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout main_frag_device_pass_input.
 */
public abstract class MainFragDevicePassInputBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvDevicePassInputDes;
    @NonNull
    public final android.widget.TextView tvDevicePassInputTitle;
    /**
     * Typed as ViewVerifyCode, so the Impl's cast of slot 3 fails at construction if the layout
     * holds another view type under that ID.
     */
    @NonNull
    public final libp.camera.ui.verify.ViewVerifyCode vfDevicePassInput;

    /**
     * Fields are assigned in parameter order; the Impl passes slots 2, 1 and 3 for the
     * description, title and input view.
     */
    protected MainFragDevicePassInputBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView tvDevicePassInputDes
        , android.widget.TextView tvDevicePassInputTitle
        , libp.camera.ui.verify.ViewVerifyCode vfDevicePassInput) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvDevicePassInputDes = tvDevicePassInputDes;
        this.tvDevicePassInputTitle = tvDevicePassInputTitle;
        this.vfDevicePassInput = vfDevicePassInput;
    }
}

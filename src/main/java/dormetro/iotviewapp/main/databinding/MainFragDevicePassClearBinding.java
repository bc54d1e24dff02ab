/*
 * Holds typed references to one Button and two TextViews of a single layout as public final
 * fields, filled once by a subclass constructor and never reassigned.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout main_frag_device_pass_clear.
 */
public abstract class MainFragDevicePassClearBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button btnDevicePassClear;
    @NonNull
    public final android.widget.TextView tvDevicePassClearDes;
    @NonNull
    public final android.widget.TextView tvDevicePassClearTitle;

    /**
     * Parameter order follows the field declarations; the Impl subclass reads the three views from
     * slots 3, 2 and 1 of its mapped array, in that order.
     */
    protected MainFragDevicePassClearBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnDevicePassClear
        , android.widget.TextView tvDevicePassClearDes
        , android.widget.TextView tvDevicePassClearTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnDevicePassClear = btnDevicePassClear;
        this.tvDevicePassClearDes = tvDevicePassClearDes;
        this.tvDevicePassClearTitle = tvDevicePassClearTitle;
    }
}

/*
 * Exposes the four TextViews of one layout as public final fields, so callers reach them without
 * findViewById; a subclass supplies the view instances once through the constructor, and nothing
 * reassigns them afterwards.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout main_frag_device_pass.
 */
public abstract class MainFragDevicePassBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvDevicePassChange;
    @NonNull
    public final android.widget.TextView tvDevicePassClear;
    @NonNull
    public final android.widget.TextView tvDevicePassForget;
    @NonNull
    public final android.widget.TextView tvDevicePassState;

    /**
     * The views arrive in the order the fields are declared, not in layout order, so a subclass
     * must pass each instance in the matching position; _localFieldCount goes to ViewDataBinding
     * unchanged.
     */
    protected MainFragDevicePassBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView tvDevicePassChange
        , android.widget.TextView tvDevicePassClear
        , android.widget.TextView tvDevicePassForget
        , android.widget.TextView tvDevicePassState) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvDevicePassChange = tvDevicePassChange;
        this.tvDevicePassClear = tvDevicePassClear;
        this.tvDevicePassForget = tvDevicePassForget;
        this.tvDevicePassState = tvDevicePassState;
    }
}

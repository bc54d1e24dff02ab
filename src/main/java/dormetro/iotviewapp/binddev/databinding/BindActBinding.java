package dormetro.iotviewapp.binddev.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the bind screen (layout bind_act), the host of the bind steps.
 */
public abstract class BindActBinding extends ViewDataBinding {
    protected BindActBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}

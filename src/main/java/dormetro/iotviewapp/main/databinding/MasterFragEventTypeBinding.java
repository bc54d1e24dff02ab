/*
 * Exposes the RecyclerView and SmartRefreshLayout of master_frag_event_type as public final
 * fields, set once by the constructor. MasterFragEventTypeBindingImpl passes the refresh layout
 * from slot 0, which is the root itself, and the RecyclerView from slot 1.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_frag_event_type.
 */
public abstract class MasterFragEventTypeBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvEventType;
    @NonNull
    public final com.scwang.smart.refresh.layout.SmartRefreshLayout srlEventType;

    protected MasterFragEventTypeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView rvEventType
        , com.scwang.smart.refresh.layout.SmartRefreshLayout srlEventType) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvEventType = rvEventType;
        this.srlEventType = srlEventType;
    }
}

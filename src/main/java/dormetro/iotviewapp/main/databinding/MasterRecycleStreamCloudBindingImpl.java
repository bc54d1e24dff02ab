/*
 * Finds the fourteen views of the cloud item layout and passes them, cast, to
 * MasterRecycleStreamCloudBinding. mapBindings fills a fourteen-slot array, with slot 0 the
 * ViewSwipeMenuLayout root and slots 1 to 13 from sViewsWithIds, and the private constructor
 * reorders them into the superclass's argument order. With no variables to bind, invalidateAll,
 * hasPendingBindings and executeBindings only set, read and clear mDirtyFlags under a lock on
 * this.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.R;

/**
 * Binds master_recycle_stream_cloud. It has no variables, so binding work is only dirty-flag bookkeeping.
 */
public class MasterRecycleStreamCloudBindingImpl extends MasterRecycleStreamCloudBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers follow the ids as listed, 1 to 13; the constructor below relies on each
        // number, so changing an entry's number means moving its cast too.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_rv_cloud, 1);
        sViewsWithIds.put(R.id.iv_rv_cloud_check, 2);
        sViewsWithIds.put(R.id.line_rv_cloud_vertical, 3);
        sViewsWithIds.put(R.id.iv_rv_cloud_circle, 4);
        sViewsWithIds.put(R.id.tv_rv_cloud_date, 5);
        sViewsWithIds.put(R.id.tv_rv_cloud_time, 6);
        sViewsWithIds.put(R.id.iv_rv_cloud_event, 7);
        sViewsWithIds.put(R.id.tv_rv_cloud_event, 8);
        sViewsWithIds.put(R.id.iv_rv_cloud_img, 9);
        sViewsWithIds.put(R.id.v_rv_cloud_download, 10);
        sViewsWithIds.put(R.id.iv_rv_cloud_download, 11);
        sViewsWithIds.put(R.id.v_rv_cloud_delete, 12);
        sViewsWithIds.put(R.id.iv_rv_cloud_delete, 13);
    }

    public MasterRecycleStreamCloudBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is slot 0 for the root plus the thirteen ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private MasterRecycleStreamCloudBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments go by the superclass's order, not by slot: ivRvCloudDelete comes fourth but
        // sits in slot 13, and ivRvCloudDownload comes fifth from slot 11.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[10]
            , (libp.camera.ui.ViewSwipeMenuLayout) bindings[0]
            );
        ((libp.camera.ui.ViewSwipeMenuLayout) bindings[0]).setTag(null);
        // The root's tag was just cleared through slot 0; setRootTag now tags the root with this
        // binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the single flag.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole binding pass; no view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

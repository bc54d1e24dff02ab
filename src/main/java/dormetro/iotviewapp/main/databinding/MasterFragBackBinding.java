/*
 * Gives typed access to the views of the back fragment layout: its root ConstraintLayout, a second
 * ConstraintLayout, a SmartRefreshLayout, a list, a select-all check box and four text views. The
 * mapping subclass supplies all nine once through the constructor. The fields are final and never
 * change.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_frag_back.
 */
public abstract class MasterFragBackBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.CheckBox cbSelectAll;
    /**
     * Filled from slot 0 of the mapping, which is the layout's root.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clBack;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clRvBackEdit;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvBack;
    /**
     * This view comes from the SmartRefreshLayout library, so this class needs that library on the
     * classpath.
     */
    @NonNull
    public final com.scwang.smart.refresh.layout.SmartRefreshLayout srlBack;
    @NonNull
    public final android.widget.TextView tvRvBackCancel;
    @NonNull
    public final android.widget.TextView tvRvBackDelete;
    @NonNull
    public final android.widget.TextView tvRvBackDownload;
    @NonNull
    public final android.widget.TextView tvRvBackEdit;

    /**
     * Parameters run alphabetically: the check box, the two ConstraintLayouts, the list and the
     * refresh layout, then the cancel, delete, download and edit text views.
     */
    protected MasterFragBackBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.CheckBox cbSelectAll
        , androidx.constraintlayout.widget.ConstraintLayout clBack
        , androidx.constraintlayout.widget.ConstraintLayout clRvBackEdit
        , androidx.recyclerview.widget.RecyclerView rvBack
        , com.scwang.smart.refresh.layout.SmartRefreshLayout srlBack
        , android.widget.TextView tvRvBackCancel
        , android.widget.TextView tvRvBackDelete
        , android.widget.TextView tvRvBackDownload
        , android.widget.TextView tvRvBackEdit) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cbSelectAll = cbSelectAll;
        this.clBack = clBack;
        this.clRvBackEdit = clRvBackEdit;
        this.rvBack = rvBack;
        this.srlBack = srlBack;
        this.tvRvBackCancel = tvRvBackCancel;
        this.tvRvBackDelete = tvRvBackDelete;
        this.tvRvBackDownload = tvRvBackDownload;
        this.tvRvBackEdit = tvRvBackEdit;
    }
}

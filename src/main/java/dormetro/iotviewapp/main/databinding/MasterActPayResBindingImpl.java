/*
 * Binds the pay-result screen's layout to typed fields for its buttons, cards, images, toolbar and
 * texts, in a layout with no variables or expressions. The eighteen ids in the static table plus
 * the root fill a nineteen-slot array from mapBindings, and the private constructor casts each
 * slot for the base binding. From then on invalidateAll, hasPendingBindings and executeBindings
 * only set, test and clear one dirty-flag field under a lock on this object.
 */
package dormetro.iotviewapp.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.R;

public class MasterActPayResBindingImpl extends MasterActPayResBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cv_pay_res_1, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.tv_bar_pay_res_title, 3);
        sViewsWithIds.put(R.id.iv_pay_res_logo, 4);
        sViewsWithIds.put(R.id.tv_pay_res, 5);
        sViewsWithIds.put(R.id.tv_pay_res_des, 6);
        sViewsWithIds.put(R.id.cv_pay_res_rmb_2, 7);
        sViewsWithIds.put(R.id.iv_pay_res_rmb, 8);
        sViewsWithIds.put(R.id.tv_pay_res_rmb, 9);
        sViewsWithIds.put(R.id.tv_pay_res_rmb_mark, 10);
        sViewsWithIds.put(R.id.tv_pay_res_service_txt, 11);
        sViewsWithIds.put(R.id.tv_pay_res_equipment_name, 12);
        sViewsWithIds.put(R.id.tv_pay_res_time, 13);
        // Slots 14 to 18 are the five buttons, and the private constructor reads them out of
        // order: slot 16, btn_pay_res_close, is the first Button passed up.
        sViewsWithIds.put(R.id.btn_pay_res_re, 14);
        sViewsWithIds.put(R.id.btn_pay_res_refresh, 15);
        sViewsWithIds.put(R.id.btn_pay_res_close, 16);
        sViewsWithIds.put(R.id.btn_pay_res_v, 17);
        sViewsWithIds.put(R.id.btn_pay_res_finish, 18);
    }
    private final ConstraintLayout mboundView0;

    public MasterActPayResBindingImpl(DataBindingComponent bindingComponent, View root) {
        // If a mapped id is absent from the inflated layout, its slot stays null and the matching
        // field of the binding is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private MasterActPayResBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[16]
            , (Button) bindings[18]
            , (Button) bindings[14]
            , (Button) bindings[15]
            , (Button) bindings[17]
            , (CardView) bindings[1]
            , (CardView) bindings[7]
            , (AppCompatImageView) bindings[4]
            , (AppCompatImageView) bindings[8]
            , (Toolbar) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[12]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[13]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means pending; 1 is the only bit set here, since there are no
                // variables to track separately.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that invalidateAll and executeBindings write under, so a
            // 64-bit write from another thread is seen whole.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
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
            // There is nothing to evaluate, so a rebind only marks the binding clean;
            // hasPendingBindings then returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Creates the push settings binding by letting mapBindings walk the inflated tree and fill an
 * array of views, indexed through a static id-to-slot table. The private constructor casts each
 * slot into the parent's typed fields and keeps slot 0 as the root ScrollView. It then tags the
 * root with this binding and invalidates it. With no variables or observables, invalidateAll,
 * executeBindings and hasPendingBindings only set, clear and read one dirty flag under the
 * instance lock.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.R;

/**
 * Binds main_frag_all_setting_push. It has no variables, so binding work is only dirty-flag bookkeeping.
 */
public class MainFragAllSettingPushBindingImpl extends MainFragAllSettingPushBinding  {

    /**
     * There are no included layouts, so no nested bindings are created.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The slots follow the layout's row order. Each row takes four consecutive slots (title, Sub,
     * switch, line), starting at 2 after the container at 1.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Worked example: the image row is the fourth, so its slots are 14, 15, 16 and 17, as
        // listed below.
        sViewsWithIds.put(R.id.cl_all_setting_push, 1);
        sViewsWithIds.put(R.id.tv_all_setting_push_pir, 2);
        sViewsWithIds.put(R.id.tv_all_setting_push_pir_sub, 3);
        sViewsWithIds.put(R.id.sc_all_setting_push_pir, 4);
        sViewsWithIds.put(R.id.line_all_setting_push_pir, 5);
        sViewsWithIds.put(R.id.tv_all_setting_push_key, 6);
        sViewsWithIds.put(R.id.tv_all_setting_push_key_sub, 7);
        sViewsWithIds.put(R.id.sc_all_setting_push_key, 8);
        sViewsWithIds.put(R.id.line_all_setting_push_key, 9);
        sViewsWithIds.put(R.id.tv_all_setting_push_lowpower, 10);
        sViewsWithIds.put(R.id.tv_all_setting_push_lowpower_sub, 11);
        sViewsWithIds.put(R.id.sc_all_setting_push_lowpower, 12);
        sViewsWithIds.put(R.id.line_all_setting_push_lowpower, 13);
        sViewsWithIds.put(R.id.tv_all_setting_push_image, 14);
        sViewsWithIds.put(R.id.tv_all_setting_push_image_sub, 15);
        sViewsWithIds.put(R.id.sc_all_setting_push_image, 16);
        sViewsWithIds.put(R.id.line_all_setting_push_image, 17);
    }
    // views
    @NonNull
    private final android.widget.ScrollView rootScrollView;

    /**
     * The size 18 is the root plus the 17 table entries; a new table entry needs a larger size.
     */
    public MainFragAllSettingPushBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private MainFragAllSettingPushBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's argument order, not slot order. For example, the first line
        // field, lineAllSettingPushImage, reads slot 17, while the pir switch reads slot 4.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[5]
            , (androidx.appcompat.widget.SwitchCompat) bindings[16]
            , (androidx.appcompat.widget.SwitchCompat) bindings[8]
            , (androidx.appcompat.widget.SwitchCompat) bindings[12]
            , (androidx.appcompat.widget.SwitchCompat) bindings[4]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Slot 0 is the walked tree's root, which this layout requires to be a ScrollView.
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        // Clears the root's tag before the binding itself is stored there.
        this.rootScrollView.setTag(null);
        // After this, the binding can be found from its root view.
        setRootTag(root);
        // Turns the all-ones initial flag into 0x1 and schedules the first pass.
        invalidateAll();
    }

    /**
     * The flag is set to 0x1 rather than OR-ed, because one bit covers the whole layout.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true until executeBindings has run after the latest invalidation.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Both arguments are ignored and true is returned for every id; nothing is stored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Returns false in every case, so no field change requests a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * This is the whole binding pass: it only resets the flag, since no view values are bound.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

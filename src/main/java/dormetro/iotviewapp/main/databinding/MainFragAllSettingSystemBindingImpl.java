/*
 * Builds the system settings binding: mapBindings fills an eighteen-slot array from the view tree,
 * guided by a static id-to-slot table, and the private constructor casts each slot into a parent
 * field. Slot 0 is kept as the root ScrollView, which then carries this binding as its tag. The
 * layout has no variables, so invalidateAll, executeBindings and hasPendingBindings only set,
 * clear and test one dirty flag under the instance lock.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.R;

/**
 * Binds main_frag_all_setting_system. It has no variables, so binding work is only dirty-flag bookkeeping.
 */
public class MainFragAllSettingSystemBindingImpl extends MainFragAllSettingSystemBinding  {

    /**
     * No layouts are included, so no nested bindings exist.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots follow layout order, from the cloud push title at 1 to the reboot button at 17.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cloud_push_title, 1);
        sViewsWithIds.put(R.id.sc_all_setting_cloud_push, 2);
        sViewsWithIds.put(R.id.cloud_push_line, 3);
        sViewsWithIds.put(R.id.flip_title, 4);
        sViewsWithIds.put(R.id.sc_all_setting_filp, 5);
        sViewsWithIds.put(R.id.flip_line, 6);
        // The flicker switch takes slot 7 between the flip line and the led title, with no title
        // slot beside it.
        sViewsWithIds.put(R.id.sc_all_setting_flicker, 7);
        sViewsWithIds.put(R.id.led_title, 8);
        sViewsWithIds.put(R.id.sc_all_setting_led, 9);
        sViewsWithIds.put(R.id.led_line, 10);
        sViewsWithIds.put(R.id.talk_volume_title, 11);
        sViewsWithIds.put(R.id.talk_volume_seek_bar, 12);
        sViewsWithIds.put(R.id.zoom_calibration_title, 13);
        sViewsWithIds.put(R.id.zoom_calibration_button, 14);
        sViewsWithIds.put(R.id.zoom_calibration_tips, 15);
        sViewsWithIds.put(R.id.reboot_title, 16);
        sViewsWithIds.put(R.id.reboot_button, 17);
    }
    // views
    @NonNull
    private final android.widget.ScrollView rootScrollView;

    public MainFragAllSettingSystemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 18 is the root plus the 17 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private MainFragAllSettingSystemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's argument order. For example, cloudPushLine reads slot 3
        // because R.id.cloud_push_line was mapped to 3, and rebootButton reads slot 17.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            , (androidx.appcompat.widget.SwitchCompat) bindings[5]
            , (androidx.appcompat.widget.SwitchCompat) bindings[7]
            , (androidx.appcompat.widget.SwitchCompat) bindings[9]
            , (androidx.appcompat.widget.AppCompatSeekBar) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[13]
            );
        // The root in slot 0 must be a ScrollView or this cast fails.
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        // Clears the root's tag so that setRootTag can place this binding there.
        this.rootScrollView.setTag(null);
        setRootTag(root);
        // Narrows the all-ones starting flag to 0x1 and schedules the first pass.
        invalidateAll();
    }

    /**
     * One bit stands for the whole layout, so the flag is assigned rather than OR-ed.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true until executeBindings clears the flag.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Ignores the id and value and reports true for any variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Returns false in every case, so changes never mark the binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only resets the flag under the lock; the views are left as the fragment set them.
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

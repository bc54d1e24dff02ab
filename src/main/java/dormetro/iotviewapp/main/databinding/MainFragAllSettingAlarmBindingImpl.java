/*
 * Fills MainFragAllSettingAlarmBinding from a layout whose root is a ScrollView and which holds
 * thirty views with ids. These are check boxes, text labels, two switches, a seek bar and an inner
 * ConstraintLayout. mapBindings walks the root once and returns a 31-slot array: slot 0 is the
 * ScrollView, and slots 1 to 30 follow sViewsWithIds. The private constructor casts each slot to
 * its view class and passes them to the superclass in that class's parameter order. The layout
 * declares no variables, so binding state is just a dirty flag. invalidateAll and construction set
 * it, and executeBindings clears it.
 */
package dormetro.iotviewapp.main.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.R;

public class MainFragAllSettingAlarmBindingImpl extends MainFragAllSettingAlarmBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each put ties a layout id to one array slot; numbering runs 1 to 30 with no gaps, and
        // slot 0 stays free for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_root, 1);
        sViewsWithIds.put(R.id.tv_all_setting_sl_ir_energy, 2);
        sViewsWithIds.put(R.id.tv_all_setting_sl_ir_energy_sub, 3);
        sViewsWithIds.put(R.id.cb_all_setting_sl_ir_energy, 4);
        sViewsWithIds.put(R.id.tv_all_setting_sl_color_energy, 5);
        sViewsWithIds.put(R.id.tv_all_setting_sl_color_energy_sub, 6);
        sViewsWithIds.put(R.id.cb_all_setting_sl_color_energy, 7);
        sViewsWithIds.put(R.id.tv_all_setting_sl_ir, 8);
        sViewsWithIds.put(R.id.tv_all_setting_sl_ir_sub, 9);
        sViewsWithIds.put(R.id.cb_all_setting_sl_ir, 10);
        sViewsWithIds.put(R.id.sb_all_setting_sl_ir, 11);
        sViewsWithIds.put(R.id.tv_all_setting_sl_ir_open_txt, 12);
        sViewsWithIds.put(R.id.tv_all_setting_sl_ir_auto_txt, 13);
        sViewsWithIds.put(R.id.tv_all_setting_sl_ir_off_txt, 14);
        sViewsWithIds.put(R.id.tv_all_setting_sl_color, 15);
        sViewsWithIds.put(R.id.cb_all_setting_sl_color, 16);
        sViewsWithIds.put(R.id.tv_all_setting_sl_color_smart, 17);
        sViewsWithIds.put(R.id.tv_all_setting_sl_color_smart_sub, 18);
        sViewsWithIds.put(R.id.cb_all_setting_sl_color_smart, 19);
        sViewsWithIds.put(R.id.tv_all_setting_sl_color_night, 20);
        sViewsWithIds.put(R.id.tv_all_setting_sl_color_night_sub, 21);
        sViewsWithIds.put(R.id.cb_all_setting_sl_color_night, 22);
        sViewsWithIds.put(R.id.tv_all_setting_sl_night, 23);
        sViewsWithIds.put(R.id.tv_all_setting_sl_night_sub, 24);
        sViewsWithIds.put(R.id.cb_all_setting_sl_night, 25);
        sViewsWithIds.put(R.id.sc_all_setting_sl_night_sound, 26);
        sViewsWithIds.put(R.id.tv_all_setting_sl_allday, 27);
        sViewsWithIds.put(R.id.tv_all_setting_sl_allday_sub, 28);
        sViewsWithIds.put(R.id.cb_all_setting_sl_allday, 29);
        // The highest slot is 30, which is why the constructor asks mapBindings for 31 slots.
        sViewsWithIds.put(R.id.sc_all_setting_sl_allday, 30);
    }

    // views
    @NonNull
    private final ScrollView rootScrollView;
    /**
     * Starts with every bit set once the superclass constructor returns; the constructor's
     * invalidateAll then replaces it with 1.
     */
    private long mDirtyFlags = -1L;

    public MainFragAllSettingAlarmBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 31 equals the highest slot, 30, plus one for the root; a smaller count would leave ids
        // out of the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }

    private MainFragAllSettingAlarmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order comes from the superclass constructor, not from slot numbers. For
        // example, the first check box passed is slot 29, the all-day one, and the seek bar is
        // slot 11. A view whose class in the layout differs from its cast throws
        // ClassCastException here.
        super(bindingComponent, root, 0, (CheckBox) bindings[29], (CheckBox) bindings[16],
                (CheckBox) bindings[7], (CheckBox) bindings[22], (CheckBox) bindings[19],
                (CheckBox) bindings[10], (CheckBox) bindings[4], (CheckBox) bindings[25],
                (ConstraintLayout) bindings[1], (AppCompatSeekBar) bindings[11],
                (SwitchCompat) bindings[30], (SwitchCompat) bindings[26],
                (TextView) bindings[27], (TextView) bindings[28], (TextView) bindings[15],
                (TextView) bindings[5], (TextView) bindings[6], (TextView) bindings[20],
                (TextView) bindings[21], (TextView) bindings[17], (TextView) bindings[18],
                (TextView) bindings[8], (TextView) bindings[13], (TextView) bindings[2],
                (TextView) bindings[3], (TextView) bindings[14], (TextView) bindings[12],
                (TextView) bindings[9], (TextView) bindings[23], (TextView) bindings[24]);
        // Slot 0 always holds the layout root, which must be a ScrollView for this cast to
        // succeed.
        rootScrollView = (ScrollView) bindings[0];
        // Removes the tag from the root now that mapping has finished.
        rootScrollView.setTag(null);
        // Records this binding on the root view so it can be found from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value marks a rebind as pending; writing under the lock keeps the long
            // value whole for readers on other threads.
            mDirtyFlags = 0x1L;
        }
        // Schedules a binding pass that ends in executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings runs.
            return mDirtyFlags != 0;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables, so any id is accepted without being stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so changes never mark the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate; resetting the flags is the whole pass.
            mDirtyFlags = 0;
        }
    }
}

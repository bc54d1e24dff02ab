/*
 * Fills MainFragAllSettingInfoBinding from a layout with a ScrollView root and fifty-one views
 * with ids. Those views are four ConstraintLayout groups, divider Views and label/value text
 * pairs. mapBindings walks the root once and returns a 52-slot array: slot 0 is the ScrollView,
 * and slots 1 to 51 are placed as sViewsWithIds lists. The private constructor casts each slot and
 * forwards it in the superclass parameter order, which differs from slot order. The layout
 * declares no variables, so binding keeps only a dirty flag. invalidateAll sets it and
 * executeBindings clears it.
 */
package dormetro.iotviewapp.main.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.R;

public class MainFragAllSettingInfoBindingImpl extends MainFragAllSettingInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each put ties one layout id to one array slot; numbering is 1 to 51 without gaps, with
        // slot 0 kept for the root.
        sViewsWithIds.put(R.id.tv_all_setting_info_dev, 1);
        sViewsWithIds.put(R.id.cl_all_setting_info_dev, 2);
        sViewsWithIds.put(R.id.tv_all_setting_info_name_txt, 3);
        sViewsWithIds.put(R.id.tv_all_setting_info_name, 4);
        sViewsWithIds.put(R.id.line_all_setting_info_name, 5);
        sViewsWithIds.put(R.id.tv_all_setting_info_tz_txt, 6);
        sViewsWithIds.put(R.id.v_all_setting_info_tz, 7);
        sViewsWithIds.put(R.id.tv_all_setting_info_tz, 8);
        sViewsWithIds.put(R.id.line_all_setting_info_tz, 9);
        sViewsWithIds.put(R.id.tv_all_setting_info_nid_txt, 10);
        sViewsWithIds.put(R.id.tv_all_setting_info_nid, 11);
        sViewsWithIds.put(R.id.tv_all_setting_info_net, 12);
        // Slot numbers must match the indexes read in the private constructor; renumbering here
        // without changing those reads hands views to the wrong fields.
        sViewsWithIds.put(R.id.cl_all_setting_info_net, 13);
        sViewsWithIds.put(R.id.tv_all_setting_info_mac_txt, 14);
        sViewsWithIds.put(R.id.tv_all_setting_info_mac, 15);
        sViewsWithIds.put(R.id.line_all_setting_info_mac, 16);
        sViewsWithIds.put(R.id.tv_all_setting_info_wifi_txt, 17);
        sViewsWithIds.put(R.id.tv_all_setting_info_wifi, 18);
        sViewsWithIds.put(R.id.line_all_setting_info_wifi, 19);
        sViewsWithIds.put(R.id.tv_all_setting_info_4g_imei_txt, 20);
        sViewsWithIds.put(R.id.tv_all_setting_info_4g_imei, 21);
        sViewsWithIds.put(R.id.line_all_setting_info_imei, 22);
        sViewsWithIds.put(R.id.tv_all_setting_info_4g_iccid_txt, 23);
        sViewsWithIds.put(R.id.tv_all_setting_info_4g_iccid, 24);
        sViewsWithIds.put(R.id.line_all_setting_info_iccid, 25);
        sViewsWithIds.put(R.id.tv_all_setting_info_4g_carrier_txt, 26);
        sViewsWithIds.put(R.id.tv_all_setting_info_4g_carrier, 27);
        sViewsWithIds.put(R.id.line_all_setting_info_carrier, 28);
        sViewsWithIds.put(R.id.tv_all_setting_info_ip_txt, 29);
        sViewsWithIds.put(R.id.tv_all_setting_info_ip, 30);
        sViewsWithIds.put(R.id.line_all_setting_info_ip, 31);
        sViewsWithIds.put(R.id.tv_all_setting_info_signal_txt, 32);
        sViewsWithIds.put(R.id.tv_all_setting_info_signal, 33);
        sViewsWithIds.put(R.id.tv_all_setting_info_ethernet, 34);
        sViewsWithIds.put(R.id.cl_all_setting_info_ethernet, 35);
        sViewsWithIds.put(R.id.tv_all_setting_info_ethernet_ip_txt, 36);
        sViewsWithIds.put(R.id.tv_all_setting_info_ethernet_ip, 37);
        sViewsWithIds.put(R.id.line_all_setting_info_ethernet_ip, 38);
        sViewsWithIds.put(R.id.tv_all_setting_info_ethernet_mac_txt, 39);
        sViewsWithIds.put(R.id.tv_all_setting_info_ethernet_mac, 40);
        sViewsWithIds.put(R.id.tv_all_setting_info_version, 41);
        sViewsWithIds.put(R.id.cl_all_setting_info_version, 42);
        sViewsWithIds.put(R.id.tv_all_setting_info_ver_txt, 43);
        sViewsWithIds.put(R.id.tv_all_setting_info_ver, 44);
        sViewsWithIds.put(R.id.line_all_setting_info_ver, 45);
        sViewsWithIds.put(R.id.tv_all_setting_info_mcu_txt, 46);
        sViewsWithIds.put(R.id.tv_all_setting_info_mcu, 47);
        sViewsWithIds.put(R.id.line_all_setting_info_mcu, 48);
        sViewsWithIds.put(R.id.tv_all_setting_info_mod_txt, 49);
        sViewsWithIds.put(R.id.tv_all_setting_info_mod, 50);
        // The highest slot is 51, which fixes the array size at 52.
        sViewsWithIds.put(R.id.tv_all_setting_info_del, 51);
    }

    // views
    @NonNull
    private final ScrollView rootScrollView;
    /**
     * Every bit is set after the superclass constructor returns; invalidateAll in the constructor
     * then sets it to 1.
     */
    private long mDirtyFlags = -1L;

    public MainFragAllSettingInfoBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 52 slots is 51 ids plus the root; too small a count would leave the last ids unmapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 52, sIncludes, sViewsWithIds));
    }

    private MainFragAllSettingInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameter order belongs to the superclass. For example, the first argument is slot 2, a
        // ConstraintLayout, and the last is slot 7, passed as a plain View. Slots 1, 4, 12, 34 and
        // 41 are cast to AppCompatTextView, the other text slots to TextView. A view whose class
        // differs from its cast throws ClassCastException during construction.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[2], (ConstraintLayout) bindings[35],
                (ConstraintLayout) bindings[13], (ConstraintLayout) bindings[42], (View) bindings[28],
                (View) bindings[38], (View) bindings[25], (View) bindings[22], (View) bindings[31],
                (View) bindings[16], (View) bindings[48], (View) bindings[5], (View) bindings[9],
                (View) bindings[45], (View) bindings[19], (TextView) bindings[27],
                (TextView) bindings[26], (TextView) bindings[24], (TextView) bindings[23],
                (TextView) bindings[21], (TextView) bindings[20], (TextView) bindings[51],
                (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[34],
                (TextView) bindings[37], (TextView) bindings[36], (TextView) bindings[40],
                (TextView) bindings[39], (TextView) bindings[30], (TextView) bindings[29],
                (TextView) bindings[15], (TextView) bindings[14], (TextView) bindings[47],
                (TextView) bindings[46], (TextView) bindings[50], (TextView) bindings[49],
                (AppCompatTextView) bindings[4], (TextView) bindings[3],
                (AppCompatTextView) bindings[12], (TextView) bindings[11],
                (TextView) bindings[10], (TextView) bindings[33], (TextView) bindings[32],
                (TextView) bindings[8], (TextView) bindings[6], (TextView) bindings[44],
                (TextView) bindings[43], (AppCompatTextView) bindings[41], (TextView) bindings[18],
                (TextView) bindings[17], (View) bindings[7]);
        // Slot 0 is the layout root and must be a ScrollView.
        rootScrollView = (ScrollView) bindings[0];
        // Clears the tag the root carried once mapping is complete.
        rootScrollView.setTag(null);
        // Registers this binding on the root view so callers can retrieve it from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Non-zero marks a rebind as pending; the lock guards this long against torn reads
            // from other threads.
            mDirtyFlags = 0x1L;
        }
        // Requests a binding pass that ends in executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings first runs.
            return mDirtyFlags != 0;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // With no variables in the layout, every id gets true and the value is dropped.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No expressions exist, so clearing the flags is the entire binding pass.
            mDirtyFlags = 0;
        }
    }
}

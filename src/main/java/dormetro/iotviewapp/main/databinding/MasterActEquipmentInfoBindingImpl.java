/*
 * Connects the equipment-info screen's layout to typed view fields and keeps a single dirty flag.
 * The static table sViewsWithIds gives each view id a slot number. The public constructor passes
 * it to mapBindings, which returns an array of 46 views, and the private constructor casts each
 * slot into the matching superclass field, with slot 0 as the root LinearLayout. Construction ends
 * with invalidateAll, which marks the binding dirty and asks for a rebind; executeBindings later
 * only clears that flag, since nothing is bound to variables.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.R;

/**
 * Binds master_act_equipment_info. It has no variables, so binding work is only dirty-flag bookkeeping.
 */
public class MasterActEquipmentInfoBindingImpl extends MasterActEquipmentInfoBinding  {

    /**
     * Null because this layout maps no included layouts, so mapBindings resolves views only
     * through the id table and the root slot.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. Slots run from 1 to 45 with no gaps
        // and slot 0 is left for the root, which is why 46 is the array size passed to
        // mapBindings. Moving an id to another slot needs the matching cast in the private
        // constructor changed too, or the wrong view lands in a field.
        sViewsWithIds = new android.util.SparseIntArray();
        // R.id.toolbar takes slot 1, so the constructor casts bindings[1] to Toolbar.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tv_device_name, 2);
        sViewsWithIds.put(R.id.tv_firmware_version, 3);
        sViewsWithIds.put(R.id.divider_mcu, 4);
        sViewsWithIds.put(R.id.label_mcu_version, 5);
        sViewsWithIds.put(R.id.tv_mcu_version, 6);
        sViewsWithIds.put(R.id.label_nid, 7);
        sViewsWithIds.put(R.id.tv_nid, 8);
        sViewsWithIds.put(R.id.line_nid, 9);
        sViewsWithIds.put(R.id.view_timezone_update, 10);
        sViewsWithIds.put(R.id.tv_timezone, 11);
        sViewsWithIds.put(R.id.tv_signal, 12);
        sViewsWithIds.put(R.id.line_module, 13);
        sViewsWithIds.put(R.id.label_module, 14);
        sViewsWithIds.put(R.id.tv_module, 15);
        sViewsWithIds.put(R.id.line_wifi_name, 16);
        sViewsWithIds.put(R.id.label_wifi_name, 17);
        sViewsWithIds.put(R.id.tv_wifi_name, 18);
        sViewsWithIds.put(R.id.line_wireless_ip, 19);
        sViewsWithIds.put(R.id.label_wireless_ip, 20);
        sViewsWithIds.put(R.id.tv_wireless_ip, 21);
        sViewsWithIds.put(R.id.line_wireless_mac, 22);
        sViewsWithIds.put(R.id.label_wireless_mac, 23);
        sViewsWithIds.put(R.id.tv_wireless_mac, 24);
        sViewsWithIds.put(R.id.line_imei, 25);
        sViewsWithIds.put(R.id.label_imei, 26);
        sViewsWithIds.put(R.id.tv_imei, 27);
        sViewsWithIds.put(R.id.line_iccid, 28);
        sViewsWithIds.put(R.id.label_iccid, 29);
        sViewsWithIds.put(R.id.tv_iccid, 30);
        sViewsWithIds.put(R.id.line_operator, 31);
        sViewsWithIds.put(R.id.label_operator, 32);
        sViewsWithIds.put(R.id.tv_operator, 33);
        sViewsWithIds.put(R.id.tv_ethernet_title, 34);
        sViewsWithIds.put(R.id.line_ethernet, 35);
        sViewsWithIds.put(R.id.label_eth_ip, 36);
        sViewsWithIds.put(R.id.tv_eth_ip, 37);
        sViewsWithIds.put(R.id.line_eth_mac, 38);
        sViewsWithIds.put(R.id.label_eth_mac, 39);
        sViewsWithIds.put(R.id.tv_eth_mac, 40);
        // layout_sd is the one LinearLayout among the mapped views, and bindings[41] is cast to
        // LinearLayout, so the view under this id must be one.
        sViewsWithIds.put(R.id.layout_sd, 41);
        sViewsWithIds.put(R.id.view_sd_warning, 42);
        sViewsWithIds.put(R.id.tv_sd_state, 43);
        sViewsWithIds.put(R.id.tv_sd_usage, 44);
        // Slot 45 is the last one; adding a view would take slot 46 and raise the size passed to
        // mapBindings to 47.
        sViewsWithIds.put(R.id.pb_sd_usage, 45);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    /**
     * Resolves every slot from the already inflated root first, then hands the finished array to
     * the private constructor.
     */
    public MasterActEquipmentInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds));
    }
    private MasterActEquipmentInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because nothing observable is tracked, then the 45
        // non-root views in the superclass's parameter order, which is not slot order. Each cast
        // must match the view's class in the layout, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[23]
            , (android.widget.LinearLayout) bindings[41]
            , (android.view.View) bindings[38]
            , (android.view.View) bindings[35]
            , (android.view.View) bindings[28]
            , (android.view.View) bindings[25]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[31]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[19]
            , (android.view.View) bindings[22]
            , (android.widget.ProgressBar) bindings[45]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[24]
            , (android.view.View) bindings[42]
            , (android.view.View) bindings[10]
            );
        // Slot 0 is the root itself, which mapBindings fills apart from the id table.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared once mapping has used it, and setRootTag then ties this
        // binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that a first pass runs; hasPendingBindings reports true until
        // it does.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps writes to the flag consistent with hasPendingBindings and executeBindings
        // on other threads; requestRebind is called only after the lock is released.
        synchronized(this) {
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
        // There are no variables to store: the value is ignored, and true is returned for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, a change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole binding pass; no view is written here.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

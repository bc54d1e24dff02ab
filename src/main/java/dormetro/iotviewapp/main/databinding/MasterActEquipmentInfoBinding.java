/*
 * Holds public final references to the 45 views of one layout: 18 tv* TextViews, 11 label*
 * TextViews, 10 line* Views, plus dividerMcu, viewSdWarning, viewTimezoneUpdate, a ProgressBar, a
 * LinearLayout and a Toolbar. A subclass passes every view once through the single constructor,
 * which copies each argument into the field of the same name, so callers reach the views without
 * ID lookups. Nothing in the class reads or changes them afterwards.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_act_equipment_info.
 */
public abstract class MasterActEquipmentInfoBinding extends ViewDataBinding {
    /**
     * Declared as plain View, like the line* fields and the two view* fields, so only View methods
     * such as visibility apply without a cast.
     */
    @NonNull
    public final android.view.View dividerMcu;
    /**
     * Each of the 11 label* TextViews has a tv* field with the same suffix, for example labelEthIp
     * and tvEthIp.
     */
    @NonNull
    public final android.widget.TextView labelEthIp;
    @NonNull
    public final android.widget.TextView labelEthMac;
    @NonNull
    public final android.widget.TextView labelIccid;
    @NonNull
    public final android.widget.TextView labelImei;
    @NonNull
    public final android.widget.TextView labelMcuVersion;
    @NonNull
    public final android.widget.TextView labelModule;
    @NonNull
    public final android.widget.TextView labelNid;
    @NonNull
    public final android.widget.TextView labelOperator;
    @NonNull
    public final android.widget.TextView labelWifiName;
    @NonNull
    public final android.widget.TextView labelWirelessIp;
    @NonNull
    public final android.widget.TextView labelWirelessMac;
    /**
     * Typed as LinearLayout, a ViewGroup, so callers can change its children as well as its own
     * visibility.
     */
    @NonNull
    public final android.widget.LinearLayout layoutSd;
    /**
     * There are 10 line* Views; labelEthIp and labelMcuVersion have no line* field with their
     * suffix, and dividerMcu is the only field named as a divider.
     */
    @NonNull
    public final android.view.View lineEthMac;
    @NonNull
    public final android.view.View lineEthernet;
    @NonNull
    public final android.view.View lineIccid;
    @NonNull
    public final android.view.View lineImei;
    @NonNull
    public final android.view.View lineModule;
    @NonNull
    public final android.view.View lineNid;
    @NonNull
    public final android.view.View lineOperator;
    @NonNull
    public final android.view.View lineWifiName;
    @NonNull
    public final android.view.View lineWirelessIp;
    @NonNull
    public final android.view.View lineWirelessMac;
    /**
     * As a ProgressBar it takes setMax and setProgress, and setProgress clamps its value to the
     * bar's range.
     */
    @NonNull
    public final android.widget.ProgressBar pbSdUsage;
    /**
     * An appcompat Toolbar, which an AppCompatActivity can install as its action bar through
     * setSupportActionBar.
     */
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    /**
     * Seven tv* fields have no label* partner: tvDeviceName, tvEthernetTitle, tvFirmwareVersion,
     * tvSdState, tvSdUsage, tvSignal and tvTimezone.
     */
    @NonNull
    public final android.widget.TextView tvDeviceName;
    @NonNull
    public final android.widget.TextView tvEthIp;
    @NonNull
    public final android.widget.TextView tvEthMac;
    @NonNull
    public final android.widget.TextView tvEthernetTitle;
    @NonNull
    public final android.widget.TextView tvFirmwareVersion;
    @NonNull
    public final android.widget.TextView tvIccid;
    @NonNull
    public final android.widget.TextView tvImei;
    @NonNull
    public final android.widget.TextView tvMcuVersion;
    @NonNull
    public final android.widget.TextView tvModule;
    @NonNull
    public final android.widget.TextView tvNid;
    @NonNull
    public final android.widget.TextView tvOperator;
    @NonNull
    public final android.widget.TextView tvSdState;
    @NonNull
    public final android.widget.TextView tvSdUsage;
    @NonNull
    public final android.widget.TextView tvSignal;
    @NonNull
    public final android.widget.TextView tvTimezone;
    @NonNull
    public final android.widget.TextView tvWifiName;
    @NonNull
    public final android.widget.TextView tvWirelessIp;
    @NonNull
    public final android.widget.TextView tvWirelessMac;
    /**
     * viewSdWarning and viewTimezoneUpdate are plain Views, so click listeners or visibility can
     * be set on them without knowing their layout type.
     */
    @NonNull
    public final android.view.View viewSdWarning;
    @NonNull
    public final android.view.View viewTimezoneUpdate;

    /**
     * Takes 45 views after the three base-class arguments, in the same order as the field
     * declarations; since most share a type, only position decides which field each argument
     * fills, so a subclass must keep this order exactly, and any added view needs a parameter, a
     * field and an assignment in matching places.
     */
    protected MasterActEquipmentInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View dividerMcu
        , android.widget.TextView labelEthIp
        , android.widget.TextView labelEthMac
        , android.widget.TextView labelIccid
        , android.widget.TextView labelImei
        , android.widget.TextView labelMcuVersion
        , android.widget.TextView labelModule
        , android.widget.TextView labelNid
        , android.widget.TextView labelOperator
        , android.widget.TextView labelWifiName
        , android.widget.TextView labelWirelessIp
        , android.widget.TextView labelWirelessMac
        , android.widget.LinearLayout layoutSd
        , android.view.View lineEthMac
        , android.view.View lineEthernet
        , android.view.View lineIccid
        , android.view.View lineImei
        , android.view.View lineModule
        , android.view.View lineNid
        , android.view.View lineOperator
        , android.view.View lineWifiName
        , android.view.View lineWirelessIp
        , android.view.View lineWirelessMac
        , android.widget.ProgressBar pbSdUsage
        , androidx.appcompat.widget.Toolbar toolbar
        , android.widget.TextView tvDeviceName
        , android.widget.TextView tvEthIp
        , android.widget.TextView tvEthMac
        , android.widget.TextView tvEthernetTitle
        , android.widget.TextView tvFirmwareVersion
        , android.widget.TextView tvIccid
        , android.widget.TextView tvImei
        , android.widget.TextView tvMcuVersion
        , android.widget.TextView tvModule
        , android.widget.TextView tvNid
        , android.widget.TextView tvOperator
        , android.widget.TextView tvSdState
        , android.widget.TextView tvSdUsage
        , android.widget.TextView tvSignal
        , android.widget.TextView tvTimezone
        , android.widget.TextView tvWifiName
        , android.widget.TextView tvWirelessIp
        , android.widget.TextView tvWirelessMac
        , android.view.View viewSdWarning
        , android.view.View viewTimezoneUpdate) {
        // The base constructor runs first, as Java requires, so it cannot see any of the view
        // fields assigned below.
        super(_bindingComponent, _root, _localFieldCount);
        this.dividerMcu = dividerMcu;
        this.labelEthIp = labelEthIp;
        this.labelEthMac = labelEthMac;
        this.labelIccid = labelIccid;
        this.labelImei = labelImei;
        this.labelMcuVersion = labelMcuVersion;
        this.labelModule = labelModule;
        this.labelNid = labelNid;
        this.labelOperator = labelOperator;
        this.labelWifiName = labelWifiName;
        this.labelWirelessIp = labelWirelessIp;
        this.labelWirelessMac = labelWirelessMac;
        this.layoutSd = layoutSd;
        this.lineEthMac = lineEthMac;
        this.lineEthernet = lineEthernet;
        this.lineIccid = lineIccid;
        this.lineImei = lineImei;
        this.lineModule = lineModule;
        this.lineNid = lineNid;
        this.lineOperator = lineOperator;
        this.lineWifiName = lineWifiName;
        this.lineWirelessIp = lineWirelessIp;
        this.lineWirelessMac = lineWirelessMac;
        this.pbSdUsage = pbSdUsage;
        this.toolbar = toolbar;
        this.tvDeviceName = tvDeviceName;
        this.tvEthIp = tvEthIp;
        this.tvEthMac = tvEthMac;
        this.tvEthernetTitle = tvEthernetTitle;
        this.tvFirmwareVersion = tvFirmwareVersion;
        this.tvIccid = tvIccid;
        this.tvImei = tvImei;
        this.tvMcuVersion = tvMcuVersion;
        this.tvModule = tvModule;
        this.tvNid = tvNid;
        this.tvOperator = tvOperator;
        this.tvSdState = tvSdState;
        this.tvSdUsage = tvSdUsage;
        this.tvSignal = tvSignal;
        this.tvTimezone = tvTimezone;
        this.tvWifiName = tvWifiName;
        this.tvWirelessIp = tvWirelessIp;
        this.tvWirelessMac = tvWirelessMac;
        this.viewSdWarning = viewSdWarning;
        this.viewTimezoneUpdate = viewTimezoneUpdate;
    }
}

/*
 * Carries fifty-one views as public final fields, stored once by the constructor from a subclass
 * in declaration order. They are four constraint layouts, twelve plain Views, thirty TextViews and
 * five AppCompatTextViews. Most text views come in pairs named X and XTxt, and eleven of the plain
 * Views share a stem with those pairs. No binding variables are declared, so code fills and hides
 * these views itself.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout main_frag_all_setting_info.
 */
public abstract class MainFragAllSettingInfoBinding extends ViewDataBinding {
    /**
     * The four ConstraintLayouts are the only containers here, so hiding one with setVisibility
     * hides whatever it wraps.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clAllSettingInfoDev;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clAllSettingInfoEthernet;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clAllSettingInfoNet;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clAllSettingInfoVersion;
    /**
     * There are eleven line fields, each a plain View with only View methods, so hiding one leaves
     * the text views around it as they are. Of the fifteen Txt pairs, all but EthernetMac, Mod,
     * Nid and Signal share a stem with one of these lines, with Carrier, Iccid and Imei lacking
     * the 4g.
     */
    @NonNull
    public final android.view.View lineAllSettingInfoCarrier;
    @NonNull
    public final android.view.View lineAllSettingInfoEthernetIp;
    @NonNull
    public final android.view.View lineAllSettingInfoIccid;
    @NonNull
    public final android.view.View lineAllSettingInfoImei;
    /**
     * The Ip line matches the Ip pair, while EthernetIp has a line of its own, so the two are kept
     * apart.
     */
    @NonNull
    public final android.view.View lineAllSettingInfoIp;
    @NonNull
    public final android.view.View lineAllSettingInfoMac;
    @NonNull
    public final android.view.View lineAllSettingInfoMcu;
    @NonNull
    public final android.view.View lineAllSettingInfoName;
    @NonNull
    public final android.view.View lineAllSettingInfoTz;
    @NonNull
    public final android.view.View lineAllSettingInfoVer;
    @NonNull
    public final android.view.View lineAllSettingInfoWifi;
    /**
     * The three 4g pairs, Carrier, Iccid and Imei, are plain TextViews like most of the pairs that
     * follow.
     */
    @NonNull
    public final android.widget.TextView tvAllSettingInfo4gCarrier;
    @NonNull
    public final android.widget.TextView tvAllSettingInfo4gCarrierTxt;
    @NonNull
    public final android.widget.TextView tvAllSettingInfo4gIccid;
    @NonNull
    public final android.widget.TextView tvAllSettingInfo4gIccidTxt;
    @NonNull
    public final android.widget.TextView tvAllSettingInfo4gImei;
    @NonNull
    public final android.widget.TextView tvAllSettingInfo4gImeiTxt;
    /**
     * Del, like Dev, Ethernet, Net and Version, has no Txt partner.
     */
    @NonNull
    public final android.widget.TextView tvAllSettingInfoDel;
    /**
     * AppCompatTextView extends TextView, so the same setText and visibility calls work on it;
     * only its declared type differs.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvAllSettingInfoDev;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvAllSettingInfoEthernet;
    /**
     * Ethernet has one AppCompatTextView and two pairs of its own, EthernetIp and EthernetMac,
     * which are separate from the plain Ip and Mac pairs below.
     */
    @NonNull
    public final android.widget.TextView tvAllSettingInfoEthernetIp;
    @NonNull
    public final android.widget.TextView tvAllSettingInfoEthernetIpTxt;
    @NonNull
    public final android.widget.TextView tvAllSettingInfoEthernetMac;
    @NonNull
    public final android.widget.TextView tvAllSettingInfoEthernetMacTxt;
    /**
     * The plain Ip and Mac pairs each have a line View with the same stem.
     */
    @NonNull
    public final android.widget.TextView tvAllSettingInfoIp;
    @NonNull
    public final android.widget.TextView tvAllSettingInfoIpTxt;
    @NonNull
    public final android.widget.TextView tvAllSettingInfoMac;
    @NonNull
    public final android.widget.TextView tvAllSettingInfoMacTxt;
    @NonNull
    public final android.widget.TextView tvAllSettingInfoMcu;
    @NonNull
    public final android.widget.TextView tvAllSettingInfoMcuTxt;
    @NonNull
    public final android.widget.TextView tvAllSettingInfoMod;
    @NonNull
    public final android.widget.TextView tvAllSettingInfoModTxt;
    /**
     * Name is the only AppCompatTextView with a Txt partner, and that partner is a plain TextView,
     * so code treating the pair alike must use the TextView type.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvAllSettingInfoName;
    @NonNull
    public final android.widget.TextView tvAllSettingInfoNameTxt;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvAllSettingInfoNet;
    /**
     * The Nid pair has no line View of its own, unlike most pairs.
     */
    @NonNull
    public final android.widget.TextView tvAllSettingInfoNid;
    @NonNull
    public final android.widget.TextView tvAllSettingInfoNidTxt;
    @NonNull
    public final android.widget.TextView tvAllSettingInfoSignal;
    @NonNull
    public final android.widget.TextView tvAllSettingInfoSignalTxt;
    /**
     * The Tz stem names a text pair, a line View and, alone among the stems, a second plain View,
     * vAllSettingInfoTz.
     */
    @NonNull
    public final android.widget.TextView tvAllSettingInfoTz;
    @NonNull
    public final android.widget.TextView tvAllSettingInfoTzTxt;
    /**
     * The Ver pair is separate from tvAllSettingInfoVersion and clAllSettingInfoVersion, despite
     * the shared stem.
     */
    @NonNull
    public final android.widget.TextView tvAllSettingInfoVer;
    @NonNull
    public final android.widget.TextView tvAllSettingInfoVerTxt;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvAllSettingInfoVersion;
    @NonNull
    public final android.widget.TextView tvAllSettingInfoWifi;
    @NonNull
    public final android.widget.TextView tvAllSettingInfoWifiTxt;
    /**
     * The twelfth plain View, declared apart from the line fields though it has the same type.
     */
    @NonNull
    public final android.view.View vAllSettingInfoTz;

    /**
     * Fifty-one parameters in field order; most are TextViews, so a subclass that swaps two still
     * compiles but shows text in the wrong view.
     */
    protected MainFragAllSettingInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout clAllSettingInfoDev
        , androidx.constraintlayout.widget.ConstraintLayout clAllSettingInfoEthernet
        , androidx.constraintlayout.widget.ConstraintLayout clAllSettingInfoNet
        , androidx.constraintlayout.widget.ConstraintLayout clAllSettingInfoVersion
        , android.view.View lineAllSettingInfoCarrier
        , android.view.View lineAllSettingInfoEthernetIp
        , android.view.View lineAllSettingInfoIccid
        , android.view.View lineAllSettingInfoImei
        , android.view.View lineAllSettingInfoIp
        , android.view.View lineAllSettingInfoMac
        , android.view.View lineAllSettingInfoMcu
        , android.view.View lineAllSettingInfoName
        , android.view.View lineAllSettingInfoTz
        , android.view.View lineAllSettingInfoVer
        , android.view.View lineAllSettingInfoWifi
        , android.widget.TextView tvAllSettingInfo4gCarrier
        , android.widget.TextView tvAllSettingInfo4gCarrierTxt
        , android.widget.TextView tvAllSettingInfo4gIccid
        , android.widget.TextView tvAllSettingInfo4gIccidTxt
        , android.widget.TextView tvAllSettingInfo4gImei
        , android.widget.TextView tvAllSettingInfo4gImeiTxt
        , android.widget.TextView tvAllSettingInfoDel
        , androidx.appcompat.widget.AppCompatTextView tvAllSettingInfoDev
        , androidx.appcompat.widget.AppCompatTextView tvAllSettingInfoEthernet
        , android.widget.TextView tvAllSettingInfoEthernetIp
        , android.widget.TextView tvAllSettingInfoEthernetIpTxt
        , android.widget.TextView tvAllSettingInfoEthernetMac
        , android.widget.TextView tvAllSettingInfoEthernetMacTxt
        , android.widget.TextView tvAllSettingInfoIp
        , android.widget.TextView tvAllSettingInfoIpTxt
        , android.widget.TextView tvAllSettingInfoMac
        , android.widget.TextView tvAllSettingInfoMacTxt
        , android.widget.TextView tvAllSettingInfoMcu
        , android.widget.TextView tvAllSettingInfoMcuTxt
        , android.widget.TextView tvAllSettingInfoMod
        , android.widget.TextView tvAllSettingInfoModTxt
        , androidx.appcompat.widget.AppCompatTextView tvAllSettingInfoName
        , android.widget.TextView tvAllSettingInfoNameTxt
        , androidx.appcompat.widget.AppCompatTextView tvAllSettingInfoNet
        , android.widget.TextView tvAllSettingInfoNid
        , android.widget.TextView tvAllSettingInfoNidTxt
        , android.widget.TextView tvAllSettingInfoSignal
        , android.widget.TextView tvAllSettingInfoSignalTxt
        , android.widget.TextView tvAllSettingInfoTz
        , android.widget.TextView tvAllSettingInfoTzTxt
        , android.widget.TextView tvAllSettingInfoVer
        , android.widget.TextView tvAllSettingInfoVerTxt
        , androidx.appcompat.widget.AppCompatTextView tvAllSettingInfoVersion
        , android.widget.TextView tvAllSettingInfoWifi
        , android.widget.TextView tvAllSettingInfoWifiTxt
        , android.view.View vAllSettingInfoTz) {
        // Passes the component, the root and the observed field count to ViewDataBinding, which
        // Java requires before the stores below.
        super(_bindingComponent, _root, _localFieldCount);
        // Each field is final and assigned once, in declaration order, so none can be swapped out
        // after construction.
        this.clAllSettingInfoDev = clAllSettingInfoDev;
        this.clAllSettingInfoEthernet = clAllSettingInfoEthernet;
        this.clAllSettingInfoNet = clAllSettingInfoNet;
        this.clAllSettingInfoVersion = clAllSettingInfoVersion;
        this.lineAllSettingInfoCarrier = lineAllSettingInfoCarrier;
        this.lineAllSettingInfoEthernetIp = lineAllSettingInfoEthernetIp;
        this.lineAllSettingInfoIccid = lineAllSettingInfoIccid;
        this.lineAllSettingInfoImei = lineAllSettingInfoImei;
        this.lineAllSettingInfoIp = lineAllSettingInfoIp;
        this.lineAllSettingInfoMac = lineAllSettingInfoMac;
        this.lineAllSettingInfoMcu = lineAllSettingInfoMcu;
        this.lineAllSettingInfoName = lineAllSettingInfoName;
        this.lineAllSettingInfoTz = lineAllSettingInfoTz;
        this.lineAllSettingInfoVer = lineAllSettingInfoVer;
        this.lineAllSettingInfoWifi = lineAllSettingInfoWifi;
        this.tvAllSettingInfo4gCarrier = tvAllSettingInfo4gCarrier;
        this.tvAllSettingInfo4gCarrierTxt = tvAllSettingInfo4gCarrierTxt;
        this.tvAllSettingInfo4gIccid = tvAllSettingInfo4gIccid;
        this.tvAllSettingInfo4gIccidTxt = tvAllSettingInfo4gIccidTxt;
        this.tvAllSettingInfo4gImei = tvAllSettingInfo4gImei;
        this.tvAllSettingInfo4gImeiTxt = tvAllSettingInfo4gImeiTxt;
        this.tvAllSettingInfoDel = tvAllSettingInfoDel;
        this.tvAllSettingInfoDev = tvAllSettingInfoDev;
        this.tvAllSettingInfoEthernet = tvAllSettingInfoEthernet;
        this.tvAllSettingInfoEthernetIp = tvAllSettingInfoEthernetIp;
        this.tvAllSettingInfoEthernetIpTxt = tvAllSettingInfoEthernetIpTxt;
        this.tvAllSettingInfoEthernetMac = tvAllSettingInfoEthernetMac;
        this.tvAllSettingInfoEthernetMacTxt = tvAllSettingInfoEthernetMacTxt;
        this.tvAllSettingInfoIp = tvAllSettingInfoIp;
        this.tvAllSettingInfoIpTxt = tvAllSettingInfoIpTxt;
        this.tvAllSettingInfoMac = tvAllSettingInfoMac;
        this.tvAllSettingInfoMacTxt = tvAllSettingInfoMacTxt;
        this.tvAllSettingInfoMcu = tvAllSettingInfoMcu;
        this.tvAllSettingInfoMcuTxt = tvAllSettingInfoMcuTxt;
        this.tvAllSettingInfoMod = tvAllSettingInfoMod;
        this.tvAllSettingInfoModTxt = tvAllSettingInfoModTxt;
        this.tvAllSettingInfoName = tvAllSettingInfoName;
        this.tvAllSettingInfoNameTxt = tvAllSettingInfoNameTxt;
        this.tvAllSettingInfoNet = tvAllSettingInfoNet;
        this.tvAllSettingInfoNid = tvAllSettingInfoNid;
        this.tvAllSettingInfoNidTxt = tvAllSettingInfoNidTxt;
        this.tvAllSettingInfoSignal = tvAllSettingInfoSignal;
        this.tvAllSettingInfoSignalTxt = tvAllSettingInfoSignalTxt;
        this.tvAllSettingInfoTz = tvAllSettingInfoTz;
        this.tvAllSettingInfoTzTxt = tvAllSettingInfoTzTxt;
        this.tvAllSettingInfoVer = tvAllSettingInfoVer;
        this.tvAllSettingInfoVerTxt = tvAllSettingInfoVerTxt;
        this.tvAllSettingInfoVersion = tvAllSettingInfoVersion;
        this.tvAllSettingInfoWifi = tvAllSettingInfoWifi;
        this.tvAllSettingInfoWifiTxt = tvAllSettingInfoWifiTxt;
        // This is the last of fifty-one assignments; a new view needs a field, a parameter and a
        // store here, each in a matching position.
        this.vAllSettingInfoTz = vAllSettingInfoTz;
    }
}

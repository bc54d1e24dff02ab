/*
 * Fills the page from propertyData each time showProperties runs, hiding every row whose value is
 * null or empty. A row's label and divider are hidden together with it. The signal and module rows
 * read the 4G or the Wi-Fi fields depending on the device type. The Ethernet header and section
 * show when either Ethernet value is present. showProperties also runs again after every
 * successful write, so all views and listeners are reset each time.
 */
package dormetro.iotviewapp.main.ui.allsetting.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import libp.camera.tool.UtilTime;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MainFragAllSettingInfoBinding;

/**
 * The device info page: name, time zone, NID, network, Ethernet and versions, each row shown when
 * the device reports it. When the device's time zone is not the phone's, the host taps it to set
 * the phone's.
 */
public class AllSettingInfoFrag extends AllSettingPropertyFrag<MainFragAllSettingInfoBinding> {

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.main_frag_all_setting_info;
    }

    @Override
    protected void showProperties() {
        MainFragAllSettingInfoBinding b = binding;
        boolean is4G = userDevice.device.is4G();
        // A null signal is passed to showRow as null rather than "null", so the row hides.
        Integer signal = is4G ? propertyData.getRssi4g() : propertyData.getRssiWifi();
        b.tvAllSettingInfoName.setText(userDevice.device.getDevName());
        showRow(b.tvAllSettingInfoTz, propertyData.getTimezone(), b.tvAllSettingInfoTzTxt, b.lineAllSettingInfoTz);
        showRow(b.tvAllSettingInfoNid, propertyData.getNid(), b.tvAllSettingInfoNidTxt);
        showRow(b.tvAllSettingInfoMac, propertyData.getWirelessMac(), b.tvAllSettingInfoMacTxt, b.lineAllSettingInfoMac);
        showRow(b.tvAllSettingInfoWifi, propertyData.getWifiName(), b.tvAllSettingInfoWifiTxt, b.lineAllSettingInfoWifi);
        showRow(b.tvAllSettingInfo4gImei, propertyData.getImei(), b.tvAllSettingInfo4gImeiTxt, b.lineAllSettingInfoImei);
        showRow(b.tvAllSettingInfo4gIccid, propertyData.getIccid(), b.tvAllSettingInfo4gIccidTxt, b.lineAllSettingInfoIccid);
        showRow(b.tvAllSettingInfo4gCarrier, propertyData.getOperator(), b.tvAllSettingInfo4gCarrierTxt, b.lineAllSettingInfoCarrier);
        showRow(b.tvAllSettingInfoIp, propertyData.getWirelessIp(), b.tvAllSettingInfoIpTxt, b.lineAllSettingInfoIp);
        showRow(b.tvAllSettingInfoSignal, signal == null ? null : String.valueOf(signal), b.tvAllSettingInfoSignalTxt);
        // The non-short-circuit | runs both showRow calls. With ||, a present IP would leave the
        // MAC row as it was last drawn.
        boolean ethernet = showRow(b.tvAllSettingInfoEthernetIp, propertyData.getEthInforIp(), b.tvAllSettingInfoEthernetIpTxt, b.lineAllSettingInfoEthernetIp)
                | showRow(b.tvAllSettingInfoEthernetMac, propertyData.getEthInforMac(), b.tvAllSettingInfoEthernetMacTxt);
        b.tvAllSettingInfoEthernet.setVisibility(ethernet ? View.VISIBLE : View.GONE);
        b.clAllSettingInfoEthernet.setVisibility(ethernet ? View.VISIBLE : View.GONE);
        showRow(b.tvAllSettingInfoVer, propertyData.getSwVer(), b.tvAllSettingInfoVerTxt, b.lineAllSettingInfoVer);
        showRow(b.tvAllSettingInfoMcu, propertyData.getMcuVersion(), b.tvAllSettingInfoMcuTxt, b.lineAllSettingInfoMcu);
        showRow(b.tvAllSettingInfoMod, is4G ? propertyData.getMod4g() : propertyData.getModWifi(), b.tvAllSettingInfoModTxt);

        // the device may name its zone UTC+hh:mm; the phone's is GMT+hh:mm
        String timezone = propertyData.getTimezone();
        // Example: a device zone of UTC+08:00 becomes GMT+08:00 and matches a phone zone of
        // GMT+08:00, so no tap is offered. A guest never gets the tap, and an empty zone counts as
        // matching.
        boolean otherZone = userDevice.isHost() && !TextUtils.isEmpty(timezone)
                && !timezone.replace("UTC", "GMT").equals(UtilTime.getTimeZone().trim());
        b.vAllSettingInfoTz.setVisibility(otherZone ? View.VISIBLE : View.GONE);
        // Passing null clears a listener left by an earlier run in which the zones differed.
        b.tvAllSettingInfoTz.setOnClickListener(otherZone ? v -> write("timezone", UtilTime.getTimeZone().trim()) : null);
    }

    /** Shows the text in the row, or hides the row when there is none; true when shown. */
    private boolean showRow(TextView value, String text, View... row) {
        // Null and empty text both hide the row. The text is still set, so a hidden row holds the
        // empty value.
        int visibility = TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE;
        value.setText(text);
        value.setVisibility(visibility);
        for (View view : row) {
            view.setVisibility(visibility);
        }
        return visibility == View.VISIBLE;
    }
}

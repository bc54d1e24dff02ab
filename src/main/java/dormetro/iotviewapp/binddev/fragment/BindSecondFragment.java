package dormetro.iotviewapp.binddev.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.Utils;

import libp.camera.tool.UtilNetInfo;
import libp.camera.tool.UtilSharedPre;
import libp.camera.tool.UtilToolBar;

import dormetro.iotviewapp.binddev.R;
import dormetro.iotviewapp.binddev.activity.BindActivity;
import dormetro.iotviewapp.binddev.databinding.BindFragSecondBinding;

import talteto.iotview.com.ComBindFrag;

/**
 * Second bind step, by the way chosen on the first (BING_POSITION). Wi-Fi (0): the name and
 * password of the network the camera is to join go into BindActivity's extras (BIND_SSID,
 * BIND_PWD), then on to the camera's access point, whose page also leads to the QR code for the
 * camera to read. Mobile (1): on to the 4G camera's NID.
 */
public class BindSecondFragment extends ComBindFrag<BindFragSecondBinding> {

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.bind_frag_second;
    }

    @Override
    public void initView(Bundle args) {
        UtilToolBar.initToolBar(binding.toolbar, 255, true);
        super.initView(args);
        int position = getArguments().getInt("BING_POSITION", 0);
        boolean wifi = position == 0;
        binding.tvTitle.setText(wifi ? R.string.wifi : R.string.mobile);
        binding.tvTips.setText(wifi ? R.string.bind_wifi_tips : R.string.bind_4g_tips);
        binding.layoutWifi.setVisibility(wifi ? View.VISIBLE : View.GONE);
        if (wifi) {
            // The phone's network, with the password kept when a device was last bound on it
            String ssid = UtilNetInfo.getWifiSsid(Utils.getApp().getApplicationContext());
            binding.etSsid.setText(ssid);
            binding.etPwd.setText(UtilSharedPre.getString("SHARE_WIFI_" + ssid, ""));
        }
        binding.btnNext.setOnClickListener(view -> {
            if (wifi) {
                BindActivity activity = (BindActivity) getActivity();
                activity.getExtras().put("BIND_SSID", binding.etSsid.getText().toString());
                activity.getExtras().put("BIND_PWD", binding.etPwd.getText().toString());
                navigate(R.id.third_bind_ap_frag, null, getNavOptions());
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("BING_POSITION", position);
                navigate(R.id.fourth_bind_4g_frag, bundle, getNavOptions());
            }
        });
        binding.ivBack.setOnClickListener(view -> getActivity().onBackPressed());
    }
}

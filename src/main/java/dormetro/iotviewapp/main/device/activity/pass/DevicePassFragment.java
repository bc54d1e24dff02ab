package dormetro.iotviewapp.main.device.activity.pass;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MainFragDevicePassBinding;

import talteto.iotview.com.ComBindFrag;

/**
 * The first step: whether the device has a password, and what can be done with it. Without one
 * it can only be set; with one it can be changed, reset with a verify code, or removed.
 */
public class DevicePassFragment extends ComBindFrag<MainFragDevicePassBinding> implements View.OnClickListener {

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.main_frag_device_pass;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        boolean hasPass = !TextUtils.isEmpty(((DevicePassAct) requireActivity()).userDevice.device.getPassword());
        binding.tvDevicePassState.setText(hasPass ? R.string.device_pass_state_on : R.string.device_pass_state_off);
        binding.tvDevicePassChange.setText(hasPass ? R.string.lbl_device_pass_change : R.string.device_pass_set);
        binding.tvDevicePassForget.setVisibility(hasPass ? View.VISIBLE : View.GONE);
        binding.tvDevicePassClear.setVisibility(hasPass ? View.VISIBLE : View.GONE);
        binding.tvDevicePassChange.setOnClickListener(this);
        binding.tvDevicePassForget.setOnClickListener(this);
        binding.tvDevicePassClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.tvDevicePassChange) {
            navigate(R.id.device_pass_input_frag, null, getNavOptions());
        } else if (v == binding.tvDevicePassForget) {
            navigate(R.id.device_pass_verify_frag, null, getNavOptions());
        } else if (v == binding.tvDevicePassClear) {
            navigate(R.id.device_pass_clear_frag, null, getNavOptions());
        }
    }
}

/*
 * Leads from its single button to the entry step with ARG_CLEAR set to true.
 */
package dormetro.iotviewapp.main.device.activity.pass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MainFragDevicePassClearBinding;

import talteto.iotview.com.ComBindFrag;

/** What removing the password means; removing asks for the current password. */
public class DevicePassClearFragment extends ComBindFrag<MainFragDevicePassClearBinding> {

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.main_frag_device_pass_clear;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        binding.btnDevicePassClear.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putBoolean(DevicePassInputFragment.ARG_CLEAR, true);
            // The entry step asks for the current password only when the device has one;
            // DevicePassFragment offers this step only in that case, since otherwise ARG_CLEAR
            // would lead to a new-password prompt instead.
            navigate(R.id.device_pass_input_frag, args, getNavOptions());
        });
    }
}

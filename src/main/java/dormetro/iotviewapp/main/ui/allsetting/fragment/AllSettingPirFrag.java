package dormetro.iotviewapp.main.ui.allsetting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MainFragAllSettingPirBinding;

/**
 * The detection page: the PIR sensitivity (pirSensit 0 off, 1 near, 2 middle, 3 far, as the quick
 * settings' slider) and, where the device reports them, person detection and its light.
 */
public class AllSettingPirFrag extends AllSettingPropertyFrag<MainFragAllSettingPirBinding> {

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.main_frag_all_setting_pir;
    }

    @Override
    protected void showProperties() {
        bindChoice(propertyData.getPirSensit(), "pirSensit", binding.cbAllSettingPirClose,
                binding.cbAllSettingPirNear, binding.cbAllSettingPirMiddle, binding.cbAllSettingPirFar);
        bindSwitch(binding.scAllSettingPirSmd, propertyData.getSmdActive(), "smdActive",
                binding.tvAllSettingPirSmd, binding.tvAllSettingPirSmdSub);
        bindSwitch(binding.scAllSettingPirIndicator, propertyData.getHumanIndicator(), "humanIndicator",
                binding.tvAllSettingPirIndicator, binding.tvAllSettingPirIndicatorSub);
    }
}

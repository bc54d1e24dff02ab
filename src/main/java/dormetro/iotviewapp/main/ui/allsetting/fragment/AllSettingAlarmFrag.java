package dormetro.iotviewapp.main.ui.allsetting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MainFragAllSettingAlarmBinding;

/**
 * The sound and light alarm page: the device's light and alarm mode (slMode), one of the rows in
 * the order they stand, from 0.
 */
public class AllSettingAlarmFrag extends AllSettingPropertyFrag<MainFragAllSettingAlarmBinding> {

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.main_frag_all_setting_alarm;
    }

    @Override
    protected void showProperties() {
        bindChoice(propertyData.getSlMode(), "slMode", binding.cbAllSettingSlIrEnergy,
                binding.cbAllSettingSlColorEnergy, binding.cbAllSettingSlIr, binding.cbAllSettingSlColor,
                binding.cbAllSettingSlColorSmart, binding.cbAllSettingSlColorNight, binding.cbAllSettingSlNight,
                binding.cbAllSettingSlAllday);
    }
}

/*
 * Binds four notification switches through bindSwitch. When the device reports no value, the
 * switch, label, subtitle and divider of that row hide together. A toggle writes 1 or 0 under the
 * given property name.
 */
package dormetro.iotviewapp.main.ui.allsetting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MainFragAllSettingPushBinding;

/**
 * The notifications page: motion, doorbell and low-battery alerts and the event pictures, each
 * shown when the device reports it.
 */
public class AllSettingPushFrag extends AllSettingPropertyFrag<MainFragAllSettingPushBinding> {

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.main_frag_all_setting_push;
    }

    @Override
    protected void showProperties() {
        bindSwitch(binding.scAllSettingPushPir, propertyData.getPirPostCfg(), "pirPostCfg",
                binding.tvAllSettingPushPir, binding.tvAllSettingPushPirSub, binding.lineAllSettingPushPir);
        bindSwitch(binding.scAllSettingPushKey, propertyData.getKeyPostCfg(), "keyPostCfg",
                binding.tvAllSettingPushKey, binding.tvAllSettingPushKeySub, binding.lineAllSettingPushKey);
        bindSwitch(binding.scAllSettingPushLowpower, propertyData.getLowpowerPostCfg(), "lowpowerPostCfg",
                binding.tvAllSettingPushLowpower, binding.tvAllSettingPushLowpowerSub, binding.lineAllSettingPushLowpower);
        // Here the name written is a dotted path, unlike the plain names above, while the value
        // shown comes from get_almEvtSetting.
        bindSwitch(binding.scAllSettingPushImage, propertyData.get_almEvtSetting(), "ProWritable._almEvtSetting.setVal.uploadImgEna",
                binding.tvAllSettingPushImage, binding.tvAllSettingPushImageSub, binding.lineAllSettingPushImage);
    }
}

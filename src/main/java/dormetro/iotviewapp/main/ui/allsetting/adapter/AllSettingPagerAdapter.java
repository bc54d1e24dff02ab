/*
 * Supplies one fragment per menu entry. The page count follows the menu list, and the fragment
 * type is chosen by matching the entry's title against localized strings. Titles that match none
 * of the six checked strings get the alarm page. The list is kept by reference, so whoever built
 * it decides both the order and which pages exist.
 */
package dormetro.iotviewapp.main.ui.allsetting.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.blankj.utilcode.util.Utils;

import java.util.List;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.ui.allsetting.data.AllSettingMenu;
import dormetro.iotviewapp.main.ui.allsetting.fragment.AllSettingAlarmFrag;
import dormetro.iotviewapp.main.ui.allsetting.fragment.AllSettingConsumptionFrag;
import dormetro.iotviewapp.main.ui.allsetting.fragment.AllSettingInfoFrag;
import dormetro.iotviewapp.main.ui.allsetting.fragment.AllSettingPirFrag;
import dormetro.iotviewapp.main.ui.allsetting.fragment.AllSettingPushFrag;
import dormetro.iotviewapp.main.ui.allsetting.fragment.AllSettingSDFrag;
import dormetro.iotviewapp.main.ui.allsetting.fragment.AllSettingSystemFrag;

/**
 * Page Adapter To Show All Setting Menu Item
 */
public class AllSettingPagerAdapter extends FragmentPagerAdapter {

    // Menu Item List
    private List<AllSettingMenu> menus;

    public AllSettingPagerAdapter(FragmentManager fm, List<AllSettingMenu> menus) {
        // With this behavior only the page on screen reaches the resumed state. Neighbouring pages
        // stay started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The caller's list is stored without a copy. Adding or removing entries changes getCount,
        // but the pager only sees the change after its data set is marked changed.
        this.menus = menus;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Titles are compared with strings read when the page is created. A title built in a
        // different locale matches none of them and falls through to the alarm page. The checks
        // run in this order, and the first match wins.
        if (menus.get(position).title.equals(Utils.getApp().getString(R.string.equipment_info))) {
            return new AllSettingInfoFrag();
        } else if (menus.get(position).title.equals(Utils.getApp().getString(R.string.setting_system))) {
            return new AllSettingSystemFrag();
        } else if (menus.get(position).title.equals(Utils.getApp().getString(R.string.equipment_info_sdcard))) {
            return new AllSettingSDFrag();
        } else if (menus.get(position).title.equals(Utils.getApp().getString(R.string.setting_push_all))) {
            return new AllSettingPushFrag();
        } else if (menus.get(position).title.equals(Utils.getApp().getString(R.string.setting_consumption))) {
            return new AllSettingConsumptionFrag();
        } else if (menus.get(position).title.equals(Utils.getApp().getString(R.string.setting_pir_all))) {
            return new AllSettingPirFrag();
        } else {
            // Any unmatched title lands here, including the alarm title itself.
            return new AllSettingAlarmFrag();
        }
    }
}

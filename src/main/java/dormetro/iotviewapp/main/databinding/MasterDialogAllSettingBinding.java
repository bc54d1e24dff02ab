/*
 * Abstract binding base that holds two final view references, a VUIAllSettingMenuRecycle and a
 * VUIAllSettingPager, each set once by its protected constructor. The constructor forwards the
 * binding component, root and local field count to ViewDataBinding unchanged.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.ui.allsetting.recycler.VUIAllSettingMenuRecycle;
import dormetro.iotviewapp.main.ui.allsetting.viewpager.VUIAllSettingPager;

public abstract class MasterDialogAllSettingBinding extends ViewDataBinding {
    public final VUIAllSettingMenuRecycle menuRecycler;
    public final VUIAllSettingPager settingPager;
    protected MasterDialogAllSettingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , VUIAllSettingMenuRecycle menuRecycler
        , VUIAllSettingPager settingPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.menuRecycler = menuRecycler;
        this.settingPager = settingPager;
    }
}

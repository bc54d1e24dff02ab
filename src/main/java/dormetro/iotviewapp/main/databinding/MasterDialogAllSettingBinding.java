package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.ui.allsetting.recycler.VUIAllSettingMenuRecycle;
import dormetro.iotviewapp.main.ui.allsetting.viewpager.VUIAllSettingPager;

/**
 * Views of the all settings dialog, a menu list and a pager. Both fields are final and set once in
 * the constructor.
 */
public abstract class MasterDialogAllSettingBinding extends ViewDataBinding {
    public final VUIAllSettingMenuRecycle menuRecycle;
    public final VUIAllSettingPager pager;
    protected MasterDialogAllSettingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , VUIAllSettingMenuRecycle menuRecycle
        , VUIAllSettingPager pager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.menuRecycle = menuRecycle;
        this.pager = pager;
    }
}

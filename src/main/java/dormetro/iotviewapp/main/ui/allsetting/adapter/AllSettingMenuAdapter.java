/*
 * Binds setting menu entries to fixed-width items that each show a title and an icon. The width is
 * computed once in the constructor and applied on every bind. The selected entry gets its selected
 * icon, the dark primary text color and fake-bold text.
 */
package dormetro.iotviewapp.main.ui.allsetting.adapter;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.ui.allsetting.data.AllSettingMenu;

import talteto.iotview.com.ComAdp;

/**
 * Adapter for Menu of All Setting Page
 */
public class AllSettingMenuAdapter extends ComAdp<AllSettingMenu, BaseViewHolder> {

    // Width of each menu item
    private int itemWidth = 0;

    /**
     * The data list goes straight to the superclass together with the item layout. Only the width
     * is computed here.
     */
    public AllSettingMenuAdapter(List<AllSettingMenu> data) {
        super(R.layout.master_recycle_all_setting_menu, data);

        // The divisor depends on whether the save string resolves to this literal: 4.8 if it does,
        // 4.5 otherwise. If the screen is 1080 pixels wide, items are 225 or 240 pixels wide.
        if (Utils.getApp().getApplicationContext().getString(R.string.save).equals("保存")) {
            this.itemWidth = (int) (ScreenUtils.getScreenWidth() / 4.8);
        } else {
            this.itemWidth = (int) (ScreenUtils.getScreenWidth() / 4.5);
        }
    }

    /**
     * The width is set again on every bind, so a reused item view always ends up with the same
     * width.
     */
    @Override
    protected void convert(BaseViewHolder helper, final AllSettingMenu item) {

        ((ConstraintLayout) helper.getView(R.id.cl_setting_menu_parent)).getLayoutParams().width = itemWidth;

        helper.setText(R.id.tv_setting_menu_item_title, item.title);
        // The icon follows the same selected flag that picks the text style below.
        helper.setImageResource(R.id.iv_setting_menu_item_icon, item.selected ? item.selectedIcon : item.icon);
        TextView tv_setting_menu_item_title = helper.getView(R.id.tv_setting_menu_item_title);
        // Both branches set the color and the bold flag. A reused view that last showed the
        // selected entry therefore loses its highlight.
        if (item.selected) {
            tv_setting_menu_item_title.setTextColor(Utils.getApp().getResources().getColor(R.color.colorPrimaryDark));
            tv_setting_menu_item_title.getPaint().setFakeBoldText(true);
        } else {
            tv_setting_menu_item_title.setTextColor(Utils.getApp().getResources().getColor(R.color.black));
            tv_setting_menu_item_title.getPaint().setFakeBoldText(false);
        }
    }
}

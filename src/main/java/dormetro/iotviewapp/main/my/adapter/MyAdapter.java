/*
 * Binds each DataMyItem to a row inflated from master_recycle_my, with an arrow shown only when
 * the item asks for it and a label carrying the item's text and its icon on the left.
 */
package dormetro.iotviewapp.main.my.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.data.DataMyItem;

import talteto.iotview.com.ComAdp;

public class MyAdapter extends ComAdp<DataMyItem, BaseViewHolder> {

    public MyAdapter(List<DataMyItem> data) {
        super(R.layout.master_recycle_my,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DataMyItem item) {
        // Passing the negated flag to setGone hides the arrow when isShowArrow is false.
        helper.setGone(R.id.iv_rv_my,!item.isShowArrow);

        TextView tv = helper.getView(R.id.tv_rv_my);
        if (tv.getVisibility()==View.VISIBLE){
            tv.setText(item.text);
            //设置图片
            Drawable drawable= ResourcesCompat.getDrawable(tv.getResources(),item.icon,null);
            // setCompoundDrawables draws a drawable only within its bounds, so they are set here
            // to the drawable's minimum size.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable,null,null,null);
        }
    }
}

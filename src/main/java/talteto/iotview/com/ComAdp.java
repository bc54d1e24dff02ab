package talteto.iotview.com;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/** The base of the app's list adapters: one item layout, and convert fills a row. */
public abstract class ComAdp<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    public ComAdp(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(VH holder, T item) {
    }

    /** While the list is empty, shows msg under the image in place of the rows. */
    public void showEmptyView(String msg, @DrawableRes int image) {
        TextView empty = new TextView(Utils.getApp());
        empty.setGravity(Gravity.CENTER);
        empty.setText(msg);
        empty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        empty.setCompoundDrawablesWithIntrinsicBounds(0, image, 0, 0);
        setEmptyView(empty);
    }
}

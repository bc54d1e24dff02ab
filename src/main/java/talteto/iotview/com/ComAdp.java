package talteto.iotview.com;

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
}

package dormetro.iotviewapp.binddev.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import dormetro.iotviewapp.binddev.R;

import talteto.iotview.com.ComAdp;

/** The ways a device can connect, on the first bind screen: one labelled tile each. */
public class BindFristAdapter extends ComAdp<String, BaseViewHolder> {

    public BindFristAdapter(List<String> data) {
        super(R.layout.bind_item_frist, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_bind_frist_item, item);
    }
}

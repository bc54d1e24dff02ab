package dormetro.iotviewapp.main.event.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.data.EventSection;

/** The devices to choose in the event tab, under a header per role; a check marks the chosen. */
public class EventDeviceAdapter extends BaseSectionQuickAdapter<EventSection, BaseViewHolder> {

    public EventDeviceAdapter(List<EventSection> data) {
        super(R.layout.master_recycle_event_equipment, R.layout.master_recycle_event_equipment, data);
    }

    /** A header's role is its title. */
    @Override
    protected void convertHeader(BaseViewHolder holder, EventSection item) {
        holder.setText(R.id.tv_rv_event_equipment, item.role);
        holder.setVisible(R.id.iv_rv_event_equipment_check, false);
    }

    @Override
    protected void convert(BaseViewHolder holder, EventSection item) {
        holder.setText(R.id.tv_rv_event_equipment, item.dataBean.device.getDevName());
        holder.setVisible(R.id.iv_rv_event_equipment_check, item.isSelected);
    }
}

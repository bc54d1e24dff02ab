/*
 * Wraps a UserDevice as one row of a sectioned list, with a role string and a selection flag. The
 * section adapter asks isHeader to decide whether the row draws as a header or as an item.
 */
package dormetro.iotviewapp.main.data;

import com.chad.library.adapter.base.entity.JSectionEntity;

import libp.camera.data.data.UserDevice;

public class EventSection extends JSectionEntity {
    private final boolean isHead;
    public String role;
    public boolean isSelected;
    public UserDevice dataBean;

    public EventSection(boolean isHead, String role, boolean isSelected, UserDevice dataBean) {
        this.isHead = isHead;
        this.role = role;
        this.isSelected = isSelected;
        this.dataBean = dataBean;
    }

    @Override
    public boolean isHeader() {
        // Fixed when the object is built, so a row cannot switch between header and item later.
        return isHead;
    }
}

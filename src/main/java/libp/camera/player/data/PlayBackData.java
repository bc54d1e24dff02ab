package libp.camera.player.data;

/**
 * A recorded file on the device's SD card: its bounds, the kind of event that recorded it
 * ("PIR", ...), and the list state of its row.
 */
public class PlayBackData {
    private long startTime;
    private long endTime;
    private String recordType;
    private boolean itemSwitched;
    private boolean checked;

    public PlayBackData() {
    }

    public PlayBackData(long startTime, long endTime, String recordType) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.recordType = recordType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    /** The row that is playing. */
    public boolean isItemSwitched() {
        return itemSwitched;
    }

    public void setItemSwitched(boolean itemSwitched) {
        this.itemSwitched = itemSwitched;
    }

    /** The row is selected for download or deletion. */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

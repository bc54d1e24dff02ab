/*
 * Holds one device message record in public fields that the caller fills directly. It is
 * Serializable so it can be passed as a whole object, and toString prints every field for logging.
 */
package libp.camera.data.data;

import java.io.Serializable;

public class DeviceEvent implements Serializable {
    public long uid;
    public long did;
    public int messType;            // 消息类型
    public int recordType;          // 录制类型
    public int recordLength;        // 录制时长
    public long createDate;
    public String imgUrl;
    public String m3u8Url;

    @Override
    public String toString() {
        return "DeviceEvent{" +
                "uid=" + uid +
                ", did=" + did +
                ", messType=" + messType +
                ", recordType=" + recordType +
                ", recordLength=" + recordLength +
                ", createDate=" + createDate +
                ", imgUrl='" + imgUrl + '\'' +
                ", m3u8Url='" + m3u8Url + '\'' +
                '}';
    }
}

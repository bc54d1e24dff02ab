/*
 * Holds one cloud-stored video event: playback URLs, thumbnail, event ids, alarm type, time span
 * and selection flags.
 */
package libp.camera.player.data;

public class CloudData {

    public String videoURL = ""; //视频网络路径

    public String thumbnail;

    public String eventId;
    public String context;

    public boolean isClicked = false;
    public boolean isChecked = false;

    public long alarmType;
    public long startTime;
    public long endTime;

    public String m3u8Url;


}

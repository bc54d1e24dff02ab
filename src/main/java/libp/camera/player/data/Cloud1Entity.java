package libp.camera.player.data;

import java.util.List;

/**
 * The cloud event list of a tVersion 1 device as the VAS service answers it (NCloud.getEventList):
 * one image URL prefix and the events.
 */
public class Cloud1Entity {
    public int code;
    public Data data;

    public static class Data {
        public String imgUrlPrefix;
        public List<Event> list;
    }

    public static class Event {
        public String imgUrlSuffix;
        public long startTime;
        public long endTime;
        public String alarmId;
        public long alarmType;
    }
}

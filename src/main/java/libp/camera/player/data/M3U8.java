package libp.camera.player.data;

import java.util.ArrayList;
import java.util.List;

/**
 * An HLS playlist: where its segments are fetched from (baseUrl, then the parts of appendUrl one
 * at a time when a segment is not found) and the segments in order.
 */
public class M3U8 {
    public String baseUrl;
    public String appendUrl;
    public List<Ts> tsList = new ArrayList<>();

    public void addTs(Ts ts) {
        tsList.add(ts);
    }

    public static class Ts {
        /** The segment's line of the playlist: a URL or a path relative to the base. */
        public String file;

        public Ts(String file) {
            this.file = file;
        }
    }
}

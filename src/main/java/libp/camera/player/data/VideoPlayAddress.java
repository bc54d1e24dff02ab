package libp.camera.player.data;

/**
 * The playback address of a span of cloud video as the VAS service answers it.
 */
public class VideoPlayAddress {
    public int code;
    public Data data;

    public static class Data {
        public String url;
    }
}

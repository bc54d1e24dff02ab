package libp.camera.ui.ruler;

/**
 * One recorded stretch on a {@link ViewRunTimeRuler}: its start and end in seconds from the
 * ruler's day start, and its colour ("#AARRGGBB"; null draws the ruler's default colour).
 */
public class DataTimeLight {

    public int start;
    public int end;
    public String color;
    public int type;

    public DataTimeLight(int start, int end, String color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }
}

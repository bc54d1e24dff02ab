package libp.camera.player.data;

/**
 * A preset position of a PTZ camera: its slot (the device property PresetPos<pos>) and name.
 */
public class PresetData {
    public int pos;
    public String name;
    /** The row the user picked in the preset list. */
    public boolean isChecked;
}

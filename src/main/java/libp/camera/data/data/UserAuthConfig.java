package libp.camera.data.data;

import java.io.Serializable;

/** What the host lets a shared user do with a device: 1 allowed, 0 not. */
public class UserAuthConfig implements Serializable {
    public int sd_play;
    public int cloud_play;
    public int ptz;
    public int talk;
    public int push;
    public int setting;
}

package libp.camera.data.data;

/** The answer of v1/user/userRegion: the account's server domain. */
public class Region {
    public String serverDomain;
}

package libp.camera.data.data;

/** A device share invitation as the server sends it. */
public class ShareMess {
    public long id;
    public long hostUid;
    public long shareUid;
    public long did;
}

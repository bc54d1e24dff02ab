package libp.camera.http;

/** The server's answer: code 0 for success, msg, and data (encrypted until HttpObserver decrypts it). */
public class HttpBody {
    public int code;
    public String data;
    public String msg;
}

package libp.camera.http;

/**
 * http应答码
 */
public class HttpCode {
}

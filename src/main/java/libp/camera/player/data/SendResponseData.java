package libp.camera.player.data;

/**
 * A device's answer to a command (NIot.sendCommand): JSON text such as
 * {"data":{"get_host_state":10}}.
 */
public class SendResponseData {
    private final String data;

    public SendResponseData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SendResponseData{data=" + data + "}";
    }
}

package stub.server;

/**
 * Part of the stand-in for the app's server: a device's password (DeviceEndpoints.Device.password,
 * the password of the device list), which the app asks for before the live view opens. The
 * account sets, changes or removes it with the current one (empty while it has none), or, having
 * forgotten it, with a verify code sent to the account's own login. type "1" removes the password,
 * any other sets pwd.
 */
public class DevicePassEndpoints implements Endpoints {

    /** The current password given is not the device's. */
    public static final int WRONG_PASSWORD = -4030;

    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("PUT", "v1/device/set_device_pwd_by_oldpwd", this::setByOld);
        server.route("PUT", "v1/device/set_device_pwd_by_verify", this::setByVerify);
    }

    private Reply setByOld(Request request) {
        DeviceEndpoints.Device device = server.area(DeviceEndpoints.class).deviceById(request.account(), request.param("did"));
        if (device == null) {
            return DeviceEndpoints.noDevice(request);
        }
        if (!device.password.equals(request.param("oldpwd"))) {
            return Reply.error(WRONG_PASSWORD, "wrong device password");
        }
        return set(device, request);
    }

    private Reply setByVerify(Request request) {
        DeviceEndpoints.Device device = server.area(DeviceEndpoints.class).deviceById(request.account(), request.param("did"));
        if (device == null) {
            return DeviceEndpoints.noDevice(request);
        }
        Reply wrongCode = server.area(UserEndpoints.class).checkCode(request.account().account(), request.param("verify"));
        return wrongCode != null ? wrongCode : set(device, request);
    }

    private static Reply set(DeviceEndpoints.Device device, Request request) {
        device.password = "1".equals(request.param("type")) ? "" : request.param("pwd");
        return Reply.ok();
    }
}

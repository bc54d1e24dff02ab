package stub.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import libp.camera.http.HttpCode;

/**
 * Part of the stand-in for the app's server: binding cameras. A camera reports itself to the
 * server (v2/device/deviceBind, the camera's own call): with the account id (uid) and bind time
 * that the app gave it, over its access point or in the QR code, as bound for that account; with
 * neither, as online by itself (4G, PoE). The app then asks for its bind (v2/device/bind_d_2,
 * polled with the same uid and time) or binds an online camera by its NID (bind_d_4g, bind_d_poe).
 * A bound camera becomes one of the account's devices (DeviceEndpoints.addDevice); one that
 * another account has is refused. Also the devices' names, the clearing of a camera's active
 * code (a report not taken yet) and the app's connectivity probe.
 */
public class BindEndpoints implements Endpoints {

    /** The camera is another account's device. */
    public static final int BOUND_TO_OTHER = -4022;
    /** No camera of that NID is online. */
    public static final int NOT_ONLINE = -4023;

    private StubServer server;
    /** The cameras that reported themselves, by tid. */
    private final Map<String, Camera> cameras = new HashMap<>();
    /** The binds cameras reported that are not taken yet (their active codes), by "uid/time". */
    private final Map<String, Camera> reported = new HashMap<>();

    /** A camera as it reported itself. */
    private static class Camera {
        final String tid;
        String productId;
        String nid;
        String devType;

        Camera(String tid) {
            this.tid = tid;
        }
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("POST", "v2/device/deviceBind", this::report);
        server.route("POST", "v2/device/bind_d_2", this::checkBind);
        server.route("POST", "v1/device/bind_d_4g", this::bindOnline);
        server.route("POST", "v1/device/bind_d_poe", this::bindOnline);
        server.route("POST", "v1/device/clearDeviceActiveCode", this::clearActiveCode);
        server.route("PUT", "v1/device/device", this::setName);
        server.route("GET", "v1/appVersion/appversion", r -> Reply.ok());
    }

    /** A camera's report: body tid, productId, nid, devType, and uid and time when bound for an account. */
    private Reply report(Request request) {
        Camera camera = cameras.computeIfAbsent(request.body("tid"), Camera::new);
        camera.productId = request.body("productId");
        camera.nid = request.body("nid");
        camera.devType = request.body("devType");
        if (!request.body("uid").isEmpty()) {
            reported.put(request.body("uid") + "/" + request.body("time"), camera);
        }
        return Reply.ok();
    }

    /** The device a camera reported for this account at that time; no data while none did. */
    private Reply checkBind(Request request) {
        Account account = request.account();
        if (account == null) {
            return Reply.error(HttpCode.TOKEN_INVALID, "token invalid");
        }
        Camera camera = reported.get(request.body("uid") + "/" + request.body("time"));
        if (camera == null || !request.body("uid").equals(String.valueOf(account.id))) {
            return Reply.ok();
        }
        return bind(account, camera);
    }

    /** Binds the online camera of that NID. */
    private Reply bindOnline(Request request) {
        Account account = request.account();
        if (account == null) {
            return Reply.error(HttpCode.TOKEN_INVALID, "token invalid");
        }
        for (Camera camera : cameras.values()) {
            if (camera.nid.equals(request.body("nid"))) {
                return bind(account, camera);
            }
        }
        return Reply.error(NOT_ONLINE, "device not online");
    }

    private Reply bind(Account account, Camera camera) {
        DeviceEndpoints devices = server.area(DeviceEndpoints.class);
        DeviceEndpoints.Device bound = devices.find(camera.tid);
        if (bound != null && !bound.accounts.isEmpty() && !bound.accounts.contains(account)) {
            return Reply.error(BOUND_TO_OTHER, "bound to another account");
        }
        DeviceEndpoints.Device added = devices.addDevice(account, camera.tid, camera.productId, camera.nid);
        JsonObject device = new JsonObject();
        device.addProperty("id", added.id);
        device.addProperty("tid", camera.tid);
        device.addProperty("nid", camera.nid);
        device.addProperty("devType", camera.devType);
        device.addProperty("devName", added.name);
        device.addProperty("productId", camera.productId);
        device.addProperty("tVersion", 2);
        device.addProperty("devToken", UUID.randomUUID().toString());
        return Reply.ok(device);
    }

    /** body nid (itself encrypted): the camera's reports not taken yet are dropped. */
    private Reply clearActiveCode(Request request) {
        String nid = server.keys.decrypt(request.body("nid"));
        for (Iterator<Camera> cameras = reported.values().iterator(); cameras.hasNext(); ) {
            if (cameras.next().nid.equals(nid)) {
                cameras.remove();
            }
        }
        return Reply.ok();
    }

    /** The name (devName) of the account's device of that id (did). */
    private Reply setName(Request request) {
        DeviceEndpoints.Device device = server.area(DeviceEndpoints.class).deviceById(request.account(), request.param("did"));
        if (device == null) {
            return DeviceEndpoints.noDevice(request);
        }
        device.name = request.param("devName");
        return Reply.ok();
    }
}

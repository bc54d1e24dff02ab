package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import libp.camera.http.HttpCode;

/**
 * Part of the stand-in for the app's server: the device cloud's endpoints for device data (read,
 * write, actions, firmware check and update, online status). The server keeps each device's data, the JSON
 * its properties make ({"TalkVolume":5,"netInfo4G":{"iccid":...},...}); what is written or
 * reported there is pushed to the device's accounts over MQTT (message type 40 on each account's
 * keepalive_<login> topic). The devices themselves can't be had: the server answers for them, from
 * their data.
 */
public class DeviceEndpoints implements Endpoints {

    /** The device is not one of the account's. */
    public static final int NO_SUCH_DEVICE = -4044;
    /** No newer firmware of the device's product is out. */
    public static final int NO_NEW_FIRMWARE = -2;

    private StubServer server;
    private long lastId = 5000;
    private final Map<String, Device> devices = new LinkedHashMap<>();
    /** The newest firmware of each product. */
    private final Map<String, String> firmware = new HashMap<>();

    /** A device: its ids, its data, and the accounts it is bound to. */
    public static class Device {
        /** The id (did) the app's device list and the device screens name it by. */
        public final long id;
        public final String tid;
        public final String productId;
        public final String nid;
        public final JsonObject data = new JsonObject();
        public final List<Account> accounts = new ArrayList<>();
        /** Its name (devName) and its password ("": none), as the device list gives them. */
        public String name = "";
        public String password = "";
        /** Its model (devType, e.g. "J3C5P0" for a splicing camera), as binding reports it. */
        public String devType = "";
        /** The firmware version sent to the device to install, until it reports the update. */
        public String upgradeTo;
        /** The actions the device was asked to carry out (actionId), in order. */
        public final List<String> actions = new java.util.concurrent.CopyOnWriteArrayList<>();

        Device(long id, String tid, String productId, String nid) {
            this.id = id;
            this.tid = tid;
            this.productId = productId;
            this.nid = nid;
        }
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("GET", "v2/device/describeDeviceData", this::readData);
        server.route("POST", "v2/device/controlDeviceData", this::writeData);
        server.route("POST", "v2/device/callDeviceActionSync", this::callAction);
        server.route("GET", "v2/device/appCheckFirmwareUpdate", this::checkFirmware);
        server.route("POST", "v2/device/appPublishFirmwareUpdateMessage", this::publishUpgrade);
        server.route("GET", "v2/device/getDeviceStatus", this::deviceStatus);
    }

    /** Binds a device to an account (made once per tid); binding does this. */
    public synchronized Device addDevice(Account account, String tid, String productId, String nid) {
        Device device = devices.computeIfAbsent(tid, t -> new Device(++lastId, t, productId, nid));
        if (!device.accounts.contains(account)) {
            device.accounts.add(account);
        }
        return device;
    }

    /** The device's report of its data: kept, and pushed to its accounts. */
    public synchronized void report(String tid, JsonObject params) {
        Device device = devices.get(tid);
        if (device != null) {
            write(device, params);
        }
    }

    /**
     * A device the app wakes up (MQTT type 30) comes online and tells its accounts (type 35), then
     * reports its P2P info (type 40), when it has one.
     */
    public synchronized void wakeUp(String tid) {
        Device device = devices.get(tid);
        if (device != null) {
            device.data.addProperty("online", 1);
            for (Account account : device.accounts) {
                server.broker.publish(topic(account), statusMessage(device));
            }
            JsonElement xp2pInfo = device.data.get("_sys_xp2p_info");
            if (xp2pInfo != null) {
                JsonObject params = new JsonObject();
                params.add("_sys_xp2p_info", xp2pInfo);
                write(device, params);
            }
        }
    }

    /** A new firmware of a product is out. */
    public synchronized void publishFirmware(String productId, String version) {
        firmware.put(productId, version);
    }

    /** The device of that tid, bound or not, or null. */ public synchronized Device find(String tid) { return devices.get(tid); }
    /** The account's device of that tid, or null. */
    public synchronized Device device(Account account, String tid) {
        Device device = devices.get(tid);
        return device != null && device.accounts.contains(account) ? device : null;
    }

    /** The devices bound to the account (its own and the ones shared with it), oldest first. */
    public synchronized List<Device> devicesOf(Account account) {
        List<Device> list = new ArrayList<>();
        for (Device device : devices.values()) {
            if (device.accounts.contains(account)) {
                list.add(device);
            }
        }
        return list;
    }

    /** The account's device of that id (did, as the app sends it), or null. */
    public synchronized Device deviceById(Account account, String did) {
        for (Device device : devices.values()) {
            if (String.valueOf(device.id).equals(did) && device.accounts.contains(account)) {
                return device;
            }
        }
        return null;
    }

    /** The data at path ("" all of it, "a.b" b inside a) as JSON; null when the device has none. */
    private Reply readData(Request request) {
        Device device = device(request.account(), request.param("tid"));
        if (device == null) {
            return noDevice(request);
        }
        JsonElement value = device.data;
        for (String name : request.param("path").split("\\.")) {
            if (!name.isEmpty()) {
                value = value != null && value.isJsonObject() ? value.getAsJsonObject().get(name) : null;
            }
        }
        return Reply.ok(String.valueOf(value));
    }

    /** data is a JSON object of values by name or path ("a.b"). */
    private Reply writeData(Request request) {
        Device device = device(request.account(), request.body("tid"));
        if (device == null) {
            return noDevice(request);
        }
        write(device, JsonParser.parseString(request.body("data")).getAsJsonObject());
        return Reply.ok();
    }

    /**
     * The device's answer to an action, {"data":{<output>: value}}: a query answers with the
     * property it asks for, a zoom command as the camera's lens stands (zoom), any other action is
     * done (0).
     */
    private Reply callAction(Request request) {
        Device device = device(request.account(), request.body("tid"));
        if (device == null) {
            return noDevice(request);
        }
        String action = request.body("actionId");
        device.actions.add(action);
        JsonObject output = new JsonObject();
        switch (action) {
            case "hostState":
                output.add("get_host_state", device.data.get("hostState"));
                break;
            case "lowBatteryProtectval":
                output.add("getBatteryProtectPercent", device.data.get("lowBatteryProtectval"));
                break;
            default:
                output.add(action, zoom(device, action));
        }
        JsonObject answer = new JsonObject();
        answer.add("data", output);
        return Reply.ok(answer);
    }

    /**
     * {"data":{"zoom":n}} to a zoom camera, whose data has zoomVersion (its largest zoom) and
     * zoomPos (where its lens is, from 1): 200 asks for both, 1 and -1 step in and out, 0 stops
     * and answers where the lens is. Any other action, or a camera without zoom: done (0).
     */
    private static JsonElement zoom(Device device, String action) {
        JsonElement data = action.startsWith("{") ? JsonParser.parseString(action).getAsJsonObject().get("data") : null;
        JsonElement zoom = data != null && data.isJsonObject() ? data.getAsJsonObject().get("zoom") : null;
        if (zoom == null || !device.data.has("zoomVersion")) {
            return new JsonPrimitive(0);
        }
        int version = device.data.get("zoomVersion").getAsInt();
        double position = device.data.has("zoomPos") ? device.data.get("zoomPos").getAsDouble() : 1;
        switch (zoom.getAsInt()) {
            case 200:
                JsonObject lens = new JsonObject();
                lens.addProperty("result", position);
                lens.addProperty("version", version);
                return lens;
            case 1:
            case -1:
                device.data.addProperty("zoomPos", Math.max(1, Math.min(version, position + zoom.getAsInt())));
                return new JsonPrimitive(0);
            case 0:
                return new JsonPrimitive(position);
            default:
                return new JsonPrimitive(0);
        }
    }

    /** The device's version and the newest of its product ("" when none is out). */
    private synchronized Reply checkFirmware(Request request) {
        String id = request.param("nid");
        for (Device device : devices.values()) {
            // a tVersion 1 device is asked by its tid (NIot.checkFirmwareVersion)
            if ((id.equals(device.nid) || id.equals(device.tid)) && device.accounts.contains(request.account())) {
                JsonObject versions = new JsonObject();
                versions.addProperty("CurrentVersion", device.data.has("swVer") ? device.data.get("swVer").getAsString() : "");
                versions.addProperty("DstVersion", firmware.getOrDefault(device.productId, ""));
                return Reply.ok(versions);
            }
        }
        return noDevice(request);
    }

    /**
     * body nid: the newest firmware of the device's product is sent to the device to install
     * (upgradeTo); the device reports its progress (hostState) itself.
     */
    private synchronized Reply publishUpgrade(Request request) {
        for (Device device : devices.values()) {
            if (device.nid.equals(request.body("nid")) && device.accounts.contains(request.account())) {
                String version = firmware.get(device.productId);
                JsonElement current = device.data.get("swVer");
                if (version == null || current != null && version.equals(current.getAsString())) {
                    return Reply.error(NO_NEW_FIRMWARE, "no newer firmware");
                }
                device.upgradeTo = version;
                return Reply.ok();
            }
        }
        return noDevice(request);
    }

    /** Each device of the account tells its online state over MQTT (type 35 online, 36 offline). */
    private synchronized Reply deviceStatus(Request request) {
        Account account = request.account();
        if (account == null) {
            return Reply.error(HttpCode.TOKEN_INVALID, "token invalid");
        }
        for (Device device : devices.values()) {
            if (device.accounts.contains(account)) {
                server.broker.publish(topic(account), statusMessage(device));
            }
        }
        return Reply.ok();
    }

    /** Sets each value (a name "a.b" sets b inside a) and pushes them to the device's accounts. */
    private synchronized void write(Device device, JsonObject values) {
        JsonObject params = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
            String[] path = entry.getKey().split("\\.");
            JsonObject data = device.data;
            JsonObject pushed = params;
            for (int i = 0; i < path.length - 1; i++) {
                data = child(data, path[i]);
                pushed = child(pushed, path[i]);
            }
            data.add(path[path.length - 1], entry.getValue());
            pushed.add(path[path.length - 1], entry.getValue());
        }
        JsonObject content = new JsonObject();
        content.addProperty("tid", device.tid);
        content.add("params", params);
        JsonObject message = new JsonObject();
        message.addProperty("type", 40);
        message.add("content", content);
        for (Account account : device.accounts) {
            server.broker.publish(topic(account), message.toString());
        }
    }

    /** The device's online state as MQTT tells it: type 35 online, 36 offline. */
    private static String statusMessage(Device device) {
        JsonElement online = device.data.get("online");
        JsonObject content = new JsonObject();
        content.addProperty("deviceName", device.tid);
        JsonObject message = new JsonObject();
        message.addProperty("type", online != null && online.getAsInt() == 1 ? 35 : 36);
        message.add("content", content);
        return message.toString();
    }

    private static JsonObject child(JsonObject parent, String name) {
        if (!parent.has(name) || !parent.get(name).isJsonObject()) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }

    /** The topic an account's app client listens on (its client id is the account's login). */
    static String topic(Account account) {
        return "keepalive_" + account.account();
    }

    static Reply noDevice(Request request) {
        return request.account() == null ? Reply.error(HttpCode.TOKEN_INVALID, "token invalid")
                : Reply.error(NO_SUCH_DEVICE, "no such device");
    }
}

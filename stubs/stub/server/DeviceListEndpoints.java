package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import libp.camera.http.HttpCode;

/**
 * Part of the stand-in for the app's server: an account's device list, the account's devices in
 * its own order (the devices it owns and the ones whose share it accepted, DeviceEndpoints and
 * ShareEndpoints); moving a device in that order; unbinding a device (the host's device leaves
 * every account and its shares end; a shared one leaves only the guest's list).
 */
public class DeviceListEndpoints implements Endpoints {

    /** The sort values name no place in the account's list. */
    public static final int NO_SUCH_PLACE = -4045;

    private StubServer server;
    private long lastId;
    /** Each account's devices in its order: a device's sort is its place, from 1. */
    private final Map<Account, List<Listing>> lists = new HashMap<>();

    /** A device in an account's list; its id is the list entry's (UserDevice.id). */
    private static class Listing {
        final long id;
        final DeviceEndpoints.Device device;

        Listing(long id, DeviceEndpoints.Device device) {
            this.id = id;
            this.device = device;
        }
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("GET", "v1/device/devices", this::devices);
        server.route("PUT", "v1/device/sortForDevice", this::sort);
        server.route("DELETE", "v1/device/device", this::unbind);
    }

    /** The account's list: devices that left it are dropped, new ones come last. */
    private List<Listing> listings(Account account) {
        List<Listing> list = lists.computeIfAbsent(account, a -> new ArrayList<>());
        List<DeviceEndpoints.Device> devices = server.area(DeviceEndpoints.class).devicesOf(account);
        list.removeIf(listing -> !devices.contains(listing.device));
        for (DeviceEndpoints.Device device : devices) {
            if (list.stream().noneMatch(listing -> listing.device == device)) {
                list.add(new Listing(++lastId, device));
            }
        }
        return list;
    }

    /** The accepted share that gave the account the device, or null (the account owns it). */
    private ShareEndpoints.Share shareOf(Account account, DeviceEndpoints.Device device) {
        for (ShareEndpoints.Share share : server.area(ShareEndpoints.class).shares) {
            if (share.device == device && share.guest == account && share.accepted) {
                return share;
            }
        }
        return null;
    }

    /**
     * The account's devices as the app's UserDevice: role 0 own, 1 shared (with its authConfig);
     * each with the end of its cloud storage (0 none) and freeCloud, 1 while its free trial may
     * still be taken, 2 once it was.
     */
    private Reply devices(Request request) {
        Account account = request.account();
        if (account == null) {
            return Reply.error(HttpCode.TOKEN_INVALID, "token invalid");
        }
        JsonArray list = new JsonArray();
        List<Listing> listings = listings(account);
        PayEndpoints pay = server.area(PayEndpoints.class);
        for (int i = 0; i < listings.size(); i++) {
            DeviceEndpoints.Device device = listings.get(i).device;
            ShareEndpoints.Share share = shareOf(account, device);
            JsonObject record = new JsonObject();
            record.addProperty("id", device.id);
            record.addProperty("tid", device.tid);
            record.addProperty("nid", device.nid);
            record.addProperty("devType", device.devType);
            record.addProperty("devName", device.name);
            record.addProperty("productId", device.productId);
            record.addProperty("password", device.password);
            record.addProperty("tVersion", 2);
            record.addProperty("lastCloudEndTime", pay.cloudEnd(device));
            record.addProperty("freeCloud", pay.hadFreeTrial(device) ? 2 : 1);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", listings.get(i).id);
            entry.addProperty("uid", account.id);
            entry.addProperty("did", device.id);
            entry.addProperty("role", share == null ? 0 : 1);
            entry.addProperty("sort", i + 1);
            entry.add("device", record);
            entry.add("authConfig", share == null ? null : share.authConfig);
            list.add(entry);
        }
        return Reply.ok(list);
    }

    /** params startSort, endSort: the device at place startSort moves to place endSort. */
    private Reply sort(Request request) {
        Account account = request.account();
        if (account == null) {
            return Reply.error(HttpCode.TOKEN_INVALID, "token invalid");
        }
        List<Listing> list = listings(account);
        int from = Integer.parseInt(request.param("startSort")) - 1;
        int to = Integer.parseInt(request.param("endSort")) - 1;
        if (from < 0 || to < 0 || from >= list.size() || to >= list.size()) {
            return Reply.error(NO_SUCH_PLACE, "no device at that place");
        }
        list.add(to, list.remove(from));
        return Reply.ok();
    }

    /** params did, role: the account gives the device up. */
    private Reply unbind(Request request) {
        Account account = request.account();
        DeviceEndpoints.Device device = server.area(DeviceEndpoints.class).deviceById(account, request.param("did"));
        if (device == null) {
            return DeviceEndpoints.noDevice(request);
        }
        List<ShareEndpoints.Share> shares = server.area(ShareEndpoints.class).shares;
        ShareEndpoints.Share share = shareOf(account, device);
        if (share != null) {
            shares.remove(share);
            device.accounts.remove(account);
        } else {
            shares.removeIf(s -> s.device == device);
            device.accounts.clear();
        }
        return Reply.ok();
    }
}

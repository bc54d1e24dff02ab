package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the app's server: sharing a device with another account. The device's
 * host shares it with an account, by its phone number or email address, granting the permissions
 * of authConfig (sd_play, cloud_play, ptz, talk, push, setting: 1 allowed, 0 not). The share
 * stands as an invitation, the share message the other account sees, until that account accepts
 * it. The shares are kept in shares, for the other share endpoints and for tests. The host lists
 * a device's shares, changes a share's permissions and ends a share (invitation or accepted).
 */
public class ShareEndpoints implements Endpoints {

    /** No account has that phone number or email address. */
    public static final int NO_SUCH_ACCOUNT = -4028;
    /** The host names its own account. */
    public static final int SHARE_TO_SELF = -4031;
    /** The device is shared with that account, or the invitation is open. */
    public static final int ALREADY_SHARED = -4037;
    /** The account has the device through a share: only its host shares it. */
    public static final int NOT_HOST = -4040;
    /** The device is not shared with that account. */
    public static final int NOT_SHARED = -4042;

    /** A device shared by its host with a guest account. */
    public static class Share {
        /** The share message's id (sid). */
        public final long id;
        public final DeviceEndpoints.Device device;
        public final Account host;
        public final Account guest;
        /** The device's name as the host sent it, for the share message. */
        public final String devName;
        /** What the guest may do: {"sd_play":1,"cloud_play":0,...}. */
        public JsonObject authConfig;
        /** false while it is an invitation (the guest's share message), true once accepted. */
        public boolean accepted;

        Share(long id, DeviceEndpoints.Device device, Account host, Account guest, String devName, JsonObject authConfig) {
            this.id = id;
            this.device = device;
            this.host = host;
            this.guest = guest;
            this.devName = devName;
            this.authConfig = authConfig;
        }
    }

    private StubServer server;
    private long lastId;
    /** Every share and invitation, in the order they were made. */
    public final List<Share> shares = new ArrayList<>();

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("POST", "v1/device/device_s", this::share);
        server.route("GET", "v1/device/shares", this::list);
        server.route("PUT", "v1/device/updateAuthConfig", this::updateAuthConfig);
        server.route("POST", "v1/device/device_us", this::unshare);
    }

    /** body did, account (phone or email), devName, authConfig (JSON text): invites that account. */
    private Reply share(Request request) {
        Account host = request.account();
        DeviceEndpoints.Device device = server.area(DeviceEndpoints.class).deviceById(host, request.body("did"));
        if (device == null) {
            return DeviceEndpoints.noDevice(request);
        }
        Account guest = server.findAccount(request.body("account"));
        if (guest == null) {
            return Reply.error(NO_SUCH_ACCOUNT, "no such account");
        }
        if (guest == host) {
            return Reply.error(SHARE_TO_SELF, "the device is the account's own");
        }
        for (Share share : shares) {
            if (share.device == device && share.guest == host) {
                return Reply.error(NOT_HOST, "the device is shared with this account");
            }
            if (share.device == device && share.guest == guest) {
                return Reply.error(ALREADY_SHARED, "the device is shared with that account");
            }
        }
        shares.add(new Share(++lastId, device, host, guest, request.body("devName"),
                JsonParser.parseString(request.body("authConfig")).getAsJsonObject()));
        return Reply.ok();
    }

    /** param did: the device's shares, each {id, did, role 1, user {id, phone, email}, authConfig}. */
    private Reply list(Request request) {
        DeviceEndpoints.Device device = hostsDevice(request.account(), request.param("did"));
        if (device == null) {
            return hostOnly(request, request.param("did"));
        }
        JsonArray list = new JsonArray();
        for (Share share : shares) {
            if (share.device == device) {
                JsonObject user = new JsonObject();
                user.addProperty("id", share.guest.id);
                user.addProperty("phone", share.guest.phone);
                user.addProperty("email", share.guest.email);
                JsonObject item = new JsonObject();
                item.addProperty("id", share.id);
                item.addProperty("did", device.id);
                item.addProperty("role", 1);
                item.add("user", user);
                item.add("authConfig", share.authConfig);
                list.add(item);
            }
        }
        return Reply.ok(list);
    }

    /** params uid (the guest's id), did, authConfig (JSON text): the guest's new permissions. */
    private Reply updateAuthConfig(Request request) {
        Share share = findShare(request.account(), request.param("did"), request.param("uid"));
        if (share == null) {
            return hostOnly(request, request.param("did"));
        }
        share.authConfig = JsonParser.parseString(request.param("authConfig")).getAsJsonObject();
        return Reply.ok();
    }

    /** body did, account (the guest's phone or email): ends the share, or withdraws the invitation. */
    private Reply unshare(Request request) {
        Account guest = server.findAccount(request.body("account"));
        Share share = findShare(request.account(), request.body("did"), guest == null ? "" : String.valueOf(guest.id));
        if (share == null) {
            return hostOnly(request, request.body("did"));
        }
        shares.remove(share);
        share.device.accounts.remove(guest);
        return Reply.ok();
    }

    /** The device of that id that the account hosts, or null (not its own, or shared with it). */
    private DeviceEndpoints.Device hostsDevice(Account host, String did) {
        DeviceEndpoints.Device device = server.area(DeviceEndpoints.class).deviceById(host, did);
        for (Share share : shares) {
            if (share.device == device && share.guest == host) {
                return null;
            }
        }
        return device;
    }

    /** The share of the host's device with the guest of that id, or null. */
    private Share findShare(Account host, String did, String guestId) {
        DeviceEndpoints.Device device = hostsDevice(host, did);
        for (Share share : shares) {
            if (device != null && share.device == device && String.valueOf(share.guest.id).equals(guestId)) {
                return share;
            }
        }
        return null;
    }

    /** Why the host's call about a share of that device failed. */
    private Reply hostOnly(Request request, String did) {
        if (server.area(DeviceEndpoints.class).deviceById(request.account(), did) == null) {
            return DeviceEndpoints.noDevice(request);
        }
        return hostsDevice(request.account(), did) == null ? Reply.error(NOT_HOST, "only the device's host manages its shares")
                : Reply.error(NOT_SHARED, "the device is not shared with that account");
    }
}

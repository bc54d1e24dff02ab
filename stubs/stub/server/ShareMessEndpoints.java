package stub.server;

import com.google.gson.JsonObject;

import java.util.UUID;

import libp.camera.http.HttpCode;

/**
 * Part of the stand-in for the app's server: the share messages, the invitations of
 * ShareEndpoints.shares as the invited account sees them, and its reply: accepting adds the
 * account to the device's accounts (the device is then in its list as a shared one), refusing ends
 * the invitation.
 */
public class ShareMessEndpoints implements Endpoints {

    /** The device has left its host's account since the invitation. */
    public static final int DEVICE_GONE = -4032;
    /** The invitation is not open (answered, withdrawn, or another account's). */
    public static final int NO_SUCH_INVITATION = -4038;

    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("GET", "v1/shareMess/shareMess_li", this::pending);
        server.route("PUT", "v1/shareMess/shareMess", this::reply);
    }

    /** The account's oldest open invitation as the app's ShareMess, or no data when there is none. */
    private Reply pending(Request request) {
        Account account = request.account();
        if (account == null) {
            return Reply.error(HttpCode.TOKEN_INVALID, "token invalid");
        }
        for (ShareEndpoints.Share share : server.area(ShareEndpoints.class).shares) {
            if (share.guest == account && !share.accepted) {
                JsonObject message = new JsonObject();
                message.addProperty("id", share.id);
                message.addProperty("hostUid", share.host.id);
                message.addProperty("shareUid", share.guest.id);
                message.addProperty("did", share.device.id);
                return Reply.ok(message);
            }
        }
        return Reply.ok();
    }

    /** params sid, choose (1 accept, 2 refuse); an accepted device's tid and devToken answer. */
    private Reply reply(Request request) {
        Account account = request.account();
        if (account == null) {
            return Reply.error(HttpCode.TOKEN_INVALID, "token invalid");
        }
        ShareEndpoints.Share invitation = null;
        for (ShareEndpoints.Share share : server.area(ShareEndpoints.class).shares) {
            if (String.valueOf(share.id).equals(request.param("sid")) && share.guest == account && !share.accepted) {
                invitation = share;
            }
        }
        if (invitation == null) {
            return Reply.error(NO_SUCH_INVITATION, "no such invitation");
        }
        if (!invitation.device.accounts.contains(invitation.host)) {
            server.area(ShareEndpoints.class).shares.remove(invitation);
            return Reply.error(DEVICE_GONE, "the device has left its host");
        }
        if (!"1".equals(request.param("choose"))) {
            server.area(ShareEndpoints.class).shares.remove(invitation);
            return Reply.ok();
        }
        invitation.accepted = true;
        invitation.device.accounts.add(account);
        JsonObject device = new JsonObject();
        device.addProperty("tid", invitation.device.tid);
        device.addProperty("devToken", UUID.randomUUID().toString());
        return Reply.ok(device);
    }
}

/*
 * Binds the user routes to handlers on the given StubServer, so register must run before any
 * request because the handlers read the server field it sets. Handlers find the account by login
 * through the server, or by session token through the request, then change its fields and answer
 * with a Reply that holds the account or an HttpCode error. Verify codes are kept in a map keyed
 * by lower-cased login. sendCode refuses a new code within a minute of the last one, and checkCode
 * accepts only the latest code for ten minutes. The first valid code login creates the account
 * with a fresh token and MQTT credentials.
 */
package stub.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import libp.camera.http.HttpCode;

/**
 * Part of the stand-in for the app's REST server: the user endpoints of login, registration,
 * token login and the account screens. A verify code is generated per phone number or email
 * address and written to the server's log (StubServer.LOG) in place of a text or mail.
 */
public class UserEndpoints implements Endpoints {

    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;
    private static final long CODE_RESEND_MS = 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    private StubServer server;
    /** The latest code sent to each phone number or (lower-case) email address. */
    private final Map<String, VerifyCode> codes = new HashMap<>();

    private static class VerifyCode {
        final String code;
        final long sentAt = System.currentTimeMillis();

        VerifyCode(String code) {
            this.code = code;
        }
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("GET", "v1/user/user", r -> loginWithPassword(r.param("phone"), r.param("pass")));
        server.route("GET", "v1/user/user_e", r -> loginWithPassword(r.param("email"), r.param("pass")));
        server.route("GET", "v1/user/user_t", this::loginByToken);
        server.route("POST", "v1/user/user", r -> loginByCode(r.body("phone"), "", r.body("verify")));
        server.route("POST", "v1/user/user_e", r -> loginByCode("", r.body("email"), r.body("verify")));
        server.route("POST", "v1/cloudService/sms_p", r -> sendCode(r.body("phone"), r.body("phone").matches("\\d{5,15}")));
        server.route("POST", "v1/cloudService/sms_e", r -> sendCode(r.body("email"), r.body("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")));
        server.route("GET", "v1/user/userRegion", this::userRegion);
        server.route("PUT", "v1/user/user", this::setPassword);
        server.route("GET", "v1/user/user_out", this::logout);
        server.route("DELETE", "v1/user/unregister", this::unregister);
        server.route("PUT", "v1/user/pushToken", this::pushToken);
        server.route("GET", "v1/user/getDisturbTime", this::userInfo);
        server.route("GET", "v1/user/setDisturbTime", this::setDisturbTime);
    }

    private Reply loginWithPassword(String login, String password) {
        Account account = server.findAccount(login);
        if (login.isEmpty() || account == null || account.password == null || !account.password.equals(password)) {
            return Reply.error(HttpCode.LOGIN_FAILED, "wrong account or password");
        }
        return startSession(account);
    }

    private Reply loginByToken(Request request) {
        Account account = request.account();
        return account == null ? tokenInvalid() : Reply.ok(account);
    }

    /** Logs in with a verify code, and creates the account on its first login. */
    private Reply loginByCode(String phone, String email, String code) {
        String login = phone.isEmpty() ? email : phone;
        Reply wrongCode = checkCode(login, code);
        if (wrongCode != null) {
            return wrongCode;
        }
        Account account = server.findAccount(login);
        if (account != null) {
            return startSession(account);
        }
        account = server.addAccount();
        account.phone = phone;
        account.email = email;
        account.domainName = server.domain;
        account.tAccessId = String.valueOf(account.id);
        account.tAccessToken = randomHex(32);
        JsonObject mqtt = new JsonObject();
        mqtt.addProperty("username", account.tAccessId);
        mqtt.addProperty("password", randomHex(16));
        mqtt.addProperty("urls", server.broker.url());
        account.mqttConfig = mqtt.toString();
        account.isNewUserState = 1;
        Reply reply = startSession(account);
        account.isNewUserState = 0;
        return reply;
    }

    private Reply sendCode(String login, boolean valid) {
        if (!valid) {
            return Reply.error(HttpCode.VERIFY_ACCOUNT_INVALID, "not a phone number or email address");
        }
        VerifyCode last = codes.get(login.toLowerCase());
        if (last != null && System.currentTimeMillis() - last.sentAt < CODE_RESEND_MS) {
            return Reply.error(HttpCode.VERIFY_SENT_TOO_OFTEN, "a code was sent less than a minute ago");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(login.toLowerCase(), new VerifyCode(code));
        StubServer.LOG.info("verify code for " + login + ": " + code);
        return Reply.ok();
    }

    private Reply userRegion(Request request) {
        Account account = server.findAccount(request.param("account"));
        if (account == null) {
            return Reply.error(HttpCode.LOGIN_FAILED, "no such account");
        }
        JsonObject region = new JsonObject();
        region.addProperty("serverDomain", account.domainName);
        return Reply.ok(region);
    }

    /** Sets or changes the password of the session's account, with a verify code of its login. */
    private Reply setPassword(Request request) {
        Account account = request.account();
        if (account == null) {
            return tokenInvalid();
        }
        String login = request.param("account");
        Reply wrongCode = !login.equalsIgnoreCase(account.account()) ? Reply.error(HttpCode.VERIFY_CODE_WRONG, "not the account's login")
                : checkCode(login, request.param("verify"));
        if (wrongCode != null) {
            return wrongCode;
        }
        account.password = request.param("pass");
        return Reply.ok();
    }

    private Reply logout(Request request) {
        Account account = server.accountByToken(request.param("token"));
        if (account == null) {
            return tokenInvalid();
        }
        account.token = "";
        return Reply.ok();
    }

    private Reply unregister(Request request) {
        Account account = request.account();
        if (account == null) {
            return tokenInvalid();
        }
        Reply wrongCode = checkCode(account.account(), request.param("verify"));
        if (wrongCode != null) {
            return wrongCode;
        }
        server.removeAccount(account);
        return Reply.ok();
    }

    private Reply pushToken(Request request) {
        Account account = request.account();
        if (account == null) {
            return tokenInvalid();
        }
        account.pushToken = request.param("token");
        return Reply.ok();
    }

    private Reply userInfo(Request request) {
        Account account = request.account();
        return account == null ? tokenInvalid() : Reply.ok(account);
    }

    /** Pauses pushes: 0 ends the pause, -1 pauses for good, else for that many seconds. */
    private Reply setDisturbTime(Request request) {
        Account account = request.account();
        if (account == null) {
            return tokenInvalid();
        }
        account.delayPattern = Integer.parseInt(request.param("delayPattern"));
        account.delayTime = account.delayPattern > 0 ? System.currentTimeMillis() / 1000 + account.delayPattern : 0;
        return Reply.ok(account);
    }

    /** null when the code is the latest one sent to that login and still valid, else the error. */
    Reply checkCode(String login, String code) {
        VerifyCode sent = codes.get(login.toLowerCase());
        if (sent == null || code.isEmpty() || !sent.code.equals(code)) {
            return Reply.error(HttpCode.VERIFY_CODE_WRONG, "wrong verify code");
        }
        if (System.currentTimeMillis() - sent.sentAt > CODE_LIFETIME_MS) {
            return Reply.error(HttpCode.VERIFY_CODE_EXPIRED, "the verify code has expired");
        }
        return null;
    }

    private Reply startSession(Account account) {
        account.token = randomHex(32);
        return Reply.ok(account);
    }

    private static Reply tokenInvalid() {
        return Reply.error(HttpCode.TOKEN_INVALID, "token invalid");
    }

    private static String randomHex(int length) {
        StringBuilder out = new StringBuilder();
        while (out.length() < length) {
            out.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return out.toString();
    }
}

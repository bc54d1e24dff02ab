/*
 * Drives the real HttpApi against a local StubServer over TLS. The iotview.server system property
 * points the client at the server before each test and is cleared after it. Request maps are
 * turned into JSON, encrypted and wrapped the way the app sends them, and encrypted reply data is
 * decrypted in place. One test walks an account through sending a phone code, signing in with that
 * code as a new user, setting a password, and logging in with the right and then a wrong password.
 * The other checks that reaching the server by an address its certificate doesn't name fails with
 * an SSL peer error.
 */
package libp.camera.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.net.ssl.SSLPeerUnverifiedException;

import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilGson;
import stub.server.ServerLogReader;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UtilHttpLoginTest {

    private static final String PHONE = "13800000001";
    private StubServer server;
    private ServerLogReader serverLog;

    @Before
    public void startServer() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the server pick a free port. Its address, which names localhost, is then
        // published for the HTTP client to read.
        server = StubServer.start(0);
        System.setProperty("iotview.server", server.address());
        // Reads back the verification code the server reports as sent, since the test has no phone
        // to receive it.
        serverLog = new ServerLogReader();
    }

    @After
    public void stopServer() {
        // Tears down in reverse order of setup, so the next test starts with no property set and
        // no server running.
        serverLog.close();
        System.clearProperty("iotview.server");
        server.stop();
    }

    /**
     * Takes keys and values in pairs and expects an even count: data("a", "1", "b", "2") gives
     * {a=1, b=2}. The map is then turned into JSON, encrypted and wrapped by wrapData into the
     * form the API takes.
     */
    private static Map<String, String> data(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return UtilHttp.getInstance().wrapData(UtilAes.encrypt(UtilGson.toJson(map)));
    }

    /**
     * Replaces the encrypted data in the same body with its plain text and returns the body, so
     * calls can be chained.
     */
    private static HttpBody decrypted(HttpBody body) {
        body.data = UtilAes.decrypt(body.data);
        return body;
    }

    @Test
    public void loginWithTheRightPasswordOnlyAfterRegistering() {
        HttpApi api = UtilHttp.getInstance().getApi();
        // Code 0 means the server accepted the request; the code it sent is then read from the
        // server log.
        assertEquals(0, api.sendPhoneCode(data("country", "+86", "phone", PHONE)).blockingFirst().code);
        String code = serverLog.sentCode(PHONE);
        assertNotNull(code);

        // Signing in with the code registers the phone, so the reply marks a new user
        // (isNewUserState 1) and carries the token and id used next.
        HttpBody registered = decrypted(api.loginByPhoneCode(data("phone", PHONE, "verify", code)).blockingFirst());
        assertEquals(0, registered.code);
        JsonObject user = JsonParser.parseString(registered.data).getAsJsonObject();
        assertEquals(1, user.get("isNewUserState").getAsInt());
        // Set before setPassword, so that request goes out as this account.
        UtilHttp.getInstance().setUserToken(user.get("token").getAsString());
        // Here each argument is encrypted on its own instead of going in a wrapped map.
        assertEquals(0, api.setPassword(UtilAes.encrypt(user.get("id").getAsString()), UtilAes.encrypt(PHONE),
                UtilAes.encrypt(code), UtilAes.encrypt("right-password")).blockingFirst().code);

        HttpBody login = decrypted(api.loginWithPhone(UtilAes.encrypt(PHONE), UtilAes.encrypt("right-password")).blockingFirst());
        assertEquals(0, login.code);
        // The password login finds the same account id that the phone-code sign-in created.
        assertEquals(user.get("id").getAsLong(), JsonParser.parseString(login.data).getAsJsonObject().get("id").getAsLong());

        // Not decrypted: a refused login comes back with code -4019 and an empty data string.
        HttpBody wrong = api.loginWithPhone(UtilAes.encrypt(PHONE), UtilAes.encrypt("wrong-password")).blockingFirst();
        assertEquals(-4019, wrong.code);
        assertEquals("", wrong.data);
    }

    @Test
    public void aServerReachedByANameItsCertificateLacksIsRefused() {
        // the certificate names localhost, not the loopback address
        System.setProperty("iotview.server", server.address().replace("localhost", InetAddress.getLoopbackAddress().getHostAddress()));
        // blockingFirst rethrows the failure wrapped in a RuntimeException, so the SSL error is
        // checked as its cause.
        RuntimeException refused = assertThrows(RuntimeException.class,
                () -> UtilHttp.getInstance().getApi().sendPhoneCode(data("country", "+86", "phone", PHONE)).blockingFirst());
        assertTrue(refused.getCause() instanceof SSLPeerUnverifiedException);
    }
}

/*
 * Checks how HttpObserver reacts to the code in a server reply body, under Robolectric, with a
 * signed-in session set up before each test. A body with code 0 has its encrypted data replaced in
 * place by the plain text, and the token and second domain stay as they were. Code -401 clears the
 * stored token and the second domain, starts the login activity as a new, cleared task and shows
 * the 401 message once the main looper has run. Code -429 in a body leaves the session alone, and
 * a 429 HTTP error goes to onError and shows its own message.
 */
package libp.camera.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import com.blankj.utilcode.util.Utils;
import com.syberia.iotviewapp.R;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dormetro.iotviewapp.register.activity.RegisterAct;
import libp.camera.tool.TestRoutes;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilSharedPre;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpObserverTest {

    private Application app;

    /**
     * Runs before each test, so every case starts with an account, a second domain and a stored
     * user token; the -401 case checks that these get cleared, so they must be set here.
     */
    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        UtilHttp.getInstance().setUserAccount("someone@example.com");
        UtilHttp.getInstance().setSecondDomain("cloud-us1.camapp.example");
        UtilSharedPre.putString("SHARE_TOKEN_USER", "token-1");
    }

    /**
     * Builds a reply as the server sends one: the given code, and data encrypted with UtilAes so
     * that onNext has something to decrypt. An empty plain string is encrypted as well.
     */
    private static HttpBody body(int code, String plainData) {
        HttpBody body = new HttpBody();
        body.code = code;
        body.data = UtilAes.encrypt(plainData);
        return body;
    }

    @Test
    public void successDecryptsTheDataAndKeepsTheSession() {
        HttpBody body = body(0, "{\"id\":7}");
        // onNext changes the body it is given, so the same object now holds the plain JSON.
        new HttpObserver(app, false).onNext(body);
        assertEquals("{\"id\":7}", body.data);
        assertEquals("token-1", UtilSharedPre.getString("SHARE_TOKEN_USER", ""));
        assertEquals("cloud-us1.camapp.example", UtilHttp.getInstance().getSecondDomain());
    }

    @Test
    public void anInvalidTokenEndsTheSessionAndOpensTheLogin() {
        TestRoutes.start(app);

        new HttpObserver(app, false).onNext(body(-401, ""));
        // Runs the main looper for 100 ms so the toast and the activity start the observer posted
        // have happened before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // A null default shows the key was stored as an empty string, not removed.
        assertEquals("", UtilSharedPre.getString("SHARE_TOKEN_USER", null));
        assertEquals("", UtilHttp.getInstance().getSecondDomain());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(RegisterAct.class.getName(), login.getComponent().getClassName());
        // Masks the flags so only these two are compared; any other flags on the intent don't
        // matter here.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals(app.getString(R.string.http_code_401), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateLimitingKeepsTheSessionAndIsToldApart() {
        HttpObserver observer = new HttpObserver(app, false);
        HttpBody body = body(-429, "");
        observer.onNext(body);
        assertEquals("token-1", UtilSharedPre.getString("SHARE_TOKEN_USER", ""));
        // No login screen was started, so a -429 body does not end the session.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A 429 at the HTTP level arrives through onError, not onNext, and must show the 429 text
        // rather than the 401 one.
        observer.onError(new HttpException(Response.error(429, ResponseBody.create("", MediaType.get("text/plain")))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(app.getString(R.string.http_code_429), ShadowToast.getTextOfLatestToast());
    }
}

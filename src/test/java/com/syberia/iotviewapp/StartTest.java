/*
 * Tests where SplashActivity leads, reusing StartRun's server setup and navigation with printing
 * off. Each test either starts with an empty user table or first stores a user in the database. It
 * then checks which activity start returns and what that activity's intent carries.
 */
package com.syberia.iotviewapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dormetro.iotviewapp.main.MainAct;
import dormetro.iotviewapp.register.activity.RegisterAct;
import libp.camera.data.MyRoom;
import libp.camera.data.data.User;
import libp.camera.tool.UtilSharedPre;
import stub.server.Account;

/** The start, SplashActivity: to the login page or, by the stored user's token, to the device list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Created with each test instance, so every test gets a fresh StartRun with its own server and
     * screen list.
     */
    private final StartRun run = new StartRun(false);

    @Before
    public void startServer() throws Exception {
        run.startServer();
    }

    @After
    public void stopServer() {
        run.stopServer();
    }

    /** A user stored as the login pages store it, with this token. */
    private User storedUser(String token) {
        // The server's account always holds token-stored, while the stored user gets the given
        // token; a different value makes a token the server refuses.
        Account account = run.server.addAccount();
        account.email = "stored@example.com";
        account.token = "token-stored";
        User user = new User();
        user.id = account.id;
        user.email = account.email;
        user.token = token;
        // Blocks until the row is written, so the splash screen finds it.
        MyRoom.instance().getDaoUser().insertUser(user).subscribeOn(Schedulers.io()).blockingGet();
        return user;
    }

    @Test
    public void theFirstStartOpensLogin() {
        assertTrue(run.start() instanceof RegisterAct);
    }

    @Test
    public void afterLoginTheNextStartGoesToTheDeviceListByToken() {
        run.register(run.start(), "new@example.com", "new-password");
        // The second start carries the play extras. The user handed to MainAct must hold the token
        // the server has for the account, and the tid must pass through.
        MainAct main = run.start(new Intent().putExtra("EXTRA_START_ACT_PLAY", true).putExtra("EXTRA_TENCENT_ID", "T100"));
        User user = (User) main.getIntent().getSerializableExtra("EXTRA_USER");
        assertEquals(run.server.findAccount("new@example.com").token, user.getToken());
        assertEquals("T100", main.getIntent().getStringExtra("EXTRA_TENCENT_ID"));
        // Waits until MainAct has loaded its device list.
        StartRun.await(() -> main.getDeviceList() != null);
    }

    @Test
    public void aTokenTheServerRefusesGoesToLogin() {
        storedUser("token-of-an-ended-session");
        assertTrue(run.start() instanceof RegisterAct);
        // The stored token ends up as an empty string, not removed, since the default null is not
        // what comes back.
        assertEquals("", UtilSharedPre.getString("SHARE_TOKEN_USER", null));
    }

    @Test
    public void withoutTheServerTheStoredUserGoesToTheDeviceList() {
        User user = storedUser("token-stored");
        // An address where nothing answers, so the splash screen reaches no server and opens the
        // device list for the stored user.
        System.setProperty("iotview.server", "localhost:1");
        MainAct main = run.start();
        assertEquals(user.id, ((User) main.getIntent().getSerializableExtra("EXTRA_USER")).id);
    }
}

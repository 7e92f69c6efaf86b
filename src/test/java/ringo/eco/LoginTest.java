/*
 * Drives LoginActivity under Robolectric against a BackendServer on localhost port 8080 that holds
 * one account, user id 17, and checks the toasts, the activity started and the prefs the login
 * stores. Each test gets its own server and stops it afterwards, which frees the port for the next
 * test. Asynchronous answers are polled with await, and the stored-user delay is driven by
 * advancing the main looper's clock.
 */
package ringo.eco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.grandcentrix.tray.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in against the server stand-in on this machine, and staying logged in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(8080, "anna:secret:17");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets Volley's answer reach the main looper, for 10 s at most. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps so the network thread can answer, then idles the main looper so a
        // response posted to it runs; 1000 rounds of 10 ms make the 10 s cap.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked again after the loop, so a condition that was never met fails the test instead
        // of ending the wait silently.
        assertTrue(done.getAsBoolean());
    }

    private LoginActivity login(String name, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.etName.setText(name);
        login.etPass.setText(password);
        // Passing a null View works only as long as loginClick does not read its argument.
        login.loginClick(null);
        return login;
    }

    private static void awaitToast(int message) throws InterruptedException {
        String text = RuntimeEnvironment.getApplication().getString(message);
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aKnownAccountIsStoredAndOpensTheMainScreen() throws Exception {
        LoginActivity login = login("anna", "secret");
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The id comes from the server's answer, while the name and password come from the typed
        // fields.
        assertEquals("17", prefs.getString("user_id", ""));
        assertEquals("anna", prefs.getString("user_name", ""));
        assertEquals("secret", prefs.getString("user_pass", ""));
    }

    @Test
    public void aWrongPasswordShowsChecklogin() throws Exception {
        LoginActivity login = login("anna", "wrong");
        awaitToast(R.string.checklogin);
        assertNull(shadowOf(login).getNextStartedActivity());
        // An absent key reads as the default "", so this shows that nothing was stored.
        assertEquals("", prefs.getString("user_id", ""));
    }

    @Test
    public void anEmptyFieldShowsEnternamepassAndSendsNothing() {
        login("anna", "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enternamepass), ShadowToast.getTextOfLatestToast());
        // No dialog at all is taken as the sign that no request was started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noServerShowsErrlogin() throws Exception {
        // With the port closed the request fails to connect, which the app is expected to report
        // as errlogin.
        server.stop();
        login("anna", "secret");
        awaitToast(R.string.errlogin);
    }

    @Test
    public void aStoredUserOpensTheMainScreenAfterTheDelay() {
        prefs.put("user_id", "17");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Nothing has started after 1600 ms of looper time, and the main screen starts by 1700.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertNull(shadowOf(login).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}

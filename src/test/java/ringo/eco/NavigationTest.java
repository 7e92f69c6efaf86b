/*
 * Drives LoginActivity and MainActivity under Robolectric with no server: leaving by pressing back
 * twice, logging out, and the intent the scan button starts. No clock time passes between back
 * presses, so each second press falls inside whatever window the first one opens.
 */
package ringo.eco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.grandcentrix.tray.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Leaving with back twice, logging out, opening the scanner. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void backTwiceLeavesTheLoginScreen() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.onBackPressed();
        assertEquals(login.getString(R.string.backmsg), ShadowToast.getTextOfLatestToast());
        // After one press the screen stays open; only the second press finishes it.
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void backTwiceOnTheMainScreenClosesTheLoginScreenUnderIt() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onBackPressed();
        assertEquals(main.getString(R.string.backmsg), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        main.onBackPressed();
        // The second press is expected to start LoginActivity with CLEAR_TOP set, which is tested
        // as a bit of the flags.
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // as on a phone, an activity that finishes in onCreate is destroyed next
        assertTrue(Robolectric.buildActivity(LoginActivity.class, exit).create().destroy().get().isFinishing());
    }

    @Test
    public void logoutForgetsTheUserAndTheLoginScreenShowsEmptyFields() {
        // A stored user id gives logout something to remove; reading "" afterwards shows that it
        // was removed.
        prefs.put("user_id", "17");
        // Built through a controller so the test can later pause and resume this same login
        // screen.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().etName.setText("anna");
        login.get().etPass.setText("secret");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.logoutClick(null);
        assertEquals("", prefs.getString("user_id", ""));
        assertTrue(main.isFinishing());
        // The fields typed into above are expected to be empty once the screen goes through pause
        // and resume after logout.
        login.pause().resume();
        assertEquals("", login.get().etName.getText().toString());
        assertEquals("", login.get().etPass.getText().toString());
    }

    @Test
    public void scanOpensTheCustomScannerForQrCodes() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.scanClick(null);
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomScannerActivity.class.getName(), scan.getComponent().getClassName());
        // The extra restricts the scanner to QR codes; ScannerTest starts the scanner from this
        // same intent.
        assertEquals("QR_CODE", scan.getStringExtra("SCAN_FORMATS"));
    }
}

/*
 * Opens CustomScannerActivity as the app does, from the intent that MainActivity's scan button
 * starts, with a login stored in prefs and a BackendServer holding the matching account. Instead
 * of a camera, scan hands decoded QR results straight to the scanner view's callback, so each test
 * can trace how the count, the result overlay and sending react. Idle drives timed behaviour on
 * the paused main looper, and LoginTest.await waits for server answers.
 */
package ringo.eco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import backend.BackendServer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.time.Duration;
import java.util.Arrays;

import net.grandcentrix.tray.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Scanning codes, sending them to the server stand-in, leaving, the torch, the camera permission. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    private final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    private BackendServer server;
    private CustomScannerActivity scanner;

    @Before
    public void startServerAndStoreLogin() throws Exception {
        server = new BackendServer(8080, "anna:secret:17");
        // the host's part: Robolectric's MediaPlayer plays the raw sounds once it knows them
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The stored name and password match the server's account, so sends pass its Basic check;
        // the refused-send test overwrites user_pass.
        prefs.put("user_id", "17");
        prefs.put("user_name", "anna");
        prefs.put("user_pass", "secret");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void start() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.scanClick(null);
        // setup runs the scanner to the resumed state, and by then it has already asked for the
        // camera permission.
        scanner = Robolectric.buildActivity(CustomScannerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The camera's part: a decoded QR code handed to the callback that onCreate gave decodeContinuous. */
    private void scan(String text) {
        // The field is read by name through reflection, so the test depends on BarcodeView keeping
        // a field called callback.
        BarcodeCallback callback = ReflectionHelpers.getField(scanner.barcodeScannerView.getBarcodeView(), "callback");
        // Null raw bytes, points and source image leave the text and format as all the scanner can
        // read.
        callback.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }

    private static void idle(long millis) {
        // idleFor advances the looper's clock and runs the delayed tasks that fall due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return scanner.getString(id);
    }

    @Test
    public void scansCountNewCodesAndWarnOfRepeats() {
        start();
        scan("https://qr.ringo.eco/c/A1");
        assertEquals("1", scanner.tvQuantity.getText().toString());
        assertEquals(text(R.string.scanok), scanner.tvRes.getText().toString());
        assertEquals(R.drawable.done, shadowOf(scanner.imageDone.getDrawable()).getCreatedFromResId());
        scan("https://qr.ringo.eco/c/B2");
        // B2 scanned right after A1 is dropped while the overlay is up; 2000 ms hide the overlay,
        // and the same B2 then counts.
        assertEquals("ignored while the overlay shows", "1", scanner.tvQuantity.getText().toString());
        idle(2000);
        assertEquals(View.GONE, scanner.frameDone.getVisibility());
        scan("https://qr.ringo.eco/c/B2");
        assertEquals("2", scanner.tvQuantity.getText().toString());
        idle(2000);
        // A code already in the list leaves the count at 2 and shows alreadyexists with the warn
        // icon instead.
        scan("https://qr.ringo.eco/c/A1");
        assertEquals("2", scanner.tvQuantity.getText().toString());
        assertEquals(text(R.string.alreadyexists), scanner.tvRes.getText().toString());
        assertEquals(R.drawable.warn, shadowOf(scanner.imageDone.getDrawable()).getCreatedFromResId());
        idle(2000);
        // Text from another host is ignored outright, so no overlay appears; the list keeps only
        // the last path segment of each code, in scan order.
        scan("https://example.com/c/C3");
        assertEquals(View.GONE, scanner.frameDone.getVisibility());
        assertEquals(Arrays.asList("A1", "B2"), scanner.qrcodes);
    }

    @Test
    public void sendingWithNoCodesShowsNoCodes() {
        start();
        scanner.sendClick(null);
        assertEquals(text(R.string.no_codes), ShadowToast.getTextOfLatestToast());
        // recorded is a synchronized list filled on the server's thread; empty means no codes were
        // recorded.
        assertTrue(server.recorded.isEmpty());
    }

    @Test
    public void sentCodesReachTheServerForTheStoredUser() throws Exception {
        start();
        scan("https://qr.ringo.eco/c/A1");
        // Without this wait the second scan would fall under the first overlay and be dropped.
        idle(2000);
        scan("https://qr.ringo.eco/c/B2");
        scanner.sendClick(null);
        LoginTest.await(() -> text(R.string.sendok).equals(scanner.tvSendRes.getText().toString()));
        // The server records codes only when the form's machine_id[0] equals the authenticated
        // user's id, here 17.
        assertEquals(Arrays.asList("17 A1", "17 B2"), server.recorded);
        assertFalse(scanner.isFinishing());
        // A successful send closes the scanner, but only after a delay of at most 3000 ms.
        idle(3000);
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aRefusedSendShowsErrsendAndTakesScansAgainAfterThreeSeconds() throws Exception {
        // A wrong stored password makes the server answer statusCode 401 in its JSON body, which
        // the scanner is expected to report as errsend.
        prefs.put("user_pass", "wrong");
        start();
        scan("https://qr.ringo.eco/c/A1");
        idle(2000);
        scanner.sendClick(null);
        // Scanned after sendClick but before the answer is polled in, so it lands while the send
        // is still pending.
        scan("https://qr.ringo.eco/c/B2");
        assertEquals("ignored while sending", "1", scanner.tvQuantity.getText().toString());
        LoginTest.await(() -> text(R.string.errsend).equals(scanner.tvSendRes.getText().toString()));
        assertEquals(View.VISIBLE, scanner.layoutRes.getVisibility());
        idle(3000);
        // After 3000 ms the result panel hides and the scanner stays open to take codes again.
        assertEquals(View.GONE, scanner.layoutRes.getVisibility());
        assertFalse(scanner.isFinishing());
        scan("https://qr.ringo.eco/c/B2");
        assertEquals("2", scanner.tvQuantity.getText().toString());
        assertTrue(server.recorded.isEmpty());
    }

    @Test
    public void backClosesTheScannerAndVolumeKeysGoToTheScannerView() {
        start();
        assertTrue(scanner.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        scanner.backClick(null);
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aDeniedCameraClosesTheScanner() {
        start();
        ShadowActivity.PermissionsRequest request = shadowOf(scanner).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        assertFalse(scanner.isFinishing());
        scanner.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(scanner.isFinishing());
    }
}

/*
 * Serves as the dashboard shown after login: it launches the custom QR scanner, logs out, and
 * handles a double back press that closes the app through the login screen.
 */
package ringo.eco;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;

import net.grandcentrix.tray.AppPreferences;

public class MainActivity extends AppCompatActivity {

    AppPreferences prefs=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        prefs=new AppPreferences(getApplicationContext());
    }

    public void logoutClick(View view) {
        // Only the user id is removed, so LoginActivity no longer skips ahead. Finishing returns
        // to the LoginActivity instance that started this screen.
        prefs.remove("user_id");
        finish();
    }

    public void scanClick(View view){
        // call scanner
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats("QR_CODE");
        integrator.setOrientationLocked(false);
        // The scan uses CustomScannerActivity instead of the library's default capture screen,
        // limited to QR codes.
        integrator.setCaptureActivity(CustomScannerActivity.class);
        integrator.initiateScan();
    }

    private long lastBackPressTime = 0;
    @Override
    public void onBackPressed() {

        if (lastBackPressTime < System.currentTimeMillis() - 3000) {
            Utils.showMsg(getResources().getString(R.string.backmsg),2000, MainActivity.this);
            lastBackPressTime = System.currentTimeMillis();

        } else {
            // launch login screen again
            Intent loginAc=new Intent(this, LoginActivity.class);
            // CLEAR_TOP clears the activities above the existing LoginActivity and recreates it.
            // Its onCreate then sees "exit" and finishes, which closes the app.
            loginAc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            loginAc.putExtra("exit",true);
            startActivity(loginAc);
        }
    }

}

/*
 * Runs a continuous QR scanner that collects codes for one upload batch and then posts the batch
 * to the server. Each scan passes through the decode callback into addCode. addCode keeps the part
 * after the last slash, rejects duplicates and shows a feedback banner for two seconds. sendClick
 * hands the collected list to sendCodes, which posts it with the stored login credentials and
 * shows the outcome. The sending flag and the banner's visibility are shared state that gate which
 * scans are accepted.
 */
package ringo.eco;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.grandcentrix.tray.AppPreferences;

import org.json.JSONObject;

public class CustomScannerActivity extends Activity  {

    /**
     * The fields annotated with BindView are filled when ButterKnife.bind runs in onCreate, so
     * none of them may be used before that call.
     */
    @BindView(R.id.layout_done) RelativeLayout frameDone;
    @BindView(R.id.text_quantity) TextView tvQuantity;
    @BindView(R.id.text_res) TextView tvRes;
    @BindView(R.id.image_done) ImageView imageDone;
    @BindView(R.id.zxing_barcode_scanner) DecoratedBarcodeView barcodeScannerView;
    @BindView(R.id.layout_sendres) RelativeLayout layoutRes;
    @BindView(R.id.image_res) ImageView imageRes;
    @BindView(R.id.text_sendres) TextView tvSendRes;


    private CaptureManager capture;
    static final String TAG = "RINGO";

    @BindView(R.id.zxing_viewfinder_view) ViewfinderView viewfinderView;


    /**
     * Holds the accepted code suffixes in scan order, with no duplicates; its position in the list
     * becomes the index in the posted "qrcode[i]" names.
     */
    ArrayList<String> qrcodes = new ArrayList<>();
    ProgressDialog myDialog;
    MediaPlayer mplayer = null;
    RequestQueue queue = null;
    AppPreferences prefs=null;
    /**
     * These three values are read from preferences once in onCreate; each is "" when nothing was
     * stored. They feed the upload's machine id and its Basic auth header.
     */
    String user_id="";
    String user_name="";
    String user_pass="";
    /**
     * Set to true when an upload starts, and set back to false only three seconds after a failure;
     * while it is true, every scan is ignored.
     */
    boolean sending=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scanner);
        ButterKnife.bind(this);

        prefs=new AppPreferences(getApplicationContext());
        user_id=prefs.getString( "user_id","");
        user_name=prefs.getString( "user_name","");
        user_pass=prefs.getString( "user_pass","");
        frameDone.setVisibility(View.GONE);
        tvQuantity.setText("0");
        barcodeScannerView.setTorchOff();

        try {

            // The CaptureManager must exist before the lifecycle overrides run, because each of
            // them forwards to it.
            capture = new CaptureManager(this, barcodeScannerView);
            capture.initializeFromIntent(getIntent(), savedInstanceState);
            capture.setShowMissingCameraPermissionDialog(false);

            barcodeScannerView.decodeContinuous(new BarcodeCallback() {

                @Override
                public void barcodeResult(BarcodeResult result) {

                    // This callback fires for every decoded frame, so scans are dropped while an
                    // upload is in flight.
                    if(sending) return;

                    Log.e("RG", "Scanned: " + result.getText());

                    // While the two-second banner is showing, repeated frames of the same code are
                    // ignored instead of raising a duplicate warning at once.
                    if(frameDone.getVisibility() == View.GONE){

                        String qrstr = result.getText();

                        // Only strings that contain the expected host are taken; any other QR
                        // content is silently skipped.
                        if(qrstr.contains("qr.ringo.eco")){
                            addCode(qrstr);
                        }
                    }
                }

            });

            changeMaskColor(null);
            changeLaserVisibility(false);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
        if(queue!=null) queue.stop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance to handle the key, and the default handling runs
        // only when the scanner view returns false.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    public void changeMaskColor(View view) {
        // The alpha of 100 out of 255 gives a semi-transparent grey mask around the viewfinder.
        int color = Color.argb(100, 116,116,116);
        viewfinderView.setMaskColor(color);
    }

    public void changeLaserVisibility(boolean visible) {
        viewfinderView.setLaserVisibility(visible);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void sendClick(View view) {
        // An empty batch is never posted; the user sees a message instead.
        if(qrcodes.size()==0) {
            Utils.showMsg(getResources().getString(R.string.no_codes), 2000, CustomScannerActivity.this);
            return;
        }
        sendCodes();
    }

    public void backClick(View view) {
        finish();
    }

    public void addCode(String qrcode){

        try {

            // keep only the last path segment of the scanned URL
            qrcode = qrcode.substring(qrcode.lastIndexOf("/") + 1);

            // A URL that ends in "/" leaves an empty suffix, which is dropped. A string with no
            // slash at all is kept whole, because lastIndexOf returns -1 and substring then starts
            // at 0.
            if(qrcode.length()==0) return;

            if(qrcodes.size()>0){
                int foundIndex=qrcodes.indexOf(qrcode);

                if(foundIndex!=-1) {

                    // This check applies when addCode is called directly, since the scan callback
                    // already filters out scans while the banner is visible.
                    if (frameDone.getVisibility() == View.VISIBLE) return;

                    playSound(false);
                    tvRes.setBackgroundColor(Color.parseColor("#fdcd00"));
                    tvRes.setText(getResources().getString(R.string.alreadyexists));
                    imageDone.setImageResource(R.drawable.warn);
                    frameDone.setVisibility(View.VISIBLE);

                    // Hides the warning banner after two seconds, which also lets the callback
                    // accept scans again.
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            frameDone.setVisibility(View.GONE);
                        }
                    }, 2000);


                    return;
                }
            }


            Log.d(TAG, "added - " + qrcode);

            // A new code plays the ok sound, turns the banner green, is appended, and updates the
            // counter. For example, a third distinct code sets the counter to "3".
            playSound(true);
            tvRes.setText(getResources().getString(R.string.scanok));
            tvRes.setBackgroundColor(Color.parseColor("#7dd117"));
            qrcodes.add(qrcode);

            tvQuantity.setText(Integer.toString(qrcodes.size()));

            frameDone.setVisibility(View.VISIBLE);
            imageDone.setImageResource(R.drawable.done);

            new Handler(getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    frameDone.setVisibility(View.GONE);
                }
            }, 2000);



        }catch(Exception e){
            e.printStackTrace();
            Utils.showMsg(getResources().getString(R.string.somerr), 2000, CustomScannerActivity.this);
        }

    }

    private void sendCodes(){

        // Setting this flag before the request is queued stops the callback from adding codes
        // while the upload is in progress.
        sending=true;
        myDialog = CustomProgress.prgDialog(this);
        myDialog.show();

        StringRequest request=new StringRequest(Request.Method.POST, getResources().getString(R.string.codesURL),
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {

                        // Success requires a parseable JSON body whose "statusCode" is exactly the
                        // string "200". A missing key makes getJsonParamValue return "", which
                        // counts as failure.
                        boolean passedSend=false;

                        myDialog.dismiss();

                        if(response!=null){

                            try {
                                JSONObject jObject = new JSONObject(response);
                                String status = Utils.getJsonParamValue(jObject, "statusCode");
                                if (status.equals("200")) passedSend = true;
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }

                        layoutRes.setVisibility(View.VISIBLE);

                        if(passedSend) {

                            imageRes.setImageResource(R.drawable.done);
                            tvSendRes.setText(getResources().getString(R.string.sendok));
                            // After a successful upload the screen closes after three seconds, so
                            // sending is never reset on this path.
                            new Handler(getMainLooper()).postDelayed(new Runnable() {
                                public void run() {
                                    finish();
                                }
                            }, 3000);

                        }else{
                            errorSend();
                        }

                    }
                },

                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error){
                        errorSend();
                    }
                }
        ){
            @Override
            protected Map<String,String>getParams() {
                Map<String, String> params = new HashMap<>();

                // Volley calls getParams when it builds the form body, so it sends the list as it
                // stands at that moment, for example qrcode[0]=a and qrcode[1]=b.
                for (int i = 0; i < qrcodes.size(); i++) params.put("qrcode["+i+"]", qrcodes.get(i));
                params.put("machine_id[0]", user_id);

                return params;
            }

            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap();
                // The header is HTTP Basic auth built from the stored name and password,
                // "name:pass" encoded in Base64 on one line.
                String creds = String.format("%s:%s", user_name, user_pass);
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Authorization", auth);
                return params;
            }

        };
        // The queue is created on the first upload and reused after that; onDestroy stops it.
        if(queue==null) queue=Volley.newRequestQueue(CustomScannerActivity.this);
        queue.add(request);
    }

    /**
     * Shared failure path for a transport error and for a non-200 reply. The result panel stays
     * visible for three seconds, and then sending is cleared so the user can scan or retry.
     */
    void errorSend(){
        layoutRes.setVisibility(View.VISIBLE);
        imageRes.setImageResource(R.drawable.warn);
        myDialog.dismiss();
        tvSendRes.setText(getResources().getString(R.string.errsend));

        new Handler(getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                sending=false;
                layoutRes.setVisibility(View.GONE);
            }
        }, 3000);
    }

    void playSound(boolean okSound){
        // Any earlier player is stopped and released first, so sounds never overlap and players do
        // not pile up.
        if(mplayer!=null) { if (mplayer.isPlaying()) mplayer.stop(); mplayer.release(); }
        mplayer=null;
        try {
            if(okSound) mplayer = MediaPlayer.create(CustomScannerActivity.this, R.raw.beep);
            else mplayer = MediaPlayer.create(CustomScannerActivity.this, R.raw.wrong);
        }catch(Exception e){

        }
        // MediaPlayer.create returns null when it fails, so playback starts only when a player was
        // actually built.
        if(mplayer!=null) mplayer.start();
    }

}

/*
 * Handles sign-in. It either skips ahead when a user id is already stored or posts the typed name
 * and password as Basic auth credentials. When the reply succeeds, it stores the user id and
 * credentials that CustomScannerActivity later reads, then opens MainActivity. It also ends the
 * app when relaunched with the "exit" extra.
 */
package ringo.eco;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import net.grandcentrix.tray.AppPreferences;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.edit_username) EditText etName;
    @BindView(R.id.edit_password) EditText etPass;

    ProgressDialog myDialog;
    AppPreferences prefs=null;
    RequestQueue queue=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // MainActivity relaunches this screen with the "exit" extra set, and it then closes here
        // before any layout is inflated.
        if (intent.getBooleanExtra("exit", false)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        prefs=new AppPreferences(getApplicationContext());

        // check already logged
        String user_id=prefs.getString( "user_id","");
        // A non-empty stored user id counts as already logged in. The progress dialog shows for
        // 1.7 seconds, and then the dashboard opens with no network check.
        if(user_id.length()>0){
            myDialog = CustomProgress.prgDialog(this);
            myDialog.show();
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    myDialog.dismiss();
                    runDashboard();
                }
            }, 1700);
        }

    }

    void runDashboard(){
        Intent mainAc=new Intent(this, MainActivity.class);
        startActivity(mainAc);
    }

    private void sendLogin(){

        myDialog = CustomProgress.prgDialog(this);
        myDialog.show();


        // The request carries no form body. The credentials travel only in the Authorization
        // header built in getHeaders.
        StringRequest request=new StringRequest(Request.Method.POST, getResources().getString(R.string.loginURL),
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {

                        myDialog.dismiss();

                        try{

                            JSONObject jObject = new JSONObject(response);
                            // A reply with no "data" object throws here, and the generic error
                            // message appears. Only a status equal to "1" counts as success.
                            JSONObject jObjectData = jObject.getJSONObject("data");
                            String status=Utils.getJsonParamValue(jObjectData,"status");
                            if(status.equals("1")){

                                String userId = Utils.getJsonParamValue(jObjectData,"user_id");
                                // The stored values are what CustomScannerActivity reads for its
                                // uploads, and what onCreate checks on the next launch.
                                prefs.put("user_id",userId);
                                prefs.put("user_name",etName.getText().toString());
                                prefs.put("user_pass",etPass.getText().toString());
                                runDashboard();

                            }else{
                                Utils.showMsg(getResources().getString(R.string.checklogin),2000, LoginActivity.this);
                            }


                        }catch(Exception e){
                            e.printStackTrace();
                            Utils.showMsg(getResources().getString(R.string.somerr),2000, LoginActivity.this);
                        }

                    }
                },

                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error){
                        Utils.showMsg(getResources().getString(R.string.errlogin),2000, LoginActivity.this);
                        myDialog.dismiss();
                    }
                }
        ){

            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap();
                String creds = String.format("%s:%s", etName.getText().toString(), etPass.getText().toString());
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Authorization", auth);
                return params;
            }

        };
        if(queue==null) queue=Volley.newRequestQueue(LoginActivity.this);
        queue.add(request);
    }

    public void loginClick(View view) {
        // Both fields must be non-empty before any request is sent.
        if(etName.length()==0 || etPass.length()==0) {
            Utils.showMsg(getResources().getString(R.string.enternamepass),2000, LoginActivity.this);
            return;
        }

        sendLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fields are cleared every time this screen comes back into view, including when the
        // user returns from MainActivity.
        etName.setText("");
        etPass.setText("");
    }

    private long lastBackPressTime = 0;
    @Override
    public void onBackPressed() {

        // Exiting takes two back presses within three seconds. For example, a press at t=10000
        // shows the hint and records 10000; a press at 11000 finishes, because 10000 is not less
        // than 8000.
        if (lastBackPressTime < System.currentTimeMillis() - 3000) {
            Utils.showMsg(getResources().getString(R.string.backmsg),2000, LoginActivity.this);
            lastBackPressTime = System.currentTimeMillis();

        } else {
            finish();
        }
    }

}

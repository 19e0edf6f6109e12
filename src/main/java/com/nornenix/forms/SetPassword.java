/*
 * Lets the user choose a new password using the reset key that Login passed in the reset_key
 * extra. The set button runs hasErrors on the main thread. If both fields pass and match,
 * doSetPassword posts the key and password to /users/reset_password on a worker thread, and
 * results reach the UI only through the Handler made in onCreate. Success, the login button and
 * the back key all open a fresh Login and finish this screen.
 */
package com.nornenix.forms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nornenix.AppStatus;
import com.nornenix.R;
import com.nornenix.helpers.ValidationAndErrors;
import com.nornenix.rest.RestClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPassword extends Activity {

    AppStatus appStatus;
    private RestClient restClient;
    private Button setpwd, login;
    private EditText password, confirmpwd;
    ValidationAndErrors objvalerrors;
    /**
     * null when the starting intent carries no reset_key extra; it is sent as it stands either
     * way.
     */
    String resetkey;
    Handler mhandler;
    private ProgressDialog loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setpassword);

        restClient = RestClient.getInstance(this);
        appStatus = AppStatus.getInstance(this);

        login = (Button)findViewById(R.id.btn_setpwd_login);
        setpwd = (Button) findViewById(R.id.btn_setpwd_setpwd);

        password = (EditText) findViewById(R.id.edt_setpwd_pwd);
        confirmpwd = (EditText) findViewById(R.id.edt_setpwd_conpwd);
        resetkey = getIntent().getStringExtra("reset_key");
        objvalerrors = new ValidationAndErrors();
        mhandler = new Handler();
        loading = new ProgressDialog(this);
        loading.setMessage("Loading...");
        loading.setCancelable(true);

        initialize_all_events();

        // The online check only warns. Unlike Login's, the form stays usable offline, and nothing
        // else depends on the result.
        if(AppStatus.getInstance(this).isOnline(this) == true) {
            Log.v("Setpassword","#####App is online? " + AppStatus.getInstance(this).isOnline(this));
        } else {
            Log.v("Setpassword","############################You are not online!!!!");
            Toast t = Toast.makeText(this, "Please check you internet connection!!", Toast.LENGTH_LONG);
            t.show();
        }
    }

    public void initialize_all_events () {
//        Login button takes back to login page
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent intent_login = new Intent(SetPassword.this, Login.class);
                startActivity(intent_login);
                finish();
            }
        });

        setpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Check errors and submit only when all fields are filled properly
                if (SetPassword.this.hasErrors() == false) {
                    doSetPassword();
                }
            }
        });

    }
    /**
     * Checks the password, then the confirmation, then an exact, case-sensitive match, stopping at
     * the first failure. The first two checks mark their field with errorMsgString but show no
     * toast; a mismatch shows a toast but marks no field. Example: "Secret1" and "secret1" can
     * each pass validation yet still fail the equals check.
     */
    boolean hasErrors() {
        Log.v("hasErrors" ,"validating ");
        if(objvalerrors.validate_password(password.getText().toString()) == true){
            password.setError(new String(objvalerrors.errorMsgString));
            return true;
        }
        if(objvalerrors.validate_password(confirmpwd.getText().toString()) == true){
            confirmpwd.setError(new String(objvalerrors.errorMsgString));
            return true;
        }
        if(password.getText().toString().equals(confirmpwd.getText().toString()) != true) {
            message("Password and Confirm password not matched!");
            return true;
        }
        return false;
    }
    /**
     * Shows the progress dialog and sends reset_key and the new password on a worker thread. A
     * success value of "true" in any case toasts the server's message and returns to Login.
     * Otherwise, a password text other than "empty" becomes the error on the password field. A
     * JSONException from parsing or from a missing key toasts a generic invalid message.
     */
    void doSetPassword(){
        showLoading(true, "Loading", "In Process please wait...");
        Thread t = new Thread(new Runnable(){
            @Override
            public void run() {
                Log.v("doSetPassword" ,"calling api");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("reset_key", resetkey));
                nameValuePairs.add(new BasicNameValuePair("password", password.getText().toString()));
                try {
                    // Sent in the body, so that the key and the new password stay out of the URL
                    String reply = RestClient.getInstance(SetPassword.this).doApiCall("/users/reset_password", "POST", appStatus.getAuthKey(), nameValuePairs);
                    Log.e("reply", "received");
                    JSONObject res = new JSONObject(reply);

                    if (res.getString("success").equalsIgnoreCase("true") == true) {
                        Log.v("SetPassword", "####message " + res.getString("message"));
                        message(res.getString("message"));
                        finish();
                        Intent intent_login = new Intent(SetPassword.this, Login.class);
                        startActivity(intent_login);
                        finish();
                    } else {
                        try {
                            if(res.getString("reset_key").equalsIgnoreCase("empty") != true) {
                                Log.v("Home", "####Reset key: Empty");
                            }
                            if(res.getString("password").equalsIgnoreCase("empty") != true) {
                                  // Copied into a final local so the posted Runnable can capture
                                  // it without reading the reply again on the main thread.
                                  final String error = res.getString("password");
                                  // The field changes on the UI thread
                                  mhandler.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          password.setError(error);
                                      }
                                  });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            message("password or confirm password Invalid");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message("password or confirm password Invalid");
                }
                    // Runs after the success, failure and exception paths alike, so the dialog
                    // always comes down.
                    showLoading(false, "", "");
            }
        });
        t.start();
    }

    /**
     * Posts the toast to the main thread so the worker thread in doSetPassword can call it.
     */
    void message(final String msg){
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(SetPassword.this, msg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }
    /**
     * Works like Login's showLoading: true updates and shows the dialog, false cancels and
     * dismisses it, always on the main thread.
     */
    void showLoading(final boolean show, final String title, final String msg){
        mhandler.post(new Runnable(){
            @Override
            public void run()
            {
                if(show){
                    if(loading != null){
                        loading.setTitle(title);
                        loading.setMessage(msg);
                        loading.show();
                    }

                }else{
                    loading.cancel();
                    loading.dismiss();
                }
            }
        });
    }
//    Back to the login page
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Back opens Login rather than returning to whatever started this screen, and returning
        // true keeps the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent_login = new Intent(this, Login.class);
            startActivity(intent_login);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

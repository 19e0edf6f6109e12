/*
 * Runs the sign-in screen. It validates the email together with either the password or the mobile
 * number, calls the REST login or forgot-password endpoint on a background thread, then moves on
 * to the home screen or to SetPassword. onCreate must run first, because it creates the Handler
 * that message and showLoading post to, and the worker threads touch the UI only through those
 * posts. If the device is online and AppStatus reports a registration, onCreate skips the form and
 * opens home at once. The forgot-password link switches the same layout into a second mode that
 * shows the mobile field and reset button.
 */
package com.nornenix.forms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nornenix.AppStatus;
import com.nornenix.R;
import com.nornenix.helpers.ValidationAndErrors;
import com.nornenix.home;
import com.nornenix.rest.RestClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity {

    AppStatus appStatus;
    /**
     * Starts as the stored key read in onCreate. A successful login replaces it with the reply's
     * auth_code, which is then saved through setAuthKey.
     */
    private String authcode;
    private RestClient restClient;
    private Button signup, login, resetpwd;
    private EditText email, password, mobile;
    private TextView forgPwd, newonbhejde;
    ValidationAndErrors objvalerrors;
    /**
     * Created in onCreate on the main thread, so every Runnable posted to it runs on the main
     * thread. The worker threads in doLogin and doForgotPassword rely on this to show toasts, the
     * progress dialog and field errors.
     */
    Handler mhandler;
    private ProgressDialog loading;
    /**
     * Set only from a successful forgot-password reply and passed to SetPassword as the reset_key
     * extra.
     */
    private String resetkey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        restClient = RestClient.getInstance(this);
        appStatus = AppStatus.getInstance(this);
        authcode = appStatus.getAuthKey();

        password = (EditText)findViewById(R.id.edt_login_pwd);
        email = (EditText)findViewById(R.id.edt_login_email); //user id
        password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());

        login = (Button)findViewById(R.id.btn_login_login);
        signup = (Button)findViewById(R.id.btn_login_signup);

        forgPwd = (TextView)findViewById(R.id.tv_login_forgot_pwd); //forgot password button
        mobile  = (EditText)findViewById(R.id.edt_login_forg_mob); // mobile textbox
        resetpwd = (Button)findViewById(R.id.btn_login_forgpwd); //forgot with username and mobilenumber

        newonbhejde = (TextView)findViewById(R.id.tv_login_new_on_nornenix);
        mhandler = new Handler();
        loading = new ProgressDialog(this);
        loading.setMessage("Loading...");
        loading.setCancelable(true);

        // Listeners are wired before objvalerrors exists. This works because clicks are delivered
        // only after onCreate returns, by which time hasErrors can use the validator.
        initialize_all_events();
        objvalerrors = new ValidationAndErrors();

        // The stored registration is checked only when online. Offline, the form stays up with a
        // toast even for a registered user.
        if(AppStatus.getInstance(this).isOnline(this) == true) {
            Log.v("Login","#####App is online? " + AppStatus.getInstance(this).isOnline(this));

            //Check of login was earlier done, if done, redirect to home page;
            if(appStatus.isRegistered() == true) {
                Log.v("Login", "#####Auth key is present? true");
                Intent intent_home = new Intent(this, home.class);
                startActivity(intent_home);
                // Finishing removes Login from the back stack, so pressing back in home doesn't
                // return to this form.
                finish();
            }
        } else {
            Log.v("Login","############################You are not online!!!!");
            Toast t = Toast.makeText(this, "Please check you internet connection!!", Toast.LENGTH_LONG);
            t.show();
        }
    }

    public void initialize_all_events () {
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_signup = new Intent(Login.this, SignUp.class);
                startActivity(intent_signup);
                // Login is finished here, so leaving SignUp doesn't land back on this screen.
                finish();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check errors and submit only when all fields are filled properly
                if(hasErrors(true) == false) {
                    doLogin();
                }
            }
        });

//        Forgot password click action to show the two forgot password fields and hide others
        forgPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Magic here, show the two forgot password fields
                password.setVisibility(View.GONE);
                login.setVisibility(View.GONE);

                newonbhejde.setVisibility(View.GONE);
                signup.setVisibility(View.GONE);
                forgPwd.setVisibility(View.GONE);

                // Nothing in this class sets these fields back to GONE, so the screen stays in
                // forgot-password mode for the rest of this activity's life.
                mobile.setVisibility(View.VISIBLE);
                resetpwd.setVisibility(View.VISIBLE);
            }
        });
        resetpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Check errors and submit only when all fields are filled properly
                if (hasErrors(false) == false){
                    doForgotPassword();
                }
            }
        });
    }
    /**
     * Returns true at the first failing check, after marking that field and toasting the
     * validator's errorMsgString; a true result from a validate_ method counts as an error. The
     * email is always checked. bFromLogin then picks the password check for login or the mobile
     * check for reset, so the field hidden in the current mode is never validated. Example: from
     * the reset button with a valid email, only the mobile rule decides the result.
     */
    boolean hasErrors(boolean bFromLogin) {
        Log.v("hasErrors" ,"validating ");
        if(objvalerrors.validate_email(email.getText().toString()) == true){
            email.setError(new String(objvalerrors.errorMsgString ));
            message(objvalerrors.errorMsgString );
            return true;
        }
        if (bFromLogin == true) {
            if(objvalerrors.validate_password(password.getText().toString()) == true){
                password.setError(new String(objvalerrors.errorMsgString));
                message(objvalerrors.errorMsgString);
                return true;
            }
        } else {
            if(objvalerrors.validate_Mobile_No(mobile.getText().toString()) == true){
                mobile.setError(new String(objvalerrors.errorMsgString ));
                message(objvalerrors.errorMsgString );
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the progress dialog, then posts email and password to /users/login with the stored
     * auth key on a new thread. A success value equal to "true" in any case, such as "TRUE",
     * stores the returned auth_code, opens home and finishes Login. Any other value toasts a
     * generic failure and puts the server's email and password texts on those fields. A
     * JSONException, including one from a missing key, toasts "Network Error!".
     */
    void doLogin(){
        showLoading(true, "Loading", "In Process please wait...");
        Thread t = new Thread(new Runnable(){
            @Override
            public void run() {
                Log.v("doSignup" ,"calling api");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("email", email.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("password", password.getText().toString()));

                try {
                    // Runs on the worker thread, so the network call doesn't block the main
                    // thread.
                    String reply = RestClient.getInstance(Login.this).doApiCall("/users/login", "POST" , appStatus.getAuthKey(), nameValuePairs);
                    // The reply carries the auth code, so it is not logged
                    Log.e("reply" , "received");
                    JSONObject res = new JSONObject(reply);

                    if (res.getString("success").equalsIgnoreCase("true") == true){
                        authcode = res.getString("auth_code");
                        Log.v("Home", "####Auth Code received");
                        // Saved before home is started, so AppStatus already holds the new key
                        // when home runs.
                        appStatus.setAuthKey(authcode);
                        message("Login Successful!");
                        Intent intent_home = new Intent(Login.this, home.class);
                        startActivity(intent_home);
                        finish();
                    } else {
                        // show error to the user
                        message("Username or password Invalid");

                        // The fields change on the UI thread
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The reply values are read inside the posted Runnable. A
                                    // value of "Invalid" in any case leaves that field unmarked,
                                    // and a missing key throws here, which skips any field not yet
                                    // set.
                                    if(res.getString("email").equalsIgnoreCase("Invalid") != true) {
                                        email.setError(res.getString("email"));
                                    }
                                    if(res.getString("password").equalsIgnoreCase("Invalid") != true) {
                                        password.setError(res.getString("password"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    message("Network Error!");
                    e.printStackTrace();
                }
                // Reached after success, failure or a caught JSONException, so each request's
                // dialog is taken down.
                showLoading(false, "", "");
            }
        });
        t.start();
    }

    /**
     * Posts the toast to the main thread so the worker threads can call it. msg is final because
     * the anonymous Runnable captures it.
     */
    void message(final String msg) {
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(Login.this, msg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    /**
     * Same shape as doLogin, but sends email and phone with GET to /users/forgot_password. A
     * success value of "true" in any case hands reset_key to SetPassword and finishes Login. A
     * value of "false" toasts the reply's user text. Any other value puts the server's email and
     * phone texts on those fields, skipping a field whose text reads "empty".
     */
    void doForgotPassword(){
        showLoading(true, "Loading", "In Process please wait...");
        Thread t = new Thread(new Runnable(){
            @Override
            public void run() {
                Log.v("doForgotPassword" ,"calling api");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("email", email.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("phone", mobile.getText().toString()));
                try {
                    String reply = RestClient.getInstance(Login.this).doApiCall("/users/forgot_password", "GET" , appStatus.getAuthKey(),nameValuePairs);
                    // The reply carries the reset key, so it is not logged
                    Log.e("reply" , "received");
                    JSONObject res = new JSONObject(reply);

                    if (res.getString("success").equalsIgnoreCase("true") == true){

                        resetkey = res.getString("reset_key");
                        Log.v("Home", "####Reset key received");
                        Intent intent_setPwd = new Intent(Login.this, SetPassword.class);
                        //Set it as extran
                        intent_setPwd.putExtra("reset_key", resetkey);
                        startActivity(intent_setPwd);
                        finish();
                        message("Success!");
                    }
                    else if (res.getString("success").equalsIgnoreCase("false") == true) {
                        Log.e("error "," Email is not found in database");
                        message("user "+ res.getString("user"));
                    } else {

                        // show error to the user, on the UI thread
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if(res.getString("email").equalsIgnoreCase("empty") != true) {
                                        email.setError(res.getString("email"));
                                    }
                                    if(res.getString("phone").equalsIgnoreCase("empty") != true) {
                                        mobile.setError(res.getString("phone"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    message("Network Error!");
                    e.printStackTrace();
                }
                showLoading(false, "", "");
            }
        });
        t.start();
    }
    /**
     * Posts the dialog change to the main thread. With show true it updates the title and message
     * before showing; with false it cancels and dismisses. Callers pair a true at the start of a
     * request with a false at its end.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Back finishes Login directly and returns true, so the default key handling doesn't also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

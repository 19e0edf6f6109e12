/*
 * Sign-up screen that checks the four form fields locally, then posts them to the registration
 * endpoint on a background thread and acts on the JSON reply. A click on the sign-up button runs
 * checkError, and doSignup starts only when it finds no error. The worker thread hands every UI
 * change (toasts, field errors, the progress dialog) back through mhandler, which is bound to the
 * main thread because it is built in onCreate. For a new, saved user the returned authentication
 * code is stored in AppStatus and the home screen opens; the login button and the Back key both
 * replace this screen with Login.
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

public class SignUp extends Activity {
	private Button login,signup;
	private EditText name,email,mobileno,password;
	private RestClient restClient;
	AppStatus appStatus;
	private String user_name="",user_email="",user_MobNo="";
	Handler mhandler;
	private ProgressDialog loading;
	/**
	 * Set only from a successful reply, just before it is stored with appStatus.setAuthKey.
	 */
	private String authcode;
	ValidationAndErrors objvalerrors;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);
		restClient = RestClient.getInstance(this);
		appStatus = AppStatus.getInstance(this);
		objvalerrors = new ValidationAndErrors();
		//init all Ui variables
		name = (EditText) findViewById(R.id.edt_signup_name);
		email = (EditText) findViewById(R.id.edt_signup_email);
		mobileno= (EditText) findViewById(R.id.edt_signup_mobno);
		login = (Button) findViewById(R.id.btn_signup_login);
		signup = (Button) findViewById(R.id.btn_signup_signup);
		password = (EditText) findViewById(R.id.edt_signup_pwd);
		password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// Created here on the main thread, so every Runnable posted to it from the worker thread
		// runs where views may be touched.
		mhandler = new Handler();
		loading = new ProgressDialog(this);
        loading.setMessage("Loading...");
        loading.setCancelable(true);
		initialize_all_events();
		// The connectivity check only logs or warns with a toast; it does not disable the form, so
		// a request can still be attempted offline.
		if (AppStatus.getInstance(this).isOnline(this)) {
			Log.v("Signup", "#####App is online? "+AppStatus.getInstance(this).isOnline(this));
        }
        else {
        	Log.v("signup", "############################You are not online!!!!");
        	Toast t = Toast.makeText(this,"Please check you internet connection!!", Toast.LENGTH_LONG);
			t.show();
        }
	}
	public void initialize_all_events()
	{
		signup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// checkError returns true when some field failed, so the network call happens only
				// for a form that passed every check.
				if(!checkError()){
					doSignup();
				}

			}
		});
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// finish() closes the sign-up activity after Login is started, so Login replaces
				// this screen rather than stacking on it.
				Intent intent_login = new Intent(SignUp.this,Login.class);
				startActivity(intent_login);
				finish();
			}
		});
	}
	/**
	 * Validates in the fixed order name, email, mobile number, password and stops at the first
	 * failure because the branches are chained with else-if; only that field gets the error icon
	 * and a toast. For example, an empty name together with a malformed email marks only the name.
	 * Each validator returns true on error and leaves its text in the shared errorMsgString, which
	 * is read right after the call that set it.
	 */
	boolean checkError()
	{
		Log.v("checkError", "checking all fields");
		boolean hasError = false;
		if(objvalerrors.validate_Name(name.getText().toString()))
		{
			name.setError(new String(objvalerrors.errorMsgString));
			message(objvalerrors.errorMsgString);
			hasError = true;
		}
		else if(objvalerrors.validate_email(email.getText().toString()))
		{
			email.setError(new String(objvalerrors.errorMsgString));
			message(objvalerrors.errorMsgString);
			hasError = true;
		}
		else if(objvalerrors.validate_Mobile_No(mobileno.getText().toString()))
		{
			mobileno.setError(new String(objvalerrors.errorMsgString));
			message(objvalerrors.errorMsgString);
			hasError = true;
		}
		else if(objvalerrors.validate_password(password.getText().toString()))
		{
			password.setError(new String(objvalerrors.errorMsgString));
			message(objvalerrors.errorMsgString);
			hasError = true;
		}
		return hasError;
	}
	/**
	 * Posts the toast through mhandler so it can be called from doSignup's worker thread as well
	 * as from the UI thread.
	 */
	void message(final String msg) {
	    mhandler.post(new Runnable() {

	        @Override
	        public void run() {
	        	Toast toast = Toast.makeText(SignUp.this, msg , Toast.LENGTH_LONG);
		   		toast.show();
	        }
	    });
	}
	
	/*
	 * doSignup() performs the signup
	 * this method is called upon button click on UI
	 */
	void doSignup()
	{
		// The dialog is shown before the thread starts and hidden by the thread's last step.
		showLoading(true,"Loading","In Process please wait...");
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Log.v("doSignup", "calling api");
				List<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>(4);
				nameValuePairs.add(new BasicNameValuePair("name", user_name = name.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("mobile_number", user_MobNo = mobileno.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("email", user_email = email.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("password",password.getText().toString()));
				try {
					// The auth key stored in AppStatus goes along with the request; the reply is
					// the raw response body, parsed as a JSON object below.
					String reply = RestClient.getInstance(SignUp.this).doApiCall("/users/registration", "POST", appStatus.getAuthKey(), nameValuePairs);
					Log.e("reply", reply);
					/*
					 * Check Signup status and call corresponding message method
					 */
					JSONObject res = new JSONObject(reply);
					// The user field picks the branch: new means a registration attempt, exists
					// means the account is already there, and anything else is treated as
					// per-field errors from the server. A missing key makes getString throw
					// JSONException, which lands in the catch below.
					if(res.getString("user").equalsIgnoreCase("new"))
					{
						// Only a saved record together with a successful mail counts as success; a
						// new user with any other status or mail value falls through with no
						// message.
						if(res.getString("status").equalsIgnoreCase("saved") && res.getString("mail").equalsIgnoreCase("success")){
							authcode = res.getString("authentication_code");
							/*
							 * Log to check
							 */
							Log.v("Home","####Auth Key received");
							appStatus.setAuthKey(authcode);
							message("Success!");
							SignUp.this.finish();
							Intent intent_home = new Intent(SignUp.this,home.class);
							startActivity(intent_home);
							SignUp.this.finish();
						}
						
					}
					else if(res.getString("user").equalsIgnoreCase("exists"))
					{
						// An existing user whose status is anything other than duplicate gets no
						// message.
						if(res.getString("status").equalsIgnoreCase("duplicate")){
							// Message Duplicate User
							message("User exists!");
						}
					}
					else
					{
						/*
						 * put all error messages in there respective UI fields
						 */
						// The fields change on the UI thread
						mhandler.post(new Runnable() {
							@Override
							public void run() {
								try
								{
									// A field the server reports as empty has no error; any other
									// value becomes that field's error text. For example, a reply
									// with a message in email and empty in the other three keys
									// marks only the email box. All four keys must be present,
									// since a missing one throws and skips the fields after it.
									if(!res.getString("email").equalsIgnoreCase("empty"))
										email.setError(res.getString("email"));
									if(!res.getString("mobile_number").equalsIgnoreCase("empty"))
										mobileno.setError(res.getString("mobile_number"));
									if(!res.getString("password").equalsIgnoreCase("empty"))
										password.setError(res.getString("password"));
									if(!res.getString("name").equalsIgnoreCase("empty"))
										name.setError(res.getString("name"));
								}catch(JSONException e1)
								{
									e1.printStackTrace();
									message("Fail to Signup!");
								}
							}
						});
						
					}
					

				} catch (JSONException e) {
					// Both toasts are queued, so the network message is followed by the failure
					// message.
					message("Network Error!");
					e.printStackTrace();
					message("Fail to Signup!");
				}
				// Reached after the try block both on success and after a JSONException, so the
				// dialog is closed in those cases.
				showLoading(false,"","");
			}
		});
		thread.start();
	}
	/* 
	 * shows Loading bar
	 * Arg#1 make loading bar visible/Invisible
	 * Arg#2 Title of dialog
	 * Arg#3 content of dialog
	 */
	void showLoading(final boolean show,final String title,final String msg)
	{		
		// The dialog is touched only inside this posted Runnable because showLoading is called
		// from the worker thread.
		mhandler.post(new Runnable() {

            @Override
            public void run() {
            	
            	if(show)
				{
					if((loading)!=null)
					{
						loading.setTitle(title);
						loading.setMessage(msg);
						loading.show();
					}
				}
				else
				{
					loading.cancel();
					loading.dismiss();
				}
            }
        });
	}
	
	/*
	 * handles on click of hardware key Back
	 * arg#1 keycode of key pressed
	 * arg#2 event of key pressed
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and opens Login instead of only closing this screen; returning
		// true keeps super.onKeyDown from also handling it, while other keys fall through to it.
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent_login = new Intent(SignUp.this,Login.class);
			startActivity(intent_login);
			finish();
			handled = true;
			break;
		}
		return handled || super.onKeyDown(keyCode, event);
	}
}

/*
 * Lets the user forward a link by SMS to one or more numbers. onCreate reads the link, file name,
 * size and type from the starting intent and fills the form. It then checks connectivity and
 * registration, and sends unregistered users to Login. The send button starts a background thread
 * that sends one SMS per number: the numbers come from the contacts screen, or from the typed
 * field after validation while phoneNumber still holds the "Empty" marker. Each send registers a
 * fresh pair of sent and delivered receivers, and the first report hides the dialog and returns to
 * home. message and showLoading post their work to mhandler so the worker thread can call them.
 */
package com.nornenix;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornenix.forms.Login;
import com.nornenix.helpers.ValidationAndErrors;
import com.nornenix.rest.RestClient;

public class Send_forward extends Activity {
	
	/**
	 * Numbers to send to. It holds only the marker "Empty" until contacts are picked, which makes
	 * the send thread fall back to the typed field. onActivityResult and check_contactNos replace
	 * the whole array rather than editing it.
	 */
	private String[] phoneNumber = null;
	private ImageView imv;
	private EditText edt_phno;
	private EditText msg;
	private Button send,cancel,contacts;
	/**
	 * Picks the icon in initialize_all_events: values 0 to 3 each select a drawable, and any other
	 * value leaves the ImageView as laid out. It is 0 when the extra is missing.
	 */
	private int file_type;
	private String file_name,file_size,url_link;
	private TextView tv_flName,tv_flSz;
	/**
	 * Created on the main thread in onCreate, so runnables posted by message and showLoading run
	 * there even when the send thread calls them.
	 */
	Handler mhandler;
	/**
	 * Receivers of the most recent send. unregisterReports drops both of them together.
	 */
	BroadcastReceiver deliveredReceiver;
	BroadcastReceiver sentReceiver;
	private RestClient restClient;
	AppStatus appStatus;

	private ProgressDialog loading;
	private ValidationAndErrors objErrCheck=null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendforward);
		restClient = RestClient.getInstance(this);
		appStatus = AppStatus.getInstance(this);
		
		send = (Button) findViewById(R.id.btn_sendford_send);
		cancel = (Button) findViewById(R.id.btn_sendford_cancel);
		contacts = (Button) findViewById(R.id.btn_sendford_contact);
		msg = (EditText) findViewById(R.id.edt_sendford_msg);
		edt_phno = (EditText) findViewById(R.id.edt_sendford_to);
		imv = (ImageView) findViewById(R.id.imv_sendford1);
		tv_flName =  (TextView) findViewById(R.id.tv_sendford_fileNm);
		tv_flSz = (TextView) findViewById(R.id.tv_sendford_filesz);
		// The starting intent must carry url_link, file_name and file_size, because
		// initialize_all_events wraps each in new String(...), which throws on null.
		url_link = getIntent().getStringExtra("url_link");
		file_type=getIntent().getIntExtra("file_type",0);
		file_name=getIntent().getStringExtra("file_name");
		file_size=getIntent().getStringExtra("file_size");
		objErrCheck=new ValidationAndErrors();
		// Reset on each creation, so the first send reads the typed number unless contacts are
		// picked.
		phoneNumber=new String[1];
		phoneNumber[0]="Empty";
		
		mhandler = new Handler();
		loading = new ProgressDialog(this);
		loading.setMessage("Loading...");
		loading.setCancelable(true);
		// Must come after the findViewById calls and the extras are read, since it fills those
		// views from them.
		initialize_all_events();
		
		//Check if App is online or not.
		if (AppStatus.getInstance(this).isOnline(this)) {
			Log.v("Send_forward","#####App is online? "+ AppStatus.getInstance(this).isOnline(this));
			// Online but unregistered users are sent to Login and this screen closes. Offline
			// users only get a toast and keep the form.
			if (appStatus.isRegistered()) {
				Log.v("Send_forward","#####App is registered? "+ AppStatus.getInstance(this).isOnline(this));
			} else {
				Log.v("Send_forward","############################You are not registered!!!!");
				Toast t = Toast.makeText(this, "you are not registered!!",Toast.LENGTH_LONG);
				t.show();
				Intent intent_home = new Intent(this, Login.class);
				startActivity(intent_home);
				finish();
			}
		} else {
			Log.v("Send_forward","############################You are not online!!!!");
			Toast t = Toast.makeText(this, "Please check you internet connection!!",Toast.LENGTH_LONG);
			t.show();
		}
	}

	//Calling events
	public void initialize_all_events() {
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {	
				// The dialog is shown before the thread starts. Each branch that does not send
				// hides it again, while a send leaves it up until a sent or delivered report
				// arrives.
				showLoading(true, "Loading", "In Process please wait...");
				
				//Create background thread and perform operation in background
				Thread t = new Thread(new Runnable() {
					public void run() {
						Intent i_home = new Intent(Send_forward.this, home.class);
						i_home.putExtra("FROM_SENDFORD",1);
						// Picked contacts get one SMS each with the same message: three numbers
						// give three sends, each replacing the receivers of the one before. An
						// empty number or message hides the dialog and shows a toast, but the loop
						// still goes on to the next number.
						if(!phoneNumber[0].equals("Empty"))
						{	
							for (int i = 0; i < phoneNumber.length; i++) {
								String message = msg.getText().toString();
								if ((phoneNumber[i].length() > 0)&& (message.length() > 0)){
									sendSMSToOtherDevice(phoneNumber[i], message);
								}else {
									showLoading(false, "", "");
									message("Please enter both phone number and message.");
								}
							}
						}
						else{
							// check_contactNos validates the typed text and, if it passes, stores
							// it as phoneNumber[0]. On failure it has already shown the error, so
							// only the dialog is hidden here.
							if(check_contactNos()){								
								String message = msg.getText().toString();
								if (message.length() > 0) {
									sendSMSToOtherDevice(phoneNumber[0], message);
								} else {
									showLoading(false, "", "");
									message("Please enter both phone number and message.");
								}
							}
							else
							{
								showLoading(false, "", "");
							}
						
						}
					}
				});
				t.start();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				Intent intent_home = new Intent(Send_forward.this, home.class);
				intent_home.putExtra("FROM_SENDFORD", 1);
				startActivity(intent_home);
				finish();
			}
		});

		// Request code 0 is the only one onActivityResult treats as a contact pick.
		contacts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent_showcontact = new Intent(Send_forward.this,ContactList.class);
				startActivityForResult(intent_showcontact, 0);
			}
		});
		
		msg.setText(new String(url_link));
		
		tv_flName.setText(new String(file_name));
		
		tv_flSz.setText(new String(file_size));
		
		switch (file_type) {

		case 0:
			imv.setImageResource(R.drawable.bhej_de_nomusic_icon_black);
			break;

		case 1:
			imv.setImageResource(R.drawable.bhej_de_novideo_icon_black);
			break;

		case 2:
			imv.setImageResource(R.drawable.bhej_de_noother_icon_black);
			break;

		case 3:
			imv.setImageResource(R.drawable.bhej_de_image_file_icon);
			break;
		}							
	}
	
	//Getting back the contact details
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {				
				// The contacts screen returns its numbers as a String array under con_no. Each
				// number is appended to the To field with a comma, so picking 111 and 222 into an
				// empty field gives 111,222.
				phoneNumber = data.getStringArrayExtra("con_no");
				if(phoneNumber.length > 0)
				{
					for (int i = 0; i < phoneNumber.length; i++) {
					
						CharSequence csmsg = new String(phoneNumber[i]);
						if(edt_phno.getText().toString().equals(""))
						{
							edt_phno.setText(csmsg);
						}
						else
						{
							edt_phno.append(",");
							edt_phno.append(csmsg);
						}					
					}
				}
				else
				{
					// After an empty pick, a typed number that validates is kept by
					// check_contactNos; otherwise the marker is restored so sending falls back to
					// the field.
					if(!check_contactNos())
					{
						phoneNumber=new String[1];
						phoneNumber[0]="Empty";
					}
				}
			}
		} else {
			// A result for any request code other than 0 closes this screen.
			finish();
		}
	}
	
	//Checking for correct mobile numbers from the GUI.
	Boolean check_contactNos()
	{
		Boolean b=true;
		// A false result from validate_Mobile_No is the passing case here: the whole field text
		// becomes the only number. A true result shows errorMsgString and returns false.
		if(!objErrCheck.validate_Mobile_No(edt_phno.getText().toString()))
		{
			phoneNumber=new String[1];
			phoneNumber[0]=edt_phno.getText().toString();
			b=true;
		}
		
		else
		{
			message(objErrCheck.errorMsgString);
			b=false;
		}
		
		return b;
	}
	
	//Send SMS to other device
	private void sendSMS(String phoneNumber, String message){				
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, null, null);
	}
	
	
	private void sendSMSToOtherDevice(String phoneNumber, String message){
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";
		
		// Request code 0 with a fixed action means each send reuses the same two PendingIntents.
		// Their broadcasts reach whichever receivers are registered when the report comes in.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,new Intent(SENT), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,new Intent(DELIVERED), 0);
		// Each send replaces the pair of receivers of the last send, so each report is handled once.
		unregisterReports();
		sentReceiver=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// getResultCode carries the SmsManager outcome. Codes not listed here show no
				// toast but still close the screen below.
				switch (getResultCode())
				{
					case Activity.RESULT_OK:
						Toast.makeText(getBaseContext(),"SMS sent",Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						Toast.makeText(getBaseContext(), "Generic failure",Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_NO_SERVICE:
						Toast.makeText(getBaseContext(), "No service",Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						Toast.makeText(getBaseContext(), "Null PDU",Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						Toast.makeText(getBaseContext(), "Radio off",Toast.LENGTH_SHORT).show();
						break;
				}
				
				// The first report, sent or delivered, closes the dialog and returns home with
				// FROM_SENDFORD set; a later one only shows its toast.
				Intent intent_home = new Intent(Send_forward.this, home.class);
				intent_home.putExtra("FROM_SENDFORD", 1);
				
				// finish() runs before startActivity, and isFinishing stays true afterwards, which
				// stops a second report from starting home again.
				if (!isFinishing()) {
					showLoading(false, "", "");
					finish();
					startActivity(intent_home);
				}
				
			}
		};
		//---when the SMS has been sent---
		
		registerReceiver(sentReceiver, new IntentFilter(SENT));
		//---when the SMS has been delivered---
		deliveredReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// Only RESULT_OK and RESULT_CANCELED get a toast. The screen then closes the same
				// way as in the sent receiver, unless that has already happened.
				switch (getResultCode())
				{
					case Activity.RESULT_OK:
						Toast.makeText(getBaseContext(),"SMS delivered", Toast.LENGTH_SHORT).show();
						break;
					case Activity.RESULT_CANCELED:
						Toast.makeText(getBaseContext(), "SMS not delivered", Toast.LENGTH_SHORT).show();
						break;						
				}
				
				Intent intent_home = new Intent(Send_forward.this, home.class);
				intent_home.putExtra("FROM_SENDFORD", 1);
				
				if (!isFinishing()) {
					showLoading(false, "", "");
					finish();
					startActivity(intent_home);
				}
			}
		};
		// Both receivers are registered before sendTextMessage, so neither report can arrive
		// before its receiver exists.
		registerReceiver(deliveredReceiver, new IntentFilter(DELIVERED));

		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, sentPI,deliveredPI);
	}

	private void unregisterReports() {
		// Checks sentReceiver alone because sendSMSToOtherDevice always sets both receivers
		// together. Nulling it makes a repeated call, such as onDestroy after an earlier
		// unregister, do nothing.
		if (sentReceiver != null) {
			unregisterReceiver(sentReceiver);
			unregisterReceiver(deliveredReceiver);
			sentReceiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, so the receivers do not outlive the activity whose
		// methods their callbacks call.
		unregisterReports();
		super.onDestroy();
	}

	// Method for toast
	void message(final String msg) {

		mhandler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(Send_forward.this, msg, Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	// Method for loading..
	void showLoading(final boolean show, final String title, final String msg) {

		mhandler.post(new Runnable() {
			public void run() {
				// Showing sets the title and text each time, so one dialog serves every caller.
				// Hiding both cancels and dismisses it.
				if (show) {
					if (loading != null) {
						loading.setTitle(title);
						loading.setMessage(msg);
						loading.show();
					}
				} else {
					loading.cancel();
					loading.dismiss();
				}
			}
		});
	}
	
	//Capturing the back key and going home
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			// Back goes to home without the FROM_SENDFORD extra, unlike cancel and the send
			// reports.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Intent intent_home = new Intent(this, home.class);
				startActivity(intent_home);
				finish();

				return true;
			}

			return super.onKeyDown(keyCode, event);
		}
	
}

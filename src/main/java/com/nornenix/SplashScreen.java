/*
 * Start-up screen. onCreate reads the stored auth and device keys, asks the server whether this
 * app version is accepted, then starts a background check of connectivity and registration.
 * Registered users go to home, after device info is posted if the stored device key is the text
 * "null". Unregistered users go to Login, and offline users get a toast and stay. When the version
 * call reports success false, an alert offers an update: its package is downloaded, checked
 * against this app's package name and signing certificates, then handed to the installer.
 */
package com.nornenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.nornenix.forms.Login;
import com.nornenix.helpers.DeviceInfo;
import com.nornenix.rest.RestClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity {
	
	Handler mhandler;
	TelephonyManager tm;
	Display display;
	private ProgressDialog loading;
	private RestClient restClient;
	AppStatus appStatus;
	private String authcode;
	/**
	 * Replaced by the stored key in onCreate. The text "null" makes starting post the device info.
	 */
	private String deviceKey = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		restClient = RestClient.getInstance(this);
		appStatus = AppStatus.getInstance(this);
		mhandler = new Handler();
		loading = new ProgressDialog(this);
		loading.setMessage("Loading...");
		loading.setCancelable(true);
		authcode = appStatus.getAuthKey();
		deviceKey = appStatus.getDeviceKey();
		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// checkUpdate runs first, on this thread, so starting's thread begins only after the
		// server answer has been handled.
		checkUpdate();
		starting();
	}

	// Creating the thread for the new activity to startup
	void starting() {

		showLoading(true, "Loading", "In Process please wait...");
		Thread t = new Thread(new Runnable() {
			public void run() {
				if (appStatus.isOnline(SplashScreen.this)) {
					Log.v("Home","#####App is online? "	+ appStatus.isOnline(SplashScreen.this));
					if (appStatus.isRegistered()) {
						Log.v("Home","#####App is registered? "+ appStatus.isOnline(SplashScreen.this));
						try {						
							// Compared with the text "null", not a null reference. deviceKey must
							// not be null here, since equals is called on it, and it is read again
							// after posting.
							if(deviceKey.equals("null"))
							{
								DeviceInfo.getInstance(SplashScreen.this).postDeviceInfo(display, tm);
								deviceKey = appStatus.getDeviceKey();								
							}											
						} catch (UnsupportedEncodingException e) {
								
						} catch (JSONException e) {
							e.printStackTrace();
						}					
						// Only whether each key is set is logged, never its value.
						Log.v("auth_key", (authcode == null ? "null" : "set") + " key");
						Log.v("device_key", (deviceKey == null ? "null" : "set") + " key");
						Intent i = new Intent(SplashScreen.this, home.class);
						startActivity(i);
						finish();
					} else {
						Log.v("Home","############################You are not registered!!!!");
						Intent intent_login = new Intent(SplashScreen.this, Login.class);
						startActivity(intent_login);
						finish();
					}
				} else {
					Log.v("Home","############################You are not online!!!!");
					message("Please check you internet connection!!");
				}
				// Reached on each of the three paths, including after finish(), so the dialog is
				// hidden whatever the outcome.
				showLoading(false, "", "");
			}
		});
		t.start();
	}

	// Method for loading..
	void showLoading(final boolean show, final String title, final String msg) {

		mhandler.post(new Runnable() {
			public void run() {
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

	// Method for toast
	void message(final String msg) {

		mhandler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(SplashScreen.this, msg, Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}
	
	// Check Update
	void checkUpdate(){
		
		// Stays empty if the package lookup fails, and the empty string is then sent as the
		// version.
		String version = "";
		try {			
			
		    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			version = pInfo.versionName;
									
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(getClass().getSimpleName(), "Name not found", e);
			e.printStackTrace();
		}
				
		NameValuePair nameValuePair = new BasicNameValuePair("version", version);
		List <NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(nameValuePair);
		// Sends version as the only parameter, with the stored auth key. The answer is parsed as
		// JSON with a success field.
		String result = RestClient.getInstance(this).doApiCall("/users/client_application", "GET", AppStatus.getInstance(this).getAuthKey(), nameValuePairs);
		Log.d("result", result);
		try {
			JSONObject jObj = new JSONObject(result);			
			String stat = jObj.getString("success");
			// Only a success value of "false", in any case, raises the alert. Any other value just
			// logs, and a missing field throws a JSONException that is caught below.
			if(stat.equalsIgnoreCase("false"))
			{				
				Log.d("status", "comp");
				new AlertDialog.Builder(this)
				.setMessage("There is critical update available. Application needs to be updated!")
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog,	int which) {
						dialog.dismiss();
						updateDownload();
					}
				})
				.show();
			}
			else
			{
				Log.d("UpdateVersion", "NoUpdate");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("status",""+e.toString());
		}
	
	}
	
	void updateDownload() {
		try {

			HttpClient hc = new DefaultHttpClient();
			// The request carries the device and auth keys as headers and accepts text/mobile.
			HttpGet hg = new HttpGet(RestClient.getBase_url()+ "/client_application/upgrade");
			Log.d("url", hg.getURI().toString());
			hg.setHeader("accept", "text/mobile");
			hg.setHeader("device_key", AppStatus.getInstance(this).getDeviceKey());
			hg.setHeader("auth_key", AppStatus.getInstance(this).getAuthKey());

			HttpResponse hresponse = hc.execute(hg);
			// The package is written to download/file.apk on external storage, overwriting any
			// earlier download of that name.
			String PATH = Environment.getExternalStorageDirectory() + "/download/";			
			Log.v("log_tag", "PATH: " + PATH);
			File file = new File(PATH);
			
			file.mkdirs();
			File outputFile = new File(file, "file.apk");
			Log.d("file writing", outputFile.canWrite() ? "can write": "no cant write");
			
			// Both streams are closed at the end of the copy, also when a read or write fails.
			try (FileOutputStream fos = new FileOutputStream(outputFile);
					InputStream is = hresponse.getEntity().getContent()) {
			
				int len1 = 0;
				byte[] buffer = new byte[1024];
				// Each write copies exactly the len1 bytes just read, at most 1024, until read
				// returns -1 at the end of the body.
				while ((len1 = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len1);
				}
			}

			// Busy-wait until the downloaded file is visible
			while(outputFile.exists() == false);
			// Installation goes ahead only when hasOwnSignature accepts the file. Otherwise the
			// file is deleted and a failure toast is shown.
			if (!hasOwnSignature(outputFile)) {
				outputFile.delete();
				message("Fail to update Application!!");
				return;
			}
			// ACTION_VIEW with the package MIME type hands the file to the system installer. The
			// success toast follows the start of the installer, not a finished install.
			Intent installApp = new Intent(Intent.ACTION_VIEW);
			installApp.setDataAndType(Uri.fromFile(outputFile),"application/vnd.android.package-archive");
			try {
					startActivity(installApp);					
					Log.v("Home","############################Update successful!!!!");
					message("Application Updated!!");
	
				} catch (Exception e) 
					{
						Log.e("install", e.toString());
						message("Fail to update Application!!");
					}

		} catch (FileNotFoundException e) {
				e.printStackTrace();
				message("Fail to update Application!!");	
			} catch (IOException e) {
				e.printStackTrace();
				message("Fail to update Application!!");
			}	
	}

	// Checks that the package file belongs to this application and carries its signing certificates
	private boolean hasOwnSignature(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// getPackageArchiveInfo returns null for a file that does not parse as a package. That,
		// missing signatures or a different package name all reject the file.
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the certificate arrays element by element, so both must list
			// the same certificates in the same order. An empty or missing own list is rejected.
			return own.signatures != null && own.signatures.length > 0 && Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}

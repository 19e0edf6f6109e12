/*
 * Uploads one file chosen on an earlier screen and then opens a share screen with the link the
 * server returns. onCreate reads the file details from the intent, fills the labels and buttons,
 * and starts the upload only when the app is online and registered. The upload runs on one worker
 * thread through getFileRequest, getChunks and createLink. These steps share request_id and
 * file_id through fields. They reach the UI only through mhandler posts, which show and hide the
 * dialog and show toasts. Cancel, Back and the dialog's Cancel button finish the activity, which
 * the isFinishing checks in the chain pick up.
 */
package com.nornenix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nornenix.forms.Login;
import com.nornenix.rest.RestClient;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Uploadfile extends Activity {
	private ProgressBar progressbar;
	private ImageView imv;
	private Button hide,cancel;
	private ProgressDialog loading;
	private int increment;
	private TextView tv_flNm,tv_flSz,tv_per;
	/**
	 * file_name, file_path and file_size come from intent extras in onCreate. request_id and
	 * file_id are written by the worker thread before the later steps read them, and url_link is
	 * written by createLink.
	 */
	private String file_name,file_path,file_size,url_link,file_id,request_id;
	/**
	 * Picks the icon in initialize_all_events; a missing extra gives 0, the music icon.
	 */
	private int file_type;
	AppStatus appStatus;
	private RestClient restClient;
	Handler mhandler;
	/**
	 * Created when the activity is constructed, so its messages run on that thread. Each message
	 * adds increment to the bar and shows the percentage.
	 */
	Handler progressHandler=new Handler(){
	public void handleMessage(Message msg)
	    {
		progressbar.incrementProgressBy(increment);
		// Casting to float before dividing keeps the fraction; integer division would give 0 until
		// the bar is full. Example: 37 of 100 gives 0.37 * 100 = 37.0.
		float per = ((float) progressbar.getProgress() / progressbar.getMax()) * 100;
		// The cast truncates, so 99.9 shows as "99%".
		int iper =(int) per;
		String strPer = Integer.toString(iper);
		strPer= strPer+"%";
		tv_per.setText(strPer);
		}};
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uploadfile);
        
     // Create the adView
    	AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

        // Lookup the LinearLayout that holds the ad
        LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayoutUpload);

        // Add the adView to it
        layout.addView(adView);

        // Initiate a generic request to load it with an ad
        adView.loadAd(new AdRequest());
    	restClient = RestClient.getInstance(this);
    	appStatus=AppStatus.getInstance(this);
        hide = (Button) findViewById(R.id.btn_upload_hide); 
        cancel = (Button) findViewById(R.id.btn_upload_cancel);
        progressbar    = (ProgressBar)findViewById(R.id.progressBar_upload);
        imv = (ImageView) findViewById(R.id.imv_upload);
        tv_flNm = (TextView) findViewById(R.id.tv_upload_fileNm);
      	tv_flSz = (TextView) findViewById(R.id.tv_upload_filesz);
      	tv_per = (TextView) findViewById(R.id.tv_upload_percent);
        increment = 1;
        file_name = getIntent().getStringExtra("file_name");
        file_path = getIntent().getStringExtra("file_path");
        file_type = getIntent().getIntExtra("file_type", 0);
        file_size = getIntent().getStringExtra("file_size");
        // Created here on the UI thread, so message and showLoading can be called from the worker
        // thread.
        mhandler = new Handler();
        loading = new ProgressDialog(this);
        loading.setMessage("Loading...");
        // Back while the dialog is up cancels only the dialog, not the Cancel button's listener,
        // so the upload keeps going.
        loading.setCancelable(true);
        // Must run after loading exists and the extras are read, because it sets the dialog button
        // and the labels from them.
        initialize_all_events();
        // When offline, only a toast is shown and the screen stays without uploading; when not
        // registered, it goes to Login and finishes.
        if(AppStatus.getInstance(this).isOnline(this))
     	{
     Log.v("Uploadfile", "#####App is online? " + AppStatus.getInstance(this).isOnline(this));
     if(appStatus.isRegistered()){
         Log.v("Uploadfile", "#####App is registered? " + AppStatus.getInstance(this).isOnline(this));
     // Start lengthy operation in a background thread
     	 getFileRequest();
     	} else {
     		Log.v("Uploadfile", "############################You are not registered!!!!");
     		Toast t = Toast.makeText(this, "you are not registered!!",Toast.LENGTH_LONG);
               t.show();
     	Intent intent_login = new Intent (this, Login.class); 
	 		startActivity(intent_login);
	 		finish();
     	}
     } else {
	  Log.v("Uploadfile", "############################You are not online!!!!");
	  Toast t = Toast.makeText(this, "Please check you internet connection!!",Toast.LENGTH_LONG);
      t.show();
     }
    }
    public void initialize_all_events()
    {
    	// Cancelling the loading dialog leaves for home and finishes this screen, which stops the
    	// upload at its next step.
    	loading.setButton("Cancel", new DialogInterface.OnClickListener() {        	 	        		
  		@Override
  		public void onClick(DialogInterface dialog, int which) {
  			Intent intent_home = new Intent (Uploadfile.this, home.class); 
  			startActivity(intent_home);
  			finish();
          }});
    	// Opens home without finish, so this activity and its worker thread stay alive and the
    	// upload continues.
    	hide.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View arg0) {
    			Intent intent_upload = new Intent (Uploadfile.this, home.class);         		
     			startActivity(intent_upload);       		
    		}

	
    	});
    	
    	cancel.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View arg0) {
    			Intent intent_home = new Intent (Uploadfile.this, home.class); 
    			startActivity(intent_home);
    			finish();
    		}

	
    	});
        // new String throws NullPointerException when the file_name extra was absent; the same
        // holds for file_size below.
        tv_flNm.setText(new String(file_name));
        
        tv_flSz.setText(new String(file_size));
        
        // A value outside 0 to 3 leaves whatever image the layout gives the ImageView.
        switch (file_type)
    	{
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
    // Start lengthy operation in a background thread
      void Start_progressBar() {        
           Thread background = new Thread(new Runnable() {
           public void run() {
          
           try {
        	   
        	   // getFileRequest starts its own thread and returns at once, so ticking begins while
        	   // the upload is still in progress.
        	   getFileRequest();
        	
               while (progressbar.getProgress() < progressbar.getMax()) {
                                
                   // sleep 500 milliseconds, so the UI thread can catch up
                   Thread.sleep(500);
            
                   // report the progress to the Handler
                   progressHandler.sendMessage(progressHandler.obtainMessage());
                    
                }
               if  (progressbar.getProgress()>=progressbar.getMax()) {
            	   
            	   Intent intent_send = new Intent (Uploadfile.this, Send_forward.class); 
            	   intent_send.putExtra("url_link", url_link);
        			intent_send.putExtra("file_type", file_type);
        			intent_send.putExtra("file_name", file_name);
        			intent_send.putExtra("file_size", file_size);
        			
            		startActivity(intent_send);
        			finish();
              }
               
   
           } catch (InterruptedException e) { e.printStackTrace();}
           }
       });

           background.start();
   }
  
    /**
     * The upload runs as a chain on one worker thread: requestit, then getChunks (filechunks and
     * the chunk upload), then createLink. Each step runs only when the previous reply has success
     * "true" and the expected "saved" value. Otherwise the chain stops without a message, apart
     * from hiding the dialog. It stops the same way once Cancel or Back finishes the screen, at the
     * next step or before the share screen opens.
     */
    void getFileRequest() {
    	 // The show is posted, so it runs once the UI thread gets to it; the worker thread below
    	 // starts right away.
    	 showLoading(true, "Uploading", "Uploding file to our secure server...");
        Thread thread = new Thread(new Runnable() {
            public void run() {
            	Calendar calendar = new GregorianCalendar();
            	 int hour = calendar.get(Calendar.HOUR); // gets hour in 12h format 
            	    int minute   = calendar.get(Calendar.MINUTE); 
            	    int second   = calendar.get(Calendar.SECOND); 
            	    String am_pm;
            	    if (calendar.get(Calendar.AM_PM) == Calendar.AM) 
            	       am_pm = "AM"; 
            	    else 
            	       am_pm = "PM"; 
            	    // Built from the 12-hour clock, each part two digits, so 3:07:09 PM gives
            	    // "030709PM". HOUR is 0 at noon and midnight.
            	    request_id = String.format("%02d%02d%02d", hour, minute, second) + am_pm;
            	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair> (3);
            	// Add Name Value Pairs
        		nameValuePairs.add(new BasicNameValuePair("request_id", request_id));
        		// The auth key goes both as a parameter and as the separate argument to doApiCall.
        		nameValuePairs.add(new BasicNameValuePair("auth_code", AppStatus.getInstance(Uploadfile.this).getAuthKey().toString()));
        		nameValuePairs.add(new BasicNameValuePair("num_of_files", Integer.toString(1)));
        		// Call the API
        		String result = RestClient.getInstance(Uploadfile.this).doApiCall("/uploads/requestit", "GET", AppStatus.getInstance(Uploadfile.this).getAuthKey(),nameValuePairs);
        Log.d("result",result);
        			try {
						JSONObject jurl = new JSONObject(result);
						// getString throws JSONException when a key is missing, so a reply without
						// success or request_save ends in the catch below.
						if( jurl.getString("success").equalsIgnoreCase("true"))
						{
							// isFinishing stops the chain once Cancel or Back has finished the
							// screen.
							if(jurl.getString("request_save").equalsIgnoreCase("saved") && !isFinishing())
							{
								file_id = jurl.getString("file_id");
								Log.d("file_id ",file_id );
								// Runs the rest of the chain synchronously on this same thread.
								getChunks();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.d("status",""+e.toString());
					}
        		// Runs after getChunks returns, whether the chain succeeded, stopped, or threw.
        		showLoading(false, "", "");
            }
        });
        thread.start();
    }
    void getChunks()
    {
    	// File.length returns 0 for a missing file, which then counts as one chunk.
    	File file= new File(file_path);
    	int chunkSize = 1024*100;
    	long lfile_length = file.length();
     
         long noOfChunks;
         // Files larger than 5 MB are rejected
         if(lfile_length > 1024*1024*5) {
        	 // Runs on a background thread, so the toast is posted to the UI handler
        	 message("File size upto 5 MB allowed! Fail to upload file");
        }else {  
         // Rounds up to whole 100 KB chunks. 250000 bytes gives 250000 / 102400 = 2 with 45200
         // left over, so 3 chunks. 204800 gives exactly 2. Anything under 102400, including 0,
         // gives 1.
         if(lfile_length<chunkSize){
          noOfChunks = 1;
         }else{
          noOfChunks = lfile_length/chunkSize;
          if(0!=(lfile_length%chunkSize)){
           noOfChunks+=1;
           }
          }
         
         List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair> (5);
 		nameValuePairs.add(new BasicNameValuePair("auth_code", AppStatus.getInstance(this).getAuthKey().toString()));
		nameValuePairs.add(new BasicNameValuePair("request_id", request_id));
		nameValuePairs.add(new BasicNameValuePair("file_id", file_id));
		nameValuePairs.add(new BasicNameValuePair("file_name", file_name));
		// Tells the server how many chunks to expect before any are sent.
		nameValuePairs.add(new BasicNameValuePair("chunks", Long.toString(noOfChunks)));
		String result = RestClient.getInstance(Uploadfile.this).doApiCall("/uploads/filechunks", "GET",AppStatus.getInstance(this).getAuthKey(),  nameValuePairs);
		Log.d("result",result);
			try {
				JSONObject jurl = new JSONObject(result);
			 if( jurl.getString("success").equalsIgnoreCase("true"))
			 {
					// The chunk upload runs only after the server confirms the count with chunks
					// "saved".
					if(jurl.getString("chunks").equalsIgnoreCase("saved") && !isFinishing())
				{
					Log.d("chunks ","saved");
					
					List<NameValuePair> namePair = new ArrayList<NameValuePair> (5);
					namePair.add(new BasicNameValuePair("auth_code", AppStatus.getInstance(this).getAuthKey().toString()));
					namePair.add(new BasicNameValuePair("request_id", request_id));
					namePair.add(new BasicNameValuePair("file_id", file_id));
					namePair.add(new BasicNameValuePair("total_chunks", Long.toString(noOfChunks)));
					namePair.add(new BasicNameValuePair("chunk_id", ""));
					// splitAndSendChunk gets the file, the endpoint, these parameters and the
					// chunk count, and returns a single reply string that is checked like the
					// others.
					String resposeStr=RestClient.getInstance(Uploadfile.this).splitAndSendChunk(file,"/uploads/uploadfile",namePair,noOfChunks);
					Log.d("Uploadfile ",resposeStr);
					JSONObject jurl1 = new JSONObject(resposeStr);
					if( jurl1.getString("success").equalsIgnoreCase("true"))
				      {
						// Only a file_save of "saved" leads to createLink, which does its own
						// isFinishing check.
						if(jurl1.getString("file_save").equalsIgnoreCase("saved")){
							Log.d("file_upload ","fileUpload");
							createLink(request_id);
						}
			    	}
				}
			 }
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("status",""+e.toString());
			}
        }
    }
    /**
     * The parameter hides the field of the same name; getChunks passes the field's value.
     */
    void createLink(String request_id)
    {
    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair> (2);
		nameValuePairs.add(new BasicNameValuePair("request_id", request_id));
		nameValuePairs.add(new BasicNameValuePair("auth_code", AppStatus.getInstance(this).getAuthKey().toString()));
		String result = RestClient.getInstance(Uploadfile.this).doApiCall("/uploads/createlink", "GET",AppStatus.getInstance(this).getAuthKey(), nameValuePairs);
		Log.d("result",result);
			try {
				JSONObject jurl = new JSONObject(result);
				 // Without a success reply, or once the screen is finishing, no share screen opens
				 // and the caller's later hide removes the dialog.
				 if(jurl.getString("success").equalsIgnoreCase("true") && !isFinishing()){
					
			 			url_link = jurl.getString("url");
			 			Log.v("UploadFile","####Url: "+url_link);
			 			 Intent intent_send = new Intent (Uploadfile.this, Send_forward.class); 
			 			 intent_send.putExtra("url_link", url_link);
			 			intent_send.putExtra("file_type", file_type);
			 			intent_send.putExtra("file_name", file_name);
			 			intent_send.putExtra("file_size", file_size);
			 			
			     		startActivity(intent_send);
			     		// Posts the hide before finish; the post still runs afterwards on the UI
			     		// thread.
			     		showLoading(false, "", "");
			     		finish();}
				}catch (JSONException e) {
				e.printStackTrace();
				Log.d("status",""+e.toString());
			}
    }
  
    /**
     * Worker threads can't show a toast themselves, so the toast is posted to the UI thread
     * through mhandler.
     */
    void message(final String msg)
	{
		mhandler.post(new Runnable() {			
			@Override 
			public void run() {				
				Toast toast = Toast.makeText(Uploadfile.this, msg, Toast.LENGTH_LONG);
  			    toast.show();				
			}})	;			
	} 
    void showLoading(final boolean show, final String title, final String msg)
	{
		// Show and hide both go through the same handler, so calls made from one thread run in the
		// order they were made.
		mhandler.post(new Runnable() {			
			@Override 
			public void run() {				
				if( show )
				{
					// Show the loading message
					if( loading != null ) 
					{
						loading.setTitle(title);
						loading.setMessage(msg);
						loading.show();
					}
				} else {
					// Hide the loading message
					loading.cancel();
					loading.dismiss();
				}
			}})	;			
	} 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {
    	// Works like the Cancel button. finish makes isFinishing true, so the worker chain stops
    	// at its next check.
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		Intent intent_home = new Intent (Uploadfile.this, home.class); 				
				startActivity(intent_home);
				finish();
    		// Returning true keeps the default Back handling from also running.
    		return true;	// Back key handled here
    	} else {
    		return super.onKeyDown(keyCode, event);
    	}
    }
}

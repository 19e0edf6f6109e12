/*
 * Home screen of a file-sharing client that shows local files for upload or lists of files sent
 * and received through the server. onCreate shows a banner ad, reads the stored auth and device
 * keys, wires the tab and category buttons, and runs starting() to check online and registration
 * status. The mode field iIs_sha_sen_rec decides what a category button does: read local files
 * through ListHandler into data, or fetch a server list into filedata, which show_list then
 * flattens into data. Work runs on worker threads, and view changes and toasts from those threads
 * are posted through mhandler. Picking a local file opens Uploadfile with its details and finishes
 * this activity.
 */
package com.nornenix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornenix.adapters.ImageAdapter;
import com.nornenix.adapters.ListViewAdapter;
import com.nornenix.forms.Login;
import com.nornenix.helpers.DeviceInfo;
import com.nornenix.helpers.ListHandler;
import com.nornenix.model.FileListData;
import com.nornenix.model.ListData;
import com.nornenix.rest.RestClient;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class home extends Activity {

	
	private Button photos,audio,video,other,share,sent,received,help;
	private GridView  gridview; 
	private ListView listvw;
	/**
	 * Current tab mode: 0 is share (local files), 1 is sent and 2 is received. The tab listeners
	 * set it; the category listeners, show_grid, show_list and the list item click read it.
	 */
	private int iIs_sha_sen_rec;
	private RestClient restClient;
	ListHandler lh;
	Display display;
	TelephonyManager tm;
	private RelativeLayout share_top;
	private RelativeLayout share_mid;
	private TextView share_tv;
	Handler mhandler;
	private int iGridCurrentIndex;
	private ProgressDialog loading;
	/**
	 * Rows given to the grid and list adapters. It is replaced by a new vector on each load, and
	 * item clicks index it by position, so it must be the same vector the adapter was built from.
	 */
	private Vector<ListData> data = null;
	/**
	 * Server file records filled by splitJsonForSent or splitJsonForRecv; show_list turns them
	 * into data rows in modes 1 and 2.
	 */
	private Vector<FileListData> filedata = null;
	private LayoutInflater mInflater = null;
	private ImageView share_logo;
	AppStatus appStatus;
	private String authcode;
	/**
	 * A stored value of the text "null" makes starting() post the device info and then read the
	 * key again.
	 */
	private String deviceKey="";
	/**
	 * Public static, filled from the default display in onCreate, so it holds the size from the
	 * most recent creation.
	 */
	public static int screenwidth,screenheight;
	/**
	 * Scratch holders reused by the row builders and JSON parsers; each new record overwrites
	 * them.
	 */
	private ListData rd;
	private FileListData flst;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Views, mhandler and the loading dialog must exist before starting() and the listeners
        // run, because both post through mhandler and toggle these views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        
        //Creating the advertisement object
        AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayoutHome);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
        
        lh=new ListHandler();
        restClient=RestClient.getInstance(home.this);
        appStatus =  AppStatus.getInstance(home.this);
        
        authcode =appStatus.getAuthKey();
        deviceKey=appStatus.getDeviceKey();
        share = (Button)findViewById(R.id.btn_home_share);
        sent = (Button)findViewById(R.id.btn_home_sent);
        received = (Button)findViewById(R.id.btn_home_received);
        help = (Button)findViewById(R.id.btn_home_help);
        
        photos = (Button)findViewById(R.id.btn_share_photos);
        audio = (Button)findViewById(R.id.btn_share_Audio);
        video = (Button)findViewById(R.id.btn_share_video);
        other = (Button) findViewById(R.id.btn_share_other);
        share_tv = (TextView) findViewById(R.id.tv_share_share);
        share_top = (RelativeLayout) findViewById(R.id.rLt_share_top);
        share_mid =(RelativeLayout)findViewById(R.id.rLt_share_mid);
        share_logo =(ImageView)findViewById(R.id.imv_home);
        gridview =(GridView)findViewById(R.id.gridview);
        listvw = (ListView)findViewById(R.id.list);
        iIs_sha_sen_rec=0;
        
        display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
        		.getDefaultDisplay();
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        screenwidth=display.getWidth();
    	screenheight=display.getHeight();
    	iGridCurrentIndex=1;
    	// Created on the UI thread, so runnables posted to it from worker threads run on the UI
    	// thread.
    	mhandler = new Handler();
    	loading = new ProgressDialog(this);
		loading.setMessage("Loading...");
		loading.setCancelable(true);
		starting();
    	initialize_all_events();
    	
    	// When the extra FROM_SENDFORD is 1, the screen opens with the share panel and grid
    	// already visible; a missing extra reads as 0.
    	int iFlag=getIntent().getIntExtra("FROM_SENDFORD", 0);
    	if(iFlag==1)
    	{
    		initialize_top();
    	}
	}
	/*
	 * Checks that the app is online and registered, posting the device info if no device key is stored yet;
	 * otherwise sends the user to the login screen
	 * */
	void starting()
	{
		showLoading(true, "Loading", "In Process please wait...");
		// The worker thread only posts one runnable back, so the status checks themselves run on
		// the UI thread after the current onCreate message finishes.
		Thread t = new Thread(new Runnable() {
			
			public void run() {
				mhandler.post(new Runnable() {
					public void run() {
						if(appStatus.isOnline(home.this))
						{
							Log.v("Home", "#####App is online? " + appStatus.isOnline(home.this));
							if (appStatus.isRegistered()) {
								Log.v("Home", "#####App is registered? " + appStatus.isOnline(home.this));
								try {
									// Only a stored "null" key triggers the post; afterwards the
									// field is read again from AppStatus so later code sees the
									// new key.
									if (deviceKey.equals("null")) {
										DeviceInfo.getInstance(home.this).postDeviceInfo(display, tm);
										deviceKey = appStatus.getDeviceKey(); //refresh
									}
								} catch (UnsupportedEncodingException e) {} catch (JSONException e) {e.printStackTrace();}
							} else {
								Log.v("Home", "############################You are not registered!!!!");
								message("you are not registered!!");
								// Unregistered users are sent to Login, and finish() removes this
								// screen so Back does not return to it.
								Intent intent_login = new Intent(home.this, Login.class);
								startActivity(intent_login);
								finish();
							}
						}
						else
						{
							Log.v("Home", "############################You are not online!!!!");
							message("Please check you internet connection!!");
						}
						// Runs in every branch, including the login redirect, so the dialog opened
						// at the start is always closed.
						showLoading(false, "", "");
					}
				});
			}
		});
		t.start();
	}
	
	/* This is the method to initialize the top part, that means the part contains 
	 * photo, audio ,video, other button
	 * */
	void initialize_top()
	{
		// Same panel state a user reaches by tapping share, but with the grid already shown and
		// the share label in the highlight color.
		share_top.setVisibility(View.VISIBLE);
		share_mid.setVisibility(View.VISIBLE);
		share_logo.setVisibility(View.GONE);
		gridview.setVisibility(View.VISIBLE);
		share.setTextColor(getResources().getColor(R.color.txtcolorover));
	}
	
	/**
	 * Attaches every click listener. The share, sent and received buttons set the mode and hide
	 * the panels, and sent and received at once fetch the image category (code 3) from the server.
	 * The category buttons then branch on the mode: in mode 0 they read local files, in mode 1
	 * they fetch sent files of that type again, and in mode 2 they only change visibility. The
	 * category codes are 0 audio, 1 video, 2 other and 3 images.
	 */
	public void initialize_all_events()
	{
		
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				share_top.setVisibility(View.VISIBLE);
				gridview.setVisibility(View.GONE);
				listvw.setVisibility(View.GONE);
				share.setTextColor(getResources().getColor(R.color.yellow));
				iIs_sha_sen_rec=0;
			}
		});
		
		sent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				share_top.setVisibility(View.GONE);
				gridview.setVisibility(View.GONE);
				listvw.setVisibility(View.GONE);
				sent.setTextColor(getResources().getColor(R.color.txtcolorover));
				iIs_sha_sen_rec=1;
				getSentFiles(3);
			}
		});
		
		received.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				share_top.setVisibility(View.GONE);
				gridview.setVisibility(View.GONE);
				listvw.setVisibility(View.GONE);
				received.setTextColor(getResources().getColor(R.color.txtcolorover));
				iIs_sha_sen_rec=2;
				getReceivedFiles(3);
			}
		});
		
		help.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				share_top.setVisibility(View.GONE);
				gridview.setVisibility(View.GONE);
				listvw.setVisibility(View.GONE);
				// Help opens the help page in an external browser and leaves this screen running.
				Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://filesharing.example/pages/help"));
				startActivity(browse);
			}
		});
		
		
		/* Onclick listner for the Photos button so that we can show images to the user
		 * */
		photos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				gridview.setVisibility(View.VISIBLE);
				listvw.setVisibility(View.GONE);
				// Photos use code 3 and the grid, while the other categories use the list view.
				if(iIs_sha_sen_rec==0)
					show_grid();
				else if(iIs_sha_sen_rec==1)
					getSentFiles(3);
			}
		});
		
			
		/* Listner for Audio button */
		audio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				gridview.setVisibility(View.GONE);
				listvw.setVisibility(View.VISIBLE);
				if(iIs_sha_sen_rec==0)
					show_list(0);
				else if(iIs_sha_sen_rec==1)
					getSentFiles(0);
			}
		});
		
		/* Listner for the video button */
		video.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				gridview.setVisibility(View.GONE);
				listvw.setVisibility(View.VISIBLE);
				if(iIs_sha_sen_rec==0)
					show_list(1);
				else if(iIs_sha_sen_rec==1)
					getSentFiles(1);
			}
		});
		
		/* Listner for the other button */
		other.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				gridview.setVisibility(View.GONE);
				listvw.setVisibility(View.VISIBLE);
				if(iIs_sha_sen_rec==0)
					show_list(2);
				else if(iIs_sha_sen_rec==1)
					getSentFiles(2);
			}
		});
		
		
	}

	/* This method basically pulls the images out of the file system and displays them in a grid view
	 * 
	 * */
	void show_grid()
	{
		showLoading(true, "Loading", "Fetching data from SD-card, please wait...");
		// Files are read on a worker thread, and each view change is posted back through mhandler.
		Thread t=new Thread(new Runnable() {
			
			public void run() {
			
		
		mhandler.post(new Runnable() {
			public void run() {
				
				share_top.setVisibility(View.GONE);
				gridview.setVisibility(View.VISIBLE);
				share_mid.setVisibility(View.VISIBLE);
				share_logo.setVisibility(View.GONE);
			}
		});
		// In mode 0, getFilesFromSdcard(3) fills data with image files; modes 1 and 2 start an
		// empty vector, so the grid shows no items.
		if(iIs_sha_sen_rec==0)
			getFilesFromSdcard(3);
		else if(iIs_sha_sen_rec==1)
		{
			mInflater = (LayoutInflater)getSystemService (Context.LAYOUT_INFLATER_SERVICE);
			data = new Vector<ListData>();
		}
		else if(iIs_sha_sen_rec==2)
		{
			mInflater = (LayoutInflater)getSystemService (Context.LAYOUT_INFLATER_SERVICE);
			data = new Vector<ListData>();
		}
		
		// The adapter is attached in a runnable posted after data is filled, so it gets the
		// finished vector on the UI thread.
		mhandler.post(new Runnable() {
			public void run() {
				gridview.setAdapter(new ImageAdapter(home.this,data,mInflater));
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent,
							View v, int position, long id) {

						Intent intent_upload = new Intent(home.this,Uploadfile.class);
						
						// The tapped position indexes data directly, and the title, path, type and
						// size go to Uploadfile as extras.
						ListData lstd=data.elementAt(position);
						intent_upload.putExtra("file_name",lstd.mTitle);
						intent_upload.putExtra("file_path",lstd.mAbsPath);
						intent_upload.putExtra("file_type",lstd.mType);
						intent_upload.putExtra("file_size",lstd.mDetail);
						
					
						startActivity(intent_upload);
						// This screen finishes so Uploadfile takes its place.
						finish();
					}

					
				});
			}
		});
		// showLoading also posts, so the dialog closes only after the adapter runnable queued
		// above has run.
		showLoading(false, "", "");
		}});
		t.start();		
	}
	
	
	/*
	 * This method is just the helper method for presisting the files from the file system and displaying them in a list view
	 * */
	void show_list(final int iFlag)
	{
		showLoading(true, "Loading", "In Process please wait...");
		Thread t=new Thread(new Runnable() {
			
			public void run() {
				// iflg starts as the requested category. In modes 1 and 2 it is set for each
				// record from file_type (image 0, audio 1, video 2, other 3), and a type matching
				// none of these keeps the previous record's value.
				int iflg=iFlag;
		mhandler.post(new Runnable() {
			public void run() {
				share_logo.setVisibility(View.GONE);
				share_mid.setVisibility(View.GONE);
				listvw.setVisibility(View.VISIBLE);
			}
		});	
		
				// Mode 0 reads local files with the same category code; modes 1 and 2 rebuild data
				// from filedata, which getSentFiles or getReceivedFiles filled just before.
				if(iIs_sha_sen_rec==0)
					getFilesFromSdcard(iflg);
				else if(iIs_sha_sen_rec==1)
				{
					
					mInflater = (LayoutInflater)getSystemService (Context.LAYOUT_INFLATER_SERVICE);
					data = new Vector<ListData>();
					String name,abspath,date,filetype,sent_to;
					for(int i=0;i<filedata.size();i++)
					{
						flst=filedata.elementAt(i);
						name=flst.file_name;
						// An empty file name is shown as Noname.
						if(name.equals(""))
							name="Noname";
						abspath=flst.image_thumb;
						date=flst.uploaded_at;
						filetype=flst.file_type;
						if(filetype.equalsIgnoreCase("image"))
							iflg=0;
						else if(filetype.equalsIgnoreCase("audio"))
							iflg=1;
						else if(filetype.equalsIgnoreCase("video"))
							iflg=2;
						else if(filetype.equalsIgnoreCase("other"))
							iflg=3;
						
						// Sent mode makes one row per recipient. A file sent to two users gives
						// two rows with the same name, date and thumbnail, and an empty sent_to
						// list gives none.
						for(int j=0;j<flst.sent_to.size();j++)
						{
							sent_to=flst.sent_to.get(j);
							// In sent mode the first slot holds the recipient and the second the
							// file name. AddToListData fills the same slots with file name and
							// size.
							rd = new ListData(sent_to,name,iflg,date,abspath);
							data.add(rd);
						}
						
					}
					
				}
				else if(iIs_sha_sen_rec==2)
				{
					
					mInflater = (LayoutInflater)getSystemService (Context.LAYOUT_INFLATER_SERVICE);
					data = new Vector<ListData>();
					String name,abspath,date,filetype,sent_from;
					for(int i=0;i<filedata.size();i++)
					{
						flst=filedata.elementAt(i);
						name=flst.file_name;
						if(name.equals(""))
							name="Noname";
						abspath=flst.image_thumb;
						date=flst.uploaded_at;
						filetype=flst.file_type;
						sent_from=flst.sent_from;
						if(filetype.equalsIgnoreCase("image"))
							iflg=0;
						else if(filetype.equalsIgnoreCase("audio"))
							iflg=1;
						else if(filetype.equalsIgnoreCase("video"))
							iflg=2;
						else if(filetype.equalsIgnoreCase("other"))
							iflg=3;
						
						// Received mode makes exactly one row per record, with the sender in the
						// first slot.
						rd = new ListData(flst.sent_from,name,iflg,date,abspath);
						data.add(rd);
						
					}
					
				}
				
		mhandler.post(new Runnable() {
			public void run() {
						listvw.setVerticalScrollBarEnabled(false);
						listvw.setTextFilterEnabled(true);
						// The adapter gets the mode along with the rows, the row layout and its
						// title view id.
						listvw.setAdapter(new ListViewAdapter(home.this,
								R.layout.list, R.id.tv_list_title, data,mInflater,iIs_sha_sen_rec));
						showLoading(false, "", "");
						listvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								
								// Only local rows (mode 0) open Uploadfile; taps on sent or
								// received rows do nothing.
								if(iIs_sha_sen_rec==0)
								{
									Intent intent_upload = new Intent(home.this,Uploadfile.class);
									
									ListData lstd=data.elementAt(arg2);
									intent_upload.putExtra("file_name",lstd.mTitle);
									intent_upload.putExtra("file_path",lstd.mAbsPath);
									intent_upload.putExtra("file_type",lstd.mType);
									intent_upload.putExtra("file_size",lstd.mDetail);
									
								
									startActivity(intent_upload);
									finish();
								}
							}
						});
					
			}
		});
		
			}
		});
		t.start();	
		
	}
	
	/* 
	 * This is to get the list of the files from the server that is sent by a user
	 * */
	void getSentFiles(final int iFType)
	{
		
		// Maps the category code to the server's type string: 0 audio, 1 video, 2 other, 3 image.
		// Any other code sends an empty type.
		String file_type="";
		showLoading(true, "Loading..", "request in progress..");
		if(iFType==0)
			file_type="audio";
		else if(iFType==1)
			file_type="video";
		else if(iFType==2)
			file_type="other";
		else if(iFType==3)
			file_type="image";
		
		//createing the request parameters and submitting them to the back-end server
		Log.v("getSentFiles", "calling api");
		// The auth code is sent as a request parameter and also passed to doApiCall on its own.
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("auth_code", appStatus.getAuthKey().toString()));
		nameValuePairs.add(new BasicNameValuePair("file_type", file_type));
		// The request and parsing run on a worker thread; the only UI change here is posted
		// through mhandler.
		Thread t2=new Thread(new Runnable() {
			
			public void run() {
				try {
					String result = RestClient.getInstance(home.this).doApiCall("/uploads/sent", "GET", appStatus.getAuthKey(), nameValuePairs);
					Log.d("result", result);
					// Matches only the exact text " null", with its leading space. It shows a
					// toast, but parsing still goes on and the JSONException from that text is
					// caught below.
					if (result.equalsIgnoreCase(" null")) {
						message("No sent files");
					}
					JSONObject sentfile = new JSONObject(result);
					// filedata is reset before parsing so records from an earlier request do not
					// mix in.
					filedata = new Vector<FileListData>();
					boolean filesStatus=splitJsonForSent(sentfile);
					// On success, show_list starts its own worker thread to build rows from
					// filedata. On a parse failure the list is hidden.
					if(filesStatus)
						show_list(iFType);
					else
						// the list is hidden on the UI thread
						mhandler.post(new Runnable() {
							public void run() {
								listvw.setVisibility(View.GONE);
							}
						});
					
				} catch (JSONException e1) {
					e1.printStackTrace();
					Log.d("status", ""+e1.toString());
				}
				// Posted both after success and after a JSONException.
				showLoading(false, "", "");
			}
		});
		t2.start();

	}
	
	/*
	 * This is to get the list of the files from the server that the user has received
	 * */
	void getReceivedFiles(int iFType)
	{
		
		// Same code-to-type mapping as getSentFiles.
		String file_type="";
		if(iFType==0)
			file_type="audio";
		else if(iFType==1)
			file_type="video";
		else if(iFType==2)
			file_type="other";
		else if(iFType==3)
			file_type="image";
		
		//createing the request parameters and submitting them to the back-end server
		Log.v("getReceivedFiles", "calling api");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("auth_code", appStatus.getAuthKey().toString()));
		nameValuePairs.add(new BasicNameValuePair("file_type", file_type));
		// Runs in the caller's thread, without a worker thread or loading dialog, and hides the
		// list directly when parsing fails.
		try {
			String result = RestClient.getInstance(this).doApiCall("/users/receive", "GET", appStatus.getAuthKey(), nameValuePairs);
			Log.d("result", result);
			if (result.equalsIgnoreCase(" null")) {
				message("No sent files");
			}
			JSONObject recvfile = new JSONObject(result);
			filedata = new Vector<FileListData>();
			// A true result leads to show_list(iFType), which builds one row per received record.
			boolean filesStatus=splitJsonForRecv(recvfile);
			if(filesStatus)
				show_list(iFType);
			else
				listvw.setVisibility(View.GONE);
			
			
		} catch (JSONException e1) {
			e1.printStackTrace();
			Log.d("status", ""+e1.toString());
		}
		
	
	}
	/*
	 * This method is to get the file from the sdcard using the ListHandler class, and display them in the grid view
	 * 
	 * */
	
	void getFilesFromSdcard(int iFlag)
	{
		// Called from the worker threads of show_grid and show_list. data is replaced here, so a
		// new load starts from an empty vector.
		mInflater = (LayoutInflater)getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		data = new Vector<ListData>();
		if(iFlag==0)
		{
			// A null list from ListHandler posts a toast and leaves data empty. A code outside 0
			// to 3 leaves it empty with no toast.
			if(lh.getAudiolist()!=null)
				AddToListData(lh.getAudiolist(),iFlag);
			else
				message("No audios found on device");			
		}
		else if(iFlag==1)
		{
			if(lh.getVideolist()!=null)
				AddToListData(lh.getVideolist(),iFlag);
			else
				message("No Videos found on device");			
			
		}
		else if(iFlag==2)
		{
			if(lh.getOtherlist()!=null)
				AddToListData(lh.getOtherlist(),iFlag);
			else
				message("No files found on device");
			
		}
		else if(iFlag==3)
		{
			if(lh.getImageslist()!=null)
				AddToListData(lh.getImageslist(),iFlag);
			else
				message("No photos found on device");
		}
		
		
	}
	
	/*
	 * This method is create/post the data in the ListData format and then adds those data to the Vector
	 * */
	void AddToListData(ArrayList<File> files,int iFlag1)
	{
		String name,size,date,abspath;
		
		//setting the size formatter
		DecimalFormat df = new DecimalFormat("0.0");
		double dsize;
		// Bytes are divided by this to get megabytes. For example, 1572864 bytes / 1048576 = 1.5,
		// formatted as "1.5 MB".
		double MEGABYTE=1024*1024; //size of 1MB = 1048576 bytes
		
		for(int i=0;i<files.size();i++)
		{
			abspath=files.get(i).getAbsolutePath();

			//setting the file size
			dsize=files.get(i).length();
			dsize=dsize/MEGABYTE;
			size=df.format(dsize)+" MB";
			
			name=files.get(i).getName();
			long lstDate=files.get(i).lastModified();
			// The date is the last-modified time as milliseconds since the epoch, kept as text.
			date=Long.toString(lstDate);
			Log.v("name : ", name+" size :"+size);
			
			// Row slots here are file name, size text, category code, date and absolute path,
			// which the upload click later sends as extras.
			rd = new ListData(name,size,iFlag1,date,abspath);
			data.add(rd);
		}
		
	}
	
	/* Method to create the option menu for the Application
	 * */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
		
	}

	/* Method to create the options/menus for the items selected in the option menu
	 * */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Sign-out removes the stored auth key, opens Login and finishes this screen. Every item,
		// handled or not, returns true.
		switch (item.getItemId()) {
		case R.id.signout:
			Toast.makeText(this, "You are signing out!", Toast.LENGTH_LONG)
					.show();
			AppStatus.getInstance(this).removeAuthKey();
			Intent i = new Intent(this, Login.class);
			startActivity(i);
			home.this.finish();
			break;
		default:
			break;
		}
		return true;
	}
		
	
	/* The method just parses the data from the json object and puts the data appropratiately
	 * 
	 * */
	boolean splitJsonForSent(JSONObject jsonfiles)
	{
		
		// Expects a reply whose "content" value is read as text and parsed again as JSON holding a
		// "files" array. The records go into filedata.
		String fileid, uploadedat, updatedat, filename, imagethumb, filetype;
		JSONObject json_tmp_data = null;
		JSONArray fileJsonArray = null;
		JSONArray ja;
		// The loop body runs once. It returns true once the whole array is parsed, and false on
		// any JSONException, keeping the records added before the error.
		for (int i = 0; i < 1; i++) {
			try {
				json_tmp_data=new JSONObject(jsonfiles.getString("content"));
				fileJsonArray = json_tmp_data.getJSONArray("files");

				for (int j = 0; j < fileJsonArray.length(); j++) {
					fileid = fileJsonArray.getJSONObject(j).getString("id");
					uploadedat = fileJsonArray.getJSONObject(j).getString("uploaded_at");
					updatedat = fileJsonArray.getJSONObject(j).getString("updated_at");
					filename = fileJsonArray.getJSONObject(j).getString("file_name");
					imagethumb = fileJsonArray.getJSONObject(j).getString("image_thumb");
					filetype = fileJsonArray.getJSONObject(j).getString("file_type");
					ArrayList<String> sendto = new ArrayList<String>();
					boolean bIsNotFound = false;
					// sent_to may be an array of recipients or a single string.
					if(fileJsonArray.getJSONObject(j).optJSONArray("sent_to") != null) {
						ja = fileJsonArray.getJSONObject(j).getJSONArray("sent_to");
						sendto = new ArrayList<String>();
						for(int l=0;l< ja.length();l++) {
							sendto.add(ja.getString(l));
						}
					} else {
						//sent_to holds a single string instead of an array
						String strsentTo = fileJsonArray.getJSONObject(j).getString("sent_to");
						sendto.add(strsentTo);
						// A single sent_to of "No files found" marks an empty result, and that
						// record is skipped. A reply holding only that entry leaves filedata empty
						// yet still returns true.
						bIsNotFound = strsentTo.equalsIgnoreCase("No files found");
					}
					if (!bIsNotFound) {
						flst = new FileListData(fileid, uploadedat, updatedat, filename, imagethumb, filetype ,sendto);
						filedata.add(flst);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("status", ""+e.toString());
				return false;
			}
			return true;
		}
		return false ;		
	}
	
	
	/* The method just parses the data from the json object and puts the data appropratiately
	 * 
	 * */
	boolean splitJsonForRecv(JSONObject jsonfiles)
	{
		String fileid, filetype, requestid, totalchunks, filename, uploadedat, updatedat, sentfrom, imagethumb;
		JSONObject json_tmp_data = null;
		JSONArray fileJsonArray = null;

		for (int i = 0; i < 1; i++) {
			try {
				// Same layout as the sent reply, but each record has file_id, request_id,
				// total_chunks and sent_from, and none is skipped.
				json_tmp_data=new JSONObject(jsonfiles.getString("content"));
				fileJsonArray = json_tmp_data.getJSONArray("files");

				for (int j = 0; j < fileJsonArray.length(); j++) {
					fileid = fileJsonArray.getJSONObject(j).getString("file_id");
					filetype = fileJsonArray.getJSONObject(j).getString("file_type");
					requestid = fileJsonArray.getJSONObject(j).getString("request_id");
					totalchunks = fileJsonArray.getJSONObject(j).getString("total_chunks");
					filename = fileJsonArray.getJSONObject(j).getString("file_name");
					uploadedat = fileJsonArray.getJSONObject(j).getString("uploaded_at");
					updatedat = fileJsonArray.getJSONObject(j).getString("updated_at");
					sentfrom = fileJsonArray.getJSONObject(j).getString("sent_from");
					imagethumb = fileJsonArray.getJSONObject(j).getString("image_thumb");
					// Received records use the nine-argument constructor, which takes one sender
					// instead of a recipient list.
					flst = new FileListData(fileid, filetype, requestid, totalchunks, filename, uploadedat, updatedat, sentfrom, imagethumb);
					filedata.add(flst);

				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("status", ""+e.toString());
				return false;
			}
			return true;
		}
		return false ;		
	}

	
	/* Method to display toast with the message passed in
	 * */
	void message(final String msg)
	{
		// The toast is posted through mhandler, so this can be called from worker threads.
		mhandler.post(new Runnable() {
			public void run() {
				Toast t = Toast.makeText(home.this, msg,Toast.LENGTH_LONG);
				t.show();
			}
		});
		
		
	}
	
	/* Method for the showing the loading icon for a operation 
	 * */
	void showLoading(final boolean show, final String title, final String msg)
	{
		// Both showing and closing are posted, so calls from any thread run in order on the UI
		// thread. Show is skipped when loading is null; hide calls cancel and then dismiss.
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
	/* Method to handle all the key operations 
	 * */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen at once. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}

/*
 * Gathers build properties of the device, posts them as JSON to the device-registration endpoint
 * and keeps the device key the server returns. getInstance must be called before postDeviceInfo,
 * since it sets the static context that postDeviceInfo hands to RestClient and AppStatus; the one
 * shared instance keeps the context of the latest caller. postDeviceInfo also records the display
 * size in the public static screenwidth and screenheight fields, which hold the values from the
 * last call.
 */
package com.nornenix.helpers;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.nornenix.AppStatus;
import com.nornenix.rest.RestClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
	static Context context;
	static DeviceInfo instance = new DeviceInfo();
	public static DeviceInfo getInstance(Context ctx)
	{
		context = ctx;
		return instance;
	}
	// Screen size
	public  static int screenwidth,screenheight;
	
	public String postDeviceInfo(Display display,TelephonyManager phonemanager) throws UnsupportedEncodingException, JSONException
	{
		//get all Device and OS related information to post
		screenwidth = display.getWidth(); 
		screenheight = display.getHeight();
		CellLocation cell = phonemanager.getCellLocation();
		
		int pixelformat = display.getPixelFormat();

	    DisplayMetrics displayMetrics = new DisplayMetrics();
	    display.getMetrics(displayMetrics);
	    int dpi = displayMetrics.densityDpi; 
	    
		String deviceid = phonemanager.getDeviceId();
		String phoneno = phonemanager.getLine1Number();
		String netoperatorname = phonemanager.getNetworkOperatorName();
		String netoperator = phonemanager.getNetworkOperator();
		String netcountryiso = phonemanager.getNetworkCountryIso();
		String simcountryiso = phonemanager.getSimCountryIso();
		String simoperatorname = phonemanager.getSimOperatorName();
		String simserialno = phonemanager.getSimSerialNumber();
		//Build
		String model =  Build.MODEL;
		String board =  Build.BOARD;
		String device =  Build.DEVICE;
		String buildid = Build.DISPLAY;
		String manufactur = Build.MANUFACTURER;
		String product = Build.PRODUCT;
		String cpu = Build.CPU_ABI;
		String brand = Build.BRAND;
		String fingerprint = Build.FINGERPRINT;
		String host = Build.HOST;
		String id = Build.ID;
		String tags = Build.TAGS;
		String type = Build.TYPE;
		//JSON obj
		Map<String, String> mymap =new HashMap<String, String>();
		mymap.put("model", model);
		mymap.put("board", board);
		mymap.put("device", device);
		mymap.put("buildId", buildid);
		mymap.put("manufacturer", manufactur);
		mymap.put("product", product);
		mymap.put("cpu", cpu);
		mymap.put("brand", brand);
		mymap.put("fingerprint", fingerprint);
		mymap.put("host", host);
		mymap.put("id", id);
		mymap.put("tags", tags);
		mymap.put("type", type);
		
		
		JSONObject deviceJson = new JSONObject(mymap);
	    Log.v("Home", "JSON:"+deviceJson);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("device_info", deviceJson.toString()));
		// Passes null for the auth key, unlike the sign-up call.
		String reply = RestClient.getInstance(context).doApiCall( "/users/device_registeration", "POST", null, nameValuePairs);
		Log.v("DeviceInfo", "############################"+reply);
		JSONObject res = new JSONObject(reply);
		// A reply without a success key throws JSONException to the caller, as does a body that is
		// not a JSON object at the parse above.
		if(res.getString("success").equalsIgnoreCase("true"))
		{
			Log.v("DeviceInfo", "#######################"+res.get("device_key"));
			// The returned key is stored only when the saved device key is the text null, so a key
			// kept from an earlier registration is not overwritten.
			if(AppStatus.getInstance(context).getDeviceKey().equalsIgnoreCase("null"))
			AppStatus.getInstance(context).setDeviceKey((String) res.get("device_key"));
		}
		else {
			Log.v("DeviceInfo", "#######################"+res.get("error"));
		}
		// The raw reply is returned whether or not registration succeeded.
		return reply;
	}
}

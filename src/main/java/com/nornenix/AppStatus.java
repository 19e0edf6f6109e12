/*
 * Persists two strings in the private "AppStatus" preferences and reports whether the phone is
 * online. Callers go through getInstance, which must run before any key method, because it sets
 * the shared static context that prefs() reads. Every setter writes with commit, so the value is
 * on disk when the call returns, and isRegistered just tests for a stored auth key.
 */
package com.nornenix;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps the auth key and the device key across launches, and tells whether the phone is online.
 * The device key reads "null" until one is stored.
 */
public class AppStatus {
	static Context context;
	static AppStatus instance = new AppStatus();

	public static AppStatus getInstance(Context ctx)
	{
		context = ctx.getApplicationContext();
		return instance;
	}

	SharedPreferences prefs()
	{
		return context.getSharedPreferences("AppStatus", Context.MODE_PRIVATE);
	}

	public boolean isOnline(Context ctx)
	{
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network yields null, which counts as offline in the same way as a network that
		// exists but is not connected.
		return info != null && info.isConnected();
	}

	// Registered from the time an auth key is stored until it is removed
	public boolean isRegistered()
	{
		return getAuthKey() != null;
	}

	public String getAuthKey()
	{
		return prefs().getString("auth_key", null);
	}

	public void setAuthKey(String authKey)
	{
		prefs().edit().putString("auth_key", authKey).commit();
	}

	public void removeAuthKey()
	{
		prefs().edit().remove("auth_key").commit();
	}

	public String getDeviceKey()
	{
		return prefs().getString("device_key", "null");
	}

	public void setDeviceKey(String deviceKey)
	{
		prefs().edit().putString("device_key", deviceKey).commit();
	}
}

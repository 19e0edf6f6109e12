/*
 * A manual probe rather than a test with assertions. It starts SplashScreen against a live server
 * and polls for about five seconds, 500 rounds of 10 ms, for the next screen. If a screen starts,
 * that activity is built from the same intent so its own start code runs, and then its name is
 * printed; otherwise the latest toast is printed.
 */
package com.nornenix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nornenix.rest.RestClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, with Robolectric as the host: points the app at the server given by the
 * "server" property, launches SplashScreen as Android would, and prints the screen it lands on.
 * Run: mvn -q test -Dtest=Launch -Dserver=http://127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		RestClient.setBase_url(System.getProperty("server", "http://127.0.0.1:8080"));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 500 && next == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null) {
			System.out.println("Stayed on SplashScreen: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		// asSubclass throws if the started class is not an Activity.
		Activity landed = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("Landed on " + landed.getClass().getName());
	}
}

/*
 * Base class for the Robolectric tests. Before each test it starts a FileShareServer on this
 * machine, points RestClient at its port and grants the phone-state permission, and it stops the
 * server after the test. Subclasses drive screens on the main looper and poll for results that
 * worker threads deliver, using waitFor, waitForLoadingHidden and nextStarted. The register helper
 * creates users directly over the app's own REST client.
 */
package com.nornenix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nornenix.rest.RestClient;

import fileshare.FileShareServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Runs each test against a fresh server stand-in on this machine, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected FileShareServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = new FileShareServer(0, "1.0", "not a package".getBytes());
		RestClient.setBase_url("http://127.0.0.1:" + server.port());
		app = RuntimeEnvironment.getApplication();
		// Android grants an app of this target its manifest's permissions at install
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper while worker threads run, until the condition holds or time is up. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Checks once before sleeping, so a condition that is already true costs no wait.
		// Otherwise it runs up to 1000 rounds of 10 ms, about ten seconds, and each round idles
		// the main looper so that callbacks posted by workers run before the next check.
		boolean met = condition.getAsBoolean();
		for (int i = 0; i < 1000 && !met; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			met = condition.getAsBoolean();
		}
		assertTrue(met);
	}

	/** Waits until the screen's loading dialog is hidden again, as its worker does when it ends. */
	protected static void waitForLoadingHidden() throws InterruptedException {
		// Idling first lets a pending show of the dialog run, so the check below sees the current
		// dialog rather than an earlier one.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Waits for the next screen that the activity starts, from any thread. */
	protected static Intent nextStarted(Activity activity) throws InterruptedException {
		// A one-slot array carries the intent out of the lambda, because captured locals must be
		// effectively final.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Registers a user through the app's own client and returns the auth code. */
	protected String register(String name, String email, String mobile, String password) throws Exception {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("name", name));
		pairs.add(new BasicNameValuePair("mobile_number", mobile));
		pairs.add(new BasicNameValuePair("email", email));
		pairs.add(new BasicNameValuePair("password", password));
		String reply = RestClient.getInstance(app).doApiCall("/users/registration", "POST", null, pairs);
		return new JSONObject(reply).getString("authentication_code");
	}
}

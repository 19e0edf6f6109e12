/*
 * Checks what SplashScreen does on start. It stays with a toast when offline, opens Login without
 * an update prompt when no auth key is stored, sends device details and opens home for a
 * registered user, and offers an update when the server reports a newer version. Each test builds
 * the splash screen against the server from AppTest and reads the started intents, toasts and
 * shown dialogs.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import com.nornenix.forms.Login;
import com.nornenix.rest.RestClient;

import fileshare.FileShareServer;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTest {

	@Test
	public void offlineStaysWithToast() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes AppStatus.isOnline report offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		waitFor(() -> "Please check you internet connection!!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(splash).getNextStartedActivity());
		// While offline the screen neither moves on nor finishes.
		assertFalse(splash.isFinishing());
	}

	@Test
	public void notRegisteredOpensLoginWithoutUpdateDialog() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals(Login.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertNull(updateDialog());
	}

	@Test
	public void registeredPostsDeviceInfoAndOpensHome() throws Exception {
		AppStatus appStatus = AppStatus.getInstance(app);
		appStatus.setAuthKey(register("Alice", "alice@example.com", "9876543210", "secret1"));
		// a phone on a CDMA network
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(new CdmaCellLocation());
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals(home.class.getName(), nextStarted(splash).getComponent().getClassName());
		// A device key other than the default shows that the server accepted the device details.
		assertNotEquals("null", appStatus.getDeviceKey());
	}

	@Test
	public void oldVersionDownloadsUpdateAndDeletesForeignPackage() throws Exception {
		// The server is restarted with version 2.0 and a package that is not this app, and
		// RestClient is pointed at its new port.
		server.stop();
		server = new FileShareServer(0, "2.0", "not this app".getBytes());
		RestClient.setBase_url("http://127.0.0.1:" + server.port());
		Robolectric.buildActivity(SplashScreen.class).setup();
		AlertDialog dialog = updateDialog();
		assertEquals("There is critical update available. Application needs to be updated!",
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "Fail to update Application!!".equals(ShadowToast.getTextOfLatestToast()));
		// The downloaded package is deleted because it does not belong to this app.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "download/file.apk").exists());
	}

	// The loading dialog is an AlertDialog too; the update prompt is the other one
	private static AlertDialog updateDialog() {
		// ProgressDialog extends AlertDialog, so it has to be excluded; the first other
		// AlertDialog shown is returned, or null if there is none.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}
}

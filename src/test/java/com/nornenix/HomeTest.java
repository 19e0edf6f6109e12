/*
 * Exercises the home screen with a stored auth key. It covers browsing local photos and audio,
 * opening upload from a list tap, the help link, sign-out, the start check that registers the
 * device, and the ad banner on home and upload. Files are written under Robolectric's external
 * storage before the screen opens, so its lists find them.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.ads.AdView;
import com.nornenix.forms.Login;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

	/**
	 * The key must be stored before the activity is built, because the screen checks registration
	 * as it starts; passing null keeps whatever key is already stored.
	 */
	private home openHome(String authKey) {
		if (authKey != null) {
			AppStatus.getInstance(app).setAuthKey(authKey);
		}
		return Robolectric.buildActivity(home.class).setup().get();
	}

	@Test
	public void browsingShowsPhotosInTheGridAndAudioInTheListAndATapOpensUpload() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		new File(storage, "Music").mkdirs();
		// 2048 bytes is about 0.002 MB, which the upload intent shows as "0.0 MB" below.
		Files.write(new File(storage, "Music/song.mp3").toPath(), new byte[2048]);
		// The app's own icon is a real PNG, so decoding the grid cell yields a drawable.
		Files.copy(Paths.get("src/main/res/drawable/icon.png"), new File(storage, "photo.png").toPath());
		home home = openHome("key");

		home.findViewById(R.id.btn_home_share).performClick();
		// the marked button takes the colour itself, not its resource id
		assertEquals(0xFFFFFF00, ((Button) home.findViewById(R.id.btn_home_share)).getCurrentTextColor());
		home.findViewById(R.id.btn_share_photos).performClick();
		GridView grid = home.findViewById(R.id.gridview);
		// The lists fill from a worker, so the test polls until the adapter holds the one file.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		// A null convertView makes the adapter build and decode a new cell.
		ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid);
		assertNotNull(cell.getDrawable());

		home.findViewById(R.id.btn_share_Audio).performClick();
		ListView list = home.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		Intent upload = nextStarted(home);
		assertEquals(Uploadfile.class.getName(), upload.getComponent().getClassName());
		assertEquals("song.mp3", upload.getStringExtra("file_name"));
		assertEquals(new File(storage, "Music/song.mp3").getAbsolutePath(), upload.getStringExtra("file_path"));
		// Audio is passed on as file type 0.
		assertEquals(0, upload.getIntExtra("file_type", -1));
		assertEquals("0.0 MB", upload.getStringExtra("file_size"));
	}

	@Test
	public void helpOpensTheHelpPageInTheBrowser() throws Exception {
		home home = openHome("key");
		home.findViewById(R.id.btn_home_help).performClick();
		Intent browse = nextStarted(home);
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(Uri.parse("http://filesharing.example/pages/help"), browse.getData());
	}

	@Test
	public void signOutRemovesTheKeyAndOpensLogin() throws Exception {
		home home = openHome("key");
		shadowOf(home).clickMenuItem(R.id.signout);
		assertNull(AppStatus.getInstance(app).getAuthKey());
		assertEquals(Login.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	@Test
	public void startCheckRegistersTheDeviceOrSendsAnUnregisteredUserToLogin() throws Exception {
		openHome(register("Alice", "alice@example.com", "9876543210", "secret1"));
		// The device key keeps its default string until the start check stores a key from the
		// server.
		waitFor(() -> !"null".equals(AppStatus.getInstance(app).getDeviceKey()));

		AppStatus.getInstance(app).removeAuthKey();
		// No auth key is stored now, so the start check sends this screen to Login.
		home unregistered = openHome(null);
		assertEquals(Login.class.getName(), nextStarted(unregistered).getComponent().getClassName());
	}

	@Test
	public void homeAndUploadShowTheAdBanner() throws Exception {
		LinearLayout homeLayout = openHome("key").findViewById(R.id.mainLayoutHome);
		// The banner must be the last child of each main layout.
		assertTrue(homeLayout.getChildAt(homeLayout.getChildCount() - 1) instanceof AdView);
		// Upload needs only the name, path and size extras to start here.
		Intent file = new Intent().putExtra("file_name", "a.txt").putExtra("file_path", "a.txt").putExtra("file_size", "0.0 MB");
		LinearLayout uploadLayout = Robolectric.buildActivity(Uploadfile.class, file).setup().get().findViewById(R.id.mainLayoutUpload);
		assertTrue(uploadLayout.getChildAt(uploadLayout.getChildCount() - 1) instanceof AdView);
	}
}

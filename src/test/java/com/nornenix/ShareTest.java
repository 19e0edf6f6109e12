/*
 * End-to-end sharing tests against the server from AppTest. They cover uploading a file and
 * following the returned link, the five-megabyte limit and cancel, sending the link by SMS,
 * picking numbers from contacts, and the sent and received lists on home. A nested ContentProvider
 * supplies fixed contacts and phone numbers. The helpers store an auth key before building each
 * screen, so the screen acts as that user.
 */
package com.nornenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.nornenix.model.ListData;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTest {

	/**
	 * Reads the whole body at the link into memory and closes the stream even when reading fails.
	 */
	private static byte[] fetch(String link) throws Exception {
		try (InputStream in = new URL(link).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * Builds the extras that the upload and send screens read, with a fixed size label and a fixed
	 * link; type is passed through as file_type.
	 */
	private static Intent shareIntent(Class<? extends Activity> screen, File file, int type) {
		return new Intent().setClassName("com.nornenix", screen.getName())
				.putExtra("file_name", file.getName()).putExtra("file_path", file.getAbsolutePath())
				.putExtra("file_type", type).putExtra("file_size", "0.0 MB").putExtra("url_link", "http://link");
	}

	/** Opens the upload screen for the file as the given user. */
	private Uploadfile upload(String authKey, File file) throws Exception {
		// The key is stored before the screen is built, because the upload uses the stored key as
		// soon as it starts.
		AppStatus.getInstance(app).setAuthKey(authKey);
		return Robolectric.buildActivity(Uploadfile.class, shareIntent(Uploadfile.class, file, 3)).setup().get();
	}

	private File photo(byte[] bytes) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		Files.write(file.toPath(), bytes);
		return file;
	}

	@Test
	public void uploadSendsTheLinkOnAndTheLinkServesTheFile() throws Exception {
		byte[] bytes = new byte[250000];
		// Each byte holds its index modulo 256, so a truncated, reordered or padded download fails
		// the comparison.
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
		Intent send = nextStarted(upload(register("Alice", "alice@example.com", "9876543210", "secret1"), photo(bytes)));
		assertEquals(Send_forward.class.getName(), send.getComponent().getClassName());
		assertEquals("photo.jpg", send.getStringExtra("file_name"));
		// The link must serve back exactly the bytes that were uploaded.
		assertArrayEquals(bytes, fetch(send.getStringExtra("url_link")));

		Send_forward sendForward = Robolectric.buildActivity(Send_forward.class, send).setup().get();
		// Send_forward prefills its message field with the link.
		assertEquals(send.getStringExtra("url_link"), ((EditText) sendForward.findViewById(R.id.edt_sendford_msg)).getText().toString());
	}

	@Test
	public void uploadRefusesAFileOverFiveMegabytesAndStopsOnCancel() throws Exception {
		String alice = register("Alice", "alice@example.com", "9876543210", "secret1");
		// 5 × 1024 × 1024 + 1 is 5242881 bytes, one byte past five megabytes counted in units of
		// 1024.
		Uploadfile screen = upload(alice, photo(new byte[5 * 1024 * 1024 + 1]));
		waitFor(() -> "File size upto 5 MB allowed! Fail to upload file".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(screen).getNextStartedActivity());

		Uploadfile cancelled;
		synchronized (server) { // the server answers no call until the upload is cancelled
			cancelled = upload(alice, photo(new byte[10]));
			// The click happens while the server is still holding the upload's request, so cancel
			// interrupts a call in progress.
			cancelled.findViewById(R.id.btn_upload_cancel).performClick();
		}
		assertEquals(com.nornenix.home.class.getName(), nextStarted(cancelled).getComponent().getClassName());
		waitForLoadingHidden();
		// Once the server is released, the cancelled upload must not go on to the send screen.
		assertNull(shadowOf(cancelled).getNextStartedActivity());
	}

	@Test
	public void sendSmsChecksTheNumberSendsTheLinkAndReturnsHome() throws Exception {
		AppStatus.getInstance(app).setAuthKey("key");
		Send_forward screen = Robolectric.buildActivity(Send_forward.class, shareIntent(Send_forward.class, photo(new byte[1]), 3)).setup().get();
		EditText to = screen.findViewById(R.id.edt_sendford_to);
		// Three digits fail the number check before anything is sent.
		to.setText("123");
		screen.findViewById(R.id.btn_sendford_send).performClick();
		waitFor(() -> "Ten digits allowed!".equals(ShadowToast.getTextOfLatestToast()));

		EditText message = screen.findViewById(R.id.edt_sendford_msg);
		message.setText("");
		to.setText("9876543210");
		screen.findViewById(R.id.btn_sendford_send).performClick();
		waitFor(() -> "Please enter both phone number and message.".equals(ShadowToast.getTextOfLatestToast()));
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// No SMS is sent while either field is empty.
		assertNull(sms.getLastSentTextMessageParams());

		message.setText("http://link");
		screen.findViewById(R.id.btn_sendford_send).performClick();
		waitFor(() -> sms.getLastSentTextMessageParams() != null);
		assertEquals("9876543210", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("http://link", sms.getLastSentTextMessageParams().getText());

		// Firing the sent-report intent with RESULT_OK is what moves the screen home.
		sms.getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
		Intent home = nextStarted(screen);
		assertEquals(com.nornenix.home.class.getName(), home.getComponent().getClassName());
		assertEquals(1, home.getIntExtra("FROM_SENDFORD", 0));
		// the delivery report that follows goes home no second time
		sms.getLastSentTextMessageParams().getDeliveryIntent().send(Activity.RESULT_OK);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/** The phone's contacts, as the device's contacts provider gives them. */
	public static class Contacts extends ContentProvider {
		/**
		 * Every cursor handed out is kept so the contact test can check that each one was closed;
		 * the list is static and grows with every query.
		 */
		static final List<Cursor> opened = new ArrayList<Cursor>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The contacts query returns Bob, who has a phone, and Carol, who has none. Any other
			// URI is taken as the phone query, with the contact id as the first selection
			// argument.
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				MatrixCursor contacts = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
				contacts.addRow(new Object[] { "1", "Bob", "1" });
				contacts.addRow(new Object[] { "2", "Carol", "0" });
				opened.add(contacts);
				return contacts;
			}
			MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
			// Only contact 1, Bob, has numbers; Carol's id returns an empty cursor.
			if (args[0].equals("1")) {
				phones.addRow(new Object[] { "9876500001" });
				phones.addRow(new Object[] { "9876500002" });
			}
			opened.add(phones);
			return phones;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void pickedContactsReturnToTheNumberField() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		AppStatus.getInstance(app).setAuthKey("key");
		Send_forward sendForward = Robolectric.buildActivity(Send_forward.class, shareIntent(Send_forward.class, photo(new byte[1]), 3)).setup().get();
		sendForward.findViewById(R.id.btn_sendford_contact).performClick();
		Intent pick = shadowOf(sendForward).getNextStartedActivityForResult().intent;

		ContactList contacts = Robolectric.buildActivity(ContactList.class, pick).setup().get();
		TableLayout table = contacts.findViewById(R.id.tl_contacts);
		// Two rows match Bob's two numbers, and row 1 carries the second of them, 9876500002.
		assertEquals(2, table.getChildCount());
		// The screen must have closed every cursor it opened by the time it is set up.
		for (Cursor cursor : Contacts.opened) {
			assertTrue(cursor.isClosed());
		}
		((CheckBox) ((TableRow) table.getChildAt(1)).getChildAt(0)).setChecked(true);
		contacts.findViewById(R.id.contactlist_add).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
		Intent picked = shadowOf(contacts).getResultIntent();
		assertArrayEquals(new String[] { "9876500002" }, picked.getStringArrayExtra("con_no"));

		((EditText) sendForward.findViewById(R.id.edt_sendford_to)).setText("9876500009");
		shadowOf(sendForward).receiveResult(pick, Activity.RESULT_OK, picked);
		// The picked number is appended to the number already typed, joined by a comma.
		assertEquals("9876500009,9876500002", ((EditText) sendForward.findViewById(R.id.edt_sendford_to)).getText().toString());
	}

	/** Alice uploads a photo and Bob fetches its link with his auth code; returns the row that the user's list shows. */
	private ListData onlyRowAfterAliceSharesWithBob(boolean alicesSentList) throws Exception {
		String alice = register("Alice", "alice@example.com", "9876543210", "secret1");
		String bob = register("Bob", "bob@example.com", "9876543211", "secret1");
		// Fetching the link with Bob's auth code appended is what records Bob as a recipient of
		// Alice's file.
		fetch(nextStarted(upload(alice, photo(new byte[10]))).getStringExtra("url_link") + "?auth_code=" + bob);
		AppStatus.getInstance(app).setAuthKey(alicesSentList ? alice : bob);
		home home = Robolectric.buildActivity(home.class).setup().get();
		// Alice reads her sent list and Bob reads his received list, each as the stored user.
		home.findViewById(alicesSentList ? R.id.btn_home_sent : R.id.btn_home_received).performClick();
		ListView list = home.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The test waits for a non-empty list and then asserts exactly one row, which catches a
		// duplicate entry.
		assertEquals(1, list.getAdapter().getCount());
		return (ListData) list.getAdapter().getItem(0);
	}

	@Test
	public void sentFilesListTheRecipientWhoFetchedTheLink() throws Exception {
		ListData row = onlyRowAfterAliceSharesWithBob(true);
		// For the sender, the row title is the recipient and the detail is the file name.
		assertEquals("Bob", row.mTitle);
		assertEquals("photo.jpg", row.mDetail);

		// a list the server doesn't give is hidden
		AppStatus.getInstance(app).setAuthKey("unknown");
		home home = Robolectric.buildActivity(home.class).setup().get();
		home.findViewById(R.id.btn_home_sent).performClick();
		// Each click is followed by a wait for the loading dialog to close, so the visibility is
		// read only after both requests end.
		waitForLoadingHidden();
		home.findViewById(R.id.btn_share_Audio).performClick();
		waitForLoadingHidden();
		assertEquals(View.GONE, home.findViewById(R.id.list).getVisibility());
	}

	@Test
	public void receivedFilesListTheSender() throws Exception {
		ListData row = onlyRowAfterAliceSharesWithBob(false);
		// For the recipient, the row title is the sender.
		assertEquals("Alice", row.mTitle);
		assertEquals("photo.jpg", row.mDetail);
	}
}

/*
 * Unit tests for rules that need no server: the field validators, ListHandler's scan of external
 * storage, and home's parsing of sent and received file lists. home is built without running its
 * lifecycle, so its private filedata vector is set and read by reflection to give the parsers a
 * list to fill.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.nornenix.helpers.ListHandler;
import com.nornenix.helpers.ValidationAndErrors;
import com.nornenix.model.FileListData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * The validators return true when the input is faulty and leave the message in errorMsgString,
	 * so the test checks both.
	 */
	private static void assertFails(boolean hasError, ValidationAndErrors v, String message) {
		assertTrue(hasError);
		assertEquals(message, v.errorMsgString);
	}

	@Test
	public void validationNamesTheFirstFault() {
		ValidationAndErrors v = new ValidationAndErrors();
		// An empty value gives the empty-field message, not the format message.
		assertFails(v.validate_email(""), v, "Field can't be empty!");
		assertFails(v.validate_email("alice@example"), v, "Please enter a valid email address");
		assertFalse(v.validate_email("alice.b@example.com"));
		assertFalse(v.validate_email("alice@my-site.example.com"));

		assertFails(v.validate_password(""), v, "Field can't be empty!");
		assertFails(v.validate_password("12345"), v, "Password should be atleast 6 characters");
		assertFalse(v.validate_password("123456"));

		assertFails(v.validate_Name(""), v, "Field can't be empty!");
		assertFalse(v.validate_Name("A"));

		assertFails(v.validate_Mobile_No(""), v, "Field can't be empty!");
		assertFails(v.validate_Mobile_No("987654321"), v, "Ten digits allowed!");
		assertFails(v.validate_Mobile_No("987654321012"), v, "Ten digits allowed!");
		assertFails(v.validate_Mobile_No("98765x3210"), v, "Only digits allowed!");
		assertFalse(v.validate_Mobile_No("9876543210"));
		// Eleven characters with a leading zero pass, while twelve characters fail with the length
		// message.
		assertFalse(v.validate_Mobile_No("09876543210"));
	}

	private static List<String> names(List<File> files) {
		List<String> names = new ArrayList<String>();
		for (File f : files) names.add(f.getName());
		// Sorting makes the comparison independent of the order in which the scan found the files.
		java.util.Collections.sort(names);
		return names;
	}

	@Test
	public void listHandlerSortsTheWholeStorageByName() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		// storage that can't be read lists nothing
		storage.delete();
		assertTrue(new ListHandler().getAudiolist().isEmpty());

		new File(storage, "a/b").mkdirs();
		// As the assertions show, a nested file is still found, and a name that has .mp3 only in
		// its middle counts as both audio and other. The upper-case LOUD.MP3 appears in no list.
		for (String name : new String[] { "a/b/song.mp3", "clip.mp4", "notes.txt", "a/pic.jpeg", "song.mp3.txt", "LOUD.MP3" }) {
			new File(storage, name).createNewFile();
		}
		ListHandler lh = new ListHandler();
		assertEquals(List.of("song.mp3", "song.mp3.txt"), names(lh.getAudiolist()));
		assertEquals(List.of("clip.mp4"), names(lh.getVideolist()));
		assertEquals(List.of("notes.txt", "song.mp3.txt"), names(lh.getOtherlist()));
		assertEquals(List.of("pic.jpeg"), names(lh.getImageslist()));
	}

	private static JSONObject content(String files) throws Exception {
		// content is a JSON string that holds the files object rather than a nested object, so the
		// parser has to decode it a second time.
		return new JSONObject().put("success", "true").put("content", "{\"files\":[" + files + "]}");
	}

	private static String sent(String sentTo) {
		return "{\"id\":\"1\",\"uploaded_at\":\"u\",\"updated_at\":\"u\",\"file_name\":\"a.jpg\",\"image_thumb\":\"\",\"file_type\":\"image\",\"sent_to\":" + sentTo + "}";
	}

	@Test
	public void sentFilesTakeAnArrayOrOneRecipientAndSkipTheEmptyMark() throws Exception {
		home home = Robolectric.buildActivity(home.class).get();
		ReflectionHelpers.setField(home, "filedata", new Vector<FileListData>());
		// The first record lists two recipients as an array, the second gives one as a plain
		// string, and the third carries the "No files found" mark. That third record is skipped,
		// which leaves two entries.
		assertTrue(home.splitJsonForSent(content(sent("[\"Bob\",\"Carol\"]") + "," + sent("\"Dan\"") + "," + sent("\"No files found\""))));
		Vector<FileListData> files = ReflectionHelpers.getField(home, "filedata");
		assertEquals(2, files.size());
		assertEquals(List.of("Bob", "Carol"), files.get(0).sent_to);
		assertEquals(List.of("Dan"), files.get(1).sent_to);

		// A reply whose success field is not "true" makes the parser return false.
		assertFalse(home.splitJsonForSent(new JSONObject().put("success", "false")));
	}

	@Test
	public void receivedFilesNeedEveryField() throws Exception {
		home home = Robolectric.buildActivity(home.class).get();
		ReflectionHelpers.setField(home, "filedata", new Vector<FileListData>());
		String file = "{\"file_id\":\"1\",\"file_type\":\"audio\",\"request_id\":\"r\",\"total_chunks\":\"1\",\"file_name\":\"a.mp3\","
				+ "\"uploaded_at\":\"u\",\"updated_at\":\"u\",\"sent_from\":\"Alice\",\"image_thumb\":\"\"}";
		assertTrue(home.splitJsonForRecv(content(file)));
		Vector<FileListData> files = ReflectionHelpers.getField(home, "filedata");
		assertEquals("Alice", files.get(0).sent_from);

		// Dropping only sent_from makes the parser reject the whole reply.
		assertFalse(home.splitJsonForRecv(content(file.replace("\"sent_from\":\"Alice\",", ""))));
	}
}

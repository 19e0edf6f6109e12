/*
 * Loads every phone number from the device contacts, shows one check box per number in a table,
 * and hands the checked numbers back to the calling activity. onCreate fills data through
 * show_contacts, then initialize_table builds one row per entry in the same order, so a row's
 * index is its entry's index in data. The add button reads the check states back by that index,
 * returns them as the "con_no" string array extra with RESULT_OK, and finishes.
 */
package com.nornenix;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.nornenix.model.ContactListData;

import java.util.Vector;

public class ContactList extends Activity {

	private LayoutInflater mInflater = null;
	/**
	 * Holds one entry per phone number rather than per contact, so a contact with two numbers gets
	 * two rows.
	 */
	private Vector<ContactListData> data = null;
	private Vector<String> conList = null;
	private ListView listvw;

	private ContactListData rd;
	private Button addcontact;
	private TableLayout tl_contact;

	@Override
	public void onCreate(Bundle savedInstance) {

		super.onCreate(savedInstance);
		setContentView(R.layout.showcontacts);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		data = new Vector<ContactListData>();
		// Must run before initialize_table, which builds its rows from data.
		show_contacts();
		addcontact = (Button) findViewById(R.id.contactlist_add);
		tl_contact = (TableLayout) findViewById(R.id.tl_contacts);
		initialize_table();
		addcontact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				conList = new Vector<String>();
				CheckBox chk;
				TableRow tr;
				// each table row holds the check box for the contact at the same index in data
				for (int i = 0; i < tl_contact.getChildCount(); i++) {
					tr = (TableRow) tl_contact.getChildAt(i);
					for (int j = 0; j < tr.getChildCount(); j++) {
						// The cast holds because initialize_table puts only a CheckBox in each
						// row.
						chk = (CheckBox) tr.getChildAt(j);
						if (chk.isChecked()) {
							conList.add(data.elementAt(i).mPhNo);
						}
					}
				}
				// With nothing checked this is a zero-length array, still returned with RESULT_OK.
				String[] con_num = new String[conList.size()];
				for (int i = 0; i < conList.size(); i++) {
					con_num[i] = conList.elementAt(i);
				}

				Intent intent = new Intent();
				intent.putExtra("con_no", con_num);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	void initialize_table() {

		for (int i = 0; i < data.size(); i++) {
			TableRow row = new TableRow(ContactList.this);
			row.setPadding(0, 3, 0, 3);

			CheckBox chk_contact = new CheckBox(ContactList.this);
			chk_contact.setTextSize(13);
			chk_contact.setHeight(5);
			chk_contact.setWidth(5);
			// Two lines of text: the name, then the number, each indented by two spaces.
			String contact = "  " + data.elementAt(i).mTitle + "\n  "
					+ data.elementAt(i).mPhNo;
			chk_contact.setText(contact);
			chk_contact.setGravity(Gravity.LEFT);
			row.addView(chk_contact, new TableRow.LayoutParams(0));

			tl_contact.addView(row, new TableLayout.LayoutParams());
			// Letting column 0 shrink and stretch keeps a long name within the screen width.
			tl_contact.setColumnShrinkable(0, true);
			tl_contact.setColumnStretchable(0, true);
			tl_contact.setOrientation(TableLayout.VERTICAL);

		}

	}

	void show_contacts() {

		ContentResolver cr = getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null,
				null, null);
		// With no contacts the loop is skipped, but the cursor is still closed below.
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				String id = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cur
						.getString(cur
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// HAS_PHONE_NUMBER comes back as a string, so it is parsed; contacts with zero
				// numbers skip the second query.
				if (Integer
						.parseInt(cur.getString(cur
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
					// One query per contact, binding its id as the CONTACT_ID argument; each
					// matching row becomes one unchecked entry.
					Cursor pCur = cr
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = ?", new String[] { id }, null);
					while (pCur.moveToNext()) {
						String phone = pCur
								.getString(pCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						Log.v("id ", id);
						Log.v("name ", name);
						Log.v("phone ", phone);

						rd = new ContactListData(name, phone, false);
						data.add(rd);

					}
					pCur.close();
				}
			}
		}
		cur.close();
		Log.v("sendForward", "#####calling contract list ");

	}

}

/*
 * Binds a list of ContactListData items to rows built from the contactlist layout, each row
 * showing a name, a phone number and a checkbox. getView inflates a row only when no recycled view
 * is offered and attaches a ViewHolder to it as its tag. It then fills the holder's cached views
 * from the item at that position, so a recycled row is fully rewritten on every bind.
 */
package com.nornenix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nornenix.R;
import com.nornenix.model.ContactListData;

import java.util.List;

/*
 * Custom list adapter that shows a contact's name, phone number and check state per row
 *
 * */
public class ContractListadapter  extends ArrayAdapter<ContactListData> {
    private LayoutInflater mInflater;

    /**
     * The inflater passed in here builds every row. Because getView is overridden and never calls
     * the superclass version, resource and textViewResourceId don't choose the row layout.
     */
    public ContractListadapter(Context context, int resource, int textViewResourceId,
                        List<ContactListData> objects, LayoutInflater inflater) {
        super(context, resource, textViewResourceId, objects);
        mInflater = inflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        ContactListData listData = getItem(position);
        // Check if an existing list_file is being reused, otherwise inflate the list_file
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contactlist, null);
            // Lookup view for data population
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Both the fresh and the recycled path reach this point with a tag set, since every
        // inflated row gets its holder before it can ever come back as convertView.
        ViewHolder holder = (ViewHolder)convertView.getTag();

        TextView title = holder.gettitle();
        // Populate the data into the template list_file using the data object
        title.setText(listData.mTitle);

        TextView phno = holder.getphoneNo();
        phno.setText(listData.mPhNo);

        CheckBox chk = holder.getCheckbox();
        // Set on every bind, checked or not, so a recycled row never keeps the previous item's
        // tick.
        chk.setChecked(listData.mcheckable);
        // Return the completed list_file to render on screen
        return convertView;
    }

    // View lookup cache
    private class ViewHolder {
        /**
         * The row this holder searches. Each getter runs findViewById on it only on first use and
         * returns the cached view on later binds of the same row.
         */
        private View mRow;
        private TextView title = null;
        private TextView phNumber = null;
        private CheckBox chk = null;

        public ViewHolder(View row) {
            mRow = row;
        }

        public TextView gettitle() {
            if(title == null) {
                title = (TextView) mRow.findViewById(R.id.name_entry);
            }
            return title;
        }

        public TextView getphoneNo() {
            if(phNumber == null) {
                phNumber = (TextView) mRow.findViewById(R.id.number_entry);
            }
            return phNumber;
        }

        public CheckBox getCheckbox() {
            if(chk == null) {
                chk = (CheckBox) mRow.findViewById(R.id.contact_chkbox);
            }
            return chk;
        }
    }
}

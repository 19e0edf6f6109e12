/*
 * Binds ListData items to rows from the list layout, showing a title, detail, date and type icon,
 * in one of two display modes fixed by the flag given to the constructor. getView reuses recycled
 * rows through a ViewHolder kept as the row's tag, fills the three text views, then applies the
 * mode. Flag 0 hides the date and takes the icon from a three-entry table. Any other value hides
 * the title and date and takes the icon from a four-entry table. mType indexes these tables
 * directly.
 */
package com.nornenix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornenix.R;
import com.nornenix.model.ListData;

import java.util.List;

/*
 * Custom list adapter that shows a title, detail, date and type icon per row
 *
 * */

public class ListViewAdapter extends ArrayAdapter<ListData> {
    private LayoutInflater mInflater;
    /**
     * 0 selects the shared mode and every other value selects the sent/received mode. It never
     * changes after construction, so getView makes the same visibility changes on every row, and
     * recycled rows never need them undone.
     */
    private int iflag_sen_sha_rec;
    /**
     * Indexed by mType in shared mode, so mType must be 0 to 2 there; a value of 3 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    private Integer[] imgid = {
            R.drawable.bhej_de_nomusic_icon_white,
            R.drawable.bhej_de_novideo_icon_white,
            R.drawable.bhej_de_noother_icon_white
    };
    /**
     * Indexed by mType in sent/received mode and valid for 0 to 3. Its entries 1 to 3 equal imgid
     * entries 0 to 2, so the same icon sits one index higher here. For example, mType 1 shows
     * imgid[1] when shared but imgid_sentRecv[1], the same icon as imgid[0], otherwise.
     */
    private Integer[] imgid_sentRecv = {
            R.drawable.bhej_de_image_file_icon,
            R.drawable.bhej_de_nomusic_icon_white,
            R.drawable.bhej_de_novideo_icon_white,
            R.drawable.bhej_de_noother_icon_white
    };

    public ListViewAdapter(Context context, int resource, int textViewResourceId,
                           List<ListData> objects, LayoutInflater inflater, int iFlag) {
        super(context, resource, textViewResourceId, objects);
        mInflater = inflater;
        iflag_sen_sha_rec = iFlag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        ListData listData = getItem(position);
        // Check if an existing list_file is being reused, otherwise inflate the list_file
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list, null);
            // Lookup view for data population
            ViewHolder holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        }
        // Both paths reach this point with a holder in the tag, since each newly inflated row is
        // tagged before it is returned.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        TextView title = holder.gettitle();

        // Populate the data into the template list_file using the data object
        title.setText(listData.mTitle);

        TextView detail = holder.getdetail();
        detail.setText(listData.mDetail);

        TextView date = holder.getdate();
        date.setText(listData.mDate);

        ImageView image;

        if (iflag_sen_sha_rec == 0) { //shared
            date.setVisibility(View.GONE);
            image = holder.getImage();

            image.setImageResource(imgid[listData.mType]);
        } else { // Sent or received
            title.setVisibility(View.GONE);
            // INVISIBLE, unlike the GONE used for the title, keeps the date's space in the row
            // while hiding its text.
            date.setVisibility(View.INVISIBLE);
            // The single-argument setTextSize is read in scaled pixels.
            detail.setTextSize(14);

            image = holder.getImage();
            image.setImageResource(imgid_sentRecv[listData.mType]);
        }


        // Return the completed list_file to render on screen
        return convertView;
    }

    // View lookup cache
    private class ViewHolder {
        /**
         * The row this holder searches. Each getter calls findViewById on it only the first time
         * and returns the cached view afterwards.
         */
        private View mRow;
        private TextView title = null;
        private TextView detail = null;
        private TextView date = null;
        private ImageView image = null;

        public ViewHolder(View row) {
            mRow = row;
        }

        public TextView gettitle() {
            if (title == null) {
                title = (TextView) mRow.findViewById(R.id.tv_list_title);
            }
            return title;
        }

        public TextView getdetail() {
            if (detail == null) {
                detail = (TextView) mRow.findViewById(R.id.tv_list_detail);
            }
            return detail;
        }

        public TextView getdate() {
            if (date == null) {
                date = (TextView) mRow.findViewById(R.id.tv_list_date);
            }
            return date;
        }

        public ImageView getImage() {
            if (image == null) {
                image = (ImageView) mRow.findViewById(R.id.img_list);
            }
            return image;
        }
    }
}

/*
 * Fills grid cells with thumbnails of local image files, sized against a third of
 * home.screenwidth. Each ListData's mAbsPath is decoded in two passes: the first reads only the
 * bounds, the second decodes a subsampled bitmap. Cells are square ImageViews, and the adapter
 * reuses one when the grid passes it back.
 */
package com.nornenix.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nornenix.home;
import com.nornenix.model.ListData;

import java.util.List;

/*
 * Custom grid adapter that shows each image file, scaled down to a third of the screen width
 *
 * */
public class ImageAdapter extends ArrayAdapter<ListData> {

    // The cells are plain ImageViews, so the inflater is not needed
    public ImageAdapter(Context context, List<ListData> objects, LayoutInflater inflater) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        ListData listData = getItem(position);
        int cellSize = home.screenwidth / 3;
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(getContext());
            image.setLayoutParams(new GridView.LayoutParams(cellSize, cellSize));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Read the bounds first, then decode at the power of two that brings it near the cell size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(listData.mAbsPath, options);
        options.inSampleSize = 1;
        // Doubles the sample size while half the current decoded width still reaches the cell. For
        // example, a 4000 px image with a 360 px cell goes 1, 2, 4, 8 and stops because 4000/16 =
        // 250 is under 360, so it decodes at 500 px. The cellSize > 0 check stops a loop that
        // would never end for a zero-sized cell, and an unreadable file leaves outWidth negative,
        // so the size stays at 1.
        while (cellSize > 0 && options.outWidth / (options.inSampleSize * 2) >= cellSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        image.setImageBitmap(BitmapFactory.decodeFile(listData.mAbsPath, options));
        // Return the completed cell to render on screen
        return image;
    }
}

/*
 * Grid adapter that shows image files two per row. The row at position p shows file 2p on the left
 * and file 2p+1 on the right, labelled 2p+1 and 2p+2. The row count is fixed in the constructor,
 * so the name array must keep its length afterward. Rows are inflated once and then reused. Each
 * bind loads both cells through the shared image loader with a single options object that is built
 * on first use.
 */
package com.galvetor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cq.jfr.yy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * @Description: GirdView适配器
 */
public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private String[] imageNames;
    private int rowCount;
    private DisplayImageOptions imageOptions;

    public ImageGridAdapter(Context context, String[] imageNames) {
        this.context = context;
        this.imageNames = imageNames;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Half the file count, rounded up. For example, 5 names give ceil(2.5) = 3 rows, and the
        // last row has only a left image; 0 names give 0 rows.
        this.rowCount = (int) Math.ceil(this.imageNames.length/2.0);
    }

    @Override
    public int getCount() {
        return this.rowCount;
    }

    @Override
    public Object getItem(int position) {
        return this.imageNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup row = null;
        // A recycled row already holds the item_layout children, so inflation happens only when
        // convertView is null.
        if (convertView == null) {
            row = (ViewGroup) this.inflater.inflate(R.layout.item_layout, null);
        } else {
            row = (ViewGroup) convertView;
        }

        bindRow(row, position);

        return row;
    }

    private void bindRow(final ViewGroup row, final int position) {
        TextView leftTxt = (TextView) row
                .findViewById(R.id.item_layout_leftText);
        // Labels are 1-based, so row 1 shows 3 and 4.
        leftTxt.setText(String.valueOf(position * 2 + 1));
        ImageView leftImg = (ImageView) row
                .findViewById(R.id.item_layout_leftImage);
        ImageLoader.getInstance().displayImage("file://" + this.imageNames[position * 2], leftImg, getImageOptions());

        TextView rightTxt = (TextView) row
                .findViewById(R.id.item_layout_rightText);
        rightTxt.setText(String.valueOf(position * 2 + 2));
        ImageView rightImg = (ImageView) row
                .findViewById(R.id.item_layout_rightImage);
        // the last row has no right image when the count is odd
        String rightUri = position * 2 + 1 < this.imageNames.length ? "file://" + this.imageNames[position * 2 + 1] : null;
        // The options set an empty-URI image, so for a null URI the loader puts the default
        // drawable into the right cell rather than leaving the image from a recycled row.
        ImageLoader.getInstance().displayImage(rightUri, rightImg, getImageOptions());
    }

    /**
     * The options are built once and then returned on every call. All three placeholder states use
     * the default drawable. Images are cached in memory and on disk, subsampled by an integer
     * factor, and decoded as RGB_565, which takes 2 bytes per pixel instead of 4.
     */
    private DisplayImageOptions getImageOptions() {
        if (imageOptions != null) {
            return imageOptions;
        }

        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_load_default)
                .showImageForEmptyUri(R.drawable.ic_load_default)
                .showImageOnFail(R.drawable.ic_load_default).cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return imageOptions;
    }
}

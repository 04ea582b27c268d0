/*
 * Shows an order's photos as a grid of thumbnails, taking the relative paths from the "urls"
 * extra. Each cell's image URL is the configured image URL without "index.php" followed by that
 * cell's path. Tapping a cell opens OrderPhotoVeiwLargeActivity with the full path list and the
 * tapped position. On destroy the screen empties the image loader's memory cache.
 */
package com.galvetor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.cq.jfr.yy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderPhotoVeiwActivity extends Activity implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private String[] photoUrls;
    private PhotoGridAdapter adapter;
    private DisplayImageOptions displayOptions;
    private String imageBaseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vieworderphoto);
        // Must be non-null, because getCount reads its length directly.
        photoUrls = getIntent().getStringArrayExtra("urls");
        adapter = new PhotoGridAdapter();
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Set after setAdapter, but getView runs only when the grid lays out after onCreate
        // returns, so the base URL is ready by then.
        imageBaseUrl = getString(R.string.imgurl).replace("index.php", "");
    }

    public void onBackViewClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private DisplayImageOptions getDisplayOptions() {
        // Built once and reused for every cell; RGB_565 halves the memory per thumbnail compared
        // with four-byte pixels.
        if (displayOptions != null)
            return displayOptions;
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_load_default)
                .showImageForEmptyUri(R.drawable.ic_load_default).showImageOnFail(R.drawable.ic_load_default)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        return displayOptions;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ImageLoader is a shared singleton, so this drops every cached bitmap in memory, not only
        // this grid's thumbnails.
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, OrderPhotoVeiwLargeActivity.class);
        intent.putExtra("urls", photoUrls);
        // The large viewer gets the whole list and the starting index, so it can page through all
        // of the photos.
        intent.putExtra("item", position);
        startActivity(intent);
    }

    class PhotoViewHolder {
        ImageView icon, overlayView;
        CheckBox checkBox;
    }

    class PhotoGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photoUrls.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoViewHolder holder;
            if (convertView == null) {
                holder = new PhotoViewHolder();
                convertView = LayoutInflater.from(OrderPhotoVeiwActivity.this).inflate(R.layout.adapter_photo, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.imv_icon);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                convertView.setTag(holder);
            } else {
                holder = (PhotoViewHolder) convertView.getTag();
            }
            // Built for every bind, so a recycled cell always loads the URL for its current
            // position.
            String url = new StringBuilder(imageBaseUrl).append(photoUrls[position]).toString();
            ImageLoader.getInstance().displayImage(url, holder.icon, getDisplayOptions());
            return convertView;
        }

    }
}

/*
 * Lets the user pick an album product style from a horizontal list and then moves on to the next
 * screen with the choice. onCreate stamps the user id into the Works object and starts
 * StyleStore.fetchStyle with a loading dialog. The StyleStore callbacks store the style list or
 * post a reload button, and the size callback stores the picture size and posts a refresh. Each
 * item click copies the chosen style into the same Works object, updates the labels and loads a
 * preview image. The next button forwards that object, so it must be clicked after a style has
 * been chosen.
 */
package com.galvetor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cq.jfr.yy.R;
import com.galvetor.album.StyleStore;
import com.galvetor.device.UserInfoStore;
import com.galvetor.json.AlbumStyleJson;
import com.galvetor.json.PicSizeJson;
import com.galvetor.work.Works;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 新建相册
 */
public class NewAlbumActivity extends LoadingActivity implements AdapterView.OnItemClickListener,
        StyleStore.StyleCallback, ImageLoadingListener {
    private HorizontalListView gridView;
    private TextView priceText;
    private TextView standText;
    private TextView styleText;
    /**
     * Collects the chosen style's fields and is handed to PhotoActivity as the "work" extra, or to
     * NewWorkActivity for a photo frame, which still needs a name and a frame style. Any field not
     * set by a click keeps its Works default.
     */
    private Works work = new Works();
    /**
     * Created while the activity is built, which happens on the main thread, so every task posted
     * here runs on the main thread.
     */
    private Handler handler = new Handler();
    AlbumStyleAdapter adapter = new AlbumStyleAdapter();
    /**
     * -1 means no item is marked as selected until the first click.
     */
    private int selectedIndex = -1;

    /**
     * Stays null until onAlbumStyleLoaded; until then the adapter reports zero items, so no click
     * can index into it.
     */
    private AlbumStyleJson albumStyle;
    private ImageView homePageImage;
    private DisplayImageOptions displayOptions;

    /**
     * Reports back through the StyleCallback methods below, which this activity implements.
     */
    private StyleStore loader = new StyleStore();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newalbum);
        homePageImage = (ImageView) findViewById(R.id.imv_album_homepage);
        priceText = (TextView) findViewById(R.id.tv_album_price);
        styleText = (TextView) findViewById(R.id.tv_album_style);
        standText = (TextView) findViewById(R.id.tv_stand);
        gridView = (HorizontalListView) findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        UserInfoStore userInfo = new UserInfoStore();
        work.userid = userInfo.getUserId();
        loadData();

    }

    private void loadData() {
        showLoadingDialog();
        // Passes this activity as the callback; every outcome path dismisses the loading dialog
        // except the picture-size callbacks.
        loader.fetchStyle(this);
    }

    private void scheduleUiUpdate() {
        handler.post(new AlbumRefreshTask(NewAlbumActivity.this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        adapter.notifyDataSetChanged();
        // position is within data, because getCount returned data.length when the row was built.
        work.product_id = albumStyle.data[position].id;
        work.price = albumStyle.data[position].price;
        work.productname = albumStyle.data[position].vname;
        // The price is appended after a currency sign as a plain string, so a price of 59 shows as
        // ￥59.
        priceText.setText("￥" + albumStyle.data[position].price);
        styleText.setText(albumStyle.data[position].vname);
        work.homePageUrl = albumStyle.data[position].getUrl();
        standText.setText(albumStyle.data[position].name);
        work.backgroundPicUrl = albumStyle.data[position].getBackGroundUrl();
        work.workname = albumStyle.data[position].name;
        // Hides the old preview until onLoadingComplete shows it again; onLoadingFailed does
        // nothing, so after a failed load the preview stays hidden.
        homePageImage.setVisibility(View.INVISIBLE);
        ImageLoader.getInstance().displayImage(albumStyle.data[position].getUrl(), homePageImage, getDisplayOptions(),
                this);
    }

    private DisplayImageOptions getDisplayOptions() {
        // Builds the options once and reuses them for every later preview load.
        if (displayOptions != null)
            return displayOptions;
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_load_default)
                .showImageForEmptyUri(R.drawable.ic_load_default).showImageOnFail(R.drawable.ic_load_default)
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return displayOptions;
    }

    /**
     * Reads albumStyle and selectedIndex straight from the activity, so the activity has to call
     * notifyDataSetChanged after changing either of them.
     */
    class AlbumStyleAdapter extends BaseAdapter {

        private AlbumStyleAdapter() {
        }

        @Override
        public int getCount() {
            return albumStyle != null && albumStyle.data != null ? albumStyle.data.length : 0;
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
            AlbumViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.adapter_album_style, null);
                holder = new AlbumViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_albumstyle_name);
                holder.standText = (TextView) convertView.findViewById(R.id.tv_album_stand);
                holder.selectView = convertView.findViewById(R.id.imv_album_select);
                convertView.setTag(holder);
            } else {
                holder = (AlbumViewHolder) convertView.getTag();
            }
            holder.nameText.setText(albumStyle.data[position].vname);
            holder.standText.setText(albumStyle.data[position].name);
            // Rebinding every visible row after notifyDataSetChanged clears the mark from the old
            // selection and sets it on the new one.
            if (position == selectedIndex) {
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.selectView.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class AlbumViewHolder {
            TextView nameText;
            TextView standText;
            View selectView;
        }

    }

    public void onBackPressed(View view) {
        finish();
    }

    public void onNextPressed(View view) {
        openPhotoActivity();
    }

    private void openPhotoActivity() {
        // The constant is the receiver of equals, so a work with no product name yet goes to
        // PhotoActivity instead of throwing.
        Intent intent = new Intent(this, Works.style_photoframe.equals(work.productname) ? NewWorkActivity.class
                : PhotoActivity.class);
        intent.putExtra("work", work);
        startActivity(intent);
    }

    private void postLoadFailure() {
        // Posting puts the reload UI on the main thread whichever thread reported the failure.
        handler.post(new ReloadButtonShower(this));
    }

    public void onReloadClick(View view) {
        // Starts the whole fetch again, loading dialog included.
        loadData();
    }

    @Override
    public void onAlbumStyleLoaded(AlbumStyleJson styleJson) {
        dismissLoadingDialog();
        albumStyle = styleJson;
    }

    @Override
    public void onEmpty() {
        dismissLoadingDialog();
        postLoadFailure();
    }

    @Override
    public void onRequestFailed() {
        dismissLoadingDialog();
        postLoadFailure();
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        homePageImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onPicSizeLoaded(PicSizeJson sizeJson) {
        work.picHeight = sizeJson.standerheight;
        work.picWidth = sizeJson.standerwidth;
        // The size is stored before the refresh task is posted, so that task sees the new width
        // and height.
        scheduleUiUpdate();
    }

    @Override
    public void onPicSizeFailed() {
        postLoadFailure();
    }

}

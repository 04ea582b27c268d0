/*
 * Lets the user pick photos from a grid into a horizontal strip of selected thumbnails, with at
 * most 30 picks, and accepts a photo only if its decoded bounds exceed the minimum size in either
 * orientation. The strip (selectedGroup) holds the count, and each PhotoItem.selected flag mirrors
 * it so the grid can show a check mark. When exactly 30 are picked, onPicSelectOkClick writes
 * their paths, in strip position order, into work.filepaths and starts a background thread behind
 * a loading dialog. CollageRenderer callbacks post follow-up tasks to the main-thread handler. A
 * finish broadcast receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.galvetor.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cq.jfr.yy.R;
import com.galvetor.broadcast.FinishActivityAction;
import com.galvetor.collage.CollageRenderer;
import com.bramerel.view.HorImgViewGroup;
import com.galvetor.work.Works;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoActivity extends LoadingActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CollageRenderer.Listener {
    private TextView countText, titleText;
    PhotoGridAdapter adapter;
    ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
    GridView gridView;
    Works work;
    private long lastTime = 0;
    /**
     * Created while the activity is constructed, so it posts to the main thread; onFinish and
     * onAbort use it to get back onto the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Defaults until loadMinSize replaces them from the work; onItemClick requires each dimension
     * to be strictly greater than these.
     */
    private int minWidth = 1000, minHeight = 1000;
    /**
     * Reused for every tap; onItemClick sets inJustDecodeBounds, so decodeFile only fills
     * outWidth/outHeight and never allocates pixels.
     */
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * One timestamp per toast kind, so each message is throttled on its own and one toast does not
     * suppress another.
     */
    private long lastMaxToastTime = 0, lastNeedToastTime = 0,
            lastSizeToastTime = 0;
    private HorImgViewGroup selectedGroup;
    /**
     * Maps a photo path to its strip view so that tapping a selected grid cell can find the view
     * to remove.
     */
    private HashMap<String, View> selectedViews = new HashMap<String, View>();
    /**
     * View.setTag(int, Object) requires an application resource id as the key, so a string
     * resource id is used to store the path on strip views.
     */
    private final int tagKey = R.string.imgurl;
    /**
     * Stays 0 until updateCount or onPicSelectOkClick sets it to 30; the toasts read it for their
     * text.
     */
    int maxCount;
    private DisplayImageOptions displayOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photolist);
        countText = (TextView) findViewById(R.id.tv_count);
        titleText = (TextView) findViewById(R.id.tv_photolist_title);
        work = getIntent().getParcelableExtra("work");
        loadPhotos();
        selectedGroup = (HorImgViewGroup) findViewById(R.id.gallery);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);
        updateCount();
        ImageLoader.getInstance().clearMemoryCache();
        // Paired with unregisterReceiver in onDestroy; a missing pair would leak the receiver or
        // throw on unregister.
        IntentFilter filter = new IntentFilter(FinishActivityAction.FINISH_ACTIVITY_ACTION);
        registerReceiver(finishReceiver, filter);
        // Runs after updateCount; while filepaths is non-null, updateCount suppresses the
        // max-count toast.
        work.filepaths = null;

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops decoded thumbnails from memory whenever the screen is left; they are reloaded from
        // the disk cache on return.
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shared by grid cells (icon and checkbox) and strip items (icon and delete button); each user
     * fills only its own fields.
     */
    class PhotoViewHolder {
        ImageView iconView, deleteView;
        CheckBox checkBox;
    }

    /**
     * Backs the grid with items by index; getItem and getItemId return placeholders, so callers
     * read items directly.
     */
    class PhotoGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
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
            // Inflates and looks up views only for new cells; recycled cells reuse the holder
            // stored in their tag.
            if (convertView == null) {
                holder = new PhotoViewHolder();
                convertView = LayoutInflater.from(PhotoActivity.this).inflate(
                        R.layout.adapter_photolist, null);
                holder.iconView = (ImageView) convertView.findViewById(R.id.imv_icon);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                convertView.setTag(holder);
            } else {
                holder = (PhotoViewHolder) convertView.getTag();
            }
            PhotoItem item = items.get(position);
            String path = item.path;
            holder.checkBox.setChecked(item.selected);

            // The checkbox serves as a selection badge: it is shown only for selected photos and
            // hidden (GONE) otherwise.
            if (item.selected) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            holder.checkBox.setTag(position);
            ImageLoader.getInstance().displayImage("file://" + path, holder.iconView, getDisplayOptions());
            return convertView;
        }

    }

    class PhotoItem {
        public String path;
        public boolean selected;
    }

    /**
     * MediaStore image columns: display name, row id and the file path (DATA).
     */
    static final String[] PROJECTION = {Media.DISPLAY_NAME, Media._ID,
            Media.DATA};

    private void loadPhotos() {
        ImageQueryThread thread = new ImageQueryThread(this);
        thread.start();
    }

    /**
     * Builds one strip item and wires its delete button to onClick; the path is stored on the view
     * under tagKey and in selectedViews.
     */
    private void addSelectedPhoto(String path) {
        View view;
        PhotoViewHolder holder = new PhotoViewHolder();
        view = LayoutInflater.from(this).inflate(R.layout.adapter_imv_selected,
                null);
        holder.iconView = (ImageView) view.findViewById(R.id.imv_icon);
        holder.deleteView = (ImageView) view.findViewById(R.id.imv_delete);
        holder.deleteView.setOnClickListener(this);
        // The delete icon's plain tag is its whole item view, which onClick uses to remove the
        // item from the strip.
        holder.deleteView.setTag(view);
        selectedGroup.addItem(view);
        view.setTag(tagKey, path);
        ImageLoader.getInstance().displayImage("file://" + path, holder.iconView, getDisplayOptions());
        selectedViews.put(path, view);
    }

    /**
     * Builds the options once and reuses them; RGB_565 uses 2 bytes per pixel instead of 4, which
     * halves thumbnail memory.
     */
    private DisplayImageOptions getDisplayOptions() {
        if (displayOptions != null) return displayOptions;
        displayOptions =
                new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.ic_load_default)
                        .showImageForEmptyUri(R.drawable.ic_load_default)
                        .showImageOnFail(R.drawable.ic_load_default).cacheInMemory(true)
                        .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        return displayOptions;
    }

    /**
     * The dialog is shown before the thread starts, so it is already up when the background work
     * begins.
     */
    private void startUpload() {
        showLoadingDialog();
        CacheClearThread thread = new CacheClearThread(this);
        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
        ImageLoader.getInstance().clearMemoryCache();
        System.gc();
    }

    BroadcastReceiver finishReceiver = new FinishReceiver(this);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PhotoItem item = items.get(position);
        // A selected item is removed from both the strip and the path map and marked unselected;
        // otherwise its bounds are checked before it is added.
        decodeOptions.inJustDecodeBounds = true;
        if (item.selected) {
            View selectedView = selectedViews.remove(item.path);
            selectedGroup.removeItem(selectedView);
            //根据库中的内容来确定选中条目
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).path.equals(item.path)) {
                    item.selected = false;
                    break;
                }
            }
        } else {
            // Size check example with minWidth 1200 and minHeight 800: for a 900x1300 photo the
            // first test fails (900 > 1200 is false), but the swapped test passes (900 > 800 and
            // 1300 > 1200), so portrait shots are accepted.
            BitmapFactory.decodeFile(item.path, decodeOptions);
            //！！TODO 对图片尺寸进行判断，可能需要对照片大小进行判断
            if ((decodeOptions.outWidth > minWidth && decodeOptions.outHeight > minHeight)
                    || (decodeOptions.outWidth > minHeight && decodeOptions.outHeight > minWidth)) {
                // The cap is checked against the strip's child count, so the strip, not the items
                // list, decides whether another photo fits.
                if (selectedGroup.getChildCount() < 30) { //最多只允许选择30张照片
                    addSelectedPhoto(item.path);
                    // The flag flips only after the strip item exists, which keeps the flag and
                    // the strip in step.
                    item.selected = !item.selected;
                } else {
                    showMaxToast();
                }
            } else {
                showSizeErrorToast();
                // Returns early because nothing changed, so the grid is not redrawn and the count
                // is not updated.
                return;
            }
        }
        adapter.notifyDataSetChanged();
        updateCount();
    }

    @Override
    public void onClick(View clicked) {
        // The clicked delete icon carries its strip view as its tag, and that view carries the
        // path under tagKey.
        View view = (View) clicked.getTag();
        String path = (String) view.getTag(tagKey);
        selectedGroup.removeItem(view);
        //根据库中的内容来确定选中条目
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).path.equals(path)) {
                items.get(i).selected = false;
                break;
            }
        }
        adapter.notifyDataSetChanged();
        updateCount();

    }

    /**
     * Example: with 7 strip items the title reads "07/30"; the max toast fires only at exactly
     * maxCount and only while no path array is stored on the work.
     */
    private void updateCount() {
        //最多只允许选择30张照片
        if (maxCount == 0) {
            maxCount = 30;
        }
        titleText.setText(String.format("%02d",
                selectedGroup.getChildCount())
                + "/" + maxCount);

        if (selectedGroup.getChildCount() == maxCount && work.filepaths == null) {
            showMaxToast();
        }
    }

    private void showMaxToast() {
        // A toast is shown only if more than 3000 ms have passed since this toast was last shown;
        // quicker repeats are dropped silently.
        long sub = System.currentTimeMillis() - lastMaxToastTime;
        if (sub > 3000) {
            Toast.makeText(PhotoActivity.this, "最多只能选择" + maxCount + "张照片", Toast.LENGTH_SHORT).show();
            lastMaxToastTime = System.currentTimeMillis();
        }
    }

    private void showNeedMoreToast() {
        long sub = System.currentTimeMillis() - lastNeedToastTime;
        if (sub > 3000) {
            // Shows how many picks are missing, e.g. 30 - 24 = 6.
            Toast.makeText(PhotoActivity.this, "您还需选择" + (maxCount - selectedGroup.getChildCount()),
                    Toast.LENGTH_SHORT).show();
            lastNeedToastTime = System.currentTimeMillis();
        }
    }

    private void showSizeErrorToast() {
        long sub = System.currentTimeMillis() - lastSizeToastTime;
        if (sub > 3000) {
            Toast.makeText(PhotoActivity.this, getString(R.string.notice_pic_size_error),
                    Toast.LENGTH_SHORT).show();
            lastSizeToastTime = System.currentTimeMillis();
        }
    }

    /**
     * Accepts only a full strip; anything below 30 shows the "need more" toast instead.
     */
    public void onPicSelectOkClick(View v) {
        //最多只允许选择30张照片
        maxCount = 30;
        if (selectedGroup.getChildCount() >= maxCount) {
            // Only the first maxCount strip children are read, even if more are present.
            String[] paths = new String[maxCount];
            for (int i = 0; i < paths.length; i++) {
                View view = selectedGroup.getChildAt(i);
                HorImgViewGroup.ItemTag tag = (HorImgViewGroup.ItemTag) view.getTag();
                int position = tag.position;
                String path = (String) view.getTag(tagKey);
                // Each path goes to the slot given by its ItemTag.position, so the array follows
                // the strip's order rather than child index; positions must lie in 0..29.
                paths[position] = path;
            }
            work.filepaths = paths;

            startUpload();
        } else {
            showNeedMoreToast();
        }

    }

    @Override
    public void onFinish() {
        // Renderer callbacks may arrive off the UI thread, so the follow-up work is posted to the
        // main handler.
        handler.post(new AlbumOpenTask(this));

    }

    @Override
    public void onAbort() {
        handler.post(new ProcessErrorTask(this));

    }

    /**
     * Replaces the size thresholds used by onItemClick with the work's own minimums.
     */
    final void loadMinSize() {
        minHeight = work.getMinHeight();
        minWidth = work.getMinWidth();
    }
}

/*
 * Shows the work's photos one per page in a ViewPager, each drawn by a CutPhotoView in a square
 * sized from the screen. Pages come from a small cache of inflated views that is reused once a
 * page is detached. Each CutPhotoView reports its decoded bitmap and touch state back here. The
 * finish button either closes at once or, if a cut bitmap has been reported, starts
 * WorkPicSaveThread. Its success and failure callbacks both post ActivityFinishTask to the main
 * thread.
 */
package com.galvetor.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.jfr.yy.R;
import com.galvetor.util.BitmapUtils.SaveCallback;
import com.bramerel.view.CutPhotoView;
import com.galvetor.work.Works;

import java.util.ArrayList;

public class NewWorkPicViewLargeActivity extends LoadingActivity implements ViewPager.OnPageChangeListener,
        SaveCallback, CutPhotoView.OnPhotoChangeListener {

    /**
     * Holds every page view ever inflated; it grows only when all cached views are attached to the
     * pager at once.
     */
    private ArrayList<View> cachedViews = new ArrayList<View>();
    private ViewPager viewPager;
    private TextView indexText;
    private int currentItem;
    Works work;

    /**
     * Side of the square page in pixels: 70 percent of the shorter screen side, so a 1080 by 1920
     * display gives (int)(0.7 * 1080) = 756.
     */
    private int pageSize = 0;
    private CutPhotoPagerAdapter pagerAdapter;
    private Handler handler = new Handler();
    /**
     * Only the latest decoded bitmap and its page index are kept; a page decoded later replaces an
     * earlier one.
     */
    Bitmap cutBitmap;
    int cutIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_work_pic_view_large);
        pageSize = (int) (0.7 * Math.min(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager()
                .getDefaultDisplay().getHeight()));
        work = getIntent().getParcelableExtra("work");

        pagerAdapter = new CutPhotoPagerAdapter();
        viewPager = (ViewPager) findViewById(R.id.view_pager_photo);
        indexText = (TextView) findViewById(R.id.tv_vewindex);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        currentItem = getIntent().getIntExtra("item", 0);
        viewPager.setCurrentItem(currentItem);
        // Shows the zero-based index padded to two digits over the photo count, so item 3 of 12
        // reads 03/12.
        indexText.setText(String.format("%02d", currentItem) + "/" + work.filepaths.length);
    }

    public void onFinishClick(View view) {
        // With no cut bitmap there is nothing to save, so the screen just closes.
        if (cutBitmap == null)
            finish();
        else
            saveCutPhoto();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is that of the leftmost visible page, so the label changes during a drag.
        indexText.setText(String.format("%02d", position) + "/" + work.filepaths.length);
        // Logs the pager's child count next to the cache size, with an empty tag.
        Log.d("", viewPager.getChildCount() + " " + cachedViews.size());
    }

    @Override
    public void onPageSelected(int position) {

    }

    private class CutPhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return work.filepaths.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = null;

            // reuse a cached page that is not attached to the pager
            for (View cached : cachedViews) {
                if (cached.getParent() == null) {
                    view = cached;
                    break;
                }
            }
            if (view == null) {
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.adapter_newwork_cut, null);
                CutPhotoView photoView = (CutPhotoView) view.findViewById(R.id.imv_cut);
                photoView.setOnPhotoChangeListener(NewWorkPicViewLargeActivity.this);
                cachedViews.add(view);
                // The tag keeps the CutPhotoView so a reused page doesn't need another
                // findViewById.
                view.setTag(photoView);
            }
            container.addView(view, 0);
            CutPhotoView photoView = (CutPhotoView) view.getTag();
            // The same CutPhotoView is reloaded for whatever position it now shows, with pageSize
            // passed as the target size.
            photoView.load(work, position, pageSize);
            // The cast requires the CutPhotoView's parent in adapter_newwork_cut to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
            params.width = pageSize;
            params.height = pageSize;
            photoView.setLayoutParams(params);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as the key object, so identity is
            // enough here.
            return view.equals(obj);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null and ignoring restoreState means the adapter keeps no page state of
            // its own across recreation.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever the adapter is
            // notified of a change.
            return PagerAdapter.POSITION_NONE;
        }

    }

    @Override
    public void onPhotoDecoded(Bitmap bitmap, int item) {
        this.cutBitmap = bitmap;
        cutIndex = item;
    }

    private void saveCutPhoto() {
        if (cutBitmap != null) {
            showLoadingDialog();
            // The loading dialog stays up until the thread reports through onSuccess or onFailure.
            new WorkPicSaveThread(this).start();
        }
    }

    @Override
    public void onSuccess() {
        postUiRefresh();
    }

    @Override
    public void onFailure() {
        postUiRefresh();
    }

    private void postUiRefresh() {
        // Both outcomes end the same way: the finish task is run on the main thread.
        handler.post(new ActivityFinishTask(this));
    }

    @Override
    public void onTouchStateChanged(boolean isTouching) {
        // Disables the pager while a finger is on the photo, and enables it again on release.
        viewPager.setEnabled(!isTouching);
    }

}

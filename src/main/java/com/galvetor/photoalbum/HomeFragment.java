/*
 * Shows the work's home-page picture in a square ImageView. onActivityCreated takes the work from
 * the launching intent unless works already holds one. It then computes the square's side from the
 * display and starts the image load with this fragment as listener. On success, onLoadingComplete
 * reveals the view and resizes it.
 */
package com.galvetor.photoalbum;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cq.jfr.yy.R;
import com.galvetor.work.Works;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class HomeFragment extends Fragment implements ImageLoadingListener {
    private ImageView imageView;
    private DisplayImageOptions displayOptions;
    private Works works;
    /**
     * Side of the square in pixels; it stays 0 until onActivityCreated has run.
     */
    private int imageSize;

    public HomeFragment() {

    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (works == null)
            works = getActivity().getIntent().getParcelableExtra("work");
        imageView = (ImageView) getActivity().findViewById(R.id.imv_album_homepage);
        // 60% of the smaller display side, e.g. 1080×1920 gives 648. Computed before the load, as a
        // cached image completes at once.
        imageSize = (int) (Math.min(getActivity().getWindowManager().getDefaultDisplay().getWidth(),  getActivity().getWindowManager().getDefaultDisplay().getHeight()) * 0.6);
        ImageLoader.getInstance().displayImage(works.homePageUrl, imageView,
                getDisplayOptions(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_album_home, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference lets a load that finishes after this point return early in
        // onLoadingComplete.
        imageView = null;
    }



    /**
     * Returns 0 if called before onActivityCreated.
     */
    public int getImageSize() {
        return imageSize;
    }

    /**
     * Built on first use and then reused, with the same settings as AlbumFragment's background
     * options.
     */
    private DisplayImageOptions getDisplayOptions() {
        if (displayOptions != null)
            return displayOptions;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_load_default)
                .showImageForEmptyUri(R.drawable.ic_load_default)
                .showImageOnFail(R.drawable.ic_load_default).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        displayOptions = options;
        return options;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The image is shown only on a successful load, as a square of side imageSize. Failed or
        // cancelled loads leave it as the layout set it, and so does a load that ends after the view
        // is gone.
        if (imageView == null)
            return;
        imageView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        imageView.setLayoutParams(params);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}

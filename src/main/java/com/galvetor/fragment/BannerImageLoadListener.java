/*
 * Resizes the banner to the aspect ratio of each loaded picture. The page view, the banner and its
 * pager all get the height that keeps the bitmap's proportions at the banner's width. Start,
 * failure and cancel events are ignored.
 */
package com.galvetor.fragment;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class BannerImageLoadListener implements ImageLoadingListener {

	final HomePicBanner.BannerAdapter adapter;
	BannerImageLoadListener(HomePicBanner.BannerAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri,
			View view, Bitmap loadedImage) {

		final int w = adapter.banner.getWidth();
		// The height scales by the bitmap's ratio: a 640x200 bitmap in a 1000 px wide banner gives
		// 1000 × 0.3125 = 312.
		final int h = (int) (w * ((float) loadedImage
				.getHeight() / loadedImage.getWidth()));

		ViewPager.LayoutParams params = (ViewPager.LayoutParams) view
				.getLayoutParams();
		params.width = w;
		params.height = h;
		view.setLayoutParams(params);

		// These casts require the banner to sit in a LinearLayout and the pager in a
		// RelativeLayout.
		LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) adapter.banner.getLayoutParams();
		bannerParams.height = h;
		adapter.banner.setLayoutParams(bannerParams);

		RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) adapter.banner.viewPager
				.getLayoutParams();
		pagerParams.height = h;
		adapter.banner.viewPager.setLayoutParams(pagerParams);
	}

	@Override
	public void onLoadingCancelled(String imageUri,
			View view) {

	}
}

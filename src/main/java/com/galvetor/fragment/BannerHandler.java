/*
 * Advances the banner one page every 5000 ms and wraps after the last picture, so with three
 * pictures the page goes 0, 1, 2, 0.
 */
package com.galvetor.fragment;

import android.os.Handler;
import android.os.Message;

class BannerHandler extends Handler {
	final HomePicBanner banner;
	BannerHandler(HomePicBanner b) {
		this.banner = b;
	}
	@Override
	public void dispatchMessage(Message msg) {
		if (banner.currentPage < banner.pics.length - 1) {
			banner.currentPage++;
		} else {
			banner.currentPage = 0;
		}

		banner.viewPager.setCurrentItem(banner.currentPage);
		// Sending the message again from here keeps the cycle going once loadBanner has sent the
		// first one.
		banner.autoPlayHandler.sendEmptyMessageDelayed(0, 5000);
	}
}

package com.galvetor.fragment;

import android.view.View;

import com.cq.jfr.yy.R;

final class ShowContentRunnable implements Runnable {
	final HomePageFragment f;
	ShowContentRunnable(HomePageFragment f) {
		this.f = f;
	}
	@Override
	public void run() {
		// The fragment may have been detached before this post ran, leaving no activity to use.
		if (!f.isAdded())
			return;

		f.getActivity().findViewById(R.id.progressBar1).setVisibility(View.GONE);
		f.refreshView.onRefreshComplete();

		// 加载图片
		f.loadLocalImage();
	}
}

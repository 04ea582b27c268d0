/*
 * Hides the progress bar, ends the pull refresh and reloads the local image on the handler's
 * thread.
 */
package com.galvetor.fragment;

import android.view.View;

import com.cq.jfr.yy.R;

final class ShowContentRunnable implements Runnable {
	final HomePageFragment fragment;
	ShowContentRunnable(HomePageFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
		// Stops here after detachment, when the fragment has no activity.
		if (!fragment.isAdded())
			return;

		fragment.getActivity().findViewById(R.id.progressBar1).setVisibility(View.GONE);
		fragment.refreshView.onRefreshComplete();

		// 加载图片
		fragment.loadLocalImage();
	}
}

/*
 * Once the product image is ready, sets up the web view and hides the progress bar, doing nothing
 * if the web view is null.
 */
package com.galvetor.ui;

import android.view.View;

import com.cq.jfr.yy.R;

class GoodsIntroduceHideProgressTask implements Runnable {
	final GoodsIntroduceActivity activity;

	GoodsIntroduceHideProgressTask(GoodsIntroduceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.webView != null) {
			activity.initWebView();
			activity.findViewById(R.id.progressBar1).setVisibility(View.GONE);
		}
	}
}

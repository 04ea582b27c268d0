/*
 * Runs when the product image fails to load: unless the web view is null, it hides the progress
 * bar, shows a short failure toast and still sets up the web view.
 */
package com.galvetor.ui;

import android.view.View;
import android.widget.Toast;

import com.cq.jfr.yy.R;

class GoodsIntroduceImageErrorTask implements Runnable {
	final GoodsIntroduceActivity activity;

	GoodsIntroduceImageErrorTask(GoodsIntroduceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.webView != null) {
			activity.findViewById(R.id.progressBar1).setVisibility(View.GONE);
			Toast.makeText(activity.getBaseContext(), activity.getString(R.string.img_load_failed), Toast.LENGTH_SHORT).show();
			activity.initWebView();
		}
	}
}

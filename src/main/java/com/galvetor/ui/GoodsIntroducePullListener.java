/*
 * Pull-to-refresh listener for the product web view: it sets the header's last-updated label to
 * the current date and time, then reloads the product image.
 */
package com.galvetor.ui;

import android.text.format.DateUtils;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

class GoodsIntroducePullListener implements OnRefreshListener<WebView> {
	final GoodsIntroduceActivity activity;

	GoodsIntroducePullListener(GoodsIntroduceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<WebView> refresh) {
		// Uses the same abbreviated date-and-time format as the address list refresh label.
		String label = DateUtils.formatDateTime(activity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refresh.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		activity.loadImage();
	}
}

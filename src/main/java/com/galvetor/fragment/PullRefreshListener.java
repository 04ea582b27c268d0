/*
 * Handles a pull on the home WebView by stamping the last-updated label with the current date and
 * time and requesting the home images again.
 */
package com.galvetor.fragment;

import android.text.format.DateUtils;
import android.webkit.WebView;

  final class PullRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<WebView> {
	  final HomePageFragment fragment;
	  PullRefreshListener(HomePageFragment fragment) {
		  this.fragment = fragment;
	  }
		@Override
		public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<WebView> refreshView) {
			// 更新标签文字
			String label = DateUtils.formatDateTime(fragment.getActivity(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// The pull ends when ShowContentRunnable calls onRefreshComplete, after the download
			// finishes or the request fails.
			fragment.fetchHomeImages();
		}
	}

package com.galvetor.fragment;

import android.text.format.DateUtils;
import android.widget.ExpandableListView;

class OrderListRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ExpandableListView> {

	final OrderListFramentLayout fragment;
	OrderListRefreshListener(OrderListFramentLayout fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ExpandableListView> refreshView) {
		// 更新标签文字
		String label = DateUtils.formatDateTime(fragment.getActivity(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// A pull from the start reloads from page 1. A pull from the end advances the page number
		// before loading.
		if (fragment.refreshList.getCurrentMode() == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START) {
			// 下拉刷新包含第一页
			fragment.pageNo = 1;
			fragment.refreshOrders();
		} else {
			if (fragment.refreshList.getCurrentMode() == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END) {
				// OrderListHttpCallback sets noMoreData true when a page came back empty, so no
				// further page is requested and the list is only redrawn.
				if (fragment.noMoreData) {
					fragment.notifyAdapter();
					return;
				}
				// 上拉分页
				fragment.pageNo++;
			}
			fragment.loadOrderPage();
		}
	}
}

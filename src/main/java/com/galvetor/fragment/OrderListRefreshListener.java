package com.galvetor.fragment;

import android.text.format.DateUtils;
import android.widget.ExpandableListView;

class OrderListRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ExpandableListView> {

	final OrderListFramentLayout l;
	OrderListRefreshListener(OrderListFramentLayout l) {
		this.l = l;
	}

	@Override
	public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ExpandableListView> refreshView) {
		// 更新标签文字
		String label = DateUtils.formatDateTime(l.getActivity(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// A pull from the start reloads from page 1. A pull from the end advances the page number
		// before loading.
		if (l.refreshList.getCurrentMode() == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START) {
			// 下拉刷新包含第一页
			l.pageNo = 1;
			l.refreshOrders();
		} else {
			if (l.refreshList.getCurrentMode() == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END) {
				// OrderListHttpCallback sets noMoreData true when a page came back empty, so no
				// further page is requested and the list is only redrawn.
				if (l.noMoreData) {
					l.notifyAdapter();
					return;
				}
				// 上拉分页
				l.pageNo++;
			}
			l.loadOrderPage();
		}
	}
}

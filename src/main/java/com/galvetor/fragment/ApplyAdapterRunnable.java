package com.galvetor.fragment;

final class ApplyAdapterRunnable implements Runnable {

	final OrderListFramentLayout l;
	ApplyAdapterRunnable(OrderListFramentLayout l) {
		this.l = l;
	}

	@Override
	public void run() {
		// The fragment may have been detached before this post ran.
		if (!l.isAdded())
			return;

		l.refreshList.onRefreshComplete();
		if (l.loadedOrders != null)
			l.orders = l.loadedOrders;
		l.adapter = null;
		// A new adapter is built each time, then every group is expanded, one group per order.
		l.adapter = l.new OrderListAdapter();
		l.refreshList.getRefreshableView().setAdapter(l.adapter);

		for (int i = 0; i < l.orders.size(); i++) {
			l.refreshList.getRefreshableView().expandGroup(i);
		}

		l.hideLoading();
	}
}

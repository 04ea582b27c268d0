/*
 * Puts the latest merged order list on screen. It ends the pull refresh, swaps loadedOrders into
 * orders when set, binds a new adapter, expands every group and hides the loading dialog.
 */
package com.galvetor.fragment;

final class ApplyAdapterRunnable implements Runnable {

	final OrderListFramentLayout fragment;
	ApplyAdapterRunnable(OrderListFramentLayout fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Once the fragment is detached, no view is touched.
		if (!fragment.isAdded())
			return;

		fragment.refreshList.onRefreshComplete();
		if (fragment.loadedOrders != null)
			fragment.orders = fragment.loadedOrders;
		fragment.adapter = null;
		fragment.adapter = fragment.new OrderListAdapter();
		fragment.refreshList.getRefreshableView().setAdapter(fragment.adapter);

		for (int i = 0; i < fragment.orders.size(); i++) {
			fragment.refreshList.getRefreshableView().expandGroup(i);
		}

		fragment.hideLoading();
	}
}

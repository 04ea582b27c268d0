/*
 * Runnable that tells the order adapter its data changed, so the list redraws.
 */
package com.galvetor.ui;

class SumbitOrderRefreshTask implements Runnable {
	final SumbitOrderActivity activity;

	SumbitOrderRefreshTask(SumbitOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.adapter.notifyDataSetChanged();
	}
}

/*
 * Main-thread handler for the address list load result: each message first ends the loading and
 * pull-to-refresh states, then either refreshes the adapter or reports failure.
 */
package com.galvetor.ui;

import android.os.Handler;

import com.cq.jfr.yy.R;
import com.galvetor.util.ToastUtils;

class AddressListHandler extends Handler {
	final AddressListActivity activity;

	AddressListHandler(AddressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(android.os.Message msg) {
		activity.dismissLoadingDialog();
		activity.listView.onRefreshComplete();
		if (msg.what == activity.msgSuccess) {
			activity.adapter.notifyDataSetChanged();
		} else {
			ToastUtils.showToast(activity.getString(R.string.notice_getaddresslist_failed));
		}
	}
}

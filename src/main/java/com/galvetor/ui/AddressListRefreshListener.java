/*
 * Pull-to-refresh listener for the address list: it stamps the header with the current date and
 * time, then asks the activity to load the addresses again.
 */
package com.galvetor.ui;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

class AddressListRefreshListener implements OnRefreshListener<ListView> {
	final AddressListActivity activity;

	AddressListRefreshListener(AddressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refresh) {
		// Both date and time are shown, in the abbreviated form set by the device locale.
		String label = DateUtils.formatDateTime(activity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refresh.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		activity.loadAddresses();
	}
}

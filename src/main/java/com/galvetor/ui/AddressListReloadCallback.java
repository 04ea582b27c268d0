package com.galvetor.ui;

import com.galvetor.http.HttpRequest;

class AddressListReloadCallback implements HttpRequest.ResultCallback {
	final AddressListActivity activity;

	AddressListReloadCallback(AddressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveHttpRequestResult(boolean success, String result) {
		if (success) {
			activity.loadAddresses();
		}
	}
}

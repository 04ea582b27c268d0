/*
 * Request callback that reloads the address list only when the request succeeded; a failed request
 * is ignored without any notice.
 */
package com.galvetor.ui;

import com.galvetor.api.ApiClient;

class AddressListReloadCallback implements ApiClient.ResultCallback {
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

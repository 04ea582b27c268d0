/*
 * Handles the server reply to a set-default-address request. On success it reloads the address
 * list and shows any server message; on failure it shows a fixed error toast and closes the
 * loading dialog.
 */
package com.galvetor.ui;

import com.google.gson.Gson;
import com.cq.jfr.yy.R;
import com.galvetor.api.ApiClient;
import com.galvetor.json.HTTPBasicJson;
import com.galvetor.util.ToastUtils;

class AddressListDefaultCallback implements ApiClient.ResultCallback {
	final AddressListActivity activity;

	AddressListDefaultCallback(AddressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveHttpRequestResult(boolean success, String result) {
		if (success) {
			Gson parser = new Gson();
			HTTPBasicJson json = parser.fromJson(result, HTTPBasicJson.class);
			activity.loadAddresses();
			// A reply without msg skips the toast, but the list has still been reloaded above.
			if (json.msg != null) {
				ToastUtils.showToast(json.msg);
			}
		} else {
			ToastUtils.showToast(activity.getString(R.string.notice_setdefaultaddress_failed));
			activity.dismissLoadingDialog();
		}
	}
}

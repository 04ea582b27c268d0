/*
 * Handles the address list reply for order submission: the first address becomes the selected one,
 * its id becomes the order's address id, and the list is refreshed.
 */
package com.galvetor.ui;

import com.google.gson.Gson;
import com.cq.jfr.yy.R;
import com.galvetor.api.ApiClient;
import com.galvetor.json.AddressListJson;
import com.galvetor.util.ToastUtils;

class SumbitOrderAddressCallback implements ApiClient.ResultCallback {
	final SumbitOrderActivity activity;

	SumbitOrderAddressCallback(SumbitOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveHttpRequestResult(boolean success, String result) {
		activity.dismissLoadingDialog();
		if (success) {
			try {
				Gson parser = new Gson();
				AddressListJson json = parser.fromJson(result, AddressListJson.class);
				if (json.isSucess() && json.list != null && json.list.length > 0) {
					activity.addressId = json.list[0].id;
					activity.selectedAddress = json.list[0];
					activity.refreshList();
					return;
				}
			} catch (Exception e) {

			}
		}
		// Reached on network failure, a parse error, a non-success code, or a null or empty list.
		ToastUtils.showToast(activity.getString(R.string.notice_no_default_addr));
	}
}

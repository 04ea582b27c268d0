package com.galvetor.ui;

import com.cq.jfr.yy.R;
import com.galvetor.http.HttpRequest;
import com.galvetor.json.AddressListJson;
import com.galvetor.util.ToastUtils;

class SumbitOrderAddressCallback implements HttpRequest.ResultCallback {
	final SumbitOrderActivity activity;

	SumbitOrderAddressCallback(SumbitOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveHttpRequestResult(boolean success, String result) {
		activity.dismissLoadingDialog();
		if (success) {
			try {
				com.b.a.k parser = new com.b.a.k();
				AddressListJson json = parser.a(result, AddressListJson.class);
				if (json.isSucess() && json.list != null && json.list.length > 0) {
					activity.addressId = json.list[0].id;
					activity.selectedAddress = json.list[0];
					activity.refreshList();
					return;
				}
			} catch (Exception e) {

			}
		}
		ToastUtils.showToast(activity.getString(R.string.notice_no_default_addr));
	}
}

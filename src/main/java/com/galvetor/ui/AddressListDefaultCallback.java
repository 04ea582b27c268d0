package com.galvetor.ui;

import com.cq.jfr.yy.R;
import com.galvetor.http.HttpRequest;
import com.galvetor.json.HTTPBasicJson;
import com.galvetor.util.ToastUtils;

class AddressListDefaultCallback implements HttpRequest.ResultCallback {
	final AddressListActivity activity;

	AddressListDefaultCallback(AddressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveHttpRequestResult(boolean success, String result) {
		if (success) {
			com.b.a.k parser = new com.b.a.k();
			HTTPBasicJson json = parser.a(result, HTTPBasicJson.class);
			activity.loadAddresses();
			if (json.msg != null) {
				ToastUtils.showToast(json.msg);
			}
		} else {
			ToastUtils.showToast(activity.getString(R.string.notice_setdefaultaddress_sucess));
			activity.dismissLoadingDialog();
		}
	}
}
